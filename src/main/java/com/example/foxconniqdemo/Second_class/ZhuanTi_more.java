/*
 * Lists every topic in AppSession.projectsB in a vertical RecyclerView through a CourseAdapter. A
 * tap stores the chosen topic in AppSession.currentProject, adds a history entry and opens
 * Kecheng_series. The screen works only from data already in AppSession and sends no request of
 * its own.
 */
package com.example.foxconniqdemo.Second_class;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Adapter.CourseAdapter;
import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

/**
 * "More" of a topic row (ProjectRowView): every topic of AppSession.projectsB in a list. A tap
 * opens the topic's course series, as a tap in the row does.
 */
public class ZhuanTi_more extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_more);
		TextView title = (TextView) findViewById(R.id.zhuanti_more_title);
		title.setTextSize(ScreenMetrics.scaledUnit40());
		title.setText("精彩专题");
		findViewById(R.id.zhuanti_more_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When projectsB is null the list never gets an adapter, so the screen shows only its
		// title and back button.
		if (AppSession.projectsB != null) {
			RecyclerView list = (RecyclerView) findViewById(R.id.zhuanti_more_recyclerview);
			list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			CourseAdapter adapter = new CourseAdapter(this, AppSession.projectsB);
			adapter.setListener(new CourseAdapter.OnCourseClickListener() {
				@Override
				public void onCourseClick(View v, int position) {
					// position indexes the same list the adapter was built from, so it picks the
					// tapped topic. The shared selection and the history entry are set before
					// Kecheng_series is started.
					AppSession.currentProject = AppSession.projectsB.get(position);
					AppSession.addHistory("精彩专题");
					startActivity(new Intent(ZhuanTi_more.this, Kecheng_series.class));
				}
			});
			list.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		// Each resume reports to AppSession, and each pause starts its idle timer, the same pair
		// of calls Personal_center makes.
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
}
