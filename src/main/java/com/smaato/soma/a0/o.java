/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class o extends Exception {
    public o(Throwable th) {
        super(th);
    }
}
