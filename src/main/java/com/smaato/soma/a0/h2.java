/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class h2 extends Exception {
    public h2(Throwable th) {
        super(th);
    }
}
