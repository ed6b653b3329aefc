package com.lordeto.chflashlight;

import android.content.Context;

import b.m.b_2;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MultiFlashApp extends b_2 {
	/**
	 * Null until onCreate runs.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Crashlytics is started before the context is published.
		Fabric.with(this, new Crashlytics());
		appContext = getApplicationContext();
	}
}
