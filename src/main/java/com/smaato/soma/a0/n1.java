/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class n1 extends Exception {
    public n1(Throwable th) {
        super(th);
    }
}
