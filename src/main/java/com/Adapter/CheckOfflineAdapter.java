/*
 * Shows one row per Check_offline item, with the course name as the title and the CINFO text as a
 * colored state, and reports row taps to an optional listener. onCreateViewHolder and
 * onBindViewHolder hand off to createItemHolder and bindItemHolder. Binding stores the row's
 * position as the view tag, and onClick reads that tag back and passes it to the listener set
 * through setClickListener. The constructor keeps the caller's list itself, so getItemCount
 * follows any later changes made to that list.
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

import com.bean.Check_offline;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class CheckOfflineAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private ArrayList<Check_offline> items;
    private AppHelper dataHelper=AppHelper.getInstance();

    public CheckOfflineAdapter(Context context,ArrayList<Check_offline> items)
    {
        this.context=context;
        this.items=items;
    }
    /**
     * The adapter itself is the click listener of every inflated row, so each row tap goes through
     * onClick.
     */
    public CheckOfflineViewHolder createItemHolder(ViewGroup parent,int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.check_1,null);
        CheckOfflineViewHolder holder=new CheckOfflineViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void bindItemHolder(CheckOfflineViewHolder cfHolder, int position)
    {
        try{
            cfHolder.titleView.setText(items.get(position).getCCOURSENAME());
            // Padding is counted in scaledUnit45 steps. The title gets 3 steps on the left and 2
            // above and below; the state and image views get only the 2 above and below.
            cfHolder.titleView.setPadding(3*ScreenMetrics.scaledUnit45(),2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            cfHolder.stateView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            cfHolder.imageView.setPadding(0,2*ScreenMetrics.scaledUnit45(),0,2*ScreenMetrics.scaledUnit45());
            // Only a CINFO equal to "正常" (ignoring case) gets the dark 0xff0f0f0f. Any other text,
            // including an empty one, gets red 0xffF00000. Both branches set a color because
            // holders are reused, and a red row would otherwise stay red after rebinding.
            if(items.get(position).getCINFO().equalsIgnoreCase("正常"))
                cfHolder.stateView.setTextColor(0xff0f0f0f);
            else
                cfHolder.stateView.setTextColor(0xffF00000);
            cfHolder.stateView.setText(items.get(position).getCINFO());
        }catch (Resources.NotFoundException e){

        }
        // The tag is set outside the try, so a row still reports its position when a
        // Resources.NotFoundException cut binding short.
        cfHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((CheckOfflineViewHolder)holder,position);

    }
    /**
     * The three child views are looked up once per holder, and both text sizes are fixed here, so
     * binding only sets text, padding and color.
     */
    class CheckOfflineViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView stateView;
        private ImageView imageView;
        public  CheckOfflineViewHolder(View ve)
        {
            super(ve);
            titleView=(TextView)ve.findViewById(R.id.check_recy_title);
            stateView=(TextView)ve.findViewById(R.id.check_recy_state);
            imageView=(ImageView)ve.findViewById(R.id.check_recy_imv);
            titleView.setTextSize(ScreenMetrics.scaledUnit45());
            stateView.setTextSize(ScreenMetrics.scaledUnit45());
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set. The position is the one stored at the last
        // bind, unboxed from the Integer tag.
        if (clickListener != null) {
            clickListener.onItemClick(v, (int)v.getTag());
        }
    }

    private CheckOfflineItemClickListener clickListener = null;

    //define interface
    public static interface CheckOfflineItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setClickListener(CheckOfflineItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
