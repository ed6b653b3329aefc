/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class h3 extends Exception {
    public h3(Throwable th) {
        super(th);
    }
}
