/*
 * Checks which screen each launch screen opens next, under different server answers and earlier
 * state. next() waits until an activity has been started and asserts its class, and idleFor
 * advances the main looper's clock to get past the splash delays. The tests share AppSession
 * statics, so the intro list is cleared before each one and waits can tell when it is loaded anew.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.foxconniqdemo.Guide.Ad_activity;
import com.example.foxconniqdemo.Guide.NavigationActivity;
import com.google.gson.JsonArray;
import com.pelvalix.AppSession;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash screens: the guide on first launch, the start ad, the second splash. */
public class StartTest extends ServerTest {

    @Before
    public void noIntroYet() {
        // Without this a list loaded by an earlier test would satisfy the waits straight away.
        AppSession.introList = null;
    }

    private static Intent next(Activity a, Class<?> expected) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The start is consumed here, so a later next() on the same activity waits for a newer
        // one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheMainTabsAndALaterOneGoesStraightToThem() {
        AtyBeginning splash = Robolectric.buildActivity(AtyBeginning.class).setup().get();
        waitFor(() -> AppSession.introList != null);
        // Moves the splash's timer 2 s forward so it starts its next screen.
        idleFor(2000);
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, next(splash, NavigationActivity.class)).setup().get();
        ViewPager pages = guide.findViewById(R.id.navigation_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages; the last page's click leads on.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) pages.getChildAt(i).performClick();
        }
        next(guide, Aty_action.class);

        // A second launch through the same splash is expected to skip the guide.
        AtyBeginning later = Robolectric.buildActivity(AtyBeginning.class).setup().get();
        idleFor(2000);
        next(later, Aty_action.class);
    }

    @Test
    public void showsTheStartAdOnceTheServerSwitchesItOn() {
        // The main screen is opened and its startup preference write awaited before the splash
        // runs.
        Aty_action main = Robolectric.buildActivity(Aty_action.class).setup().get();
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("phone_move", Context.MODE_PRIVATE).contains(""));
        // Drains every queued start so nothing of the main screen's is mistaken for the splash's.
        while (shadowOf((Activity) main).getNextStartedActivity() != null) { } // its permission requests
        AtyBeginning splash = Robolectric.buildActivity(AtyBeginning.class).setup().get();
        idleFor(1300);
        Ad_activity ad = Robolectric.buildActivity(Ad_activity.class, next(splash, Ad_activity.class)).setup().get();
        // The ad's picture comes from the server's answer.
        assertEquals("image2.jpg", AppSession.adSkip.getPhoto());
        waitFor(() -> AppSession.introList != null);
        ad.findViewById(R.id.sdv_skip).performClick();
        next(ad, NavigationActivity.class);
    }

    @Test
    public void anEmptyStartAdListLeavesTheSplashToItsUsualNextScreen() {
        Aty_action main = Robolectric.buildActivity(Aty_action.class).setup().get();
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("phone_move", Context.MODE_PRIVATE).contains(""));
        while (shadowOf((Activity) main).getNextStartedActivity() != null) { } // its permission requests
        AtomicBoolean asked = new AtomicBoolean();
        // Replaces the AdvertisList answer with an empty array and records that it was asked.
        server.on("AdvertisList", r -> { asked.set(true); return new JsonArray(); });
        AtyBeginning splash = Robolectric.buildActivity(AtyBeginning.class).setup().get();
        idleFor(1300);
        // Also waits until the server has been quiet for 300 ms, so no request is still under way
        // when the clock moves on.
        waitFor(() -> asked.get() && AppSession.introList != null && server.quiet(300));
        // 1300 + 700 makes the same 2 s the first test gives the splash.
        idleFor(700);
        next(splash, NavigationActivity.class);
    }

    @Test
    public void theSecondSplashOpensTheMainTabsAfterItsCountdown() {
        start_Activity splash = Robolectric.buildActivity(start_Activity.class).setup().get();
        // The second splash counts down within 1 s of looper time.
        idleFor(1000);
        next(splash, Aty_action.class);
    }
}
