/*
 * Checks how FlashModeDetector picks a flash strategy from the device's manufacturer, model and
 * SDK level. The detect helper sets all three of these inputs before each call, so no call depends
 * on values left by an earlier one. The tests cover exact model matches, substring matches and the
 * order in which rules are tried. They also cover SDK thresholds and per-brand fallbacks.
 */
package com.lordeto.chflashlight.detect;

import static com.lordeto.chflashlight.detect.FlashModeDetector.FlashMode.*;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.lordeto.chflashlight.detect.FlashModeDetector.FlashMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashModeDetectorTest {

    private static FlashMode detect(String manufacturer, String model, int sdk) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        // SDK_INT is a static final field, so it is written reflectively.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        return FlashModeDetector.detectFlashMode();
    }

    @Test
    public void ruleTablesPickTheStrategyForManufacturerModelAndSdk() {
        assertEquals(NO_PHYSICAL_LED, detect("LGE", "LG-P500", 10));
        assertEquals(PREVIEW, detect("samsung", "GT-I9300", 16));
        assertEquals(MOTOROLA, detect("motorola", "Milestone", 8));
        assertEquals(PREVIEW, detect("Sony Ericsson", "R800x", 10));
    }

    @Test
    public void exactAndSubstringRulesFirstMatchWins() {
        // "LG-P500h" does not equal the exact rule "LG-P500", so that rule misses.
        assertEquals("exact only", PREVIEW_RELEASE, detect("LGE", "LG-P500h", 10));
        assertEquals("substring", PREVIEW, detect("LGE", "LG-P970h", 10));
        // When a model has both an exact rule and a substring rule, the exact rule is tried first;
        // adding a trailing X defeats it and leaves only the substring rule.
        assertEquals("exact rule before substring rule", LOOP_AUTOFOCUS, detect("samsung", "GT-S5830", 10));
        assertEquals("substring rule", NORMAL, detect("samsung", "GT-S5830X", 10));
        assertEquals("earlier of two", PREVIEW_RELEASE, detect("samsung", "SGH-T589", 10));
        // The model is matched in its upper-case form.
        assertEquals("exact upper-case rule", NORMAL, detect("motorola", "DROID RAZR HD", 16));
    }

    @Test
    public void sdkPairsPickTheHighestLevelReached() {
        // GT-P1000 gives NORMAL at level 15 and PREVIEW once level 17 is reached.
        assertEquals(NORMAL, detect("samsung", "GT-P1000", 15));
        assertEquals(PREVIEW, detect("samsung", "GT-P1000", 17));
        // Level 8 is below every level listed for SCH-I500, so the fallback applies; at level 10 a
        // listed level is reached and gives LOOP_PICTURE.
        assertEquals("no level reached: fallback", PREVIEW, detect("samsung", "SCH-I500", 8));
        assertEquals(LOOP_PICTURE, detect("samsung", "SCH-I500", 10));
    }

    @Test
    public void brandFallbacks() {
        assertEquals(PREVIEW_RELEASE, detect("LGE", "Nexus 5", 19));
        assertEquals(PREVIEW, detect("samsung", "SM-A100", 19));
        assertEquals(NORMAL, detect("samsung", "SM-A100", 21));
        assertEquals(PREVIEW, detect("motorola", "XT1050", 15));
        assertEquals(PREVIEW, detect("motorola", "Moto G", 19));
        assertEquals(NORMAL, detect("Sony Ericsson", "Z1", 10));
        assertEquals(PREVIEW, detect("Sony", "C6603", 19));
        assertEquals(FIH_CHOICE, detect("FIH", "Any", 10));
        assertEquals(NORMAL_RELEASE, detect("HUAWEI", "P9", 19));
        assertEquals(LOOP_PICTURE, detect("HUAWEI", "UM840", 8));
        // For acer the result switches between level 13 (NORMAL) and level 14 (PREVIEW).
        assertEquals(PREVIEW, detect("acer", "A1", 14));
        assertEquals(NORMAL, detect("acer", "A1", 13));
        assertEquals(NORMAL, detect("Google", "Pixel", 19));
        // A null manufacturer gives NORMAL, the same as the unlisted brand Google on the line
        // above.
        assertEquals(NORMAL, detect(null, "Pixel", 19));
    }
}
