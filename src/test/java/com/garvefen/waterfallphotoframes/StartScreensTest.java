/*
 * Checks the navigation among the home, privacy policy, exit and thank-you screens by clicking
 * buttons or pressing back, then reading the next started intent and whether each activity
 * finishes. The exit and thank-you screens act on delays posted to the main looper. Robolectric
 * keeps that looper paused, so the tests advance it by two seconds instead of sleeping.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Home, privacy policy, exit screen and thanks. */
public class StartScreensTest extends AppTest {

    /**
     * Pops the next recorded intent, so each call consumes one and calls must follow the order in
     * which the clicks started them.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeOpensStorePolicyAndExitScreen() {
        Waterfall_HomeButtons home = Robolectric.buildActivity(Waterfall_HomeButtons.class).setup().get();
        home.findViewById(R.id.start).performClick();
        assertEquals(Waterfall_Photo_Frame_Store.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.privacy).performClick();
        assertEquals(Waterfall_PP.class.getName(), next(home).getComponent().getClassName());
        // Back on home starts the exit screen instead of leaving; home itself stays open.
        home.onBackPressed();
        assertEquals(Waterfall_Exit_Screen.class.getName(), next(home).getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void policyLoadsPageAndBackReturnsHome() {
        Waterfall_PP policy = Robolectric.buildActivity(Waterfall_PP.class).setup().get();
        WebView web = policy.findViewById(R.id.viewPolicy);
        assertEquals("https://policy.example/privacy", shadowOf(web).getLastLoadedUrl());
        // The policy page is loaded with JavaScript enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Back from the policy starts home explicitly and finishes the policy screen.
        policy.onBackPressed();
        assertEquals(Waterfall_HomeButtons.class.getName(), next(policy).getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitScreenShowsButtonsLaterAndThanksBeforeClosing() {
        Waterfall_Exit_Screen exit = Robolectric.buildActivity(Waterfall_Exit_Screen.class).setup().get();
        View buttons = exit.findViewById(R.id.ll1);
        // The exit buttons start hidden and appear only after the delay.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, buttons.getVisibility());

        exit.onBackPressed();
        // Back on the exit screen neither closes it nor leaves.
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.exit).performClick();
        Intent thanks = next(exit);
        assertEquals(Waterfall_Thankyou.class.getName(), thanks.getComponent().getClassName());
        // The exit button starts the thank-you screen and finishes the exit screen.
        assertTrue(exit.isFinishing());

        Waterfall_Thankyou thankyou = Robolectric.buildActivity(Waterfall_Thankyou.class, thanks).setup().get();
        assertFalse(thankyou.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The thank-you screen closes itself once two seconds of looper time have passed.
        assertTrue(thankyou.isFinishing());
    }

    @Test
    public void exitScreenHomeButtonReturnsHome() {
        Waterfall_Exit_Screen exit = Robolectric.buildActivity(Waterfall_Exit_Screen.class).setup().get();
        exit.findViewById(R.id.home).performClick();
        Intent home = next(exit);
        assertEquals(Waterfall_HomeButtons.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android bring back a running home screen and close the
        // activities above it, rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
    }
}
