/*
 * Runs the first-launch guide as a ViewPager with one full-screen image per AppSession.introList
 * entry. onCreate either hands the list to IntroPagerAdapter or, when there is nothing to show,
 * goes straight to Aty_action. Both exits go through skip_view, which starts the home screen and
 * finishes this one.
 */
package com.example.foxconniqdemo.Guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.MyApplication.BaseActivity;
import com.api.AppConfig;
import com.bean.Intro_bean;
import com.example.foxconniqdemo.Aty_action;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;

import java.util.List;

/**
 * 首次启动的引导页：AppSession.introList 的图片逐页显示，点最后一页进入首页 Aty_action。
 * 打开它的页面(AtyBeginning、Ad_activity)已把 "flag" 中的 "first" 置为 false。
 */
public class NavigationActivity extends BaseActivity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		setContentView(R.layout.navigation);
		viewPager = (ViewPager) findViewById(R.id.navigation_vp);
		// A null or empty list gives no pages, so the guide is skipped instead of showing an empty
		// pager.
		if (AppSession.introList == null || AppSession.introList.isEmpty()) {
			skip_view();
			return;
		}
		viewPager.setAdapter(new IntroPagerAdapter(AppSession.introList));
	}

	/**
	 * 进入首页
	 */
	private void skip_view() {
		startActivity(new Intent(NavigationActivity.this, Aty_action.class));
		// finish removes the guide from the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	class IntroPagerAdapter extends PagerAdapter {
		private List<Intro_bean> intros;

		IntroPagerAdapter(List<Intro_bean> intros) {
			this.intros = intros;
		}

		@Override
		public int getCount() {
			return intros.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView page = new SimpleDraweeView(NavigationActivity.this);
			// The image address is AppConfig.introPhotoUrl followed by the entry's photo value.
			page.setImageURI(Uri.parse(AppConfig.introPhotoUrl + intros.get(position).getPhoto()));
			// 最后一页点击进入首页
			if (position == intros.size() - 1) {
				// Only the last page gets a listener. With a single entry that page is both first
				// and last, because size 1 gives position 0 == 1 - 1.
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skip_view();
					}
				});
			}
			container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed back is the same view added in instantiateItem, so removing it
			// undoes that add.
			container.removeView((View) object);
		}
	}
}
