/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class m2 extends Exception {
    public m2(Throwable th) {
        super(th);
    }
}
