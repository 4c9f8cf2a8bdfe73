package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telnolio.glycuresis.customviewgroup.IndexViewPager;

/**
 * ViewPager with swiping switched off: pages change only from code (the tabs).
 */
public class NoScrollViewPage extends IndexViewPager {

    public NoScrollViewPage(Context context) {
        super(context);
        setScanScroll(false);
    }

    public NoScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScanScroll(false);
    }
}
