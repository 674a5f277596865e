/*
 * Small stateless helpers that activities call: a connectivity check, a short toast, and a share
 * chooser that carries the app's store link built from its package name.
 */
package com.torvanix.miracast_screen_aircast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class MiracastUtils {

    /**
     * Returns false both when there is no active network at all (null info) and when one exists
     * but is not connected.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void displayToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void shareTheApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A chooser makes the user pick the sharing app each time; HomeActivityTest reads the
        // wrapped send intent back from its EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
