/*
 * A checked exception that carries a message text together with a wrapped cause.
 */
package com.smaato.soma.a0;

public class h extends Exception {
    public h(String message, Throwable th) {
        super(message, th);
    }
}
