package Listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载更多的容器。
 * A vertical LinearLayout around one content view (a ScrollView, list or grid). A header sits above
 * the content and a footer below it, both hidden by a negative top margin on the header. Pulling
 * down while the content is at its top, or up while it is at its bottom, drags them into view. A
 * pull released past the header's (or footer's) height keeps it shown and calls the header
 * listener's onHeaderRefresh (or the footer listener's onFooterLoad) once; onHeaderRefreshFinish /
 * onFooterLoadFinish hide it again and allow the next pull. A side without a listener, or switched
 * off with setPullRefreshEnable / setLoadMoreEnable, does not move.
 */
public class AbPullToRefreshView extends LinearLayout {

    /** 上拉加载更多的监听 */
    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /** 下拉刷新的监听 */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private HeaderView headerView;
    private FooterView footerView;
    private int headerHeight, footerHeight;
    private OnFooterLoadListener footerLoadListener;
    private OnHeaderRefreshListener headerRefreshListener;
    private boolean pullRefreshEnable = true, loadMoreEnable = true;
    private boolean refreshing, loading;
    private int pullState = PULL_NONE;
    private float lastY;
    private int touchSlop;

    public AbPullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = footerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = new HeaderView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, 0, params);
        footerView = new FooterView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view came from the layout, so the footer goes after it.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built in code, the view gets its content after the constructor: the footer follows it
        // once the view is shown.
        if (footerView.getParent() == null) {
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        }
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 下拉刷新结束 */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        setHeaderTopMargin(-headerHeight);
    }

    /** 加载更多结束 */
    public void onFooterLoadFinish() {
        loading = false;
        setHeaderTopMargin(-headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pullState = PULL_NONE;
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - lastY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content does not take the touch itself.
                lastY = event.getY();
                pullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastY;
                if (pullState == PULL_NONE && !startPull(deltaY)) {
                    return true;
                }
                lastY = event.getY();
                // Half the finger's travel, kept between hidden and fully shown.
                int margin = getHeaderTopMargin() + (int) (deltaY / 2);
                if (pullState == PULL_DOWN) {
                    margin = Math.min(Math.max(margin, -headerHeight), 0);
                } else {
                    margin = Math.max(Math.min(margin, -headerHeight), -headerHeight - footerHeight);
                }
                setHeaderTopMargin(margin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullState == PULL_DOWN) {
                    if (getHeaderTopMargin() >= 0) {
                        refreshing = true;
                        setHeaderTopMargin(0);
                        headerRefreshListener.onHeaderRefresh(this);
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullState == PULL_UP) {
                    if (getHeaderTopMargin() <= -headerHeight - footerHeight) {
                        loading = true;
                        footerLoadListener.onFooterLoad(this);
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                pullState = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Decides whether a vertical move of deltaY starts a pull, and which one. */
    private boolean startPull(float deltaY) {
        if (refreshing || loading || Math.abs(deltaY) < touchSlop || getChildCount() < 3) {
            return false;
        }
        View content = getChildAt(1);
        if (deltaY > 0 && pullRefreshEnable && headerRefreshListener != null
                && !content.canScrollVertically(-1)) {
            pullState = PULL_DOWN;
        } else if (deltaY < 0 && loadMoreEnable && footerLoadListener != null
                && !content.canScrollVertically(1)) {
            pullState = PULL_UP;
        }
        return pullState != PULL_NONE;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
    }

    /** 下拉刷新的头部：一个进度圈 */
    public static class HeaderView extends LinearLayout {
        private ProgressBar progressBar;

        public HeaderView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            addView(progressBar);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /** 加载更多的底部：一个进度圈 */
    public static class FooterView extends HeaderView {
        public FooterView(Context context) {
            super(context);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            setHeaderProgressBarDrawable(drawable);
        }
    }
}
