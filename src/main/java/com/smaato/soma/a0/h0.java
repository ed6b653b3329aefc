/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class h0 extends Exception {
    public h0(Throwable th) {
        super(th);
    }
}
