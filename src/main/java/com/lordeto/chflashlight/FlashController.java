/*
 * Switches the camera flash LED on and off as a torch, choosing a device-specific strategy. From
 * API 23 up it calls CameraManager.setTorchMode on the first camera id. Older releases open a
 * legacy Camera on a background thread, probe its flash modes and resolve a FlashMode once,
 * caching it in flashMode. They then run that mode's steps: parameter changes, preview starts,
 * autofocus or picture loops, LED path writes or a vendor torch object. One shared instance holds
 * the camera, torch state, wake lock and listeners; preview-based modes need attachPreview to have
 * supplied a parent view.
 */
package com.lordeto.chflashlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.lordeto.chflashlight.detect.FlashModeDetector;
import com.lordeto.chflashlight.device.DeviceInfo;
import com.lordeto.chflashlight.device.RootChecker;
import com.lordeto.chflashlight.camera.CameraPreview;
import com.lordeto.chflashlight.camera.LedController;
import com.lordeto.chflashlight.hardware.MotorolaTorch;

import java.util.Arrays;
import java.util.List;

public class FlashController {

    /**
     * Outcome of flash probing: TORCH_NO_FLASH_MODES when the legacy camera reports no flash
     * modes, TORCH_NOT_SUPPORTED when it lists modes without torch or when probing throws,
     * TORCH_SUPPORTED otherwise.
     */
    public enum TorchSupport {
        TORCH_SUPPORTED,
        TORCH_NOT_SUPPORTED,
        TORCH_NO_FLASH_MODES;
    }

    /**
     * Called at the end of each switch unless torchFlags has bit 8 set; it receives the resulting
     * torchOn value, which is false after a failed API 23 switch.
     */
    public interface StateListener {
        void onTorchChanged(boolean torchOn);
    }

    /**
     * Notified by ReleaseHandler only after it has turned the torch off and released the camera.
     */
    public interface ReleaseListener {
        void onReleaseRequested();
    }

    /**
     * Created lazily by getInstance; each getInstance call overwrites its context with the
     * caller's.
     */
    private static FlashController instance;
    private Context context;
    /**
     * Legacy camera, opened by CameraOpener or, in NO_THREAD mode, on the calling thread;
     * releaseCamera sets it back to null.
     */
    private Camera camera;
    /**
     * Last applied state; preview modes set it early, before the preview is ready, so
     * TorchOnCallback knows to light the flash later.
     */
    private boolean torchOn;
    /**
     * Cached after the first probe; detectFlashModes returns it without touching the camera again
     * once set.
     */
    private TorchSupport torchSupport = null;
    /**
     * Resolved at most once for PLEASE_DETECT calls while null; any explicit mode passed to
     * applyTorch overwrites it.
     */
    private FlashModeDetector.FlashMode flashMode = null;
    /**
     * Cleared at the start of each applyTorch call; a non-null value makes the switch report
     * failure.
     */
    private String errorMessage;
    /**
     * Computed once; -1 on releases without getNumberOfCameras, so neither the "busy" nor the "no
     * camera" branch can fire.
     */
    private Integer cameraCount = null;
    // Optional. If not set, no preview view (And in some cases torch) will be used
    private ViewGroup previewParent;
    /**
     * LED path last turned on in ROOTED mode, reused to turn it off when the caller passes no
     * path.
     */
    private String flashSource;
    private StateListener stateListener;
    private ReleaseListener releaseListener;
    /**
     * Stays null if no PowerManager is available, which turns setWakeLockHeld into a no-op.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Non-null only while the opening thread runs; detectFlashModes polls it to know when opening
     * has finished.
     */
    private CameraOpener cameraOpener;
    /**
     * Callbacks are created once and reused, so each autofocus or picture loop keeps passing the
     * same object; these first two do nothing when focus completes.
     */
    private NoopFocusCallback focusCallback = new NoopFocusCallback();
    private EmptyFocusCallback loopFocusCallback = new EmptyFocusCallback();
    private LoopFocusCallback loopCancelCallback = new LoopFocusCallback();
    private TorchOnCallback torchOnCallback = new TorchOnCallback();
    private FlashOffCallback torchOffCallback = new FlashOffCallback();
    private PictureRestartCallback pictureCallback = new PictureRestartCallback();

    /**
     * Creates the wake lock from the passed context; the context field itself is filled in by
     * getInstance right afterwards.
     */
    public FlashController(Context context) {
        new ReleaseHandler();

        createWakeLock(context);
    }

    /**
     * Double-checked creation under the class lock; because the context is replaced on every call,
     * services, strings and the preview use the latest caller's context.
     */
    public static FlashController getInstance(Context context) {
        if (instance == null) {
            synchronized (FlashController.class) {
                if (instance == null) {
                    instance = new FlashController(context);
                }
            }
        }

        instance.context = context;
        return instance;
    }

    /**
     * Throws when the camera reports no flash modes and torchFlags bit 1 is set, e.g. torchSupport
     * TORCH_NO_FLASH_MODES with torchFlags 1; applyTorch catches this as a failed switch.
     * Otherwise it may pick ROOTED, else adjusts the detector's answer.
     */
    private FlashModeDetector.FlashMode resolveFlashMode(int torchFlags, TorchSupport torchSupport) throws Exception {
        if (torchSupport == TorchSupport.TORCH_NO_FLASH_MODES
                && (torchFlags & 1) != 0)
        {
            throw new Exception();
        }

        // For some rooted phones
        if (RootChecker.isRooted() && !hasFlashBrand()) {
            // Rooted devices of the brands in hasFlashBrand skip this probe. Others get ROOTED
            // only when one LED path is exactly the flashlight LED's path.
            LedController ledController = new LedController();
            List<String> ledlist = Arrays.asList(ledController.getLedPaths());
            boolean rooted = false;
            for (String led : ledlist) {
                // Exact string match; any other LED path leaves the probe negative and detection
                // continues below.
                if (LedController.getFlashlightPath().equals(led)) {
                    rooted = true;
                    break;
                }
            }

            if (rooted) {
                return FlashModeDetector.FlashMode.ROOTED;
            }
        }

        FlashModeDetector.FlashMode flashMode = FlashModeDetector.detectFlashMode();
        // A NORMAL device whose camera lists no torch mode falls back to autofocus-driven flash
        // that releases the camera when turned off; FIH_CHOICE picks between the vendor torch and
        // the preview trick on the same probe result; other detected modes are returned unchanged.
        if (flashMode == FlashModeDetector.FlashMode.NORMAL && torchSupport == TorchSupport.TORCH_NOT_SUPPORTED) {
            flashMode = FlashModeDetector.FlashMode.AUTOFOCUS_RELEASE;
        } else if (flashMode == FlashModeDetector.FlashMode.FIH_CHOICE) {
            if (torchSupport == TorchSupport.TORCH_NOT_SUPPORTED) {
                flashMode = FlashModeDetector.FlashMode.MOTOROLA;
            } else {
                flashMode = FlashModeDetector.FlashMode.PREVIEW;
            }
        }

        return flashMode;
    }

    /**
     * The partial wake lock keeps the CPU running while the torch is on, so loop-based modes keep
     * going with the screen off.
     */
    private void createWakeLock(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LedTorch.WakeLock.Partial");
            wakeLock.setReferenceCounted(false);    // Prevent any chance for multiple acquires
        }
    }

    /**
     * Acquires with no timeout; since the lock is not reference-counted, one release undoes any
     * number of earlier acquires.
     */
    private void setWakeLockHeld(boolean held) {
        if (wakeLock == null) {
            return;
        }

        if (held) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }

    /**
     * Compares the manufacturer string, ignoring case, against a fixed list; a null manufacturer
     * gives false. resolveFlashMode uses it to skip the rooted LED probe.
     */
    public static boolean hasFlashBrand() {
        String brand = DeviceInfo.getManufacturer();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("Motorola") ||
                brand.equalsIgnoreCase("HTC") ||
                brand.equalsIgnoreCase("Sony") ||
                brand.equalsIgnoreCase("sony ericsson") ||
                brand.equalsIgnoreCase("sharp") ||
                brand.equalsIgnoreCase("Samsung") ||
                brand.equalsIgnoreCase("LGE") ||
                brand.equalsIgnoreCase("Asus") ||
                brand.equalsIgnoreCase("Amazon");
    }

    /**
     * Runs only when the lower-cased manufacturer contains the checked substring; starts the
     * listener service while the torch is on and stops it when off. The API 23 path never calls
     * it.
     */
    @SuppressLint("DefaultLocale")
    private void updateScreenLockService() {
        // Only HTC devices use the screen lock listener service
        if (!DeviceInfo.getManufacturer().toLowerCase().contains("htc")) {
            return;
        }

        if (torchOn) {
            context.startService(new Intent(context, ScreenLockEventHTCListenerService.class));
        } else {
            context.stopService(new Intent(context, ScreenLockEventHTCListenerService.class));
        }
    }

    /**
     * Detaches the singleton preview from its current parent, so it can be added to a new parent
     * without the view already having one; errors while removing are only printed.
     */
    private void removePreviewView() {
        CameraPreview preview = CameraPreview.getInstance(context);
        if (preview == null) {
            return;
        }

        try {
            ViewGroup parent = (ViewGroup) preview.getParent();
            if (parent != null) {
                parent.removeView(preview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before API 23, starts an asynchronous open if no camera exists and polls every 10 ms, up to
     * 500 times (about 5 s), until the opener thread clears cameraOpener. A cached result is
     * returned before reading parameters. Any exception, including reading parameters when the
     * open failed, caches TORCH_NOT_SUPPORTED.
     */
    private TorchSupport detectFlashModes() {
        try {
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
                return detectFlashModesApi23();
            }

            if (camera == null) {
                openCameraAsync();

                for (int i = 0; i < 500; ++i) {
                    if (cameraOpener == null) {
                        break;
                    }
                    Thread.sleep(10);
                }
            }

            if (torchSupport != null) {
                return torchSupport;
            }

            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || flashModes.size() == 0) {
                torchSupport = TorchSupport.TORCH_NO_FLASH_MODES;
                return torchSupport;
            }

            boolean torchSupported = false;
            // The scan does not stop early; the result is just whether the torch constant appears
            // anywhere in the list.
            for (String mode : flashModes) {
                if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    torchSupported = true;
                }
            }

            torchSupport = torchSupported ? TorchSupport.TORCH_SUPPORTED : TorchSupport.TORCH_NOT_SUPPORTED;
        } catch (Exception e) {
            torchSupport = TorchSupport.TORCH_NOT_SUPPORTED;
        }

        return torchSupport;
    }

    /**
     * Reads only the first camera id and its FLASH_INFO_AVAILABLE flag, so this path never yields
     * TORCH_NO_FLASH_MODES; exceptions propagate to detectFlashModes, which caches
     * TORCH_NOT_SUPPORTED.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private TorchSupport detectFlashModesApi23() throws CameraAccessException {
        CameraManager manager = (CameraManager) MultiFlashApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        String cameraId = manager.getCameraIdList()[0];
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        torchSupport = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ? TorchSupport.TORCH_SUPPORTED : TorchSupport.TORCH_NOT_SUPPORTED;
        return torchSupport;
    }

    /** Returns current error, if any */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Set the view that hosts the camera preview for preview tricks */
    public void attachPreview(ViewGroup parent) {
        // Remembered so later preview-mode switches can reattach the preview to this parent.
        previewParent = parent;
        CameraPreview preview = CameraPreview.getInstance(context);

        removePreviewView();
        parent.addView(preview);

        // If a preview mode is already on, the torch is re-applied with flag 4, which tells
        // applyTorch not to call attachPreview again and so avoids re-entering this method.
        if ((flashMode == FlashModeDetector.FlashMode.PREVIEW
                || flashMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) && torchOn)
        {
            setTorchWithMode(torchOn, flashMode, 4, null);
        }
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setReleaseListener(ReleaseListener listener) {
        releaseListener = listener;
    }

    /**
     * Changes torch state
     *
     * @return success
     */
    public boolean setTorch(boolean on) {
        // Flags 0: the mode is detected once and cached, the screen-lock service is updated and
        // the state listener is notified.
        return setTorchWithMode(on, FlashModeDetector.FlashMode.PLEASE_DETECT, 0, null);
    }

    /**
     * This method actually switches the torch
     *
     * @return success
     */
    public boolean setTorchWithMode(boolean on, FlashModeDetector.FlashMode passedFlashMode, int torchFlags, String flashPath) {
        // Always asks applyTorch to update the screen-lock service.
        return applyTorch(on, passedFlashMode, torchFlags, flashPath, true);
    }

    /**
     * This method actually switches the torch
     *
     * @return success
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean applyTorch(boolean on, FlashModeDetector.FlashMode passedFlashMode, int torchFlags, String flashPath, boolean updateService) {
        // Before API 23 it probes support, counts cameras once, handles a missing camera, resolves
        // the mode, runs that mode's steps, then updates torchOn, the wake lock, the service and
        // the listener. Any exception clears torchOn, drops the wake lock, sets a default message
        // and returns false.
        errorMessage = null;
        FlashModeDetector.FlashMode currentMode = null;
        try {
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
                return applyTorchApi23(on, passedFlashMode, torchFlags, flashPath, updateService);
            }

            // May block up to about 5 s while the camera opens, and is what triggers that open.
            TorchSupport torchSupport = detectFlashModes();
            if (cameraCount == null) {
                cameraCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ?
                        Camera.getNumberOfCameras() : -1;
            }

            // A camera still missing here means the open failed or timed out. With cameras
            // present, e.g. cameraCount 1 and the detector answering NORMAL, this ends with the
            // "busy" message and a false result; only a detector answer of NO_PHYSICAL_LED lets
            // the call continue without a camera.
            if (camera == null) {
                if (cameraCount > 0) {
                    FlashModeDetector.FlashMode mode = FlashModeDetector.detectFlashMode();
                    if (mode == FlashModeDetector.FlashMode.NO_PHYSICAL_LED) {
                        passedFlashMode = FlashModeDetector.FlashMode.NO_PHYSICAL_LED;
                    } else {
                        errorMessage = "Your camera is busy, perhaps another App uses it";
                        throw new Exception();
                    }
                }

                if (cameraCount == 0) {
                    FlashModeDetector.FlashMode mode = FlashModeDetector.detectFlashMode();
                    if (mode == FlashModeDetector.FlashMode.NO_PHYSICAL_LED) {
                        passedFlashMode = FlashModeDetector.FlashMode.NO_PHYSICAL_LED;
                    } else {
                        errorMessage = "Your device has no camera";
                        throw new Exception();
                    }
                }
            }

            // A device with no physical LED may have no camera here.
            Camera.Parameters parameters = camera != null ? camera.getParameters() : null;

            // For some rooted phones: detection picks ROOTED where it finds the flashlight LED, and
            // an explicit mode stays as passed.
            if (passedFlashMode == FlashModeDetector.FlashMode.PLEASE_DETECT && flashMode == null && RootChecker.isRooted()) {
                passedFlashMode = resolveFlashMode(torchFlags, torchSupport);
                // A caller-supplied path is replaced here; since passedFlashMode is no longer
                // PLEASE_DETECT, the branch below stores the resolved mode into flashMode.
                flashPath = LedController.getFlashlightPath();
            }

            // Try to detect flash mode
            if (passedFlashMode == FlashModeDetector.FlashMode.PLEASE_DETECT) {
                if (flashMode == null) {
                    flashMode = resolveFlashMode(torchFlags, torchSupport);
                }
            } else {
                flashMode = passedFlashMode;
            }

            // Kept separately so the catch blocks know whether a PREVIEW_RELEASE camera must be
            // released; it stays null if the failure came before a mode was chosen.
            currentMode = flashMode;
            switch (flashMode) {
                case NORMAL:
                case NORMAL_RELEASE:
                case SGH_T589:
                {
                    if (!on) {
                        // SGH_T589 is turned off by clearing the flash mode rather than by setting
                        // FLASH_MODE_OFF.
                        if (currentMode == FlashModeDetector.FlashMode.SGH_T589) {
                            parameters.setFlashMode(null);
                        } else {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                        camera.setParameters(parameters);

                        if (currentMode == FlashModeDetector.FlashMode.NORMAL_RELEASE
                                || currentMode == FlashModeDetector.FlashMode.SGH_T589) {
                            releaseCamera();
                        }
                        break;
                    }

                    // Turning on starts the preview before the torch parameters are applied; the
                    // camera is kept open.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.startPreview();
                    camera.setParameters(parameters);
                    break;
                }
                case PREVIEW:
                case PREVIEW_RELEASE:
                {
                    // Without a preview parent nothing is switched, yet the call still reports
                    // success and records the new torchOn.
                    if (previewParent == null) {
                        break;
                    }

                    // Flag 4 marks a call coming from attachPreview, which has already placed the
                    // view.
                    if (on && (torchFlags & 4) == 0) {
                        attachPreview(previewParent);
                    }

                    CameraPreview preview = CameraPreview.getInstance(context);
                    preview.setCamera(camera);

                    if (on) {
                        // If the preview surface is not ready, the switch is deferred to
                        // TorchOnCallback; it rechecks torchOn, so turning off before then cancels
                        // it.
                        if (preview.isReady()) {
                            parameters = camera.getParameters();
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                        } else {
                            torchOn = true;
                            preview.setOnReadyCallback(torchOnCallback);
                        }
                    } else {
                        if (preview.isReady()) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                        } else {
                            // The deferred off always clears the flash, and PREVIEW_RELEASE still
                            // releases the camera right away.
                            preview.setOnReadyCallback(torchOffCallback);
                        }

                        if (currentMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) {
                            releaseCamera();
                            break;
                        }
                    }
                    break;
                }
                // Turning on applies torch, starts the preview and triggers a single autofocus
                // with a no-op callback. Turning off cancels autofocus (errors ignored), stops the
                // preview, applies off, and releases the camera only for AUTOFOCUS_RELEASE.
                case AUTOFOCUS:
                case AUTOFOCUS_RELEASE:
                {
                    if (!on) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        try {
                            camera.cancelAutoFocus();
                        } catch (Exception ignored) {
                        }
                        camera.stopPreview();
                        camera.setParameters(parameters);
                        if (currentMode == FlashModeDetector.FlashMode.AUTOFOCUS_RELEASE) {
                            releaseCamera();
                        }
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    camera.autoFocus(focusCallback);
                    break;
                }
                // Uses FLASH_MODE_ON rather than torch with one autofocus pass; the camera stays
                // open when turned off.
                case LOOP_AUTOFOCUS:
                {
                    if (!on) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        try {
                            camera.cancelAutoFocus();
                        } catch (Exception ignored) {
                        }
                        camera.stopPreview();
                        camera.setParameters(parameters);
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    camera.autoFocus(loopFocusCallback);
                    break;
                }
                // Same as above, but LoopFocusCallback cancels and re-arms autofocus on each
                // completion for as long as torchOn is true.
                case LOOP_AUTOFOCUS_CANCEL:
                {
                    if (!on) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        try {
                            camera.cancelAutoFocus();
                        } catch (Exception ignored) {
                        }
                        camera.stopPreview();
                        camera.setParameters(parameters);
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    camera.autoFocus(loopCancelCallback);
                    break;
                }
                // Turning on applies torch, then tries infinity focus; if the camera rejects it,
                // the original focus mode is written back on the same parameters. Turning off
                // always releases the camera.
                case INFINITY_FOCUS:
                {
                    if (!on) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        try {
                            camera.cancelAutoFocus();
                        } catch (Exception ignored) {
                        }
                        camera.stopPreview();
                        camera.setParameters(parameters);
                        releaseCamera();
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);

                    String origin = parameters.getFocusMode();
                    try {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        // Fall back to the original focus mode
                        parameters.setFocusMode(origin);
                        camera.setParameters(parameters);
                    }

                    camera.startPreview();
                    camera.autoFocus(focusCallback);
                    break;
                }
                case NO_THREAD:
                {
                    // Turning off applies off and releases; turning on discards the
                    // background-opened camera and opens a new one.
                    if (!on) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        releaseCamera();
                        break;
                    }

                    // Reopen the camera on the calling thread
                    releaseCamera();

                    camera = Camera.open();
                    parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.startPreview();
                    camera.setParameters(parameters);

                    break;
                }
                case ROOTED:
                {
                    if (!on) {
                        // Prefers the caller's path and otherwise the path recorded by the last
                        // turn-on.
                        String path = flashPath != null ? flashPath : flashSource;
                        if (path != null) {
                            LedController ledController = new LedController();
                            ledController.turnOff(path);
                            break;
                        }
                        // If flashPath is somehow null we run into the default scenario for turning on
                    }


                    if (flashPath == null) {
                        flashPath = LedController.getFlashlightPath();
                    }
                    LedController ledController = new LedController();
                    ledController.turnOn(flashPath);
                    // Recorded so a later off call without a path turns off the same LED.
                    flashSource = flashPath;

                    break;
                }
                // Turning on sets FLASH_MODE_ON and takes a picture whose callback restarts the
                // preview and shoots again while torchOn is true. Turning off ignores parameter
                // errors and always releases the camera.
                case LOOP_PICTURE:
                {
                    if (!on) {
                        try {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.stopPreview();
                            camera.setParameters(parameters);
                        } catch (Exception ignored) {
                        }
                        releaseCamera();
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    camera.takePicture(null, null, pictureCallback);
                    camera.stopPreview();
                    break;
                }
                case NO_PHYSICAL_LED:
                {
                    // Sets an error only when the detector agrees there is no LED, so the call
                    // returns false while torchOn is still updated; on other devices this mode
                    // does nothing and succeeds.
                    if (FlashModeDetector.detectFlashMode() == FlashModeDetector.FlashMode.NO_PHYSICAL_LED) {
                        errorMessage = context.getString(R.string.no_led_body);
                    }
                    break;
                }
                case MOTOROLA:
                    // Delegates to the vendor torch singleton without touching the camera;
                    // isTorchOn reads its state back.
                    MotorolaTorch.getInstance().setEnabled(on);
                    break;
                case HTC_OLD:
                case THREAD_TRICK:
                {
                    // Turning off takes the current loop, or a fresh unstarted one, waits for it
                    // to end, turns the flash off and releases the camera; turning on replaces any
                    // running loop with a new one that calls autofocus continuously.
                    if (!on) {
                        AutoFocusLoop.obtain(camera, false).stopAndTurnOff();
                        releaseCamera();
                        break;
                    }

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    AutoFocusLoop.obtain(camera, true).start();
                    break;
                }
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();

            // Only PREVIEW_RELEASE releases the camera on a failed turn-on; the other modes keep
            // it for the next attempt.
            if (currentMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) {
                releaseCamera();
            }

            if (errorMessage == null) {
                errorMessage = context.getString(R.string.no_led_body);
            }

            if (!on) {
                releaseCamera();
            }

            torchOn = false;
            setWakeLockHeld(false);
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            if (currentMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) {
                releaseCamera();
            }
            torchOn = false;
            setWakeLockHeld(false);
            return false;
        }

        try {
            // Flag 2 asks for the camera to be released after any successful turn-off, whatever
            // the mode.
            if (!on && (torchFlags & 2) != 0) {
                releaseCamera();
            }

            torchOn = on;
            setWakeLockHeld(torchOn);

            if (updateService) {
                updateScreenLockService();
            }

            if (stateListener != null && ((torchFlags & 8) == 0)) {
                stateListener.onTorchChanged(torchOn);
            }

            // True unless a step set a message without throwing, as NO_PHYSICAL_LED does.
            return errorMessage == null;

        } catch (Exception e) {
            e.printStackTrace();
            if (currentMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) {
                releaseCamera();
            }

            if (errorMessage == null) {
                errorMessage = context.getString(R.string.no_led_body);
            }

            if (!on) {
                releaseCamera();
            }

            torchOn = false;
            setWakeLockHeld(false);
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            if (currentMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE) {
                releaseCamera();
            }
            torchOn = false;
            setWakeLockHeld(false);
            return false;
        }
    }

    /** Current torch state, read from the camera where the flash mode allows it */
    public boolean isTorchOn() {
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
            return torchOn;
        }

        try {
            if (flashMode == FlashModeDetector.FlashMode.MOTOROLA) {
                return MotorolaTorch.getInstance().isEnabled();
            }

            if (flashMode == FlashModeDetector.FlashMode.PREVIEW || flashMode == FlashModeDetector.FlashMode.PREVIEW_RELEASE
                || flashMode == FlashModeDetector.FlashMode.LOOP_AUTOFOCUS || flashMode == FlashModeDetector.FlashMode.LOOP_AUTOFOCUS_CANCEL
                || flashMode == FlashModeDetector.FlashMode.HTC_OLD)
            {
                return torchOn;
            }

            Camera.Parameters parameters = camera.getParameters();
            String mode = parameters.getFlashMode();
            return mode.equals(Camera.Parameters.FLASH_MODE_TORCH) || mode.equals(Camera.Parameters.FLASH_MODE_ON);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean applyTorchApi23(boolean on, FlashModeDetector.FlashMode passedFlashMode, int torchFlags, String flashPath, boolean updateService) {
        CameraManager manager = (CameraManager) MultiFlashApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = manager.getCameraIdList()[0];
            manager.setTorchMode(cameraId, on);

            torchOn = on;
            setWakeLockHeld(torchOn);
        } catch (CameraAccessException e) {
            errorMessage = "Your camera is busy, perhaps another App uses it";
            torchOn = false;
            setWakeLockHeld(false);
        }

        if (stateListener != null && ((torchFlags & 8) == 0)) {
            stateListener.onTorchChanged(torchOn);
        }

        // errorMessage was cleared by applyTorch before delegating here.
        return errorMessage == null;
    }

    /** Starts opening the camera on a new thread */
    public void openCameraAsync() {
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
            return;
        }
        if (camera == null && cameraOpener == null) {
            cameraOpener = new CameraOpener();
            cameraOpener.start();
        }
    }

    /** Releases the camera */
    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera = null;
        }
    }


    /**
     * On any message it turns the torch off through detection, releases the camera and then tells
     * the release listener.
     */
    class ReleaseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            setTorch(false);
            releaseCamera();

            if (releaseListener != null) {
                releaseListener.onReleaseRequested();
            }
        }
    }

    class NoopFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    }

    class EmptyFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    }

    /**
     * Works on the controller's current camera rather than the callback argument, and keeps
     * re-arming itself until torchOn becomes false.
     */
    class LoopFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean b, android.hardware.Camera camera) {
            if (torchOn) {
                try {
                    FlashController.this.camera.cancelAutoFocus();
                    FlashController.this.camera.autoFocus(loopCancelCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies torch once the preview is ready, but only if the torch is still wanted at that
     * moment.
     */
    class TorchOnCallback implements CameraPreview.ReadyCallback {
        @Override
        public void onReady() {
            try {
                if (torchOn) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always turns the flash off when the preview becomes ready, whatever torchOn says by then.
     */
    class FlashOffCallback implements CameraPreview.ReadyCallback {
        @Override
        public void onReady() {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the default camera; a failure leaves camera null. cameraOpener is cleared in every
     * case, which ends the polling in detectFlashModes.
     */
    private class CameraOpener extends Thread {

        @Override
        public void run() {
            if (camera == null) {
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cameraOpener = null;
        }
    }


    /**
     * Background loop that calls autoFocus until stopRequested is set.
     */
    private static class AutoFocusLoop extends Thread {
        /**
         * Most recent loop handed out; older loops are only told to stop, never joined here.
         */
        private static AutoFocusLoop instance;
        public Camera camera;
        /**
         * Volatile so a stop request set from the calling thread is seen by the looping thread.
         */
        private volatile boolean stopRequested;

        /**
         * With create, hands back a fresh, unstarted loop bound to camera, after asking any
         * previous loop to stop. Without it, hands back the current loop, or a fresh one if there
         * is none.
         */
        public static AutoFocusLoop obtain(Camera camera, boolean create) {
            synchronized (AutoFocusLoop.class) {
                if (create || instance == null) {
                    if (instance != null) {
                        instance.stopRequested = true;
                    }
                    instance = new AutoFocusLoop();
                }
            }

            // Assigned outside the lock, so even an existing loop is rebound to the camera passed
            // in.
            instance.camera = camera;
            return instance;
        }

        /**
         * Sets the stop flag and waits for the loop to finish before changing parameters, so no
         * autofocus call runs on the camera while it is turned off.
         */
        public void stopAndTurnOff() throws InterruptedException {
            stopRequested = true;

            // A loop that never started has nothing to wait for.
            join();

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            try {
                camera.cancelAutoFocus();
            } catch (Exception ignored) {
            }

            camera.stopPreview();
            camera.setParameters(parameters);
        }

        @Override
        public void run() {
            // Calls autofocus back to back with no callback and ignores every exception, until the
            // stop flag is set.
            while (!stopRequested) {
                try {
                    camera.autoFocus(null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Chains pictures while torchOn is true: each one restarts the preview and takes the next
     * picture with this same callback. Once the torch is off, the next completed picture releases
     * the camera instead.
     */
    class PictureRestartCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            if (torchOn) {
                try {
                    FlashController.this.camera.startPreview();
                    FlashController.this.camera.takePicture(null, null, pictureCallback);
                    FlashController.this.camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    releaseCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
