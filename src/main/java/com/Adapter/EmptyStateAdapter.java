/*
 * Fills a RecyclerView with a single row that holds a failure message and a retry button. Button
 * taps go to a RetryCallback. Because the callback field is static, setRetryCallback affects every
 * instance, and the latest registration wins. Binding does nothing: the text, sizes, layout and
 * click handling are all set once when the holder is built.
 */
package com.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;
import com.utils.UiUtils;

public class EmptyStateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Static and shared by all instances. It stays set until the next setRetryCallback call
     * replaces it, including with null.
     */
    private static RetryCallback retryCallback;
    public EmptyStateAdapter(Context context)
    {
        this.context=context;
    }
    public static void setRetryCallback(RetryCallback call)
    {
        retryCallback=call;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRetryHolder(parent,viewType);
    }

    public RetryViewHolder createRetryHolder(ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so the root has no layout params until the holder sets them.
        View view= View.inflate(context,R.layout.em_layout,null);
        RetryViewHolder holder=new RetryViewHolder(view);
        return holder;
    }
    public void bindRetryHolder(RetryViewHolder ryHolder, int position)
    {

    }

    @Override
    public int getItemCount() {
        // The count does not depend on any data.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRetryHolder((RetryViewHolder) holder,position);
    }
    class RetryViewHolder extends RecyclerView.ViewHolder
    {
        TextView messageView;
        Button retryButton;

        public RetryViewHolder(View ve)
        {
            super(ve);
            messageView=(TextView)ve.findViewById(R.id.textView7);
            messageView.setText("获取数据失败，请检查网络后点击按钮重试");
            messageView.setTextSize(ScreenMetrics.scaledUnit45());

            // The root gets new LinearLayout params that fill the width and wrap the height, since
            // inflating with a null root left it without usable params.
            ve.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            retryButton=(Button)ve.findViewById(R.id.button);
            retryButton.setTextSize(ScreenMetrics.scaledUnit45());
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while no callback is registered. onRetry runs only when
                    // UiUtils.isClickAllowed() returns true.
                    if(retryCallback!=null)
                    {
                        if(UiUtils.isClickAllowed())
                            retryCallback.onRetry();
                    }
                }
            });
        }
    }
    /**
     * Implemented by the screen that owns the list, to reload its data when the user retries.
     */
    public static interface RetryCallback {
        public void onRetry();
    }
}
