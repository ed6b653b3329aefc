/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class c1 extends Exception {

    public c1(Throwable throwable) {
        super(throwable);
    }
}
