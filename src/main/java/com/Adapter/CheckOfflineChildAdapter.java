/*
 * Shows one row per Check_offline_child in three columns: school time, attend-class status and
 * finish-class status. Rows are built and filled through createItemHolder and bindItemHolder.
 * Binding first copies the time column's colors onto both status columns, then no_celebrate
 * recolors each one from its text, so a reused row never keeps an old color. The position stored
 * as the view tag at bind time is what onClick passes to the listener set with
 * setOnItemClickListener.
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

import com.bean.Check_offline_child;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class CheckOfflineChildAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private ArrayList<Check_offline_child> items;

    public CheckOfflineChildAdapter(Context context,ArrayList<Check_offline_child> items)
    {
        this.context=context;
        this.items=items;
    }
    /**
     * Colors a status cell from its current text: "未刷", "旷课", "迟到" and "早退" turn red, and "请假"
     * turns blue. Any other text keeps the time column's color, which bindItemHolder resets it to.
     */
    private void no_celebrate(TextView txt)
    {
        String a=txt.getText().toString();
        if (a.equalsIgnoreCase("未刷")||a.equalsIgnoreCase("旷课")||a.equalsIgnoreCase("迟到")||a.equalsIgnoreCase("早退"))
            txt.setTextColor(Color.RED);
        if(a.equalsIgnoreCase("请假"))
            txt.setTextColor(0xff33B7FE);
    }

    /**
     * Every inflated row uses this adapter as its click listener.
     */
    public CheckOfflineChildViewHolder createItemHolder(ViewGroup parent,int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.check_1_child,null);
        CheckOfflineChildViewHolder holder=new CheckOfflineChildViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void bindItemHolder(CheckOfflineChildViewHolder cfHolder, int position)
    {
       try{
            // The three getters fill the time, attend and finish columns in that order. The two
            // status texts must be set before no_celebrate runs, because it reads them back from
            // the views.
            cfHolder.timeView.setText(items.get(position).getSchooltime());
            cfHolder.attendView.setText(items.get(position).getAttendclass());
            cfHolder.finishView.setText(items.get(position).getFinishclass());
            cfHolder.timeView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
           cfHolder.attendView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
           cfHolder.finishView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
           // This reset must come before no_celebrate. That method only sets a color for its
           // listed words, so without the reset a holder recycled from a "迟到" row would stay red
           // for any other text.
           cfHolder.attendView.setTextColor(cfHolder.timeView.getTextColors());
           cfHolder.finishView.setTextColor(cfHolder.timeView.getTextColors());
           // Example: attend "迟到" and finish "请假" end up red and 0xff33B7FE, while attend "" keeps
           // the time column's color.
           no_celebrate(cfHolder.attendView);
           no_celebrate(cfHolder.finishView);
       }catch (Resources.NotFoundException e){

        }
        // The tag is set outside the try, so clicks still carry a position when a resource lookup
        // failed.
        cfHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((CheckOfflineChildViewHolder)holder,position);

    }
    class CheckOfflineChildViewHolder extends RecyclerView.ViewHolder
    {
        private TextView timeView;
        private TextView attendView;
        private TextView finishView;
        /**
         * The three column views are found once per holder, and all of them get the scaledUnit45
         * text size here instead of on every bind.
         */
        public  CheckOfflineChildViewHolder(View ve)
        {
            super(ve);
            timeView=(TextView)ve.findViewById(R.id.check1_child_t1);
            attendView=(TextView)ve.findViewById(R.id.check1_child_t2);
            finishView=(TextView)ve.findViewById(R.id.check1_child_t3);
            timeView.setTextSize(ScreenMetrics.scaledUnit45());
            attendView.setTextSize(ScreenMetrics.scaledUnit45());
            finishView.setTextSize(ScreenMetrics.scaledUnit45());
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onClick(View v) {
        // Taps before setOnItemClickListener are ignored. The position is the tag written by the
        // last bindItemHolder.
        if (clickListener != null) {
            clickListener.onItemClick(v, (int)v.getTag());
        }
    }

    private CheckOfflineChildItemClickListener clickListener = null;

    public void setOnItemClickListener(CheckOfflineChildItemClickListener listener) {
        this.clickListener = listener;
    }

    //define interface
    public static interface CheckOfflineChildItemClickListener {
        public void onItemClick(View view, int position);
    }


}
