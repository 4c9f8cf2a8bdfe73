/*
 * Sizes the pager to fit one chosen page. onMeasure measures the registered page at the pager's
 * width with unlimited height, then fixes the pager's height to that result before ViewPager's own
 * measuring. Pages are kept by position, and setMeasureChildIndex picks which one to use and
 * requests a new layout.
 */
package com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager as tall as the page chosen with setMeasureChildIndex. Each page registers its view
 * with setObjectForPosition; a page not registered leaves the usual ViewPager height.
 */
public class WrapContentHeightViewPager extends ViewPager {
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    private int measureChildIndex;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        // Registering a second view for the same position replaces the first one.
        pageViews.put(position, view);
    }

    public void setMeasureChildIndex(int index) {
        measureChildIndex = index;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(measureChildIndex);
        if (page != null) {
            // UNSPECIFIED lets the page report its full content height. For example, if the page
            // measures 620 px, the pager becomes exactly 620 px tall.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
