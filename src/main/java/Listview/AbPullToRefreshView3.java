package Listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AbPullToRefreshView for load-more only lists, whose footer listener is handed this view's own
 * type.
 */
public class AbPullToRefreshView3 extends AbPullToRefreshView {

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView3 view);
    }

    public AbPullToRefreshView3(Context context) {
        super(context);
    }

    public AbPullToRefreshView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFooterLoadListener(final OnFooterLoadListener listener) {
        super.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                listener.onFooterLoad(AbPullToRefreshView3.this);
            }
        });
    }

    /** onFooterLoadFinish under another name. */
    public void finishFooterLoad() {
        onFooterLoadFinish();
    }

    /** onFooterLoadFinish under another name. */
    public void finishLoading() {
        onFooterLoadFinish();
    }
}
