/*
 * Home screen of a screen-casting app: buttons and matching menu items open the introduction, the
 * Wi-Fi display settings, help, a rating dialog, sharing or a store page. The cast, rate, share
 * and more-apps actions set waitTime and then call interstitialAd, which loads an interstitial ad
 * and starts a Timer with that deadline. The ad load, a load failure or the timer, whichever comes
 * first, decides through the shared fields waitTimer and interstitialCanceled whether the ad is
 * shown or the activity is relaunched. A back press sets restartAllowed to 0, which stops later
 * relaunches, and asks whether to close.
 */
package com.torvanix.miracast_screen_aircast;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent action tried first by wifidisplay; if it does not resolve, vendor and generic
     * fallbacks follow.
     */
    public static final String ACTION_WIFI_DISPLAY_SETTINGS =
            "android.settings.WIFI_DISPLAY_SETTINGS";

    private InterstitialAd interstitial;

    /**
     * Deadline in milliseconds for the next interstitialAd call. Each shown caller assigns it
     * right before the call, so the 30000 default is not what those calls use.
     */
    private int waitTime = 30000;
    private Timer waitTimer;
    /**
     * Set to true only, by the timer or a load failure, and never back to false in this instance.
     * Once true, onAdLoaded no longer shows the ad and onResume relaunches when no ad is loaded. A
     * relaunched instance starts again with false.
     */
    private boolean interstitialCanceled = false;
    private WifiManager wifi;
    int restartAllowed = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.btn_startintroduction).setOnClickListener(this);
        findViewById(R.id.btn_cast).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_rateus).setOnClickListener(this);
        findViewById(R.id.btn_moreapps).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // The application context is used to obtain the WifiManager, not the activity.
        wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        RateThisApp.init(new RateThisApp.Config(3, 5));

        AdView mAdView_header = findViewById(R.id.adView_mainheader);
        AdRequest adRequest_header = new AdRequest.Builder().build();
        mAdView_header.loadAd(adRequest_header);

        AdView mAdView_footer = findViewById(R.id.adView_mainfotter);
        AdRequest adRequest_footer = new AdRequest.Builder().build();
        mAdView_footer.loadAd(adRequest_footer);

        // The interstitial is only created here; nothing is requested until interstitialAd runs.
        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_main));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startintroduction:
                // The first-launch flag is set again before WelcomeActivity is opened, and finish
                // removes this screen from the back stack.
                new PreferenceManager(getApplicationContext()).setFirstTimeLaunch(true);
                startActivity(new Intent(HomeActivity.this, WelcomeActivity.class));
                finish();
                break;
            case R.id.btn_cast:
                // Casting has no network check: the ad load and its 15 s deadline start, then the
                // settings screen opens at once. When the user returns, onResume shows the ad if
                // it has loaded by then.
                waitTime = 15000;
                interstitialAd();
                enablingWiFiDisplay();
                break;
            case R.id.btn_help:
                if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, HelpActivity.class));
                } else {
                    MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.btn_rateus:
                if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                    // Example: the ad has 6000 ms. If it has not loaded by then, WaitTimerTask
                    // sets interstitialCanceled and relaunches the activity, possibly while the
                    // rating dialog is open.
                    waitTime = 6000;
                    interstitialAd();
                    RateThisApp.showRateDialog(HomeActivity.this);
                } else {
                    MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.btn_share:
                if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                    waitTime = 5000;
                    interstitialAd();
                    shareApp();
                } else {
                    MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.btn_moreapps:
                if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                    waitTime = 15000;
                    interstitialAd();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String link = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                    i.setData(Uri.parse(link));
                    startActivity(i);
                } else {
                    MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
        }
    }

    /**
     * Starts an ad load and a deadline of waitTime ms. If the ad loads first, onAdLoaded cancels
     * the timer and shows it. If the timer fires first, the activity is relaunched. Callers set
     * waitTime just before calling, because the value is read only when the timer is scheduled.
     */
    public void interstitialAd() {
        interstitial.setAdListener(new InterstitialAdListener());
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // A new call replaces the deadline of an earlier one.
        if (waitTimer != null) waitTimer.cancel();
        waitTimer=new Timer();
        waitTimer.schedule(new WaitTimerTask(), waitTime);
    }

    /**
     * Both branches end in wifidisplay. Turning Wi-Fi on is only requested; the settings screen
     * opens without waiting for Wi-Fi to come up.
     */
    public void enablingWiFiDisplay() {
        if (wifi.isWifiEnabled()) {
            wifidisplay();
        } else {
            wifi.setWifiEnabled(true);
            wifidisplay();
        }
    }

    /**
     * Tries up to four ways to open a casting screen, moving to the next when one throws. The
     * system Wi-Fi display action, a vendor package launch intent, the system cast settings and
     * another vendor package are tried, and a toast shows if all fail. The outer catch handles
     * only ActivityNotFoundException, so any other exception from the first start is not caught
     * here.
     */
    public void wifidisplay() {
        try {
            startActivity(new Intent(ACTION_WIFI_DISPLAY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            try {
                Log.d("DEBUG", "open WiFi display settings in Samsung");
                // getLaunchIntentForPackage returns null when no such package is installed; any
                // exception from starting it falls through to the next option.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (Exception e3) {
                    e3.printStackTrace();

                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL"));
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        Toast.makeText(HomeActivity.this, "No compatible device were found on your network.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean toret = true;
        // Mirrors the button handling in onClick for the menu items, with the same per-action
        // deadlines. Unknown items go to the superclass, whose result is returned.
        int id = item.getItemId();

        if (id == R.id.action_help) {
            if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                startActivity(new Intent(HomeActivity.this, HelpActivity.class));
            } else {
                MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
            }
        } else if (id == R.id.action_share) {
            if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                waitTime = 5000;
                interstitialAd();
                shareApp();
            } else {
                MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
            }
        } else if (id == R.id.action_rateus) {
            if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                waitTime = 6000;
                interstitialAd();
                RateThisApp.showRateDialog(HomeActivity.this);
            } else {
                MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
            }
        }else if (id == R.id.action_more) {
            if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
                waitTime = 15000;
                interstitialAd();
                Intent i = new Intent(Intent.ACTION_VIEW);
                String link = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                i.setData(Uri.parse(link));
                startActivity(i);
            } else {
                MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
            }
        } else {

            toret = super.onOptionsItemSelected(item);
        }

        return toret;
    }

    /*Method for sharing an app*/
    private void shareApp() {
        if (MiracastUtils.isNetAvailable(HomeActivity.this)) {
            MiracastUtils.shareTheApp(HomeActivity.this);
        } else {
            MiracastUtils.displayToast(HomeActivity.this, "Network not available. Please check your network settings and try again.");
        }
    }

    /*Checks whether the storage permissions are granted*/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from settings, share or the store shows an ad that finished loading meanwhile.
        // If none is loaded and the deadline passed or the load failed, the screen is relaunched.
        if (interstitial.isLoaded()) {
            // This branch is checked first, so an ad that loaded after the deadline or after
            // onAdLoaded skipped it is still shown here.
            interstitial.show();
        }
        else {
            if (interstitialCanceled) {
                restartActivity();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fires on the Timer's background thread when the deadline passes before onAdLoaded or
     * onAdFailedToLoad has cancelled it.
     */
    class WaitTimerTask extends TimerTask {
        @Override
        public void run() {
            interstitialCanceled=true;
            // The relaunch starts and finishes activities, so it is posted to the UI thread and
            // not run on the timer thread.
            runOnUiThread(new RestartRunnable());
        }

        class RestartRunnable implements Runnable{
            @Override
            public void run() {
                restartActivity();
            }
        }
    }

    class InterstitialAdListener extends AdListener{
        public void onAdLoaded(){
            // The timer is cancelled only when the deadline has not already passed, so a late ad
            // is not shown here. It stays loaded for onResume to show.
            if(!interstitialCanceled) {
                waitTimer.cancel();
                interstitial.show();
            }
        }

        /**
         * A load failure ends the deadline; onResume relaunches, so a screen opened meanwhile stays.
         */
        public void onAdFailedToLoad(int errorCode) {
            // Cancelling the timer means WaitTimerTask will not relaunch; the relaunch then waits
            // for the next onResume, which sees interstitialCanceled with no ad loaded.
            waitTimer.cancel();
            interstitialCanceled=true;
        }
    }

    /**
     * restartAllowed is 1 until the back button is pressed. After that, no deadline or failed
     * load relaunches this instance, so the close dialog is not torn down by a restart.
     */
    public void restartActivity(){
        if(restartAllowed==1) {
            // Reuses the intent that started this activity. CLEAR_TASK with NEW_TASK replaces the
            // whole task with a new instance, whose fields are reset, including
            // interstitialCanceled.
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * super.onBackPressed is not called, so back never closes the screen directly; only the
     * dialog's Yes button calls finish.
     */
    public void onBackPressed() {
        // Relaunches are turned off before the dialog appears, and they stay off even if the
        // dialog is dismissed without choosing.
        restartAllowed=0;
        backToPrevious();
    }

    private void backToPrevious() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
        builder1.setMessage("Are you want to close this application?");
        // Cancelable, so the dialog can be dismissed with neither button; restartAllowed stays 0
        // in that case too.
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish closes only this activity. Setting waitTime here has no effect
                        // because interstitialAd is not called after it.
                        waitTime = 15000;
                        HomeActivity.this.finish();
                        dialog.cancel();
                    }
                });
        builder1.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    // Choosing to stay still loads an interstitial with a 15 s deadline. Because
                    // restartAllowed is now 0, that deadline only sets interstitialCanceled and
                    // does not restart.
                    public void onClick(DialogInterface dialog, int id) {
                        waitTime = 15000;
                        interstitialAd();
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
