/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class m0 extends Exception {
    public m0(Throwable th) {
        super(th);
    }
}
