package com.crashlytics.android;

/**
 * Stand-in for the crash-report kit; it collects and sends nothing.
 */
public class Crashlytics {
}
