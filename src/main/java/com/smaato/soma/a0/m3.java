/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class m3 extends Exception {
    public m3(Throwable th) {
        super(th);
    }
}
