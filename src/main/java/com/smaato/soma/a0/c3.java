/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class c3 extends Exception {

    public c3(Throwable throwable) {
        super(throwable);
    }
}
