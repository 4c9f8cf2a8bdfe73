/*
 * Shows the courses of one category ("project") in a grid, with a pull-up footer that loads
 * further pages, three sort tabs applied on the device, and a popup that narrows the list by up to
 * five category levels. onCreate takes the category tree from AppSession, or fetches it in
 * getdata_zh. get_location then turns the current category id into the index path location_id,
 * values_get turns that path into GenreName parameters, and getdata loads page 0. Network results
 * go through the Handler hdl, which installs the adapter and reapplies the active sort. Closing
 * the filter popup runs values_get again, which reloads only when the genre path or the pay type
 * has changed.
 */
package com.example.foxconniqdemo.Second_class;

import Listview.AbPullToRefreshView3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.bean.Kecheng_tj;
import com.bean.NextBean_B;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.domain.CourseCategoryBean;
import com.domain.SerchRelativeBean;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.api.AppConfig;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;
import com.view.SelectorViewBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Theme_kechenglist_project extends BaseActivity implements AbPullToRefreshView3.OnFooterLoadListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SimpleDraweeView back;
	/**
	 * Index of the active sort tab (0 to 2). fake uses it as the cursor's start position, and hdl
	 * case 161 reuses it as currIndex+1 to re-sort each freshly loaded page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private TextView tx_zh;
	private TextView tx_rq;
	private TextView tx_pf;
	private TextView tx_sx;
	private TextView tx_hint;
	private TextView title;

	private ScrollView sv;
	private TextView free;
	private TextView no_free;
	// 栏目地图需要的
	private static String[] kechenglist_title = { "课程分类", "二级目录", "三级目录", "四级目录", "五级目录" };
	/**
	 * Static copy of location_id, taken when the popup opens. add_view reads parent names through
	 * it, and being static it is shared by all instances of this activity.
	 */
	private static int[] localist = new int[5];
	private ImageView image;// 动画图片
	/**
	 * bmpW and offset are set in InitImage; fake moves the cursor by offset*2+bmpW for each tab.
	 */
	private int bmpW;// 动画图片宽度
	private int offset;// 动画图片偏移量
	private GridView gv;// 主要的

	private AbPullToRefreshView3 mAbPullToRefreshView = null;
	/**
	 * Courses currently in the grid; null means nothing has loaded yet, which decides between a
	 * retry hint and a toast in hdl case 0.
	 */
	private List<Kecheng_tj> list_url = null;
	private mybaseadpate_public mpd2;
	/**
	 * Page number sent with the next request. 0 means the first page has not arrived, so
	 * onFooterLoad does nothing; hdl case 161 sets it to 1 and each footer success increments it.
	 */
	private int page = 0;
	/**
	 * Pay filter sent to the server, either "free" or "buy"; is_pay_back holds the value used for
	 * the last load.
	 */
	private String is_pay = "free";
	// 筛选项目需要用到的，popuwindow
	private int[] location_id = new int[5];
	private ProgressDialog pd;
	private LinearLayout my_li1;
	private PopupWindow pw;
	private SelectorViewBuilder gtp;
	private NextBean_B nb;
	/**
	 * as_1 to as_5 hold the items shown for levels 1 to 5; they are rebuilt by list_value from
	 * location_id.
	 */
	private ArrayList<NextBean_B> as_1 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_2 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_3 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_4 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_5 = new ArrayList<NextBean_B>();
	private List<NextBean_D> nba_zh;
	/**
	 * Category id used to locate the start path; hdl case 1 replaces it with
	 * AppSession.selectedCategoryId.
	 */
	private int ids = 0;// 当前分类id
	/**
	 * GenreName1..GenreNameN of the current filter, so its size equals the selected depth;
	 * collect_rerurn and onItemClick copy it into reports.
	 */
	private HashMap<String, String> hash = new HashMap<String, String>();
	/**
	 * Query-string form of the filter; values_get compares it with ondimiss_str_back to detect a
	 * change.
	 */
	private String ondimiss_str = null;
	private String ondimiss_str_back = null;
	private String is_pay_back = "free";
	/**
	 * Set once the filter popup has been opened; onItemClick then reports ReSelected instead of
	 * ProjectSelected.
	 */
	private boolean is_sx = false;

	// 显示提示文字
	private void add(String str) {
		tx_hint.setText(str);
		hint_apper();
	}

	// 解析得到的课程分类数据
	private void add_json_zh(String result) {
		// Parses a JSON array into the category tree and stores it in AppSession.nextDList2, where
		// onCreate of later instances finds it and skips the fetch.
		Gson gson = new Gson();
		nba_zh = gson.fromJson(result, new TypeToken<List<NextBean_D>>() {
		}.getType());
		AppSession.nextDList2 = nba_zh;
	}

	private void add_view(int ids2) {
		// Recomputing the path from ids2 means the popup opens on the stored category id, not on
		// the path left by the last popup session.
		get_location(ids2);
		// The copy must happen before the rows are built, because their titles are looked up as
		// as_N.get(localist[N-2]).
		System.arraycopy(location_id, 0, localist, 0, localist.length);
		list_value();// 分类有关
		// 单位未设置且已登录时显示收费类型选项，否则添加两个空view
		if (has_company_unit(AppSession.currentCompanyId) == false
				&& User_Info.getUser() != null) {
			price_textview();
		} else {
			//添加两个空view
			my_li1.addView(new View(this));
			my_li1.addView(new View(this));
		}
		// 五级
		if (location_id[4] != -1) {
			my_li1.addView(gtp.buildSelectorView(as_2, as_1.get(localist[0]).getName(),
					2, hdl, location_id[1]));
			my_li1.addView(gtp.buildSelectorView(as_3, as_2.get(localist[1]).getName(),
					3, hdl, location_id[2]));
			my_li1.addView(gtp.buildSelectorView(as_4, as_3.get(localist[2]).getName(),
					4, hdl, location_id[3]));
			my_li1.addView(gtp.buildSelectorView(as_5, as_4.get(localist[3]).getName(),
					5, hdl, location_id[4]));

		} // 四级
		else if (location_id[3] != -1) {
			my_li1.addView(gtp.buildSelectorView(as_2, as_1.get(localist[0]).getName(),
					2, hdl, location_id[1]));
			my_li1.addView(gtp.buildSelectorView(as_3, as_2.get(localist[1]).getName(),
					3, hdl, location_id[2]));
			my_li1.addView(gtp.buildSelectorView(as_4, as_3.get(localist[2]).getName(),
					4, hdl, location_id[3]));
			// For shallower paths, one extra unselected row (-1) for the next level is added only
			// when that level has items, titled with the current title text.
			if (as_5 != null && as_5.size() > 0)
				my_li1.addView(gtp.buildSelectorView(as_5, title.getText().toString(),
						5, hdl, -1));

		} // 三级
		else if (location_id[2] != -1) {
			my_li1.addView(gtp.buildSelectorView(as_2, as_1.get(localist[0]).getName(),
					2, hdl, location_id[1]));
			my_li1.addView(gtp.buildSelectorView(as_3, as_2.get(localist[1]).getName(),
					3, hdl, location_id[2]));
			if (as_4 != null && as_4.size() > 0)
				my_li1.addView(gtp.buildSelectorView(as_4, title.getText().toString(),
						4, hdl, -1));

		} // 二级
		else if (location_id[1] != -1) {
			my_li1.addView(gtp.buildSelectorView(as_2, as_1.get(localist[0]).getName(),
					2, hdl, location_id[1]));
			if (as_3 != null && as_3.size() > 0)
				my_li1.addView(gtp.buildSelectorView(as_3, title.getText().toString(),
						3, hdl, -1));
		} // 一级
		else if (as_2 != null && as_2.size() > 0) {
			my_li1.addView(gtp.buildSelectorView(as_2, title.getText().toString(),
					2, hdl, -1));
		}
	}

	/**
	 * 过滤项目重新赋值
	 * 
	 * @param next_sel
	 *            当前分类id（未使用）
	 * @param level
	 *            当前选项的级别
	 * @param next_level
	 *            所选项在本级中的位置
	 */
	private void click_view(int next_sel, int level, int index) {
		// 如果长度大于level的话，删除多出来的孩子
		if (my_li1.getChildCount() >= level) {
			// Level 5 has nothing deeper, so no rows are removed.
			if (level != 5) {
				for (int i = my_li1.getChildCount() - 1; i >= level + 1; i--) {
					my_li1.removeViewAt(i);
				}
			}
		}
		switch (level) {
		case 1:
			location_id[0] = index;
			location_id[1] = -1;
			location_id[2] = -1;
			location_id[3] = -1;
			location_id[4] = -1;
			list_value(index);
			if (as_2 != null && as_2.size() > 0) {
				my_li1.addView(gtp.buildSelectorView(as_2, title.getText().toString(),
						level + 1, hdl, -1));
			} else {
				pw.dismiss();
			}
			break;
		case 2:
			location_id[1] = index;
			location_id[2] = -1;
			location_id[3] = -1;
			location_id[4] = -1;
			list_value(index);
			if (as_3 != null && as_3.size() > 0) {
				my_li1.addView(gtp.buildSelectorView(as_3, title.getText().toString(),
						level + 1, hdl, -1));
			} else {
				pw.dismiss();
			}
			break;
		case 3:
			location_id[2] = index;
			location_id[3] = -1;
			location_id[4] = -1;
			list_value(index);
			if (as_4 != null && as_4.size() > 0) {
				my_li1.addView(gtp.buildSelectorView(as_4, title.getText().toString(),
						level + 1, hdl, -1));
			} else {
				pw.dismiss();
			}
			break;
		case 4:
			location_id[3] = index;
			location_id[4] = -1;
			list_value(index);
			if (as_5 != null && as_5.size() > 0) {
				my_li1.addView(gtp.buildSelectorView(as_5, title.getText().toString(),
						level + 1, hdl, -1));
			} else {
				pw.dismiss();
			}
			break;
		case 5:
			location_id[4] = index;
			pw.dismiss();
			break;
		}
		// Scrolls the popup to the bottom so that a newly added row is visible.
		hdls.sendEmptyMessage(1);
	}

	private void color_change(TextView tx) {
		tx.setTextColor(0xff33b7fe);
	}

	private void color_return() {
		tx_zh.setTextColor(Color.BLACK);
		tx_rq.setTextColor(Color.BLACK);
		tx_pf.setTextColor(Color.BLACK);
	}

	/**
	 * 将时间字符串（如2009-5-13 16:44:38）转换成秒数
	 */
	public static long getSecondsFromDate(String srcDateTime) {
		// Parses in the device's default time zone and returns epoch seconds. Null, blank or
		// unparseable text returns 0, so such courses sort last when ordering by newest first.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		if (srcDateTime == null || srcDateTime.trim().equals("")) {
			return 0;
		}
		long _return = 0;
		try {
			_return = simpleDateFormat.parse(srcDateTime).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return _return;
	}

	// 由前端给的传值来得到Location_id
	private void get_location(int ids2) {
		// Default path is the first top-level item. It stays in place when no node matches ids2,
		// or when the current level is outside 1 to 5.
		location_id[0] = 0;
		location_id[1] = -1;
		location_id[2] = -1;
		location_id[3] = -1;
		location_id[4] = -1;
		// 先判断拿到的当前位置是几级的
		switch (AppSession.currentCategory.getLevel()) {
		case 1:
			for (int i = 0; i < nba_zh.size(); i++)
				if (nba_zh.get(i).getId() == ids2) {
					location_id[0] = i;
					location_id[1] = -1;
					location_id[2] = -1;
					location_id[3] = -1;
					location_id[4] = -1;
					break;
				}
			break;
		case 2:
			boolean kk = false;
			for (int i = 0; i < nba_zh.size(); i++) {
				for (int j = 0; j < nba_zh.get(i).getNext().size(); j++)
					if (nba_zh.get(i).getNext().get(j).getId() == ids2) {
						location_id[0] = i;
						location_id[1] = j;
						location_id[2] = -1;
						location_id[3] = -1;
						location_id[4] = -1;
						kk = true;
						break;
					}
				if (kk == true)
					break;
			}
			break;
		case 3:
			boolean kkk = false;
			for (int i = 0; i < nba_zh.size(); i++) {
				for (int j = 0; j < nba_zh.get(i).getNext().size(); j++) {
					for (int k = 0; k < nba_zh.get(i).getNext().get(j).getNext()
							.size(); k++)
						if (nba_zh.get(i).getNext().get(j).getNext().get(k)
								.getId() == ids2) {
							location_id[0] = i;
							location_id[1] = j;
							location_id[2] = k;
							location_id[3] = -1;
							location_id[4] = -1;
							kkk = true;
							break;
						}
					if (kkk == true)
						break;
				}
				if (kkk == true)
					break;
			}
			break;
		case 4:
			boolean kkkk = false;
			for (int i = 0; i < nba_zh.size(); i++) {
				for (int j = 0; j < nba_zh.get(i).getNext().size(); j++) {
					for (int k = 0; k < nba_zh.get(i).getNext().get(j).getNext()
							.size(); k++) {
						for (int o = 0; o < nba_zh.get(i).getNext().get(j)
								.getNext().get(k).getNext().size(); o++)
							if (nba_zh.get(i).getNext().get(j).getNext().get(k)
									.getNext().get(o).getId() == ids2) {
								location_id[0] = i;
								location_id[1] = j;
								location_id[2] = k;
								location_id[3] = o;
								location_id[4] = -1;
								kkkk = true;
								break;
							}
						if (kkkk == true)
							break;
					}
					if (kkkk == true)
						break;
				}
				if (kkkk == true)
					break;
			}
			break;
		case 5:
			boolean kkkkk = false;
			for (int i = 0; i < nba_zh.size(); i++) {
				for (int j = 0; j < nba_zh.get(i).getNext().size(); j++) {
					for (int k = 0; k < nba_zh.get(i).getNext().get(j).getNext()
							.size(); k++) {
						for (int o = 0; o < nba_zh.get(i).getNext().get(j)
								.getNext().get(k).getNext().size(); o++) {
							for (int p = 0; p < nba_zh.get(i).getNext().get(j)
									.getNext().get(k).getNext().get(o)
									.getNext().size(); p++)
								if (nba_zh.get(i).getNext().get(j).getNext()
										.get(k).getNext().get(o).getNext()
										.get(p).getId() == ids2) {
									location_id[0] = i;
									location_id[1] = j;
									location_id[2] = k;
									location_id[3] = o;
									location_id[4] = p;
									kkkkk = true;
									break;
								}
						}
						if (kkkkk == true)
							break;
					}
					if (kkkkk == true)
						break;
				}
				if (kkkkk == true)
					break;
			}
			break;
		}
	}

	/**
	 * Runs on the main thread and receives result codes from the network callbacks and selector
	 * picks from the popup rows.
	 */
	private Handler hdl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 162:
				// Empty result: a non-clickable hint and a toast are shown, and the grid is
				// emptied.
				add("该系列暂无课程,请切换其他系列");
				tx_hint.setTextColor(Color.BLACK);
				tx_hint.setClickable(false);
				Toast.makeText(Theme_kechenglist_project.this, "该系列暂无课程",
						Toast.LENGTH_SHORT).show();
				Log.e("显示了这里的", "------");
				gv.setAdapter(null);
				break;
			case 0:
				// Failure with nothing loaded: a blue, clickable hint appears, and tapping it
				// retries through the hint listener in onCreate. If a list is already shown, only
				// a toast appears and the list stays.
				if (list_url == null) {
					add("网络连接失败,请连接网络后点击刷新");
					tx_hint.setTextColor(0xff33b7fe);
					tx_hint.setClickable(true);
					gv.setAdapter(null);
				} else
					Toast.makeText(Theme_kechenglist_project.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				break;
			case 161:
				// A fresh first page has arrived, so the next footer load asks for page 1. Tab 0
				// keeps server order; tab 1 re-sorts by views and tab 2 by rating or credit.
				page = 1;
				mpd2 = new mybaseadpate_public(Theme_kechenglist_project.this,
						list_url, 0);
				gv.setAdapter(mpd2);
				if (currIndex != 0)
					order_data(currIndex + 1);
				break;
			case 16:
				Toast.makeText(Theme_kechenglist_project.this, "数据已全部加载完成",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 分类
				ids = AppSession.selectedCategoryId;
				// obj carries the picked item's name, shown as the title; arg1 is the row level
				// and arg2 the picked position.
				title.setText(msg.obj.toString());
				click_view(ids, msg.arg1, msg.arg2);
				break;
			}
		}

	};
	Handler hdls = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The scroll is posted so that it runs after the rows just added have been laid
				// out.
				post(new Runnable() {
					public void run() {
						sv.fullScroll(ScrollView.FOCUS_DOWN);
					};
				});
				break;
			}
		};
	};

	private void getdata() {
		// Request parameters: company id, the GenreName entries from values_get, the page and the
		// pay type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CompanyId", AppSession.currentCompanyId);
		map.putAll(hash);
		map.put("page", "" + page);
		map.put("Pay", is_pay);
		// The dialog may already be open from getdata_zh, so it is shown only if it is not.
		if (!pd.isShowing()) {
			pd.show();
			pd.setContentView(R.layout.customprogressdialog2);
		}
		HttpUtls.getResult(this, AppConfig.courseFilterGenreListUrl, map,
				new HttpUtls.ResultListener() {
					@Override
					public void onSuccess(String result) {
						pd.dismiss();
						hint_close();
						if (result != null && !result.equals("[]")
								&& !result.equals("[ ]") && result.length() > 0) {
							// Both branches replace the list with the parsed result and send 161
							// to install a new adapter.
							if (list_url == null) {
								list_url = (CourseJsonParser.parseCourseList(result));
								hdl.sendEmptyMessage(161);
							} else {
								list_url = null;
								list_url = CourseJsonParser.parseCourseList(result);
								hdl.sendEmptyMessage(161);
							}
						} else if (result != null || result.equals("[]")
								|| result.equals("[ ]") || result.length() == 0) {
							list_url = null;
							hdl.sendEmptyMessage(162);
						}
					}

					@Override
					public void onFailure() {
						pd.dismiss();
						hdl.sendEmptyMessage(0);
					}
				});
	}

	private void hint_apper() {
		tx_hint.setVisibility(View.VISIBLE);
	}

	private void hint_close() {
		tx_hint.setVisibility(View.GONE);
	}

	/**
	 * Adds a "type" label and a row of two options, "free" and "paid". Tapping an option only
	 * changes is_pay and the colors; the reload happens on popup dismiss, when values_get finds
	 * is_pay different from is_pay_back.
	 */
	private void price_textview() {
		TextView tx = new TextView(this);
		free = new TextView(this);
		no_free = new TextView(this);
		tx.setText("类型");
		tx.setTextSize(ScreenMetrics.scaledUnit45());
		tx.setTextColor(Color.BLACK);
		tx.setPadding((int) (15 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundColor(0xfff2f2f2);
		tx.setBackgroundColor(0xfff2f2f2);
		free.setText("免费");
		free.setTextSize(ScreenMetrics.scaledUnit50());
		no_free.setText("收费");
		no_free.setTextSize(ScreenMetrics.scaledUnit50());
		// is_pay_back is aligned with is_pay here, so changes are measured against the value when
		// the popup opened.
		if (is_pay.equals("free")) {
			is_pay_back = "free";
			selected_free();
		} else {
			is_pay_back = "buy";
			unselect_free();
		}
		free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_free();
				is_pay = "free";
			}
		});
		no_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unselect_free();
				is_pay = "buy";
			}
		});
		ll.addView(free);
		ll.addView(no_free);
		// Each option is screenWidth/4.5 wide, for example 240 px on a 1080 px screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.setMargins((int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density), 0,
				(int) (5 * ScreenMetrics.density));
		free.setLayoutParams(lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The gap before the second option is screenWidth/35, about 30 px at 1080 px.
		lp2.setMargins((int) (ScreenMetrics.screenWidth / 35.0F),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		no_free.setLayoutParams(lp2);

		my_li1.addView(tx);
		my_li1.addView(ll);

		no_free.setGravity(Gravity.CENTER);
		free.setGravity(Gravity.CENTER);
		no_free.setPadding((int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		free.setPadding((int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));

	}

	/**
	 * Colors the "free" option and swaps the two background drawables; unselect_free is the mirror
	 * for "paid".
	 */
	private void selected_free() {
		free.setTextColor(0xff33b7fe);
		no_free.setTextColor(Color.BLACK);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	private void setlistern() {
		tx_zh.setOnClickListener(this);
		tx_rq.setOnClickListener(this);
		tx_pf.setOnClickListener(this);
		tx_sx.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Modal notice that the course is not open yet; it cannot be cancelled, and its button only
	 * closes it.
	 */
	private void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("本课程暂未开放~!");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * True only when the entry whose company id matches cId (compared as text, ignoring case) has
	 * a non-empty unit. The search stops at the first id match, and a null or empty companyCodes
	 * gives false.
	 */
	private boolean has_company_unit(String cId) {
		boolean b = false;
		if (AppSession.companyCodes != null
				&& AppSession.companyCodes.size() >= 1)
			for (int i = 0; i < AppSession.companyCodes.size(); i++) {
				if ((AppSession.companyCodes.get(i).getCompanyId() + "")
						.equalsIgnoreCase(cId)) {
					if (AppSession.companyCodes.get(i).getUnit() != null
							&& AppSession.companyCodes.get(i).getUnit()
									.length() >= 1)
						b = true;
					break;
				}
			}
		return b;
	}

	private void unselect_free() {
		no_free.setTextColor(0xff33b7fe);
		free.setTextColor(Color.BLACK);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	// 根据选中的分类组装筛选参数，有变化时重新加载
	private void values_get() {
		// The if-chain below starts at the deepest filled slot and assumes every shallower slot is
		// a valid index.
		if (hash != null) {
			if (hash.size() != 0) {
				hash.clear();
			}
		}
		// Example: path [2,0,-1,-1,-1] puts GenreName1 = name of top item 2 and GenreName2 = its
		// first child into hash, and ondimiss_str becomes "&GenreName1=A&GenreName2=B".
		if (location_id[4] != -1) {
			ondimiss_str = "&GenreName1="
					+ nba_zh.get(location_id[0]).getName()
					+ "&GenreName2="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getName()
					+ "&GenreName3="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getName()
					+ "&GenreName4="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getNext()
							.get(location_id[3]).getName()
					+ "&GenreName5="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getNext()
							.get(location_id[3]).getNext().get(location_id[4])
							.getName();
			hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
			hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getName());
			hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getName());
			hash.put("GenreName4", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2]).getNext()
					.get(location_id[3]).getName());
			hash.put("GenreName5", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2]).getNext()
					.get(location_id[3]).getNext().get(location_id[4])
					.getName());
		} else if (location_id[3] != -1) {
			ondimiss_str = "&GenreName1="
					+ nba_zh.get(location_id[0]).getName()
					+ "&GenreName2="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getName()
					+ "&GenreName3="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getName()
					+ "&GenreName4="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getNext()
							.get(location_id[3]).getName();
			hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
			hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getName());
			hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getName());
			hash.put("GenreName4", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2]).getNext()
					.get(location_id[3]).getName());
		} else if (location_id[2] != -1) {
			ondimiss_str = "&GenreName1="
					+ nba_zh.get(location_id[0]).getName()
					+ "&GenreName2="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getName()
					+ "&GenreName3="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getName();
			hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
			hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getName());
			hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getName());
		} else if (location_id[1] != -1) {
			hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
			hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getName());
			ondimiss_str = "&GenreName1=" + nba_zh.get(location_id[0]).getName()
					+ "&GenreName2="
					+ nba_zh.get(location_id[0]).getNext().get(location_id[1])
							.getName();
		} else {
			hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
			ondimiss_str = "&GenreName1=" + nba_zh.get(location_id[0]).getName();
		}
		// Reloads on the first call (no previous string), when the genre path changed, or when the
		// pay type changed; page is reset to 0 so the first page is fetched.
		if (ondimiss_str_back == null
				|| ondimiss_str_back.equals(ondimiss_str) == false
				|| is_pay.equals(is_pay_back) == false) {
			page = 0;
			getdata();
			ondimiss_str_back = ondimiss_str;
			is_pay_back = is_pay;
		}
	}

	public void InitImage() {
		image = (ImageView) findViewById(R.id.cursor);
		// Cursor geometry, for a width W = 1000: bmpW = 240, offset = ((1000 - 280)/3 - 240)/2 =
		// 0, so fake moves 240 px per tab. The start translation is W/5.5, about 181 px.
		bmpW = (int) (ScreenMetrics.screenWidth / 100.0F * 24.0F);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				(int) (screenW * 23 / 100),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp2.setMargins(0, 0, 0, 0);
		image.setLayoutParams(lp2);

		offset = ((screenW - screenW * 28 / 100) / 3 - bmpW) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate((int) (screenW / 5.5), 0);
		// 将动画图片平移到这个位置
		image.setImageMatrix(matrix);// 设置动画初始位置

	}

	// 上报返回事件
	public void collect_rerurn() {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] eventCode = { "Browse", "Return3" };
		map.put("Project", title.getText().toString());
		// Keys in hash are exactly GenreName1..N, so each case copies the whole filter; an empty
		// hash reports only the project title.
		switch (hash.size()) {
		case 1:
			map.put("GenreName1", hash.get("GenreName1"));
			break;
		case 2:
			map.put("GenreName1", hash.get("GenreName1"));
			map.put("GenreName2", hash.get("GenreName2"));
			break;
		case 3:
			map.put("GenreName1", hash.get("GenreName1"));
			map.put("GenreName2", hash.get("GenreName2"));
			map.put("GenreName3", hash.get("GenreName3"));
			break;
		case 4:
			map.put("GenreName1", hash.get("GenreName1"));
			map.put("GenreName2", hash.get("GenreName2"));
			map.put("GenreName3", hash.get("GenreName3"));
			map.put("GenreName4", hash.get("GenreName4"));
			break;
		case 5:
			map.put("GenreName1", hash.get("GenreName1"));
			map.put("GenreName2", hash.get("GenreName2"));
			map.put("GenreName3", hash.get("GenreName3"));
			map.put("GenreName4", hash.get("GenreName4"));
			map.put("GenreName5", hash.get("GenreName5"));
			break;
		}
		BigDataReporter.reportAction(eventCode, map);
	}

	// 弹出分类筛选窗口
	public void createpopuwindows_2() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.theme_kechenglist_select, null);
		// The popup is inflated again on each opening, matches the screen width, and is anchored
		// under the cursor image.
		pw = new PopupWindow(view, (int) ScreenMetrics.screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		pw.setOutsideTouchable(true);
		// Dims the page behind the popup with translucent black; the dismiss listener restores it.
		findViewById(R.id.theme_kechenglist_view).setBackgroundColor(0x4f000000);
		color_change(tx_sx);
		pw.showAsDropDown(image);
		my_li1 = (LinearLayout) view.findViewById(R.id.theme_kechenglist_select_li1);
		sv = (ScrollView) view.findViewById(R.id.theme_kechenglist_select_sv);
		if (my_li1.getChildCount() != 0) {
			my_li1.removeAllViews();
		}
		// pw is assigned before add_view, because picks handled by click_view may need to dismiss
		// it.
		gtp = new SelectorViewBuilder(this);
		add_view(ids);
		hdls.sendEmptyMessage(1);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismiss restores the tab color and the background, then applies the chosen
				// filter through values_get.
				tx_sx.setTextColor(Color.BLACK);
				findViewById(R.id.theme_kechenglist_view).setBackgroundColor(Color.TRANSPARENT);
				values_get();
			}
		});
	}

	// 游标移动动画
	public void fake(int currIndex) {
		// Builds the animation from the old tab position (the field) to the new one (the
		// parameter) before updating the field. setFillAfter keeps the cursor at the new tab.
		int one = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(this.currIndex * one,
				one * currIndex, 0, 0);
		this.currIndex = currIndex;
		animation.setFillAfter(true);
		animation.setDuration(200);
		image.startAnimation(animation);
	}

	// 获取分类数据
	public void getdata_zh() {
		String url = AppConfig.courseGenreUrl;
		// A logged-in user's name is appended as an extra UserName parameter.
		String params = User_Info.getUser() != null ? "&CompanyId="
				+ AppSession.currentCategory.getCompanyId() + "&&UserName="
				+ User_Info.getUser() : "&CompanyId="
				+ AppSession.currentCategory.getCompanyId();
		pd.show();
		pd.setContentView(R.layout.customprogressdialog2);
		new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
			@Override
			public void onFailure() {
				pd.dismiss();
				hdl.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(String result) {
				// On a non-empty tree it locates the start category and loads through values_get;
				// the dialog stays up until getdata's callback dismisses it. A "null" or "[]"
				// reply only closes the dialog.
				if (result != null && !result.equals("null")
						&& !result.equals("[]")) {
					add_json_zh(result);
					get_location(ids);
					values_get();
				} else {
					pd.dismiss();
				}
			}
		}).execute(new String[] { url });
	}

	// 判断当前用户能否观看该课程
	public boolean is_look(Kecheng_tj kecheng_tj) {
		String[] courseCompanyIds;
		// Course company ids are belongCompanyIds plus companyId, split on commas. For example,
		// "3,5" and 7 give ["3","5","7"].
		if (kecheng_tj.getBelongCompanyIds() != null) {
			courseCompanyIds = (kecheng_tj.getBelongCompanyIds() + "," + kecheng_tj
					.getCompanyId()).split(",");
		} else {
			courseCompanyIds = new String[] { "" + kecheng_tj.getCompanyId() };
		}
		boolean look = false;
		try {
			// A guest may watch only when "1" is among the course ids. A logged-in user gets "1"
			// added before their own ids and needs any overlap; user ids "5" give ["1","5"], which
			// matches the example above.
			if (User_Info.getUser() == null) {
				look = false;
				for (int i = 0; i < courseCompanyIds.length; i++) {
					if (courseCompanyIds[i].equals("1"))
						look = true;
				}
			} else {
				String[] userCompanyIds = ("1," + UserInfoUtil
						.getCompanyIds2(MyApplication.getContext())).split(",");
				look = false;
				for (int i = 0; i < courseCompanyIds.length; i++) {
					for (int j = 0; j < userCompanyIds.length; j++) {
						if (userCompanyIds[j].equals(courseCompanyIds[i]))
							look = true;
					}
				}
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		return look;
	}

	// 根据当前位置生成各级分类列表
	public void list_value() {
		as_1.clear();
		as_2.clear();
		as_3.clear();
		as_4.clear();
		as_5.clear();
		for (int i = 0; i < nba_zh.size(); i++) {
			NextBean_D item = nba_zh.get(i);
			nb = new NextBean_B();
			nb.setId(item.getId());
			nb.setName(item.getName());
			nb.setPhoto(item.getPhoto());
			nb.setCaption(item.getCaption());
			nb.setPhotoType(item.getPhotoType());
			as_1.add(nb);
		}
		// Because && binds tighter than ||, each block runs when the deeper slot is set, or when
		// this slot is set and its item has children. With path [1,-1,-1,-1,-1], as_2 gets the
		// children of item 1 and the later blocks are skipped.
		if (location_id[1] != -1 || location_id[0] != -1
				&& nba_zh.get(location_id[0]).getNext().size() > 0) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX item = nba_zh.get(location_id[0])
						.getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_2.add(nb);
			}
		}
		if (location_id[2] != -1 || location_id[1] != -1
				&& nba_zh.get(location_id[0]).getNext().get(location_id[1])
						.getNext().size() > 0) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_3.add(nb);
			}
		}
		if (location_id[3] != -1 || location_id[2] != -1
				&& nba_zh.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext().size() > 0) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX.NextBeanX item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_4.add(nb);
			}
		}
		if (location_id[4] != -1 || location_id[3] != -1
				&& nba_zh.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext()
						.get(location_id[3]).getNext().size() > 0) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getNext().get(location_id[3]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX.NextBeanX.NextBean item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext()
						.get(location_id[3]).getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_5.add(nb);
			}
		}
	}

	// 选中某一级后重新生成其下各级分类列表
	public void list_value(int sel) {
		as_2.clear();
		as_3.clear();
		as_4.clear();
		as_5.clear();
		if (location_id[0] != -1) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX item = nba_zh.get(location_id[0])
						.getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_2.add(nb);
			}
		}
		if (location_id[1] != -1) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_3.add(nb);
			}
		}
		if (location_id[2] != -1) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX.NextBeanX item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_4.add(nb);
			}
		}
		if (location_id[3] != -1) {
			for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().get(location_id[2])
					.getNext().get(location_id[3]).getNext().size(); i++) {
				NextBean_D.NextBeanXXX.NextBeanXX.NextBeanX.NextBean item = nba_zh
						.get(location_id[0]).getNext().get(location_id[1])
						.getNext().get(location_id[2]).getNext()
						.get(location_id[3]).getNext().get(i);
				nb = new NextBean_B();
				nb.setId(item.getId());
				nb.setName(item.getName());
				nb.setPhoto(item.getPhoto());
				nb.setPhotoType(item.getPhotoType());
				nb.setCaption(item.getCaption());
				as_5.add(nb);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the return event before the activity finishes.
		collect_rerurn();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each sort tab highlights itself, sorts with flag = tab index + 1, and slides the cursor
		// to its position.
		case R.id.theme_kechenglist_zh:
			color_return();
			color_change(tx_zh);
			order_data(1);
			fake(0);
			break;
		case R.id.theme_kechenglist_rq:
			color_return();
			color_change(tx_rq);
			order_data(2);
			fake(1);
			break;
		case R.id.theme_kechenglist_pf:
			color_return();
			color_change(tx_pf);
			order_data(3);
			fake(2);
			break;
		case R.id.theme_kechenglist_sx:
			// The filter popup needs the category tree, so without it only a toast is shown.
			if (nba_zh != null) {
				is_sx = true;
				createpopuwindows_2();
			} else {
				Toast.makeText(Theme_kechenglist_project.this, "该专案暂无课程",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.theme_kechenglist_back:
			collect_rerurn();// 上报返回事件
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_kechenglist);
		pd = new ProgressDialog(this, R.style.dialog);
		//获取专案详情
		if(getIntent().getSerializableExtra("data1")!=null){
			SerchRelativeBean.commentBean ccb=(SerchRelativeBean.commentBean)getIntent().getSerializableExtra("data1");
			CourseCategoryBean ccbb=new CourseCategoryBean();
			ccbb.setCategoryId(ccb.getGenreId());
			ccbb.setLevel(ccb.getLevel());
			ccbb.setCompanyId(ccb.getCompanyId());
			ccbb.setName(ccb.getName());
			ccbb.setParentId(ccb.getParentId());
			ccbb.setPhoto(ccb.getPhoto());
			AppSession.currentCategory=ccbb;
		}
		back = (SimpleDraweeView) findViewById(R.id.theme_kechenglist_back);
		gv = (GridView) findViewById(R.id.theme_kechenglist_gridview2);
		title = (TextView) findViewById(R.id.theme_kechenglist_rel_tx1);
		tx_zh = (TextView) findViewById(R.id.theme_kechenglist_zh);
		tx_rq = (TextView) findViewById(R.id.theme_kechenglist_rq);
		tx_pf = (TextView) findViewById(R.id.theme_kechenglist_pf);
		tx_sx = (TextView) findViewById(R.id.theme_kechenglist_sx);
		tx_hint = (TextView) findViewById(R.id.theme_kechenglist_tv);
		tx_hint.setTextSize(ScreenMetrics.scaledUnit45());
		tx_hint.setTextColor(Color.BLACK);
		tx_hint.setPadding((int) (ScreenMetrics.screenHeight / 40.0F),
				(int) (ScreenMetrics.screenHeight / 40.0F), 0, 0);
		tx_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the hint: reload courses if the tree is present, otherwise fetch the
				// tree first.
				if (nba_zh != null && nba_zh.size() >= 1)
					getdata();
				else
					getdata_zh();
			}
		});
		title.setTextSize(ScreenMetrics.scaledUnit40());
		tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
		tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
		tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
		tx_sx.setTextSize(ScreenMetrics.scaledUnit45());

		nba_zh = AppSession.nextDList2;

		title.setText(AppSession.currentCategory.getName());
		gv.setOnItemClickListener(this);
		// When logged in with company id "2", the third tab becomes "credit", and order_data(3)
		// then sorts by credit instead of rating.
		String[] uu = UserInfoUtil.getCompanyIds(this).split(",");
		boolean k = false;
		try {
			for (int i = 0; i < uu.length; i++)
				if (uu[i].equalsIgnoreCase(2 + ""))
					k = true;
			if (User_Info.getUser() != null && k == true)
				tx_pf.setText("学分");

			mAbPullToRefreshView = (AbPullToRefreshView3) findViewById(R.id.theme_kechenglist_mPullRefreshView);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.progress_circular));
			ids = AppSession.currentCategory.getCategoryId();
			color_change(tx_zh);
			InitImage();
			setlistern();// 设置点击监听
			// If the tree is already cached, the path and the first load are done directly.
			if (nba_zh == null || nba_zh.size() < 1)
				getdata_zh();
			else {
				get_location(ids);// 根据类别id来确定层级
				values_get();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			nba_zh = null;
			add("本专案暂无课程");
			tx_hint.setTextColor(Color.BLACK);
			tx_hint.setClickable(false);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			nba_zh = null;
			add("本专案暂无课程");
			tx_hint.setTextColor(Color.BLACK);
			tx_hint.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the category id and pops the history tags that this screen's flows push.
		ids = 0;
		AppSession.removeHistory("视频播放");
		AppSession.removeHistory("课程列表");
		AppSession.removeHistory("筛选");
		AppSession.removeHistory("专区");
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView3 view) {
		// Footer loads only run after a first page has arrived. For example, the first load leaves
		// page at 1, and a successful footer load of page 1 moves it to 2.
		if (page != 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("CompanyId", AppSession.currentCompanyId);
			map.putAll(hash);
			map.put("page", "" + page);
			map.put("Pay", is_pay);
			HttpUtls.getResult(this, AppConfig.courseFilterGenreListUrl, map,
					new HttpUtls.ResultListener() {
						@Override
						public void onSuccess(String result) {
							// Appended pages are added to the end and not re-sorted by the active
							// tab.
							if (result != null && !result.equals("[]")) {
								hint_close();
								page++;
								if (list_url == null) {
									list_url = (CourseJsonParser.parseCourseList(result));
									mpd2 = new mybaseadpate_public(
											Theme_kechenglist_project.this,
											list_url, 0);
									gv.setAdapter(mpd2);
								} else {
									list_url.addAll(CourseJsonParser
											.parseCourseList(result));
									mpd2.notifyDataSetChanged();
								}
								// Every branch calls onFooterLoadFinish, which stops the footer
								// spinner.
								mAbPullToRefreshView.onFooterLoadFinish();
							} else {
								hdl.sendEmptyMessage(16);
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						}

						@Override
						public void onFailure() {
							hdl.sendEmptyMessage(0);
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped course and the full list are stored in AppSession for the player screen.
		AppSession.replaceTjList(list_url);
		AppSession.currentTj = list_url.get(position);
		// A course the user may not watch is reported with Available NO and answered with the
		// notice dialog.
		if (is_look(list_url.get(position)) == false) {
			HashMap<String, String> map = new HashMap<String, String>();
			AppSession.addHistory("专区");
			String[] eventCode2 = new String[] { "Browse", "PChoosed" };
			map.put("CourseId", "" + AppSession.currentTj.getCourseId());
			map.put("Project", title.getText().toString());
			map.put("Available", "NO");
			AppSession.addHistory("课程列表");
			BigDataReporter.reportAction(eventCode2, map);
			show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> map2 = new HashMap<String, String>();
			AppSession.addHistory("专区");
			String[] eventCode;
			// After the filter has been used, the click is reported as ReSelected with the genre
			// names. Otherwise it is reported as ProjectSelected, plus a PChoosed event with
			// Available YES.
			if (is_sx) {
				eventCode = new String[] { "Browse", "ReSelected" };
				map2.put("CourseID", "" + AppSession.currentTj.getCourseId());

				switch (hash.size()) {
				case 1:
					map2.put("GenreName1", hash.get("GenreName1"));
					break;
				case 2:
					map2.put("GenreName1", hash.get("GenreName1"));
					map2.put("GenreName2", hash.get("GenreName2"));
					break;
				case 3:
					map2.put("GenreName1", hash.get("GenreName1"));
					map2.put("GenreName2", hash.get("GenreName2"));
					map2.put("GenreName3", hash.get("GenreName3"));
					break;
				case 4:
					map2.put("GenreName1", hash.get("GenreName1"));
					map2.put("GenreName2", hash.get("GenreName2"));
					map2.put("GenreName3", hash.get("GenreName3"));
					map2.put("GenreName4", hash.get("GenreName4"));
					break;
				case 5:
					map2.put("GenreName1", hash.get("GenreName1"));
					map2.put("GenreName2", hash.get("GenreName2"));
					map2.put("GenreName3", hash.get("GenreName3"));
					map2.put("GenreName4", hash.get("GenreName4"));
					map2.put("GenreName5", hash.get("GenreName5"));
					break;
				}
				AppSession.addHistory("筛选");
				AppSession.addHistory("课程列表");
			} else {
				eventCode = new String[] { "Browse", "ProjectSelected" };
				map2.put("CourseID", "" + AppSession.currentTj.getCourseId());
				map2.put("Project", title.getText().toString());

				String[] eventCode3 = new String[] { "Browse", "PChoosed" };
				map.put("CourseId", "" + AppSession.currentTj.getCourseId());
				map.put("Project", title.getText().toString());
				map.put("Available", "YES");
				AppSession.addHistory("课程列表");
				BigDataReporter.reportAction(eventCode3, map);

			}
			AppSession.addHistory("视频播放");
			BigDataReporter.reportAction(eventCode, map2);
			startActivity(new Intent(this, Kecheng_playcontent.class));
		}

	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppSession.addHistory("专区");
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	/**
	 * 排序
	 * 
	 * @param flag
	 *            1，按时间倒序 2，按观看数倒序 3，按评分或学分倒序
	 */
	public void order_data(int flag) {
		int i, j;
		List<Kecheng_tj> list = new ArrayList<Kecheng_tj>();
		if (list_url != null && list_url.size() > 1) {
			int order[] = new int[list_url.size()];
			// Example by views: study values [5,9,7] give the order [1,2,0], that is 9, 7, 5.
			for (i = 0; i < order.length; i++)
				order[i] = i;
			for (i = 0; i < order.length; i++)
				for (j = i + 1; j < order.length; j++) {
					switch (flag) {
					case 1:
						if (getSecondsFromDate(list_url.get(order[j])
								.getPublishDate()) > getSecondsFromDate(list_url
								.get(order[i]).getPublishDate())) {
							int temp = order[i];
							order[i] = order[j];
							order[j] = temp;
						}
						break;
					case 2:
						if (list_url.get(order[j]).getStudy() > list_url
								.get(order[i]).getStudy()) {
							int temp = order[i];
							order[i] = order[j];
							order[j] = temp;
						}
						break;
					case 3:
						// The rating key is getStars()/(getStar()+1); the credit key is
						// creditValue for courses with a non-zero exam and 0 otherwise.
						if (tx_pf.getText().toString().equalsIgnoreCase("评分")) {
							if (list_url.get(order[j]).getStars()
									/ (list_url.get(order[j]).getStar() + 1) > list_url
									.get(order[i]).getStars()
									/ (list_url.get(order[i]).getStar() + 1)) {
								int temp = order[i];
								order[i] = order[j];
								order[j] = temp;
							}
						} else {
							Double x1 = new Double(0);
							Double x2 = new Double(0);
							if (list_url.get(order[j]).getExam() != 0)
								x1 = new Double(list_url.get(order[j])
										.getCreditValue());
							if (x1.compareTo(list_url.get(order[i]).getExam() != 0 ? new Double(
									list_url.get(order[i]).getCreditValue())
									: x2) > 0) {
								int temp = order[i];
								order[i] = order[j];
								order[j] = temp;
							}
						}
						break;
					}
				}

			// The sorted items end up in the new list object, which replaces list_url and gets a
			// fresh adapter.
			for (i = 0; i < order.length; i++)
				list.add(list_url.get(order[i]));
			list_url.clear();
			for (i = 0; i < order.length; i++)
				list_url.add(list.get(i));
			list_url = list;
			mpd2 = new mybaseadpate_public(this, list_url, 0);
			gv.setAdapter(mpd2);
		}
	}
}
