/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class b3 extends Exception {

    public b3(Throwable throwable) {
        super(throwable);
    }
}
