/*
 * Tests the Discover screen Read_Activity for the logged-in student1: three category tabs, each a
 * ReadHotFragment page whose XRecyclerView loads news a page at a time. Touch helpers drag the
 * list past its end to load the next page and pull it down at the top to reload the first page.
 * Both tests then point the static ApiUrls.NEWS_LIST_URL at a failing or wrong address and check
 * that the cached categories still fill the tabs. The row helper lays the list out at a fixed size
 * so view holders exist.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quarevex.ReadHotFragment;
import com.utils.LruJsonCache;
import com.view.NoPreloadViewPager;
import com.view.TabPageIndicatorNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Discover tab: categories as tabs, each page its category's news, paged by cursor. */
public class ReadActivityTest extends ReadTest {

    @Test
    public void categoriesAsTabsWithPagedNewsCachedPerUser() throws Exception {
        // login comes from ReadTest and marks student1 as logged in before the screen is built.
        login();
        Read_Activity activity = Robolectric.buildActivity(Read_Activity.class, new Intent()).setup().get();
        NoPreloadViewPager pager = activity.findViewById(R.id.vp_content);
        // The pager's adapter is set only after the categories arrive, so the wait lasts until it
        // is there with all three pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        ViewGroup tabs = (ViewGroup) ((TabPageIndicatorNews) activity.findViewById(R.id.ti_number)).getChildAt(0);
        assertEquals("Learning", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The pager starts on page 1, the "Learning" tab.
        assertEquals(1, pager.getCurrentItem());
        XRecyclerView list = page(activity, 1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Both the category list and the category's news are cached under keys that begin with the
        // user's name.
        assertNotNull(LruJsonCache.get(activity).getAsString("student1uu"));
        assertNotNull(LruJsonCache.get(activity).getAsString("student1c2"));
        // three pictures, two, none: each its own row layout
        assertNotNull(row(list, 0).findViewById(R.id.iv_res1_3));
        assertNotNull(row(list, 1).findViewById(R.id.iv_res1_2));
        assertNull(row(list, 1).findViewById(R.id.iv_res1_3));
        assertNull(row(list, 2).findViewById(R.id.iv_res));

        // Dragging past the last of the first three rows loads the next page, which adds one row.
        dragToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Exam tips", ((TextView) row(list, 3).findViewById(R.id.read_tv_title)).getText().toString());
        dragToEnd(list);
        // A second drag past the end finds no further page and shows the all-loaded toast.
        waitFor(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        pull(list); // at the top, a pull down starts the category again from its first page
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n201", next.getStringExtra("id"));
        // The row passes its like state and comment count on as extras, and the check fails if
        // either extra is absent.
        assertTrue(next.getBooleanExtra("likestatus", true) == false && next.getIntExtra("comment_count", 0) == 2);

        // the list can't be fetched: the user's cached categories show, with no failure notice
        ApiUrls.NEWS_LIST_URL = server.base() + "v0/news";
        // Built after the list address was changed, so the categories can only come from the
        // cache.
        Read_Activity again = Robolectric.buildActivity(Read_Activity.class, new Intent()).setup().get();
        // The pager has its three pages at once, before any request has run.
        assertEquals(3, ((NoPreloadViewPager) again.findViewById(R.id.vp_content)).getAdapter().getCount());
        waitFor(() -> server.log.contains("GET /v0/news?access_token=student1"));
        // The failed fetch leaves the notice text empty.
        assertEquals("", ((TextView) again.findViewById(R.id.tv_study_tasks)).getText().toString());
    }

    @Test
    public void aReplyThatIsNotTheListKeepsTheCachedTabs() {
        login();
        Read_Activity first = Robolectric.buildActivity(Read_Activity.class, new Intent()).setup().get();
        waitFor(() -> LruJsonCache.get(first).getAsString("student1uu") != null);
        // the address answers with a web page instead of the list
        String list = ApiUrls.NEWS_LIST_URL;
        // Points the list address at an article's web page, which answers with something other
        // than the category list.
        ApiUrls.NEWS_LIST_URL = server.base() + "v1/news/n201/page";
        // The finally block restores the static address so later tests use the real list again.
        try {
            Read_Activity again = Robolectric.buildActivity(Read_Activity.class, new Intent()).setup().get();
            // The reply that is not a list shows the "没有news" notice.
            waitFor(() -> "没有news".equals(((TextView) again.findViewById(R.id.tv_study_tasks)).getText().toString()));
            ((NoPreloadViewPager) again.findViewById(R.id.vp_content)).setCurrentItem(0); // the user picks another tab
            // Changing tab must not overwrite the cached categories with the bad reply.
            assertTrue(LruJsonCache.get(again).getAsString("student1uu").contains("categories"));
        } finally {
            ApiUrls.NEWS_LIST_URL = list;
        }
    }

    /**
     * Measures and lays out the list at 480 by 4000 pixels so the rows have view holders; adapter
     * position + 1 skips the list's leading row.
     */
    private static View row(XRecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    /** The user drags the list down from its first row, holds and lets go (no fling). */
    private static void pull(XRecyclerView list) {
        // Lays the list out so the touches land on the first row.
        row(list, 0);
        // Down at y=50, moves to 200 and then 400, holds at 400 from 20 to 220 ms so the release
        // carries no fling speed, then lets go.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The user drags the list, as the screen lays it out, up past its end and lets go there. */
    private static void dragToEnd(XRecyclerView list) {
        // Asks for a fresh layout and lets frames run until it is done, so the drag works on the
        // list as it is shown.
        list.requestLayout();
        waitShown(() -> !list.isLayoutRequested());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Forty moves of 50 pixels, 20 ms apart, take the finger from y=300 to 300 − 40·50 =
        // −1700.
        for (int t = 1; t <= 40; t++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, t * 20, MotionEvent.ACTION_MOVE, 100, 300 - t * 50, 0));
        }
        // A last move at the same point 200 ms later leaves no speed when the finger lifts, so the
        // list stops at its end.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, -1700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, -1700, 0));
    }

    /**
     * Finds the ReadHotFragment whose position argument matches and returns its list; if none
     * matches, an AssertionError names the missing page.
     */
    private static XRecyclerView page(Read_Activity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadHotFragment && f.getArguments().getInt("position") == position) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no page " + position);
    }
}
