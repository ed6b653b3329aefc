/*
 * Wraps a cause and subclasses b_2, so catching b_2 also catches it.
 */
package com.smaato.soma.a0;

public class j1 extends b_2 {
    public j1(Throwable th) {
        super(th);
    }
}
