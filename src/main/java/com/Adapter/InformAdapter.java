/*
 * Lists attachments as rows titled by their 1-based index, using only the array's length and never
 * its strings. createItemHolder inflates a row and makes this adapter its click listener, and
 * bindItem writes the title and stores the position as the tag. onClick passes that position to
 * the listener given to setOnItemClickListener and does nothing while none is set.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.ScreenMetrics;
import com.example.foxconniqdemo.R;

public class InformAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private String[] attachments;
    private OnItemClickListener listener = null;
    class InformViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;
        public InformViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.inform_title_adapter);
            imageView = view.findViewById(R.id.inform_imv_adapter);
            titleView.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public InformAdapter(Context context, String[] attachments){
        this.context = context;
        this.attachments = attachments;
    }
    public InformViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inform_adapter, null);
        InformViewHolder viewHolder = new InformViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }
    public void bindItem(InformViewHolder holder, int position) {
        try {
            // Position 0 shows "附件1" and position 2 shows "附件3".
            holder.titleView.setText("附件"+(position+1));
        } catch (Resources.NotFoundException ignored) {}
        // Stored after the try, so onClick can unbox a position even when setting the title
        // failed.
        holder.itemView.setTag(position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // Row count equals the array length; a null array throws here.
        return attachments.length;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InformViewHolder) holder, position);
    }
    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag holds the adapter position from this row's most recent bind.
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
