/*
 * Exercises three camera and device helpers. The first writes LED brightness into a file named
 * brightness inside a given directory. The second is the root check. The third is the preview's
 * choice of a camera preview size for a surface of a given width and height.
 */
package com.lordeto.chflashlight.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.lordeto.chflashlight.device.RootChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraPartsTest {

    @Test
    public void ledBrightnessIsClampedAndWritten() throws Exception {
        // A temporary directory with an empty brightness file plays the LED directory;
        // setBrightness is given the directory's path, not the file's.
        File led = Files.createTempDirectory("led").toFile();
        File brightness = new File(led, "brightness");
        Files.write(brightness.toPath(), new byte[0]);

        // 300 is above the top of the range and is written as 255; the written text ends in a
        // newline.
        assertTrue(LedController.setBrightness(led.getPath(), 300));
        assertEquals("255\n", new String(Files.readAllBytes(brightness.toPath())));
        // A negative value is clamped up to 0.
        assertTrue(LedController.setBrightness(led.getPath(), -5));
        assertEquals("0\n", new String(Files.readAllBytes(brightness.toPath())));
        // The directory "none" does not exist, so the write has nowhere to go and the call must
        // return false instead of throwing.
        assertFalse("missing file", LedController.setBrightness(new File(led, "none").getPath(), 10));
    }

    @Test
    public void rootNeedsSuperuserOrSuBinary() {
        // Neither /system/app/Superuser.apk nor /system/xbin/which exists on this machine.
        assertFalse(RootChecker.isRooted());
    }

    @Test
    public void previewTakesNearestSizeWithinAspectElseNearestHeight() {
        // The static singleton is cleared so getInstance builds a fresh preview with this test's
        // context, rather than reusing one left over from another test.
        ReflectionHelpers.setStaticField(CameraPreview.class, "instance", null);
        CameraPreview preview = CameraPreview.getInstance(RuntimeEnvironment.getApplication());
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The sizes are added to the shadow parameters and only reach the camera through
        // setParameters.
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        camera.setParameters(parameters);
        preview.setCamera(camera);

        // 720 is the nearest height to 760: it is 40 away, against 280 for 480 and 320 for 1080.
        preview.surfaceChanged(preview.getHolder(), 0, 1280, 760);
        assertEquals(720, camera.getParameters().getPreviewSize().height);
        assertTrue(shadowOf(camera).isPreviewing());

        // Per the test's name, a square surface is within the aspect of none of the sizes, so the
        // nearest height to 1000 wins: 1080, which is 80 away, against 280 for 720.
        preview.surfaceChanged(preview.getHolder(), 0, 1000, 1000);
        assertEquals(1080, camera.getParameters().getPreviewSize().height);

        // Stopping the preview first shows that surfaceChanged starts the preview again. At
        // 800x600, which is 4:3 like 640x480, the expected height is 480.
        camera.stopPreview();
        preview.surfaceChanged(preview.getHolder(), 0, 800, 600);
        assertEquals(480, camera.getParameters().getPreviewSize().height);
        assertTrue("restarted", shadowOf(camera).isPreviewing());
    }
}
