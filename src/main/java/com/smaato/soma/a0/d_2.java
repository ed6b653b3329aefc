/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class d_2 extends Exception {
    public d_2(Throwable th) {
        super(th);
    }
}
