package com.smaato.soma;

/**
 * Stand-in for the ad SDK's loaded banner: only the outcome of the load.
 */
public class u {
    public final p errorCode;

    public u(p errorCode) {
        this.errorCode = errorCode;
    }
}
