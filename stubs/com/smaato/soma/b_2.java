package com.smaato.soma;

/**
 * Stand-in for the ad SDK's banner sizes.
 */
public enum b_2 {
    DEFAULT
}
