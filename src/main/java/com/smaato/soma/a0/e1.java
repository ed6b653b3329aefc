/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class e1 extends Exception {
    public e1(Throwable th) {
        super(th);
    }
}
