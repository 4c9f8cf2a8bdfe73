/*
 * Closes a page when the user drags it down. onInterceptTouchEvent takes over a gesture only when
 * it begins as a downward move past the touch slop, more vertical than horizontal, while the list
 * is at its top. onTouchEvent then moves the content down through a negative scrollY. On release,
 * the Scroller animates the content either off the bottom or back to 0. computeScroll steps that
 * animation and calls onFinish once the slide-out has ended. The finishing flag stops a new drag
 * from starting while the page slides out.
 */
package com.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A page that is closed by dragging it down. A downward drag that starts while the list is at its
 * top (its LinearLayoutManager, given with setView, shows the first item) moves the whole page
 * down; released past a third of its height it slides out and the listener's onFinish is called,
 * otherwise it slides back.
 */
public class TopToBottomFinishLayout extends FrameLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener finishListener;
    private LinearLayoutManager layoutManager;
    private Scroller scroller;
    private int touchSlop;
    private float downY, downX;
    private boolean dragging, finishing;

    public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setView(LinearLayoutManager manager) {
        layoutManager = manager;
    }

    /**
     * With no layout manager set, or an empty list, the list counts as being at its top, so the
     * page can always be dragged.
     */
    private boolean listAtTop() {
        return layoutManager == null || layoutManager.getItemCount() == 0
                || layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !finishing) {
            float dy = ev.getY() - downY;
            // A move must go further down than sideways. For example, dy 30 with dx 40 is not
            // taken over, so horizontal swipes stay with the children.
            if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && listAtTop()) {
                dragging = true;
            }
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // This path runs when no child consumed ACTION_DOWN. Here the drag starts after
                // the slop alone, without the list-at-top check.
                if (!dragging && dy > touchSlop && !finishing) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger above its starting point clamps the offset to 0, so the
                    // page never moves up past its resting place.
                    scrollTo(0, -(int) Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: with a height of 900, a release at scrollY -301 gives 301 > 300, so
                    // the page finishes. The scroll runs from -301 by -599 and ends at -900, with
                    // the content fully below the view.
                    if (-getScrollY() > getHeight() / 3) {
                        finishing = true;
                        scroller.startScroll(0, getScrollY(), 0, -getHeight() - getScrollY(), 250);
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 250);
                    }
                    // invalidate leads to computeScroll, which keeps posting redraws until the
                    // Scroller is done.
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else if (finishing && finishListener != null) {
            finishing = false;
            finishListener.onFinish();
        }
    }
}
