/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class j0 extends Exception {
    public j0(Throwable th) {
        super(th);
    }
}
