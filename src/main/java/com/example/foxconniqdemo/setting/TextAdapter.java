/*
 * Lists feedback entries, building each row in code as a vertical LinearLayout holding two
 * TextViews, with a ViewHolder kept in the row's tag. Sizes come from ScreenMetrics. The static
 * isPotoclick flag is shared with other screens.
 */
package com.example.foxconniqdemo.setting;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.ScreenMetrics;

import java.util.List;

/**
 * 我的反馈：one row per feedback message, its time over its text, in the order given.
 * While isPotoclick is set, MyFeesbackFragment skips its next reload (and clears it).
 */
public class TextAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every instance and persists for the whole process.
     */
    public static boolean isPotoclick = false;

    /**
     * Kept by reference, not copied: the caller's later changes appear after notifyDataSetChanged.
     */
    private List<ListData> list;
    private Activity activity;

    public TextAdapter(List<ListData> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            // Padding is 1/40 of the screen width horizontally and half that vertically; a 1080 px
            // width gives 27 px sides and 13 px top and bottom.
            int padding = (int) (ScreenMetrics.screenWidth / 40);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            holder = new ViewHolder();
            holder.timeView = new TextView(activity);
            holder.timeView.setTextColor(Color.GRAY);
            holder.timeView.setTextSize(ScreenMetrics.scaledUnit50());
            holder.messageView = new TextView(activity);
            holder.messageView.setTextColor(Color.BLACK);
            holder.messageView.setTextSize(ScreenMetrics.scaledUnit45());
            row.addView(holder.timeView);
            row.addView(holder.messageView);
            // The holder is stored in the tag so a recycled row can skip findViewById and
            // rebuilding.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call because recycled rows still show the previous entry's
        // text.
        holder.timeView.setText(list.get(position).getCreatedate());
        holder.messageView.setText(list.get(position).getMessage());
        return convertView;
    }

    private static class ViewHolder {
        TextView timeView;
        TextView messageView;
    }
}
