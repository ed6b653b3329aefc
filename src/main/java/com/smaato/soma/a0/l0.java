/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class l0 extends Exception {

    public l0(Throwable throwable) {
        super(throwable);
    }
}
