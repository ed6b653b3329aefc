package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view; the ad service itself is not rebuilt. It fetches and shows
 * nothing, and answers every load that no ad came.
 */
public class BannerView extends FrameLayout {

    private final AdSettings adSettings = new AdSettings();
    private d_2 listener;
    private int autoReloadFrequency;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        com.smaato.soma.b0.f.h.a_2.n().a(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    /** Sets the listener that hears the outcome of each load. */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void setAutoReloadEnabled(boolean enabled) {
    }

    /** Seconds between reloads. */
    public void setAutoReloadFrequency(int seconds) {
        autoReloadFrequency = seconds;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    /** Loads an ad: the listener hears that none came. */
    public void a() {
        if (listener != null) {
            listener.a(new c_2(), new u(p.NO_AD_AVAILABLE));
        }
    }

    /** Stops reloading. */
    public void j() {
        autoReloadFrequency = 0;
    }

    /** Publisher, ad space and banner size of the requests, which no request uses here. */
    public static class AdSettings {

        public void a(b_2 dimension) {
        }

        public void b(long publisherId) {
        }

        public void a(long adSpaceId) {
        }
    }
}
