package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The news categories' tab row: the same indicator as TabPageIndicator, over a NoPreloadViewPager.
 */
public class TabPageIndicatorNews extends TabPageIndicator {

    public TabPageIndicatorNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
