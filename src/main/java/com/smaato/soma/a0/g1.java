/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class g1 extends Exception {
    public g1(Throwable th) {
        super(th);
    }
}
