/*
 * Launches the app from AtyBeginning and follows each activity it starts until the main tab
 * screen, then prints the tabs and what the first tab shows. The loop builds each started activity
 * from its intent and keeps ticking until that screen starts another. userStep acts for the user
 * on the guide. run and settle both advance the main looper in 20 ms steps alongside real time,
 * capped at 20 s. settle waits for the server's request log to stop growing before anything is
 * printed.
 */
package com.example.foxconniqdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start (README): the server stand-in, the app's address settings pointed at it, and the app
 * launched from AtyBeginning under Robolectric, the host. It follows the screens the app opens to the
 * main tabs and prints what they show. Run: mvn -q -B test -Dtest=StartApp
 */
public class StartApp extends ServerTest {

    @Test
    public void start() {
        // Activity starts are read from the application's shadow rather than each screen's, so the
        // same check works for every screen in the loop.
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(AtyBeginning.class).setup().get();
        // Only reaching Aty_action ends the loop; a screen that starts nothing fails after run's
        // 20 s cap.
        while (!(screen instanceof Aty_action)) {
            say(screen.getClass().getSimpleName() + ": " + title(screen));
            Activity current = screen;
            // userStep always returns false, so the wait really ends on a recorded start; it is
            // still called on every tick so the guide gets its tap once its pages exist.
            run(() -> userStep(current) || shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the next screen's peek only sees
            // starts made after this one.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) throw new AssertionError(title(current) + " opened nothing");
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        Aty_action main = (Aty_action) screen;
        run(() -> main.getTabHost().getTabWidget().getTabCount() > 0);
        // Tab contents load from the server, so this waits until no request has arrived for a
        // second before reading views.
        settle();
        TabHost tabs = main.getTabHost();
        say("Aty_action: the main screen, " + tabs.getTabWidget().getTabCount() + " tabs");
        // Indicator texts are collected first, because switching tabs below changes the current
        // view.
        String[] shown = new String[tabs.getTabWidget().getTabCount()];
        for (int i = 0; i < shown.length; i++) {
            View indicator = tabs.getTabWidget().getChildTabViewAt(i);
            shown[i] = String.format("icon %-16s label \"%s\"", iconName(indicator.findViewById(R.id.imageView)),
                    ((TextView) indicator.findViewById(R.id.textView)).getText());
        }
        for (int i = 0; i < shown.length; i++) {
            // Selecting a tab starts its activity, which getCurrentActivity then reports.
            tabs.setCurrentTab(i);
            say("  " + tabs.getCurrentTabTag() + "  " + shown[i] + "  opens " + main.getCurrentActivity().getClass().getSimpleName());
        }
        // Going back to tab 0 can trigger requests again, so the printout waits for quiet once
        // more.
        tabs.setCurrentTab(0);
        settle();
        say("Current tab " + tabs.getCurrentTabTag() + " (" + main.getCurrentActivity().getClass().getSimpleName() + ") shows:");
        show(tabs.getCurrentView(), "  ");
        say("Requests the stand-in served: " + server.log.size());
        // The loop holds the log's lock while iterating it.
        synchronized (server.log) { for (String r : server.log) say("  " + r); }
    }

    /** What a user does on a screen that waits for them: the guide's last page is tapped. */
    private boolean userStep(Activity screen) {
        if (screen instanceof com.example.foxconniqdemo.Guide.NavigationActivity) {
            ViewPager pager = screen.findViewById(R.id.navigation_vp);
            // Returns early until the adapter exists and once the last page is showing, so the
            // jump and taps happen only once.
            if (pager.getAdapter() == null || pager.getCurrentItem() == pager.getAdapter().getCount() - 1) return false;
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder photos = new StringBuilder();
            for (com.bean.Intro_bean page : com.pelvalix.AppSession.introList) photos.append(' ').append(page.getPhoto());
            say("  " + pager.getAdapter().getCount() + " guide pages from the stand-in:" + photos + "; tapping the last one");
            // Each child that has a click listener is clicked, because the pager's child order
            // need not match page positions.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
            }
        }
        return false;
    }

    /**
     * Screens outside these three print an empty title.
     */
    private static String title(Activity screen) {
        if (screen instanceof AtyBeginning) return "the splash";
        if (screen instanceof com.example.foxconniqdemo.Guide.NavigationActivity) return "the guide (first launch)";
        if (screen instanceof com.example.foxconniqdemo.Guide.Ad_activity) return "the start ad";
        return "";
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String iconName(ImageView icon) {
        // getCreatedFromResId gives the resource the drawable was loaded from, or 0; a missing
        // drawable is treated as 0 and printed as "-".
        int id = icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
        return id == 0 ? "-" : icon.getResources().getResourceEntryName(id);
    }

    /** Prints the visible texts and list sizes under {@code v}. */
    private void show(View v, String indent) {
        // A hidden view is skipped together with all its children.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            say(indent + ((TextView) v).getText().toString().replace('\n', ' '));
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            say(indent + "[" + id(v) + ": list of " + ((AdapterView<?>) v).getAdapter().getCount() + "]");
        } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            // the banner pager adds a copy of the last and the first page at either end
            int extra = v instanceof com.valroto.widght.CycleViewPager ? 2 : 0;
            // For example, a banner adapter reporting 5 pages prints 3.
            say(indent + "[" + id(v) + ": " + (((ViewPager) v).getAdapter().getCount() - extra) + " pages]");
        } else if (v instanceof android.support.v7.widget.RecyclerView
                && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
            say(indent + "[" + id(v) + ": list of " + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() + "]");
        }
        // Groups are always descended into, so an AdapterView's rows are printed after its
        // list-size line.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static String id(View v) {
        // Views without an id print their class name instead of a resource entry name.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }

    /** Runs the app's clock along with the wall clock until {@code done} holds (or 20 s pass). */
    private static void run(BooleanSupplier done) {
        // On timeout it returns quietly, leaving callers to detect that nothing happened.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) tick();
    }

    /** Runs until the stand-in has had no request for a second. */
    private void settle() {
        long end = System.currentTimeMillis() + 20000;
        // Starting at -1 makes the first tick always count as a change and reset the quiet timer.
        int seen = -1;
        long quiet = System.currentTimeMillis();
        // The loop stops after 1 s without a change in the log size, or after 20 s in total.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 1000) {
            tick();
            if (server.log.size() != seen) { seen = server.log.size(); quiet = System.currentTimeMillis(); }
        }
    }

    private static void tick() {
        // idleFor moves the looper's clock 20 ms and runs what falls due; the real sleep lets the
        // server and other threads progress meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
