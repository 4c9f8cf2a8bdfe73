package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for rows wrapped in SlideView; each SlideView takes its own sideways drags.
 */
public class MessageListView extends ListView {

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
