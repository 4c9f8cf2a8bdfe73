package com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The news category pager, with its own page listener type.
 */
public class NoPreloadViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
