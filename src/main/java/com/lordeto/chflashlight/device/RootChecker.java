/*
 * Decides whether the device looks rooted from two checks: a Superuser.apk file at a fixed system
 * path, or a process started from /system/xbin/which su. CommandRunner runs a fixed argument array
 * without a shell and collects every stdout line. It returns null only if the process cannot
 * start.
 */
package com.lordeto.chflashlight.device;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootChecker {

    /**
     * A SecurityException from exists() is caught and reported as false.
     */
    public static boolean checkSuperuserApk() {
        try {
            File path = new File("/system/app/Superuser.apk");
            return path.exists();
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean checkSuBinary() {
        CommandRunner cmd = new CommandRunner();
        // Only null versus non-null is used. The printed lines are not examined, so any process
        // that starts counts.
        ArrayList<String> resp = cmd.execute(CommandRunner.Command.check_su_binary);
        return resp != null;

    }

    public static boolean isRooted() {
        // The file check runs first, so the process is started only when the apk is absent.
        return checkSuperuserApk() || checkSuBinary();
    }

    public static class CommandRunner {

        private static String TAG = CommandRunner.class.getName();

        public enum Command {
            /**
             * Passed to exec as an argument array, so no shell quoting applies.
             */
            check_su_binary(new String[] { "/system/xbin/which", "su" });

            String[] args;

            Command(String[] args) {
                this.args = args;
            }
        }


        /**
         * Collects every stdout line until end of stream. Returns null only when the process
         * cannot be started. The process is not waited for; it is destroyed once read.
         */
        public ArrayList<String> execute(Command command) {
            ArrayList<String> response = new ArrayList<>();
            String auxLine;
            try {
                Process process = Runtime.getRuntime().exec(command.args);
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while (true) {
                    try {
                        auxLine = br.readLine();
                        if (auxLine == null)
                            break;
                        Log.d(TAG, "--> Line received: " + auxLine);
                        response.add(auxLine);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                br.close();
                process.destroy();
                Log.d(TAG, "--> Full response was: " + response);
                return response;
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
