/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class a3 extends Exception {

    public a3(Throwable throwable) {
        super(throwable);
    }
}
