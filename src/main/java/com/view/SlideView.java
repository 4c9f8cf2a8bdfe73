/*
 * Holds a content container and a fixed-width delete area side by side, and slides by scrolling
 * the row itself, so scrollX runs from 0 when closed to holderWidth when open.
 * onInterceptTouchEvent decides when a mostly horizontal drag past the touch slop belongs to the
 * row, and startSliding claims the gesture from the parent. onTouchEvent then follows the finger,
 * and smoothScrollTo animates the settle through the Scroller, which computeScroll steps frame by
 * frame.
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.foxconniqdemo.R;

/**
 * A list row that slides left to reveal a delete area (the view with id R.id.holder) beside its
 * content. A sideways drag moves the row; on release it settles open when dragged past half the
 * holder's width, else closed. The listener hears each state change: 1 while sliding, 2 when open,
 * 0 when closed.
 */
public class SlideView extends LinearLayout {

    public interface SlideListener {
        int SLIDE_STATUS_OFF = 0;
        int SLIDE_STATUS_START_SCROLL = 1;
        int SLIDE_STATUS_ON = 2;

        void onSlideStateChanged(View view, int status);
    }

    private LinearLayout contentView;
    private TextView holder;
    /**
     * 120dp in pixels; it sets the holder's width, the scroll limit and the half-way settle
     * threshold.
     */
    private int holderWidth;
    private Scroller scroller;
    private SlideListener slideListener;
    private int touchSlop;
    /**
     * downX and downY mark the gesture start for the slop test; lastX is the previous finger x
     * used for incremental scrolling.
     */
    private float downX, downY, lastX;
    /**
     * True from the moment a drag is recognised until release; while true, the row keeps
     * intercepting touches meant for its children.
     */
    private boolean sliding;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holderWidth = (int) (120 * context.getResources().getDisplayMetrics().density);
        contentView = new LinearLayout(context);
        // The content fills the row's width, so the holder lies past the right edge and shows only
        // when scrolled.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder = new TextView(context);
        holder.setId(R.id.holder);
        holder.setText("删除");
        holder.setTextColor(Color.WHITE);
        holder.setBackgroundColor(Color.RED);
        holder.setGravity(Gravity.CENTER);
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        contentView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    /** Closes the row. */
    public void shrink() {
        // Skipped when already closed, so the listener is not told OFF again.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            sliding = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            // A drag must pass the slop and be more horizontal than vertical; vertical drags stay
            // with the children and the list.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                startSliding();
            }
        }
        // Once true, the rest of the gesture goes to this row and not to its child views.
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) {
                    // Only horizontal distance is checked here, since the row already owns the
                    // touch.
                    if (Math.abs(event.getX() - downX) <= touchSlop) {
                        return true;
                    }
                    startSliding();
                }
                // Moving the finger left increases scrollX; e.g. lastX 200 to x 180 opens the row
                // 20px further, clamped to 0 through holderWidth.
                int scrollX = getScrollX() + (int) (lastX - event.getX());
                scrollTo(Math.max(0, Math.min(scrollX, holderWidth)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    // Settles open only past half the holder; e.g. with a 240px holder, scrollX
                    // 130 opens and 120 closes.
                    smoothScrollTo(getScrollX() > holderWidth / 2 ? holderWidth : 0);
                    sliding = false;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startSliding() {
        sliding = true;
        // Resetting lastX to downX makes the first scroll step include the distance moved inside
        // the slop, so the row catches up with the finger.
        lastX = downX;
        // Keeps the parent list from taking over the gesture for vertical scrolling while the row
        // slides.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (slideListener != null) {
            slideListener.onSlideStateChanged(this, SlideListener.SLIDE_STATUS_START_SCROLL);
        }
    }

    private void smoothScrollTo(int destX) {
        // Animates over 200 ms; the listener hears the end state at once, before the animation has
        // run.
        scroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 200);
        invalidate();
        if (slideListener != null) {
            slideListener.onSlideStateChanged(this,
                    destX == 0 ? SlideListener.SLIDE_STATUS_OFF : SlideListener.SLIDE_STATUS_ON);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests further frames until the Scroller reports it has finished.
            postInvalidate();
        }
    }
}
