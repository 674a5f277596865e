/*
 * Robolectric tests of HomeActivity's buttons, menu, back dialog, interstitial relaunch and rate
 * prompt, each starting from a freshly set-up activity. The click and press helpers drain the main
 * looper after acting, because work posted there would not run otherwise. They then return the
 * next started intent or the dialog.
 */
package com.torvanix.miracast_screen_aircast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String NO_NETWORK = "Network not available. Please check your network settings and try again.";

    private Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so HomeActivity's start
        // and resume logic has already run before each test body.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * Returns null when the click started no activity, which the refusal tests assert.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Acts on the most recently shown AlertDialog, so the dialog under test must be the last one
     * created.
     */
    private AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void homeScreenHasToolbarMenuAndBanners() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(home.getSupportActionBar());
        assertEquals(4, toolbar.getMenu().size());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_more));
        assertTrue(home.findViewById(R.id.adView_mainheader) instanceof AdView);
        assertTrue(home.findViewById(R.id.adView_mainfotter) instanceof AdView);
    }

    @Test
    public void castSwitchesWifiOnAndOpensWifiDisplaySettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the assertion after the click proves the cast button turned it on.
        wifi.setWifiEnabled(false);
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", click(R.id.btn_cast).getAction());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void castWithoutAnyEntryShowsToast() {
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, as on a device with no wifi display settings screen. Cast
        // must then start nothing and show a toast.
        shadowOf(app).checkActivities(true);
        assertNull(click(R.id.btn_cast));
        assertEquals("No compatible device were found on your network.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backYesFinishesHome() {
        home.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backNoKeepsHomeWhateverTheInterstitialDoes() {
        home.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Fires the timer task and an ad load failure by hand after No was chosen, to check that
        // neither path relaunches or finishes Home.
        home.new WaitTimerTask().run();
        home.new InterstitialAdListener().onAdFailedToLoad(0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /**
     * A relaunch is a new HomeActivity in a cleared new task while this instance finishes. Masking
     * checks only those two flags, so any other flags on the intent do not fail the test.
     */
    private void assertRelaunched() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedInterstitialAfterCastRelaunchesHomeOnlyOnReturn() {
        // After cast leaves the screen, a failed interstitial must not relaunch right away; only
        // the pause and resume of coming back may do so.
        click(R.id.btn_cast);
        home.new InterstitialAdListener().onAdFailedToLoad(3);
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.pause().resume();
        assertRelaunched();
    }

    @Test
    public void passedDeadlineRelaunchesHomeAndSoDoesResume() {
        // Running the timer task directly acts as its deadline passing. The test then expects
        // every later resume to relaunch again as well.
        home.new WaitTimerTask().run();
        assertRelaunched();
        controller.pause().resume();
        assertRelaunched();
    }

    @Test
    public void helpOpensHelpScreenWithTheSteps() {
        Intent intent = click(R.id.btn_help);
        // Builds HelpActivity from the intent the button sent, then expects the first child of the
        // content frame to be the TextView with the steps.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        TextView steps = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(steps.getText().toString().contains("screen mirroring (Miracast)"));
    }

    @Test
    public void offlineHelpShowsToastAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes MiracastUtils.isNetAvailable return false, so Help must show
        // the offline toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(R.id.btn_help));
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        Intent chooser = click(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.torvanix.miracast_screen_aircast"));
    }

    @Test
    public void moreAppsMenuItemOpensDeveloperPage() {
        shadowOf(home).clickMenuItem(R.id.action_more);
        shadowOf(getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsShowsDialogAndRateNowOpensStorePage() {
        assertNull(click(R.id.btn_rateus));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.torvanix.miracast_screen_aircast",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptShowsAtFifthStartAfterThreeDaysUntilNoThanks() {
        // Moves the install time three days back. The setUp launch is start one, the loop makes
        // starts two to four, and the build after the assertion is the fifth.
        app.getSharedPreferences(RateThisApp.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong(RateThisApp.KEY_INSTALL_DATE, System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L).apply();
        for (int start = 2; start <= 4; start++) {
            Robolectric.buildActivity(HomeActivity.class).setup();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // No, thanks opts out, so the sixth start must open no new dialog and the latest dialog
        // stays the one just dismissed.
        AlertDialog dialog = press(AlertDialog.BUTTON_NEGATIVE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
