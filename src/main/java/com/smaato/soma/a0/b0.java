/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class b0 extends Exception {

    public b0(Throwable throwable) {
        super(throwable);
    }
}
