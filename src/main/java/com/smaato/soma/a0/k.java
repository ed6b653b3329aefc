/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class k extends Exception {

    public k(Throwable throwable) {
        super(throwable);
    }
}
