/*
 * Builds the rule list that FlashModeDetector keeps in lgRules and searches through matchRule in
 * insertion order; the caller gives PREVIEW_RELEASE to a model that no rule matches. The enum's
 * single constant provides one shared instance, and each buildRules call returns a new list. Every
 * rule here uses the single-mode constructor, so the SDK level never changes the result. One entry
 * is added only when RootChecker reports root at build time.
 */
package com.lordeto.chflashlight.detect;

import com.lordeto.chflashlight.device.RootChecker;

import java.util.ArrayList;
import java.util.List;

public enum LgDeviceRules implements FlashModeProvider {
    INSTANCE;

    /**
     * FlashModeDetector calls this from a static field initializer, so for its list the root check
     * below runs once, when that class is initialized.
     */
    public List<FlashModeDetector.DeviceRule> buildRules() {
        List<FlashModeDetector.DeviceRule> rules = new ArrayList<>();
        // all these devices seem to have no torch support
        rules.add(new FlashModeDetector.DeviceRule("lg-p500", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        rules.add(new FlashModeDetector.DeviceRule("lg-p505", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        rules.add(new FlashModeDetector.DeviceRule("lg-p350", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        rules.add(new FlashModeDetector.DeviceRule("vm670", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        rules.add(new FlashModeDetector.DeviceRule("lg-ms690", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        // Uppercase is fine here: matchRule lowercases the rule's model before comparing.
        rules.add(new FlashModeDetector.DeviceRule("LG-E400", true, FlashModeDetector.FlashMode.NO_PHYSICAL_LED));
        // Substring match: any lowercased model containing this text qualifies, including one with
        // extra characters after it.
        rules.add(new FlashModeDetector.DeviceRule("lg-p925", false, FlashModeDetector.FlashMode.PREVIEW));
        rules.add(new FlashModeDetector.DeviceRule("lg-p970", false, FlashModeDetector.FlashMode.PREVIEW));
        rules.add(new FlashModeDetector.DeviceRule("lg-p920", false, FlashModeDetector.FlashMode.PREVIEW));
        rules.add(new FlashModeDetector.DeviceRule("lg-ku5900", false, FlashModeDetector.FlashMode.PREVIEW));

        rules.add(new FlashModeDetector.DeviceRule("lg-gw620", false, FlashModeDetector.FlashMode.PREVIEW));

        rules.add(new FlashModeDetector.DeviceRule("lg-p506", false, FlashModeDetector.FlashMode.PREVIEW));
        rules.add(new FlashModeDetector.DeviceRule("lg-su760", false, FlashModeDetector.FlashMode.PREVIEW));
        rules.add(new FlashModeDetector.DeviceRule("lg-p990", false, FlashModeDetector.FlashMode.PREVIEW));

        rules.add(new FlashModeDetector.DeviceRule("lg-p999", false, FlashModeDetector.FlashMode.PREVIEW));

        rules.add(new FlashModeDetector.DeviceRule("optimus 2x", false, FlashModeDetector.FlashMode.PREVIEW));

        rules.add(new FlashModeDetector.DeviceRule("lg-ls855", false, FlashModeDetector.FlashMode.PREVIEW));

        // Exact match including the space, so a model with any extra characters falls to the later
        // rules or to PREVIEW_RELEASE.
        rules.add(new FlashModeDetector.DeviceRule("vs840 4g", true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));

        rules.add(new FlashModeDetector.DeviceRule("lg-ms910", false, FlashModeDetector.FlashMode.MOTOROLA));

        rules.add(new FlashModeDetector.DeviceRule("vs910", false, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

        rules.add(new FlashModeDetector.DeviceRule("lg-c710h", false, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

        // A short substring: any lowercased model containing these letters matches, unless an
        // earlier rule matched first, so list order decides overlaps.
        rules.add(new FlashModeDetector.DeviceRule("ally", false, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

        rules.add(new FlashModeDetector.DeviceRule("us740", false, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

        rules.add(new FlashModeDetector.DeviceRule("ldk-ick v1.4", true, FlashModeDetector.FlashMode.LOOP_AUTOFOCUS));

        // only on rooted devices
        if (RootChecker.isRooted()) {
            // Without root at build time this rule is absent; that exact model then matches none
            // of the remaining rules and gets PREVIEW_RELEASE.
            rules.add(new FlashModeDetector.DeviceRule("AS740", true, FlashModeDetector.FlashMode.PREVIEW_RELEASE));
        }

        // These exact rules come after the substring rules, so an earlier substring rule would win
        // if its text also appeared in one of these models.
        rules.add(new FlashModeDetector.DeviceRule("LG-P705", true, FlashModeDetector.FlashMode.NORMAL));

        rules.add(new FlashModeDetector.DeviceRule("LG-D856", true, FlashModeDetector.FlashMode.NORMAL));

        rules.add(new FlashModeDetector.DeviceRule("VS985 4G", true, FlashModeDetector.FlashMode.NORMAL));

        return rules;
    }
}
