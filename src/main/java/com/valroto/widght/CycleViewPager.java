package com.valroto.widght;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless banner pager. setAdapter wraps an adapter of n pages into n + 2: page 0 shows the last
 * item and page n + 1 the first, pages 1..n show items 0..n-1. When paging settles on page 0 it
 * jumps to page n, and on page n + 1 to page 1, so swiping goes round for ever. Positions given to
 * setCurrentItem and to the page listener are the wrapped ones (1..n for the real pages).
 */
public class CycleViewPager extends ViewPager {

    public CycleViewPager(Context context) {
        super(context);
        init();
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || adapter == null || adapter.getCount() < 3) {
                    return;
                }
                int n = adapter.getCount() - 2;
                if (getCurrentItem() == 0) {
                    setCurrentItem(n, false);
                } else if (getCurrentItem() == n + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new CycleAdapter(adapter));
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(1, false);
        }
    }

    /** Shows the inner adapter's pages with a copy of the last before and of the first after. */
    private static class CycleAdapter extends PagerAdapter {
        private PagerAdapter inner;

        CycleAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int innerPosition(int position) {
            int n = inner.getCount();
            return ((position - 1) % n + n) % n;
        }

        @Override
        public int getCount() {
            int n = inner.getCount();
            return n == 0 ? 0 : n + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inner.instantiateItem(container, innerPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, innerPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            inner.finishUpdate(container);
        }
    }
}
