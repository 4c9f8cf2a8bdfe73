/*
 * Shows each ClassRecord.ListBean as a row of date, time and classroom text, with sizes and
 * padding scaled from ScreenMetrics. RecyclerView calls onCreateViewHolder, which hands off to
 * createItemHolder to inflate the row and register this adapter as its click listener.
 * onBindViewHolder casts the holder and hands off to bindItem, which fills the text, resets and
 * then applies status colors, and stores the position as the row's tag for onClick to read back.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.ClassRecord;
import com.pelvalix.ScreenMetrics;
import com.example.foxconniqdemo.R;

import java.util.List;

public class CheckChildAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Backing rows, read by position in bindItem and counted by getItemCount; a null list throws
     * in getItemCount.
     */
    private List<ClassRecord.ListBean> items;
    private OnItemClickListener listener = null;
    class CheckChildViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView timeView;
        private TextView classroomView;

        public CheckChildViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.check1_child_t1);
            timeView = view.findViewById(R.id.check1_child_t2);
            classroomView = view.findViewById(R.id.check1_child_t3);

            // Text size is set once per holder, so recycled rows keep it and bindItem does not set
            // it again.
            dateView.setTextSize(ScreenMetrics.scaledUnit45());
            timeView.setTextSize(ScreenMetrics.scaledUnit45());
            classroomView.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }
    /**
     * Colors by the text already in the view, so it must run after setText. Absence statuses turn
     * red and leave turns blue. Any other value keeps the color bindItem reset it to.
     */
    private void applyStatusColor(TextView view) {
        String status = view.getText().toString();
        if (status.equalsIgnoreCase("未刷")
        ||status.equalsIgnoreCase("旷课")
        ||status.equalsIgnoreCase("迟到")
        ||status.equalsIgnoreCase("早退")) {
            view.setTextColor(Color.RED);
        }
        if (status.equalsIgnoreCase("请假")) {
            view.setTextColor(Color.rgb(51,183,254));
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public CheckChildAdapter(Context context ,List<ClassRecord.ListBean> items ) {
        this.context = context;
        this.items = items;
    }
    public CheckChildViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.check_1_child, null);
        CheckChildViewHolder viewHolder = new CheckChildViewHolder(view);
        // One adapter instance listens to every row; rows are told apart only by the position tag
        // that bindItem sets.
        view.setOnClickListener(this);
        return viewHolder;
    }
    public void bindItem(CheckChildViewHolder holder, int position) {

        // A Resources.NotFoundException from any step is swallowed, leaving the remaining fields
        // of this row unbound for this pass.
        try {
            holder.dateView.setText(items.get(position).getDATES());
            holder.timeView.setText(items.get(position).getTIMES());
            holder.classroomView.setText(items.get(position).getCLASSROOMS());

            // Vertical padding is twice the scaled unit, so a unit of 15 gives 30 px above and
            // below each column.
            holder.dateView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            holder.timeView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            holder.classroomView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            // Only the time and classroom columns carry status text. The date column is never
            // colored, so a recycled row first takes back its color.
            holder.timeView.setTextColor(holder.dateView.getTextColors());
            holder.classroomView.setTextColor(holder.dateView.getTextColors());
            applyStatusColor(holder.timeView);
            applyStatusColor(holder.classroomView);
        } catch (Resources.NotFoundException ignored) {}
        // Set outside the try, so a row whose binding hit NotFoundException still carries its
        // position for onClick to unbox.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckChildViewHolder) holder, position);
    }
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
