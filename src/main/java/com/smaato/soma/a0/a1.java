/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class a1 extends Exception {

    public a1(Throwable throwable) {
        super(throwable);
    }
}
