/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class d2 extends Exception {

    public d2(Throwable throwable) {
        super(throwable);
    }
}
