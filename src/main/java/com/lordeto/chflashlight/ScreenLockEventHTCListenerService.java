/*
 * Keeps a started service alive that listens for the screen turning off and, whenever the torch is
 * lit at that moment, switches it off and straight back on through the shared FlashController.
 * onCreate registers the receiver on the application context and onDestroy unregisters it from
 * that same context; START_STICKY asks the system to recreate the service after it is killed.
 */
package com.lordeto.chflashlight;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lordeto.chflashlight.detect.FlashModeDetector;

public class ScreenLockEventHTCListenerService extends Service {
	private Context context;
	private ScreenOffReceiver screenOffReceiver;

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		@SuppressLint("DefaultLocale")
		public void onReceive(Context context, Intent intent) {
			FlashController flashController = FlashController.getInstance(context);
			// A dark torch is left alone; a lit one is cycled off and on with sound mode 0.
			if (flashController.isTorchOn()) {
				flashController.applyTorch(false, FlashModeDetector.FlashMode.PLEASE_DETECT, 0, null, false);
				flashController.applyTorch(true, FlashModeDetector.FlashMode.PLEASE_DETECT, 0, null, false);
			}
		}
	}

	@SuppressLint({"DefaultLocale"})
	private void registerScreenOffReceiver() {
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffReceiver();
		context.registerReceiver(screenOffReceiver, screenOffFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// The application object is created before any service, so the stored context is already
		// set here.
		context = MultiFlashApp.getAppContext();
		registerScreenOffReceiver();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The receiver is removed from the same context it was registered on.
		context.unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}
}
