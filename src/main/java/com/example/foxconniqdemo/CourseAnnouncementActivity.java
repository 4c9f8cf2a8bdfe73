/*
 * Loads course announcements from the server, sorts them into three time-of-day lists and shows
 * each list in its own AnnouncementFragment page of a ViewPager, with a radio group acting as
 * tabs. getDataFromServer parses the JSON reply and hands it to initData, which buckets the items
 * through getCourseCategoryData and builds the pager adapter. The radio group and pager keep each
 * other in step: checking a button moves the page and moving a page checks the button, and both
 * push the page's full list into its fragment. Typing in the search box filters only the current
 * page's list, and the list fields are the shared source for search and tab switches.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Adapter.TabFragmentAdapter;
import com.MyApplication.FragmentBaseActivity;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.domain.CourseAnnouncement;
import com.quarevex.AnnouncementFragment;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseAnnouncementActivity extends FragmentBaseActivity implements ViewPager.OnPageChangeListener,
		TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Last parsed reply; it stays null until a request succeeds, and onFailure uses that to decide
	 * whether to offer a retry.
	 */
	private List<CourseAnnouncement> datas;
	AnnouncementFragment fragment1;
	AnnouncementFragment fragment2;
	AnnouncementFragment fragment3;
	/**
	 * Per-page announcement lists, rebuilt on each call to getCourseCategoryData; a non-empty list
	 * implies its fragment exists, because the fragments are built right after the lists are
	 * filled.
	 */
	List<CourseAnnouncement> list1;
	List<CourseAnnouncement> list2;
	List<CourseAnnouncement> list3;

	/**
	 * Set in onDestroy so network callbacks that arrive later do not touch the views.
	 */
	private boolean isDestroyed = false;

	private RadioButton pending;

	private RadioButton obsolete;

	private RadioButton close;

	private RadioGroup tabRadioGroup;

	private ViewPager viewPage;

	private ImageView ImageView;

	private AutoCompleteTextView searchView;
	/**
	 * Fixed day prefix joined to every clock time, so the parsed values differ only by time of day
	 * and can be compared directly.
	 */
	private final String YEAR = "2017:08:09 ";
	private final String AM = "12:00";
	private final String PM = "18:00";

	private TextView noTask;

	/**
	 * Splits each item's CTIME, expected as start~end in HH:mm, into lists keyed 0, 1 and 2. An
	 * item goes to list1 when its start or end is at or before 12:00, to list2 when its end is
	 * after 12:00 and before 18:00, and to list3 when its start is at or after 18:00. An item can
	 * land in more than one list: 10:00~14:00 goes to list1 (start 10:00 ≤ 12:00) and to list2
	 * (end inside the window), while 18:00~20:00 goes only to list3. Returns null when the
	 * reference times fail to parse.
	 */
	private SparseArray<List<CourseAnnouncement>> getCourseCategoryData(List<CourseAnnouncement> datas) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm");
		SparseArray<List<CourseAnnouncement>> dataSources = null;
		list1 = new ArrayList<CourseAnnouncement>();
		list2 = new ArrayList<CourseAnnouncement>();
		list3 = new ArrayList<CourseAnnouncement>();
		dataSources = new SparseArray<List<CourseAnnouncement>>();
		long ams = 0, pms = 0;// 上午的时间和下午的时间
		try {
			ams = sdf.parse(YEAR + AM).getTime();
			pms = sdf.parse(YEAR + PM).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure leaves a bound at zero; returning null makes initData skip building the
		// pager.
		if (ams == 0 || pms == 0) {
			return null;
		}
		for (int i = 0; i < datas.size(); i++) {
			CourseAnnouncement announcement = datas.get(i);
			String date = announcement.getCTIME();
			String endTime = date.split("~")[1];
			String startTime = date.split("~")[0];
			long end = 0, start = 0;
			try {
				Date da = sdf.parse(YEAR + endTime);
				Date dateaa = sdf.parse(YEAR + startTime);
				if (da != null) {
					end = Math.abs(da.getTime());
				}
				if (dateaa != null) {
					start = Math.abs(dateaa.getTime());
				}
				// && binds tighter than ||, so the end test and the start test are each complete
				// on their own; zero marks a bound that was not set.
				if (end != 0 && end <= ams || start != 0 && start <= ams) {
					// 上午公告容器
					list1.add(announcement);
				}
				if (end != 0 && end > ams && end < pms) {
					// 下午公告容器
					list2.add(announcement);
				}
				if (start != 0 && start >= pms) {
					// 晚上公告容器
					list3.add(announcement);
				}
			} catch (Exception e) {
				// An item whose times fail to parse is skipped, and the loop goes on with the next
				// one.
				e.printStackTrace();
			}
		}
		dataSources.put(0, list1);
		dataSources.put(1, list2);
		dataSources.put(2, list3);
		return dataSources;
	}

	private void getDataFromServer() {
		// The dialog is dismissed in both callbacks.
		ProgressDialogUtils.displayProgressDialog(this, "加载中");
		HttpUtls.getResult1(ApiUrls.COURSE_ANNOUNCEMENT_URL, new HttpUtls.ResultListener() {

			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				if (!isDestroyed) {
					noTask.setVisibility(View.VISIBLE);
					// Without an earlier successful load, the empty-state text becomes a retry
					// button that starts the request again and hides itself.
					if(datas==null){
						noTask.setVisibility(View.VISIBLE);
						noTask.setText("网络连接失败,点击空白处重新加载");
						noTask.setGravity(Gravity.CENTER);
						noTask.setTextColor(Color.parseColor("#3e8bff"));
						noTask.setOnClickListener(new View.OnClickListener() {		
							@Override
							public void onClick(View v) {	
								getDataFromServer();
								noTask.setVisibility(View.GONE);
							}
						});
					}				
				}

			}

			@Override
			public void onSuccess(String result) {
				if (!isDestroyed) {
					ProgressDialogUtils.dismissProgressDialog();
					// The result is cast to the list type given by the TypeToken; a null or empty
					// result shows the no-announcement message instead of pages.
					datas = (List<CourseAnnouncement>) DataUtils.parseJson(result,
							new TypeToken<List<CourseAnnouncement>>() {
							}.getType(), CourseAnnouncementActivity.this);
					if (datas != null && datas.size() > 0) {
						initData(datas);
					}else{
						noTask.setVisibility(View.VISIBLE);
						noTask.setText("没有课程公告");
						noTask.setGravity(Gravity.CENTER);
						noTask.setTextColor(Color.parseColor("#ff438eff"));			
					}
				}

			}
		});
	}

	/**
	 * Pages are added in list order 0, 1, 2, matching the page indices used by onPageSelected,
	 * onCheckedChanged and sratchData.
	 */
	private void initData(List<CourseAnnouncement> datas) {
		SparseArray<List<CourseAnnouncement>> dataSources = getCourseCategoryData(datas);
		if (dataSources != null) {
			fragment1 = AnnouncementFragment.newInstance(dataSources.get(0));
			fragment2 = AnnouncementFragment.newInstance(dataSources.get(1));
			fragment3 = AnnouncementFragment.newInstance(dataSources.get(2));
			ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
			listFragment.add(fragment1);
			listFragment.add(fragment2);
			listFragment.add(fragment3);
			viewPage.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), listFragment));
		}
	}

	private void initView() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		findViewById(R.id.first_01).setOnClickListener(this);
		searchView = (AutoCompleteTextView) findViewById(R.id.first_02);
		searchView.setPadding((int) (ScreenMetrics.screenWidth / 40f),0,0,0);
		searchView.setHint("搜一下更快");
		searchView.setTextSize(ScreenMetrics.scaledUnit45());
		searchView.addTextChangedListener(this);
		ImageView = (ImageView) findViewById(R.id.first_03);
		pending = (RadioButton) findViewById(R.id.rb_pending);
		pending.setTextSize(ScreenMetrics.scaledUnit45());
		close = (RadioButton) findViewById(R.id.rb_close);
		close.setTextSize(ScreenMetrics.scaledUnit45());
		obsolete = (RadioButton) findViewById(R.id.rb_obsolete);
		obsolete.setTextSize(ScreenMetrics.scaledUnit45());

		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_study_tasks);
		viewPage = (ViewPager) findViewById(R.id.vp_content);
		viewPage.addOnPageChangeListener(this);
		tabRadioGroup.setOnCheckedChangeListener(this);
		// Checking the first tab here already runs onCheckedChanged, which moves to page 0; the
		// fragments are still null at this point, so nothing is refreshed.
		pending.setChecked(true);
		noTask = (TextView) findViewById(R.id.tv_study_tasks);
		noTask.setTextSize(ScreenMetrics.scaledUnit40());
		noTask.setPadding((int)ScreenMetrics.screenWidthPx()/50, (int)ScreenMetrics.screenHeight/100, 
				(int)(ScreenMetrics.screenWidthPx()/50f), 0);
	}

	/**
	 * 过滤用户输入的搜索内容
	 * 
	 * @param oldData
	 * @param charSequence
	 */
	private List<CourseAnnouncement> searchListData(List<CourseAnnouncement> oldData,
			String charSequence) {
		List<CourseAnnouncement> offTheShelf = new ArrayList<CourseAnnouncement>();
		for (int i = 0; i < oldData.size(); i++) {
			try {
				String code = oldData.get(i).getCCOURSENAME();
				String name = oldData.get(i).getCNAME();
				String address = oldData.get(i).getCLASSROOM();
				String room_number = oldData.get(i).getCFACTORY();
				// The course name matches case-insensitively (a lower-case compare, plus the query
				// upper-cased), while name, classroom and factory need an exact substring. A null
				// field throws, the empty catch swallows it, and that item is left out.
				if (code.toLowerCase().contains(charSequence.toLowerCase())
						|| code.contains(charSequence.toUpperCase())
						|| name.contains(charSequence)
						|| address.contains(charSequence)
						|| room_number.contains(charSequence)) {
					offTheShelf.add(oldData.get(i));
				}
			} catch (Exception e) {
			}
		}
		return offTheShelf;
	}

	/**
	 * 对textView进行搜索
	 * 
	 * @param s
	 * @param currentItem
	 */
	private void sratchData(String s, int currentItem) {
		// Filters only when the current page has data. An empty query restores the page's full
		// list; a query with no matches still pushes the empty list so the page clears, then shows
		// a toast.
		switch (currentItem) {
		case 0:
			if (list1 != null && list1.size() > 0) {
				if (TextUtils.isEmpty(s)) {
					fragment1.refreshData(list1);
				} else {
					List<CourseAnnouncement> filterList = searchListData(list1, s);
					if (filterList != null && filterList.size() > 0) {
						fragment1.refreshData(filterList);
					} else {
						fragment1.refreshData(filterList);
						ToastUtils.showToast(this, "没有搜索内容");
					}
				}
			}
			break;
		case 1:
			if (list2 != null && list2.size() > 0) {
				if (TextUtils.isEmpty(s)) {
					fragment2.refreshData(list2);
				} else {
					List<CourseAnnouncement> filterList = searchListData(list2, s);
					if (filterList != null && filterList.size() > 0) {
						fragment2.refreshData(filterList);
					} else {
						fragment2.refreshData(filterList);
						ToastUtils.showToast(this, "没有搜索内容");
					}
				}
			}
			break;
		case 2:
			if (list3 != null && list3.size() > 0) {
				if (TextUtils.isEmpty(s)) {
					fragment3.refreshData(list3);
				} else {
					List<CourseAnnouncement> filterList = searchListData(list3, s);
					if (filterList != null && filterList.size() > 0) {
						fragment3.refreshData(filterList);
					} else {
						fragment3.refreshData(filterList);
						ToastUtils.showToast(this, "没有搜索内容");
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_announcement);
		initView();
		getDataFromServer();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole box, trimmed, rather than the changed slice in s, and filters the page
		// that is on screen.
		String name = searchView.getText().toString().trim();
		sratchData(name, viewPage.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		finish();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The pager and the radio group update each other. The loop ends because checking an
		// already checked button or selecting the current page fires no further event. Each switch
		// shows the page's full, unfiltered list.
		switch (arg0) {
		case 0:
			pending.setChecked(true);
			if (fragment1 != null && list1 != null) {
				fragment1.refreshData(list1);
			}
			break;
		case 1:
			close.setChecked(true);
			if (fragment2 != null && list2 != null) {
				fragment2.refreshData(list2);
			}
			break;
		case 2:
			obsolete.setChecked(true);
			if (fragment3 != null && list3 != null) {
				fragment3.refreshData(list3);
			}
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_pending:
			viewPage.setCurrentItem(0);
			if (fragment1 != null && list1 != null) {
				fragment1.refreshData(list1);
			}
			break;
		case R.id.rb_close:
			viewPage.setCurrentItem(1);
			if (fragment2 != null && list2 != null) {
				fragment2.refreshData(list2);
			}
			break;
		case R.id.rb_obsolete:
			viewPage.setCurrentItem(2);
			if (fragment3 != null && list3 != null) {
				fragment3.refreshData(list3);
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super, so callbacks still in flight return early.
		isDestroyed = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppSession.startIdleTimer();
	}
	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		super.onResume();
	}
}
