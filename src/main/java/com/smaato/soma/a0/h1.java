/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class h1 extends Exception {
    public h1(Throwable th) {
        super(th);
    }
}
