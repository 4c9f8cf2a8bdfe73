/*
 * A ViewPager whose swipe paging can be turned off at runtime. The ScanScroll flag controls both
 * touch hooks, and the other overrides only call the parent.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexViewPager extends ViewPager {
    /**
     * Starts true, so swiping works until setScanScroll(false) is called.
     */
    private boolean ScanScroll = true;

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexViewPager(Context context) {
        super(context);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // When paging is off, returning false declines the gesture. Pages can still be changed
        // from code with setCurrentItem.
        if (ScanScroll)
            return super.onTouchEvent(arg0);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes gestures away from its child views while
        // paging is off.
        if (ScanScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScanScroll(boolean ScanScroll) {
        this.ScanScroll = ScanScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();
    }
}
