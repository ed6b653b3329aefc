/*
 * Launches the app the way a phone would and checks its first screen. A camera with id "0" is
 * registered with the shadow CameraManager. The package's launch intent is then resolved to an
 * activity class, and that class is driven through create, start and resume. Once it is resumed,
 * the test reads the bottom bar menu, the torch state of camera "0" and the window's attributes.
 * It prints them all before asserting, so the printout appears even when an assertion fails.
 */
package com.lordeto.chflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.Menu;
import android.view.WindowManager;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would: a device with a back camera and flash, the manifest's launcher
 * activity through create, start and resume. Prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityComesUpWithTorchAndScreenLight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The camera is added before the activity is built, so it already exists when the
        // lifecycle runs; the test later expects the torch of this same id "0" to be on.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the component the package manager resolved from the manifest's
        // launcher entry; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric's controller runs the three lifecycle steps in order, and get returns the
        // resulting activity instance.
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().get();

        // If the layout has no bottom_navigation view, findViewById returns null and getMenu fails
        // the test with a NullPointerException.
        Menu bar = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        boolean torch = shadowOf(cameraManager).getTorchMode("0");
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        System.out.println("Application: " + MultiFlashApp.getAppContext().getClass().getSimpleName());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", camera preview "
                + (activity.findViewById(R.id.camerapreview) != null) + ", ad banner " + (activity.findViewById(R.id.adview) != null));
        for (int i = 0; i < bar.size(); i++) {
            System.out.println("Bottom bar item " + (i + 1) + ": " + bar.getItem(i).getTitle());
        }
        System.out.println("Torch: " + (torch ? "on" : "off"));
        // screenBrightness is -1 when the window leaves brightness to the system, and 1.0 at full;
        // the flag check masks FLAG_FULLSCREEN out of the window's flag bits.
        System.out.println("Screen light: brightness " + window.screenBrightness + ", fullscreen "
                + ((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // RuntimeEnvironment builds the application from the manifest's application class, so this
        // checks that the manifest names MultiFlashApp.
        assertEquals(MultiFlashApp.class, context.getClass());
        assertEquals(MainActivity.class, launcher);
        // The titles are checked by position: item 0 must be Light, item 1 Screen and item 2
        // Sound.
        assertEquals("Light", bar.getItem(0).getTitle());
        assertEquals("Screen", bar.getItem(1).getTitle());
        assertEquals("Sound", bar.getItem(2).getTitle());
        assertTrue(torch);
        // The torch state the camera shadow recorded and the controller's own flag must agree.
        assertTrue(FlashController.getInstance(activity).isTorchOn());
        // A delta of 0 demands exactly full brightness.
        assertEquals(1.0f, window.screenBrightness, 0f);
    }
}
