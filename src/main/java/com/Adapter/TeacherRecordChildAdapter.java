/*
 * Shows Teacher_record_childBean items in a RecyclerView as detailed cards: a course title plus
 * seven label/value pairs. The holder inflates teacher_record_child_adapter, looks up every view
 * once, writes the seven fixed labels and sets the text sizes. Binding then fills only the value
 * views and the title from the bean at that position. The position is stored in the row's tag for
 * onClick, which reports it to itemClickListener when that is not null.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Teacher_record_childBean;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class TeacherRecordChildAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference, so getItemCount and binding always read the caller's current list.
     */
    private ArrayList<Teacher_record_childBean> records;
    private Context context;
    private TeacherRecordChildItemClickListener itemClickListener = null;

    public TeacherRecordChildAdapter(Context context, ArrayList<Teacher_record_childBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Inflated with a null root, so the layout's root layout_ attributes are not applied and
     * RecyclerView gives the row default params.
     */
    public TeacherRecordChildViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.teacher_record_child_adapter,null);
        TeacherRecordChildViewHolder holder = new TeacherRecordChildViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    class TeacherRecordChildViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row gets padding on every bind. sizeRow is only looked up in the constructor.
         */
        private LinearLayout row;
        private LinearLayout sizeRow;

        /**
         * Each label view (sortView, objectView and so on) is paired with a value view whose name
         * ends in Code or Name. Only the value views change per row.
         */
        private TextView adTitleView;
        private TextView sortView;
        private TextView sortNameView;
        private TextView objectView;
        private TextView objectCodeView;
        private TextView timeView;
        private TextView timeCodeView;
        private TextView learnTimeView;
        private TextView learnTimeCodeView;
        private TextView stuScoreView;
        private TextView stuScoreCodeView;
        private TextView teaScoreView;
        private TextView teaScoreCodeView;
        private TextView sumScoreView;
        private TextView sumScoreCodeView;

        public TeacherRecordChildViewHolder(@NonNull View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(R.id.teacher_record_child_li1);
            sizeRow = (LinearLayout) itemView.findViewById(R.id.teacher_record_child_size_li2);

            adTitleView = (TextView) itemView.findViewById(R.id.teacher_record_child_ad_title);
            sortView = (TextView) itemView.findViewById(R.id.teacher_record_child_sort);
            sortNameView = (TextView) itemView.findViewById(R.id.teacher_record_child_sort_name);
            objectView = (TextView) itemView.findViewById(R.id.teacher_record_child_object);
            objectCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_object_code);
            timeView = (TextView) itemView.findViewById(R.id.teacher_record_child_time);
            timeCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_time_code);
            learnTimeView = (TextView) itemView.findViewById(R.id.teacher_record_child_learntime);
            learnTimeCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_learntime_code);
            stuScoreView = (TextView) itemView.findViewById(R.id.teacher_record_child_stuscore);
            stuScoreCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_stuscore_code);
            teaScoreView = (TextView) itemView.findViewById(R.id.teacher_record_child_teascore);
            teaScoreCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_teascore_code);
            sumScoreView = (TextView) itemView.findViewById(R.id.teacher_record_child_sumscore);
            sumScoreCodeView = (TextView) itemView.findViewById(R.id.teacher_record_child_sumscore_code);

            // The labels are the same for every row, so they are written once per holder and
            // survive recycling. The tab after each label separates it from its value.
            sortView.setText("上课日期:" + "\t");
            objectView.setText("上课时间:" + "\t");
            timeView.setText("上课地点:" + "\t");
            learnTimeView.setText("开课单位:" + "\t");
            stuScoreView.setText("学员评分:" + "\t");
            teaScoreView.setText("助教评分:" + "\t");
            sumScoreView.setText("总评分:" + "\t");

            // Changed on the existing params before the first layout pass, so no separate layout
            // request is needed.
            adTitleView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            adTitleView.setTextSize(ScreenMetrics.scaledUnit35());
            sortView.setTextSize(ScreenMetrics.scaledUnit50());
            sortNameView.setTextSize(ScreenMetrics.scaledUnit50());
            objectView.setTextSize(ScreenMetrics.scaledUnit50());
            objectCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            timeView.setTextSize(ScreenMetrics.scaledUnit50());
            timeCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            learnTimeView.setTextSize(ScreenMetrics.scaledUnit50());
            learnTimeCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            stuScoreView.setTextSize(ScreenMetrics.scaledUnit50());
            stuScoreCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            teaScoreView.setTextSize(ScreenMetrics.scaledUnit50());
            teaScoreCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            sumScoreView.setTextSize(ScreenMetrics.scaledUnit50());
            sumScoreCodeView.setTextSize(ScreenMetrics.scaledUnit50());
        }
    }

    public void bindHolder(TeacherRecordChildViewHolder holder,int position){
        try {
            // Equal padding of three units in pixels on all four sides. For example, a unit of 10
            // gives 30 px on each side. Rewriting it on each bind gives the same result every
            // time.
            holder.row.setPadding(
                    ScreenMetrics.scaledUnit45() * 3,
                    ScreenMetrics.scaledUnit45() * 3,
                    ScreenMetrics.scaledUnit45() * 3,
                    ScreenMetrics.scaledUnit45() * 3
            );
            // Concatenation with "" turns a null getter result into the text "null".
            holder.adTitleView.setText("" + records.get(position).getCCOURSENAME());
            holder.sortNameView.setText("" + records.get(position).getCDATE());
            // The start and end values are joined with a hyphen. For example, "A" and "B" show
            // "A-B", and a null start shows "null-B".
            holder.objectCodeView.setText(records.get(position).getCSDATE() + "-" + records.get(position).getCEDATE());
            holder.timeCodeView.setText("" + records.get(position).getCLASSROOMUNION());
            holder.learnTimeCodeView.setText(""+records.get(position).getKKDW());
            holder.stuScoreCodeView.setText(""+records.get(position).getSTUAVG());
            holder.teaScoreCodeView.setText(""+records.get(position).getASSAVG());
            holder.sumScoreCodeView.setText(""+records.get(position).getTOTAL());
        }catch (Resources.NotFoundException e){
            e.getMessage();
        }catch (NullPointerException e){
            e.getMessage();
        }
        // Placed after both catches, so the row is always tagged with its position before it can
        // be clicked.
        holder.itemView.setTag(position);
    }
    public interface TeacherRecordChildItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        // The cast holds because createHolder only creates TeacherRecordChildViewHolder.
        bindHolder((TeacherRecordChildViewHolder)viewHolder,position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Passes the position from the row's last bind, read back from the tag.
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }
}
