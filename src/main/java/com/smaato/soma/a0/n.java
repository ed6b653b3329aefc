/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class n extends Exception {
    public n(Throwable th) {
        super(th);
    }
}
