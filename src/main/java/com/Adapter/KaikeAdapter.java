/*
 * Shows each ClassRecord as a course card with avatar, course title, name, hours, assistant,
 * phone, time and classroom. The title is passed through TextHighlighter together with the
 * keyword. createItemHolder inflates the card, sets fixed labels, sizes and text sizes once per
 * holder, and registers this adapter as the click listener. bindItem, reached through
 * onBindViewHolder, sets padding, loads the head icon through GlideUtils, fills the fields and
 * tags the card with its position. onClick passes that position to the listener from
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.ClassRecord;
import com.pelvalix.ScreenMetrics;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.example.foxconniqdemo.tools.TextHighlighter;
import com.utils.GlideUtils;

import java.util.ArrayList;

public class KaikeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * The "" default is replaced by whatever the constructor receives, so keyword is null if the
     * caller passes null.
     */
    private String keyword = "";
    /**
     * Cards are read by position in bindItem and counted by getItemCount; a null list throws
     * there.
     */
    private ArrayList<ClassRecord> records;
    private OnItemClickListener listener = null;
    private AppHelper helper = AppHelper.getInstance();

    class KaikeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView courseView;
        private TextView assistantLabel;
        private TextView assistantView;
        private TextView phoneLabel;
        private TextView phoneView;
        private TextView timeLabel;
        private TextView timeView;
        private TextView siteLabel;
        private TextView siteView;
        private ImageView headView;
        private ImageView clickView;
        private LinearLayout itemLayout;
        private LinearLayout secondSizeLayout;
        private LinearLayout firstSizeLayout;

        public KaikeViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.kaike_li1);
            secondSizeLayout = view.findViewById(R.id.kaike_size_li2);
            firstSizeLayout = view.findViewById(R.id.kaike_size_li1);
            titleView = view.findViewById(R.id.kaike_ad_title);
            nameView = view.findViewById(R.id.kaike_name);
            courseView = view.findViewById(R.id.kaike_keshi);
            assistantLabel = view.findViewById(R.id.kaike_ass);
            assistantView = view.findViewById(R.id.kaike_ass_name);
            phoneLabel = view.findViewById(R.id.kaike_phone);
            phoneView = view.findViewById(R.id.kaike_phone_code);
            timeLabel = view.findViewById(R.id.kaike_time);
            timeView = view.findViewById(R.id.kaike_time_code);
            siteLabel = view.findViewById(R.id.kaike_site);
            siteView = view.findViewById(R.id.kaike_site_code);
            headView = view.findViewById(R.id.kaike_head);
            clickView = view.findViewById(R.id.kaike_click);
            // Label texts never change, so they are set once per holder rather than on every bind.
            assistantLabel.setText("课程助教:\t");
            phoneLabel.setText("联系电话:\t");
            timeLabel.setText("时间:\t");
            siteLabel.setText("地点:\t");
            // Height in px is three scaled units times the screen density, truncated: a unit of 12
            // at density 2.0 gives 72.
            firstSizeLayout.getLayoutParams().height = (int) (ScreenMetrics.scaledUnit35() * 3 * ScreenMetrics.density);
            titleView.setTextSize(ScreenMetrics.scaledUnit35());
            nameView.setTextSize(ScreenMetrics.scaledUnit45());
            courseView.setTextSize(ScreenMetrics.scaledUnit45());
            assistantLabel.setTextSize(ScreenMetrics.scaledUnit50());
            assistantView.setTextSize(ScreenMetrics.scaledUnit50());
            phoneLabel.setTextSize(ScreenMetrics.scaledUnit50());
            phoneView.setTextSize(ScreenMetrics.scaledUnit50());
            timeLabel.setTextSize(ScreenMetrics.scaledUnit50());
            timeView.setTextSize(ScreenMetrics.scaledUnit50());
            siteLabel.setTextSize(ScreenMetrics.scaledUnit50());
            siteView.setTextSize(ScreenMetrics.scaledUnit50());
        }
    }



    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }




    public KaikeAdapter(Context context, ArrayList<ClassRecord> records, String keyword) {
        this.context = context;
        this.records = records;
        this.keyword = keyword;
    }

    public KaikeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kaike_adapter, null);
        KaikeViewHolder viewHolder = new KaikeViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItem(KaikeViewHolder holder, int position) {
        try {
            // Padding is three scaled units on every side, so a unit of 15 gives 45 px.
            holder.itemLayout.setPadding(ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3, ScreenMetrics.scaledUnit45() * 3);
            // The cast truncates 1.5 units: a unit of 15 gives 22 px above and below the title.
            holder.titleView.setPadding(0, (int) (ScreenMetrics.scaledUnit45() * 1.5), 0, (int) (ScreenMetrics.scaledUnit45() * 1.5));
            // The avatar is loaded on every bind, so a recycled card shows the new record's icon.
            GlideUtils.LoadCircleBitmapImages(context, holder.headView, records.get(position).getHEADICON());
            holder.titleView.setText(records.get(position).getCCOURSENAME());
            // This highlighted text replaces the plain title set just before. Prepending "" turns
            // a null course name into the text "null", so TextHighlighter receives a non-null
            // string, along with a fixed blue color and the keyword.
            holder.titleView.setText(TextHighlighter.highlight(Color.rgb(51, 183, 254), "" + records.get(position).getCCOURSENAME(), keyword));
            holder.nameView.setText(records.get(position).getTRUENAME());
            holder.courseView.setText(records.get(position).getHOURS());
            holder.assistantView.setText(records.get(position).getJSXM());
            holder.phoneView.setText(records.get(position).getPHONE());
            holder.timeView.setText(records.get(position).getCTIME());
            holder.siteView.setText(records.get(position).getCLASSROOM());
        } catch (Resources.NotFoundException ignored) {}
        // Set after the try, so the tag exists even when a lookup threw NotFoundException; onClick
        // unboxes it as the position.
        holder.itemView.setTag(position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null record list throws here rather than showing zero cards.
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((KaikeViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
