/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class c4 extends Exception {

    public c4(Throwable throwable) {
        super(throwable);
    }
}
