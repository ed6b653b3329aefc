package com.smaato.soma.z;

/**
 * Stand-in for the ad SDK's debug settings, which log nothing here.
 */
public class b_2 {

    public static void a(int logLevel) {
    }

    public static void a(boolean enabled) {
    }
}
