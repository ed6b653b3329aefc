package d.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Small replacement for the rate-prompt library: counts launches and days since the first one, and
 * once both reach their minimum shows the app's own dialog, whose buttons rate (opens the store
 * page), never ask again, or ask later (the counts start again). Its state is kept in
 * SharedPreferences.
 */
public class a_2 {

    private static final String PREFS = "rate_prompt";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCHES = "launches";
    private static final String DONE = "done";
    private static final String CRASHED = "crashed";

    private static boolean recordingCrashes;

    private final Activity activity;
    private final SharedPreferences prefs;
    private boolean promptAfterCrash = true;
    private long minDays;
    private long minLaunches;
    private AlertDialog.Builder dialogBuilder;

    public a_2(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /** Whether it may still prompt once the app has crashed; false starts recording crashes. */
    public void a(boolean promptAfterCrash) {
        this.promptAfterCrash = promptAfterCrash;
        if (!promptAfterCrash && !recordingCrashes) {
            recordingCrashes = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    prefs.edit().putBoolean(CRASHED, true).commit();
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    /** Days since the first launch before it prompts. */
    public void a(long days) {
        minDays = days;
    }

    /** Launches before it prompts. */
    public void b(long launches) {
        minLaunches = launches;
    }

    /** The dialog to show; its three buttons are joined when it shows. */
    public void a(AlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    /** Counts this launch and shows the dialog once the days and launches are reached. */
    public void a() {
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putLong(LAUNCHES, launches).apply();
        if (prefs.getBoolean(DONE, false) || (!promptAfterCrash && prefs.getBoolean(CRASHED, false))) {
            return;
        }
        if (launches >= minLaunches && now - firstLaunch >= minDays * 24 * 60 * 60 * 1000) {
            final AlertDialog dialog = dialogBuilder.show();
            join(dialog, DialogInterface.BUTTON_POSITIVE);
            join(dialog, DialogInterface.BUTTON_NEGATIVE);
            join(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    private void join(final AlertDialog dialog, final int which) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    prefs.edit().remove(FIRST_LAUNCH).remove(LAUNCHES).apply();
                } else {
                    prefs.edit().putBoolean(DONE, true).apply();
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
                dialog.dismiss();
            }
        });
    }
}
