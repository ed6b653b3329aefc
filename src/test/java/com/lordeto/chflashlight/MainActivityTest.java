/*
 * Tests MainActivity under Robolectric through its menu items, touch swipes and lifecycle calls.
 * Before each test freshProcess() resets the controller and preview singletons and the activity's
 * static flags to their defaults, as a new process would have them. It also runs AsyncTasks inline
 * and records every media source that a MediaPlayer is given. Results are read from the shadow
 * CameraManager's torch state, window flags and brightness, icon and background resources, saved
 * preferences and the static flags. A torch exists only after addCamera registers camera "0";
 * otherwise turning on fails.
 */
package com.lordeto.chflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordeto.chflashlight.camera.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    /**
     * The activity's settings file, named after the package; freshProcess does not clear it, so
     * saved settings outlive a simulated restart.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    /** Each toggle sound that playToggleSound creates. */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(FlashController.class, "instance", null);
        ReflectionHelpers.setStaticField(CameraPreview.class, "instance", null);
        // Defaults: sound mode 1, swipe count 0, swipe mode off, and the light, volume and
        // front-flash flags on.
        ReflectionHelpers.setStaticField(MainActivity.class, "soundMode", 1);
        ReflectionHelpers.setStaticField(MainActivity.class, "swipeCount", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "swipeModeOn", false);
        for (String flag : new String[]{"lightOn", "volumeOn", "frontFlashOn"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, flag, true);
        }
        // AsyncTasks run at once on the calling thread, so their results are visible without
        // idling a looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each source is recorded as it is set; MediaInfo(100, 0) gives a 100 ms length and no
        // preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private void addCamera() {
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private boolean torchLit() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    private static void select(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        // Idling the main looper runs the work the item handler posts before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WindowManager.LayoutParams window(MainActivity activity) {
        return activity.getWindow().getAttributes();
    }

    private static boolean fullscreen(MainActivity activity) {
        return (window(activity).flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        // Gives the resource a drawable was inflated from, or 0 for no drawable.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static Object staticFlag(String name) {
        return ReflectionHelpers.getStaticField(MainActivity.class, name);
    }

    /** The camera once the opener thread is done (Robolectric's SystemClock.sleep does not wait). */
    private static Camera openedCamera(FlashController flash) throws InterruptedException {
        // The camera opens on its own thread; this polls up to 500 times at 10 ms, about 5
        // seconds, until the controller clears cameraOpener.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(flash, "cameraOpener") != null; i++) {
            Thread.sleep(10);
        }
        return ReflectionHelpers.getField(flash, "camera");
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up at y 100, 20 ms apart; for example 500 to 300 is a 200 px move to the
        // left.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void lightItemSwitchesEverythingOffAndCloses() {
        addCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With lightOn at its default true, setup lights the torch at once.
        assertTrue(torchLit());

        // Selecting the light item while lit turns the torch off, leaves fullscreen and finishes
        // the activity.
        select(activity, R.id.action_light);

        assertFalse(torchLit());
        assertFalse(fullscreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lightItemSwitchesTorchOnWhenOffAndToastsControllerError() {
        ReflectionHelpers.setStaticField(MainActivity.class, "lightOn", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        select(activity, R.id.action_light);
        // No camera, so the controller's no-LED text is shown as a toast, while the flag still
        // flips to true.
        assertEquals(app.getString(R.string.no_led_body), ShadowToast.getTextOfLatestToast());
        assertEquals(true, staticFlag("lightOn"));

        addCamera();
        select(activity, R.id.action_screen);
        // The failed attempt set lightOn to true, so it is forced false again before trying once
        // more with a camera.
        ReflectionHelpers.setStaticField(MainActivity.class, "lightOn", false);
        select(activity, R.id.action_light);
        assertTrue(torchLit());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenItemTogglesScreenLightAndSavesIt() {
        addCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        float before = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        View root = activity.findViewById(R.id.activity_main);
        // Screen light starts at full brightness 1.0, fullscreen, with the wake lock held.
        assertEquals(1.0f, window(activity).screenBrightness, 0f);
        assertTrue(fullscreen(activity));
        assertTrue("screen kept on", ReflectionHelpers.<PowerManager.WakeLock>getField(activity, "wakeLock").isHeld());

        select(activity, R.id.action_screen);
        // Turning screen light off restores BRIGHTNESS_OVERRIDE_NONE, leaves fullscreen, shows the
        // metal background and saves IsFrontOn false; the next toggle undoes each of these.
        assertEquals(before, window(activity).screenBrightness, 0f);
        assertFalse(fullscreen(activity));
        assertEquals(R.drawable.metalbackground, resId(root.getBackground()));
        assertEquals(R.drawable.ic_phone_android_white_48dp, resId(activity.screenItem.getIcon()));
        assertFalse(prefs.getBoolean("IsFrontOn", true));

        select(activity, R.id.action_screen);
        assertEquals(1.0f, window(activity).screenBrightness, 0f);
        assertTrue(fullscreen(activity));
        assertNull(root.getBackground());
        assertEquals(R.drawable.ic_phonelink_erase_white_48dp, resId(activity.screenItem.getIcon()));
        assertTrue(prefs.getBoolean("IsFrontOn", false));
    }

    @Test
    public void soundItemTogglesSoundAndOnlyNormalRingerModePlaysIt() {
        addCamera();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlashController controller = FlashController.getInstance(activity);

        // Clears sources played during startup, so only sounds from the steps below are counted.
        sounds.clear();
        // The volume item flips soundMode from 1 to 0, so turnOffAndExit plays nothing.
        select(activity, R.id.action_vol);
        assertEquals(0, staticFlag("soundMode"));
        assertEquals(R.drawable.ic_volume_up_white_48dp, resId(activity.volumeItem.getIcon()));
        assertFalse(prefs.getBoolean("IsVolumeOn", true));
        activity.turnOffAndExit();
        assertTrue(sounds.isEmpty());

        select(activity, R.id.action_vol);
        assertEquals(1, staticFlag("soundMode"));
        assertEquals(R.drawable.ic_volume_off_white_48dp, resId(activity.volumeItem.getIcon()));
        assertTrue(prefs.getBoolean("IsVolumeOn", false));
        // With soundMode 1 a silent ringer still plays nothing; only the normal ringer adds
        // exactly one sound.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.turnOffAndExit();
        assertTrue(sounds.isEmpty());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.turnOffAndExit();
        assertEquals(1, sounds.size());
    }

    @Test
    public void settingsComeBackOnNextStart() {
        addCamera();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        select(first.get(), R.id.action_vol);
        select(first.get(), R.id.action_screen);
        first.pause().stop().destroy();

        // freshProcess resets the statics but not the preferences, so the second activity's values
        // come from what the first one saved.
        freshProcess();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(false, staticFlag("volumeOn"));
        assertEquals(0, staticFlag("soundMode"));
        assertEquals(false, staticFlag("frontFlashOn"));
        // The light was never toggled, so it stays at its default.
        assertEquals(true, staticFlag("lightOn"));
        // the saved settings, not the defaults, decide the first screen
        assertFalse(fullscreen(second));
        assertEquals(R.drawable.ic_phone_android_white_48dp, resId(second.screenItem.getIcon()));
        assertEquals(R.drawable.ic_volume_up_white_48dp, resId(second.volumeItem.getIcon()));
    }

    @Test
    public void sevenSwipesEnterSwipeModeAndSwipingBackLeavesIt() {
        addCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(R.id.activity_main);
        // Six swipes alternating left and right, starting leftward, stay below the count that
        // switches swipe mode on, so the torch stays lit.
        for (int i = 0; i < 6; i++) {
            swipe(root, i % 2 == 0 ? 500 : 300, i % 2 == 0 ? 300 : 500);
        }
        assertEquals(false, staticFlag("swipeModeOn"));
        assertTrue(torchLit());

        // The seventh swipe enters swipe mode, which turns the torch off and leaves fullscreen.
        swipe(root, 500, 300);
        assertEquals(true, staticFlag("swipeModeOn"));
        assertFalse(torchLit());
        assertFalse(fullscreen(activity));

        // Seven alternating swipes starting rightward leave swipe mode and reset the count to 0.
        for (int i = 0; i < 7; i++) {
            swipe(root, i % 2 == 0 ? 300 : 500, i % 2 == 0 ? 500 : 300);
        }
        assertEquals(0, staticFlag("swipeCount"));
        assertEquals(false, staticFlag("swipeModeOn"));
    }

    @Test
    public void backAndLeavingSwitchTorchOffAndFinish() {
        addCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertFalse(torchLit());
        assertTrue(activity.isFinishing());

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(torchLit());
        // userLeaving delivers the leave hint, which must turn the torch off and finish just as
        // back does.
        second.userLeaving();
        assertFalse(torchLit());
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void pauseReleasesIdleCameraAndResumeReattaches() throws Exception {
        // SDK 19 takes the legacy Camera path, and lightOn false keeps the camera idle at startup.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        ReflectionHelpers.setStaticField(MainActivity.class, "lightOn", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FlashController flash = FlashController.getInstance(controller.get());
        // The camera opens at startup even with the light off, on the opener thread.
        Camera camera = openedCamera(flash);
        assertNotNull(camera);

        // Pausing releases the idle camera and drops the state listener.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(flash, "stateListener"));

        controller.resume();
        ViewGroup previewArea = controller.get().findViewById(R.id.camerapreview);
        // Resuming puts the preview back under the camerapreview area, reopens the camera and
        // restores both listeners.
        assertSame(previewArea, CameraPreview.getInstance(app).getParent());
        assertNotNull(openedCamera(flash));
        assertNotNull(ReflectionHelpers.getField(flash, "stateListener"));
        assertNotNull(ReflectionHelpers.getField(flash, "releaseListener"));
    }

    @Test
    public void queuedTorchOnLightsTorchAndFallsBackToScreenLight() {
        ReflectionHelpers.setStaticField(MainActivity.class, "frontFlashOn", false);
        // No camera and front flash off: the first failed turn-on only saves
        // mLightOnHander_Happened and shows no screen light.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first failure only records itself.
        assertTrue(prefs.getBoolean("mLightOnHander_Happened", false));
        assertFalse(fullscreen(controller.get()));

        // After that flag is saved, a restart that fails again falls back to the full-brightness
        // fullscreen screen light.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fullscreen(controller.get()));
        assertEquals(1.0f, window(controller.get()).screenBrightness, 0f);

        // Once a camera exists, the next pause and resume light the torch.
        addCamera();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torchLit());
    }

    @Test
    public void ratePromptShowsAfterDaysAndLaunches() {
        addCamera();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch shows no rating prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A first launch set 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms back makes the next start
        // show the prompt.
        app.getSharedPreferences("rate_prompt", 0).edit()
                .putLong("first_launch", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title), shadowOf(dialog).getTitle());
        assertEquals(String.format(app.getString(R.string.rate_message), app.getString(R.string.app_name)),
                shadowOf(dialog).getMessage());

        // The positive button opens the market details page for this package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adReloadFrequencyFollowsConnectionType() {
        addCamera();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row is connection type, mobile subtype and expected banner reload interval: Wi-Fi
        // gives 30, LTE 180 and UMTS 240.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 30},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 180},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 240},
        };
        for (int[] c : cases) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Object banner = activity.findViewById(R.id.adview);
            assertEquals(c[2], (int) ReflectionHelpers.getField(banner, "autoReloadFrequency"));
        }
    }
}
