/*
 * Shows the offline-learning entries in a 4-column grid as the college pager's second page.
 * onCreateView builds the RecyclerView, registers it with the pager at position 1, and starts an
 * HTTP request. When the reply arrives it is parsed with Gson and handed to OfflineLearnAdapter. A
 * tap maps the entry's id to a screen in SCREENS and starts it.
 */
package com.example.foxconniqdemo.theme.college;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Adapter.OfflineLearnAdapter;
import com.api.AppConfig;
import com.bean.Offlinelearn;
import com.example.foxconniqdemo.theme.Activity_CL.All_KC_Activity;
import com.example.foxconniqdemo.theme.Activity_CL.CheckActivity;
import com.example.foxconniqdemo.theme.Activity_CL.KaiKeActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Kecheng_plan_Activity;
import com.example.foxconniqdemo.theme.Activity_CL.Map_classroomActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Notice_Activity;
import com.example.foxconniqdemo.theme.Activity_CL.Notice_kaikeActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Notice_kcActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Notice_otherActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Notice_ydActivity;
import com.example.foxconniqdemo.theme.Activity_CL.TeacherActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Teacher_recordActivity;
import com.google.gson.Gson;
import com.net.HttpRequestTask;
import com.view.WrapContentHeightViewPager;

import java.util.List;

/**
 * The second page of Theme_collegeActivity: the offline learning entries (AppConfig.offlineLearningUrl,
 * shown by OfflineLearnAdapter); tapping an entry opens its offline classroom screen. It registers its
 * view with the college pager, which measures the shown page by it.
 */
public class Fragment_college2 extends Fragment {
	/** The screens the entries open, by the entry's id. */
	private static final Class[] SCREENS = {CheckActivity.class, KaiKeActivity.class, Kecheng_plan_Activity.class,
			TeacherActivity.class, Teacher_recordActivity.class, Notice_Activity.class, Notice_kaikeActivity.class,
			Notice_kcActivity.class, Notice_otherActivity.class, Notice_ydActivity.class, Map_classroomActivity.class,
			All_KC_Activity.class};

	/**
	 * Must be set through setViewPager before onCreateView, which uses it right away.
	 */
	WrapContentHeightViewPager viewPager;
	public void setViewPager(WrapContentHeightViewPager ViewPager1){
		this.viewPager=ViewPager1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final RecyclerView view = new RecyclerView(getActivity());
		view.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		// Registers this page's view as position 1 so the pager can measure it.
		viewPager.setObjectForPosition(view, 1);
		// The request runs asynchronously; until onSuccess runs the grid has no adapter and shows
		// nothing.
		new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				// items is final so the click listener can read the entries that were bound.
				final List<Offlinelearn.OfflineLearningsBean> items = new Gson().fromJson(result, Offlinelearn.class).getOfflineLearnings();
				OfflineLearnAdapter adapter = new OfflineLearnAdapter(getActivity(), 1, items);
				adapter.setListener(new OfflineLearnAdapter.OnOfflineItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						// The entry's id indexes SCREENS directly, so ids must lie between 0 and
						// 11.
						startActivity(new Intent(getActivity(), SCREENS[items.get(position).getId()]));
					}
				});
				view.setAdapter(adapter);
			}
		}).execute(AppConfig.offlineLearningUrl);
		return view;
	}
}
