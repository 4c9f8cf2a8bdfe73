/*
 * Builds one row of a category browser: a title showing a subcategory's name above a three-column
 * grid filled from a parent category. Tapping the title or a grid cell puts a CourseCategoryBean
 * into AppSession.currentCategory and then opens one of two course-list screens. The screen
 * depends on whether AppSession.currentCompanyId equals "1", ignoring case. createView must run
 * before any click can arrive, because it sets the fields that both listeners read.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.shuaixuan_gridviewadapter;
import com.bean.NextBean_A;
import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_zh_true;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

/**
 * Serves as the grid's own item listener; each createView call overwrites the fields, so one
 * instance backs one row at a time.
 */
public class CategoryGridView implements AdapterView.OnItemClickListener {

    private Context context;

    private MyGridView gridView;
    private NextBean_A.NextBeanX category;
    private NextBean_A.NextBeanX subCategory;
    private shuaixuan_gridviewadapter gridAdapter;

    public CategoryGridView(Context context) {
        this.context = context;
    }

    /**
     * The adapter is built from category, while the title text and the title tap use subCategory.
     */
    public View createView(NextBean_A.NextBeanX category, NextBean_A.NextBeanX subCategory) {
        this.subCategory = subCategory;
        this.category = category;
        this.gridAdapter = new shuaixuan_gridviewadapter(context, category);

        // Inflating with a null parent loses the layout's root params, so the width and height are
        // set explicitly just below.
        View rowView = LayoutInflater.from(context).inflate(R.layout.listview_news_index, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(params);
        TextView titleView = (TextView) rowView.findViewById(R.id.index_gridview_title);
        titleView.setTextSize(ScreenMetrics.scaledUnit45());
        titleView.setText(this.subCategory.getName());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title tap selects the subcategory itself, so the stored level is 2.
                CourseCategoryBean selected = new CourseCategoryBean();
                selected.setLevel(2);
                selected.setCategoryId(CategoryGridView.this.subCategory.getId());
                selected.setName(CategoryGridView.this.subCategory.getName());
                AppSession.currentCategory = selected;
                // Both click paths use this same company check to choose between the two list
                // screens.
                if (AppSession.currentCompanyId.equalsIgnoreCase("1")) {
                    context.startActivity(new Intent(context, Theme_kechenglist.class));

                } else {
                    context.startActivity(new Intent(context, Theme_kechenglist_zh_true.class));

                }
            }
        });
        this.gridView = (MyGridView) rowView.findViewById(R.id.index_gridview);
        // Three columns per row, so a grid position maps to row position / 3 and column position %
        // 3.
        this.gridView.setNumColumns(3);
        this.gridView.setAdapter(gridAdapter);
        this.gridView.setOnItemClickListener(this);
        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the category has no children, a tap on position 0 is handled as a choice of the
        // subcategory (level 2), so the empty child list is never indexed.
        if(position==0&&category.getNext().size()==0){
            CourseCategoryBean selected = new CourseCategoryBean();
            selected.setLevel(2);
            selected.setCategoryId(this.subCategory.getId());
            selected.setName(subCategory.getName());
            AppSession.currentCategory = selected;
            if (AppSession.currentCompanyId.equalsIgnoreCase("1")) {
                context.startActivity(new Intent(context, Theme_kechenglist.class));

            } else {
                context.startActivity(new Intent(context, Theme_kechenglist_zh_true.class));

            }
        }
        else{
            // While gridAdapter.con is false, a tap on position 8 only sets con to true and
            // redraws the grid instead of opening a list; what the flag changes is up to the
            // adapter.
            if (gridAdapter.con == false && position == 8) {
                gridAdapter.con = true;
                gridAdapter.notifyDataSetChanged();
            }
            else{
                // A child cell selects a level-3 category, read by using the grid position
                // directly as an index into category.getNext().
                CourseCategoryBean selected = new CourseCategoryBean();
                selected.setLevel(3);
                selected.setCategoryId(this.category.getNext().get(position).getId());
                selected.setName(this.category.getNext().get(position).getName());
                AppSession.currentCategory = selected;
                if (AppSession.currentCompanyId.equalsIgnoreCase("1")) {
                    context.startActivity(new Intent(context, Theme_kechenglist.class));

                } else {
                    context.startActivity(new Intent(context, Theme_kechenglist_zh_true.class));

                }
            }
        }
    }
}
