/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class b2 extends Exception {

    public b2(Throwable throwable) {
        super(throwable);
    }
}
