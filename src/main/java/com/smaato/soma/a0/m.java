/*
 * Wraps a cause as a checked exception with no extra state.
 */
package com.smaato.soma.a0;

public class m extends Exception {
    public m(Throwable th) {
        super(th);
    }
}
