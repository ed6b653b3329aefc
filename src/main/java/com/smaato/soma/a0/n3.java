/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class n3 extends Exception {
    public n3(Throwable th) {
        super(th);
    }
}
