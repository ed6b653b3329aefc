/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class l extends Exception {

    public l(Throwable throwable) {
        super(throwable);
    }
}
