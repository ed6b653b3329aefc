/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class p0 extends Exception {
    public p0(Throwable th) {
        super(th);
    }
}
