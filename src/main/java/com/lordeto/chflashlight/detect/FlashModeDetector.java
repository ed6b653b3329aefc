/*
 * Chooses a FlashMode for the current device from its manufacturer, model and SDK level.
 * detectFlashMode lowercases the manufacturer and model, then walks a fixed chain of manufacturer
 * branches. Some branches search a static rule list through matchRule, which takes the entry for
 * the highest SDK threshold the device reaches; the rest compare strings inline. The rule lists
 * are built once, when the class is initialized, and every call shares them. A device that no
 * branch settles gets NORMAL.
 */
package com.lordeto.chflashlight.detect;

import android.os.Build;

import com.lordeto.chflashlight.device.DeviceInfo;
import com.lordeto.chflashlight.device.RootChecker;

import java.util.List;
import java.util.Locale;

/**
 * Check which method should be used to turn on
 * the Flashlight on this device. This class
 * contains code for specifically support
 * certain devices.
 */
public class FlashModeDetector {

    /**
     * Built during class initialization, in declaration order; LgDeviceRules checks root status
     * while building its list, so a later change in root status does not change lgRules.
     */
    private static List<DeviceRule> lgRules = LgDeviceRules.INSTANCE.buildRules();
    private static List<DeviceRule> samsungRules = SamsungDeviceProfiles.INSTANCE.loadDevices();
    private static List<DeviceRule> motorolaRules = MotorolaDeviceProfiles.INSTANCE.loadDevices();
    private static List<DeviceRule> sonyEricssonRules = SonyEricssonDeviceProfiles.INSTANCE.loadDevices();


    /**
     * Returns the first decision reached in a fixed order: the null check, then the rule-list
     * manufacturers, then the inline string tests, then NORMAL. A NOT_FOUND from matchRule is
     * always replaced or skipped, so this method never returns NOT_FOUND or PLEASE_DETECT. The
     * strings are lowercased first, so a new equals or contains check must use a lowercase
     * literal; equalsIgnoreCase works either way.
     */
    public static FlashMode detectFlashMode() {

        // manufacturer or model unknown
        if (DeviceInfo.getManufacturer() == null || DeviceInfo.getModel() == null) {
            // This check has to come before toLowerCase, which would throw on null.
            return FlashMode.NORMAL;

        }

        // Locale.US keeps the lowercasing independent of the user's locale, so the literals below
        // still match under locales with their own casing rules, such as a dotless i.
        String buildManufacturer = DeviceInfo.getManufacturer().toLowerCase(Locale.US);
        String buildModel = DeviceInfo.getModel().toLowerCase(Locale.US);
        // Only matchRule receives this value; later branches read the SDK level again from
        // DeviceInfo or Build.VERSION.SDK_INT.
        int buildSdkVersion = DeviceInfo.getSdkVersion();

        // Substring test, so any manufacturer containing this text enters. The branch always
        // returns.
        if (buildManufacturer.contains("lge")) {

            FlashMode ret = matchRule(buildModel, buildSdkVersion, lgRules);
            // all other lg devices
            return ret == FlashMode.NOT_FOUND ? FlashMode.PREVIEW_RELEASE : ret;
        }
        if (buildManufacturer.contains("samsung")) {

            FlashMode ret = matchRule(buildModel, buildSdkVersion, samsungRules);

            if (ret != FlashMode.NOT_FOUND) {
                return ret;
            }

            // Reached only after a rule miss. Below 21 (LOLLIPOP), e.g. SDK 19, this gives
            // PREVIEW; at 21 and above it gives NORMAL.
            if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
                return FlashMode.PREVIEW;
            }

            // all other samsung devices
            return FlashMode.NORMAL;
        } else if (buildManufacturer.equals("motorola") || buildManufacturer.equals("moto")) {
            // Exact manufacturer match only. SDK 15 is answered before motorolaRules is searched,
            // so no rule can override it; other levels try the rules and fall back to PREVIEW.
            if (DeviceInfo.getSdkVersion() == 15) {
                // android 4.0.3
                return FlashMode.PREVIEW;
            }

            FlashMode ret = matchRule(buildModel, buildSdkVersion, motorolaRules);
            if (ret == FlashMode.NOT_FOUND) {
                // all other Motorola devices
                return FlashMode.PREVIEW;
            } else {
                return ret;
            }
        } else if (buildManufacturer.contains("sony ericsson")) {
            // Unlike the branches above, a rule miss does not return here; control drops to the
            // equality checks below.
            FlashMode ret = matchRule(buildModel, buildSdkVersion, sonyEricssonRules);
            if (ret != FlashMode.NOT_FOUND) {
                return ret;
            }

        }

        // checks    based on equality
        if (buildManufacturer.equalsIgnoreCase("Sony")) {
            if (buildModel.equalsIgnoreCase("SGP612"))
                return FlashMode.NO_PHYSICAL_LED;
            else {
                if (buildModel.equalsIgnoreCase("C2305")) {
                    // RootChecker is queried at call time here, whereas LgDeviceRules queries it
                    // once, when its list is built.
                    if (RootChecker.isRooted()) {
                        return FlashMode.AUTOFOCUS;
                    } else {
                        return FlashMode.PREVIEW;
                    }
                } else {
                    return FlashMode.PREVIEW;
                }
            }
        } else if (buildManufacturer.contains("kyocera") && buildModel.contains("m9300")) {
            return FlashMode.LOOP_AUTOFOCUS;

        } else if (buildManufacturer.contains("sharp") && buildModel.contains("a01sh")) {
            return FlashMode.AUTOFOCUS;
        } else if (buildManufacturer.equals("sharp")) {
            // Exact match: other models of this manufacturer get PREVIEW, but a longer
            // manufacturer string that only contains this text moves on to the else block.
            return FlashMode.PREVIEW;
        }
        else {
            // Exact-string switch. Every case returns on every path, so no case falls through into
            // the next; a manufacturer matching no case continues to the if-checks below.
            switch (buildManufacturer) {
                case "pantech":
                    if (buildModel.contains("im-a690s")) {
                        return FlashMode.LOOP_AUTOFOCUS;
                    } else {
                        return FlashMode.PREVIEW;
                    }
                case "zte":
                    if (buildModel.equalsIgnoreCase("Blade S")) {
                        return FlashMode.LOOP_PICTURE;
                    } else if (buildModel.equalsIgnoreCase("Skate") &&
                            DeviceInfo.getSdkVersion() == 10 &&
                            RootChecker.isRooted()) {
                        return FlashMode.LOOP_PICTURE;
                    }

                    // Order matters: the named models are tested first, then SDK 14 and above
                    // gives NORMAL, then root status decides. E.g. an unnamed model on SDK 10 gets
                    // ROOTED when rooted and LOOP_PICTURE when not; on SDK 16 it gets NORMAL
                    // either way.
                    if (DeviceInfo.getSdkVersion() >= 14) {
                        return FlashMode.NORMAL;
                    }

                    if (RootChecker.isRooted()) {
                        return FlashMode.ROOTED;
                    }
                    return FlashMode.LOOP_PICTURE;
                case "fih":
                    return FlashMode.FIH_CHOICE;
                case "casio":
                    return FlashMode.THREAD_TRICK;
            }

            // Like several branches below, this returns only for the listed models; other models
            // of the manufacturer continue down the chain.
            if (buildManufacturer.contains("asus")) {
                if (buildModel.equals("tf201")) {
                    return FlashMode.PREVIEW;
                } else if (buildModel.equals("nexus 7") || buildModel.equals("me302kl")) {
                    return FlashMode.NO_PHYSICAL_LED;
                }
            }

            // Returns for every model: the listed ones get their own modes, and all others get
            // NORMAL_RELEASE.
            if (buildManufacturer.contains("huawei")) {
                if (buildModel.equalsIgnoreCase("H866C")) {
                    return FlashMode.NO_PHYSICAL_LED;
                } else if (buildModel.contains("um840")) {
                    // Only SDK exactly 8 selects LOOP_PICTURE; any other level, higher or lower,
                    // gives LOOP_AUTOFOCUS_CANCEL.
                    if (DeviceInfo.getSdkVersion() == 8) {
                        return FlashMode.LOOP_PICTURE;
                    } else {
                        return FlashMode.LOOP_AUTOFOCUS_CANCEL;
                    }
                } else if (buildModel.contains("pulse mini")) {
                    return FlashMode.LOOP_AUTOFOCUS;
                } else if (buildModel.equalsIgnoreCase("u9200")) {
                    return FlashMode.PREVIEW;
                } else if (buildModel.equalsIgnoreCase("U9500"))
                    return FlashMode.PREVIEW;
                else if (buildModel.equalsIgnoreCase("U9200E"))
                    return FlashMode.PREVIEW;
                else if (buildModel.equalsIgnoreCase("Nexus 6P"))
                    return FlashMode.PREVIEW;
                else {
                    return FlashMode.NORMAL_RELEASE;
                }
            }


            if (buildManufacturer.contains("alps")) {
                if (buildModel.contains("e1809c_v75_gq1008_9p017")) {
                    if (DeviceInfo.getSdkVersion() < 15) {
                        return FlashMode.THREAD_TRICK;
                    } else {
                        return FlashMode.LOOP_AUTOFOCUS;
                    }
                } else if (buildModel.equalsIgnoreCase("S720e")) {
                    return FlashMode.LOOP_AUTOFOCUS;
                } else if (buildModel.equalsIgnoreCase("iq430")) {
                    return FlashMode.NO_PHYSICAL_LED;
                }
            }

            if (buildManufacturer.contains("acer")) {
                if (DeviceInfo.getSdkVersion() >= 14) {
                    return FlashMode.PREVIEW;
                } else {
                    return FlashMode.NORMAL;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("Amazon")) {
                if (buildModel.equalsIgnoreCase("KFAPWA") ||
                        buildModel.equalsIgnoreCase("KFAPWI")) {
                    return FlashMode.NORMAL;
                } else if (buildModel.equalsIgnoreCase("KFTHWA") ||
                        buildModel.equalsIgnoreCase("KFTHWI") ||
                        buildModel.equalsIgnoreCase("KFSOWI") ||
                        buildModel.equalsIgnoreCase("KFJWA") ||
                        buildModel.equalsIgnoreCase("KFJWI") ||
                        buildModel.equalsIgnoreCase("KFTT") ||
                        buildModel.equalsIgnoreCase("KFOT") ||
                        buildModel.equalsIgnoreCase("KFASWI") ||
                        buildModel.equalsIgnoreCase("Kindle Fire")) {
                    return FlashMode.NO_PHYSICAL_LED;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("htc")) {
                if (buildModel.equalsIgnoreCase("Nexus 9")) {
                    return FlashMode.PREVIEW;
                }
                return FlashMode.NORMAL;
            }

            if (buildManufacturer.equalsIgnoreCase("NGM") &&
                    buildModel.equalsIgnoreCase("Quasar") &&
                    DeviceInfo.getSdkVersion() < 16) {
                return FlashMode.LOOP_PICTURE;
            }

            // Always returns. Two of the tests compare Build.DEVICE instead of the model; putting
            // the literal first makes equals return false, not throw, if the device name is null.
            if (buildManufacturer.contains("unknown")) {
                if (buildModel.contains("fws610_eu"))
                    return FlashMode.MOTOROLA;
                if (buildModel.contains("a601"))
                    return FlashMode.LOOP_PICTURE;
                if ("e1000_gqx10".equals(Build.DEVICE)) return FlashMode.LOOP_PICTURE;
                if ("e1000_93gqx10".equals(Build.DEVICE)) return FlashMode.LOOP_PICTURE;
                return FlashMode.PREVIEW;

            }

            if (buildManufacturer.equalsIgnoreCase("LENOVO")) {
                if (buildModel.equalsIgnoreCase("Lenovo K860")) {
                    return FlashMode.PREVIEW;
                } else if (buildModel.equalsIgnoreCase("Lenovo A5500-H")) {
                    return FlashMode.NO_PHYSICAL_LED;
                } else if (buildModel.equalsIgnoreCase("Lenovo A3500-FL")) {
                    return FlashMode.NO_PHYSICAL_LED;
                } else if (buildModel.equalsIgnoreCase("IdeaTabA1000L-F")) {
                    return FlashMode.NO_PHYSICAL_LED;
                } else if (buildModel.equalsIgnoreCase("Lenovo TAB S8-50F")) {
                    return FlashMode.PREVIEW;
                } else if (buildModel.equalsIgnoreCase("Lenovo A1000")) {
                    return FlashMode.PREVIEW;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("GIONEE")) {
                if (buildModel.equalsIgnoreCase("IQ275")) {
                    return DeviceInfo.getSdkVersion() < 14 ? FlashMode.LOOP_PICTURE : FlashMode.NORMAL;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("Cellon")) {
                if (buildModel.equalsIgnoreCase("Explosion")) {
                    return FlashMode.PREVIEW;
                } else if (buildModel.equalsIgnoreCase("Alpha Ice")) {
                    return FlashMode.AUTOFOCUS;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("wiko")) {
                return DeviceInfo.getSdkVersion() < 16 ? FlashMode.LOOP_AUTOFOCUS : FlashMode.NORMAL;
            }


            if (buildManufacturer.equalsIgnoreCase("Kobo") && buildModel.equalsIgnoreCase("Arc")) {
                return FlashMode.NO_PHYSICAL_LED;
            }

            if (buildManufacturer.equalsIgnoreCase("Quanta") && buildModel.equalsIgnoreCase("Gigaset QV1030")) {
                return FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("Nokia") && buildModel.equalsIgnoreCase("Nokia_X")) {
                return FlashMode.NO_PHYSICAL_LED;
            }

            if (buildManufacturer.equalsIgnoreCase("Micromax")) {
                // These tests read Build.VERSION.SDK_INT directly. The named model needs 17 or
                // higher, e.g. SDK 18 gives PREVIEW; any other model gets PREVIEW only for 21 to
                // 29 inclusive, so SDK 19 or 30 continues down the chain.
                if (buildModel.equalsIgnoreCase("Micromax A110Q") && Build.VERSION.SDK_INT >= 17) {
                    return FlashMode.PREVIEW;
                }

                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 29) {
                    return FlashMode.PREVIEW;
                }
            }

            if (buildManufacturer.equalsIgnoreCase("brcm") && buildModel.equalsIgnoreCase("Micromax A51")) {
                return FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("Enspert")) {
                return buildModel.equalsIgnoreCase("DARKFULL") ? FlashMode.PREVIEW_RELEASE : FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("FUJITSU") && buildModel.equalsIgnoreCase("F-06E")) {
                return FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("Hewlett-Packard") && buildModel.equalsIgnoreCase("HP Slate 8 Pro")) {
                return FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("Karbonn") && buildModel.equalsIgnoreCase("A11")) {
                return FlashMode.LOOP_AUTOFOCUS;
            }

            if (buildManufacturer.equalsIgnoreCase("MegaFon") && buildModel.equalsIgnoreCase("MegaFon_SP-AI")) {
                return FlashMode.NORMAL_RELEASE;
            }

            // The braceless outer if has the inner if as its only statement, so an unrooted device
            // of this model goes on to the next check.
            if (buildManufacturer.equalsIgnoreCase("MANTA") && buildModel.equalsIgnoreCase("MID707"))
                if (RootChecker.isRooted()) {
                    return FlashMode.LOOP_PICTURE;
                }

            if (buildManufacturer.equalsIgnoreCase("WINGTECH")) {
                if ((buildModel.equalsIgnoreCase("ADVAN S4A") && RootChecker.isRooted()))
                    return FlashMode.LOOP_PICTURE;
                else if ((buildModel.equalsIgnoreCase("ADVAN S4C") && RootChecker.isRooted()))
                    return FlashMode.LOOP_PICTURE;
            }

            if (buildManufacturer.equalsIgnoreCase("archos") && buildModel.equalsIgnoreCase("Archos 50 Oxygen"))
                return FlashMode.INFINITY_FOCUS;
            else if (buildManufacturer.equalsIgnoreCase("Runbo") && buildModel.equalsIgnoreCase("RunboX5-King"))
                return FlashMode.LOOP_AUTOFOCUS;

            if (buildManufacturer.equalsIgnoreCase("RIM")) {
                if (buildModel.equalsIgnoreCase("Z10"))
                    return FlashMode.PREVIEW;
                else
                    return FlashMode.PREVIEW;
            }

            if (buildManufacturer.equalsIgnoreCase("Spice"))
                return FlashMode.PREVIEW;

            if (buildManufacturer.equalsIgnoreCase("OnePlus")) {
                if (buildModel.equalsIgnoreCase("ONE A2003")) return FlashMode.PREVIEW;
                else
                    return FlashMode.PREVIEW;
            }
        }


        // Default for every path that no branch returned from, including a rule miss in the
        // sonyEricssonRules branch.
        return FlashMode.NORMAL;
    }

    /**
     * Scans the rules in list order and returns a mode from the first rule whose model matches and
     * which has at least one SDK threshold at or below buildSdkVersion. Within that rule it takes
     * the entry with the highest such threshold. A model match with no reachable threshold does
     * not stop the scan. Returns NOT_FOUND when nothing applies, including for an empty list.
     */
    private static FlashMode matchRule(String buildModel, int buildSdkVersion, List<DeviceRule> rules) {
        // iterate all rules
        for (int i = 0; i < rules.size(); i++) {
            // && binds tighter than ||, so the test reads as (exact and equal) or (not exact and
            // contained). The rule's model is lowercased on both sides, so rule lists may use any
            // case; buildModel arrives already lowercased.
            DeviceRule rule = rules.get(i);
            // rule has exact match and the model names are fully equal
            if (rule.exactMatch && buildModel.equals(rule.model.toLowerCase(Locale.US)) ||
                    // or rule has contains based match and the buildModel is containing rules model name
                    !rule.exactMatch && buildModel.contains(rule.model.toLowerCase(Locale.US))
                    ) {

                FlashMode ret = FlashMode.NOT_FOUND;
                boolean found = false;

                // Starting at -1 lets a threshold of 0 qualify, while a negative threshold can
                // never be chosen. The strict > keeps the earlier entry when two entries share a
                // threshold. E.g. levels {0, 14} with modes {LOOP_AUTOFOCUS, NORMAL}: SDK 10 picks
                // index 0, and SDK 16 picks index 1 because 14 > 0.
                int highestSdk = -1;
                // check subrules
                for (int n = 0; n < rule.modes.length; n++) {
                    // if current SDK reaches the minimum SDK AND that minimum is higher than the one already found
                    if (buildSdkVersion >= rule.sdkLevels[n] && rule.sdkLevels[n] > highestSdk) {
                        ret = rule.modes[n];
                        highestSdk = rule.sdkLevels[n];
                        found = true;
                    }
                }

                // When no entry applied, the loop goes on to the next rule, so a later rule for
                // the same model can supply a mode for lower SDK levels.
                if (found) {
                    return ret;
                }
            }
        }
        return FlashMode.NOT_FOUND;
    }

    public enum FlashMode {
        /**
         * Device not checked yet. Please run the device detector first
         */
        PLEASE_DETECT,

        /**
         * Returned by matchRule when no rule applies; detectFlashMode replaces or skips it, so it
         * never leaves that method.
         */
        NOT_FOUND,

        /**
         * The device has no LED for photo mode
         */
        NO_PHYSICAL_LED,

        NORMAL,

        NORMAL_RELEASE,

        PREVIEW,

        PREVIEW_RELEASE,

        AUTOFOCUS,

        AUTOFOCUS_RELEASE,

        LOOP_AUTOFOCUS,

        LOOP_AUTOFOCUS_CANCEL,

        MOTOROLA,

        FIH_CHOICE,

        THREAD_TRICK,

        INFINITY_FOCUS,

        NO_THREAD,

        SGH_T589,

        HTC_OLD,

        /**
         * Phone is rooted
         */
        ROOTED,

        LOOP_PICTURE,

    }

    /**
     * modes and sdkLevels are parallel arrays: index n of one pairs with index n of the other.
     * matchRule reads these package-private fields directly.
     */
    public static class DeviceRule {
        boolean exactMatch;
        String model;
        FlashMode[] modes;
        int[] sdkLevels;

        /**
         * Device rule with SDK dependent modes
         *
         * @param model   device model
         * @param pairs   alternating minimum SDK version and {@link com.lordeto.chflashlight.detect.FlashModeDetector.FlashMode}
         * @param isExact whether the model name must be matched exactly or a substring is enough
         */
        public DeviceRule(String model, boolean isExact, Object... pairs) {
            this.model = model;
            this.exactMatch = isExact;
            // Integer division drops an unpaired trailing element: 5 arguments give 2 entries and
            // the fifth is ignored. No arguments give empty arrays, and such a rule never matches.
            this.sdkLevels = new int[pairs.length / 2];
            this.modes = new FlashMode[pairs.length / 2];

            for (int i = 0; i < sdkLevels.length; i++) {
                // The elements must alternate Integer then FlashMode. A wrong type throws
                // ClassCastException, and a null level throws NullPointerException on unboxing.
                sdkLevels[i] = (Integer) pairs[2 * i];
                modes[i] = (FlashMode) pairs[2 * i + 1];
            }
        }

        /**
         * Generic device rule
         *
         * @param model   device model
         * @param isExact whether the model name must be matched exactly or a substring is enough
         * @param mode    mode used for every SDK version
         */
        public DeviceRule(String model, boolean isExact, FlashMode mode) {
            this.model = model;
            this.exactMatch = isExact;
            this.sdkLevels = new int[1];
            this.modes = new FlashMode[1];

            // Threshold 0 makes the single mode apply at every SDK level. A call with one
            // FlashMode after the model and flag resolves to this constructor rather than the
            // varargs one, because Java prefers the non-varargs overload.
            sdkLevels[0] = 0;
            modes[0] = mode;
        }
    }
}
