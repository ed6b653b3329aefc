/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class n0 extends Exception {

    public n0(Throwable throwable) {
        super(throwable);
    }
}
