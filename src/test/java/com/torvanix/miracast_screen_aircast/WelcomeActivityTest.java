/*
 * Checks the round trip of the first-launch flag. The introduction shows once, Start clears the
 * flag and opens Home, and later launches go straight to Home. Home's Start introduction button
 * brings the introduction back.
 */
package com.torvanix.miracast_screen_aircast;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsIntroductionThenHomeAndNextLaunchGoesStraightHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.btn_start).performClick();
        assertOpens(HomeActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());

        // This runs in the same test, so the flag cleared by the click above is still stored and
        // this launch must redirect at once.
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertOpens(HomeActivity.class, shadowOf(next).getNextStartedActivity());
        assertTrue(next.isFinishing());
    }

    @Test
    public void startIntroductionOnHomeOpensIntroductionAgain() {
        // Clears the flag first, so if the introduction shows afterwards, Home's button must have
        // set the flag back to true.
        new PreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_startintroduction).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertOpens(WelcomeActivity.class, intent);
        assertTrue(home.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Not finishing and having btn_start means the layout was inflated instead of redirecting.
        assertFalse(welcome.isFinishing());
        assertNotNull(welcome.findViewById(R.id.btn_start));
    }
}
