/*
 * Shows each Kecheng_plan_bean as a plan card with title, type, target group, months, hours,
 * assistant and extension. createItemHolder inflates the card, sets label texts, title height and
 * text sizes once per holder, and makes this adapter the click listener for every card. bindItem,
 * reached through onBindViewHolder, fills each field from the bean, formatting months with
 * joinMonths, then tags the card with its position. onClick passes that position to the listener
 * from setOnItemClickListener.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Kecheng_plan_bean;
import com.pelvalix.ScreenMetrics;
import com.example.foxconniqdemo.R;

import java.util.ArrayList;
import java.util.List;

public class KechengPlanAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Kecheng_plan_bean> plans;

    /**
     * Stays null until setOnItemClickListener is called; onClick checks for null, so clicks before
     * then do nothing.
     */
    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class PlanViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private LinearLayout sizeLayout;
        private TextView titleView;
        private TextView sortLabel;
        private TextView sortView;
        private TextView objectLabel;
        private TextView objectView;
        private TextView monthLabel;
        private TextView monthView;
        private TextView studyTimeLabel;
        private TextView studyTimeView;
        private TextView teacherLabel;
        private TextView teacherView;
        private TextView phoneLabel;
        private TextView phoneView;
        public PlanViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.kecheng_plan_li1);
            sizeLayout = view.findViewById(R.id.kecheng_plan_size_li2);
            titleView = view.findViewById(R.id.kecheng_plan_ad_title);
            sortLabel = view.findViewById(R.id.kecheng_plan_sort);
            sortView = view.findViewById(R.id.kecheng_plan_sort_name);
            objectLabel = view.findViewById(R.id.kecheng_plan_object);
            objectView = view.findViewById(R.id.kecheng_plan_object_code);
            monthLabel = view.findViewById(R.id.kecheng_plan_time);
            monthView = view.findViewById(R.id.kecheng_plan_time_code);
            studyTimeLabel = view.findViewById(R.id.kecheng_plan_learntime);
            studyTimeView = view.findViewById(R.id.kecheng_plan_learntime_code);
            teacherLabel = view.findViewById(R.id.kecheng_plan_teach);
            teacherView = view.findViewById(R.id.kecheng_plan_teach_code);
            phoneLabel = view.findViewById(R.id.kecheng_plan_teach_phone);
            phoneView = view.findViewById(R.id.kecheng_plan_teach_phone_code);
            // Labels are fixed text, set once per holder and kept across recycling.
            sortLabel.setText("类别:\t");
            objectLabel.setText("对象:\t");
            monthLabel.setText("月份:\t");
            studyTimeLabel.setText("学时:\t");
            teacherLabel.setText("助教:\t");
            phoneLabel.setText("分机:\t");
            // The title fills its parent's height; the inflated layout params are changed in place
            // before the first layout.
            titleView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            titleView.setTextSize(ScreenMetrics.scaledUnit35());
            sortLabel.setTextSize(ScreenMetrics.scaledUnit50());
            sortView.setTextSize(ScreenMetrics.scaledUnit50());
            objectLabel.setTextSize(ScreenMetrics.scaledUnit50());
            objectView.setTextSize(ScreenMetrics.scaledUnit50());
            monthLabel.setTextSize(ScreenMetrics.scaledUnit50());
            monthView.setTextSize(ScreenMetrics.scaledUnit50());
            studyTimeLabel.setTextSize(ScreenMetrics.scaledUnit50());
            studyTimeView.setTextSize(ScreenMetrics.scaledUnit50());
            teacherLabel.setTextSize(ScreenMetrics.scaledUnit50());
            teacherView.setTextSize(ScreenMetrics.scaledUnit50());
            phoneLabel.setTextSize(ScreenMetrics.scaledUnit50());
            phoneView.setTextSize(ScreenMetrics.scaledUnit50());
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * The list is kept by reference, so later changes to it reach the cards only after the adapter
     * is notified.
     */
    public KechengPlanAdapter2(Context context, ArrayList<Kecheng_plan_bean> plans) {
        this.context = context;
        this.plans = plans;
    }

    /**
     * Joins months with "/", so [3, 6, 9] becomes "3/6/9". An empty list returns null, which
     * TextView shows as empty text. A null element becomes "null". A null list throws, so
     * bindItem shows it as empty text without calling this.
     */
    private String joinMonths(List<Integer> months) throws NullPointerException {
        String month = null;
        for (int i = 0; i < months.size(); i++) {
            if (month == null) {
                month = "" + String.valueOf(months.get(i));
            } else {
                month += "/" + String.valueOf(months.get(i));
            }
        }
        return month;
    }

    public PlanViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.kecheng_plan_adapter, null);
        PlanViewHolder viewHolder = new PlanViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItem(PlanViewHolder holder, int position) {
        try {
            // Padding is three scaled units on each side: a unit of 15 gives 45 px.
            holder.itemLayout.setPadding(ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3);
            holder.titleView.setText(plans.get(position).getCCourseName());
            holder.sortView.setText(plans.get(position).getCCourseType());
            holder.objectView.setText(plans.get(position).getCTrainingObject());
            String month = plans.get(position).getMonths() == null ? null : joinMonths(plans.get(position).getMonths());
            holder.monthView.setText(month);
            // An hour value of 2 shows as "2H".
            holder.studyTimeView.setText(plans.get(position).getCCourseHour() + "H");
            // Prepending "" turns the value into a String, so a null shows as "null" and a number
            // is shown as text rather than taken as a resource id.
            holder.teacherView.setText("" + plans.get(position).getCZhujiao());
            holder.phoneView.setText("" + plans.get(position).getCPhone());
        } catch (Resources.NotFoundException | NullPointerException ignored) {}
        // Outside the try, so even a card whose binding failed is tagged with its position and
        // stays clickable.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null plans list throws here rather than showing zero cards.
        return plans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlanViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The Integer tag is unboxed to the position from this card's most recent bind.
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
