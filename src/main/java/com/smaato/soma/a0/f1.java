/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class f1 extends Exception {
    public f1(Throwable th) {
        super(th);
    }
}
