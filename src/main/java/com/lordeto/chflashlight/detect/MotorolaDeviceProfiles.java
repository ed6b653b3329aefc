/*
 * Builds the Motorola device rule table that the single INSTANCE constant hands out as a
 * FlashModeProvider. loadDevices allocates a new ArrayList on every call and fills it with
 * FlashModeDetector.DeviceRule entries, each pairing a name string with a boolean flag and a
 * FlashModeDetector.FlashMode. Nothing is cached or shared between calls, so a caller may change
 * the returned list without affecting later calls. The list keeps insertion order, so consumers
 * see the entries in exactly the order they are added here.
 */
package com.lordeto.chflashlight.detect;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-constant enum gives a single provider instance with no fields, reached as
 * MotorolaDeviceProfiles.INSTANCE.
 */
public enum  MotorolaDeviceProfiles implements FlashModeProvider {
    INSTANCE;

    /**
     * The table depends on nothing at run time, so every call yields the same entries in the same
     * order.
     */
    public List<FlashModeDetector.DeviceRule> loadDevices(){
        List<FlashModeDetector.DeviceRule> devices = new ArrayList<FlashModeDetector.DeviceRule>();
        // The arguments are the name string, then the flag, then the mode. xt300 is the only
        // Motorola entry given NO_PHYSICAL_LED.
        devices.add(new FlashModeDetector.DeviceRule("xt300",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("olympus",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("motwx435kt",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("motorola electrify",false, FlashModeDetector.FlashMode.NORMAL));

        // This PREVIEW block mostly uses flag false. me865 and xt912 are the only ones set to
        // true.
        devices.add(new FlashModeDetector.DeviceRule("mb860",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("mb855",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("mb865",false, FlashModeDetector.FlashMode.PREVIEW));
        // me865 differs from the mb86x entries around it only in its flag.
        devices.add(new FlashModeDetector.DeviceRule("me865",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt720",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt860",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt862",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt883",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt875",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt910",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xt912",true, FlashModeDetector.FlashMode.PREVIEW));

        devices.add(new FlashModeDetector.DeviceRule("mz607",true, FlashModeDetector.FlashMode.PREVIEW));

        // backflip me600 is the only AUTOFOCUS entry in this table.
        devices.add(new FlashModeDetector.DeviceRule("backflip me600",true, FlashModeDetector.FlashMode.AUTOFOCUS));
        // Names that share a prefix are separate entries with their own modes: milestone and
        // milestone plus get MOTOROLA, while milestone x and milestone x2 get PREVIEW. Merging or
        // dropping any of them would change the mode that name gets.
        devices.add(new FlashModeDetector.DeviceRule("milestone",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("milestone x",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("milestone x2",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("milestone plus",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("a853",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("xt610",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("mb525",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("me525",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("mb526",false, FlashModeDetector.FlashMode.MOTOROLA));
        // a953 sits among MOTOROLA entries but is given PREVIEW.
        devices.add(new FlashModeDetector.DeviceRule("a953",false, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("me722",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("titanium",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("mb611",false, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("mb612",false, FlashModeDetector.FlashMode.MOTOROLA));
        // All droid entries use flag true. droid, droid2, droidx, droid2 global and droid pro get
        // MOTOROLA, while droid3, droid x2, droid bionic, droid razr and droid4 get PREVIEW.
        devices.add(new FlashModeDetector.DeviceRule("droid",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("droid2",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("droid3",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("droidx",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("droid x2",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("droid2 global",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("droid pro",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("droid bionic",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("droid razr",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("droid4",true, FlashModeDetector.FlashMode.PREVIEW));

        // The four entries in this block all use flag true with PREVIEW.
        devices.add(new FlashModeDetector.DeviceRule("xoom 2",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("xoom 2 me",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("mz617",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("mz616",true, FlashModeDetector.FlashMode.PREVIEW));

        devices.add(new FlashModeDetector.DeviceRule("i940",true, FlashModeDetector.FlashMode.MOTOROLA));
        devices.add(new FlashModeDetector.DeviceRule("triumph",true, FlashModeDetector.FlashMode.NORMAL));
        // xt530, xt531 and xt532 are the only LOOP_PICTURE entries here.
        devices.add(new FlashModeDetector.DeviceRule("xt530",true, FlashModeDetector.FlashMode.LOOP_PICTURE));
        devices.add(new FlashModeDetector.DeviceRule("xt531",true, FlashModeDetector.FlashMode.LOOP_PICTURE));
        devices.add(new FlashModeDetector.DeviceRule("xt532",true, FlashModeDetector.FlashMode.LOOP_PICTURE));

        // Names from here on are upper case, unlike the rest of the table; this method passes
        // every string as written and does no case folding.
        devices.add(new FlashModeDetector.DeviceRule("DROID RAZR HD",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("XT1050",true, FlashModeDetector.FlashMode.NORMAL));
        // XT1033 is the only PREVIEW_RELEASE entry in this table.
        devices.add(new FlashModeDetector.DeviceRule("XT1033",true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
        devices.add(new FlashModeDetector.DeviceRule("XT1060",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("XT1080",true, FlashModeDetector.FlashMode.NORMAL));
        return devices;
    }

}
