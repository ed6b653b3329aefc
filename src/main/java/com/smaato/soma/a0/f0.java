/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class f0 extends Exception {
    public f0(Throwable th) {
        super(th);
    }
}
