/*
 * Wraps a cause as a checked exception; j1 is a subclass of it.
 */
package com.smaato.soma.a0;

public class b_2 extends Exception {

    public b_2(Throwable throwable) {
        super(throwable);
    }
}
