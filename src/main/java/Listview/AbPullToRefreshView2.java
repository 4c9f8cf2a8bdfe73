/*
 * Lets callers register listeners typed to AbPullToRefreshView2 instead of the base type. Each
 * setter wraps the caller's listener in the base class's interface and passes the wrapper to the
 * base setter, so the base touch handling still decides when the listener runs. finishLoadMore
 * hides the footer and allows the next pull, exactly as onFooterLoadFinish does.
 */
package Listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AbPullToRefreshView whose listeners are handed this view's own type.
 */
public class AbPullToRefreshView2 extends AbPullToRefreshView {

    /**
     * These nested interfaces hide the base class's interfaces of the same name, so inside this
     * class and for its users the short names mean these versions.
     */
    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView2 view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView2 view);
    }

    public AbPullToRefreshView2(Context context) {
        super(context);
    }

    public AbPullToRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads the base setter rather than overriding it, because the parameter type
     * differs; the base-typed setter remains callable on this class.
     */
    public void setOnFooterLoadListener(final OnFooterLoadListener listener) {
        super.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The wrapper ignores the view the base passes in and hands over this instance,
                // which is the same object typed as the subclass.
                listener.onFooterLoad(AbPullToRefreshView2.this);
            }
        });
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        super.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                listener.onHeaderRefresh(AbPullToRefreshView2.this);
            }
        });
    }

    /** onFooterLoadFinish under another name. */
    public void finishLoadMore() {
        onFooterLoadFinish();
    }
}
