package com.smaato.soma;

/**
 * Stand-in for the ad SDK's downloader that a load is reported from.
 */
public class c_2 {
}
