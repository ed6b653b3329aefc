/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class a2 extends Exception {

    public a2(Throwable throwable) {
        super(throwable);
    }
}
