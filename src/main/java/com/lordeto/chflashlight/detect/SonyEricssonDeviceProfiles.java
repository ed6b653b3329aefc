/*
 * Provides four Sony Ericsson device rules through the single INSTANCE provider. loadDevices
 * returns a new ArrayList on each call, in insertion order: x10i and x10a use flag false with
 * NORMAL, r800x uses true with PREVIEW, and lt15i uses true with NORMAL.
 */
package com.lordeto.chflashlight.detect;

import java.util.ArrayList;
import java.util.List;

public enum  SonyEricssonDeviceProfiles implements FlashModeProvider {
    INSTANCE;

    public List<FlashModeDetector.DeviceRule> loadDevices(){
        List<FlashModeDetector.DeviceRule> devices = new ArrayList<FlashModeDetector.DeviceRule>();
        devices.add(new FlashModeDetector.DeviceRule("x10i",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("x10a",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("r800x",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("lt15i",true, FlashModeDetector.FlashMode.NORMAL));
        return devices;
    }

}
