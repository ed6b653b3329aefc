/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class g extends Exception {
    public g(Throwable th) {
        super(th);
    }
}
