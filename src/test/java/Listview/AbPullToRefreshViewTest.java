/*
 * Tests AbPullToRefreshView2 under Robolectric, with a ScrollView as its content and a 480x800
 * layout. Listeners count header refreshes and footer loads. The drag helper sends a down event,
 * two moves and an up event at x = 100, so each test sees only the counts change. The tests check
 * that a refresh or load fires once and not again until it is finished, and that a short pull or a
 * disabled load-more fires nothing.
 */
package Listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh rules the course lists' refresh and paging rest on. */
@RunWith(RobolectricTestRunner.class)
public class AbPullToRefreshViewTest {
    private AbPullToRefreshView2 view;
    private int refreshes, loads;

    @Before
    public void setUp() {
        // As inflated from a layout: the content view first, then onFinishInflate.
        view = new AbPullToRefreshView2(RuntimeEnvironment.getApplication());
        view.addView(new ScrollView(RuntimeEnvironment.getApplication()),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // No inflater runs here, so onFinishInflate is called by hand after the content is added.
        // The measure and layout calls then give the view a real size, as it would have on screen.
        view.onFinishInflate();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setOnHeaderRefreshListener(new AbPullToRefreshView2.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView2 v) {
                refreshes++;
            }
        });
        view.setOnFooterLoadListener(new AbPullToRefreshView2.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView2 v) {
                loads++;
            }
        });
    }

    private void drag(float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The midpoint move splits the drag into two steps. For example, a drag from 100 to 400
        // passes 250 on the way.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesOnceUntilTheRefreshIsFinished() {
        drag(100, 400);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        // A second 300 px pull while the first refresh is still running must not call the listener
        // again.
        drag(100, 400);
        assertEquals(1, refreshes);

        view.onHeaderRefreshFinish();
        assertFalse(view.isRefreshing());
        drag(100, 400);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullUpLoadsTheNextPageOnlyWhenPulledFarEnoughAndEnabled() {
        // A 10 px upward pull is too short to load the next page.
        drag(400, 390);
        assertEquals(0, loads);

        drag(400, 100);
        assertEquals(1, loads);
        drag(400, 100);
        assertEquals(1, loads);

        // Ending the first load before disabling load-more means the later zero-load result comes
        // from setLoadMoreEnable(false), not from a load still in progress.
        view.finishLoadMore();
        view.setLoadMoreEnable(false);
        drag(400, 100);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }
}
