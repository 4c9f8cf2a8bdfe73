/*
 * Lists notices in a RecyclerView, one row per element of notices, showing its name and date.
 * createHolder inflates a row and registers the adapter as its click handler. bindHolder fills the
 * texts, applies padding from ScreenMetrics and tags the row with its index. onClick passes that
 * index to the listener set through setOnItemClickListener.
 */
package com.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.Notice_ke_bean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/**
 * 通知适配器
 */
public class NoticeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Notice_ke_bean> notices = null;
    private AppHelper helper = AppHelper.getInstance();
    /**
     * Stays null until setOnItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    private NoticeClickListener listener = null;

    public NoticeAdapter(Context context, ArrayList<Notice_ke_bean> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NoticeViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.notice_adapter, null);
        NoticeViewHolder holder = new NoticeViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeViewHolder) holder, position);
    }

    public void bindHolder(NoticeViewHolder holder, int position) {
        // Left, top and bottom padding are each twice scaledUnit45, and right padding is zero. It
        // is reapplied on every bind because holders are reused.
        holder.contentText.setPadding(ScreenMetrics.scaledUnit45()*2,ScreenMetrics.scaledUnit45()*2,0,ScreenMetrics.scaledUnit45()*2);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        holder.contentText.setText("" + notices.get(position).getName());
        holder.dateText.setText("" + notices.get(position).getDates());
        // onClick casts this tag back to Integer to report which row was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Throws if notices is null, since the constructor stores it without a check.
        return notices.size();
    }

    public void setOnItemClickListener(NoticeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView dateText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.notice_item_content);
            dateText = (TextView) itemView.findViewById(R.id.notice_item_time);
            // setTextSize takes sp, so these scaled units are used as sp values: content text at
            // scaledUnit40 and the date at scaledUnit45.
            contentText.setTextSize(ScreenMetrics.scaledUnit40());
            dateText.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }

    //点击事件接口
    public interface NoticeClickListener {
        void onItemClick(View view, int position);
    }
}
