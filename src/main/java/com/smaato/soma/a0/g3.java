/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class g3 extends Exception {
    public g3(final Throwable e) {
        super(e);
    }
}
