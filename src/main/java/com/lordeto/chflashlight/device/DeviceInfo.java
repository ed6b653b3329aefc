package com.lordeto.chflashlight.device;

/**
 * Device Info: for getting info about the device
 */
public class DeviceInfo {

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns the API level of the running platform, for example 21 on Android 5.0.
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

}
