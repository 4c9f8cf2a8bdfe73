/*
 * Builds a CycleViewPager inside a Robolectric activity around a three-page adapter and turns its
 * pages with fake drags, running the main looper after each so the settle scroll finishes. The
 * adapter count of 5 and the start page of 1 show that one wrap page is added at each end of the
 * three real pages.
 */
package com.valroto.widght;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The home banner's endless paging: the wrap pages jump back to the real ones when paging settles. */
@RunWith(RobolectricTestRunner.class)
public class CycleViewPagerTest {

    /**
     * Sets the pager as the activity's content and idles the main looper so it is laid out and has
     * a width before any swipe; the drag distances are fractions of that width.
     */
    private static CycleViewPager pager(int pages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CycleViewPager pager = new CycleViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView view = new TextView(container.getContext());
                view.setText("" + position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /** Swipes one page (negative dx: to the next page) and lets the scroll settle. */
    private static void swipe(CycleViewPager pager, float dx) {
        pager.beginFakeDrag();
        pager.fakeDragBy(dx);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The settle animation ends on the frame after its last step.
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingPastEitherEndComesRoundToTheOtherEnd() {
        CycleViewPager pager = pager(3);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Dragging right by 60% of the width goes back from page 1 to wrap page 0, which is then
        // swapped for 3, the last real page.
        swipe(pager, pager.getWidth() * 0.6f);
        assertEquals(3, pager.getCurrentItem());

        // Dragging left goes on from 3 to wrap page 4, which comes round to 1.
        swipe(pager, -pager.getWidth() * 0.6f);
        assertEquals(1, pager.getCurrentItem());
    }
}
