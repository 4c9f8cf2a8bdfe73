/*
 * Shows a grid of courses for one category and lets the user re-sort it, filter it and page
 * through it. On start it takes a three-level category tree from AppSession, or fetches it. It
 * then finds the current category's path in that tree (get_location) and turns that path into
 * request parameters (values_get). getdata loads the first page and onFooterLoad appends later
 * pages. The filter popup builds one list per level from the tree, and picking an entry comes back
 * through messageHandler into click_view; dismissing the popup re-runs values_get, which refetches
 * only when the category path or the price choice changed. Tapping a course stores it in
 * AppSession, reports the action and opens the player screen.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_A.NextBeanX;
import com.bean.NextBean_A.NextBeanX.NextBean;
import com.bean.NextBean_B;
import com.bean.User_Info;
import com.net.CrashReporter;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.BigDataReporter;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;
import com.net.HttpRequestTask;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.HttpUtls.ResultListener;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.CategoryMenuView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Theme_kechenglist extends BaseActivity implements
		AbPullToRefreshView3.OnFooterLoadListener, OnClickListener, OnItemClickListener {
	/**
	 * tx_pf is the third sort tab; onCreate may relabel it, and order_data reads that label to
	 * choose between sorting by rating and sorting by credit.
	 */
	private TextView tx_zh, tx_rq, tx_pf, tx_sx, title, tx_hint;
	private ImageView image;
	private ScrollView sv;
	/**
	 * Index of the active sort tab (0, 1 or 2). fake moves the cursor by this many steps, and case
	 * 161 re-sorts with order_data(currIndex + 1) after a fresh load.
	 */
	private int currIndex = 0;
	private int bmpW, offset;
	private LinearLayout my_li1;
	private GridView gv;
	private PopupWindow pw;
	private mybaseadpate_public listAdapter;
	private AbPullToRefreshView3 mAbPullToRefreshView = null;
	private List<Kecheng_tj> list_url = null;
	private SimpleDraweeView back;
	/**
	 * 0 until the first page arrives, and onFooterLoad does nothing while it is 0; case 161 sets
	 * it to 1 and each successful footer load adds 1.
	 */
	private int page = 0;
	private ProgressDialog pd;
	/**
	 * Set once the filter popup has been opened; onItemClick then reports "ReSelected" instead of
	 * "Selected".
	 */
	private boolean is_sx = false;
	/**
	 * Category tree; add_json puts a "全部" entry at the front of the top level and of every
	 * sub-list it builds.
	 */
	public List<NextBean_A> nba;
	/**
	 * Flat copies of tree levels one, two and three, rebuilt by list_value and passed to the
	 * filter panel builder.
	 */
	private ArrayList<NextBean_B> as_1 = new ArrayList();
	private ArrayList<NextBean_B> as_2 = new ArrayList();
	private ArrayList<NextBean_B> as_3 = new ArrayList();
	private NextBean_B bean;
	/**
	 * Category id used to locate the path in nba; messageHandler replaces it with
	 * AppSession.selectedCategoryId when a filter entry is picked.
	 */
	private int ids = 0;
	// 筛选面板中的免费和收费
	private TextView free, no_free;
	/**
	 * Price filter: "null" means none, otherwise "free" or "buy". getdata sends it as Pay only
	 * when the top-level entry is not "全部".
	 */
	private String is_pay = "null";
	private CategoryMenuView filterPanelFactory;
	/**
	 * Category names sent with every course request, keyed CategoryName1 to CategoryName3;
	 * values_get fills it with one to three entries.
	 */
	private HashMap<String, String> hash = new HashMap();
	/**
	 * Category path as a query-style string, built by values_get. A request is made only when this
	 * string differs from ondimiss_str_back, or when is_pay differs from is_pay_back.
	 */
	private String ondimiss_str = null;
	private String ondimiss_str_back = null;
	/**
	 * Price filter that was in effect for the last request; compared with is_pay to decide whether
	 * a refetch is needed.
	 */
	private String is_pay_back = "null";
	private static String kechenglist_title[] = new String[] { "课程分类",
			"二级目录", "三级目录" };
	/**
	 * Static, so it is shared by every instance of this screen; add_view copies the first two path
	 * indexes into it so it can name the parent levels.
	 */
	private static int[] localist = new int[3];
	/**
	 * All network callbacks report through this handler, so the list and hint views are only
	 * touched here on the main thread. It is also handed to the filter panel builder.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			super.handleMessage(arg0);
			switch (arg0.what) {
			// A filter pick: obj is the chosen name and becomes the title, arg1 is the level (1 to
			// 3) and arg2 is the index within that level, as click_view reads them.
			case 1:
				ids = AppSession.selectedCategoryId;
				title.setText(arg0.obj.toString());
				click_view(ids, arg0.arg1, arg0.arg2);
				break;

			// A fresh first page is in list_url. It gets a new adapter, and unless the first tab
			// is active it is sorted to match the selected tab.
			case 161:
				page = 1;
				listAdapter = new mybaseadpate_public(Theme_kechenglist.this,
						list_url, 0);
				gv.setAdapter(listAdapter);
				if (currIndex != 0)
					order_data(currIndex + 1);
				break;
			// The server had no courses for this filter, so the hint shows a plain, non-clickable
			// message and the grid is emptied.
			case 162:
				add("该系列暂无课程,请切换其他系列");
				tx_hint.setTextColor(0xff000000);
				tx_hint.setClickable(false);
				Toast.makeText(Theme_kechenglist.this, "该系列暂无课程",
						Toast.LENGTH_SHORT).show();
				gv.setAdapter(null);
				break;
			case 16:
				Toast.makeText(Theme_kechenglist.this, "数据已全部加载完成",
						Toast.LENGTH_SHORT).show();
				break;
			// A request failed. With nothing loaded yet, a blue clickable hint offers a retry (see
			// the tx_hint listener); otherwise only a toast is shown and the loaded list stays.
			case 0:
				if (list_url == null) {
					add("网络连接失败,请连接网络后点击刷新");
					tx_hint.setTextColor(0xff33b7fe);
					tx_hint.setClickable(true);
					gv.setAdapter(null);
				} else
					Toast.makeText(Theme_kechenglist.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};
	/**
	 * Path of the selected category as indexes into nba: [top, second, third]. A level that is not
	 * chosen is -1. For example, [2, 0, -1] means the "全部" entry under the third top-level item.
	 */
	private int[] location_id = new int[3];
	// 把筛选面板滚动到底部
	Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Posting moves the scroll into a later message instead of running it inside the
				// one that added the level views.
				post(new Runnable() {

					@Override
					public void run() {
						sv.fullScroll(View.FOCUS_DOWN);
					}
				});
				break;
			}
		}
	};

	/**
	 * Puts a message into the hint line and makes the hint visible; the caller sets its colour and
	 * whether it can be clicked.
	 */
	private void add(String str) {
		tx_hint.setText(str);
		hint_apper();

	}

	private CrashReporter e_log;

	/**
	 * Everything after the content view is set sits inside try blocks. Any exception shows a
	 * refresh toast, is reported, and closes the screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		e_log = new CrashReporter(Theme_kechenglist.this);
		setContentView(R.layout.theme_kechenglist);
		pd = new ProgressDialog(this, R.style.dialog);
		// 实例化控件
		back = (SimpleDraweeView) findViewById(R.id.theme_kechenglist_back);
		gv = (GridView) findViewById(R.id.theme_kechenglist_gridview2);
		title = (TextView) findViewById(R.id.theme_kechenglist_rel_tx1);
		tx_zh = (TextView) findViewById(R.id.theme_kechenglist_zh);
		tx_rq = (TextView) findViewById(R.id.theme_kechenglist_rq);
		tx_pf = (TextView) findViewById(R.id.theme_kechenglist_pf);
		tx_sx = (TextView) findViewById(R.id.theme_kechenglist_sx);
		tx_hint = (TextView) findViewById(R.id.theme_kechenglist_tv);
		tx_hint.setTextSize(ScreenMetrics.scaledUnit45());
		tx_hint.setTextColor(0xff000000);
		// Left and top padding are each one fortieth of the screen height, e.g. 48 px on a 1920 px
		// tall screen.
		tx_hint.setPadding((int) (ScreenMetrics.screenHeight / 40F),
				(int) (ScreenMetrics.screenHeight / 40F), 0, 0);
		tx_hint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry: if the category tree is already loaded only the course page is fetched
				// again, otherwise the tree is fetched first.
				if (nba != null && nba.size() > 0)
					getdata();
				else
					getdata_nba();
			}
		});
		title.setTextSize(ScreenMetrics.scaledUnit40());
		tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
		tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
		tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
		tx_sx.setTextSize(ScreenMetrics.scaledUnit45());

		// 所属公司中包含编号 2 时显示学分
        boolean isCreditCompany = false;
        // Company ids come as one comma-separated string; the third tab shows "学分" when any id
        // equals "2" and a user is logged in.
        String[] companyIds = UserInfoUtil.getCompanyIds(this).split(",");
        try {
			for(int i=0; i<companyIds.length; i++){
				if(companyIds[i].equalsIgnoreCase("2")){
					isCreditCompany = true;
					break;
				}
			}
		} catch (NullPointerException e) {
			ToastUtils.showToast(this, "请刷新本界面");
			e_log.reportError(e, null, "Y");
			finish();
			return;
		} catch (Exception e) {
			ToastUtils.showToast(this, "请刷新本界面");
			e_log.reportError(e, null, "Y");
			finish();
			return;
		}

		if (User_Info.getUser() != null && isCreditCompany == true) {
			tx_pf.setText("学分");
		}
		// 填充数据
		try {
			title.setText(AppSession.currentCategory.getName());
			gv.setOnItemClickListener(this);
			mAbPullToRefreshView = (AbPullToRefreshView3) findViewById(R.id.theme_kechenglist_mPullRefreshView);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView
					.getFooterView()
					.setFooterProgressBarDrawable(
							getResources().getDrawable(
									R.drawable.progress_circular));
			// The category the screen was opened with; get_location looks for this id at the depth
			// given by AppSession.currentCategory.getLevel().
			ids = AppSession.currentCategory.getCategoryId();
			color_change(tx_zh);
			InitImage();
			setlistern();
			// A tree cached in AppSession is reused without a request; otherwise getdata_nba
			// fetches it and then follows the same get_location and values_get steps.
			nba = AppSession.nextAList1;
			if (nba != null && nba.size() > 0) {
				get_location(ids);
				values_get();
			} else {
				getdata_nba();
			}
		} catch (NullPointerException e) {
			ToastUtils.showToast(this, "请刷新本界面");
			e_log.reportError(e, null, "Y");
			finish();
			return;
		} catch (Exception e) {
			ToastUtils.showToast(this, "请刷新本界面");
			e_log.reportError(e, null, "Y");
			finish();
			return;
		}
	}

	/**
	 * Parses the category tree and adds a synthetic "全部" (all) entry to each level, so the filter
	 * can choose a whole branch.
	 */
	private void add_json(String str) {
		Gson gson = new Gson();
		nba = gson.fromJson(str, new TypeToken<List<NextBean_A>>() {
		}.getType());
		// The top-level "全部" gets Id 9999 and an empty Next list. Because it is inserted at index
		// 0, the loop below starts at 1 and never adds children to it.
		NextBean_A a = gson
				.fromJson(
						new StringBuffer()
								.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":")
								.append(9999)
								.append(",\"Photo\":\"def.png\"}").toString(),
						NextBean_A.class);
		nba.add(0, a);
		// Each top-level item i gets its own "全部" child with Id 9999 plus the parent's Id, so a
		// parent with Id 12 gets a child with Id 10011.
		for (int i = 1; i < nba.size(); i++) {
			NextBeanX b = gson
					.fromJson(
							new StringBuffer()
									.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":")
									.append(9999 + nba.get(i).getId())
									.append(",\"Photo\":\"def.png\"}")
									.toString(), NextBeanX.class);
			nba.get(i).getNext().add(0, b);
			// Starts at 1 so the "全部" child just inserted at index 0 is skipped. Only real
			// second-level items get a third-level "全部" child, again with Id 9999 plus the parent
			// Id.
			for (int j = 1; j < nba.get(i).getNext().size(); j++) {
				NextBean d = gson
						.fromJson(
								new StringBuffer()
										.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":")
										.append(9999
												+ nba.get(i).getNext().get(j)
														.getId())
										.append(",\"Photo\":\"def.png\"}")
										.toString(), NextBean.class);
				nba.get(i).getNext().get(j).getNext().add(0, d);
			}
		}
	}

	/**
	 * 根据位置添加其他筛选项
	 */
	private void add_view(int i) {
		long time = System.currentTimeMillis();
		// 根据位置判断可否进入下层
		get_location(i);
		// Only the top two indexes are kept in the static localist. They are used below to name
		// the parent level of each level view.
		localist[0] = location_id[0];
		localist[1] = location_id[1];
		// Rebuilds as_1, as_2 and as_3 from location_id before any view is built from them.
		list_value();
		// 添加价格筛选
		price_textview();
		// The panel always starts with the price label and row at children 0 and 1, so the level
		// views sit at 2, 3 and 4. click_view depends on this order when it trims.
		if (location_id[2] != -1) {
			// Each level view gets its list, a heading, its level number, the handler and the
			// index to mark; -1 marks nothing. Deeper levels are headed by the name of the entry
			// picked one level up.
			my_li1.addView(filterPanelFactory.buildLevelView(as_1, kechenglist_title[0], 1,
					messageHandler, location_id[0]));
			my_li1.addView(filterPanelFactory.buildLevelView(as_2, as_1.get(localist[0])
					.getName(), 2, messageHandler, location_id[1]));
			my_li1.addView(filterPanelFactory.buildLevelView(as_3, as_2.get(localist[1])
					.getName(), 3, messageHandler, location_id[2]));
		} else if (location_id[1] != -1) {
			my_li1.addView(filterPanelFactory.buildLevelView(as_1, kechenglist_title[0], 1,
					messageHandler, location_id[0]));
			my_li1.addView(filterPanelFactory.buildLevelView(as_2, as_1.get(localist[0])
					.getName(), 2, messageHandler, location_id[1]));
			if (as_3 != null && as_3.size() > 0) {
				Log.e("加载:", "1");
				my_li1.addView(filterPanelFactory.buildLevelView(as_3, title.getText()
						.toString(), 3, messageHandler, -1));
			} else
				Log.e("加载:", "1S");
		} else {
			// Only a top-level item is chosen, so the second list, if there is one, is offered
			// with nothing marked.
			my_li1.addView(filterPanelFactory.buildLevelView(as_1, kechenglist_title[0], 1,
					messageHandler, location_id[0]));
			if (as_2 != null && as_2.size() > 0) {
				Log.e("加载:", "2");
				my_li1.addView(filterPanelFactory.buildLevelView(as_2, title.getText()
						.toString(), 2, messageHandler, -1));
			} else {
				Log.e("加载:", "2S");
			}
		}
	}

	/**
	 * 点击view晚上添加下层选项
	 * 
	 * @param i
	 *            id
	 * @param a
	 *            位置
	 * @param j
	 *            id在新列表中的位置
	 */
	private void click_view(int i, int a, int j) {
		// 对前面的已经显示出来的筛选栏进行筛减
		if (my_li1.getChildCount() >= a && a != 3) {
			// The view for level a is child a + 1, so deeper levels start at child a + 2. Picking
			// at level 1 with five children removes children 4 and 3 and keeps the price rows and
			// level one.
			for (int q = my_li1.getChildCount() - 1; q >= a + 2; q--) {
				my_li1.removeViewAt(q);
			}
		}
		// Each pick clears the levels below it. If the chosen item has children, a new unmarked
		// level view is added; if not, the popup closes, and its dismiss listener starts the
		// request.
		switch (a) {
		case 1:
			location_id[0] = j;
			location_id[1] = -1;
			location_id[2] = -1;
			// At level 1 location_id[1] is -1 here, so list_value(j) fills only as_2; the argument
			// itself is not read.
			list_value(j);
			if (as_2 != null && as_2.size() > 0)
				my_li1.addView(filterPanelFactory.buildLevelView(as_2, title.getText()
						.toString(), a + 1, messageHandler, -1));
			else
				pw.dismiss();
			break;
		case 2:
			location_id[1] = j;
			location_id[2] = -1;
			list_value(j);
			if (as_3 != null && as_3.size() > 0) {
				my_li1.addView(filterPanelFactory.buildLevelView(as_3, title.getText()
						.toString(), a + 1, messageHandler, -1));
			} else {
				pw.dismiss();
			}
			break;
		// Level three is the deepest, so picking there always closes the popup.
		case 3:
			location_id[2] = j;
			pw.dismiss();
			break;

		}

		// 重定向
		scrollHandler.sendEmptyMessage(1);

	}

	/**
	 * Sets the highlight colour on the given tab; callers first reset the three sort tabs with
	 * color_return.
	 */
	private void color_change(TextView current) {
		current.setTextColor(0xff33b7fe);
	}

	private void color_return() {
		tx_zh.setTextColor(0xff000000);
		tx_rq.setTextColor(0xff000000);
		tx_pf.setTextColor(0xff000000);
	}

	/**
	 * 获取当前位置
	 * 
	 * @param next
	 */
	private void get_location(int next) {
		// Falls back to the first top-level entry with no deeper levels when the id is not found
		// at the expected depth.
		location_id[0] = 0;
		location_id[1] = -1;
		location_id[2] = -1;
		// The depth searched comes from AppSession.currentCategory, not from the id itself. The
		// result holds indexes into nba, including the "全部" entries added by add_json.
		switch (AppSession.currentCategory.getLevel()) {
		case 1:
			for (int i = 0; i < nba.size(); i++) {
				if (nba.get(i).getId() == next) {
					location_id[0] = i;
					location_id[1] = -1;
					location_id[2] = -1;
					break;
				}
			}
			break;
		case 2:
			boolean is_end = false;
			// The flag breaks the outer loop as soon as the inner loop finds a match, so the first
			// match in tree order wins.
			for (int i = 0; i < nba.size(); i++) {
				for (int j = 0; j < nba.get(i).getNext().size(); j++) {
					if (nba.get(i).getNext().get(j).getId() == next) {
						location_id[0] = i;
						location_id[1] = j;
						location_id[2] = -1;
						is_end = true;
						break;
					}
				}
				if (is_end)
					break;
			}
			break;
		case 3:
			boolean is_end2 = false;
			for (int i = 0; i < nba.size(); i++) {
				for (int j = 0; j < nba.get(i).getNext().size(); j++) {
					for (int j2 = 0; j2 < nba.get(i).getNext().get(j).getNext()
							.size(); j2++) {
						if (nba.get(i).getNext().get(j).getNext().get(j2)
								.getId() == next) {
							location_id[0] = i;
							location_id[1] = j;
							location_id[2] = j2;
							is_end2 = true;
							break;
						}
					}
					if (is_end2)
						break;
				}
				if (is_end2)
					break;
			}
			break;
		}
	}

	/**
	 * 时间转换 '2014-09-05 09:30:49'
	 */
	public static long getSecondsFromDate(String dateString) {
		// Returns epoch seconds, or 0 for null, blank or unparsable input. A course with a bad
		// date therefore sorts as oldest under the date sort.
		long seconds = 0;
		try {
			if (dateString == null || dateString.trim().equals("")) {
				return 0;
			}

			// The pattern has no zone, so the text is read in the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			java.util.Date date = formatter.parse(dateString);
			seconds = date.getTime() / 1000;
		} catch (NullPointerException npe) {

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return seconds;
	}
	
	/**
	 * Requests the course page numbered by page with the current filters; only values_get and the
	 * retry hint call it, and they set page to 0 first.
	 */
	private void getdata() {
		HashMap<String, String> kc = new HashMap();
		// Keys from hash are added after CompanyId, so a CategoryName entry can never replace it;
		// page goes in last.
		kc.put("CompanyId", "1");
		kc.putAll(hash);
		kc.put("page", "" + page);
		if (!nba.get(location_id[0]).getName().equalsIgnoreCase("全部")
				&& !is_pay.equalsIgnoreCase("null"))
			kc.put("Pay", is_pay);

		// The dialog may already be up from getdata_nba; show() and the custom layout are applied
		// only once.
		if (!pd.isShowing()) {
			pd.show();
			pd.setContentView(R.layout.customprogressdialog2);
		}
		HttpUtls.getResult(this, AppConfig.courseFilterListUrl, kc,
				new ResultListener() {

					@Override
					public void onSuccess(String result) {
						try {
							pd.dismiss();
							// "[]", "[ ]" or an empty body means no courses: the list is dropped
							// and message 162 shows the empty hint.
							if (result == null || result.equals("[]")
									|| result.equals("[ ]")
									|| result.length() <= 0) {
								if (result == null || result.equals("[]")
										|| result.equals("[ ]")
										|| result.length() == 0) {
									list_url = null;
									messageHandler
											.sendEmptyMessage(162);
								}
								return;
							}
							hint_close();
							// Either way list_url is replaced by the newly parsed page, and
							// message 161 builds the adapter on the main thread.
							if (list_url == null) {
								list_url = CourseJsonParser.parseCourses(result);
								messageHandler
										.sendEmptyMessage(161);
							} else {
								list_url = null;
								list_url = CourseJsonParser.parseCourses(result);
								messageHandler
										.sendEmptyMessage(161);
							}
						} catch (Exception e) {
							Log.e("死的这么快:", "嗯");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						messageHandler.sendEmptyMessage(0);
						pd.dismiss();
					}
				});

	}

	/**
	 * Shows the hint line that add fills; hint_close hides it again and is called whenever a page
	 * with courses arrives.
	 */
	private void hint_apper() {
		tx_hint.setVisibility(View.VISIBLE);
	}

	private void hint_close() {
		tx_hint.setVisibility(View.GONE);
	}

	// 价格筛选项
	private void price_textview() {
		// Builds the "类型" label and a row with the free and paid choices, and adds both to the
		// panel as its first two children.
		TextView tv = new TextView(this);
		free = new TextView(this);
		no_free = new TextView(this);
		tv.setText("类型");
		tv.setTextSize(ScreenMetrics.scaledUnit45());
		tv.setTextColor(0xff000000);
		tv.setPadding((int) (15 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		LinearLayout li = new LinearLayout(this);
		li.setOrientation(LinearLayout.HORIZONTAL);
		li.setBackgroundColor(0xfff2f2f2);
		tv.setBackgroundColor(0xfff2f2f2);
		free.setText("免费");
		free.setTextSize(ScreenMetrics.scaledUnit50());
		no_free.setText("收费");
		no_free.setTextSize(ScreenMetrics.scaledUnit50());
		// The chosen price is highlighted again when the panel reopens, and is_pay_back is set to
		// match it.
		if (is_pay.equals("free")) {
			is_pay_back = "free";
			selected_free();
		} else if (is_pay.equals("buy")) {
			is_pay_back = "buy";
			unselect_free();
		} else {
			unselect_null();
		}
		// A tap only records the choice; no request is made until the popup closes and values_get
		// sees that is_pay differs from is_pay_back. Neither listener sets is_pay back to "null".
		free.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_free();
				is_pay = "free";
			}
		});

		no_free.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselect_free();
				is_pay = "buy";
			}
		});

		li.addView(free);
		li.addView(no_free);
		// Each choice is one 4.5th of the screen width, e.g. 240 px on a 1080 px wide screen.
		LinearLayout.LayoutParams para = new LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5), LayoutParams.WRAP_CONTENT);
		para.setMargins((int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density), 0,
				(int) (5 * ScreenMetrics.density));
		free.setLayoutParams(para);
		LinearLayout.LayoutParams para2 = new LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5), LayoutParams.WRAP_CONTENT);
		para2.setMargins((int) (ScreenMetrics.screenWidth / 35F),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density),
				(int) (5 * ScreenMetrics.density));
		no_free.setLayoutParams(para2);
		my_li1.addView(tv);
		my_li1.addView(li);
		no_free.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		free.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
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
	 * Free gets the highlight text colour and paid gets black; unselect_free does the reverse, and
	 * unselect_null makes both black.
	 */
	private void selected_free() {
		free.setTextColor(0xff33b7fe);
		no_free.setTextColor(0xff000000);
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

	private void unselect_free() {
		no_free.setTextColor(0xff33b7fe);
		free.setTextColor(0xff000000);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	private void unselect_null() {
		no_free.setTextColor(0xff000000);
		free.setTextColor(0xff000000);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	/**
	 * 弹出筛选popwindows存放参数
	 */
	private void values_get() {
		// Builds the request filters from location_id and fetches page 0 when the path string or
		// the price filter changed. The path must already be set by get_location or click_view.
		if (hash != null && hash.size() != 0)
			hash.clear();

		if (location_id[2] != -1) {
			ondimiss_str = "&CategoryName1=" + nba.get(location_id[0]).getName()
					+ "&CategoryName2="
					+ nba.get(location_id[0]).getNext().get(location_id[1])
							.getName()
					+ "&CategoryName3="
					+ nba.get(location_id[0]).getNext().get(location_id[1])
							.getNext().get(location_id[2]).getName();
			hash.put("CategoryName1", nba.get(location_id[0]).getName());
			hash.put("CategoryName2", nba.get(location_id[0]).getNext()
					.get(location_id[1]).getName());
			// A "全部" third-level entry sends only the first two names, so the server gets the
			// whole second-level branch.
			if (!nba.get(location_id[0]).getNext().get(location_id[1])
					.getNext().get(location_id[2]).getName()
					.equalsIgnoreCase("全部"))
				hash.put("CategoryName3", nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(location_id[2])
						.getName());
		} else if (location_id[1] != -1) {
			hash.put("CategoryName1", nba.get(location_id[0]).getName());
			// A second-level "全部" sends only CategoryName1, yet it still appears in ondimiss_str,
			// which keeps paths with and without it distinct.
			if (!nba.get(location_id[0]).getNext().get(location_id[1]).getName()
					.equalsIgnoreCase("全部"))
				hash.put("CategoryName2", nba.get(location_id[0]).getNext()
						.get(location_id[1]).getName());
			ondimiss_str = "&CategoryName1=" + nba.get(location_id[0]).getName()
					+ "&CategoryName2="
					+ nba.get(location_id[0]).getNext().get(location_id[1])
							.getName();
		} else {
			hash.put("CategoryName1", nba.get(location_id[0]).getName());
			ondimiss_str = "&CategoryName1=" + nba.get(location_id[0]).getName();
		}
		// The first call always fetches, since ondimiss_str_back starts as null. Later calls
		// refetch only when the path or the price filter changed, and then record the values used.
		if (ondimiss_str_back == null
				|| !ondimiss_str_back.equals(ondimiss_str)
				|| !is_pay.equals(is_pay_back)) {

			page = 0;
			getdata();
			ondimiss_str_back = ondimiss_str;
			is_pay_back = is_pay;
		}
	}

	/**
	 * 顶部滑动条初始化
	 */
	public void InitImage() {
		image = (ImageView) findViewById(R.id.cursor);
		// The cursor's step per tab is offset*2+bmpW. With screenW and screenWidth both 1080:
		// bmpW is 259 and offset is (778/3-259)/2, which is 0. That gives a step of 259, and
		// the cursor starts at 196.
		bmpW = (int) (ScreenMetrics.screenWidth / 100F * 24F);
		DisplayMetrics dm = new DisplayMetrics();
		Theme_kechenglist.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenW * 23 / 100, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		image.setLayoutParams(lp);
		offset = ((screenW - screenW * 28 / 100) / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate((int) (screenW / 5.5), 0);
		image.setImageMatrix(matrix);
	}

	/**
	 * Reports the back action with the current category names. The keys here are spelled
	 * CategeryName, while onItemClick reports CategoryName.
	 */
	public void collect_rerurn() {
		String[] action = new String[] {"Browse", "Return2"};
		
		HashMap<String, String> data = new HashMap<String,String>();
		// hash holds CategoryName1 to CategoryName3 in order, so its size tells how many names to
		// copy.
		switch (hash.size()) {
		case 3:
			data.put("CategeryName1", hash.get("CategoryName1"));
			data.put("CategeryName2", hash.get("CategoryName2"));
			data.put("CategeryName3", hash.get("CategoryName3"));
			break;
		case 2:
			data.put("CategeryName1", hash.get("CategoryName1"));
			data.put("CategeryName2", hash.get("CategoryName2"));
			break;
		case 1:
			data.put("CategeryName1", hash.get("CategoryName1"));
			break;
		}
		data.put("Result", "Y");
		BigDataReporter.reportAction(action, data);
	}

	// 筛选直接跳转下一级
	public void createpopuwindows_2() {
		// A new panel and a new CategoryMenuView are made on each opening, so nothing from the
		// last popup is reused.
		View view = LayoutInflater.from(this).inflate(
				R.layout.theme_kechenglist_select, null);
		// Full screen width, shown directly under the tab cursor image.
		pw = new PopupWindow(view, (int) ScreenMetrics.screenWidth, LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		pw.setOutsideTouchable(true);
		// Dims the view under the popup; the dismiss listener clears it.
		findViewById(R.id.theme_kechenglist_view).setBackgroundColor(0x4f000000);
		color_change(tx_sx);
		pw.showAsDropDown(image);
		sv = (ScrollView) view.findViewById(R.id.theme_kechenglist_select_sv);
		my_li1 = (LinearLayout) view
				.findViewById(R.id.theme_kechenglist_select_li1);
		if (my_li1.getChildCount() != 0)
			my_li1.removeAllViews();
		filterPanelFactory = new CategoryMenuView(this);
		// Builds the price row and the level views for the current path; ids may have been changed
		// by earlier picks through messageHandler.
		add_view(ids);
		scrollHandler.sendEmptyMessage(1);
		// Closing the popup, by a final pick or a tap outside, resets the tab colour and overlay
		// and calls values_get, which refetches only if something changed.
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tx_sx.setTextColor(0xff000000);
				findViewById(R.id.theme_kechenglist_view)
						.setBackgroundColor(Color.TRANSPARENT);
				values_get();
			}
		});
	}

	/**
	 * Slides the cursor from tab currIndex to tab i, one step being offset*2+bmpW, and records i
	 * as the new currIndex.
	 */
	public void fake(int i) {
		Animation an = new TranslateAnimation(
				currIndex * (offset * 2 + bmpW), i * (offset * 2 + bmpW), 0, 0);
		currIndex = i;
		// Keeps the cursor at the end position after the 200 ms animation.
		an.setFillAfter(true);
		an.setDuration(200);
		image.startAnimation(an);
	}

	/**
	 * Fetches the category tree. On success it is stored in AppSession.nextAList1 and used to
	 * locate the current category and load its first course page.
	 */
	public void getdata_nba() {
		String url = AppConfig.courseCategoryUrl;
		// Query fragment handed to HttpRequestTask, with the base URL passed to execute; UserName
		// is added only when a user is logged in.
		String urls = "";
		// 有的有用户名，有的没用户名
		if (User_Info.getUser() != null)
			urls += "&CompanyId=1&&UserName="
					+ User_Info.getUser();
		else
			urls += "&CompanyId=1";
		pd.show();
		pd.setContentView(R.layout.customprogressdialog2);
		new HttpRequestTask(urls, new HttpRequestTask.RequestCallback() {

			@Override
			public void onFailure() {
				pd.dismiss();
				messageHandler.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(String result) {
				// The dialog is left up on success: on the first load ondimiss_str_back is still
				// null, so values_get calls getdata, whose callbacks dismiss it.
				if (result != null && !result.equals("null")) {
					// 获得到数据
					add_json(result);
					// 转换数据

					AppSession.nextAList1 = nba;
					get_location(ids);
					values_get();
				} else {
					pd.dismiss();
					messageHandler.sendEmptyMessage(0);
				}
			}
		}).execute(new String[] { url });
	}

	/**
	 * 根据结果显示结果
	 */
	public void list_value() {
		// 清空列表
		as_1.clear();
		// as_1 always gets every top-level entry. as_2 and as_3 are filled only when the path
		// reaches the level above and that entry has children.
		as_2.clear();
		as_3.clear();
		for (int a = 0; a < nba.size(); a++) {
			bean = new NextBean_B();
			bean.setId(nba.get(a).getId());
			bean.setName(nba.get(a).getName());
			bean.setPhoto(nba.get(a).getPhoto());
			as_1.add(bean);
		}
		// When location_id[1] is set, location_id[0] is also set, so the index into nba is valid
		// on both branches of the test.
		if (location_id[1] != -1
				|| (location_id[0] != -1 && nba.get(location_id[0]).getNext()
						.size() > 0)) {
			for (int a = 0; a < nba.get(location_id[0]).getNext().size(); a++) {
				bean = new NextBean_B();
				bean.setId(nba.get(location_id[0]).getNext().get(a).getId());
				bean.setName(nba.get(location_id[0]).getNext().get(a).getName());
				bean.setPhoto(nba.get(location_id[0]).getNext().get(a)
						.getPhoto());
				as_2.add(bean);
			}
		}
		if (location_id[2] != -1
				|| (location_id[1] != -1 && nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().size() > 0)) {
			for (int a = 0; a < nba.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); a++) {
				bean = new NextBean_B();
				bean.setId(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getId());
				bean.setName(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getName());
				bean.setPhoto(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getPhoto());
				as_3.add(bean);
			}
		}
	}

	/**
	 * 根据结果显示结果
	 */
	public void list_value(int i) {
		// 清空列表
		as_2.clear();
		// Only the lower two lists are rebuilt, since a pick never changes the top-level list; the
		// argument i is not read.
		as_3.clear();

		// Uses location_id as click_view has just set it, so as_3 stays empty after a level-one
		// pick, where location_id[1] was reset to -1.
		if (location_id[0] != -1) {
			for (int a = 0; a < nba.get(location_id[0]).getNext().size(); a++) {
				bean = new NextBean_B();
				bean.setId(nba.get(location_id[0]).getNext().get(a).getId());
				bean.setName(nba.get(location_id[0]).getNext().get(a).getName());
				bean.setPhoto(nba.get(location_id[0]).getNext().get(a)
						.getPhoto());
				as_2.add(bean);
			}
		}
		if (location_id[1] != -1) {
			for (int a = 0; a < nba.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); a++) {
				bean = new NextBean_B();
				bean.setId(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getId());
				bean.setName(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getName());
				bean.setPhoto(nba.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(a).getPhoto());
				as_3.add(bean);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the back action before the activity finishes, as the back icon does in onClick.
		collect_rerurn();
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		// The three sort tabs change the highlight, re-sort the loaded list (1 by date, 2 by study
		// count, 3 by rating or credit), and move the cursor to tab 0, 1 or 2.
		switch (arg0.getId()) {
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
			// Marks that filtering was used, which changes the action onItemClick reports.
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
	protected void onDestroy() {
		// Removes the history entries this screen and onItemClick add.
		ids = 0;
		AppSession.removeHistory("视频播放");
		AppSession.removeHistory("课程列表");
		AppSession.removeHistory("筛选");
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView3 view) {
		// Does nothing until the first page has loaded (page is 0 before that); the footer is
		// always told the load finished.
		if (page != 0) {
			HashMap<String, String> kc = new HashMap();
			kc.put("CompanyId", "1");
			kc.putAll(hash);
			kc.put("page", "" + page);
			if (!nba.get(location_id[0]).getName().equalsIgnoreCase("全部")
					&& !is_pay.equalsIgnoreCase("null"))
				kc.put("Pay", is_pay);
			// Same filters as getdata, but with no progress dialog; results are appended rather
			// than replacing the list.
			HttpUtls.getResult(Theme_kechenglist.this,
					AppConfig.courseFilterListUrl, kc, new ResultListener() {

						@Override
						public void onFailure() {
							messageHandler.sendEmptyMessage(0);
							mAbPullToRefreshView.onFooterLoadFinish();
						}

						@Override
						public void onSuccess(String result) {
							// null or "[]" means there are no more pages, and message 16 shows a
							// toast.
							if (result == null || result.equals("[]")) {
								messageHandler
										.sendEmptyMessage(16);
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							}
							hint_close();
							// Goes up only after a page with courses, so a failed load asks for
							// the same page again.
							page++;
							// Appending keeps the adapter and only notifies it. New items are
							// added at the end and are not re-sorted into the chosen tab's order.
							if (list_url == null) {
								list_url = CourseJsonParser.parseCourses(result);
								listAdapter = new mybaseadpate_public(
										Theme_kechenglist.this, list_url, 0);
								gv.setAdapter(listAdapter);
							} else {
								list_url.addAll(CourseJsonParser.parseCourses(result));
								listAdapter.notifyDataSetChanged();
							}
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});
		} else
			mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// The player screen reads the list and the chosen course from AppSession, so both are set
		// before it is started.
		AppSession.replaceTjList(list_url);
		AppSession.currentTj = list_url.get(arg2);
		String[] action = null;
		// Browsing after using the filter is reported as "ReSelected", otherwise as "Selected".
		if (is_sx) {
			AppSession.addHistory("筛选");
			action = new String[] { "Browse", "ReSelected" };
		}

		if (action == null)
			action = new String[] { "Browse", "Selected" };
		AppSession.addHistory("课程列表");
		AppSession.addHistory("视频播放");
		
		HashMap<String, String> data = new HashMap<String,String>();
		data.put("CourseID", "" + AppSession.currentTj.getCourseId());

		// Same one-to-three-name copy as collect_rerurn, using CategoryName keys, plus the chosen
		// CourseID.
		switch (hash.size()) {
		case 3:
			data.put("CategoryName1", hash.get("CategoryName1"));
			data.put("CategoryName2", hash.get("CategoryName2"));
			data.put("CategoryName3", hash.get("CategoryName3"));
			break;
		case 2:
			data.put("CategoryName1", hash.get("CategoryName1"));
			data.put("CategoryName2", hash.get("CategoryName2"));
			break;
		case 1:
			data.put("CategoryName1", hash.get("CategoryName1"));
			break;
		}
		BigDataReporter.reportAction(action, data);

		Intent intent = new Intent(Theme_kechenglist.this,
				Kecheng_playcontent.class);
		startActivity(intent);
		
	}

	@Override
	protected void onPause() {
		// AppSession.startIdleTimer is called on each pause, and onResume calls
		// AppSession.reportLoginSuccess; both are AppSession methods.
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Adds this screen to the AppSession history each time it returns to the front.
		AppSession.addHistory("课程列表");
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	public void order_data(int i) {

		List a = new ArrayList();
		// With no list, or a single item, there is nothing to sort.
		if (list_url == null || list_url.size() <= 1)
			return;
		// Sorts an array of indexes instead of the list itself. The list is rebuilt from it at the
		// end.
		int[] ints = new int[list_url.size()];
		for (int j = 0; j < ints.length; j++) {
			ints[j] = j;
		}
		// For each slot j, every later item that ranks higher is swapped into j, giving descending
		// order. For values [3, 7, 5] the result is 7, 5, 3; ties do not keep their original
		// order.
		for (int j = 0; j < ints.length; j++) {
			for (int k = j + 1; k < ints.length; k++) {
				switch (i) {
				case 1:
					// Newest first: a later publish date has more epoch seconds.
					if (getSecondsFromDate(list_url.get(ints[k])
							.getPublishDate()) > getSecondsFromDate(list_url
							.get(ints[j]).getPublishDate())) {
						int temp = ints[j];
						ints[j] = ints[k];
						ints[k] = temp;
					}
					break;
				// Most studied first.
				case 2:
					if (list_url.get(ints[k]).getStudy() > list_url.get(ints[j])
							.getStudy()) {
						int temp = ints[j];
						ints[j] = ints[k];
						ints[k] = temp;
					}
					break;
				case 3:
					// When the tab is labelled "评分", courses are ranked by getStars() divided by
					// getStar() + 1; the +1 keeps the divisor from being zero. For example, 9 and
					// 2 give 9 / 3 = 3.
					if (tx_pf.getText().toString().equalsIgnoreCase("评分")) {
						if (list_url.get(ints[k]).getStars()
								/ (list_url.get(ints[k]).getStar() + 1) > list_url
								.get(ints[j]).getStars()
								/ (list_url.get(ints[j]).getStar() + 1)) {
							int temp = ints[j];
							ints[j] = ints[k];
							ints[k] = temp;
						}
					} else {
						// 默认为学分
						Double d = new Double(0);
						// A course whose getExam() is 0 ranks as credit 0, whatever its credit
						// value.
						Double d2 = new Double(0);
						if (list_url.get(ints[k]).getExam() != 0) {
							d = new Double(list_url.get(ints[k]).getCreditValue());
						}
						if (list_url.get(ints[j]).getExam() != 0) {
							d2 = new Double(list_url.get(ints[j]).getCreditValue());
						}
						if (d.compareTo(d2) > 0) {
							int temp = ints[j];
							ints[j] = ints[k];
							ints[k] = temp;
						}
					}
					break;
				}

			}
		}
		// a receives the courses in sorted order, and the old list object is refilled in that
		// order too, before list_url is pointed at a.
		for (int j = 0; j < ints.length; j++) {
			a.add(list_url.get(ints[j]));
		}
		list_url.clear();
		for (int j = 0; j < ints.length; j++) {
			list_url.add((Kecheng_tj) a.get(j));
		}
		list_url = a;
		// The grid gets a new adapter on the sorted list, so views built from the old order are
		// not reused.
		listAdapter = new mybaseadpate_public(this, list_url, 0);
		gv.setAdapter(listAdapter);
	}
}
