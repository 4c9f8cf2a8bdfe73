/*
 * A ViewPager subclass whose two constructors pass straight through, adding no behaviour of its
 * own.
 */
package com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager under a TabLayout's tabs.
 */
public class ViewPagers extends ViewPager {

    public ViewPagers(Context context) {
        super(context);
    }

    public ViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
