/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class l3 extends Exception {
    public l3(Throwable th) {
        super(th);
    }
}
