/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class m1 extends Exception {
    public m1(Throwable th) {
        super(th);
    }
}
