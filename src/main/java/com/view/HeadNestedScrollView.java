package com.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that reports each scroll change to its listener (used to fold the page head).
 */
public class HeadNestedScrollView extends NestedScrollView {

    /** Callers implement either name; both are called on every scroll change. */
    public interface OnCustomScrollChangeListener {
        default void onScrollChange(int l, int t, int oldl, int oldt) {
        }

        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }

    private OnCustomScrollChangeListener scrollChangeListener;

    public HeadNestedScrollView(Context context) {
        super(context);
    }

    public HeadNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(l, t, oldl, oldt);
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
