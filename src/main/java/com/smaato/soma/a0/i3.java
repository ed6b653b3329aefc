/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class i3 extends Exception {
    public i3(Throwable th) {
        super(th);
    }
}
