/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class j3 extends Exception {
    public j3(Throwable th) {
        super(th);
    }
}
