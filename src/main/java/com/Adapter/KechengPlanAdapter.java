/*
 * Lists the entries of a ClassNotice_Bean's getData() list, one row each. The course name is
 * highlighted for the search keyword, and four labeled fields come from CDATE, CTIME, CLASSROOM
 * and CNAME. Rows are created and bound through createKechengHolder and bindKechengHolder. Binding
 * tags each row with its position, and onClick hands that position to the listener set with
 * setOnItemClickListener. The bean is held by reference, so getItemCount follows changes to its
 * data list.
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

import com.bean.ClassNotice_Bean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.TextHighlighter;
import com.pelvalix.ScreenMetrics;

public class KechengPlanAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ClassNotice_Bean classNotice;
    /**
     * The constructor always overwrites this default with its keyword argument.
     */
    private String keyword="";
    public KechengPlanAdapter(Context context, ClassNotice_Bean classNotice, String keyword)
    {
        this.context=context;
        this.classNotice=classNotice;
        this.keyword=keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKechengHolder(parent,viewType);
    }



    public KechengPlanViewHolder createKechengHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.kecheng_plan_adapter,null);
        KechengPlanViewHolder holder=new KechengPlanViewHolder(view);
        // The adapter is the click listener for every row it inflates.
        view.setOnClickListener(this);
        return holder;
    }
    public void bindKechengHolder(KechengPlanViewHolder vHolder, int position)
    {
        try{
            // All four sides get the same 3 scaledUnit45 steps of padding.
            vHolder.container.setPadding(3*ScreenMetrics.scaledUnit45(),3*ScreenMetrics.scaledUnit45(),3*ScreenMetrics.scaledUnit45(),3*ScreenMetrics.scaledUnit45());
            // The course name and keyword go to TextHighlighter.highlight with color 0xff33B7FE,
            // and whatever it returns is shown as the title.
            vHolder.titleView.setText(TextHighlighter.highlight(0xff33B7FE,classNotice.getData().get(position).getCCOURSENAME(),keyword));
            // The view names don't match the data: sortNameView shows CDATE, objectCodeView CTIME,
            // timeCodeView CLASSROOM and learnTimeCodeView CNAME. Each sits beside the fixed label
            // the holder sets.
            vHolder.sortNameView.setText(classNotice.getData().get(position).getCDATE());
            vHolder.objectCodeView.setText(classNotice.getData().get(position).getCTIME());//时间
            vHolder.timeCodeView.setText(classNotice.getData().get(position).getCLASSROOM());
            vHolder.learnTimeCodeView.setText(classNotice.getData().get(position).getCNAME());
        }catch (Resources.NotFoundException re){

        }catch (NullPointerException ne){

        }
        // The tag is set outside the try, so clicks work even on a partly filled row.
        vHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // getData() must be non-null whenever the RecyclerView asks for the count.
        return classNotice.getData().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKechengHolder((KechengPlanViewHolder) holder,position);
    }
    class KechengPlanViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private LinearLayout sizeContainer;
        private TextView titleView;
        private TextView sortView;
        private TextView sortNameView;
        private TextView objectView;
        private TextView objectCodeView;
        private TextView timeView;
        private TextView timeCodeView;
        private TextView learnTimeView;
        private TextView learnTimeCodeView;

        /**
         * Looks up all eleven views once. It writes the fixed labels, each followed by a tab, so
         * binding only fills the value views. The title is sized at scaledUnit35, and every label
         * and value at scaledUnit50.
         */
        public KechengPlanViewHolder(View ve)
        {
            super(ve);
            container=(LinearLayout)ve.findViewById(R.id.kecheng_plan_li1);
            sizeContainer=(LinearLayout)ve.findViewById(R.id.kecheng_plan_size_li2);
            titleView=(TextView)ve.findViewById(R.id.kecheng_plan_ad_title);
            sortView=(TextView)ve.findViewById(R.id.kecheng_plan_sort);
            sortNameView=(TextView)ve.findViewById(R.id.kecheng_plan_sort_name);
            objectView=(TextView)ve.findViewById(R.id.kecheng_plan_object);
            objectCodeView=(TextView)ve.findViewById(R.id.kecheng_plan_object_code);
            timeView=(TextView)ve.findViewById(R.id.kecheng_plan_time);
            timeCodeView=(TextView)ve.findViewById(R.id.kecheng_plan_time_code);
            learnTimeView=(TextView)ve.findViewById(R.id.kecheng_plan_learntime);
            learnTimeCodeView=(TextView)ve.findViewById(R.id.kecheng_plan_learntime_code);
            sortView.setText("日期:\t");
            objectView.setText("时间:\t");
            timeView.setText("教室:\t");
            learnTimeView.setText("讲师:\t");
            // The existing params object is changed in place. That works because the row has not
            // been laid out yet.
            titleView.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setTextSize(ScreenMetrics.scaledUnit35());
            sortView.setTextSize(ScreenMetrics.scaledUnit50());
            sortNameView.setTextSize(ScreenMetrics.scaledUnit50());
            objectView.setTextSize(ScreenMetrics.scaledUnit50());
            objectCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            timeView.setTextSize(ScreenMetrics.scaledUnit50());
            timeCodeView.setTextSize(ScreenMetrics.scaledUnit50());
            learnTimeView.setTextSize(ScreenMetrics.scaledUnit50());
            learnTimeCodeView.setTextSize(ScreenMetrics.scaledUnit50());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set. The position comes from the tag written at
        // bind.
        if (clickListener != null) {
            clickListener.onItemClick(v, (int)v.getTag());
        }
    }
    private KechengItemClickListener clickListener = null;

    public void setOnItemClickListener(KechengItemClickListener listener) {
        this.clickListener = listener;
    }

    //define interface
    public static interface KechengItemClickListener {
        public void onItemClick(View view, int position);
    }
}
