/*
 * Builds the Samsung device rule table for the single INSTANCE provider, but unlike a fixed list
 * it reads the running device while it builds. Build.BRAND, Build.BOARD and RootChecker.isRooted()
 * are checked inside each loadDevices call. They choose the mode for gt-s5830b and the modes for
 * sch-i510 and sch-i500, and they decide whether a GT-I8552 entry is added at all, so the list's
 * length and content can differ from one device to another. Several name strings occur more than
 * once with different modes or flags, and the ArrayList keeps insertion order, so the order of the
 * add calls matters.
 */
package com.lordeto.chflashlight.detect;

import android.os.Build;

import com.lordeto.chflashlight.device.RootChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-constant enum gives a single provider instance, reached as SamsungDeviceProfiles.INSTANCE.
 */
public enum  SamsungDeviceProfiles implements FlashModeProvider {
    INSTANCE;

    /**
     * A new list is allocated on each call, and the Build and root checks run again each time. The
     * result therefore reflects the device at call time, not a value fixed when the class loaded.
     */
    public List<FlashModeDetector.DeviceRule> loadDevices(){
        List<FlashModeDetector.DeviceRule> devices = new ArrayList<FlashModeDetector.DeviceRule>();
        // In this flag-false NO_PHYSICAL_LED block, gt-s5570 is added twice with identical
        // arguments, so it appears twice in the returned list.
        devices.add(new FlashModeDetector.DeviceRule("gt-i9000",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9001",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9003",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5570",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("i-5500",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("sch-m828",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("shw-m110",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5670",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5360",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5660",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5570",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("sph-m580",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-i5510",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("shw-m190",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));

        // This block has the same NO_PHYSICAL_LED mode as the one above, but with flag true.
        devices.add(new FlashModeDetector.DeviceRule("b7510",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("gt-i5800",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("GT-P3100",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("SM-T210",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-G50",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-GS1",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-G1",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-GB1",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-GI1",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-G70",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        devices.add(new FlashModeDetector.DeviceRule("YP-GB70",true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));

        // EK-GC100 gets NORMAL here, and a second EK-GC100 entry with LOOP_AUTOFOCUS is added
        // further down.
        devices.add(new FlashModeDetector.DeviceRule("SM-C101",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("EK-GC100",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("EK-GC110",true, FlashModeDetector.FlashMode.NORMAL));

        // gt-i9100 and its suffixed forms are distinct strings with different modes. gt-i9100 gets
        // AUTOFOCUS_RELEASE, gt-i9100g gets PREVIEW, and gt-i9100t and gt-i9100p get NORMAL.
        devices.add(new FlashModeDetector.DeviceRule("gt-i9100",true, FlashModeDetector.FlashMode.AUTOFOCUS_RELEASE));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9100g",true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9100t",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9100p",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("SGH-1727",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("SCH-R530M",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("gt-i9103",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("gt-p1000t",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("gt-p1000n",true, FlashModeDetector.FlashMode.NORMAL));

        // API level / mode pairs
        devices.add(new FlashModeDetector.DeviceRule("gt-p1000",false, 15, FlashModeDetector.FlashMode.NORMAL,
                        16,
                        FlashModeDetector.FlashMode.PREVIEW));
        // gt-p1010 takes one fixed mode. The gt-p1000 entry just above instead passes two
        // level/mode pairs, lowest first: 15 with NORMAL, then 16 with PREVIEW.
        devices.add(new FlashModeDetector.DeviceRule("gt-p1010",false, FlashModeDetector.FlashMode.NORMAL));

        devices.add(new FlashModeDetector.DeviceRule("gt-p7500",false, FlashModeDetector.FlashMode.NORMAL));

        devices.add(new FlashModeDetector.DeviceRule("gt-1000",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("shw-m180",false, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("sch-i800",false, FlashModeDetector.FlashMode.NORMAL));

		// Most of the gt-s5830 family uses LOOP_AUTOFOCUS, but gt-s5830c, gt-s5830m and gt-s5839i
		// use PREVIEW and gt-s5830i uses PREVIEW_RELEASE. Plain gt-s5830 is added again further
		// down with flag false and NORMAL.
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830l", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		// Only gt-s5830b depends on root state: isRooted() true gives ROOTED and false gives
		// LOOP_AUTOFOCUS. Exactly one gt-s5830b entry is added either way, so this step never
		// changes the list length.
		devices.add(RootChecker.isRooted() ?
                    new FlashModeDetector.DeviceRule("gt-s5830b", true, FlashModeDetector.FlashMode.ROOTED)
                        : new FlashModeDetector.DeviceRule("gt-s5830b", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830d", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830t", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830c", true, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830i", true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830m", true, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5839i", true, FlashModeDetector.FlashMode.PREVIEW));
        devices.add(new FlashModeDetector.DeviceRule("gt-s5830g", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		// This is the second gt-s5830 entry, with flag false and NORMAL. It follows the flag-true
		// LOOP_AUTOFOCUS entry for the same string added above.
		devices.add(new FlashModeDetector.DeviceRule("gt-s5830", false, FlashModeDetector.FlashMode.NORMAL));
		devices.add(new FlashModeDetector.DeviceRule("gt-s5839", false, FlashModeDetector.FlashMode.NORMAL));
		// The spellings with and without a space are kept as two separate entries, since the
		// strings are passed exactly as written.
		devices.add(new FlashModeDetector.DeviceRule("galaxy nexus", true, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("galaxynexus", true, FlashModeDetector.FlashMode.PREVIEW));


        // Calling equalsIgnoreCase on the literal returns false when Build.BRAND is null, so a
        // missing brand takes the non-Verizon branches. Example: BRAND "Verizon" gives true.
        final boolean isVerizon = "verizon".equalsIgnoreCase(Build.BRAND);

        // For sch-i510, isVerizon true gives NO_THREAD and false gives NORMAL.
        devices.add(new FlashModeDetector.DeviceRule("sch-i510", false, isVerizon ?
                FlashModeDetector.FlashMode.NO_THREAD : FlashModeDetector.FlashMode.NORMAL));
        // sch-i500 passes two level/mode pairs, and only the first mode depends on the brand.
        // Level 9 gets NORMAL on Verizon or LOOP_PICTURE otherwise, and level 16 gets PREVIEW in
        // both cases.
        devices.add(new FlashModeDetector.DeviceRule("sch-i500",false, 9,
				isVerizon ? FlashModeDetector.FlashMode.NORMAL : FlashModeDetector.FlashMode.LOOP_PICTURE,
                16, FlashModeDetector.FlashMode.PREVIEW));

		// The board test runs first and && short-circuits, so isRooted() is called here only on
		// board y7252_fl. The equals call on the literal returns false when Build.BOARD is null.
		// On any other board, or when the device is not rooted, no GT-I8552 entry exists at all.
		if("y7252_fl".equals(Build.BOARD) && RootChecker.isRooted()) {
			devices.add(new FlashModeDetector.DeviceRule("GT-I8552",true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		}
		devices.add(new FlashModeDetector.DeviceRule("sch-i405",false, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("sch-i400",false, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
		// gt-n7000 and gt-i8150b are the two NORMAL_RELEASE entries.
		devices.add(new FlashModeDetector.DeviceRule("gt-n7000",false, FlashModeDetector.FlashMode.NORMAL_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("sgh-t959",false, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
		// sgh-t589 is added here with PREVIEW_RELEASE and again near the end with SGH_T589, both
		// with flag false. This entry comes first in the list.
		devices.add(new FlashModeDetector.DeviceRule("sgh-t589",false, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("sph-m820",false, FlashModeDetector.FlashMode.AUTOFOCUS));
		// yp-gb70 (false, AUTOFOCUS) differs from YP-GB70 above (true, NO_PHYSICAL_LED) only in
		// letter case, and yp-g70 below likewise differs from YP-G70. Whether each pair matches
		// the same device depends on how the names are compared.
		devices.add(new FlashModeDetector.DeviceRule("yp-gb70",false, FlashModeDetector.FlashMode.AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("Nexus 10",false, FlashModeDetector.FlashMode.PREVIEW));

		devices.add(new FlashModeDetector.DeviceRule("gt-i8150",true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("SGH-I747M",true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("gt-i8150b",true, FlashModeDetector.FlashMode.NORMAL_RELEASE));
		devices.add(new FlashModeDetector.DeviceRule("sgh-i997",false, FlashModeDetector.FlashMode.PREVIEW));
		// yp-g70 is the only INFINITY_FOCUS entry.
		devices.add(new FlashModeDetector.DeviceRule("yp-g70",true, FlashModeDetector.FlashMode.INFINITY_FOCUS));
        devices.add(new FlashModeDetector.DeviceRule("sgh-i727",false, FlashModeDetector.FlashMode.PREVIEW));

		// sch-r880 and sph-m900 are the two THREAD_TRICK entries.
		devices.add(new FlashModeDetector.DeviceRule("sch-r880",true, FlashModeDetector.FlashMode.THREAD_TRICK));

		devices.add(new FlashModeDetector.DeviceRule("sph-m900",true, FlashModeDetector.FlashMode.THREAD_TRICK));
		devices.add(new FlashModeDetector.DeviceRule("gt-i9108",true, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("sph-p100",true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

		devices.add(new FlashModeDetector.DeviceRule("sgh-t849",true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
		devices.add(new FlashModeDetector.DeviceRule("gt-i9300",true, FlashModeDetector.FlashMode.PREVIEW));
		devices.add(new FlashModeDetector.DeviceRule("sgh-t999",true, FlashModeDetector.FlashMode.NORMAL));

		devices.add(new FlashModeDetector.DeviceRule("GT-I8190",true, FlashModeDetector.FlashMode.NORMAL));
		devices.add(new FlashModeDetector.DeviceRule("samsung-sgh-i717",true, FlashModeDetector.FlashMode.AUTOFOCUS));
        devices.add(new FlashModeDetector.DeviceRule("GT-I9260",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("GT-I9500",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("GT-N7100",true, FlashModeDetector.FlashMode.NORMAL));
        devices.add(new FlashModeDetector.DeviceRule("SM-G920F",true, FlashModeDetector.FlashMode.NORMAL));

        devices.add(new FlashModeDetector.DeviceRule("SCH-I535",true, FlashModeDetector.FlashMode.NORMAL));
        // This second EK-GC100 entry has the same flag as the earlier one but uses LOOP_AUTOFOCUS
        // instead of NORMAL, and it sits later in the list.
        devices.add(new FlashModeDetector.DeviceRule("EK-GC100",true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));
        devices.add(new FlashModeDetector.DeviceRule("SM-T321",true, FlashModeDetector.FlashMode.NORMAL));

        devices.add(new FlashModeDetector.DeviceRule("SPH-L710",true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
        devices.add(new FlashModeDetector.DeviceRule("GT-I9505",true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));

        // GT-S6810B shares LOOP_PICTURE with sgh-t679 below and with the non-Verizon sch-i500
        // mode.
        devices.add(new FlashModeDetector.DeviceRule("GT-S6810B",true, FlashModeDetector.FlashMode.LOOP_PICTURE));

        devices.add(new FlashModeDetector.DeviceRule("SM-G355H",true, FlashModeDetector.FlashMode.NORMAL));

        devices.add(new FlashModeDetector.DeviceRule("sph-d700",false, FlashModeDetector.FlashMode.NORMAL));

		// This is the later of the two sgh-t589 entries, and SGH_T589 is used by no other rule.
		devices.add(new FlashModeDetector.DeviceRule("sgh-t589",false, FlashModeDetector.FlashMode.SGH_T589));
		devices.add(new FlashModeDetector.DeviceRule("sgh-t679",false, FlashModeDetector.FlashMode.LOOP_PICTURE));
		devices.add(new FlashModeDetector.DeviceRule("nexus s",false, FlashModeDetector.FlashMode.PREVIEW));
        return devices;
    }
}
