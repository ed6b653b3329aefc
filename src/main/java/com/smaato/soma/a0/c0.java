/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class c0 extends Exception {

    public c0(Throwable throwable) {
        super(throwable);
    }
}
