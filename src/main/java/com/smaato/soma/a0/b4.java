/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class b4 extends Exception {

    public b4(Throwable throwable) {
        super(throwable);
    }
}
