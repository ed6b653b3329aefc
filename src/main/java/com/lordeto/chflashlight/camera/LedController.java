/*
 * Finds the LED entries under /sys/class/leds and makes each one's brightness file world-writable
 * through a root shell. It then drives the LEDs by writing numbers to those files from the app
 * process. The constructor does the listing and the chmod once. setBrightness, turnOn and turnOff
 * all end in writeValue, which logs and returns false instead of throwing. RootShell keeps one su
 * process and writes commands to its input without reading any results.
 */
package com.lordeto.chflashlight.camera;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedController {

    /**
     * Sorted full paths under /sys/class/leds; empty if the listing failed.
     */
    private String ledPaths[];

    public LedController() {
        RootShell shell = new RootShell();
        ArrayList<String> allPaths = new ArrayList<>();
        addExistingPaths(allPaths, "/sys/class/leds");

        ledPaths = new String[allPaths.size()];
        allPaths.toArray(ledPaths);
        Arrays.sort(ledPaths);

        // Commands are only queued to su and not awaited, so the files may not be writable yet
        // when the constructor returns.
        for (String path : ledPaths) {
            // The quotes keep a path that contains spaces as one argument.
            shell.execute("chmod 666 \""+path+"/brightness\"");
        }

        shell.close();
    }

    /**
     * Appends dirname/name for each line that ls prints whose path exists. On an error, the
     * entries added so far remain.
     */
    private void addExistingPaths(List<String> paths, String dirname) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ls", dirname});
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String curLine;
            while ((curLine = br.readLine()) != null) {
                curLine = dirname+"/"+curLine.trim();
                if (new File(curLine).exists()) {
                    paths.add(curLine);
                }
            }
            br.close();
            process.destroy();
        } catch ( Exception e ) {
            Log.e("RootedLeds","Exception at addFiles");
            e.printStackTrace();
        }
    }

    public static boolean setBrightness(String dir, int value) {
        // Clamps to 0..255, so 300 writes 255 and -5 writes 0.
        if (value < 0) value = 0;
        else if (value > 255) value = 255;
        return writeValue(dir+"/brightness", Integer.toString(value));
    }


    /**
     * Returns true only when the open, the write and the close all succeed. The value gets a
     * trailing newline. A missing file is reported before a permission problem.
     */
    public static boolean writeValue(String path, String value) {
        File inf = new File(path);
        String error;
        if (!inf.exists()) {
            error = path+ " does not exist";
        } else if (!inf.canWrite()) {
            error = path+" cannot be written";
        } else {
            try {
                FileOutputStream f = new FileOutputStream(inf);
                f.write((value+"\n").getBytes());
                f.close();
                return true;
            } catch (Exception ex) {
                error = "Error writing "+path;
            }
        }

        logError(error);
        return false;
    }

    public static String getFlashlightPath() {
        return "/sys/class/leds/flashlight";
    }

    public static void logVerbose(String message) {
        Log.v("mobi.pruss.leds", message);
    }

    public static void logError(String message) {
        Log.e("mobi.pruss.leds", message);
    }

    public void turnOff(String path) {
        // The success flag from setBrightness is dropped here and in turnOn.
        setBrightness(path, 0);
    }

    public String[] getLedPaths() {
        return ledPaths;
    }

    public void turnOn(String flashlightPath) {
        setBrightness(flashlightPath, 255);
    }


    public static class RootShell {

        private Process shell;
        private DataOutputStream toShell;
        public RootShell() {
            try {
                // su inherits the standard input of sh, so lines written to toShell reach su; its
                // output is discarded.
                shell = Runtime.getRuntime().exec(new String[] {"sh", "-c", "su > /dev/null 2> /dev/null"});
                toShell = new DataOutputStream(shell
                        .getOutputStream());
            } catch (Exception e) {
                // Null only if sh itself cannot start, which turns execute into a no-op; a missing
                // su is not detected here.
                toShell = null;
            }
        }

        public void close() {
            if (toShell != null) {
                try {
                    // Closing stdin ends su's input; the process is neither waited for nor
                    // destroyed.
                    toShell.close();
                } catch (Exception ex) {
                }
                toShell = null;
            }
        }

        public void execute(String command) {
            if (toShell == null)
                return;
            try {
                logVerbose("root: "+command);

                toShell.writeBytes(command + "\n");
                // Flushed after each command so that it reaches su without waiting for close.
                toShell.flush();
            } catch (Exception e) {
                logError("Error executing "+command);
            }
        }
    }

}
