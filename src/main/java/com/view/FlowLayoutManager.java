/*
 * On each layout pass, places every adapter item from position 0 in wrapping rows with no spacing
 * between items. It overrides no scrolling methods and relies on auto-measure, so a wrap-content
 * RecyclerView grows to fit all the rows.
 */
package com.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView.LayoutManager that lays every item out left to right in wrapping rows, so a
 * wrap-content RecyclerView shows all of its items as a block of tags.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps the current views first, so each pass lays out every item again from the start.
        detachAndScrapAttachedViews(recycler);
        int maxRight = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            // An item moves to a new row only if the row already holds something; decorated sizes
            // include any ItemDecoration insets.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
