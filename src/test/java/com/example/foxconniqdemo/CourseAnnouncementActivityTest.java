/*
 * Builds the announcement screen with no extras and walks its three tabs in order. After each tap
 * it drains the main looper, then checks that the pager is on that page and that the page's
 * fragment lists exactly one announcement for the expected course. The `tabs` and `courses` arrays
 * line up by page index.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.domain.CourseAnnouncement;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Course announcements as the Me menu opens them (no extras): one page each for morning, afternoon and evening. */
public class CourseAnnouncementActivityTest extends ServerTest {

    @Test
    public void announcementsAreSortedIntoMorningAfternoonAndEvening() {
        CourseAnnouncementActivity screen = Robolectric.buildActivity(CourseAnnouncementActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_content);
        waitFor(() -> pager.getAdapter() != null);
        int[] tabs = {R.id.rb_pending, R.id.rb_close, R.id.rb_obsolete};
        String[] courses = {"Team Leadership Basics", "Fire Safety at Work", "Lean Production"};
        for (int page = 0; page < 3; page++) {
            screen.findViewById(tabs[page]).performClick();
            // Draining the main looper runs the click's page change and any posted list update
            // before the assertions read them.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // Each fragment's root view is itself the ListView, and the fragment is picked by the
            // same page index.
            ListView list = (ListView) new Fragment[]{screen.fragment1, screen.fragment2, screen.fragment3}[page].getView();
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(courses[page], ((CourseAnnouncement) list.getAdapter().getItem(0)).getCCOURSENAME());
        }
    }
}
