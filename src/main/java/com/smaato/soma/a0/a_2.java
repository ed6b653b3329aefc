/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class a_2 extends Exception {

    public a_2(Throwable throwable) {
        super(throwable);
    }
}
