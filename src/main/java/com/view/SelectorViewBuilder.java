package com.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import com.Adapter.Theme_kechenglist_pw_adapter_project;
import com.bean.NextBean_B;

import java.util.ArrayList;

/**
 * The filter panel's level row for the project (genre) lists: the same row as CategoryMenuView,
 * whose cells show a genre's name, photo or thumbnail by its photo type.
 */
public class SelectorViewBuilder extends CategoryMenuView {

    public SelectorViewBuilder(Context context) {
        super(context);
    }

    public View buildSelectorView(ArrayList<NextBean_B> items, String title, int level, Handler handler, int selectedIndex) {
        return createLevelView(items, title, level, handler, selectedIndex);
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<NextBean_B> items, int selectedIndex) {
        Theme_kechenglist_pw_adapter_project adapter = new Theme_kechenglist_pw_adapter_project(context, items);
        adapter.setSelected(selectedIndex);
        return adapter;
    }

    @Override
    protected void setSelected(BaseAdapter adapter, int position) {
        ((Theme_kechenglist_pw_adapter_project) adapter).setSelected(position);
    }
}
