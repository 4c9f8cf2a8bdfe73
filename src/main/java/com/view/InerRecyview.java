package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * XRecyclerView that measures all of its items, so the whole list shows inside a ScrollView.
 */
public class InerRecyview extends XRecyclerView {

    public InerRecyview(Context context) {
        super(context);
    }

    public InerRecyview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
