/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class a0 extends Exception {

    public a0(Throwable throwable) {
        super(throwable);
    }
}
