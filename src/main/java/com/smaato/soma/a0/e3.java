/*
 * Wraps a cause as a checked exception; it is final, so it cannot be subclassed.
 */
package com.smaato.soma.a0;

public final class e3 extends Exception {
    public e3(Throwable th) {
        super(th);
    }
}
