/*
 * Shows a grid of courses for a three-level category tree, with sorting tabs, a free/paid filter
 * and a drop-down filter menu. At start the tree comes from AppSession.nextAList3 or from
 * get_ad_fenlei, which adds a "全部" entry at each level. get_location then turns the current
 * category id into indices in location_id, and values_get builds the filter map and calls getdata.
 * Network results go to hdl_d, which installs the grid adapter; onFooterLoad appends later pages.
 * Menu taps come back as hdl_d message 1 and go to click_view, and closing the popup runs
 * values_get again, so location_id, hash, is_pay and page are state shared by all of these paths.
 */
package com.example.foxconniqdemo.Second_class;

import Listview.AbPullToRefreshView3;

import android.annotation.SuppressLint;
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
import com.bean.NextBean_A.NextBeanX;
import com.bean.NextBean_A.NextBeanX.NextBean;
import com.bean.NextBean_B;
import com.bean.User_Info;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;
import com.view.CategoryMenuView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that implements footer paging for the pull-to-refresh view, clicks on the tabs and the
 * back button, and taps on grid items.
 */
public class Theme_kechenglist_ad extends BaseActivity implements //实现自己的监听器
		AbPullToRefreshView3.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private SimpleDraweeView back;
	private TextView title, tx_zh, tx_rq, tx_pf, tx_sx, no_free, free;
	private GridView gv;
	private CategoryMenuView categoryMenuView;
	private PopupWindow pw; // 筛选弹出框实例化
	private ScrollView sv;
	private LinearLayout my_li1;
	/**
	 * Index of the active sort tab (0, 1 or 2); fake animates from it, and message 161 adds 1 to
	 * it to choose the sort mode for order_data.
	 */
	private int currIndex = 0;// 当前页卡编号
	// 图片下移
	private ImageView image;
	/**
	 * Half of the gap between cursor positions; fake moves the cursor by offset * 2 + bmpW per
	 * tab.
	 */
	private int offset;// 动画图片偏移量
	private int bmpW; // 动画图片宽度
	private AbPullToRefreshView3 mAbPullToRefreshView = null;
	// mybaseadapte给gridview页面填充数据
	private mybaseadpate_public mpd2;
	/**
	 * Null means no course list is loaded, which the network-failure branch uses to show the retry
	 * hint instead of a toast.
	 */
	private List<Kecheng_tj> list_url = null;// 返回的所有的数据
	private NextBean_B nb;
	/**
	 * Page 0 means the first page has not been shown yet, so onFooterLoad does nothing. Message
	 * 161 sets it to 1, and each footer load that returns data adds one: it requests page 1, then
	 * page 2, and so on.
	 */
	private int page = 0;// 后台的最初页位为0,刷新一个才为1
	// 适配器数据
	private ArrayList<NextBean_B> as_1 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_2 = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> as_3 = new ArrayList<NextBean_B>();

	/**
	 * In the shown code only entry 0 is used, as the heading of the level-1 menu.
	 */
	private static String[] kechenglist_title = { "课程分类", "二级目录", "三级目录" };

	private static int[] localist = new int[3];
	/**
	 * Category tree whose top level is this list. After get_ad_fenlei, each level starts with an
	 * inserted "全部" entry. The same list is stored in AppSession.nextAList3.
	 */
	public List<NextBean_A> nba_zh_true_ad;
	// 暂时不用
	private static ArrayList<String> alist = null;
	private static String[] locastring = new String[3];
	private ProgressDialog pd;
	/**
	 * Category id to locate in the tree. It starts from AppSession.currentCategory and is replaced
	 * by AppSession.selectedCategoryId on each menu tap.
	 */
	private int ids = 0; // 初次进入此界面的对应的id
	private TextView tx_hint;
	/**
	 * The string "null" means no pay filter; the click handlers set "free" or "buy". is_pay_back
	 * holds the value used by the last fetch.
	 */
	private String is_pay = "null";// 付费或免费默认为空
	/**
	 * Holds only CategoryName1 to CategoryName3 keys, so its size (1 to 3) tells the reporting
	 * methods how many levels to send.
	 */
	private HashMap<String, String> hash = new HashMap<String, String>();// 备用数据
	/**
	 * Concatenated names of the selected levels; values_get compares it with ondimiss_str_back to
	 * skip a reload when nothing changed.
	 */
	private String ondimiss_str = null; // 当用户滑动后退出,记录此刻数据并暂时放在此处
	private String ondimiss_str_back = null;
	private String is_pay_back = "null";

	/**
	 * Message codes: 0 is a network failure, 1 is a menu tap (obj is the title, arg1 the level,
	 * arg2 the item index), 16 means no more pages, 161 means the first page was parsed and 162
	 * means an empty result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hdl_d = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//网络连接失败
			case 0:
				// With nothing loaded yet, the hint becomes a clickable retry and the grid is
				// cleared; otherwise the loaded courses stay and only a toast appears.
				if (null == list_url) {
					add("网络连接失败,请连接网络后点击刷新");
					tx_hint.setTextColor(0xff33b7fe);
					tx_hint.setClickable(true);
					gv.setAdapter(null);
				} else {
					Toast.makeText(Theme_kechenglist_ad.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 1:
				//给筛选块重新赋值
				ids = AppSession.selectedCategoryId;
				title.setText(msg.obj.toString());
				click_view(ids,msg.arg1,msg.arg2);
				break;
			// 数据全部加载完成
			case 16:
				Toast.makeText(Theme_kechenglist_ad.this, "数据已全部加载完成",
						Toast.LENGTH_SHORT).show();
				break;
			case 161://适配器加载完毕
				// Marks the first page as shown so that the next footer load asks for page 1.
				page = 1;
				// 加载数据给gridview适配
				mpd2 = new mybaseadpate_public(Theme_kechenglist_ad.this,
						list_url, 0);

				gv.setAdapter(mpd2);
				// Reapplies the chosen sort to fresh data. Tab 0 is the default order from the
				// server, and tab 2 gives order_data(3).
				if (currIndex != 0) {
					order_data(currIndex + 1);
				}
				break;
				//适配器加载失败
			case 162:
				add("该系列暂无课程,请切换其他系列");
				tx_hint.setTextColor(Color.BLACK);
				tx_hint.setClickable(false);
				Toast.makeText(Theme_kechenglist_ad.this, "该系列暂无课程",
						Toast.LENGTH_SHORT).show();
				gv.setAdapter(null);
				break;

			}

		}
	};
	
	private void add(String s) {
		tx_hint.setText(s);
		hint_apper();
	}

	/**
	 * Set once the filter popup has been opened; onItemClick then reports the tap as ReSelected
	 * instead of Selected.
	 */
	private boolean is_sx = false;
/**
 * Selected index at each tree level, or -1 for no selection there. Index [1] is only meaningful
 * with a valid [0], and [2] only with a valid [1].
 */
private int location_id[] = new int[3];

	@SuppressLint("HandlerLeak")
	Handler hdls = new Handler() {

		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {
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

	/**
	 * Rebuilds all three menu lists. Level 1 takes every top entry, level 2 takes the children of
	 * location_id[0], and level 3 takes the children of location_id[0] and location_id[1], copying
	 * id, name and photo into new NextBean_B items.
	 */
	public void list_value() {
		as_1.clear();
		as_2.clear();
		as_3.clear();
		// 加进一级目录数据
		for (int i = 0; i < nba_zh_true_ad.size(); i++) {
			nb = new NextBean_B();
			// 添加数据一
			nb.setId(nba_zh_true_ad.get(i).getId());
			nb.setName(nba_zh_true_ad.get(i).getName());
			nb.setPhoto(nba_zh_true_ad.get(i).getPhoto());
			as_1.add(nb);
		}

		// 加进二级目录数据

		if (location_id[1] != -1|| location_id[0] != -1&&nba_zh_true_ad.get(location_id[0]).getNext().size() > 0) {
			for (int i = 0; i < nba_zh_true_ad.get(location_id[0]).getNext().size(); i++) {
				nb = new NextBean_B();
				// 添加数据二
				nb.setId(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getId());
				nb.setName(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getName());
				nb.setPhoto(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getPhoto());
				as_2.add(nb);
			}
		}
		// 加进三级数据
		if (location_id[2] != -1||location_id[1] != -1&&nba_zh_true_ad.get(location_id[0]).getNext()
				.get(location_id[1]).getNext().size() > 0) {
			for (int i = 0; i < nba_zh_true_ad.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); i++) {
				nb = new NextBean_B();
				// 添加数据三
				nb.setId(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getId());
				nb.setName(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getName());
				nb.setPhoto(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getPhoto());
				as_3.add(nb);
			}
		}

	}

	/**
	 * Rebuilds only the level-2 and level-3 lists, taking the indices from location_id, which
	 * click_view updates before the call; the level-1 list is left as is.
	 */
	public void list_value(int localist_firstItem) {
		as_2.clear();
		as_3.clear();
		// 加进二级目录数据
		if (location_id[0]!=-1) {
			for (int i = 0; i < nba_zh_true_ad.get(location_id[0]).getNext().size(); i++) {
				nb = new NextBean_B();
				// 添加数据二
				nb.setId(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getId());
				nb.setName(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getName());
				nb.setPhoto(nba_zh_true_ad.get(location_id[0]).getNext().get(i)
						.getPhoto());
				as_2.add(nb);
			}
		}

		// 加进三级数据

		if (location_id[1]!=-1) {
			for (int i = 0; i < nba_zh_true_ad.get(location_id[0]).getNext()
					.get(location_id[1]).getNext().size(); i++) {
				nb = new NextBean_B();
				// 添加数据三
				nb.setId(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getId());
				nb.setName(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getName());
				nb.setPhoto(nba_zh_true_ad.get(location_id[0]).getNext()
						.get(location_id[1]).getNext().get(i).getPhoto());
				as_3.add(nb);
			}

		}

	}

	private void hint_apper() {
		tx_hint.setVisibility(View.VISIBLE);
	}

	private void hint_close() {
		tx_hint.setVisibility(View.GONE);
	}

	/**
	 * Fills the popup in a fixed order: the pay-type label and row from price_textview, then one
	 * CategoryMenuView per level. That puts the level-N menu at child index N + 1, which
	 * click_view depends on.
	 */
	private void add_view(int first) {
		System.currentTimeMillis();
		// 填充啦数据,分别从第一,二,三级目录上寻找分别加载进card
		get_location(first);
		list_value();
		price_textview();
		// With all three levels chosen, each lower menu is headed by its parent's name and shows
		// its selection. Otherwise the first level without a choice is headed by the page title
		// and passes -1 as its selection.
		if (location_id[2] != -1) {
			my_li1.addView(categoryMenuView.build(as_1,kechenglist_title[0], 1,hdl_d, location_id[0]));
			my_li1.addView(categoryMenuView
					.build(as_2,as_1.get(location_id[0]).getName(), 2,hdl_d, location_id[1]));
			my_li1.addView(categoryMenuView
					.build(as_3,as_2.get(location_id[1]).getName(), 3,hdl_d, location_id[2]));
			
		} else if (location_id[1] != -1) {
			my_li1.addView(categoryMenuView.build(as_1,kechenglist_title[0], 1,hdl_d, location_id[0]));
			my_li1.addView(categoryMenuView
					.build(as_2,as_1.get(location_id[0]).getName(), 2,hdl_d,location_id[1]));
			if (as_3!=null&&as_3.size() > 0) {
				my_li1.addView(categoryMenuView
						.build(as_3,title.getText().toString(), 3,hdl_d, -1));
			}
		} else {
			my_li1.addView(categoryMenuView.build(as_1,kechenglist_title[0], 1,hdl_d, location_id[0]));
			if (as_2 != null&&as_2.size() > 0)// 如果二级目录数据为空没有添加
			{
				my_li1.addView(categoryMenuView.build(as_2,title.getText().toString(), 2,
						hdl_d, -1));// 选中标记是否为－1

			}

		}


	}
	
	/**
	 * Handles a tap at a given level. It drops the deeper menus, records the index, and either
	 * appends the next level's menu or closes the popup, which fetches through onDismiss.
	 */
	private void click_view(int first,int level,int Selected_item_index) {
		
		// Children 0 and 1 are the pay rows, so menus deeper than the tapped level start at index
		// level + 2. Example: a level-1 tap with 5 children removes indices 4 and 3 and keeps the
		// level-1 menu at 2. A level-3 tap removes nothing.
		if(my_li1.getChildCount()>=level&&level!=3){// 如果二级目录位置在界面上找到,把三级目录删除
			for(int i=my_li1.getChildCount()-1;i>=level+2;i--){
				my_li1.removeViewAt(i);
			}
		}
		switch (level) {
		case 1:
			// A new level-1 choice clears the deeper indices so that stale children are not read.
			location_id[0] = Selected_item_index;
			location_id[1] = -1;
			location_id[2] = -1;
			
			list_value(Selected_item_index);
			if(as_2!=null&&as_2.size()>0){
				my_li1.addView(categoryMenuView.build(as_2,title.getText().toString(),level + 1, hdl_d,-1));
			}else{
				// No sub-levels means the choice is complete; the dismiss listener runs
				// values_get.
				pw.dismiss();
			}
			break;
		case 2:
			location_id[1] = Selected_item_index;
			location_id[2] = -1;
			list_value(Selected_item_index);
			if(as_3!=null&&as_3.size()>0){
				my_li1.addView(categoryMenuView.build(as_3,title.getText().toString(), level + 1,hdl_d, -1));
			}else{
				pw.dismiss();
			}
			
			break;
		case 3:
			location_id[2] = Selected_item_index;
			pw.dismiss();
			break;
		default:
			break;
		}
		
		// Scrolls so that a newly appended menu is visible.
		hdls.sendEmptyMessage(1);
	}

	// 选择排序演示
	public void order_data(int now) {
		List<Kecheng_tj> list_url_cp = new ArrayList<Kecheng_tj>();
		if (list_url!=null&&list_url.size() > 1) {
			// 设置中间变量并初始化为系列课程编号
			int[] cp = new int[list_url.size()];
			for (int i = 0; i < cp.length; i++) {
				cp[i] = i;
			}

			// 排序
			for (int i = 0; i < cp.length; i++) {
				for (int j = i + 1; j < cp.length; j++) {
					if (now == 1) {// 时间1
						if (getSecondsFromDate(list_url.get(cp[i])
										.getPublishDate()) < getSecondsFromDate(list_url.get(cp[j])
										.getPublishDate())) {
							int p = cp[j];
							cp[j] = cp[i];
							cp[i] = p;

						}
					} else if (now == 2) {// 人气2
						if (list_url.get(cp[i]).getStudy() < list_url.get(cp[j])
								.getStudy()) {
							int p = cp[j];
							cp[j] = cp[i];
							cp[i] = p;
						}
					} else if (now == 3) {// 评分3
						// The label stays "评分" unless onCreate changed it to "学分", so the label
						// text picks between rating and credit ordering. Rating is getStars() /
						// (getStar() + 1); the + 1 keeps the divisor above zero, so stars 9 with
						// star 2 gives 9 / 3 = 3.
						if (tx_pf.getText().toString().equalsIgnoreCase("评分")) {
							if (list_url.get(cp[i]).getStars()
									/ (list_url.get(cp[i]).getStar() + 1) < list_url
									.get(cp[j]).getStars()
									/ (list_url.get(cp[j]).getStar() + 1)) {
								int p = cp[j];
								cp[j] = cp[i];
								cp[i] = p;
							}
						} else {
							// Credit ordering: a course whose getExam() is 0 counts as 0 credit,
							// whatever its getCreditValue().
							Double imei_one = new Double(0.0);
							Double imei_two = new Double(0.0);
							if (list_url.get(cp[j]).getExam() != 0) {
								imei_one = new Double(list_url.get(cp[j])
										.getCreditValue());
							}
							if (list_url.get(cp[i]).getExam() != 0) {
								imei_two = new Double(list_url.get(cp[i])
										.getCreditValue());
							}
							if (imei_one.compareTo(imei_two) > 0) {
								int p = cp[j];
								cp[j] = cp[i];
								cp[i] = p;
							}
						}
					}
				}
			}

			for (int i = 0; i < cp.length; i++) {
				list_url_cp.add(list_url.get(cp[i]));
			}
			list_url.clear();

			for (int i = 0; i < cp.length; i++) {
				list_url.add(list_url_cp.get(i));
			}
			// 刷新
			list_url = list_url_cp;
			mpd2 = new mybaseadpate_public(this, list_url, 0);
			gv.setAdapter(mpd2);
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch seconds. Null, blank
	 * or unparsable input gives 0, so such courses sort last in time mode.
	 */
	public static long getSecondsFromDate(String strdate) {
		if (strdate != null && !strdate.trim().equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(strdate);
				return (date.getTime() / 1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	// 弹出筛选界面时候清除点击效果
	private void color_return() {
		tx_zh.setTextColor(Color.BLACK);
		tx_rq.setTextColor(Color.BLACK);
		tx_pf.setTextColor(Color.BLACK);

	}
	
	/**
	 * 根据系列id获取大坐标
	 * @param first
	 */
	private void get_location(int first){
		switch (AppSession.currentCategory.getLevel()) {
		case 1:
			for(int i=0;i<nba_zh_true_ad.size();i++){
				if(nba_zh_true_ad.get(i).getId()==first){
					location_id[0]=i;
					location_id[1]=-1;
					location_id[2]=-1;
					break;
				}
			}
			break;
		case 2:
			boolean found2=false;
			for(int i=0;i<nba_zh_true_ad.size();i++){
				for(int j=0;j<nba_zh_true_ad.get(i).getNext().size();j++){
					if(nba_zh_true_ad.get(i).getNext().get(j).getId()==first){
						location_id[0]=i;
						location_id[1]=j;
						location_id[2]=-1;
						found2=true;
						break;
					}
				}
				if(found2)
					break;
				}
			break;
		case 3:
			boolean found3=false;
			for(int i=0;i<nba_zh_true_ad.size();i++){
				for(int j=0;j<nba_zh_true_ad.get(i).getNext().size();j++){
					for(int k=0;k<nba_zh_true_ad.get(i).getNext().get(j).getNext().size();k++){
						if(nba_zh_true_ad.get(i).getNext().get(j).getNext().get(k).getId()==first){
							location_id[0]=i;
							location_id[1]=j;
							location_id[2]=k;
							found3=true;
							break;
						}
					}
					if(found3)
						break;
				}
				if(found3)
					break;
			}
			break;

		default:
			break;
		}
		
		
		
		
	}
	
	
	/**
	 * Requests page `page` of the filtered course list. Pay is sent only when a pay type is chosen
	 * and the top level is not "全部". A non-empty reply replaces list_url and sends 161; an empty
	 * reply nulls it and sends 162; a failure sends 0.
	 */
	private void getdata() {
		HashMap<String, String> hash_0 = new HashMap<String, String>();
		hash_0.put("CompanyId", AppSession.currentCompanyId + "");
		hash_0.putAll(hash);
		hash_0.put("page", page + "");
		if (!nba_zh_true_ad.get(location_id[0]).getName()
				.equalsIgnoreCase("全部")
				&& !is_pay.equalsIgnoreCase("null")) {
			hash_0.put("Pay", is_pay);
		}
		if (!pd.isShowing()) {
			pd.show();
			// Set after show() so that the custom layout replaces the dialog's default content.
			pd.setContentView(R.layout.customprogressdialog2);
		}
		HttpUtls.getResult(Theme_kechenglist_ad.this, AppConfig.courseFilterListUrl, hash_0,new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				pd.dismiss();
				// "[]", "[ ]" and an empty body all count as no courses.
				if (json != null && !json.equals("[]")&&!json.equals("[ ]")&&0<json.length()) {
					hint_close();
					if (list_url == null) {
						list_url = CourseJsonParser.
								parseList(json);
					} else {
						list_url=null;
						list_url = CourseJsonParser.
								parseList(json);
					}
					hdl_d.sendEmptyMessage(161);

				}else if(json == null || json.equals("[]") ||json.equals("[ ]")||  0 == json.length()){
					list_url=null;
					hdl_d.sendEmptyMessage(162);
				}
			}
			
			@Override
			public void onFailure() {
				pd.dismiss();
				hdl_d.sendEmptyMessage(0);
				}
		});
	}
	/**
	 * Reports the back action with the category names currently in hash, one to three levels
	 * depending on its size, plus Result=Y.
	 */
	public void collect_rerurn(){
		String[] style={"Browse","Return2"};
		HashMap<String, String> hashmap=new HashMap<String, String>();
		switch (hash.size()) {
		case 3://三级标签
			hashmap.put("CategeryName1", hash.get("CategoryName1"));
			hashmap.put("CategeryName2", hash.get("CategoryName2"));
			hashmap.put("CategeryName3", hash.get("CategoryName3"));
			break;
		case 2://二级标签
			hashmap.put("CategeryName1", hash.get("CategoryName1"));
			hashmap.put("CategeryName2", hash.get("CategoryName2"));
			break;
		case 1://一级标签
			hashmap.put("CategeryName1", hash.get("CategoryName1"));
			break;

		default:
			break;
		}
		hashmap.put("Result", "Y");
		BigDataReporter.reportAction(style,hashmap);
	}

	/**
	 * Rebuilds hash and ondimiss_str from location_id. A "全部" entry at level 2 or 3 is left out of
	 * hash, which widens the filter, but it stays in ondimiss_str. Page 0 is fetched only when the
	 * selection string or the pay type differs from the last fetch, so closing the popup without
	 * changes sends no request.
	 */
	private void values_get() {
		if (hash != null && hash.size() != 0) {
			hash.clear();
		}
		if (location_id[2] != -1) {
			ondimiss_str = "&CategoryName1="+ nba_zh_true_ad.get(location_id[0]).getName()
				+ "&CategoryName2="+ nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getName()
				+ "&CategoryName3="+ nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getNext().get(location_id[2]).getName();
			hash.put("CategoryName1", nba_zh_true_ad.get(location_id[0]).getName());
			hash.put("CategoryName2", nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getName());
			if(nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getNext()
				.get(location_id[2]).getName().equalsIgnoreCase("全部")){
				
			}else{
				hash.put("CategoryName3",
						nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getNext().get(location_id[2]).getName());
			}
		} else if (location_id[1] != -1) {
			hash.put("CategoryName1", nba_zh_true_ad.get(location_id[0]).getName());
			if(nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getName().equalsIgnoreCase("全部")){
			}else{
				hash.put("CategoryName2", nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getName());
			}
			ondimiss_str = "&CategoryName1="
					+ nba_zh_true_ad.get(location_id[0]).getName()
					+ "&CategoryName2="
					+ nba_zh_true_ad.get(location_id[0]).getNext().get(location_id[1]).getName();
		} else {
			hash.put("CategoryName1", nba_zh_true_ad.get(location_id[0]).getName());
			ondimiss_str = "&CategoryName1="
					+ nba_zh_true_ad.get(location_id[0]).getName();
		}
		if (null == ondimiss_str_back
				|| !ondimiss_str_back.equals(ondimiss_str) || !is_pay.equals(is_pay_back)) {
			page = 0;
			getdata();
			ondimiss_str_back=ondimiss_str;
			is_pay_back=is_pay;
		}
	}

	// 滑动窗口
	@SuppressLint("NewApi")
	public void createpopuwindows_2() { // 弹出窗口
		View outerView = LayoutInflater.from(this).inflate(
				R.layout.theme_kechenglist_select, null);
		// 实例化
		pw = new PopupWindow(outerView, (int) ScreenMetrics.screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 激活点击事件
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		// 如果点击了popupwindow的外面,窗口将消失
		pw.setOutsideTouchable(true);

		findViewById(R.id.theme_kechenglist_view).setBackgroundColor(
				0x4F000000);

		// 筛选图标变色
		color_change(tx_sx);

		// 让窗口在指定的位置显示出来
		pw.showAsDropDown(image);

		// 初始化界面内容
		//筛选界面界面填充数据

		sv = (ScrollView) outerView.findViewById(R.id.theme_kechenglist_select_sv);
		my_li1 = (LinearLayout) outerView
				.findViewById(R.id.theme_kechenglist_select_li1);

		//防止窗口重复加载的补丁
		if (my_li1.getChildCount() != 0) {
			my_li1.removeAllViews();
		}
		categoryMenuView=new CategoryMenuView(this);
		//根据id添加title对应的布局
		add_view(ids);
		hdls.sendEmptyMessage(1);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
					tx_sx.setTextColor(Color.BLACK);

				// 和图片一样变透明
				findViewById(R.id.theme_kechenglist_view).setBackgroundColor(
						Color.TRANSPARENT);

					//退出后刷新
					values_get();
				}
		});

	}

	@SuppressLint("NewApi") 
	private void price_textview() {
		TextView price_tv = new TextView(this);
		free = new TextView(this);
		no_free = new TextView(this);
		price_tv.setText("类型");
		price_tv.setTextSize(ScreenMetrics.scaledUnit45());
		price_tv.setTextColor(Color.BLACK);
		price_tv.setPadding((int) (ScreenMetrics.density * 15),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5));

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundColor(0xfff2f2f2);
		price_tv.setBackgroundColor(0xfff2f2f2);

		// 添加内容
		free.setText("免费");
		free.setTextSize(ScreenMetrics.scaledUnit50());
		no_free.setText("收费");
		no_free.setTextSize(ScreenMetrics.scaledUnit50());

		// The highlight follows the current is_pay, and is_pay_back is synced so that reopening
		// with the same choice does not count as a change.
		if (is_pay.equals("free")) {
			is_pay_back="free";
			selected_free();
		}else if(is_pay.equals("buy")){
			is_pay_back="buy";
			unselect_free();
		}else{
			unselect_null();
		}
		// 添加点击事件.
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

		// 设置属性
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				0,
				(int) (ScreenMetrics.density * 5));
		free.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				(int) (ScreenMetrics.screenWidth / 4.5),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins((int) (ScreenMetrics.screenWidth / 35.0F),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5));
		no_free.setLayoutParams(lp2);

		my_li1.addView(price_tv);
		my_li1.addView(ll);
		no_free.setGravity(Gravity.CENTER);
		free.setGravity(Gravity.CENTER);

		no_free.setPadding((int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5));
		free.setPadding((int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5),
				(int) (ScreenMetrics.density * 5));

	}

	// 选中免费
	private void selected_free() {
		free.setTextColor(0xff33b7fe);
		no_free.setTextColor(Color.BLACK);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	// 取消选中免费
	private void unselect_free() {
		no_free.setTextColor(0xff33b7fe);
		free.setTextColor(Color.BLACK);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}
	
	// 选中黑色
	private void unselect_null() {
		no_free.setTextColor(Color.BLACK);
		free.setTextColor(Color.BLACK);
		no_free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
		free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
	}

	// 当前点击后变色并调用对应接口刷新
	private void color_change(TextView tx) {
		tx.setTextColor(0xff33b7fe);
	}

	/**
	 * 初始化图片的位移像素
	 */
	public void InitImage() {
		image = (ImageView) this.findViewById(R.id.cursor);
		// 计算图片宽度
		bmpW = (int) (ScreenMetrics.screenWidth / 100.0F * 24.0F);

		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// 算出位移图片所占的比例
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW * 23 / 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		image.setLayoutParams(lp);

		Matrix matrix = new Matrix();
		// 算出第一次偏移的坐标
		offset = ((screenW - screenW * 28 / 100) / 3 - bmpW) / 2;
		matrix.postTranslate((int) (screenW / 5.5), 0);
		image.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 标签切换,头标切换时viewpager切换适应
	 */
	public void fake(int art) {
		int one = offset * 2 + bmpW;
		TranslateAnimation animation = new TranslateAnimation(one * currIndex,
				one * art, 0, 0);
		currIndex = art;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		image.startAnimation(animation);
	}

	/**
	 * 获取目录信息
	 */
	public void get_ad_fenlei(int companyId) {
		String url = AppConfig.courseCategoryUrl;
		String pams;
		if (User_Info.getUser() != null) {
			pams = "&CompanyId=" + companyId + "&&UserName=" + User_Info.getUser();
		} else
			pams = "&CompanyId=" + companyId;
		pd.show();
		pd.setContentView(R.layout.customprogressdialog2);
		new HttpRequestTask(pams, new HttpRequestTask.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				if (result == null || result.equalsIgnoreCase("null")
						|| result.equals("[]")) {
					// 添加接口是否返回0的判断,返回为0就是没有数据.值
					pd.dismiss();
					return;
				}

				Gson gson = new Gson();
				nba_zh_true_ad = gson.fromJson(result,
						new TypeToken<List<NextBean_A>>() {
						}.getType());

				// 添加所有item
				NextBean_A nb = gson.fromJson(
						new StringBuffer()
								.append("{\"Next\":[],\"Name\":\""
										+ "全部"
										+ "\",\"Id\":"
										+ "9999"
										+ ",\"Photo\":" + "\"def.png\"}")
								.toString(), NextBean_A.class);
				nba_zh_true_ad.add(0, nb);

				// The loops start at 1 to skip the entries just inserted. Each real top entry gets
				// a "全部" child with id parent id + 9999 (id 12 gives 10011), and each real child
				// gets a "全部" grandchild built the same way.
				for (int i = 1; i < nba_zh_true_ad.size(); i++) {
					NextBeanX x = gson.fromJson(
							new StringBuffer()
									.append("{\"Next\":[],\"Name\":\""
											+ "全部"
											+ "\",\"Id\":"
											+ (nba_zh_true_ad.get(i).getId() + 9999)
											+ ",\"Photo\":" + "\"def.png\"}")
									.toString(), NextBeanX.class);
					nba_zh_true_ad.get(i).getNext().add(0, x);
					for (int j = 1; j < nba_zh_true_ad.get(i).getNext().size(); j++) {
						NextBean p = gson.fromJson(
								new StringBuffer()
										.append("{\"Next\":[],\"Name\":\""
												+ "全部"
												+ "\",\"Id\":"
												+ (nba_zh_true_ad.get(i)
														.getNext().get(j)
														.getId() + 9999)
												+ ",\"Photo\":"
												+ "\"def.png\"}").toString(),
										NextBean.class);
						nba_zh_true_ad.get(i).getNext().get(j).getNext()
								.add(0, p);
					}
				}

				AppSession.nextAList3 = nba_zh_true_ad;
				
				get_location(ids);
								
				values_get();
			}

			@Override
			public void onFailure() {
				pd.dismiss();
				hdl_d.sendEmptyMessage(0);
			}
		}).execute(url);
	}

	@Override
	public void onBackPressed() {
		// Reports before the activity closes.
		collect_rerurn();
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		// 综合点击事件
		switch (v.getId()) {
		// Each sort tab uses sort mode tab index + 1 and moves the cursor to its index.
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

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_kechenglist);
		//初始化对话框显示问题
		pd = new ProgressDialog(this, R.style.dialog);
		back = (SimpleDraweeView) findViewById(R.id.theme_kechenglist_back);
		gv = (GridView) findViewById(R.id.theme_kechenglist_gridview2);
		title = (TextView) findViewById(R.id.theme_kechenglist_rel_tx1);
		tx_zh = (TextView) findViewById(R.id.theme_kechenglist_zh);
		tx_rq = (TextView) findViewById(R.id.theme_kechenglist_rq);
		tx_pf = (TextView) findViewById(R.id.theme_kechenglist_pf);
		tx_sx = (TextView) findViewById(R.id.theme_kechenglist_sx);
		// 没有数据提示
		tx_hint = (TextView) findViewById(R.id.theme_kechenglist_tv);
		tx_hint.setTextSize(ScreenMetrics.scaledUnit45());
		tx_hint.setTextColor(Color.BLACK);
		tx_hint.setPadding((int) (ScreenMetrics.screenHeight / 40.0F),
				(int) (ScreenMetrics.screenHeight / 40.0F), 0, 0);
		tx_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a tree present only the courses are reloaded; otherwise the tree is
				// fetched, and that fetch then loads the courses.
				if(null!=nba_zh_true_ad&&nba_zh_true_ad.size()>= 1){
					getdata();
				}else{
					//如果链接失败进行目录加载
					get_ad_fenlei(AppSession.currentCategory.getCompanyId());
				}
			}
		});

		// 设置字体
		title.setTextSize(ScreenMetrics.scaledUnit40());
		tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
		tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
		tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
		tx_sx.setTextSize(ScreenMetrics.scaledUnit45());

		// 获取title名字
		title.setText(AppSession.currentCategory.getName());
		gv.setOnItemClickListener(this);
		boolean ishigth=false;
		String[] str=UserInfoUtil.getCompanyIds(this).split(",");
		for(int i=0;i<str.length;i++)
		{
			if(str[i].equalsIgnoreCase("2")){
				ishigth=true;
				break;
			}
		}
		//学分显示
		if(User_Info.getUser()!=null&&ishigth){
			tx_pf.setText("学分");
			
		}
			// 刷新专用
		mAbPullToRefreshView = (AbPullToRefreshView3) findViewById(R.id.theme_kechenglist_mPullRefreshView);
		//添加加载监听事件（在OncreatView中开启监听）
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 进度条颜色
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// 界面数据初始化
		ids = AppSession.currentCategory.getCategoryId();
		//初始界面为综合
		color_change(tx_zh);
		//滑块初始化
		InitImage();
		//触发监听
		setlistern();
		// 此时为全部点击醒目模式
		nba_zh_true_ad = AppSession.nextAList3;
					
		// 目录第一次获取
		if (null != nba_zh_true_ad&&nba_zh_true_ad.size() >= 1) {
			get_location(ids);
			values_get();
		} else {
			// 目录第一次获取
			get_ad_fenlei(AppSession.currentCategory.getCompanyId());
		}
	}


	private void setlistern() {
		tx_zh.setOnClickListener(this);
		tx_rq.setOnClickListener(this);
		tx_pf.setOnClickListener(this);
		tx_sx.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Clears the history entries and the shared tree, so the next opening of this screen fetches
	 * the tree again.
	 */
	@Override
	protected void onDestroy() {
		ids = 0;
		// 当视频退出时候移除视频播放
		AppSession.removeHistory("视频播放");
		AppSession.removeHistory("课程列表");
		AppSession.removeHistory("筛选");
		AppSession.nextAList3=null;
		super.onDestroy();
	}

	// 适配接口
	@SuppressWarnings("unused")
	@Override
	public void onFooterLoad(AbPullToRefreshView3 view) {
		if (page == 0) {
			mAbPullToRefreshView.finishLoading();
		} else {
			HashMap hash_0 = new HashMap();
			hash_0.put("CompanyId", AppSession.currentCompanyId);
			hash_0.putAll(hash);
			hash_0.put("page", page + "");
			if (!nba_zh_true_ad.get(location_id[0]).getName()
					.equalsIgnoreCase("全部")
					&& !is_pay.equalsIgnoreCase("null")) {
				hash_0.put("Pay", is_pay);
			}
			HttpUtls.getResult(Theme_kechenglist_ad.this, AppConfig.courseFilterListUrl, hash_0,new HttpUtls.ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					// Only the exact body "[]" counts as the end here.
					if (json != null &&!json.equals("[]")) {
						hint_close();
						page++;
						if (list_url == null) {
							list_url = CourseJsonParser.
									parseList(json);
							mpd2 = new mybaseadpate_public(
									Theme_kechenglist_ad.this, list_url, 0);

							gv.setAdapter(mpd2);
						} else {
							list_url.addAll(CourseJsonParser.
									parseList(json));
							// 加载数据给gridview适配
							mpd2.notifyDataSetChanged();
						}
						mAbPullToRefreshView.finishLoading();
					}else{
						hdl_d.sendEmptyMessage(16);
						mAbPullToRefreshView.finishLoading();
					}
				}
				
				@Override
				public void onFailure() {
					hdl_d.sendEmptyMessage(0);
					mAbPullToRefreshView.finishLoading();
					Log.e("zh_true:失败", "真的失败了");
				}
			});
		}
	}

	/**
	 * Saves the list and the tapped course in AppSession, records history, reports the tap with
	 * the selected category names and opens the player screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppSession.replaceTjList(list_url);
		AppSession.currentTj = list_url.get(position);
		String[] style = null;

		if (is_sx) {
			AppSession.addHistory("筛选");
			style = new String[] { "Browse", "ReSelected" };
		}
		if (null == style) {
			style = new String[] { "Browse", "Selected" };
		}
		AppSession.addHistory("课程列表");
		AppSession.addHistory("视频播放");
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("CourseID", AppSession.currentTj.getCourseId()+"");
		
		switch (hash.size()) {
		case 3://三级标签
			hashmap.put("CategoryName1", hash.get("CategoryName1"));
			hashmap.put("CategoryName2", hash.get("CategoryName2"));
			hashmap.put("CategoryName3", hash.get("CategoryName3"));
			break;
		case 2://二级标签
			hashmap.put("CategoryName1", hash.get("CategoryName1"));
			hashmap.put("CategoryName2", hash.get("CategoryName2"));
			break;
		case 1://一级标签
			hashmap.put("CategoryName1", hash.get("CategoryName1"));
			break;

		default:
			break;
		}
		
		BigDataReporter.reportAction(style,hashmap);

		Intent i = new Intent(Theme_kechenglist_ad.this,
				Kecheng_playcontent.class);
		Theme_kechenglist_ad.this.startActivity(i);

	}
	@Override
	protected void onPause() {
		// Starts the idle timer in AppSession while the screen is paused.
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Records this screen in the history and reports the login again each time it resumes.
		AppSession.addHistory("课程列表");
		AppSession.reportLoginSuccess();
		super.onResume();
	}
}
