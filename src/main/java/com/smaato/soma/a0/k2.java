/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class k2 extends Exception {
    public k2(Throwable th) {
        super(th);
    }
}
