/*
 * Builds one row of a project list: a title, a "more" link, a small cover image, a divider line
 * chosen by row position, and a horizontal RecyclerView of projects backed by CourseAdapter.
 * Tapping a project stores it in AppSession.currentProject, adds a "精彩专题" history entry and opens
 * Kecheng_series. Tapping "more" hands the whole list to AppSession.projectsB and opens
 * ZhuanTi_more. createView sets the fields the click handlers read, so it must run first.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.CourseAdapter;
import com.bean.Kecheng_project;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.ZhuanTi_more;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/**
 * Each createView call replaces the stored list, adapter and views, so one instance backs one row
 * at a time.
 */
public class ProjectRowView implements AdapterView.OnItemClickListener {

    private Context context;

    private List<Kecheng_project> projects;
    private String title;
    private SimpleDraweeView coverImage;
    private ImageView firstLine;
    private ImageView secondLine;

    private CourseAdapter projectAdapter;
    private RecyclerView projectRecycler;

    public ProjectRowView(Context context) {
        this.context = context;
    }

    /**
     * position only chooses the divider: row 0 shows line_1, and every other row shows line_2.
     */
    public View createView(List<Kecheng_project> projects, String title, int position) {
        this.title = title;
        this.projects = projects;
        this.projectAdapter = new CourseAdapter(context, this.projects);

        View rowView = LayoutInflater.from(context).inflate(R.layout.listview_news_project, null);
        // Height = screen width / 1.9 × 9 / 16, plus two spans of screen height / 45, plus 8 dp.
        // For 1080 × 1920 at density 3, that is 319.74 + 85.33 + 24 = 429.07, cast to 429 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) ((int) ScreenMetrics.screenWidth / 1.9 / 16 * 9 + (ScreenMetrics.screenHeight / 45F) * 2 + 8
                        * ScreenMetrics.density));
        rowView.setLayoutParams(params);

        TextView titleView = (TextView) rowView.findViewById(R.id.tuijian);

        coverImage = (SimpleDraweeView) rowView.findViewById(R.id.zhuti_pic);
        TextView moreView = (TextView) rowView.findViewById(R.id.more_true);
        firstLine = (ImageView) rowView.findViewById(R.id.line_1);
        secondLine = (ImageView) rowView.findViewById(R.id.line_2);
        firstLine.setVisibility(View.VISIBLE);
        secondLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.GONE);
        } else {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.VISIBLE);
        }

        coverImage.setImageResource(R.drawable.page_first_jczt);
        titleView.setTextSize(ScreenMetrics.scaledUnit40());
        moreView.setTextSize(ScreenMetrics.scaledUnit45());
        titleView.setText(title);
        // The cover is a twenty-first of the screen width; for example, 1080 px gives 51 px after
        // truncation.
        coverImage.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 21F);

        projectRecycler = (RecyclerView) rowView.findViewById(R.id.zhuana_recyclerview);
        projectRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        projectRecycler.setAdapter(this.projectAdapter);
        // The listener's position parameter shadows createView's and indexes the projects list
        // passed to this call.
        projectAdapter.setListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(View v, int position) {
                AppSession.currentProject = ProjectRowView.this.projects.get(position);
                AppSession.addHistory("精彩专题");
                context.startActivity(new Intent(context, Kecheng_series.class));
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full list given to createView is handed to the "more" screen through the
                // session.
                AppSession.projectsB = projects;
                context.startActivity(new Intent(context, ZhuanTi_more.class));
            }
        });

        return rowView;
    }

    /**
     * Produces the same session state and opens the same screen as the RecyclerView click handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSession.currentProject = this.projects.get(position);
        AppSession.addHistory("精彩专题");
        context.startActivity(new Intent(context, Kecheng_series.class));
    }
}
