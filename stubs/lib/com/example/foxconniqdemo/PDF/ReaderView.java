/*
 * Stand-in for MuPDF's ReaderView (part of MuPDF's viewer, not served here): shows one page of
 * its adapter at a time, filling the view. A tap on the left or right quarter, or a fling, turns
 * the page; a tap in the middle asks the listener to toggle its controls. Each page shown by
 * setDisplayedViewIndex or a turn is reported to the listener's changePage().
 */
package com.example.foxconniqdemo.PDF;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

    private Adapter adapter;
    private ToggleUIListener listener;
    private int current;
    private View pageView;
    private final GestureDetector gestures;

    public ReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e.getX() < getWidth() / 4f) {
                    setDisplayedViewIndex(current - 1);
                } else if (e.getX() > getWidth() * 3 / 4f) {
                    setDisplayedViewIndex(current + 1);
                } else if (listener != null) {
                    listener.toggleUI();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setDisplayedViewIndex(velocityX < 0 ? current + 1 : current - 1);
                }
                return true;
            }
        });
    }

    public void setToggleUIListener(ToggleUIListener listener) {
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        removeAllViews();
        pageView = null;
        showPage();
    }

    public int getCurrent() {
        return current;
    }

    /** Shows page index (from 0); an index outside the document is ignored. */
    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        current = index;
        showPage();
        if (listener != null) {
            listener.changePage();
        }
    }

    public void releaseResources() {
        removeAllViews();
        pageView = null;
        adapter = null;
    }

    /** The adapter sizes a page by this view, so pages are made only once it has a size. */
    private void showPage() {
        if (adapter == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        View view = adapter.getView(current, pageView, this);
        if (view != pageView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageView = view;
        }
    }

    /** Like the viewer's pager, it takes all the room its parent offers, pages or not. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a page made for the old size is made again
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                pageView = null;
                showPage();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public interface ToggleUIListener {
        void changePage();

        void toggleUI();
    }
}
