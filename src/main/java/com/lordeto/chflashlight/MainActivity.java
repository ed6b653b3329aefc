/*
 * Runs a single-screen flashlight that lights the camera torch through the shared FlashController,
 * and can also use the screen as a light by going fullscreen at full brightness under a wake lock.
 * The light, screen and sound switches are static fields. They are saved to a SharedPreferences
 * file named after the package, restored in onCreate and onStart, and toggled from the bottom
 * navigation. onResume opens the camera and queues message 0 so that messageHandler lights the
 * torch. Back, leaving the app, swipe mode and sometimes onPause go through releaseTorchAsync,
 * which turns the torch off and frees the camera on a background thread.
 */
package com.lordeto.chflashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordeto.chflashlight.detect.FlashModeDetector;
import com.smaato.soma.BannerView;
import com.smaato.soma.c_2;
import com.smaato.soma.u;

public class MainActivity extends AppCompatActivity implements com.smaato.soma.d_2 {
	/**
	 * Auto-reload intervals chosen by getAdReloadFrequency: 30 on wifi, 180 on 4g, and 240 for any
	 * other network type, a null type or an exception.
	 */
	protected static int defaultAdFrequency = 240;
	protected static int wifiAdFrequency = 30;
	protected static int mobileAdFrequency = 180;
	/**
	 * When true, both IDs below are sent as 0 instead.
	 */
	private static boolean testAdMode = false;
	private static final long PUBLISHER_ID = 1000000000L; // placeholder
	private static final long ADSPACE_ID = 100000000L; // placeholder
	/**
	 * Stays null if no PowerManager was available; setWakeLockHeld then does nothing.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * 1 plays the toggle click and 0 keeps it silent; syncSoundMode and the volume button keep it
	 * in step with volumeOn.
	 */
	private static int soundMode = 1;
	/**
	 * Static, so the count survives activity recreation within the same process.
	 */
	private static int swipeCount = 0;
	private static boolean swipeModeOn = false;
	private static boolean lightOn = true;
	private static boolean volumeOn = true;
	private static boolean frontFlashOn = true;
	/**
	 * Holds the window brightness from before the raise; it is only meaningful while
	 * brightnessRaised is true.
	 */
	private float savedBrightness;
	/**
	 * Last requested torch state, set before the controller call, so it changes even when the
	 * request fails.
	 */
	private boolean torchOn;
	private boolean brightnessRaised;
	MenuItem lightItem;
	MenuItem screenItem;
	MenuItem volumeItem;
	private BannerView adView;
	private GestureDetector gestureDetector;
	private BottomNavigationView bottomNavigation;
	private LinearLayout rootLayout;
	/**
	 * Copied from torchListener in initListeners and handed to the controller in onResume.
	 */
	private FlashController.StateListener torchCallback;
	FlashController.StateListener torchListener = new FlashController.StateListener() {
		@Override
		public void onTorchChanged(final boolean newState) {
			// The controller may report from another thread, so the view-facing hooks are posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					resolveMode(3);
					if (newState) {
						onTorchOn();
						return;
					}
					onTorchOff();
				}
			});
		}
	};

	/**
	 * Set in initListeners; when the controller asks for release, this finishes the activity.
	 */
	private FlashController.ReleaseListener finishCallback;

	@Override
	public void a(c_2 adDownloader, u banner) {
	}

	/**
	 * The constructor stores its detector in the activity's gestureDetector field, so onDestroy
	 * can null it and onTouch then stops forwarding events.
	 */
	public class SwipeTouchListener implements View.OnTouchListener {
		public SwipeTouchListener(Context context) {
			gestureDetector = new GestureDetector(context, new SwipeGestureListener());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(event);
			}
			// Consuming every event keeps the layout receiving the move events of a gesture.
			return true;
		}

		public void onSwipeLeft() {
		}

		public void onSwipeRight() {
		}

		/**
		 * Each flag latches one direction, so a long drag fires its hook once until the drag turns
		 * the other way. For example, steps of 60, 70 and -60 fire right, nothing, then left.
		 */
		private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
			boolean leftSwipeDone = false;
			boolean rightSwipeDone = false;

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				boolean result = true;
				try {
					if (distanceX > 50.0f && !rightSwipeDone) {
						onSwipeRight();
						rightSwipeDone = true;
						leftSwipeDone = false;
					} else if (distanceX < -50.0f && !leftSwipeDone) {
						onSwipeLeft();
						rightSwipeDone = false;
						leftSwipeDone = true;
					}
				} catch (Exception exception) {
					// An exception from a swipe hook is logged and reported as an unhandled
					// scroll.
					exception.printStackTrace();
					result = false;
				}
				return result;
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it handles
	 * messages on the UI thread's looper.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This is the same package-named file that savePreferences writes.
			SharedPreferences prefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
			// On the first run, a failed torch does nothing because the flag is still false. The
			// flag is then stored as true, so later failures fall back to the screen light.
			if (!setTorchState(true,
					FlashModeDetector.FlashMode.PLEASE_DETECT, soundMode)) {
				if (prefs.getBoolean("mLightOnHander_Happened", false)) {
					setScreenLight(true);
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("mLightOnHander_Happened", true);
			editor.apply();
		}
	};
	private Handler handler;

	/**
	 * Every failure here is swallowed, so a broken ad setup leaves the banner empty but onCreate
	 * continues.
	 */
	private void setupAds() {
		try {
			com.smaato.soma.z.b_2.a(0);
			adView = findViewById(R.id.adview);
			com.smaato.soma.z.b_2.a(false);
			adView.getAdSettings().a(com.smaato.soma.b_2.DEFAULT);

			if (testAdMode) {
				adView.getAdSettings().b(0L);
				adView.getAdSettings().a(0L);
			} else {
				adView.getAdSettings().b(PUBLISHER_ID);
				adView.getAdSettings().a(ADSPACE_ID);
			}
			adView.a(this);
			adView.setAutoReloadEnabled(true);
			// The interval depends on the network type at setup time only.
			adView.setAutoReloadFrequency(getAdReloadFrequency());
			adView.setLocationUpdateEnabled(true);
			adView.a();

		} catch (Exception exception) {
		}
	}

	private void setupBottomNavigation() {
		bottomNavigation = findViewById(R.id.bottom_navigation);
		bottomNavigation.inflateMenu(R.menu.menu);

		// These positions must match the item order in the menu resource; updateMenuIcons relies
		// on all three being set.
		lightItem = bottomNavigation.getMenu().getItem(0);
		screenItem = bottomNavigation.getMenu().getItem(1);
		volumeItem = bottomNavigation.getMenu().getItem(2);
		updateMenuIcons();
		bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_light:
						if (MainActivity.lightOn) {
							// With the light on, this button finishes the activity instead of just
							// switching the torch off.
							MainActivity.this.turnOffAndExit();
						} else {
							MainActivity.lightOn = true;
							MainActivity.this.switchTorch(true);
						}
						break;
					case R.id.action_screen:
						if (MainActivity.frontFlashOn) {
							MainActivity.frontFlashOn = false;
						} else {
							MainActivity.frontFlashOn = true;
						}
						// volumeOn is passed as isShortClick. With volume on, no click plays here;
						// with volume off, soundMode is 0, so playToggleSound stays silent either
						// way.
						MainActivity.this.setTorchScreenState(MainActivity.frontFlashOn, MainActivity.volumeOn);
						MainActivity.this.updateLayoutBackground();
						if (MainActivity.frontFlashOn) {
							MainActivity.this.screenItem.setIcon(R.drawable.ic_phonelink_erase_white_48dp);
						} else {
							MainActivity.this.screenItem.setIcon(R.drawable.ic_phone_android_white_48dp);
						}
						MainActivity.this.savePreferences();
						break;
					case R.id.action_vol:
						if (MainActivity.volumeOn) {
							MainActivity.volumeOn = false;
							// soundMode is flipped together with volumeOn; savePreferences syncs
							// it again anyway.
							MainActivity.soundMode = 0;
						} else {
							MainActivity.volumeOn = true;
							MainActivity.soundMode = 1;
						}
						if (MainActivity.volumeOn) {
							MainActivity.this.volumeItem.setIcon(R.drawable.ic_volume_off_white_48dp);
						} else {
							MainActivity.this.volumeItem.setIcon(R.drawable.ic_volume_up_white_48dp);
						}
						MainActivity.this.savePreferences();
						break;
				}
				return true;
			}
		});
	}

	private void setupWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// A full wake lock keeps the screen on and bright. Without reference counting, one
			// release undoes any number of acquires.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "chflash:LedTorch.WakeLock.Full");
			wakeLock.setReferenceCounted(false);
		}
	}

	private void syncSoundMode() {
		soundMode = volumeOn ? 1 : 0;
	}

	private void savePreferences() {
		syncSoundMode();
		SharedPreferences prefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsLightOn", lightOn);
		editor.putBoolean("IsVolumeOn", volumeOn);
		editor.putBoolean("IsFrontOn", frontFlashOn);
		// apply() writes asynchronously; the in-memory values are visible at once to the restore
		// and messageHandler reads.
		editor.apply();
	}

	private void restorePreferences() {
		try {
			SharedPreferences prefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
			// The current static values serve as defaults, so a missing key leaves that setting
			// unchanged.
			boolean tempVolumeOn = prefs.getBoolean("IsVolumeOn", volumeOn);
			boolean tempLightOn = prefs.getBoolean("IsLightOn", lightOn);
			boolean tempFrontOn = prefs.getBoolean("IsFrontOn", frontFlashOn);
			volumeOn = tempVolumeOn;
			lightOn = tempLightOn;
			frontFlashOn = tempFrontOn;
			syncSoundMode();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void reloadAds() {
		try {
			if (adView != null) {
				// Swipe mode forces a short interval and an immediate reload.
				adView.setAutoReloadFrequency(10);
				adView.a();
			}
		} catch (Exception exception) {
		}
	}

	private void updateMenuIcons() {
		// Skipped until setupBottomNavigation has assigned all three items.
		if (volumeItem != null && lightItem != null && screenItem != null) {
			if (volumeOn) {
				volumeItem.setIcon(R.drawable.ic_volume_off_white_48dp);
			} else {
				volumeItem.setIcon(R.drawable.ic_volume_up_white_48dp);
			}
			if (frontFlashOn) {
				screenItem.setIcon(R.drawable.ic_phonelink_erase_white_48dp);
			} else {
				screenItem.setIcon(R.drawable.ic_phone_android_white_48dp);
			}
		}
	}

	private void updateLayoutBackground() {
		try {
			if (rootLayout != null) {
				if (frontFlashOn) {
					// A resource ID of 0 removes the background, leaving the screen light
					// uncovered.
					rootLayout.setBackgroundResource(0);
				} else {
					rootLayout.setBackgroundResource(R.drawable.metalbackground);
				}
			}
		} catch (Exception exception) {
		}
	}

	private void setTorchScreenState(boolean enabled, boolean isShortClick) {
		applyFullscreen(enabled);
		WindowManager.LayoutParams lp;
		if (enabled) {
			// Brightness is saved only on the first raise, so repeated enables cannot overwrite
			// the saved value with 1.0.
			if (!brightnessRaised) {
				lp = getWindow().getAttributes();
				savedBrightness = lp.screenBrightness;
				lp.screenBrightness = 1.0f;
				getWindow().setAttributes(lp);
			}
		} else if (brightnessRaised) {
			lp = getWindow().getAttributes();
			lp.screenBrightness = savedBrightness;
			getWindow().setAttributes(lp);
		}
		brightnessRaised = enabled;
		if (!isShortClick) {
			playToggleSound(soundMode);
		}
		// The wake lock follows the screen light, so turning it off also drops the lock.
		setWakeLockHeld(enabled);
	}

	private boolean setTorchState(boolean enabled, FlashModeDetector.FlashMode detectPolicy, int sound) {
		FlashController controller = FlashController.getInstance(this);
		boolean previousState = torchOn;
		torchOn = enabled;
		// The sound argument goes only to the controller; the local click below always uses
		// soundMode.
		boolean success = controller.setTorchWithMode(enabled, detectPolicy, sound, null);
		// The click plays only for a real change that succeeded. A failed request leaves the wake
		// lock as it was.
		if (success && previousState != enabled) {
			playToggleSound(soundMode);
		}
		if (success) {
			setWakeLockHeld(enabled);
		}
		return success;
	}

	private void setWakeLockHeld(boolean hold) {
		if (wakeLock == null) {
			return;
		}
		if (hold) {
			wakeLock.acquire();
		} else {
			wakeLock.release();
		}
	}

	private void playToggleSound(int mode) {
		// Silent and vibrate modes stay quiet. MediaPlayer.create returns null when the player
		// cannot be created.
		if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL && mode == 1) {
			try {
				MediaPlayer player = MediaPlayer.create(this, R.raw.onoff);
				if (player != null) {
					// Each player releases itself when it finishes, so every call creates and
					// frees its own instance.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();
				}
			} catch (Exception exception) {
			}
		}
	}

	private void applyFullscreen(boolean enabled) {
		setFullscreen(enabled);
	}

	private void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void switchTorch(boolean enabled) {
		boolean success = setTorchDetect(enabled);
		// A failed switch-off is silent; a failed switch-on shows the controller's message, if it
		// has one.
		if (enabled && !success) {
			String error = FlashController.getInstance(this).getErrorMessage();
			if (error != null) {
				// The application context lets the toast outlive the activity.
				Toast.makeText(MultiFlashApp.getAppContext(), error, Toast.LENGTH_LONG).show();
			}
		}
	}

	private boolean setTorchDetect(boolean enabled) {
		return setTorchState(enabled,
				FlashModeDetector.FlashMode.PLEASE_DETECT, 0);
	}

	private void setScreenLight(boolean enabled) {
		// Passing false as isShortClick lets the click play when soundMode is 1.
		setTorchScreenState(enabled, false);
	}

	/**
	 * Mode 3 resolves to soundMode while the torch is lit and to 2 otherwise; other modes pass
	 * through. For example, resolveMode(3) with the torch off gives 2.
	 */
	protected int resolveMode(int mode) {
		if (mode == 3) {
			return FlashController.getInstance(this).isTorchOn() ? soundMode : 2;
		} else {
			return mode;
		}
	}

	/**
	 * Must run before onResume and onPause, which use handler and the callbacks; onCreate calls it
	 * early.
	 */
	public void initListeners() {
		handler = messageHandler;
		torchCallback = torchListener;
		finishCallback = new FlashController.ReleaseListener() {
			@Override
			public void onReleaseRequested() {
				MainActivity.this.finish();
			}
		};
	}

	private void pauseAds() {
		try {
			if (adView != null) {
				adView.j();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * The network type string is compared exactly: "wifi" gives 30, "4g" gives 180, and anything
	 * else, including null or an exception, gives 240.
	 */
	private int getAdReloadFrequency() {
		try {
			String networkType = com.smaato.soma.b0.f.h.a_2.n().c();
			if (networkType == null || !networkType.equals("wifi")) {
				if (networkType != null && networkType.equals("4g")) {
					return mobileAdFrequency;
				}
			} else {
				return wifiAdFrequency;
			}
		} catch (Exception exception) {
		}
		return defaultAdFrequency;
	}

	public void onTorchOn() {
	}

	public void onTorchOff() {
	}

	public void turnOffAndExit() {
		// Dropping the screen light also releases the wake lock before the torch is freed and the
		// activity finishes.
		setTorchScreenState(false, volumeOn);
		releaseTorchAsync();
		finish();
	}

	@Override
	public void onBackPressed() {
		// turnOffAndExit already calls finish(); the super call then performs the default back
		// handling.
		turnOffAndExit();
		super.onBackPressed();
	}

	private void showRateDialog() {
		// Errors while building or showing the rating dialog are swallowed, so onCreate always
		// continues.
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.rate_title))
					.setMessage(String.format(getString(R.string.rate_message), getString(R.string.app_name)))
					.setPositiveButton(getString(R.string.rate_yes), null)
					.setNegativeButton(getString(R.string.rate_never), null)
					.setNeutralButton(getString(R.string.rate_later), null);

			d.b.a.a_2 rateDialogManager = new d.b.a.a_2(this);
			rateDialogManager.a(false);
			rateDialogManager.a(2L);
			rateDialogManager.b(2L);
			rateDialogManager.a(dialogBuilder);
			rateDialogManager.a();
		} catch (Exception exception) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rootLayout = findViewById(R.id.activity_main);

		try {
			// Building the listener also creates gestureDetector as a side effect.
			rootLayout.setOnTouchListener(new SwipeTouchListener(this) {
				@Override
				public void onSwipeRight() {
					if (swipeModeOn) {
						swipeCount--;
					} else {
						swipeCount++;
					}
					checkSwipeMode();
				}

				@Override
				public void onSwipeLeft() {
					if (swipeModeOn) {
						swipeCount--;
					} else {
						swipeCount++;
					}
					checkSwipeMode();
				}

				// Seven swipes enter swipe mode: ads reload and the light goes off
				private void checkSwipeMode() {
					// Seven counted swipes enter the mode; after that each swipe counts down, so
					// seven more swipes bring the count back to 0 and leave the mode.
					if (swipeCount >= 7 && !swipeModeOn) {
						swipeModeOn = true;
						reloadAds();
						setTorchScreenState(false, false);
						releaseTorchAsync();
					} else if (swipeCount <= 0 && swipeModeOn) {
						swipeModeOn = false;
					}
				}
			});
		} catch (Exception exception) {
		}
		showRateDialog();
		setupAds();
		initListeners();
		// The saved settings are applied from the first start; onStart restores them again.
		restorePreferences();
		updateLayoutBackground();
		// The wake lock exists before the screen light or the torch can take it.
		setupWakeLock();
		setTorchScreenState(frontFlashOn, volumeOn);
		// If the saved light setting is off, this requests the torch off rather than skipping it.
		switchTorch(lightOn);
		// The hardware volume keys then adjust the media stream instead of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupBottomNavigation();
	}

	@Override
	public void onDestroy() {
		pauseAds();
		try {
			// Inside one try block, so a null wakeLock or handler skips the remaining cleanup
			// steps.
			wakeLock.release();
			handler.removeCallbacksAndMessages(null);
			messageHandler.removeCallbacksAndMessages(null);
			FlashController.getInstance(this).releaseCamera();
			bottomNavigation.removeAllViews();
			finishCallback = null;
			torchCallback = null;
			torchListener = null;
			gestureDetector = null;
		} catch (Exception exception) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlashController controller = FlashController.getInstance(this);
		// Detaching first keeps the controller from calling back into a paused activity.
		controller.setStateListener(null);
		controller.setReleaseListener(null);
		resolveMode(2);
		// The camera is freed only when the torch is dark and no light-on message from onResume is
		// still queued.
		if (!controller.isTorchOn() && !handler.hasMessages(0)) {
			releaseTorchAsync();
		}
		setWakeLockHeld(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview view is attached before the camera is opened below.
		FlashController.getInstance(this).attachPreview(findViewById(R.id.camerapreview));

		FlashController controller = FlashController.getInstance(this);
		if (!controller.isTorchOn()) {
			controller.openCameraAsync();
			// The torch is wanted but not lit yet: messageHandler lights it once queued.
			if (lightOn) {
				// Sending the message instead of calling directly lets messageHandler run after
				// the current UI work has finished.
				handler.sendEmptyMessage(0);
			}
		}
		resolveMode(3);
		// The listeners are attached last, after any open or light request has been queued.
		controller.setStateListener(torchCallback);
		controller.setReleaseListener(finishCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restores the saved settings on each start, including when the activity comes back from
		// the background.
		restorePreferences();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Pressing Home releases the torch; the activity also closes if the last request was to
		// turn the torch on.
		releaseTorchAsync();
		if (torchOn) {
			finish();
		}
	}

	private void releaseTorchAsync() {
		try {
			// The click plays at request time, before the background work runs.
			playToggleSound(soundMode);
			new TorchResetTask().execute();
		} catch (Exception exception) {
		}
	}

	private class TorchResetTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The torch is switched off before the camera is released, both off the UI thread.
			FlashController.getInstance(MainActivity.this).setTorchWithMode(false, FlashModeDetector.FlashMode.PLEASE_DETECT, 8, null);
			FlashController.getInstance(MainActivity.this).releaseCamera();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, so the switch-off cannot reach
			// this activity's listeners.
			FlashController.getInstance(MainActivity.this).setStateListener(null);
			FlashController.getInstance(MainActivity.this).setReleaseListener(null);
		}
	}
}
