package com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Picture pager that is closed by dragging the shown picture down. The picture (given with
 * setCurrentShowView; without one the whole pager) follows the finger and shrinks while the bars
 * and the counter given with setdView fade. Released past a quarter of the height it closes: the
 * listener's onAnimClose(view) is called with the dragged picture, or onAnimClose() when no picture
 * was given. Otherwise everything springs back. Sideways drags page as usual.
 */
public class BaseAnimCloseViewPager extends ViewPager {

    public interface IAnimClose {
        void onAnimClose();

        void onAnimClose(View view);
    }

    private View currentShowView, topView, bottomView;
    private TextView countView;
    private IAnimClose iAnimClose;
    private float downX, downY, downRawY;
    private boolean dragging;
    private int touchSlop;

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentShowView(View view) {
        currentShowView = view;
    }

    public void setdView(View top, View bottom, TextView count) {
        topView = top;
        bottomView = bottom;
        countView = count;
    }

    public void setiAnimClose(IAnimClose iAnimClose) {
        this.iAnimClose = iAnimClose;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downRawY = ev.getRawY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                dragging = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View target = currentShowView != null ? currentShowView : this;
        float dy = Math.max(0, ev.getRawY() - downRawY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float fraction = Math.min(1, dy / getHeight());
                target.setTranslationY(dy);
                target.setScaleX(1 - fraction / 2);
                target.setScaleY(1 - fraction / 2);
                setBarsAlpha(1 - fraction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > getHeight() / 4f && iAnimClose != null) {
                    if (target == currentShowView) {
                        iAnimClose.onAnimClose(currentShowView);
                    } else {
                        iAnimClose.onAnimClose();
                    }
                } else {
                    target.animate().translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                    setBarsAlpha(1);
                }
                break;
        }
        return true;
    }

    private void setBarsAlpha(float alpha) {
        for (View v : new View[]{topView, bottomView, countView}) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }
}
