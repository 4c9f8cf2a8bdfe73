/*
 * Keeps a row of TextView tabs in step with a ViewPager by registering itself as the pager's page
 * listener. A tab tap sets the pager's current item, and the pager's onPageSelected calls
 * setCurrentItem to recolour the tabs and centre the chosen one. Each pager callback is forwarded
 * to the optional outside listener. setViewPager must come first, since notifyDataSetChanged and
 * setCurrentItem use the pager directly.
 */
package com.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs for a ViewPager, one per page, labelled with the adapter's page titles.
 * Tapping a tab shows its page; the tab of the shown page is highlighted and scrolled into view.
 * Page changes are passed on to the listener given with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xff438eff, NORMAL_COLOR = 0xff666666;

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The tabs sit in one wrap-content row, so the view scrolls when they are wider than it.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from any previous pager, so that pager no longer drives these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // Copied into a final local for the click listener to capture.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            CharSequence title = adapter.getPageTitle(i);
            // A null title is shown as empty text.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page and scrolls to it after rebuilding.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        // Moves the pager only when it is on another page, as on a call from code; from
        // onPageSelected it is already on item.
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // getChildAt gives null for an out-of-range item, and then no scroll is attempted.
        final View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            // Posted so the tab has been laid out and has real left and width values, e.g. right
            // after notifyDataSetChanged adds it.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab; e.g. tab left 300, width 100 and view width 400 scroll to
                    // 300 - 150 = 150, and HorizontalScrollView clamps targets outside its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tabs before forwarding, so the listener sees the tab row already matching
        // position.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
