/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class l1 extends Exception {
    public l1(Throwable th) {
        super(th);
    }
}
