/*
 * Shows a paged, filterable list of class notices fetched from AppConfig.classNoticeListUrl,
 * narrowed by factory, a start/end date range and an optional search keyword. onCreate binds the
 * views, sets both date fields to today and calls load_data. The first-page loaders (load_data,
 * load_data_select, load_data_search) replace the bound data and rebuild the adapter through
 * show_view. Footer pulls go through onFooterLoad to load_add or load_data_search_add, which
 * append the next page and report back through the handler. The fields page, state, key, key_value
 * and factoryid_current carry the current filter between these calls, and show()/close() dim and
 * restore the window around popups and date pickers.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import Listview.AbPullToRefreshView;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.All_kc_adapter_meau;
import com.Adapter.KechengPlanAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.ClassNotice_Bean;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.example.foxconniqdemo.tools.LocalStore;
import com.google.gson.Gson;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;
import com.utils.HttpUtls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class All_KC_Activity extends AppBaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	/**
	 * One progress dialog shared by every loader: the first-page loaders show it before their
	 * request, and the success and failure callbacks dismiss it.
	 */
	private ProgressDialog pd;
	private TextView network_fail, tx_cq, tx_date, tx_date_code, tx_date_last,
			tx_date_last_code;
	private RecyclerView rcy;
	private ImageView back;
	private KechengPlanAdapter kcAdapter;
	/**
	 * The most recently parsed response. The first-page loaders assign it to lists, so later pages
	 * are appended into the same object the adapter is displaying.
	 */
	private ClassNotice_Bean list;
	/**
	 * Factory entries shown in the popup. They come from load_data's response, or from the cached
	 * JSON in onClick when this list is still null or empty.
	 */
	private List<ClassNotice_Bean.FactoryBean> list_fb;
	private ClassNotice_Bean lists = new ClassNotice_Bean();
	/**
	 * Number of the last requested page. onFooterLoad increments it before requesting, and the
	 * append failure callbacks decrement it so the next pull asks for the same page again.
	 */
	private int page = 1;
	private AbPullToRefreshView AbPullToRefreshView;
	private AutoCompleteTextView searchView;
	/**
	 * True when the last submitted search text was non-empty. Combined with state == 1, it sends
	 * footer loads to load_data_search_add instead of load_add.
	 */
	private boolean key = false;
	/**
	 * Last submitted search text. An empty value makes factory and date changes reload through
	 * load_data_select; a non-empty value makes them reload through load_data_search.
	 */
	private String key_value = "";
	private int factoryid_current = 1;// 默认是1
	/**
	 * Stays 0 until a filtered load runs. load_add adds the factory and date parameters only when
	 * state is 1 or 2; otherwise it sends just the page number.
	 */
	private int state = 0; // 状态 1为搜索 2为地点筛选
	private TextView title,tv_search;
	private ListView lv_meau;
	private PopupWindow pWindow;
	private String test_url=" fxbd://scanresult?Type=W&Name=『第一届 示例企业 工业人工智能数据分析与应用大赛』&CourseId=0&ProjectId=0&CategoryId=0&CategoryName=0&CategoryLevel=0&StudyTaskId=0&ExamTaskId=0&WebLink=http://iedu.example/IAI&CompanyId=0&NewsId=0&NewsUrl=0";
	private SpaceItemDecoration itemDecoration;// 空隙间隔

	/**
	 * Calendar for the start-date picker; mCalendar2 serves the end-date picker. Both are created
	 * in showclick, so showclick must run before either date dialog opens.
	 */
	Calendar mCalendar;
	Calendar mCalendar2;
	/**
	 * Created on the UI thread, so its messages run there. What 0 shows a failure toast. What 1
	 * refreshes the adapter after an append and ends the footer spinner. What 16 turns off
	 * load-more once a page comes back empty or too short.
	 */
	private Handler hdl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(All_KC_Activity.this, "网络连接失败~!",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				kcAdapter.notifyDataSetChanged();
				AbPullToRefreshView.onFooterLoadFinish();
				break;
			case 16:
				AbPullToRefreshView.setLoadMoreEnable(false);
				Toast.makeText(All_KC_Activity.this, "数据已全部加载完成",
						Toast.LENGTH_SHORT).show();
				AbPullToRefreshView.onFooterLoadFinish();
				break;
			}
		}
	};

	/**
	 * Called at the start of every success callback. It hides the error text, shows the list and
	 * turns load-more back on after disapper_view has turned it off.
	 */
	private void appear_view() {
		network_fail.setVisibility(View.GONE);
		rcy.setVisibility(View.VISIBLE);
		tv_search.setOnClickListener(this);
		AbPullToRefreshView.setLoadMoreEnable(true);
	}

	/**
	 * The keyboard is hidden through the focused view's window token, so the method does nothing
	 * when no view has focus.
	 */
	private void close_key() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 弹出厂区选择列表
	 * 
	 * @param view
	 */
	private void createPopupWindow(View view) {
		// The adapter receives factoryid_current along with the factory list. The popup is
		// anchored below all_kc_li1, not below the view that was passed in.
		View contentView = getLayoutInflater().inflate(R.layout.theme_meau,
				null);
		lv_meau = (ListView) contentView.findViewById(R.id.theme_meau_list);
		lv_meau.setAdapter(new All_kc_adapter_meau(this, list_fb,
				factoryid_current));
		// With more than 8 factories the height is capped at screenHeight / 1.5; otherwise the list
		// wraps its content. The width is always a third of the screen width.
		if (list_fb.size() > 8) {
			pWindow = new PopupWindow(contentView,
					(int) (ScreenMetrics.screenWidth / 3f),
					(int) (ScreenMetrics.screenHeight / 1.5));
		} else {
			pWindow = new PopupWindow(contentView,
					(int) (ScreenMetrics.screenWidth / 3f),
					WindowManager.LayoutParams.WRAP_CONTENT);
		}

		// Focus, outside touch and a background drawable together let a tap outside the popup
		// close it, and closing it runs the dismiss listener below.
		pWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		pWindow.setBackgroundDrawable(dw);

		pWindow.setOutsideTouchable(true);

		pWindow.showAsDropDown(findViewById(R.id.all_kc_li1));
		lv_meau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a factory updates the label and the filter id, then reloads page 1. The
				// reload uses the keyword search if a keyword is set and the plain filter
				// otherwise.
				tx_cq.setText(list_fb.get(position).getCFACTORY());
				factoryid_current = list_fb.get(position).getCFACTORYIID();
				if (key_value.equalsIgnoreCase("")) {
					load_data_select();// 加载数据
				} else {
					load_data_search(key_value);// 加载查询的数据
				}
				pWindow.dismiss(); // 选择某个之后关闭所有窗体
			}
		});
		// Restores the window alpha that show() lowered before the popup opened.
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				close();
			}
		});
	}

	/**
	 * Shows the error text and makes it clickable. onClick routes a tap on it
	 * (all_network_content) back to load_data as a retry.
	 */
	private void disapper_view() {
		network_fail.setVisibility(View.VISIBLE);
		rcy.setVisibility(View.GONE);
		network_fail.setText("网络连接失败,请点击刷新");
		network_fail.setOnClickListener(this);
		AbPullToRefreshView.setLoadMoreEnable(false);
	}

	/**
	 * A non-empty text sets key to true. The search still runs on empty text: load_data_search
	 * then sets state to 1 with an empty keyword, so later footer pulls go to load_add with the
	 * filter parameters.
	 */
	private void fresh_seachdata() {
		String key = searchView.getText().toString();
		if (key != null && key.length() >= 1) {
			this.key = true;
		} else {
			this.key = false;
		}
		key_value = key;
		load_data_search(key_value);
	}

	/**
	 * Appends the next page through a query string. A response must be longer than 25 characters,
	 * not the 4 the first-page loaders accept, to count as data. Anything shorter or "[]" is
	 * treated as the end and sends message 16.
	 */
	private void load_add() {
		String url = AppConfig.classNoticeListUrl;
		String params = "?page=" + page;
		if (state == 2 || state == 1) {
			 params = "?factoryid=" + factoryid_current + "&startdate="
					+ tx_date_code.getText().toString() + "&enddate="
					+ tx_date_last_code.getText().toString() + "&page=" + page;
		}
		new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
			@Override
			public void onFailure() {
				// Undoes the increment from onFooterLoad so the next pull asks for the same page
				// again.
				page--;
				hdl.sendEmptyMessage(0);
				AbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				appear_view();
				if (result != null && !result.equalsIgnoreCase("[]")
						&& result.length() > 25) {
					Gson gson = new Gson();
					list = gson.fromJson(result, ClassNotice_Bean.class);
					if (list.getData() != null) {
						// Adds the new page's items, and below its factory entries, to the list
						// the adapter holds. Message 1 then redraws it.
						lists.getData().addAll(list.getData());
					}
					if (list.getFactory() != null) {
						lists.getFactory().addAll(list.getFactory());
					}
					hdl.sendEmptyMessage(1);
				} else {
					hdl.sendEmptyMessage(16);
				}
			}
		}).execute(url);
	}

	/**
	 * Starts the unfiltered first-page load with empty parameters. The retry text stays
	 * unclickable until a callback fires, so repeated taps cannot start parallel loads.
	 */
	private void load_data() {
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setContentView(R.layout.customprogressdialog2);
		network_fail.setClickable(false);
		String url = AppConfig.classNoticeListUrl;
		AbPullToRefreshView.setLoadMoreEnable(true);
		new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
			@Override
			public void onFailure() {
				network_fail.setClickable(true);
				pd.dismiss();
				disapper_view();
			}

			@Override
			public void onSuccess(String result) {
				network_fail.setClickable(true);
				pd.dismiss();
				appear_view();
				if (result != null && !result.equalsIgnoreCase("[]")
						&& result.length() > 4) {
					// Saves the raw JSON under a per-user key. onClick reads the same key to build
					// the factory popup when list_fb is null or empty.
					LocalStore.save(
							All_KC_Activity.this,
							"username:" + User_Info.getUser() + "ALL_KC",
							result);
					Gson gson = new Gson();
					list = gson.fromJson(result, ClassNotice_Bean.class);
					// Copied into a new ArrayList, so factory entries that later pages append to
					// lists do not show up in the popup list.
					list_fb = list.getFactory() == null ? null
							: new ArrayList<ClassNotice_Bean.FactoryBean>(list.getFactory());
					lists=list;
					show_view();
				} else {
					disapper_view();
					network_fail.setText("暂无相关课程!");
					network_fail.setClickable(false);
				}

			}
		}).execute(url);

	}

	/**
	 * Resets to page 1 with state 1 and sends key, page, factoryid, startdate and enddate through
	 * HttpUtls. On success it replaces the bound data instead of appending.
	 */
	private void load_data_search(String key) {
		AbPullToRefreshView.setLoadMoreEnable(true);
		state = 1;
		page = 1;
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		network_fail.setClickable(false);
		pd.setContentView(R.layout.customprogressdialog2);
		String url = AppConfig.classNoticeListUrl;
		HashMap<String, String> para = new HashMap<>();
		para.put("key", "" + key);
		para.put("page", "" + page);
		para.put("factoryid", "" + factoryid_current);
		para.put("startdate", "" + tx_date_code.getText().toString());
		para.put("enddate", "" + tx_date_last_code.getText().toString());
		HttpUtls.getResult(this, AppConfig.classNoticeListUrl, para,
				new HttpUtls.ResultListener() {
					@Override
					public void onFailure() {
						Log.e("网络1:", "S2");
						network_fail.setClickable(true);
						pd.dismiss();
						disapper_view();
					}

					@Override
					public void onSuccess(String result) {
						Log.e("网络2:", "" + result);
						network_fail.setClickable(true);
						pd.dismiss();
						appear_view();
						if (result != null && !result.equalsIgnoreCase("[]")
								&& result.length() > 4) {
							Gson gson = new Gson();
							list = gson
									.fromJson(result, ClassNotice_Bean.class);
							lists=list;
							show_view();
						} else {
							disapper_view();
							network_fail.setText("暂无相关课程!");
							network_fail.setClickable(false);
						}

					}
				});
	}

	/**
	 * Same parameters as load_data_search but with the current page number. It appends the results
	 * and signals through the handler instead of rebuilding the adapter.
	 */
	private void load_data_search_add() {
		HashMap<String, String> para = new HashMap<>();
		para.put("key", "" + key_value);
		para.put("page", "" + page);
		para.put("factoryid", "" + factoryid_current);
		para.put("startdate", "" + tx_date_code.getText().toString());
		para.put("enddate", "" + tx_date_last_code.getText().toString());
		HttpUtls.getResult(this, AppConfig.classNoticeListUrl, para,
				new HttpUtls.ResultListener() {
					@Override
					public void onFailure() {
						page--;
						hdl.sendEmptyMessage(0);
						AbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onSuccess(String result) {
						pd.dismiss();
						appear_view();
						if (result != null && !result.equalsIgnoreCase("[]")
								&& result.length() > 25) {
							Gson gson = new Gson();
							list = gson
									.fromJson(result, ClassNotice_Bean.class);
							if (list.getData() != null) {
								lists.getData().addAll(list.getData());
							}
							if (list.getFactory() != null) {
								lists.getFactory().addAll(list.getFactory());
							}
							hdl.sendEmptyMessage(1);
						} else {
							hdl.sendEmptyMessage(16);
						}
					}
				});
	}

	/**
	 * Resets to page 1 with state 2 and sends the factory and date range in a query string without
	 * a keyword. On success it replaces the bound data.
	 */
	private void load_data_select() {
		network_fail.setClickable(false);
		AbPullToRefreshView.setLoadMoreEnable(true);
		page = 1;
		state = 2;
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setContentView(R.layout.customprogressdialog2);
		String url = AppConfig.classNoticeListUrl;
		String params = "?factoryid=" + factoryid_current + "&startdate="
				+ tx_date_code.getText().toString() + "&enddate="
				+ tx_date_last_code.getText().toString() + "&page=" + page;
		new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
			@Override
			public void onFailure() {
				network_fail.setClickable(true);
				pd.dismiss();
				disapper_view();
			}

			@Override
			public void onSuccess(String result) {
				network_fail.setClickable(true);
				pd.dismiss();
				appear_view();
				if (result != null && !result.equalsIgnoreCase("[]")
						&& result.length() > 4) {
					Gson gson = new Gson();
					list = gson.fromJson(result, ClassNotice_Bean.class);
					lists = list;
					show_view();
				} else {
					disapper_view();
					network_fail.setText("暂无相关课程!");
					network_fail.setClickable(false);
				}

			}
		}).execute(url);
	}

	/**
	 * Splits the yyyy-MM-dd text at its first and last hyphen. For example, the month part "07"
	 * becomes 7, and Calendar's zero-based month makes it 6 when passed to set.
	 */
	private void showDialog6(final TextView date, int req) {
		final String text = date.getText().toString();
		int nian = Integer.parseInt(text.substring(0, text.indexOf("-")));
		int yue = Integer.parseInt(text.substring(text.indexOf("-") + 1,
				text.lastIndexOf("-")));

		int ri = Integer.parseInt(text.substring(text.lastIndexOf("-") + 1,
				text.length()));

		mCalendar.set(nian, yue - 1, ri);
		DatePickerDialog dp = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						// The choice is accepted only if it differs from the current text and is
						// not after the end date. Choosing the same date again therefore shows the
						// error toast and does not reload.
						mCalendar.set(year, month, day);
						SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
						boolean key = true;
						if (sm.format(mCalendar.getTime()).equalsIgnoreCase(
								text)) {
							key = false;
						} else {
							key = true;
						}
						boolean key2 = false;
						if (key) {
							key2 = isDateNotAfter(
									sm.format(mCalendar.getTime()), tx_date_last_code.getText()
											.toString());
						}
						// 获取日历时间
						if (key && key2) {
							// 编辑时间

							date.setText(sm.format(mCalendar.getTime()));
							// An accepted date reloads page 1, through the keyword search when a
							// keyword is set and through the plain filter otherwise.
							if (key_value.equalsIgnoreCase("")) {
								load_data_select();// 加载数据
							} else {
								load_data_search(key_value);// 加载查询的数据
							}

						} else {
							Toast.makeText(All_KC_Activity.this,
									"请选择正确的时间!", Toast.LENGTH_SHORT).show();
						}
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dp.show();
		// Restores the alpha that onClick lowered with show() before opening the dialog.
		dp.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				close();
			}
		});
	}

	/**
	 * Works like showDialog6 for the end date. Here the new end date must not come before the
	 * current start date.
	 */
	private void showDialog7(final TextView date, final int req) {
		final String text = date.getText().toString();
		int nian = Integer.parseInt(text.substring(0, text.indexOf("-")));
		int yue = Integer.parseInt(text.substring(text.indexOf("-") + 1,
				text.lastIndexOf("-")));
		int ri = Integer.parseInt(text.substring(text.lastIndexOf("-") + 1,
				text.length()));

		mCalendar2.set(nian, yue - 1, ri);

		DatePickerDialog dp = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						mCalendar2.set(year, month, day);
						SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
						boolean key = true;
						if (sm.format(mCalendar2.getTime()).equalsIgnoreCase(
								text)) {
							key = false;
						} else {
							key = true;
						}

						boolean key2 = false;
						if (key) {
							key2 = isDateNotAfter(tx_date_code.getText().toString()
									, sm.format(mCalendar2.getTime()));
						}
						// 获取日历时间
						if (key && key2) {
							// 编辑时间
							date.setText(sm.format(mCalendar2.getTime()));
							if (key_value.equalsIgnoreCase("")) {
								load_data_select();// 加载数据
							} else {
								load_data_search(key_value);// 加载查询的数据
							}

						} else {
							Toast.makeText(All_KC_Activity.this,
									"请选择正确的时间!", Toast.LENGTH_SHORT).show();
						}
					}
				}, mCalendar2.get(Calendar.YEAR),
				mCalendar2.get(Calendar.MONTH),
				mCalendar2.get(Calendar.DAY_OF_MONTH));
		dp.show();
		dp.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				close();
			}
		});
	}

	/**
	 * Builds a fresh adapter on every first-page load and shows it as a one-column grid. The
	 * spacing decoration is added only once, because addItemDecoration adds up, so each repeated
	 * call would increase the gap.
	 */
	private void show_view() {
		kcAdapter = new KechengPlanAdapter(this, lists, key_value);
		rcy.setLayoutManager(new GridLayoutManager(this, 1));
		if (itemDecoration == null) {
			itemDecoration = new SpaceItemDecoration(40);
			rcy.addItemDecoration(itemDecoration);
		}
		rcy.setAdapter(kcAdapter);
	}

	private void showclick() {
		back.setOnClickListener(this);
		tx_cq.setOnClickListener(this);
		tx_date_code.setOnClickListener(this);
		tx_date_last_code.setOnClickListener(this);
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Both the soft-keyboard send action and a hardware Enter key lead to a search.
				if ((actionId == EditorInfo.IME_ACTION_SEND)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The search runs on the key-up event only (or on a send action without an
					// event), so one Enter press does not search twice. Returning true consumes both events.
					switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
						case KeyEvent.ACTION_UP:
							close_key();
							fresh_seachdata();
							break;
						case KeyEvent.ACTION_DOWN:
							break;
						default:
							break;
					}
					return true;
				}
				return false;
			}
		});
		// Created here and not in field initialisers, so the date dialogs depend on showclick
		// having run first.
		mCalendar = Calendar.getInstance();
		mCalendar2 = Calendar.getInstance();
	}


	/**
	 * Returns the window to full opacity. Every popup and date dialog calls it from its dismiss
	 * listener.
	 */
	public void close() {
		WindowManager.LayoutParams lp = All_KC_Activity.this.getWindow().getAttributes();
		lp.alpha = 1.0f;
		All_KC_Activity.this.getWindow().setAttributes(lp);
	}

	/**
	 * Compares the two yyyy-MM-dd strings at whole-second precision and returns true when date1 is
	 * on or before date2, so equal dates pass. A parse failure leaves the result false, and the
	 * date dialogs then reject the choice.
	 */
	public boolean isDateNotAfter(String date1, String date2) { // 比较方式
		boolean key = false;

		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date begin = dfs.parse(date1);
			Date end = dfs.parse(date2);
			Log.e("大小:",date1+":"+begin.getTime()/1000+","+date2+":"+end.getTime()/1000);
			if(begin.getTime()/1000<=end.getTime()/1000){
				Log.e("大小:",date1+":"+begin.getTime()/1000+","+date2+":"+end.getTime()/1000);
				key=true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return key;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				close_key();
				fresh_seachdata();
				break;
			// Dims the window before the dialog opens. The dialog's dismiss listener brings it
			// back through close().
			case R.id.all_date_code:
				show();
				showDialog6((TextView) v, 1);
				break;
			case R.id.all_date_last_code:
				show();
				showDialog7((TextView) v, 2);
				break;
			// When no factory list is loaded yet, the list is rebuilt from the JSON saved by
			// load_data. If nothing is cached, no popup is shown. Unlike load_data, this uses the
			// parsed bean's list directly without copying it.
			case R.id.all_cq:
				if (list_fb == null || list_fb.size() < 1) {
					String cached = LocalStore.get(this, "username:" + User_Info.getUser()
							+ "ALL_KC", "").toString();
					if (cached != null && cached.length() >= 1) {
						Gson gson = new Gson();
						ClassNotice_Bean class_bean = gson.fromJson(
								cached, ClassNotice_Bean.class);
						list_fb = class_bean.getFactory();
						show();
						createPopupWindow(v);
					}
				} else {
					show();
					createPopupWindow(v);
				}
				break;
			// Tapping the error text retries the unfiltered first-page load.
			case R.id.all_network_content:
				load_data();
				break;
			case R.id.first_01:
				this.finish();
				break;
		}
	}

	/**
	 * Views are bound before showclick and load_data because both use them. The date fields are
	 * filled before the first load because every filtered request reads them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_kc);
		pd = new ProgressDialog(this, R.style.dialog);

		network_fail = (TextView)this.findViewById(R.id.all_network_content);
		tx_cq = (TextView)this.findViewById(R.id.all_cq);
		tx_date = (TextView)this.findViewById(R.id.all_date);
		tx_date_code = (TextView)this.findViewById(R.id.all_date_code);
		tx_date_last = (TextView)this.findViewById(R.id.all_date_last);
		tx_date_last_code = (TextView)this.findViewById(R.id.all_date_last_code);
		rcy = (RecyclerView)this.findViewById(R.id.all_recy);
		back = (ImageView)this.findViewById(R.id.first_01);
		AbPullToRefreshView = (AbPullToRefreshView)this.findViewById(R.id.all_plan_mPullRefreshView);

		searchView = (AutoCompleteTextView)this.findViewById(R.id.first_02);
		tv_search = (TextView) this.findViewById(R.id.tv_search);
		tv_search.setTextSize(ScreenMetrics.scaledUnit45());
		searchView.setPadding((int) (ScreenMetrics.screenWidth / 40f), 0, 0, 0);
		searchView.setHint("输入要搜索的内容");
		network_fail.setText("网络连接失败,请点击刷新");

		searchView.setTextSize(ScreenMetrics.scaledUnit40());
		tx_cq.setTextSize(ScreenMetrics.scaledUnit40());
		tx_date.setTextSize(ScreenMetrics.scaledUnit40());
		tx_date_code.setTextSize(ScreenMetrics.scaledUnit40());
		tx_date_last.setTextSize(ScreenMetrics.scaledUnit40());
		tx_date_last_code.setTextSize(ScreenMetrics.scaledUnit40());

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = simpleDateFormat.format(curDate);

		// Both ends of the range start at today, so the first filtered request covers a single
		// day.
		tx_date_code.setText(str);
		tx_date_last_code.setText(str);

		// 刷新加载监听
		AbPullToRefreshView.setOnFooterLoadListener(this);
		AbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// Pull-down refresh is turned off, so only the footer load-more gesture triggers requests.
		AbPullToRefreshView.setPullRefreshEnable(false);
		network_fail.setTextSize(ScreenMetrics.scaledUnit35());
		showclick();
		load_data();
	}

	/**
	 * Increments the page before choosing a loader. Only a non-empty keyword with state 1 uses the
	 * keyword append; every other case goes to load_add.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		page++;
		if (key && state == 1) {
			load_data_search_add();
		} else {
			load_add();
		}
	}

	@Override
	protected void onPause() {
		close_key();
		super.onPause();
	}

	/**
	 * Dims the window to 0.6 alpha while a popup or dialog is open. close() reverses it.
	 */
	public void show() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.6f;
		this.getWindow().setAttributes(lp);
	}
}
