/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class f2 extends Exception {
    public f2(Throwable th) {
        super(th);
    }
}
