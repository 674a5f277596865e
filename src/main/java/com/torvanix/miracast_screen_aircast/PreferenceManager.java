/*
 * Keeps one flag in a private preferences file: whether the introduction still has to be shown.
 * WelcomeActivity reads it and clears it once Start is tapped.
 */
package com.torvanix.miracast_screen_aircast;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String PREF_NAME = "miracast_intro";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private SharedPreferences pref;

    public PreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install or cleared app data counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
