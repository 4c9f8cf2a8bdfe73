package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.example.foxconniqdemo.second_Activity.SpringProgressView;

/**
 * The download progress bar of the update dialog: the same bar as SpringProgressView.
 */
public class SpringProgressView2 extends SpringProgressView {

    public SpringProgressView2(Context context) {
        super(context);
    }

    public SpringProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
