/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class e4 extends Exception {
    public e4(Throwable th) {
        super(th);
    }
}
