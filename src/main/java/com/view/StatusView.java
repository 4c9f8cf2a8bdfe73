package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading-status view; loading is true while its page is loading.
 */
public class StatusView extends View {
    public boolean loading;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
