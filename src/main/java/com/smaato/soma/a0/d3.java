/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class d3 extends Exception {
    public d3(Throwable th) {
        super(th);
    }
}
