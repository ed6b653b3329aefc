/*
 * Keeps a text in b and a p value in c. The constructor overwrites both defaults, and neither
 * reaches the superclass.
 */
package com.smaato.soma.a0;

public class o1 extends Exception {

    public String b = "";
    public com.smaato.soma.p c = com.smaato.soma.p.NO_ERROR;

    public o1(String message, com.smaato.soma.p errorCode) {
        this.b = message;
        this.c = errorCode;
    }

}
