/*
 * Starts Crashlytics crash reporting through Fabric and keeps the application context in a static
 * field for code that has no context of its own.
 */
package com.lordeto.chflashlight;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MultiFlashApp extends MultiDexApplication {
	/**
	 * Null until onCreate has run.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		appContext = getApplicationContext();
	}
}
