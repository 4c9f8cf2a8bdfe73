/*
 * Shows a list of Notice_ke_bean items in a RecyclerView, one row per item with its name and
 * dates. onCreateViewHolder inflates notice_kc_adapter and makes this adapter the click listener
 * of each row. onBindViewHolder fills the texts and stores the row's position in its tag. onClick
 * reads that tag back and passes it, with the view, to the listener given through
 * setItemClickListener.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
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

public class NoticeAdapter2 extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Held by reference, so getItemCount and each bind see the caller's current contents.
     */
    private ArrayList<Notice_ke_bean> notices;
    private Context context;
    private AppHelper helper = AppHelper.getInstance();
    /**
     * Stays null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    private NoticeItemClickListener itemClickListener = null;

    public NoticeAdapter2(Context context, ArrayList<Notice_ke_bean> notices) {
        this.context = context;
        this.notices = notices;
    }

    public NoticeViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null root, the layout_ attributes on the layout's root element are not applied,
        // and RecyclerView gives the row default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.notice_kc_adapter,null);
        NoticeViewHolder holder = new NoticeViewHolder(v);
        // Every row shares this one listener, and rows are told apart only by the position stored
        // in their tag.
        v.setOnClickListener(this);
        return holder;
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.notice_kc_recy_title);
            timeView = (TextView) itemView.findViewById(R.id.notice_kc_recy_time);

            titleView.setTextSize(ScreenMetrics.scaledUnit40());
            timeView.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }

    public void bindHolder(NoticeViewHolder holder,int position){
        try {
            holder.titleView.setText(notices.get(position).getName());
            holder.timeView.setText(notices.get(position).getDates());
            holder.titleView.setPadding(
                    3 * ScreenMetrics.scaledUnit45(),
                    2 * ScreenMetrics.scaledUnit45(),
                    0,
                    2 * ScreenMetrics.scaledUnit45()
            );
        }catch (Resources.NotFoundException e){
            e.getMessage();
        }
        // This runs outside the try, so the tag is set even when the try block throws
        // Resources.NotFoundException. onClick casts it back to int.
        holder.itemView.setTag(position);
    }
    public interface NoticeItemClickListener {
        void onItemClick(View view, int postion);
    }
    public void setItemClickListener(NoticeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        bindHolder((NoticeViewHolder)viewHolder,position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The position comes from the row's last bind. For example, a row bound at 3 reports 3
            // until it is bound again.
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The viewType is passed along but ignored, so every holder is a NoticeViewHolder, which
        // the cast in onBindViewHolder relies on.
        return createHolder(viewGroup,i);
    }
}
