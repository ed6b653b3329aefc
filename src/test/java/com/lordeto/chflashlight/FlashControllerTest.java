/*
 * Tests FlashController under Robolectric, with shadow classes that play the camera, the camera
 * service and root detection. Each test builds a controller through phone(), which sets the SDK
 * level, manufacturer and model and then clears the controller singleton, so the next getInstance
 * detects that device; the state listener appends every reported state to heard. Legacy tests
 * first list the torch flash mode in the shadow camera's parameters through legacyPhoneWithTorch.
 * They then read the controller's private camera, wake lock and mode fields by reflection. reset()
 * clears the busy flag and the preview singleton and registers camera 0 before every test.
 */
package com.lordeto.chflashlight;

import static com.lordeto.chflashlight.detect.FlashModeDetector.FlashMode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.LinearLayout;

import com.lordeto.chflashlight.camera.CameraPreview;
import com.lordeto.chflashlight.detect.FlashModeDetector.FlashMode;
import com.lordeto.chflashlight.device.RootChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Drives FlashController as the app calls it: on Android 6+ through CameraManager, on legacy
 * Android through the legacy Camera with each per-device strategy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashControllerTest.PhoneCamera.class)
public class FlashControllerTest {

    /** A device camera: pictures complete later, as on a phone, and the camera can be busy. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * When true, open() throws the same message a phone gives when another app holds the
         * camera; reset() puts it back to false before each test.
         */
        static boolean busy;
        /**
         * Keeps the jpeg callback of the last takePicture instead of running it, so a test decides
         * when the picture completes; reset() does not clear it, so the loop-picture test nulls it
         * after reading it and then checks that a new one arrives.
         */
        static Camera.PictureCallback pendingPicture;
        /**
         * Counts every autoFocus call across the whole run and is never reset, so tests compare
         * against a count read just before, not against an absolute number.
         */
        static int focusRequests;

        @Override
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Counting first and then delegating keeps ShadowCamera's own bookkeeping, which
            // hasRequestedAutoFocus and invokeAutoFocusCallback read later.
            focusRequests++;
            super.autoFocus(callback);
        }

        @Implementation
        protected static Camera open() {
            // Checked before delegating, so a busy camera fails on open just as the controller
            // would see it on a phone.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Opens camera 0, the id that reset() registers camera info for.
            return open(0);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Shutter and raw callbacks are dropped and nothing runs now; the picture only
            // finishes when a test calls the stored jpeg callback.
            pendingPicture = jpeg;
        }
    }

    /** A camera service whose camera another app holds. */
    @Implements(CameraManager.class)
    public static class BusyCameraManager {
        /**
         * Lists one camera, id "0", so the controller finds a camera and reaches setTorchMode.
         */
        @Implementation
        protected String[] getCameraIdList() {
            return new String[]{"0"};
        }

        @Implementation
        protected void setTorchMode(String cameraId, boolean enabled) throws CameraAccessException {
            // Every torch request fails with CAMERA_IN_USE, whichever state is asked for.
            throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
        }
    }

    /** A rooted phone. */
    @Implements(RootChecker.class)
    public static class RootedPhone {
        @Implementation
        protected static boolean isRooted() {
            // Makes every root check succeed, so tests can see whether a rooted phone changes the
            // chosen mode.
            return true;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so this list starts empty each time, but all
     * controllers built within one test share it.
     */
    private final List<Boolean> heard = new ArrayList<>();

    @Before
    public void reset() {
        PhoneCamera.busy = false;
        // Without this the CameraPreview singleton, with its ready flag, would carry over from an
        // earlier test.
        ReflectionHelpers.setStaticField(CameraPreview.class, "instance", null);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** A fresh controller on a phone of this make, listening to its state. */
    private FlashController phone(String manufacturer, String model, int sdk) {
        // Build fields are set before the singleton is cleared, so the controller built by
        // getInstance below sees this device: 35 takes the CameraManager path, 19 the legacy
        // Camera path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        ReflectionHelpers.setStaticField(FlashController.class, "instance", null);
        FlashController controller = FlashController.getInstance(app);
        controller.setStateListener(heard::add);
        return controller;
    }

    /** A legacy phone whose camera has the torch flash mode. */
    private FlashController legacyPhoneWithTorch(String manufacturer) {
        // Opens, edits and releases its own camera before the controller exists, so the
        // controller's later open finds "torch" among the supported flash modes.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "on", "auto", "torch");
        camera.setParameters(parameters);
        camera.release();
        return phone(manufacturer, "Model", 19);
    }

    private static Camera camera(FlashController controller) {
        return ReflectionHelpers.getField(controller, "camera");
    }

    private static String flash(Camera camera) {
        return camera.getParameters().getFlashMode();
    }

    /** Switches off on another thread, so that a hang fails instead of stopping the run. */
    private static boolean switchOff(FlashController controller, FlashMode mode) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> controller.setTorchWithMode(false, mode, 0, null)).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void api23TorchGoesThroughCameraManager() {
        FlashController controller = phone("Google", "Pixel", 35);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        // setTorch reports success, the shadow camera service holds the torch on for camera 0, and
        // the listener hears each change.
        assertTrue(controller.setTorch(true));
        assertTrue(shadowOf(manager).getTorchMode("0"));
        assertTrue(controller.isTorchOn());
        assertTrue(controller.setTorch(false));
        assertFalse(shadowOf(manager).getTorchMode("0"));
        assertEquals(List.of(true, false), heard);

        // heard staying at two entries shows that this mode call reports no new state on API 35.
        controller.setTorchWithMode(true, PLEASE_DETECT, 8, null);
        assertEquals(2, heard.size());
    }

    @Test
    public void api23WithoutCameraGivesNoLedError() {
        FlashController controller = phone("Google", "Pixel", 35);
        // No camera was added, so the camera list is empty and the controller gives the no-LED
        // message, not a busy one.
        assertFalse(controller.setTorch(true));
        assertEquals(app.getString(R.string.no_led_body), controller.getErrorMessage());
        assertFalse(controller.isTorchOn());
    }

    @Test
    @Config(shadows = BusyCameraManager.class)
    public void api23BusyCameraGivesBusyErrorAndListenerHearsIt() {
        FlashController controller = phone("Google", "Pixel", 35);
        // BusyCameraManager replaces the CameraManager shadow for this test only; the refusal
        // gives the busy text and the listener hears false.
        assertFalse(controller.setTorch(true));
        assertEquals("Your camera is busy, perhaps another App uses it", controller.getErrorMessage());
        assertEquals(List.of(false), heard);
    }

    @Test
    public void legacyStrategiesSwitchTheFlashAndReleaseWhereTheyShould() throws Exception {
        // mode, flash mode while lit, camera released after off
        Object[][] cases = {
                {NORMAL, "torch", false}, {NORMAL_RELEASE, "torch", true}, {SGH_T589, "torch", true},
                {AUTOFOCUS, "torch", false}, {AUTOFOCUS_RELEASE, "torch", true},
                {LOOP_AUTOFOCUS, "on", false}, {LOOP_AUTOFOCUS_CANCEL, "on", false},
                {INFINITY_FOCUS, "torch", true}, {NO_THREAD, "torch", true},
                {THREAD_TRICK, "on", true}, {HTC_OLD, "on", true},
        };
        // Each case gets a fresh controller. For example, LOOP_AUTOFOCUS lights with "on", keeps
        // the camera after off and so must show "off", while NORMAL_RELEASE lights with "torch"
        // and releases the camera.
        for (Object[] c : cases) {
            FlashMode mode = (FlashMode) c[0];
            FlashController controller = legacyPhoneWithTorch("Google");
            assertTrue(mode.name(), controller.setTorchWithMode(true, mode, 0, null));
            Camera camera = camera(controller);
            assertEquals(mode.name(), c[1], flash(camera));
            assertTrue(mode.name(), controller.isTorchOn());
            // Every strategy but NO_THREAD must leave the preview running while lit.
            assertTrue(shadowOf(camera).isPreviewing() || mode == NO_THREAD);

            // SGH_T589's null flash mode is refused by this platform's Parameters: the failed off
            // still releases the camera.
            assertEquals(mode.name(), mode != SGH_T589, switchOff(controller, mode));
            assertFalse(mode.name(), controller.isTorchOn());
            // The wake lock that is held while lit must be let go after every off, including
            // SGH_T589's failed one.
            assertFalse(mode.name(), ReflectionHelpers.<PowerManager.WakeLock>getField(controller, "wakeLock").isHeld());
            assertEquals(mode.name(), c[2], shadowOf(camera).isReleased());
            // Only a kept camera has its parameters read; a released one is not queried.
            if (!(Boolean) c[2]) {
                assertEquals(mode.name(), "off", flash(camera));
            }
        }
    }

    @Test
    public void focusStrategiesUseAutofocus() {
        FlashController controller = legacyPhoneWithTorch("Google");
        controller.setTorchWithMode(true, INFINITY_FOCUS, 0, null);
        // INFINITY_FOCUS sets the focus mode to infinity and still asks for autofocus once.
        assertEquals("infinity", camera(controller).getParameters().getFocusMode());
        assertTrue(shadowOf(camera(controller)).hasRequestedAutoFocus());

        controller = legacyPhoneWithTorch("Google");
        controller.setTorchWithMode(true, LOOP_AUTOFOCUS_CANCEL, 0, null);
        Camera camera = camera(controller);
        // The count is read first because focusRequests grows across tests.
        int requests = PhoneCamera.focusRequests;
        // Completing one autofocus must make the controller ask again at once while the torch is
        // lit.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals("re-armed while lit", requests + 1, PhoneCamera.focusRequests);
        // In the case table LOOP_AUTOFOCUS_CANCEL with flag 0 keeps the camera; flag 2 makes the
        // same off release it.
        controller.setTorchWithMode(false, LOOP_AUTOFOCUS_CANCEL, 2, null);
        assertTrue("flag 2 releases after off", shadowOf(camera).isReleased());
    }

    @Test
    public void threadTrickStopsItsLoopOnOffAndStartsANewOneOnOn() throws Exception {
        FlashController controller = legacyPhoneWithTorch("Google");
        controller.setTorchWithMode(true, THREAD_TRICK, 0, null);
        // THREAD_TRICK keeps its loop thread in a static field of the nested AutoFocusLoop class,
        // reached here by its binary name.
        Thread first = ReflectionHelpers.getStaticField(
                Class.forName(FlashController.class.getName() + "$AutoFocusLoop"), "instance");
        assertTrue(first.isAlive());

        assertTrue(switchOff(controller, THREAD_TRICK));
        // Off must end the loop thread, not just stop using it.
        assertFalse(first.isAlive());

        // A second on must start a new live thread and light the flash with "on" again.
        assertTrue(controller.setTorchWithMode(true, THREAD_TRICK, 0, null));
        Thread second = ReflectionHelpers.getStaticField(
                Class.forName(FlashController.class.getName() + "$AutoFocusLoop"), "instance");
        assertTrue(second.isAlive());
        assertEquals("on", flash(camera(controller)));
        assertTrue(switchOff(controller, THREAD_TRICK));
    }

    @Test
    public void loopPictureRetakesWhileLitAndReleasesOnceOff() throws Exception {
        FlashController controller = legacyPhoneWithTorch("Google");
        assertTrue(controller.setTorchWithMode(true, LOOP_PICTURE, 0, null));
        Camera camera = camera(controller);
        assertEquals("on", flash(camera));
        assertTrue(controller.isTorchOn());

        Camera.PictureCallback taken = PhoneCamera.pendingPicture;
        PhoneCamera.pendingPicture = null;
        // Finishing the stored picture with empty data must make the controller take the next
        // picture while the torch is on.
        taken.onPictureTaken(new byte[0], camera);
        assertTrue("next picture", PhoneCamera.pendingPicture != null);

        assertTrue(switchOff(controller, LOOP_PICTURE));
        // Off ends the loop and releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void previewStrategyLightsOnceTheSurfaceIsReady() throws Exception {
        for (FlashMode mode : new FlashMode[]{PREVIEW, PREVIEW_RELEASE}) {
            FlashController controller = legacyPhoneWithTorch("Google");
            controller.attachPreview(new LinearLayout(app));
            CameraPreview preview = CameraPreview.getInstance(app);
            // Forcing the surface to be not ready makes the torch wait, so the steps below see the
            // flash lit only after surfaceCreated.
            ReflectionHelpers.setField(preview, "ready", false);

            assertTrue(controller.setTorchWithMode(true, mode, 0, null));
            Camera camera = camera(controller);
            assertFalse("torch".equals(flash(camera)));
            // The controller already counts as on while the flash waits for the surface.
            assertTrue(controller.isTorchOn());
            preview.surfaceCreated(preview.getHolder());
            assertEquals("torch", flash(camera));

            assertTrue(switchOff(controller, mode));
            assertEquals("off", flash(camera));
            // PREVIEW_RELEASE releases the camera after off; PREVIEW keeps it with flash "off".
            assertEquals(mode == PREVIEW_RELEASE, shadowOf(camera).isReleased());
        }
    }

    @Test
    public void legacyErrorsForBusyMissingAndLedlessCameras() {
        PhoneCamera.busy = true;
        FlashController controller = phone("Google", "Pixel", 19);
        assertFalse(controller.setTorch(true));
        assertEquals("Your camera is busy, perhaps another App uses it", controller.getErrorMessage());

        // With no camera info left, the legacy path reports that the device has no camera.
        ShadowCamera.clearCameraInfo();
        controller = phone("Google", "Pixel", 19);
        assertFalse(controller.setTorch(true));
        assertEquals("Your device has no camera", controller.getErrorMessage());

        PhoneCamera.busy = false;
        // This Sony model gets the no-LED message, not the no-camera one, though camera info is
        // still cleared from the step above.
        controller = phone("Sony", "SGP612", 19);
        assertFalse(controller.setTorch(true));
        assertEquals(app.getString(R.string.no_led_body), controller.getErrorMessage());

        controller = phone("Motorola", "Milestone", 19);
        // MotorolaTorch finds no hardware service here, and the controller turns that failure into
        // the no-LED message.
        assertFalse("no hardware service here", controller.setTorchWithMode(true, MOTOROLA, 0, null));
        assertEquals(app.getString(R.string.no_led_body), controller.getErrorMessage());
    }

    @Test
    public void detectedModeFollowsTorchSupport() {
        FlashController controller = phone("Google", "Pixel", 19);
        controller.setTorch(true);
        // Without "torch" in the supported flash modes, detection on this Google phone picks
        // AUTOFOCUS_RELEASE; with it, NORMAL; an FIH phone with torch gets PREVIEW.
        assertEquals("no torch flash mode", AUTOFOCUS_RELEASE, ReflectionHelpers.getField(controller, "flashMode"));

        controller = legacyPhoneWithTorch("Google");
        controller.setTorch(true);
        assertEquals(NORMAL, ReflectionHelpers.getField(controller, "flashMode"));

        controller = legacyPhoneWithTorch("FIH");
        controller.setTorch(true);
        assertEquals(PREVIEW, ReflectionHelpers.getField(controller, "flashMode"));
    }

    @Test
    public void rootedStrategyWritesTheLedBrightness() throws Exception {
        // ROOTED writes to a brightness file in the given directory, so a temporary directory
        // holding an empty brightness file lets the test read back each write.
        File led = Files.createTempDirectory("led").toFile();
        File brightness = new File(led, "brightness");
        Files.write(brightness.toPath(), new byte[0]);
        FlashController controller = legacyPhoneWithTorch("Google");

        assertTrue(controller.setTorchWithMode(true, ROOTED, 0, led.getPath()));
        assertEquals("255\n", new String(Files.readAllBytes(brightness.toPath())));
        // Off is passed a null path yet writes "0\n" to the same file, so the controller keeps the
        // path from the on call.
        assertTrue(controller.setTorchWithMode(false, ROOTED, 0, null));
        assertEquals("0\n", new String(Files.readAllBytes(brightness.toPath())));
    }

    /**
     * RootChecker sits in the app's package, which must be instrumented before Robolectric can
     * shadow it.
     */
    @Test
    @Config(shadows = RootedPhone.class, instrumentedPackages = "com.lordeto.chflashlight.device")
    public void rootedPhoneKeepsDetectedAndPassedModes() {
        FlashController controller = legacyPhoneWithTorch("Asus");
        // Even on a rooted phone the detected NORMAL mode is kept and the camera flash is lit with
        // "torch".
        assertTrue(controller.setTorch(true));
        assertEquals(NORMAL, ReflectionHelpers.getField(controller, "flashMode"));
        assertEquals("torch", flash(camera(controller)));

        controller = legacyPhoneWithTorch("Asus");
        assertTrue(controller.setTorchWithMode(true, AUTOFOCUS, 0, null));
        assertEquals(AUTOFOCUS, ReflectionHelpers.getField(controller, "flashMode"));
        assertEquals("torch", flash(camera(controller)));
    }

    @Test
    public void htcScreenOffServiceRunsWhileLitAndCyclesTheTorch() {
        // On an HTC phone turning on must start the screen-lock listener service.
        FlashController controller = legacyPhoneWithTorch("HTC");
        assertTrue(controller.setTorch(true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenLockEventHTCListenerService.class.getName(), started.getComponent().getClassName());

        // Creating the service registers its screen-off receiver; idling the main looper delivers
        // the broadcast, after which the listener hears off then on and the torch ends lit.
        Robolectric.buildService(ScreenLockEventHTCListenerService.class).create();
        heard.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), heard);
        assertTrue(controller.isTorchOn());

        // Off must stop the service and start no other.
        controller.setTorch(false);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ScreenLockEventHTCListenerService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
