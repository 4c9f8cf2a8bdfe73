package com.example.foxconniqdemo.theme.college;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A gap of the given pixels below every RecyclerView item. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
