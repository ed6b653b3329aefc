/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class k3 extends Exception {
    public k3(Throwable th) {
        super(th);
    }
}
