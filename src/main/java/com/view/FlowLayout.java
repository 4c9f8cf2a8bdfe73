/*
 * Wraps children into rows. onMeasure and onLayout walk the visible children with the same x/y
 * cursor and start a new row when a child would pass the right padding edge, so both passes must
 * keep the same wrapping rule. GONE children take no space. horizontalSpacing separates children
 * in a row and verticalSpacing separates rows, and changing either requests a new layout.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right, starting a new row when the next one does not fit.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    /** Removes every tag. */
    public void clearTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit to wrap against, so all children are measured in one
        // row and the width is that row's own extent.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > paddingLeft test keeps a child wider than the row on a row of its own,
            // instead of leaving an empty row before it.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            x += w + horizontalSpacing;
            // Trailing spacing is taken off so the widest row ends at its last child; e.g. padding
            // 0, children 50 and 30 with spacing 10 give x 100 and widest 90.
            widest = Math.max(widest, x - horizontalSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = unbounded ? widest + getPaddingRight() : resolveSize(widest + getPaddingRight(), widthMeasureSpec);
        // Height is the rows already passed plus the current row; with no visible children it is
        // just top and bottom padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, r - l, which can differ from the width used
        // while measuring.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
