package com.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Adapter.Theme_kechenglist_pw_adapter;
import com.bean.NextBean_B;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/**
 * 筛选面板的一层：builds one level row of the category filter panel, a header over a grid of the
 * level's categories with the entry at selectedIndex highlighted (-1 highlights none). Tapping a
 * category highlights it, sets AppSession.selectedCategoryId to its id and sends the handler
 * what 1, arg1 = level, arg2 = its position, obj = its name. The builder is called under several
 * names (build, buildLevelView, createMenuView, createLevelView); all build the same row.
 */
public class CategoryMenuView {
    protected Context context;

    public CategoryMenuView(Context context) {
        this.context = context;
    }

    public View createLevelView(final ArrayList<NextBean_B> items, String title, final int level,
                                final Handler handler, int selectedIndex) {
        LinearLayout levelView = new LinearLayout(context);
        levelView.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(ScreenMetrics.scaledUnit45());
        titleView.setTextColor(0xff000000);
        titleView.setBackgroundColor(0xfff2f2f2);
        int padding = (int) (5 * ScreenMetrics.density);
        titleView.setPadding(3 * padding, padding, padding, padding);
        levelView.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final BaseAdapter adapter = createAdapter(items, selectedIndex);
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(padding);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelected(adapter, position);
                adapter.notifyDataSetChanged();
                AppSession.selectedCategoryId = items.get(position).getId();
                handler.sendMessage(handler.obtainMessage(1, level, position, items.get(position).getName()));
            }
        });
        levelView.addView(gridView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return levelView;
    }

    public View build(ArrayList<NextBean_B> items, String title, int level, Handler handler, int selectedIndex) {
        return createLevelView(items, title, level, handler, selectedIndex);
    }

    public View buildLevelView(ArrayList<NextBean_B> items, String title, int level, Handler handler, int selectedIndex) {
        return createLevelView(items, title, level, handler, selectedIndex);
    }

    public View createMenuView(ArrayList<NextBean_B> items, String title, int level, Handler handler, int selectedIndex) {
        return createLevelView(items, title, level, handler, selectedIndex);
    }

    /** The grid's adapter: category names, the selected one highlighted. */
    protected BaseAdapter createAdapter(ArrayList<NextBean_B> items, int selectedIndex) {
        Theme_kechenglist_pw_adapter adapter = new Theme_kechenglist_pw_adapter(context, items);
        adapter.setSelected(selectedIndex);
        return adapter;
    }

    protected void setSelected(BaseAdapter adapter, int position) {
        ((Theme_kechenglist_pw_adapter) adapter).setSelected(position);
    }
}
