package com.valroto.widght;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-reveal for RecyclerView rows: a row dragged left slides over by up to its adapter's
 * getSwipeWidth, uncovering what lies to the right of it (a delete button), and settles open when
 * dragged past half that width, else closed. One row is open at a time; touching another row
 * closes it.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    /** What the list's adapter tells about its rows. Either name finds the row under a point. */
    public interface SwipeAdapter {
        int getSwipeWidth(RecyclerView.ViewHolder viewHolder);

        RecyclerView.ViewHolder getViewHolder(View itemView);

        default View findViewUnder(float x, float y) {
            return null;
        }

        default View findChildViewUnder(float x, float y) {
            return null;
        }
    }

    private SwipeAdapter adapter;
    private int touchSlop;
    private View touchedView, openView;
    private int swipeWidth, startScrollX;
    private float downX, downY;
    private boolean dragging;

    public ItemTouchListener(Context context, SwipeAdapter adapter) {
        this.adapter = adapter;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                touchedView = adapter.findViewUnder(downX, downY);
                if (touchedView == null) {
                    touchedView = adapter.findChildViewUnder(downX, downY);
                }
                if (openView != null && openView != touchedView) {
                    openView.scrollTo(0, 0);
                    openView = null;
                    return true;
                }
                swipeWidth = touchedView == null ? 0 : adapter.getSwipeWidth(adapter.getViewHolder(touchedView));
                startScrollX = touchedView == null ? 0 : touchedView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (swipeWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!dragging) {
            return;
        }
        int scrollX = Math.max(0, Math.min(swipeWidth, startScrollX + (int) (downX - e.getX())));
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchedView.scrollTo(scrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean open = scrollX > swipeWidth / 2;
                touchedView.scrollTo(open ? swipeWidth : 0, 0);
                openView = open ? touchedView : null;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
