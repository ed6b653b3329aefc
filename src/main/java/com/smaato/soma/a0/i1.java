/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class i1 extends Exception {
    public i1(Throwable th) {
        super(th);
    }
}
