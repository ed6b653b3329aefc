/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class k0 extends Exception {

    public k0(Throwable throwable) {
        super(throwable);
    }
}
