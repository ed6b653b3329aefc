/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class n2 extends Exception {

    public n2(Throwable throwable) {
        super(throwable);
    }

}
