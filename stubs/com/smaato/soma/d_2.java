package com.smaato.soma;

/**
 * Stand-in for the ad SDK's listener that hears each banner load.
 */
public interface d_2 {
    void a(c_2 adDownloader, u banner);
}
