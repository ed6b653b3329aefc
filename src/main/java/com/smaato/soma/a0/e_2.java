/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class e_2 extends Exception {
    public e_2(Throwable th) {
        super(th);
    }
}
