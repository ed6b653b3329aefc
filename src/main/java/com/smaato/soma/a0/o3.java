/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class o3 extends Exception {
    public o3(Throwable th) {
        super(th);
    }
}
