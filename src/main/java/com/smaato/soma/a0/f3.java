/*
 * Wraps a cause as a checked exception; it is final, so it cannot be subclassed.
 */
package com.smaato.soma.a0;

public final class f3 extends Exception {
    public f3(Throwable th) {
        super(th);
    }
}
