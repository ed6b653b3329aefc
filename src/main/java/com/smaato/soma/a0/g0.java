/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class g0 extends Exception {
    public g0(Throwable th) {
        super(th);
    }
}
