/*
 * Shows a paged grid of courses filtered by a three-level category tree, a free/paid switch and
 * one of three sort orders. onCreate takes the tree from AppSession.nextAList2 or fetches it
 * through getdata_true. get_location then turns the current category id into indices in
 * location_id, and values_get turns those into category-name parameters in hash, calling getdata
 * when the selection or pay type has changed. Results arrive on the hdl handler, which installs a
 * new adapter and sets page to 1; onFooterLoad then appends later pages. The filter popup builds
 * its menus with add_view, menu taps come back to hdl as message 1 and go to click_view, and
 * dismissing the popup runs values_get again.
 */
package com.example.foxconniqdemo.Second_class;

import Listview.AbPullToRefreshView3;

import android.app.ProgressDialog;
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
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_B;
import com.bean.User_Info;
import com.net.CrashReporter;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.BigDataReporter;
import com.pelvalix.AppSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.CategoryMenuView;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Theme_kechenglist_zh_true extends BaseActivity implements
		AbPullToRefreshView3.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Only the first entry is read, as the title of the top-level menu; lower menus take their
	 * title from a parent name or the page title.
	 */
	private static String[] kechenglist_title = { "课程分类", "二级目录", "三级目录" };
	/**
	 * In the shown code localist is never assigned, so each element keeps Java's default of 0.
	 */
	private static int[] localist = new int[3];
	private static String[] locastring = new String[3];
	private static ArrayList<String> alist = null;

	// ---------------------------views-----------------------------------------------------------------------------------------------
	private GridView gv;
	/**
	 * Adapter over list_url. It is replaced by a new one whenever list_url is replaced, and is
	 * only notified in place when onFooterLoad appends a page.
	 */
	private mybaseadpate_public mpd2;
	private AbPullToRefreshView3 mAbPullToRefreshView = null;
	/**
	 * Courses shown in the grid. Null means no result yet or the last result was empty; hdl case 0
	 * uses this to choose between the clickable hint and a toast.
	 */
	private List<Kecheng_tj> list_url = null;
	private TextView title, tx_zh, tx_rq, tx_pf, tx_sx, tx_hint;
	private SimpleDraweeView back;
	private CategoryMenuView gtp;
	private ProgressDialog pd;
	/**
	 * Flat copies (id, name, photo) of tree levels for the menus: level1List holds every top
	 * category, level2List the children of location_id[0], level3List the children of
	 * location_id[1]. list_value fills them.
	 */
	private ArrayList<NextBean_B> level1List = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> level2List = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> level3List = new ArrayList<NextBean_B>();

	/**
	 * Category tree with a "全部" entry inserted first in each non-empty level by add_json_true, and
	 * shared through AppSession.nextAList2.
	 */
	public List<NextBean_A> nba_zh_true;
	private NextBean_B nb;
	/**
	 * Id of the category to locate in the tree. It starts as the current category's id and is
	 * replaced by AppSession.selectedCategoryId on each menu tap.
	 */
	private int ids = 0;
	/**
	 * Next page number for onFooterLoad to request. values_get sets 0 before a fresh fetch, hdl
	 * case 161 sets 1 once page 0 has arrived, and each non-empty footer page adds 1; while it is
	 * 0, footer loads only finish.
	 */
	private int page = 0;

	// ---------------------------popuwindow----------------------------------------------------------------------------------------
	private PopupWindow pw;
	private ScrollView sv;
	/**
	 * Container of the popup rows. Children 0 and 1 are the pay row (or two empty Views), so the
	 * category menus start at child 2; click_view depends on this layout.
	 */
	private LinearLayout my_li1;
	private TextView free, no_free;

	// ---------------------------筛选数据----------------------------------------------------------------------------------------
	private String is_pay = "free";
	/**
	 * Category-name parameters for the course query, rebuilt by values_get. Its size (1 to 3) also
	 * decides how many names the reporting calls copy.
	 */
	private HashMap<String, String> hash = new HashMap<String, String>();
	// =========================判断是否返回了新點的界面============================================================================================
	private String ondimiss_str = null;
	private String ondimiss_str_back = null;
	private String is_pay_back = "free";

	/**
	 * Set once the filter popup has been opened; from then on item taps are reported as
	 * "ReSelected" and add a "筛选" history entry.
	 */
	private boolean is_sx = false;

	// 0: 网络失败, 1: 筛选项点击, 16: 已全部加载, 161: 数据已获取, 162: 无数据
	private Handler hdl = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ids = AppSession.selectedCategoryId;
				title.setText(msg.obj.toString());
				click_view(ids, msg.arg1, msg.arg2);
				break;

			case 0:
				// With nothing shown, the hint becomes a blue clickable retry that reloads the
				// tree or the course list (see onCreate). With courses already shown, only a toast
				// appears and the grid stays.
				if (list_url == null) {
					add("网络连接失败,请连接网络后点击刷新");
					tx_hint.setTextColor(0xff33b7fe);
					tx_hint.setClickable(true);
					gv.setAdapter(null);
				} else {
					Toast.makeText(Theme_kechenglist_zh_true.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 16:
				Toast.makeText(Theme_kechenglist_zh_true.this, "数据已全部加载完成",
						Toast.LENGTH_SHORT).show();
				break;
			case 161:
				// Page 0 has just loaded, so the next footer load asks for page 1.
				page = 1;
				mpd2 = new mybaseadpate_public(
						Theme_kechenglist_zh_true.this, list_url, 0);
				gv.setAdapter(mpd2);
				// Tabs 1 and 2 are sorted again locally on new data, since order_data(currIndex +
				// 1) maps tab 1 to code 2 and tab 2 to code 3; tab 0 keeps the server order.
				if (currIndex != 0) {
					order_data(currIndex + 1);
				}
				break;
			case 162:
				// The hint is black and not clickable here, because an empty category leaves
				// nothing to retry.
				add("该系列暂无课程,请切换其他系列");
				tx_hint.setTextColor(0xff000000);
				tx_hint.setClickable(false);
				Toast.makeText(Theme_kechenglist_zh_true.this, "该系列暂无课程",
						Toast.LENGTH_SHORT).show();
				gv.setAdapter(null);
				break;
			}
		}
	};
	/**
	 * Selected positions in nba_zh_true for levels 1 to 3, with -1 meaning no choice at that
	 * level. click_view and get_location set every level below the chosen one to -1. All three
	 * start as 0.
	 */
	private int[] location_id = new int[3];
	/**
	 * Scrolls the popup's ScrollView to the bottom so the newest menu is visible; post defers the
	 * scroll until after the current message has been handled.
	 */
	Handler hdls = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				post(new Runnable() {
					public void run() {
						sv.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;
			}
		}
	};

	private void add(String value) {
		tx_hint.setText(value);
		hint_apper();
	}

	/**
	 * Parses the tree and puts a "全部" entry first in each level: Id 9999 at the top, and parent Id
	 * + 9999 under each parent, e.g. top Id 5 gives a child with Id 10004. Real entries therefore
	 * sit one position later, and index 0 of each non-empty level is the inserted entry.
	 */
	private void add_json_true(String result) {
		Gson gs = new Gson();
		nba_zh_true = gs.fromJson(result, new TypeToken<List<NextBean_A>>() {
		}.getType());
		NextBean_A na = gs.fromJson(new StringBuffer("{\"Next\":[],"
				+ "\"Name\":\"全部\"," + "\"Id\":9999," + "\"Photo\":\"def.png\"}")
				.toString(), NextBean_A.class);
		nba_zh_true.add(0, na);

		// Starts at 1 to skip the inserted top entry, whose Next is empty; the inner loop starts
		// at 1 for the same reason.
		for (int i = 1; i < nba_zh_true.size(); i++) {
			NextBean_A.NextBeanX se = gs.fromJson(new StringBuffer("{\"Next\":[],"
					+ "\"Name\":\"全部\","
					+ "\"Id\":"
					+ (nba_zh_true.get(i).getId() + 9999)
					+ ","
					+ "\"Photo\":" + "\"def.png\"}").toString(), NextBean_A.NextBeanX.class);
			nba_zh_true.get(i).getNext().add(0, se);
			for (int j = 1; j < nba_zh_true.get(i).getNext().size(); j++) {
				NextBean_A.NextBeanX.NextBean ba = gs.fromJson(new StringBuffer("{\"Next\":[],"
					+ "\"Name\":\"全部\","
					+ "\"Id\":"
					+ (nba_zh_true.get(i).getNext().get(j).getId() + 9999)
					+ "," + "\"Photo\":" + "\"def.png\"}").toString(), NextBean_A.NextBeanX.NextBean.class);
				nba_zh_true.get(i).getNext().get(j).getNext().add(0, ba);
			}
		}
	}

	/**
	 * Builds the popup content: the pay row, or two empty placeholders when the company has a
	 * unit, so menus still start at child 2. It then adds one menu per selected level, plus an
	 * unselected menu for the next level when that level has entries. Example: location_id {3, 1,
	 * -1} gives a level-1 menu at position 3, a level-2 menu at position 1, and a level-3 menu
	 * with no selection.
	 */
	private void add_view(int ids) throws NullPointerException {		
		long b1 = System.currentTimeMillis();
		get_location(ids);
		list_value();
		if (has_company_unit(AppSession.currentCompanyId)) {
			my_li1.addView(new View(this));
			my_li1.addView(new View(this));
		} else {
			price_textview();
		}
		if (location_id[2] != -1) {
			my_li1.addView(gtp.createMenuView(level1List,
					kechenglist_title[0], 1, hdl, location_id[0]));
			my_li1.addView(gtp.createMenuView(level2List, level1List
					.get(location_id[0]).getName(), 2, hdl, location_id[1]));
			my_li1.addView(gtp.createMenuView(level3List, level2List
					.get(location_id[1]).getName(), 3, hdl, location_id[2]));
		} else if (location_id[1] != -1) {
			my_li1.addView(gtp.createMenuView(level1List,
					kechenglist_title[0], 1, hdl, location_id[0]));
			my_li1.addView(gtp.createMenuView(level2List, level1List
					.get(location_id[0]).getName(), 2, hdl, location_id[1]));
			if (level3List != null) {
				if (level3List.size() > 0) {
					my_li1.addView(gtp.createMenuView(level3List,
							title.getText().toString(), 3, hdl, -1));
				}
			}
		} else {
			my_li1.addView(gtp.createMenuView(level1List,
					kechenglist_title[0], 1, hdl, location_id[0]));
			if (level2List != null) {
				if (level2List.size() > 0) {
					my_li1.addView(gtp.createMenuView(level2List,
							title.getText().toString(), 2, hdl, -1));
				}
			}
		}
	}

	/**
	 * Handles a tap at level count and position i. It drops menus deeper than count (child index
	 * count + 2 and up, since two rows precede the menus), then records i, clears the deeper
	 * levels and refreshes the lists. Then it adds the next menu, or closes the popup when there
	 * is none, which runs values_get. Example: a level-1 tap with children 0 to 4 removes children
	 * 4 and 3 and appends a fresh level-2 menu.
	 */
	private void click_view(int id, int count, int i) {
		if (my_li1.getChildCount() >= count) {
			if (count != 3) {
				for (int j = my_li1.getChildCount() - 1; j >= count + 2; j--) {
					my_li1.removeViewAt(j);
				}
			}
		}
		switch (count) {
		case 1:
			location_id[0] = i;
			location_id[1] = -1;
			location_id[2] = -1;
			list_value(i);
			if (level2List == null || level2List.size() <= 0) {
				pw.dismiss();
			} else {
				my_li1.addView(gtp.createMenuView(level2List,
						title.getText().toString(), count + 1, hdl, -1));
			}
			break;
		case 2:
			location_id[1] = i;
			location_id[2] = -1;
			list_value(i);
			if (level3List == null || level3List.size() <= 0) {
				pw.dismiss();
			} else {
				my_li1.addView(gtp.createMenuView(level3List,
						title.getText().toString(), count + 1, hdl, -1));
			}
			break;
		case 3:
			location_id[2] = i;
			pw.dismiss();
			break;
		}
		hdls.sendEmptyMessage(1);
	}

	/**
	 * Marks a tab as selected in blue, and also sets the filter tab's height to a fortieth of the
	 * screen height, e.g. 48 px for 1920.
	 */
	private void color_change(TextView tx) {
		tx_sx.getLayoutParams().height = (int) ScreenMetrics.screenHeight / 40;
		tx.setTextColor(0xff33b7fe);
	}

	private void color_return() {
		tx_zh.setTextColor(Color.BLACK);
		tx_rq.setTextColor(Color.BLACK);
		tx_pf.setTextColor(Color.BLACK);
	}

	/**
	 * Returns epoch seconds for a "yyyy-MM-dd HH:mm:ss" string in the default time zone. Null,
	 * blank or unparseable input gives 0, so such courses end up after dated ones in the
	 * descending order_data sort.
	 */
	public static long getSecondsFromDate(String datetime) {
		long s;
		if (datetime == null || datetime.trim().equals("")) {
			s = 0L;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				s = sdf.parse(datetime).getTime() / 1000L;
			} catch (ParseException e) {
				s = 0L;
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Finds ids at the depth given by the current category's level and writes its path into
	 * location_id. When there is no match, or the level is not 1 to 3, location_id keeps its
	 * previous values.
	 */
	private void get_location(int ids) throws NullPointerException{
		switch (AppSession.currentCategory.getLevel()) {
		case 1:
			for (int i = 0; i < nba_zh_true.size(); i++) {
				if (nba_zh_true.get(i).getId() == ids) {
					location_id[0] = i;
					location_id[1] = -1;
					location_id[2] = -1;
					break;
				}
			}
			break;
		case 2:
			boolean bk = false;
			for (int i = 0; i < nba_zh_true.size(); i++) {
				for (int j = 0; j < nba_zh_true.get(i).getNext().size(); j++) {
					if (nba_zh_true.get(i).getNext().get(j).getId() == ids) {
						location_id[0] = i;
						location_id[1] = j;
						location_id[2] = -1;
						bk = true;
						break;
					}
				}
				if (bk) {
					break;
				}
			}
			break;
		case 3:
			boolean bb = false;
			for (int i = 0; i < nba_zh_true.size(); i++) {
				for (int j = 0; j < nba_zh_true.get(i).getNext().size(); j++) {
					for (int m = 0; m < nba_zh_true.get(i).getNext().get(j)
							.getNext().size(); m++) {
						if (nba_zh_true.get(i).getNext().get(j).getNext()
								.get(m).getId() == ids) {
							location_id[0] = i;
							location_id[1] = j;
							location_id[2] = m;
							bb = true;
							break;
						}
					}
					if (bb) {
						break;
					}
				}
				if (bb) {
					break;
				}
			}
			break;
		}
	}

	/**
	 * Requests the page in page (0 when called from values_get) with the company, the category
	 * names and, unless the top choice is "全部", the pay filter. A non-empty body replaces list_url
	 * and sends 161; null, "[]" or "[ ]" clears it and sends 162; a failure sends 0.
	 */
	private void getdata() {
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("CompanyId", AppSession.currentCompanyId + "");
		temp.putAll(hash);
		temp.put("page", page + "");
		if (!nba_zh_true.get(location_id[0]).getName().equalsIgnoreCase("全部")) {
			temp.put("Pay", is_pay);
		}
		// getdata_true leaves the dialog open when it calls on through values_get, so the dialog
		// is only shown here when it is not already up.
		if (!pd.isShowing()) {
			pd.show();
			pd.setContentView(R.layout.customprogressdialog2);
		}
		HttpUtls.getResult(this, AppConfig.courseFilterListUrl, temp,
				new HttpUtls.ResultListener() {

					@Override
					public void onSuccess(String syncJsonString) {
						pd.dismiss();
						if (!(syncJsonString == null
								|| syncJsonString.equals("[]")
								|| syncJsonString.equals("[ ]") || syncJsonString
									.length() <= 0)) {
							hint_close();
							if (list_url == null) {
								list_url = CourseJsonParser
										.parseList(syncJsonString);
								hdl.sendEmptyMessage(161);
							} else {
								list_url = null;
								list_url = CourseJsonParser
										.parseList(syncJsonString);
								hdl.sendEmptyMessage(161);
							}
						} else {
							if (syncJsonString == null
									|| syncJsonString.equals("[]")
									|| syncJsonString.equals("[ ]")
									|| syncJsonString.length() == 0) {
								list_url = null;
								hdl.sendEmptyMessage(162);
							}
						}
					}

					@Override
					public void onFailure() {
						pd.dismiss();
						Log.e("zh_true2:", "失败");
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
	 * Adds the "类型" label and the free/paid buttons as my_li1 children 0 and 1. is_pay_back is
	 * synced to is_pay here and the buttons change only is_pay, so on dismiss values_get refetches
	 * only when the choice differs. Each button is screenWidth / 4.5 wide, e.g. 240 px on a 1080
	 * px screen.
	 */
	private void price_textview() {
		TextView ti = new TextView(this);
		free = new TextView(this);
		no_free = new TextView(this);
		ti.setText("类型");
		ti.setTextSize(ScreenMetrics.scaledUnit45());
		ti.setTextColor(Color.BLACK);
		ti.setPadding((int) (15 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		LinearLayout li2 = new LinearLayout(this);
		li2.setOrientation(LinearLayout.HORIZONTAL);
		li2.setBackgroundColor(0xfff2f2f2);
		ti.setBackgroundColor(0xfff2f2f2);
		free.setText("免费");
		free.setTextSize(ScreenMetrics.scaledUnit50());
		no_free.setText("收费");
		no_free.setTextSize(ScreenMetrics.scaledUnit50());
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
		li2.addView(free);
		li2.addView(no_free);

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
		// The gap between the buttons scales with width: 1080 / 35 gives 30 px.
		lp2.setMargins((int) (ScreenMetrics.screenWidth / 35.0F),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		no_free.setLayoutParams(lp2);

		my_li1.addView(ti);
		my_li1.addView(li2);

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
	 * Colours the free button blue and the paid button black and swaps the two backgrounds;
	 * unselect_free does the reverse.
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
	 * True only when companyCodes has an entry whose id, as text, equals companyid ignoring case
	 * and whose unit is non-empty. The search stops at the first id match, and a null or empty
	 * list gives false.
	 */
	private boolean has_company_unit(String companyid) {
		boolean bl = false;
		if (AppSession.companyCodes != null) {
			if (AppSession.companyCodes.size() >= 1) {
				for (int i = 0; i < AppSession.companyCodes.size(); i++) {
					if ((AppSession.companyCodes.get(i).getCompanyId() + "")
							.equalsIgnoreCase(companyid)) {
						if (AppSession.companyCodes.get(i).getUnit() != null) {
							if (AppSession.companyCodes.get(i).getUnit()
									.length() >= 1) {
								bl = true;
							} else {
								bl = false;
							}
						}
						break;
					}
				}
			} else {
				return bl;
			}
		}
		return bl;
	}

	private void unselect_free() {
		no_free.setTextColor(0xff33b7fe);
		free.setTextColor(Color.BLACK);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	/**
	 * Rebuilds hash and the path signature from location_id. CategoryName1 is always sent, and a
	 * deepest-level "全部" name is left out so the query covers the whole parent; on a level-3 path
	 * CategoryName2 is kept. Example: {2, 0, -1} puts only CategoryName1, since child 0 is the
	 * inserted "全部". The first call always fetches, because ondimiss_str_back starts null.
	 */
	private void values_get() {
		if (hash != null) {
			if (hash.size() != 0) {
				hash.clear();
			}
		}
		if (location_id[2] != -1) {
			ondimiss_str = "&CategoryName1="
					+ nba_zh_true.get(location_id[0]).getName()
					+ "&CategoryName2="
					+ nba_zh_true.get(location_id[0]).getNext()
							.get(location_id[1]).getName() + 
					"&CategoryName3=" + 
					nba_zh_true.get(location_id[0]).getNext().get(location_id[1]).getNext().get(location_id[2]).getName();
			hash.put("CategoryName1",
					nba_zh_true.get(location_id[0])
							.getName());
			hash.put("CategoryName2",
					nba_zh_true.get(location_id[0])
							.getNext().get(location_id[1])
							.getName());
			if (!nba_zh_true.get(location_id[0])
				.getNext().get(location_id[1]).getNext()
				.get(location_id[2]).getName().equalsIgnoreCase("全部")) {
				hash.put("CategoryName3",
					nba_zh_true.get(location_id[0])
							.getNext().get(location_id[1]).getNext()
							.get(location_id[2]).getName());
			}
		} else if (location_id[1] != -1) {
			hash.put("CategoryName1",
					nba_zh_true
							.get(location_id[0]).getName());
			if (!nba_zh_true.get(location_id[0])
					.getNext().get(location_id[1]).getName()
					.equalsIgnoreCase("全部")) {
				hash.put("CategoryName2",
						nba_zh_true
								.get(location_id[0]).getNext()
								.get(location_id[1]).getName());
			}
			ondimiss_str = "&CategoryName1="
					+ nba_zh_true.get(location_id[0]).getName()
					+ "&CategoryName2="
					+ nba_zh_true.get(location_id[0])
							.getNext().get(location_id[1]).getName();
		} else {
			hash.put("CategoryName1",
					nba_zh_true.get(location_id[0]).getName());
			ondimiss_str = "&CategoryName1="
					+ nba_zh_true.get(location_id[0]).getName();
		}
		// The recorded signature and pay type are updated only when a fetch starts, so the next
		// comparison is against what was last requested.
		if (!(ondimiss_str_back != null)
				|| !ondimiss_str_back.equals(ondimiss_str)
				|| !is_pay.equals(is_pay_back)) {
			page = 0;
			getdata();
			ondimiss_str_back = ondimiss_str;
			is_pay_back = is_pay;
		}
	}

	private ImageView image;
	private int offset;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private CrashReporter e_log;

	/**
	 * 初始化图片的位移像素
	 */
	public void InitImage() {
		// Sizes the tab cursor and its step. With screenW 1080 the image is 248 px wide, and the
		// three tabs share 1080 - 302 = 778 px, 259 each. offset is half of what remains of 259
		// after bmpW, and the image starts shifted right by 196 px.
		image = (ImageView) findViewById(R.id.cursor);
		// Cursor width is 24% of screen width.
		bmpW = (int) (ScreenMetrics.screenWidth / 100 * 24);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(screenW * 23 / 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mParam.setMargins(0, 0, 0, 0);

		image.setLayoutParams(mParam);

		offset = ((screenW - screenW * 28 / 100) / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate((int) (screenW / 5.5), 0);
		image.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 数据采集所用： 返回事件
	 */
	public void collect_rerurn() {
		// Reports the return with one to three category names copied from hash according to its
		// size, under the keys spelled as they stand here, plus Result "Y"; an empty hash sends
		// only Result.
		String[] u_value = { "Browse", "Return2" };
		HashMap<String, String> hash_collect = new HashMap<String, String>();
		switch (hash.size()) {
		case 1:
			hash_collect.put("CategeryName1", hash.get("CategoryName1"));
			break;
		case 2:
			hash_collect.put("CategeryName1", hash.get("CategoryName1"));
			hash_collect.put("CategeryName2", hash.get("CategoryName2"));
			break;
		case 3:
			hash_collect.put("CategeryName1", hash.get("CategoryName1"));
			hash_collect.put("CategeryName2", hash.get("CategoryName2"));
			hash_collect.put("CategeryName3", hash.get("CategoryName3"));
			break;
		}
		hash_collect.put("Result", "Y");
		BigDataReporter.reportAction(u_value, hash_collect);
	}

	/**
	 * 创建筛选界面
	 */
	public void createpopuwindows_2() {
		// Dims the page, shows the popup under the cursor image, then fills my_li1 through
		// add_view. A NullPointerException there is caught, and the popup keeps the rows added so
		// far.
		View view = LayoutInflater.from(this).inflate(R.layout.theme_kechenglist_select, null);
		pw = new PopupWindow(view, (int) ScreenMetrics.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		pw.setOutsideTouchable(true);
		findViewById(R.id.theme_kechenglist_view).setBackgroundColor(0x4F000000);
		color_change(tx_sx);
		pw.showAsDropDown(image);

		sv = (ScrollView) view.findViewById(R.id.theme_kechenglist_select_sv);
		my_li1 = (LinearLayout) view
				.findViewById(R.id.theme_kechenglist_select_li1);

		if (my_li1.getChildCount() == 0) {
			gtp = new CategoryMenuView(this);
			try {
				// 拦截 add_view 中的 NullPointerException
				add_view(ids);
			} catch (NullPointerException e1) {}

		} else {
			my_li1.removeAllViews();
			gtp = new CategoryMenuView(this);
			try {
				add_view(ids);
			} catch (NullPointerException e) {}
		}

		hdls.sendEmptyMessage(1);

		// A dismissal, whether from a final menu tap or a touch outside, restores the page colours
		// and runs values_get, which refetches only if the filter changed.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tx_sx.setTextColor(Color.BLACK);
				findViewById(R.id.theme_kechenglist_view).setBackgroundColor(Color.TRANSPARENT);
				values_get();
			}
		});
	}

	/**
	 * 动画效果
	 * 
	 * @param index
	 */
	public void fake(int index) {
		// Moves the cursor from tab currIndex to tab index. Each step is offset * 2 + bmpW, e.g.
		// 259 px when offset is 0 and bmpW is 259, so tab 2 sits 518 px from tab 0. currIndex is
		// updated here and is later read by hdl to decide on re-sorting.
		int one = offset * 2 + bmpW;// image移动的距离=动画图片偏移量 * 2 + 图片宽度
		Animation ai = new TranslateAnimation(one * currIndex, one * index, 0, 0);// 平移动画
		currIndex = index;
		ai.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行之前的状态
		ai.setDuration(200);// 动画持续时间为200ms
		image.startAnimation(ai);// 开始动画
	}

	public void getdata_true() {
		// Fetches the category tree for the current company, adding the user name when logged in.
		// A usable body caches the parsed tree in AppSession.nextAList2, relocates ids and calls
		// values_get, leaving the dialog for getdata's callbacks to close. A null or "null" body,
		// or a failure, closes the dialog and sends 0.
		String url;
		String end;
		url = AppConfig.courseCategoryUrl;
		if (User_Info.getUser() != null) {
			end = "&CompanyId=" + AppSession.currentCompanyId + "&&UserName="
					+ User_Info.getUser();
		} else {
			end = "&CompanyId=" + AppSession.currentCompanyId;
		}
		pd.show();
		pd.setContentView(R.layout.customprogressdialog2);
		new HttpRequestTask(end, new HttpRequestTask.RequestCallback() {

			@Override
			public void onSuccess(String syncJsonString) {
				if (syncJsonString != null
						&& !syncJsonString.equalsIgnoreCase("null")) {
					add_json_true(syncJsonString);
					AppSession.nextAList2 = nba_zh_true;
					get_location(ids);
					values_get();
				} else {
					pd.dismiss();
					hdl.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure() {
				pd.dismiss();
				hdl.sendEmptyMessage(0);
			}
		}).execute(url);
	}

	/**
	 * Refills all three flat lists from the tree: every top category, the children of
	 * location_id[0] and, when location_id[1] is set, its children. With location_id {1, -1, -1},
	 * level2List gets the children of entry 1 and level3List stays empty.
	 */
	public void list_value() {
		// -------------------------------------------------设置list的值----------------------------------------------------------
		level1List.clear();
		level2List.clear();
		level3List.clear();
		for (int i = 0; i < nba_zh_true.size(); i++) {
			nb = new NextBean_B();
			nb.setId(nba_zh_true.get(i).getId());
			nb.setName(nba_zh_true.get(i).getName());
			nb.setPhoto(nba_zh_true.get(i).getPhoto());
			level1List.add(nb);
		}
		if (location_id[1] == -1) {
			if (location_id[0] != -1
					&& nba_zh_true.get(location_id[0]).getNext().size() > 0) {
				for (int i = 0; i < nba_zh_true.get(location_id[0]).getNext()
						.size(); i++) {
					nb = new NextBean_B();
					nb.setId(nba_zh_true.get(location_id[0]).getNext().get(i)
							.getId());
					nb.setName(nba_zh_true.get(location_id[0]).getNext().get(i)
							.getName());
					nb.setPhoto(nba_zh_true.get(location_id[0]).getNext().get(i)
							.getPhoto());
					level2List.add(nb);
				}
			}
		} else {
			for (int i = 0; i < nba_zh_true.get(location_id[0]).getNext()
					.size(); i++) {
				nb = new NextBean_B();
				nb.setId(nba_zh_true.get(location_id[0]).getNext().get(i)
						.getId());
				nb.setName(nba_zh_true.get(location_id[0]).getNext().get(i)
						.getName());
				nb.setPhoto(nba_zh_true.get(location_id[0]).getNext().get(i)
						.getPhoto());
				level2List.add(nb);
			}
		}

		if (location_id[2] == -1) {
			if (location_id[1] != -1
					&& nba_zh_true.get(location_id[0]).getNext()
							.get(location_id[1]).getNext().size() > 0) {
				for (int j = 0; j < nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().size(); j++) {
					nb = new NextBean_B();
					nb.setId(nba_zh_true.get(location_id[0]).getNext()
							.get(location_id[1]).getNext().get(j).getId());
					nb.setName(nba_zh_true.get(location_id[0]).getNext()
							.get(location_id[1]).getNext().get(j).getName());
					nb.setPhoto(nba_zh_true.get(location_id[0]).getNext()
							.get(location_id[1]).getNext().get(j).getPhoto());
					level3List.add(nb);
				}
			}
		} else {
			for (int j = 0; j < nba_zh_true.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); j++) {
				nb = new NextBean_B();
				nb.setId(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getId());
				nb.setName(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getName());
				nb.setPhoto(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getPhoto());
				level3List.add(nb);
			}
		}
		// -------------------------------------------------设置结束----------------------------------------------------------
	}

	/**
	 * Menu-tap variant that refills only levels 2 and 3 from location_id, which click_view has
	 * just updated; level1List is kept as it is.
	 */
	public void list_value(int i) {
		level2List.clear();
		level3List.clear();
		// -------------------------------------------------设置list的值----------------------------------------------------------
		if (location_id[0] != -1) {
			for (int t = 0; t < nba_zh_true.get(location_id[0]).getNext()
					.size(); t++) {
				nb = new NextBean_B();
				nb.setId(nba_zh_true.get(location_id[0]).getNext().get(t)
						.getId());
				nb.setName(nba_zh_true.get(location_id[0]).getNext().get(t)
						.getName());
				nb.setPhoto(nba_zh_true.get(location_id[0]).getNext().get(t)
						.getPhoto());
				level2List.add(nb);
			}
		}

		if (location_id[1] != -1) {
			for (int j = 0; j < nba_zh_true.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); j++) {
				nb = new NextBean_B();
				nb.setId(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getId());
				nb.setName(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getName());
				nb.setPhoto(nba_zh_true.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(j).getPhoto());
				level3List.add(nb);
			}
		}
		// -------------------------------------------------设置结束----------------------------------------------------------
	}

	@Override
	public void onBackPressed() {
		collect_rerurn();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The sort tabs map to order_data codes 1 (publish date), 2 (study count) and 3 (rating or
		// credit), and move the cursor to tab 0, 1 or 2.
		switch (v.getId()) {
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
			is_sx = true;
			createpopuwindows_2();
			break;
		case R.id.theme_kechenglist_back:
			collect_rerurn();
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e_log = new CrashReporter(this);
		setContentView(R.layout.theme_kechenglist);
		pd = new ProgressDialog(this, R.style.dialog);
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
				if (nba_zh_true == null || nba_zh_true.size() <= 0) {
					getdata_true();
				} else {
					getdata();
				}

			}
		});

		title.setTextSize(ScreenMetrics.scaledUnit40());
		tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
		tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
		tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
		tx_sx.setTextSize(ScreenMetrics.scaledUnit45());
		try {
			// Logged-in users whose company id list contains "2" see "学分" on the third tab, which
			// switches order_data case 3 from rating to credit value.
			String[] isweixué = UserInfoUtil.getCompanyIds(this).split(",");
			boolean weixué = false;
			for (int i = 0; i < isweixué.length; i++) {
				if (isweixué[i].equalsIgnoreCase("2")) {
					weixué = true;
					break;
				}
			}
			if (User_Info.getUser() != null && weixué == true) {
				tx_pf.setText("学分");
			}
			title.setText(AppSession.currentCategory.getName());
			gv.setOnItemClickListener(this);
			mAbPullToRefreshView = (AbPullToRefreshView3) findViewById(R.id.theme_kechenglist_mPullRefreshView);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));
			// -------------------------------------------------
			ids = AppSession.currentCategory.getCategoryId();
			color_change(tx_zh);
			InitImage();
			setlistern();
			// -----------------------------------------------------------
			nba_zh_true = AppSession.nextAList2;
			if (nba_zh_true == null || nba_zh_true.size() == 0) {
				getdata_true();
			} else {
				get_location(ids);
				values_get();
			}
		}catch (NullPointerException e) {
			ToastUtils.showToast(this, "请刷新本界面");
			 e_log.reportError(e, null, "Y");
			finish();
		}
		catch (Exception e) {
			ToastUtils.showToast(this, "请刷新本界面");
			 e_log.reportError(e, null, "Y");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ids = 0;
		// Removes the history entries this page adds in onResume and onItemClick.
		AppSession.removeHistory("视频播放");
		AppSession.removeHistory("课程列表");
		AppSession.removeHistory("筛选");
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView3 view) {
		// Page 0 means the first page has not arrived since the last reset, so the footer just
		// finishes. Otherwise it requests page with the same parameters as getdata and appends the
		// result. page does not advance on an empty reply, so the next pull asks for the same page
		// again.
		if (page != 0) {
			HashMap<String, String> hash2 = new HashMap<String, String>();
			hash2.put("CompanyId", AppSession.currentCompanyId);
			hash2.putAll(hash);
			hash2.put("page", page + "");
			if (!(nba_zh_true.get(location_id[0]).getName()
					.equalsIgnoreCase("全部"))) {
				hash2.put("Pay", is_pay);
			}
			HttpUtls.getResult(this, AppConfig.courseFilterListUrl, hash2,
					new HttpUtls.ResultListener() {

						@Override
						public void onSuccess(String syncJsonString) {
							// Null, "[]", "[ ]" and an empty body end paging here, with code 16. Any
							// other body is parsed and appended.
							if (!(syncJsonString == null || syncJsonString
									.equals("[]") || syncJsonString.equals("[ ]")
									|| syncJsonString.length() <= 0)) {
								hint_close();
								page += 1;
								if (list_url == null) {
									list_url = CourseJsonParser
											.parseList(syncJsonString);
									mpd2 = new mybaseadpate_public(
											Theme_kechenglist_zh_true.this,
											list_url, 0);
									gv.setAdapter(mpd2);

								} else {
									list_url.addAll(CourseJsonParser
											.parseList(syncJsonString));
									mpd2.notifyDataSetChanged();
								}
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
							Log.e("zh_true:失败", "真的失败了");
						}
					});
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The whole list and the tapped course are handed to AppSession before the player activity
		// starts.
		AppSession.replaceTjList(list_url);
		AppSession.currentTj = list_url.get(position);
		String[] u_value = null;
		if (is_sx) {
			AppSession.addHistory("筛选");
			u_value = new String[] { "Browse", "ReSelected" };
		}
		if (u_value == null) {
			u_value = new String[] { "Browse", "Selected" };
		}
		AppSession.addHistory("课程列表");
		AppSession.addHistory("视频播放");
		HashMap<String, String> hash_collect = new HashMap<String, String>();
		hash_collect.put("CourseID", AppSession.currentTj.getCourseId() + "");
		// Category names are reported under CategoryName keys, as many as hash holds.
		switch (hash.size()) {
		case 1:
			hash_collect.put("CategoryName1", hash.get("CategoryName1"));
			break;
		case 2:
			hash_collect.put("CategoryName1", hash.get("CategoryName1"));
			hash_collect.put("CategoryName2", hash.get("CategoryName2"));
			break;
		case 3:
			hash_collect.put("CategoryName1", hash.get("CategoryName1"));
			hash_collect.put("CategoryName2", hash.get("CategoryName2"));
			hash_collect.put("CategoryName3", hash.get("CategoryName3"));
			break;
		}
		BigDataReporter.reportAction(u_value, hash_collect);
		startActivity(new Intent(this, Kecheng_playcontent.class));
	}

	@Override
	protected void onPause() {
		// Starts the session idle timer each time the page leaves the foreground.
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppSession.addHistory("课程列表");
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	/**
	 * Sorts list_url in descending order of a key chosen by now, through a selection-style pass
	 * over an index array: position i swaps with any later item whose key is larger, so equal keys
	 * keep no set order. Lists with fewer than two items are left alone. Case 3 uses stars / (star
	 * + 1) while the third tab reads "评分", e.g. 9 and 2 give 3. Otherwise it uses credit value,
	 * counted as 0 when exam is 0.
	 */
	public void order_data(int now) {
		List<Kecheng_tj> list_url_2 = new ArrayList<Kecheng_tj>();
		if (list_url != null) {
			if (list_url.size() > 1) {
				int[] points = new int[list_url.size()];
				for (int j = 0; j < points.length; j++) {
					points[j] = j;
				}
				for (int i = 0; i < points.length; i++) {
					for (int k = i + 1; k < points.length; k++) {
						switch (now) {
						case 1:
							if (getSecondsFromDate((list_url.get(points[k])
									.getPublishDate())) > getSecondsFromDate(list_url
									.get(points[i]).getPublishDate())) {
								int f = points[i];
								points[i] = points[k];
								points[k] = f;
							}
							break;
						case 2:
							if (list_url.get(points[k]).getStudy() > list_url
									.get(points[i]).getStudy()) {
								int f = points[i];
								points[i] = points[k];
								points[k] = f;
							}
							break;
						case 3:
							if (tx_pf.getText().toString()
									.equalsIgnoreCase("评分")) {
								if (list_url.get(points[k]).getStars()
										/ (list_url.get(points[k]).getStar() + 1) > list_url
										.get(points[i]).getStars()
										/ (list_url.get(points[i]).getStar() + 1)) {
									int f = points[i];
									points[i] = points[k];
									points[k] = f;
								}
							} else {
								Double older = new Double(0);
								Double two = new Double(0);
								if (list_url.get(points[k]).getExam() != 0) {
									older = new Double(list_url.get(points[k])
											.getCreditValue());
								}
								if (0 < older
										.compareTo(list_url.get(points[i]).getExam() != 0 ? new Double(
												list_url.get(points[i])
														.getCreditValue())
												: two)) {
									int f = points[i];
									points[i] = points[k];
									points[k] = f;
								}
							}
							break;
						}
					}
				}
				for (int n = 0; n < points.length; n++) {
					list_url_2.add(list_url.get(points[n]));
				}
				// The old list object is reordered in place as well before list_url switches to
				// list_url_2 and a new adapter is installed.
				list_url.clear();
				for (int j = 0; j < points.length; j++) {
					list_url.add(list_url_2.get(j));
				}
				list_url = list_url_2;
				mpd2 = new mybaseadpate_public(
						Theme_kechenglist_zh_true.this, list_url, 0);
				gv.setAdapter(mpd2);
			}
		}
	};

}
