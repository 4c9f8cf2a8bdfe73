package com.example.foxconniqdemo.theme.college;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.view.WrapContentHeightViewPager;

/**
 * The second page of Theme_collegeActivity (course playback). The first commit names no address or
 * list for it, so the page is empty; it registers its view with the college pager, which measures
 * the shown page by it.
 */
public class Fragment_college2 extends Fragment {

	WrapContentHeightViewPager viewPager;
	public void setViewPager(WrapContentHeightViewPager ViewPager1){
		this.viewPager=ViewPager1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = new FrameLayout(getActivity());
		viewPager.setObjectForPosition(view, 1);
		return view;
	}
}
