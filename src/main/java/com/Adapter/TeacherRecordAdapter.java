/*
 * Shows Teacher_recordBean items in a RecyclerView as rows with a course name and a course-hour
 * figure. Holders are inflated from teacher_record_adapter with fixed text sizes, and the title
 * padding is set on each bind. The row position goes into the view's tag during binding. onClick
 * forwards that tag to the listener registered with setItemClickListener, if one is set.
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

import com.bean.Teacher_recordBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class TeacherRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference, so getItemCount and binding read the caller's current list.
     */
    private ArrayList<Teacher_recordBean> records;
    private Context context;
    private AppHelper helper = AppHelper.getInstance();
    private TeacherRecordItemClickListener itemClickListener = null;

    public TeacherRecordAdapter(Context context, ArrayList<Teacher_recordBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Inflated with a null root, so the root's layout_ attributes do not apply and RecyclerView
     * assigns default params.
     */
    public TeacherRecordViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.teacher_record_adapter,null);
        TeacherRecordViewHolder holder = new TeacherRecordViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    class TeacherRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;

        public TeacherRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.teacher_record_recy_title);
            timeView = (TextView) itemView.findViewById(R.id.teacher_record_recy_time);

            titleView.setTextSize(ScreenMetrics.scaledUnit40());
            timeView.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }

    public void bindHolder(TeacherRecordViewHolder holder,int position){
        try {
            // "" + value shows a null name as "null".
            holder.titleView.setText(""+records.get(position).getCOURSENAME());
            // The hours are suffixed with "H". For example, 2 becomes "2H".
            holder.timeView.setText(records.get(position).getCOURSEHOUR() + "H");
            // Left padding is three units and top and bottom are two units each, in pixels. For
            // example, a unit of 10 gives 30, 20, 0 and 20.
            holder.titleView.setPadding(3 * ScreenMetrics.scaledUnit45(),2 * ScreenMetrics.scaledUnit45(),0,2 * ScreenMetrics.scaledUnit45());
        }catch (Resources.NotFoundException e){
            e.getMessage();
        }
        // Set after the try, so the tag exists even if the block threw
        // Resources.NotFoundException.
        holder.itemView.setTag(position);
    }
    public interface TeacherRecordItemClickListener {
        void onItemClick(View view, int postion);
    }
    public void setItemClickListener(TeacherRecordItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        bindHolder((TeacherRecordViewHolder)viewHolder,position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is the position from the row's last bind, unboxed from Integer.
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }
}
