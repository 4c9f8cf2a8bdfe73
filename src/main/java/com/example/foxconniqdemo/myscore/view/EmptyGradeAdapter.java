/*
 * Stands in for the grade list when there is nothing to show: one group with no children, whose
 * view is a centred grey message. Type 1 shows a network failure; any other value shows "no
 * records". The row height and text size come from the screen height passed in.
 */
package com.example.foxconniqdemo.myscore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * The score list when there is nothing to show: one row saying there are no records (type 0) or
 * that the network failed (type 1), sized like the grade rows.
 */
public class EmptyGradeAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Screen height in pixels; it fixes both the row height and the text size.
     */
    private int heightPixels;
    private float density;
    /**
     * Only 1 selects the network-failure text.
     */
    private int type;

    public EmptyGradeAdapter(Context context, int heightPixels, float density, int type) {
        this.context = context;
        this.heightPixels = heightPixels;
        this.density = density;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no children, getChildView is not reached and the group cannot expand into anything.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored; the view is cheap and
        // only one exists.
        TextView view = new TextView(context);
        // One tenth of the screen height, e.g. 192 px on a 1920 px screen.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels / 10));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        // Integer division comes first and the result is then divided by density. With 1920 px and
        // density 3: 1920/40 = 48, 48/3 = 16, so 16 sp.
        view.setTextSize((int) (heightPixels / 40 / density));
        view.setText(type == 1 ? "网络连接失败" : "暂无相关记录!");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
