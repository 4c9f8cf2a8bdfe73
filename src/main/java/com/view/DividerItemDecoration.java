/*
 * Reserves space after each RecyclerView item and paints a filled bar dividerHeight pixels thick
 * into it. getItemOffsets and onDraw branch on the same orientation value, so the gap and the bar
 * line up.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid dividers of a given thickness and colour between RecyclerView items. Orientation
 * LinearLayoutManager.HORIZONTAL (0) draws a horizontal line under each item, for a vertical list;
 * VERTICAL (1) draws a vertical line right of each item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int dividerHeight;
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only HORIZONTAL gets a bottom gap; any other value, not just VERTICAL, gets a right gap.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Each attached child gets a bar, the last one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The bar starts below the child's bottom margin, matching the gap; e.g. bottom
                // 100, margin 4 and height 2 fill y 104 to 106 across the parent's width minus its
                // side padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerHeight, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
