/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class f extends Exception {
    public f(Throwable th) {
        super(th);
    }
}
