/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class p extends Exception {
    public p(Throwable th) {
        super(th);
    }
}
