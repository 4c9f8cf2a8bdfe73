/*
 * Walks the two category filters against the test server's data. On the home screen, the filter
 * button opens Index_shuaixuan; choosing a top category and then a sub-category's grid item opens
 * Theme_kechenglist. For company 2, Index_shuaixuan_zh lists that company's sub-categories, and a
 * title click opens Theme_kechenglist_zh_true. follow turns the last started intent into a running
 * activity, and names joins a grid's course names for comparison.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bean.Kecheng_tj;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_zh_true;
import com.pelvalix.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The category filters: the home's (Index_shuaixuan) and a company zone's (Index_shuaixuan_zh). */
public class CategoryIndexTest extends ServerTest {

    /** Follows the screen {@code from} started last, which must be {@code screen}. */
    public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> screen) {
        // Robolectric records started activities but does not run them, so the intent is read from
        // the shadow and built by hand.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        // Each item is cast to Kecheng_tj and every name is followed by ';', so an empty grid
        // gives "".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) sb.append(((Kecheng_tj) grid.getAdapter().getItem(i)).getName()).append(';');
        return sb.toString();
    }

    @Test
    public void homeFilterOpensTheCategoriesAndACategoryListsItsCourses() {
        // These AppSession statics live for the whole JVM, so they are reset to keep an earlier
        // test's category choice out of this one.
        AppSession.nextAList1 = null;
        AppSession.selectedCategoryPosition = 0;
        Public_user_test1 home = Robolectric.buildActivity(Public_user_test1.class).setup().get();
        home.findViewById(R.id.fliter_imv_theme).performClick();
        // The filter screen may start only after data loads, so the test waits until an intent is
        // queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Index_shuaixuan index = follow(home, Index_shuaixuan.class);
        ListView tops = index.findViewById(R.id.index_listview);
        assertEquals(3, tops.getAdapter().getCount());        // 全部, Management, Technology
        // Position 2 is the third top row, Technology, which has two sub-categories plus the all
        // entry.
        tops.performItemClick(null, 2, 2);
        LinearLayout subs = index.findViewById(R.id.index_li1);
        assertEquals(3, subs.getChildCount());                 // 全部, Programming, Networks
        ((GridView) subs.getChildAt(1).findViewById(R.id.index_gridview)).performItemClick(null, 1, 1); // Java

        Theme_kechenglist list = follow(index, Theme_kechenglist.class);
        GridView grid = list.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("Clean Code;Java Collections;Java for Beginners;", names(grid));
    }

    @Test
    public void zoneFilterListsTheFreeCoursesOfTheCompanysCategory() {
        // Selects company 2's zone before the filter screen loads its categories.
        AppSession.currentCompanyId = "2";
        AppSession.selectedCategoryPosition = 0;
        Index_shuaixuan_zh index = Robolectric.buildActivity(Index_shuaixuan_zh.class).setup().get();
        LinearLayout subs = index.findViewById(R.id.index_li1);
        // Two rows means the sub-categories have loaded: the all entry and Lean.
        waitFor(() -> subs.getChildCount() == 2);              // Quality: 全部, Lean
        // Clicking the second row's title, not a grid item, opens the zone's course list.
        subs.getChildAt(1).findViewById(R.id.index_gridview_title).performClick();

        Theme_kechenglist_zh_true list = follow(index, Theme_kechenglist_zh_true.class);
        GridView grid = list.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("5S Workplace;", names(grid));             // Lean Production is paid
    }
}
