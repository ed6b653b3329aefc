/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class d1 extends Exception {

    public d1(Throwable throwable) {
        super(throwable);
    }
}
