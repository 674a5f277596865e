/*
 * Decides when to ask for a store rating, using an install time and a launch count stored in the
 * RateThisApp preferences file. onStart has to run on every start to stamp the first time and add
 * to the count. showRateDialogIfNeeded then opens the dialog once both sConfig thresholds are met,
 * unless the user has opted out. The dialog's buttons either opt out for good or reset both values
 * so a full new period must pass.
 */
package com.torvanix.miracast_screen_aircast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    static final String PREF_NAME = "RateThisApp";
    static final String KEY_INSTALL_DATE = "rta_install_date";
    static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    static final String KEY_OPT_OUT = "rta_opt_out";

    /**
     * Defaults to 7 days and 10 launches; init replaces it for every later check, so it has to run
     * before showRateDialogIfNeeded to have any effect.
     */
    private static Config sConfig = new Config(7, 10);

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Zero means no time was ever stored, so only the first onStart stamps it and later calls
        // leave it alone.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long installDate = pref.getLong(KEY_INSTALL_DATE, 0);
        // All three conditions must hold. With the defaults, an install 8 days ago with 10
        // recorded starts passes, while 9 starts or 6 days do not. The 24L makes the millisecond
        // product long, so large day counts cannot overflow int.
        if (!pref.getBoolean(KEY_OPT_OUT, false)
                && System.currentTimeMillis() - installDate >= sConfig.installDays * 24L * 60 * 60 * 1000
                && pref.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.launchTimes) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        // Rating sets the same opt-out flag as declining, so after either choice
                        // the prompt never comes back.
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Later restarts both counters, so the prompt waits again for a full
                        // installDays and launchTimes, counted from this tap.
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }

    public static class Config {
        private int installDays;
        private int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }
}
