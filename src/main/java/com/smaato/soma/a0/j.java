/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class j extends Exception {
    public j(Throwable th) {
        super(th);
    }
}
