/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview), which no registry here serves: a
 * RecyclerView with header views, pull-to-refresh at the top and load-more at the bottom. A pull
 * down past 60 dp (from wherever it starts, a row too) while the list is at its top (the refresh
 * row, zero high when idle, is laid out) calls LoadingListener.onRefresh(); coming to rest
 * on the caller's last row, with rows of the list off the screen, calls onLoadMore(). Each shows
 * a spinner row until the caller finishes it with refreshComplete() / loadMoreComplete(). Row 0 is the refresh row, then the header views, the
 * caller's rows and the load-more row, as in the library; as there, the caller's adapter
 * notifications pass on unchanged, so its callers add the leading rows to the positions they give.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER = 10002;

    private final List<View> headerViews = new ArrayList<>();
    private FrameLayout refreshRow;
    private FrameLayout footerRow;
    private Adapter adapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    /** The callers' notifications name rows of the whole list (refresh row and headers counted). */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            getWrapped().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            getWrapped().notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            getWrapped().notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            getWrapped().notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            getWrapped().notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshRow = spinnerRow(context);
        footerRow = spinnerRow(context);
    }

    /**
     * Each fixed row holds only a centred ProgressBar that is hidden when idle, so the row has no
     * height and nothing follows the finger. The library's refresh header instead shows an arrow
     * and status text that grow with the pull, and its footer shows loading text.
     */
    private static FrameLayout spinnerRow(Context context) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        row.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    private static void showSpinner(FrameLayout row, boolean show) {
        row.getChildAt(0).setVisibility(show ? VISIBLE : GONE);
    }

    private Adapter getWrapped() {
        return super.getAdapter();
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (getWrapped() != null) {
            getWrapped().notifyDataSetChanged();
        }
    }

    /**
     * The spinner hides at once, whereas the library's header first shows a done state and then
     * closes.
     */
    public void refreshComplete() {
        refreshing = false;
        showSpinner(refreshRow, false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        showSpinner(footerRow, false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(new WrapAdapter());
    }

    /** The caller's adapter, not the wrapper that adds the refresh, header and load-more rows. */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : e.getRawY() - downY;
                downY = -1;
                if (pullRefreshEnabled && !refreshing && loadingListener != null && refreshRow.getParent() != null
                        && pulled > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    showSpinner(refreshRow, true);
                    loadingListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.getChildCount() > 0 && manager.findLastVisibleItemPosition() >= offset() + adapter.getItemCount() - 1
                && getWrapped().getItemCount() > manager.getChildCount()) {
            loadingMore = true;
            showSpinner(footerRow, true);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < offset()) {
                return TYPE_HEADER + position - 1;
            }
            int inner = position - offset();
            if (inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_REFRESH) {
                fixed = refreshRow;
            } else if (viewType == TYPE_FOOTER) {
                fixed = footerRow;
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                fixed = headerViews.get(viewType - TYPE_HEADER);
            }
            if (fixed == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            if (fixed.getParent() != null) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new ViewHolder(fixed) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - offset();
            if (inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
