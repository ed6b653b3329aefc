package com.lordeto.chflashlight.hardware;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Switches the LED of old Motorola phones through the platform's "hardware" service, which those
 * phones expose and newer platforms no longer have. Every call throws when the service is missing.
 */
public class MotorolaTorch {

    private static MotorolaTorch instance;

    private Object hardwareService;

    public static synchronized MotorolaTorch getInstance() {
        if (instance == null) {
            instance = new MotorolaTorch();
        }
        return instance;
    }

    /**
     * Looks the service up on first use, so a phone without it fails on the call that needs it.
     */
    private Object getHardwareService() throws Exception {
        if (hardwareService == null) {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "hardware");
            if (binder == null) {
                throw new Exception("No hardware service");
            }
            Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
            hardwareService = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
        }
        return hardwareService;
    }

    public void setEnabled(boolean enabled) throws Exception {
        Object service = getHardwareService();
        service.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(service, enabled);
    }

    public boolean isEnabled() throws Exception {
        Object service = getHardwareService();
        return (Boolean) service.getClass().getMethod("getFlashlightEnabled").invoke(service);
    }
}
