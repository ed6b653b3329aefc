package com.smaato.soma;

/**
 * Stand-in for the ad SDK's error codes.
 */
public enum p {
    NO_ERROR,
    NO_AD_AVAILABLE
}
