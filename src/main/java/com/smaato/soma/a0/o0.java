/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class o0 extends Exception {
    public o0(Throwable th) {
        super(th);
    }
}
