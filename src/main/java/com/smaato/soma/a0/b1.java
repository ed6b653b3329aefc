/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class b1 extends Exception {

    public b1(Throwable throwable) {
        super(throwable);
    }
}
