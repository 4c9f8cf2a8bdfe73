/*
 * Shows one category's courses in a grid, with tabs that reorder the loaded list by publish date,
 * learner count or credit, and a popup for choosing a category up to three levels deep. The
 * category tree comes from AppSession.nextAList2, or is fetched and padded with "全部" entries at
 * each level. restoreSelection turns the stored category Id into selectedIndexes, and
 * updateCategoryQuery turns those into request names, calling loadCourses when the path changed.
 * Network callbacks report through resultHandler, which fills the grid and reapplies the chosen
 * sort. The host activity must be a Theme_collegeActivity, and setViewPager must be called before
 * the view is created.
 */
package com.example.foxconniqdemo.theme.college;

import Listview.AbPullToRefreshView2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.api.AppConfig;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_B;
import com.bean.User_Info;
import com.json.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Activity_CL.Theme_collegeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.ToastUtils;
import com.view.CategoryMenuView;
import com.view.WrapContentHeightViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the four tab clicks itself and opens the course player when a grid item is clicked.
 */
public class Fragment_college extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Last chosen sort tab minus one: 0 by date, 1 by learners, 2 by credit. resultHandler
	 * reapplies it after each first-page load only when it is non-zero.
	 */
	private int sortMode 			= 0;

	private GridView gridView;
	
	private ProgressDialog loadingDialog;

	private TextView sortByTimeView;
	private TextView sortByHotView;
	private TextView sortByCreditView;
	private TextView filterView;
	private TextView messageView;

	private mybaseadpate_public adapter;

	/**
	 * Static and set in onAttach; gives access to the activity's mirror tab labels and its
	 * breadcrumb text through setlocation.
	 */
	public static Theme_collegeActivity themeActivity;
	/**
	 * Null until a first page loads, and reset to null when a query returns nothing; message 0
	 * uses this to choose between the full retry message and a short toast.
	 */
	private List<Kecheng_tj> courses 	= null;
	
	// 当前请求的页码
	private int page = 0;

	private String payType = "free";	// 当前查询条件，默认为免费课程
	
	// 保存各级的目录
	private ArrayList<NextBean_B> level1Items = new ArrayList<NextBean_B>();
	/**
	 * level1Items to level3Items are flat copies of the filter panel's columns, rebuilt from
	 * categories and selectedIndexes.
	 */
	private ArrayList<NextBean_B> level2Items = new ArrayList<NextBean_B>();
	private ArrayList<NextBean_B> level3Items = new ArrayList<NextBean_B>();
	
	private static ArrayList<String> categoryNames = null;
	
	/**
	 * Id whose position restoreSelection looks up. It starts from AppSession.currentCategory, is
	 * replaced by each panel pick in message 1, and is zeroed in onDestroyView.
	 */
	private int categoryId = 0;
	/**
	 * After parseCategories this is a three-level tree with a synthetic "全部" entry first at each
	 * level. It is shared through AppSession.nextAList2 so later views skip the fetch.
	 */
	private List<NextBean_A> categories;
	private static int[] defaultSelection = new int[3];
	private static String[] selectionNames = new String[3];
	
	/**
	 * Category names sent with each course request: CategoryName1, then 2 and 3 only when a
	 * deeper, non-"全部" level is chosen.
	 */
	private HashMap<String, String> categoryParams = new HashMap<String, String>();
	/**
	 * Change key only, never sent. Unlike categoryParams it keeps "全部" names, so picking "全部" at a
	 * lower level still counts as a new query.
	 */
	private String categoryQuery = null;
	/**
	 * lastQuery and lastPayType hold the query last loaded; updateCategoryQuery reloads only when
	 * either differs.
	 */
	private String lastQuery = null;
	private String lastPayType = "free";
	
	private ScrollView scrollView;
	private LinearLayout panelLayout;
	private PopupWindow popupWindow;
	private CategoryMenuView categoryPanel;

	/**
	 * Set once the filter popup has been opened; onItemClick then reports "ReSelected" instead of
	 * "Selected" and adds the "筛选" history entry.
	 */
	private boolean filtered = false;

	/**
	 * Scratch reference; each loop creates a new NextBean_B, so list entries are distinct objects.
	 */
	private NextBean_B tempItem;
	 /**
	  * Must be set through setViewPager before onCreateView, which registers the inflated view as
	  * page 0.
	  */
	 WrapContentHeightViewPager viewPager;
	public void setViewPager(WrapContentHeightViewPager ViewPager1){
		this.viewPager=ViewPager1;
	}
	

	// 获取课程分类
	public void fetchCategories() {
		
		// Builds a query string with the company Id, plus the user name when one is logged in, and
		// hands it to HttpRequestTask with the category URL.
		String urlString = AppConfig.courseCategoryUrl;
		String paramString = null;

		if (User_Info.getUser() != null) {
			paramString = "&CompanyId=" + AppSession.currentCompanyId
					+ "&&UserName=" + User_Info.getUser();
		} else {
			paramString = "&CompanyId=" + AppSession.currentCompanyId;
		}
		// The dialog is left showing on success so the following loadCourses reuses it;
		// loadCourses' callbacks dismiss it.
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.customprogressdialog2);
		new HttpRequestTask(paramString, new HttpRequestTask.RequestCallback(){

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				resultHandler.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(String result) {
				// A body of literally "null" is treated like no response, the same as a failed
				// request.
				if (result != null && !result.equalsIgnoreCase("null")) {
					// The tree is parsed and cached before restoreSelection runs, because the
					// lookup and updateCategoryQuery both index into categories.
					parseCategories(result);
					AppSession.nextAList2 = categories;
					restoreSelection(categoryId);
					
					// 获取当前课程分类的网络路径
					updateCategoryQuery();
				} else {
					loadingDialog.dismiss();
					resultHandler.sendEmptyMessage(0);
				}
			}
			
		}).execute(urlString);
	}

	/**
	 * Converts a "yyyy-MM-dd" date to seconds since the epoch; null, blank or unparseable input
	 * gives 0, so such courses sort last when ordering by date.
	 */
	public static long parseDate(String dateString) {

		long dateVal = 0;

		if (dateString != null && !dateString.trim().equals("")) {

			SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");

			try {

				Date date = dateSdf.parse(dateString);
				// Parsed in the default time zone and divided down to seconds; with a UTC zone
				// "1970-01-02" gives 86400.
				dateVal = date.getTime() / 1000L;

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return dateVal;
	}

	// 按选中的方式对课程排序
	public void sortCourses(int currentTab) {
		
		// Reorders courses in place in descending order for tab 1 (date), 2 (learners) or 3
		// (rating or credit), then rebinds the grid. Lists of zero or one course, or null, are
		// left alone and the adapter is not replaced.
		List<Kecheng_tj> temp = new ArrayList<Kecheng_tj>();

		if (courses != null && courses.size() > 1) {
			
			int[] indexes = new int[courses.size()];
			
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = i;
			}
			
			// Exchange sort on positions: for each slot i, any later entry that ranks higher is
			// swapped in, giving descending order with no stable tie order. Learner counts 3, 7, 5
			// give indexes 0,1,2 to 1,0,2 to 1,2,0, shown as 7, 5, 3.
			for (int i = 0; i < indexes.length; i++) {
				for (int j = i + 1; j < indexes.length; j++) {
					
					switch(currentTab) {
						
					case 1:
						if (parseDate(courses.get(indexes[j]).getPublishDate()) > parseDate(courses.get(indexes[i]).getPublishDate())) {
							int m = indexes[i];
							indexes[i] = indexes[j];
							indexes[j] = m;
						}
						break;
						
					case 2:
						if (courses.get(indexes[j]).getStudy() > courses.get(indexes[i]).getStudy()) {
							int m = indexes[i];
							indexes[i] = indexes[j];
							indexes[j] = m;
						}
						break;
						
					case 3:
						// The sort depends on the label text; onCreateView sets it to "学分", so the
						// credit branch below is the one used unless the label is changed to "评分".
						if (sortByCreditView.getText().toString().equalsIgnoreCase("评分")) {
							
							// Ranks by getStars divided by getStar plus one; the plus one keeps a
							// zero getStar from dividing by zero.
							if (courses.get(indexes[j]).getStars() / (courses.get(indexes[j]).getStar() + 1) > courses.get(indexes[i]).getStars()/ (courses.get(indexes[i]).getStar() + 1)) {
								int m = indexes[i];
								indexes[i] = indexes[j];
								indexes[j] = m;
							}
							
						}
						else {
							Double l = new Double(0);
							Double k = new Double(0);
							
							// A course with getExam equal to 0 counts as credit 0 whatever its
							// credit value, so it sorts after every course with a positive credit.
							if (courses.get(indexes[j]).getExam() != 0) {
								l = new Double(courses.get(indexes[j]).getCreditValue());
							}
							
							if (courses.get(indexes[i]).getExam() != 0) {
								k = new Double(courses.get(indexes[i]).getCreditValue());
							}
							
							if (l.compareTo(k) > 0) {
								int m = indexes[i];
								indexes[i] = indexes[j];
								indexes[j] = m;
							}
						}
						break;
					}
				}
			}
			
			for (int i = 0; i < indexes.length; i++) {
				temp.add(courses.get(indexes[i]));
			}
			
			// The original list object is refilled in sorted order, then the field is pointed at
			// temp, which holds the same order.
			courses.clear();
			
			for (int i = 0; i < indexes.length; i++) {
				courses.add(temp.get(i));
			}
			
			courses = temp;
			
			// A new adapter is built over the reordered list rather than notifying the old one.
			adapter = new mybaseadpate_public(getActivity(), courses,0);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		// Each tab id maps to onTabSelected with 1 to 4; 4 opens the filter popup instead of
		// sorting.
		case R.id.theme_kechenglist_zh:
			onTabSelected(1, v);
			
			break;
			
		case R.id.theme_kechenglist_rq:
			onTabSelected(2, v);
			break;
			
		case R.id.theme_kechenglist_pf:
			onTabSelected(3, v);
			
			break;
			
		case R.id.theme_kechenglist_sx:
			onTabSelected(4, v);
			break;
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the fragment is attached to any other activity; the static field is
		// then shared by every instance.
		themeActivity=(Theme_collegeActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_college1, container, false);

		loadingDialog = new ProgressDialog(getActivity(), R.style.dialog);
		gridView = (GridView) view.findViewById(R.id.theme_kechenglist_gridview2);
		
		sortByTimeView		= (TextView) view.findViewById(R.id.theme_kechenglist_zh);
		sortByHotView		= (TextView) view.findViewById(R.id.theme_kechenglist_rq);
		sortByCreditView	= (TextView) view.findViewById(R.id.theme_kechenglist_pf);
		filterView			= (TextView) view.findViewById(R.id.theme_kechenglist_sx);

		messageView			= (TextView) view.findViewById(R.id.theme_kechenglist_tv);
		
		messageView.setTextSize(ScreenMetrics.scaledUnit45());
		messageView.setTextColor(Color.BLACK);		
		messageView.setPadding((int)(ScreenMetrics.screenHeight/40.0F), (int)(ScreenMetrics.screenHeight/40.0F), 0, 0);

		// Retry target for the network failure message: reloads courses when a tree exists,
		// otherwise starts again from fetching categories.
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 重新刷新页面
				if (categories != null && categories.size() > 0) {
					loadCourses();
				} else {
					fetchCategories();
				}
			}
		});
		
		sortByTimeView.setTextSize(ScreenMetrics.scaledUnit45());
		sortByHotView.setTextSize(ScreenMetrics.scaledUnit45());
		sortByCreditView.setTextSize(ScreenMetrics.scaledUnit45());
		filterView.setTextSize(ScreenMetrics.scaledUnit45());

		try {
			// This label text selects the credit branch of sortCourses case 3.
			sortByCreditView.setText("学分");
			gridView.setOnItemClickListener(this);
			
			// A null AppSession.currentCategory throws here and is caught below, which toasts and
			// finishes the activity.
			categoryId = AppSession.currentCategory.getCategoryId();
			
			highlightView(sortByTimeView);
			bindTabClicks();

			categories = AppSession.nextAList2;
			
			// A cached tree skips the fetch; restoreSelection must run before updateCategoryQuery
			// so the request uses the stored category's position.
			if (categories != null && categories.size() > 0) {
				restoreSelection(categoryId);
				updateCategoryQuery();
			} else{
				fetchCategories();
			}
		} catch(NullPointerException e) {
			e.printStackTrace();
			ToastUtils.showToast(getActivity(), "请刷新本界面");
			getActivity().finish();
		} catch(Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(getActivity(), "请刷新本界面");
			getActivity().finish();
		}
		// Throws if setViewPager was not called first, since viewPager is otherwise null.
		viewPager.setObjectForPosition(view, 0);
		gridView.setFocusable(false);
		return  view;
	}

	@Override
	public void onDestroyView() {
		// Clears the navigation history entries that onItemClick adds, so each new view starts
		// without them.
		categoryId = 0;
		
		AppSession.removeHistory("视频播放");
		AppSession.removeHistory("课程列表");
		AppSession.removeHistory("筛选");
		AppSession.removeHistory("专区");
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// The clicked course and the whole list are published through AppSession for the player
		// screen to read.
		AppSession.replaceTjList(courses);
		AppSession.currentTj = courses.get(position);
		
		String[] actions = null;
		// The history gains "筛选" and the action becomes ReSelected only after the filter popup was
		// opened.
		if(filtered){
			AppSession.addHistory("筛选");
			actions = new String[]{"Browse","ReSelected"};
		}
		if(actions ==null){
			actions = new String[]{"Browse","Selected"};
		}
		
		AppSession.addHistory("课程列表");
		AppSession.addHistory("视频播放");
		
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("CourseID", ""+AppSession.currentTj.getCourseId());
		
		// Copies as many category names as categoryParams holds; falling through is avoided by the
		// break in each case, and size 0 sends only CourseID.
		switch(categoryParams.size()){
			case 3:
				params.put("CategoryName1", categoryParams.get("CategoryName1"));
				params.put("CategoryName2", categoryParams.get("CategoryName2"));
				params.put("CategoryName3", categoryParams.get("CategoryName3"));
				break;
			case 2:
				params.put("CategoryName1", categoryParams.get("CategoryName1"));
				params.put("CategoryName2", categoryParams.get("CategoryName2"));
				break;
			case 1:
				params.put("CategoryName1", categoryParams.get("CategoryName1"));
		}
		
		BigDataReporter.reportAction(actions, params);
		
		// The player gets no extras; it relies on AppSession.currentTj set above.
		Intent intent1 = new Intent(getActivity(),Kecheng_playcontent.class);
		startActivity(intent1);
	}
	
	private void parseCategories(String result) {
		
		Gson gson = new Gson();
		
		// A JSON array of top-level categories is expected; the lists are then padded in place
		// with synthetic "全部" entries.
		categories  			= gson.fromJson(result, new TypeToken<List<NextBean_A>>() {}.getType());
    	// Top-level "全部" uses Id 9999 and has no children, which is why the loop below starts at
    	// 1.
    	NextBean_A allItem  	= gson.fromJson(new StringBuffer("{\"Next\":[],")
				.append("\"Name\":\"全部\",")
				.append("\"Id\":9999,").append("\"Photo\":\"def.png\"}").toString(), 
				NextBean_A.class);
    	
    	categories.add(0, allItem);

    	// Loops start at 1 to skip the entry just inserted at position 0, which has no children to
    	// pad.
    	for (int i = 1; i < categories.size(); i++) {
    		
    		// Synthetic Ids are the parent Id plus 9999; a top-level category with Id 12 gets a
    		// "全部" child with Id 10011.
    		NextBean_A.NextBeanX allSubItem  	= gson.fromJson(new StringBuffer("{\"Next\":[],")
					.append("\"Name\":\"全部\",")
					.append("\"Id\":" + (categories.get(i).getId() + 9999) + ",").append("\"Photo\":\"def.png\"}").toString(), 
					NextBean_A.NextBeanX.class);
    		
    		categories.get(i).getNext().add(0, allSubItem);
    		
    		// Starts at 1 to skip the "全部" child added above; each real second-level entry gets
    		// its own "全部" grandchild.
    		for (int j = 1; j < categories.get(i).getNext().size(); j++) {
    			
    			NextBean_A.NextBeanX.NextBean allSubSubItem  	= gson.fromJson(new StringBuffer("{\"Next\":[],")
    					.append("\"Name\":\"全部\",")
    					.append("\"Id\":" + (categories.get(i).getNext().get(j).getId() + 9999) + ",").append("\"Photo\":\"def.png\"}").toString(), 
    					NextBean_A.NextBeanX.NextBean.class);
    			
    			categories.get(i).getNext().get(j).getNext().add(0, allSubSubItem);
    		}
    		
    	}
    
	}
	
	private void loadCourses() {
		
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		// Builds the first-page request from the company Id, the current category names and page,
		// which updateCategoryQuery resets to 0.
		params.put("CompanyId", "" + AppSession.currentCompanyId);
		params.putAll(categoryParams);
		params.put("page", "" + page);
		
		// Pay is added only when the top-level selection is not the synthetic "全部".
		if (!categories.get(selectedIndexes[0]).getName().equalsIgnoreCase("全部")) {
			params.put("Pay", payType);
		}
		
		// Reuses the dialog already shown by fetchCategories instead of showing it twice.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setContentView(R.layout.customprogressdialog2);
		}

		// 开始网络请求
		HttpUtls.getResult(getActivity(), AppConfig.courseFilterListUrl, params, new HttpUtls.ResultListener(){

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				resultHandler.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(String t) {
				loadingDialog.dismiss();
				// Non-empty bodies replace courses with a fresh parse and post 161; null, "", "[]"
				// or "[ ]" clear courses and post 162.
				if (t != null && !t.equals("[]") && !t.equals("[ ]") && t.length() > 0) {
					
					hideMessage();
					if (courses == null) {
						courses = CourseJsonParser.parseCourses(t);
						resultHandler.sendEmptyMessage(161);
					}
					else {
						courses = null;
						courses = CourseJsonParser.parseCourses(t);
						
						resultHandler.sendEmptyMessage(161);
					}
					
				}
				else if(t == null || t.equals("[]") || t.equals("[ ]") || t.length() == 0){
					courses = null;
					resultHandler.sendEmptyMessage(162);
					
				}
			}
			
		});
	}
	
	// 筛选之后的接口回调
	private Handler resultHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the thread that created the fragment. 161 binds a loaded first page, 162
			// shows the empty message, 0 handles failures, 1 is a panel pick with level in arg1
			// and index in arg2, 16 reports the last page.
			switch(msg.what) {
			
			// 加载完成
			case 161:
				
				// After the first page (0) loads, loadMore asks for page 1 next.
				page = 1;
				
				adapter = new mybaseadpate_public(getActivity(), courses,0);
				gridView.setAdapter(adapter);
				
				// sortMode 0 (the date tab) is not reapplied here; the other tabs are re-sorted
				// with sortMode plus one.
				if (sortMode != 0) {
					sortCourses(sortMode + 1);
				}
				break;
				
			case 162:
				
				showMessage("该系列暂无课程,请切换其他系列");
				messageView.setTextColor(Color.BLACK);
				messageView.setClickable(false);
				Toast.makeText(getActivity(), "该系列暂无课程", Toast.LENGTH_SHORT).show();
				gridView.setAdapter(null);
				break;
				
			// Without a loaded list, the message turns blue and clickable so tapping it retries;
			// with one, only a toast appears and the old grid stays.
			case 0:
				if (courses == null) {
					showMessage("网络连接失败,请连接网络后点击刷新");
					messageView.setTextColor(0xFF33B7FE);
					messageView.setClickable(true);
					gridView.setAdapter(null);
				}
				else {
					Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			// 选中分类
			case 1:
				{
					// The picked Id comes from AppSession.selectedCategoryId rather than the
					// message, and becomes the Id restored when the popup next opens.
					categoryId = AppSession.selectedCategoryId;
					selectLevel(categoryId, msg.arg1, msg.arg2);
				}
				break;
				
			// Posted by loadMore when a page comes back empty.
			case 16:
				
				Toast.makeText(getActivity(), "数据已全部加载完成", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Rebuilds all three columns: every top-level category, then the second and third levels under
	 * the current selection when a selection or children exist there.
	 */
	public void buildLevelLists() {
		
		// 清空列表
		level1Items.clear();
		level2Items.clear();
		level3Items.clear();
		
		// 重新载入分级列表
		for (int i = 0; i < categories.size(); i++) {
			
			// 一级分类列表
			tempItem = new NextBean_B();
			tempItem.setId(categories.get(i).getId());
			tempItem.setName(categories.get(i).getName());
			tempItem.setPhoto(categories.get(i).getPhoto());
			
			level1Items.add(tempItem);
		}
		
		// The second column is filled when a second-level index is set or the chosen top-level
		// entry has children; the synthetic top "全部" has none.
		if (selectedIndexes[1] != -1 || (selectedIndexes[0] != -1 && categories.get(selectedIndexes[0]).getNext().size() > 0)) {
			
			for (int i = 0; i < categories.get(selectedIndexes[0]).getNext().size(); i++) {

				// 二级分类列表
				tempItem = new NextBean_B();
				tempItem.setId(categories.get(selectedIndexes[0]).getNext().get(i).getId());
				tempItem.setName(categories.get(selectedIndexes[0]).getNext().get(i).getName());
				tempItem.setPhoto(categories.get(selectedIndexes[0]).getNext().get(i).getPhoto());
				
				level2Items.add(tempItem);
			}
		}
			
		// Reads selectedIndexes[1], so that index must be set whenever the third column is built.
		if (selectedIndexes[2] != -1 || (selectedIndexes[1] != -1 && categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().size() > 0)) {
			
			for (int i = 0; i < categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().size(); i++) {

				// 三级分类列表
				tempItem = new NextBean_B();
				tempItem.setId(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getId());
				tempItem.setName(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getName());
				tempItem.setPhoto(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getPhoto());
				
				level3Items.add(tempItem);
			}
	 }
	}

	// 读取下一级的列表
	public void rebuildLevelItems(int index) {
		
		// 清空二级和三级列表
		level2Items.clear();
		// Refills only the second and third columns from selectedIndexes, which the caller must
		// update first; index is not read.
		level3Items.clear();
		
		// 重新载入二级目录
		if (selectedIndexes[0] != -1) {
			for (int i = 0; i < categories.get(selectedIndexes[0]).getNext().size(); i++) {

				// 二级分类列表
				tempItem = new NextBean_B();
				tempItem.setId(categories.get(selectedIndexes[0]).getNext().get(i).getId());
				tempItem.setName(categories.get(selectedIndexes[0]).getNext().get(i).getName());
				tempItem.setPhoto(categories.get(selectedIndexes[0]).getNext().get(i).getPhoto());
				
				level2Items.add(tempItem);
			}
		}
		
		// 重新载入三级目录
		if (selectedIndexes[1] != -1) {
			for (int i = 0; i < categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().size(); i++) {

				// 三级分类列表
				tempItem = new NextBean_B();
				tempItem.setId(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getId());
				tempItem.setName(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getName());
				tempItem.setPhoto(categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(i).getPhoto());
				
				level3Items.add(tempItem);
			}
	 }
	}
	
	/**
	 * Chosen position at each level, top to third; -1 means nothing chosen there. The default 0
	 * selects the top-level "全部" once parseCategories has inserted it.
	 */
	private int[] selectedIndexes = new int[]{0, -1, -1};

	/**
	 * Handles a pick in the panel: drops deeper columns, records the index and clears the deeper
	 * ones, then opens the next column or closes the popup. Closing triggers the dismiss listener,
	 * which reloads courses.
	 */
	private void selectLevel(int selection, int level, int index) {
		
		// With three columns shown and a pick at level 1, children 2 and 1 are removed, leaving
		// only the top column before the new second one is added. Level 3 picks keep all columns.
		if (panelLayout.getChildCount() >= level) {

			if (level != 3) {
				for (int i = panelLayout.getChildCount() - 1; i >= level; i--) {
					panelLayout.removeViewAt(i);
				}
			}
		}
		
		switch (level) {
		case 1:
			
			selectedIndexes[0] = index;
			
			selectedIndexes[1] 	= -1;
			selectedIndexes[2] 	= -1;

			rebuildLevelItems(index);
			
			if (level2Items != null && level2Items.size() > 0) {
				panelLayout.addView(categoryPanel.createLevelView(level2Items,
						level1Items.get(selectedIndexes[0]).getName(), level + 1,
						resultHandler, -1));
				
			} else {
				// No deeper categories means the pick is final, so the popup closes and its
				// dismiss listener applies the selection.
				popupWindow.dismiss();
			}
			
			break;

		case 2:
			selectedIndexes[1] = index;
			
			selectedIndexes[2] 	= -1;

			rebuildLevelItems(index);
			
			if (level3Items != null && level3Items.size() > 0) {
				panelLayout.addView(categoryPanel.createLevelView(level3Items,
						level2Items.get(selectedIndexes[1]).getName(), level + 1,
						resultHandler, -1));
				
			} else {
				popupWindow.dismiss();
			}
			
			break;

		case 3:
			selectedIndexes[2] = index;
			
			popupWindow.dismiss();
			break;
		}
		
		// Scrolls the panel to its end so the newest column is visible.
		scrollHandler.sendEmptyMessage(1);
		
	}
	
	/**
	 * The scroll is posted so it runs after the current message, once views added just before have
	 * been laid out.
	 */
	Handler scrollHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {

			case 1:
				
				post(new Runnable() {
					   @Override
					   public void run() {
						  scrollView.fullScroll(View.FOCUS_DOWN);
					   }
					});
				
				break;
			}
			
		};
	};
	
	/**
	 * The fragment itself handles the four tab clicks through onClick.
	 */
	private void bindTabClicks() {
		sortByTimeView.setOnClickListener(this);
		sortByHotView.setOnClickListener(this);
		sortByCreditView.setOnClickListener(this);
		filterView.setOnClickListener(this);
	}
	/**
	 * Tabs 1 to 3 recolor both this fragment's tab and the activity's matching label, sort now,
	 * and remember the tab for later loads; tab 4 opens the filter.
	 */
	public void onTabSelected(int tab, View v) {
		
		switch (tab) {
			
			case 1: 
				resetTabColors();
				highlightView(sortByTimeView);
				highlightView(themeActivity.tx_zh);
				sortCourses(1);
				// Stored as tab minus one, matching the sortMode plus one used when resultHandler
				// re-sorts.
				sortMode = 0;
				break;
				
			case 2: 
				resetTabColors();
				highlightView(sortByHotView);
				highlightView(themeActivity.tx_rq);
				sortCourses(2);
				sortMode = 1;
				break;
				
			case 3:
				resetTabColors();
				highlightView(sortByCreditView);
				highlightView(themeActivity.tx_pf);
				sortCourses(3);
				sortMode = 2;
				break;
				
			case 4:
				if (categories != null) {
					// Requires a category tree; without one only a toast is shown.
					filtered = true;

					showCategoryPopup(v);
				} else {
					Toast.makeText(themeActivity, "该专区暂无课程", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	/**
	 * Builds a new screen-wide popup with a fresh CategoryMenuView each time, fills it with
	 * columns for the current selection and scrolls to the deepest column.
	 */
	public void showCategoryPopup(View parent) {
		
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.theme_kechenglist_select, null);
		
		popupWindow = new PopupWindow(view, (int)ScreenMetrics.screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Focusable plus outside-touchable lets a touch outside close the popup, which also runs
		// the dismiss listener.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.blue));
		popupWindow.setOutsideTouchable(true);
		
		highlightView((TextView) parent);
		popupWindow.showAsDropDown(parent);
		
		scrollView = (ScrollView) view.findViewById(R.id.theme_kechenglist_select_sv);
		panelLayout	 = (LinearLayout) view.findViewById(R.id.theme_kechenglist_select_li1);
		
		if (panelLayout.getChildCount() != 0) {
			panelLayout.removeAllViews();
		}
		
		categoryPanel = new CategoryMenuView(getActivity());
		
		// A null inside rebuildPanel is swallowed, so the popup stays shown with whatever columns
		// were added.
		try {
			rebuildPanel(categoryId);
		} catch(NullPointerException e) {
			
		}
		
		scrollHandler.sendEmptyMessage(1);
		
		// 弹窗消失时，清除筛选分类的颜色状态
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Every dismissal re-runs updateCategoryQuery, but courses reload only when the
				// category path or pay type changed.
				filterView.setTextColor(Color.BLACK);
				themeActivity.tx_sx.setTextColor(Color.BLACK);
				updateCategoryQuery();
			}

		});
	}
	
	/**
	 * Turns selectedIndexes into request names, a change key and the activity's breadcrumb, then
	 * reloads from page 0 if the key or pay type changed. Picking "A" then "全部" gives
	 * CategoryName1=A, breadcrumb "A", key "&CategoryName1=A&CategoryName2=全部".
	 */
	private void updateCategoryQuery() {
		
		if (categoryParams != null && categoryParams.size() != 0) {
			categoryParams.clear();
		}
		
		// A third-level pick always sends the first two names; the third is added only when it is
		// not "全部".
		if (selectedIndexes[2] != -1) {
			categoryQuery = "&CategoryName1=" + categories.get(selectedIndexes[0]).getName() + 
							"&CategoryName2=" + categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getName() + 
							"&CategoryName3=" + categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(selectedIndexes[2]).getName();
			
			categoryParams.put("CategoryName1", categories.get(selectedIndexes[0]).getName());
			categoryParams.put("CategoryName2", categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getName());
			
			if (categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(selectedIndexes[2]).getName().equalsIgnoreCase("全部")) {
				themeActivity.setlocation(categoryParams
						.get("CategoryName1") + "/"
						+ categoryParams.get("CategoryName2"));
			}
			else {
				categoryParams.put("CategoryName3", categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getNext().get(selectedIndexes[2]).getName());
				themeActivity.setlocation(categoryParams
						.get("CategoryName1") + "/"
						+ categoryParams.get("CategoryName2") + "/"
						+ categoryParams.get("CategoryName3"));
				
			}
		}
		else if (selectedIndexes[1] != -1) {
			
			categoryParams.put("CategoryName1", categories.get(selectedIndexes[0]).getName());

			// A second-level "全部" leaves only CategoryName1, widening the query to the whole
			// top-level category.
			if (categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getName().equalsIgnoreCase("全部")) {
				themeActivity.setlocation(categoryParams.get("CategoryName1"));
			}
			else {
				categoryParams.put("CategoryName2", categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getName());
				themeActivity.setlocation(categoryParams
						.get("CategoryName1") + "/"
						+ categoryParams.get("CategoryName2"));
				
			}
			
			categoryQuery = "&CategoryName1=" + categories.get(selectedIndexes[0]).getName() + 
					"&CategoryName2=" + categories.get(selectedIndexes[0]).getNext().get(selectedIndexes[1]).getName();
			
		}
		else {
			
			// The top level is always sent, even the synthetic "全部".
			categoryParams.put("CategoryName1", categories.get(selectedIndexes[0]).getName());
			categoryQuery = "&CategoryName1=" + categories.get(selectedIndexes[0]).getName();
			
			themeActivity.setlocation(categoryParams.get("CategoryName1"));
		}
		
		// 查询数据
		if (lastQuery == null || !lastQuery.equals(categoryQuery) || !payType.equals(lastPayType)) {
			// The page resets before loading, and the last key is stored even before the request
			// returns.
			page = 0;
			loadCourses();
			lastQuery = categoryQuery;
			lastPayType = payType;
		}
	}
	
	/**
	 * Restores the selection from an Id, rebuilds the column lists, then adds columns: every
	 * chosen level is shown with its choice marked, plus one unmarked column for the next level
	 * when it has entries.
	 */
	private void rebuildPanel(int selection) throws NullPointerException{
		System.currentTimeMillis();
		restoreSelection(selection);
		buildLevelLists();

		// -1 is passed for a column whose level has no choice yet.
		if (selectedIndexes[2] != -1) {
			panelLayout.addView(categoryPanel.createLevelView(level1Items,
					"课程分类", 1, resultHandler,
					selectedIndexes[0]));
			
			panelLayout.addView(categoryPanel.createLevelView(level2Items,
					level1Items.get(selectedIndexes[0]).getName(), 2, resultHandler,
					selectedIndexes[1]));
			
			panelLayout.addView(categoryPanel.createLevelView(
					level3Items,
					level2Items.get(selectedIndexes[1]).getName(), 3,
					resultHandler, selectedIndexes[2]));
		}
		else if (selectedIndexes[1] != -1) {

			panelLayout.addView(categoryPanel.createLevelView(level1Items,
					"课程分类", 1, resultHandler,
					selectedIndexes[0]));

			panelLayout.addView(categoryPanel.createLevelView(level2Items,
					level1Items.get(selectedIndexes[0]).getName(), 2, resultHandler,
					selectedIndexes[1]));

			if (level3Items != null && level3Items.size() > 0) {
			panelLayout.addView(categoryPanel.createLevelView(
					level3Items,
					level2Items.get(selectedIndexes[1]).getName(), 3,
					resultHandler, -1));
			}
		}
		else  {
			panelLayout.addView(categoryPanel.createLevelView(
					level1Items,
					"课程分类", 1, resultHandler,
					selectedIndexes[0]));
			
			if (level2Items != null && level2Items.size() > 0) {
			panelLayout.addView(categoryPanel.createLevelView(
					level2Items,
					level1Items.get(selectedIndexes[0]).getName(), 2,
					resultHandler, -1));
			}
		}
	}
	
	/**
	 * Maps the stored category Id to indexes at the depth given by AppSession.currentCategory's
	 * level. If no Id matches, or the level is not 1 to 3, selectedIndexes keep their previous
	 * values; the initial values select the top-level "全部" entry.
	 */
	private void restoreSelection(int selection) throws NullPointerException {
		
		// The search depth follows AppSession.currentCategory's level, not the depth of a later
		// panel pick; Ids are compared with == and the first match in list order wins.
		switch (AppSession.currentCategory.getLevel()) {
		
			case 1:
				for (int i = 0; i < categories.size(); i++) {
					if (categories.get(i).getId() == selection) {
						selectedIndexes[0] = i;
						selectedIndexes[1] = -1;
						selectedIndexes[2] = -1;
						break;
					}
				}
				break;
		
			case 2:
				{
					boolean find = false;
					
					for (int i = 0; i < categories.size(); i++) {
						
						for (int j = 0; j < categories.get(i).getNext().size(); j++) {
							
							if (categories.get(i).getNext().get(j).getId() == selection) {
								selectedIndexes[0] = i;
								selectedIndexes[1] = j;
								selectedIndexes[2] = -1;
								
								find = true;
								break;
							}
						}
						
						if (find) break;
					}
				}
				
				break;
			
			case 3:
				{
					boolean find = false;

					for (int i = 0; i < categories.size(); i++) {
						
						for (int j = 0; j < categories.get(i).getNext().size(); j++) {
							for (int k = 0; k < categories.get(i).getNext().get(j).getNext().size(); k++) {
								
								if (categories.get(i).getNext().get(j).getNext().get(k).getId() == selection) {
									selectedIndexes[0] = i;
									selectedIndexes[1] = j;
									selectedIndexes[2] = k;
									
									find = true;
									break;
								}
							}
							
							if (find) break;
						}
						
						if (find) break;
					}
				}
				break;
		}
	}

	private void highlightView(TextView view) {
		// Also sets the filter tab height to a fraction of the screen height. For example, a height
		// of 1080 gives 30 px.
		filterView.getLayoutParams().height=(int) ScreenMetrics.screenHeight / 35;
		view.setTextColor(0xFF33B7FE);
	}

	private void showMessage(String message) {
		messageView.setText(message);
		showMessageView();
	}

	private void hideMessage() {
		messageView.setVisibility(View.GONE);
	}

	private void showMessageView() {
		messageView.setVisibility(View.VISIBLE);
	}

	private void resetTabColors() {
		sortByTimeView.setTextColor(Color.BLACK);
		sortByHotView.setTextColor(Color.BLACK);
		sortByCreditView.setTextColor(Color.BLACK);
		themeActivity.tx_zh.setTextColor(Color.BLACK);
		themeActivity.tx_rq.setTextColor(Color.BLACK);
		themeActivity.tx_pf.setTextColor(Color.BLACK);
	}

	// 加载下一页
	public void loadMore(final  AbPullToRefreshView2 refreshView){
			// Page 0 means no first page loaded yet, so the pull is just ended without a request.
			if(page==0){
				refreshView.finishLoadMore();
			}else{
				HashMap params = new HashMap();
				params.put("CompanyId", AppSession.currentCompanyId);
				params.putAll(categoryParams);
				params.put("page", "" + page);
				// Same filters as loadCourses, with the current page, which each non-empty result
				// advances by one.
				if (!categories.get(selectedIndexes[0]).getName().equalsIgnoreCase("全部")) params.put("Pay", payType);
				HttpUtls.getResult(themeActivity, AppConfig.courseFilterListUrl, params, new HttpUtls.ResultListener() {

					@Override
					public void onSuccess(String result) {
						// A non-empty page is appended to the existing list, or becomes a new list
						// and adapter when courses is null.
						if (result != null && !result.equals("[]")) {
							hideMessage();
							page = page + 1;
							if (courses == null) {
								courses = CourseJsonParser.parseCourses(result);
								adapter = new mybaseadpate_public(themeActivity, courses,0);
								gridView.setAdapter(adapter);
							} else {
								courses.addAll(CourseJsonParser.parseCourses(result));
								adapter.notifyDataSetChanged();
							}

							refreshView.finishLoadMore();
						} else {
							// 加载完成
							resultHandler.sendEmptyMessage(16);
							// An empty page posts message 16 for the "all loaded" toast; page is
							// not advanced, so the next pull asks again.
							refreshView.finishLoadMore();
						}
					}

					@Override
					public void onFailure() {
						// Failure goes through message 0, which shows only a toast when courses
						// already exist.
						resultHandler.sendEmptyMessage(0);
						refreshView.finishLoadMore();
					}
				});
			}

	}
}
