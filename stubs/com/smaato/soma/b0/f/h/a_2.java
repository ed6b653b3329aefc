package com.smaato.soma.b0.f.h;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the ad SDK's device information: names the current connection type from the
 * system's ConnectivityManager.
 */
public class a_2 {

    private static final a_2 instance = new a_2();
    private Context context;

    public static a_2 n() {
        return instance;
    }

    /** Sets the context the connection is read through; each banner view does this. */
    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** "wifi", "4g" for mobile LTE, "other" for another connection and "none" without one. */
    public String c() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
            return "4g";
        }
        return "other";
    }
}
