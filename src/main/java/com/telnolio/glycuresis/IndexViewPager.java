/*
 * ViewPager whose swipe paging can be switched off with setScanScroll. When it is off, both touch
 * handlers return false, so drags are neither intercepted nor consumed and reach other views.
 * setCurrentItem still changes pages from code either way, and the other overrides only delegate
 * to the parent.
 */
package com.telnolio.glycuresis;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexViewPager extends ViewPager {
    private boolean scanScrollEnabled =true;// 设置true表示能滑动，false相反
    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void scrollTo(int arg0, int arg1) {
        super.scrollTo(arg0, arg1);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    /**
     * 	@param scanScrollEnabled
     * 			 false表示禁止滑动，ture反之
     * */
    public void setScanScroll(boolean scanScrollEnabled){
        // The new value applies from the next touch event; a drag already in progress is not
        // cancelled here.
        this.scanScrollEnabled=scanScrollEnabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the pager from taking touches away from its child views.
        return scanScrollEnabled?super.onInterceptTouchEvent(ev):false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not handle the drag, so no page moves.
        return scanScrollEnabled?super.onTouchEvent(ev):false;
    }

}
