/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class i extends Exception {
    public i(Throwable th) {
        super(th);
    }
}
