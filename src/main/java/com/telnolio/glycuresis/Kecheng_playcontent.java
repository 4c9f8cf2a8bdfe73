/*
 * Runs a course player screen: a JCVideoPlayerStandard on top and five bottom tabs (introduction,
 * catalog, recommendations, comments, notes) whose fragments are created the first time they are
 * chosen and then hidden or shown. The course arrives as an intent extra, is copied into
 * AppSession.currentTj, and most other state is shared through static AppSession fields. On start
 * the screen fetches the notebook and the last study record, and the record is matched against the
 * catalog fragment's ware list to set AppSession.playIndex and resume playback. Popups, fragments
 * and the player talk back through numbered messages on hdl, and tab changes, back presses and
 * playback events are reported through BigDataReporter.
 */
package com.telnolio.glycuresis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.Kecheng_tj;
import com.bean.Learn_index;
import com.bean.Note_class;
import com.bean.User_Info;
import com.app.cart.ClickCallback;
import com.app.cart.CourseTagHelper;
import com.domain.LearningRecordBean;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.LoginActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.quarevex.CoursePlFragemnt1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.net.HttpRequestTask.RequestCallback;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.telnolio.glycuresis.ui.mian.MainFragment1;
import com.telnolio.glycuresis.ui.mian.MainFragment2;
import com.telnolio.glycuresis.ui.mian.MainFragment3;
import com.telnolio.glycuresis.ui.mian.MainFragment5;
import com.telnolio.glycuresis.utils.StudyTimeTracker;
import com.utils.SharedPreferenceUtil;
import com.view.CommentPopupWindow;
import com.view.CoursePopup;
import com.view.NoteAddPopup;
import com.view.NoteOptionsPopup;
import com.view.PayDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own tab listener, so onCheckedChanged maps each radio id to a changeFragment
 * index from 0 to 4.
 */
@SuppressWarnings("deprecation")
public class Kecheng_playcontent extends AppBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_bottom;
	private RadioButton rb1;//商品介绍
	private RadioButton rb2;//目录
	private RadioButton rb3;//相关推荐
	private RadioButton rb4;//评论
	private RadioButton rb5;//笔记

	/**
	 * Root layout that every popup here is anchored to at Gravity.BOTTOM; it is invalidated after
	 * the window is dimmed or undimmed so the change is redrawn.
	 */
	private RelativeLayout kecheng_play ;

	
	private MainFragment1 fragment1;
	private MainFragment2 fragment2;
	private MainFragment3 fragment3;
	// 评论
	private CoursePlFragemnt1 fragment4;
	private MainFragment5 fragment5;
	private LayoutInflater inflater;
	private FragmentTransaction ft;
	public JCVideoPlayerStandard videoController1;
	/**
	 * Preferences file "is_learn", keyed per user and course, holding the buy flag, a cached
	 * "wareid,progress" string and the note count.
	 */
	private SharedPreferences note_count;
	private SharedPreferences.Editor note_count_edit;
	private TextView dialog_2_top, dialog_2_true, dialog_2_false;
	AlertDialog dialog_2;// 流量
	private Dialog dialog;
	/**
	 * Width scale for the exit popup, screenWidth / 800, set on each exit_press call.
	 */
	private float Rate;
	private PopupWindow exit_window;
	private TextView exit_top, exit_true, exit_false;

	/**
	 * The bottom learn popup; appera_learn and popupWindowExchange create a CoursePopup here, and
	 * many handler messages dismiss or refresh it.
	 */
	private CoursePopup pw;
	/**
	 * Gate for handler messages and async callbacks: cleared when leaving through back or
	 * onDestroy, set again in onResume.
	 */
	private boolean is_activity = true;
	private String url, title;
	/**
	 * Study records parsed from the server or the cache; only element 0 is ever read.
	 */
	private List<Learn_index> learn_index;
	private List<Note_class> Note_class;
	/**
	 * Pay dialog from message 17; while it is showing, appera_learn will not open the learn popup.
	 */
	private PayDialog cpw_p;

	boolean is_login = true;// 用户是否登录了
	
	private NoteOptionsPopup pw_data;
	
	/**
	 * Central message handler shared with the player, the popups and the fragments; each case
	 * below is one request from them.
	 */
	private Handler hdl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while is_activity is false are dropped whole, so callbacks
			// after leaving do not touch views.
			if(is_activity){
			switch (msg.what) {
			// Switch to the comments tab, tick its radio button and open the comment writer,
			// hiding the floating write button while it is open.
			case 1:
				changeFragment(3);
				rg_bottom.check(R.id.rbtn4);
				popWin = new CommentPopupWindow(Kecheng_playcontent.this,
						AppSession.currentTj.getGlobal_id(), "", pinglunHandler);
				popWin.showAtLocation((View) findViewById(R.id.fragment_comment_frame_dv_layout),
						Gravity.BOTTOM, 0, 0);
				
				pinglun.setVisibility(View.GONE);
				break;
			// Dim the window and open the note-adding popup for the current course.
			case 2:
				show();
				kecheng_play.invalidate();
				kecheng_play.postInvalidate();
				NoteAddPopup notepop = new NoteAddPopup(
						Kecheng_playcontent.this, AppSession.currentTj.getCourseId(),hdl);
				notepop.showAtLocation(
						(View) findViewById(R.id.fragment_comment_frame_dv_layout), Gravity.BOTTOM,
						0, 0);
				break;
			// Undo the dimming once a popup has closed.
			case 3:
				close();
				kecheng_play.invalidate();
				kecheng_play.postInvalidate();
				break;
			// Dim and open the note options popup, then dismiss the learn popup so only the
			// options stay on screen.
			case 4:
				show();
				pw_data = new NoteOptionsPopup(
						Kecheng_playcontent.this, AppSession.currentTj.getCourseId(),
						hdl);
				pw_data.showAtLocation(
						(View) findViewById(R.id.fragment_comment_frame_dv_layout), Gravity.BOTTOM,
						0, 0);
				if (pw != null) {
					if (pw.isShowing()) {
						pw.dismiss();
					}
				}
				break;
			// Sent by find_note after it stores the count; the learn popup shows the cached count
			// and then reloads it.
			case 5:
				if (pw != null && is_activity) {
					pw.showCachedNoteCount();
					pw.loadNoteCount();
				}
				break;
			// Dismiss the learn popup through its onDismiss and set learn_pop so a later
			// appera_learn can bring it back.
			case 6:
				if (pw != null) {
					if (pw.isShowing()) {
						learn_pop = true;
						pw.onDismiss();
					}
				}
				break;
			// arg1 == 1 marks a return from full screen, which is reported before the learn popup
			// is re-armed.
			case 7:
				if(msg.arg1==1){
					big_data_5("ExitFullScreen");
				}
				if (rg_bottom.getCheckedRadioButtonId() == R.id.rbtn4) {
					learn_pop = true;
				} else {
					learn_pop = true;
					// Calling onResume directly reruns its tail, which reopens the learn popup in
					// portrait unless the comments tab is checked.
					onResume();
				}
				break;
			case 8:
				is_show();
				break;
			// After the note options popup has closed, restore brightness and reopen the learn
			// popup.
			case 20:
				if (pw_data != null) {
					if (!pw_data.isShowing()) {
						close();
						learn_pop = true;
						appera_learn();
					}
				}
				break;
			// msg.obj carries the text shown in the exit/buy prompt.
			case 21:
				exit_press(msg.obj.toString());
				break;
			case 17:
				// 显示“登录购买”弹窗
				show();
				double code_price;
				// Worked example: price 100 with discount 0.85 gives 85.0, which dec turns into
				// "85.0"; a discount of exactly 1.0 uses the price unchanged.
				if (AppSession.currentTj.getDisCount() == 1.0) {
					code_price = AppSession.currentTj.getPrice();
				} else {
					code_price = AppSession.currentTj.getPrice()
							* AppSession.currentTj.getDisCount();
				}
				// The category and genre labels are passed as one-element arrays, and the price as
				// the text form of dec's result.
				cpw_p = new PayDialog(
						Kecheng_playcontent.this,
						hdl,
						AppSession.currentTj.getCourseId()
								+ "",
						new String[] { CourseTagHelper
								.buildCategoryLabel() },
						new String[] { CourseTagHelper
								.buildGenreLabel() },
						dec(code_price) + "");
				cpw_p.showAtLocation(
						(View) findViewById(R.id.fragment_comment_frame_dv_layout),
						Gravity.BOTTOM, 0, 0);
				if (pw != null) {
					if (pw.isShowing()) {
						pw.dismiss();
					}
				}
				break;
			// Purchase succeeded: mark the course bought for this session and let the learn popup
			// redraw its buy state.
			case 18:
				AppSession.isCoursePurchased = true;
				pw.refreshBuyState();
				break;
			case 19:
				if (cpw_p != null) {
					if (!cpw_p.isShowing()) {
						close();
						learn_pop = true;
						appera_learn();
					}
				}
				break;
			// Once the session is ready, the introduction fragment, if created, shows its buy
			// layout.
			case 22:
				// 设置isReady
				AppSession.isReady = true;
				if (fragment1 != null) {
					fragment1.showBuyLayout();
				}
				break;
			// Toggle playback by clicking the player's own start button.
			case 4660:
				videoController1.startButton.performClick();
				break;
			// msg.obj is the video URL and msg.arg1 the start position stored in savedPosition;
			// clicking the thumbnail starts playback, and arg2 == 2 also switches to full screen.
			case 23:
				Log.e("", "");
				Log.e("当前数据界面4:", "" + msg.arg2);
				if(msg.arg2 == 2){
					videoController1.setUp(msg.obj.toString(),
							0, title);
					JCVideoPlayerStandard.savedPosition = msg.arg1;
					videoController1.thumbImageView.performClick();
					videoController1.fullscreenButton.performClick();
				}
				else{
				videoController1.setUp(msg.obj.toString(),
						0, title);
				JCVideoPlayerStandard.savedPosition = msg.arg1;
				videoController1.thumbImageView.performClick();
				}
			}
			}
			}
		
	};
	/**
	 * Floating write-comment button, visible only while the comments tab is checked.
	 */
	public ImageView pinglun;
	// 评论
	private Handler pinglunHandler;
	CommentPopupWindow popWin;
	/**
	 * Indicator bars for tab indexes 0 to 3; tab index 4 has no bar, so appear_point(4) hides all
	 * four.
	 */
	int[] id_point = new int[] { R.id.play_dv_indicator_view_1,
			R.id.play_dv_indicator_view_2, R.id.play_dv_indicator_view_3,
			R.id.play_dv_indicator_view_4 };
	private ClickCallback cb = new ClickCallback();
	/**
	 * Starts false, so appera_learn does nothing until a message, tab or resume path sets it;
	 * popupWindowExchange ignores it and opens the first popup.
	 */
	private boolean learn_pop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Session flags from any earlier course are reset before the new course is loaded.
		AppSession.isLoggedOut = false;
		setContentView(R.layout.kecheng_playcontent);
		is_activity = true;

		AppSession.examReportViewed = false;
		AppSession.isCoursePurchased = false;
		// Study time starts counting here and stops on the back button or back press.
		StudyTimeTracker.startTimer();
		// 传过来的共通物件
		if (getIntent().getSerializableExtra("data") != null) {
			StudyTaskCourseBean tj1 = (StudyTaskCourseBean) getIntent()
					.getSerializableExtra("data");
			// A JSON round trip copies the fields whose names match from the study bean into a
			// Kecheng_tj.
			Gson gson = new Gson();
			AppSession.currentTj = gson.fromJson(gson.toJson(tj1).toString(),
					Kecheng_tj.class);
		}
		if (getIntent().getSerializableExtra("") != null) {
			StudyTaskCourseBean tj = (StudyTaskCourseBean) getIntent()
					.getSerializableExtra("");
			Gson gson = new Gson();
			AppSession.currentTj = gson.fromJson(gson.toJson(tj).toString(),
					Kecheng_tj.class);

		}
	// Extras are checked in the order data, empty key, sdata, ldata, so a later one that is
	// present overwrites currentTj; with none, currentTj keeps whatever AppSession already held.
	if (getIntent().getSerializableExtra("sdata") != null) {
		StudyTaskCourseBean tj1 = (StudyTaskCourseBean) getIntent()
				.getSerializableExtra("sdata");
		Gson gson = new Gson();
		AppSession.currentTj = gson.fromJson(gson.toJson(tj1).toString(),
				Kecheng_tj.class);
	}
	if (getIntent().getSerializableExtra("ldata") != null) {
		LearningRecordBean tj = (LearningRecordBean) getIntent().getSerializableExtra("ldata");
		Gson gson = new Gson();
		AppSession.currentTj = gson.fromJson(gson.toJson(tj).toString(),
				Kecheng_tj.class);
	}
		// 购买了课程的标志
		note_count = this.getSharedPreferences("is_learn",
				Context.MODE_PRIVATE);
		note_count_edit = note_count.edit();
		// If a buy flag was stored for this user and course it is reset to false; the default is
		// false because Boolean.parseBoolean(null) returns false.
		if (note_count.getBoolean("buy_username=" + User_Info.getUser()
				+ "courseid=" + AppSession.currentTj.getCourseId(),
				Boolean.parseBoolean(null))) {
			note_count_edit.putBoolean("buy_username=" + User_Info.getUser()
					+ "courseid=" + AppSession.currentTj.getCourseId(), false);
			note_count_edit.commit();
		}
		// Zeroed until find_note's response fills it in.
		AppSession.noteCount = 0;
		kecheng_play = (RelativeLayout) findViewById(R.id.fragment_comment_frame_dv_layout);
		videoController1 = (JCVideoPlayerStandard) findViewById(R.id.videocontroller1);
		// Lets the player post its own messages into hdl.
		videoController1.setHandler(hdl);
		// Snapshot of the login state; onResume compares it to detect a login made while the
		// screen was in the background.
		if (User_Info.getUser() != null) {
			is_login = true;
		} else {
			is_login = false;
		}
		pinglun = (ImageView) findViewById(R.id.play_dv_comment_write_btn);
		// Square button sized from screen height, e.g. 1000 px tall gives 1000 / 500 * 44 = 88 px.
		pinglun.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 500.0F * 44);
		pinglun.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 500.0F * 44);
		rb1 = (RadioButton) findViewById(R.id.rbtn1);
		rb2 = (RadioButton) findViewById(R.id.rbtn2);
		rb3 = (RadioButton) findViewById(R.id.rbtn3);
		rb4 = (RadioButton) findViewById(R.id.rbtn4);
		rb5 = (RadioButton) findViewById(R.id.rbtn5);
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rb1.setTextSize(ScreenMetrics.scaledUnit50());
		rb2.setTextSize(ScreenMetrics.scaledUnit50());
		rb3.setTextSize(ScreenMetrics.scaledUnit50());
		rb4.setTextSize(ScreenMetrics.scaledUnit50());
		rb5.setTextSize(ScreenMetrics.scaledUnit50());
		rg_bottom.setOnCheckedChangeListener(this);
		// Checking the catalog tab fires onCheckedChanged, which already creates fragment2 and
		// reports ViewCatalog.
		rg_bottom.check(R.id.rbtn2);
		show_thefirst();
		// Leaving through the player's back button stops the study timer and reports "Return"
		// before finishing.
		videoController1.backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyTimeTracker.stopStudy();
				big_data_5("Return");
				is_activity = false;
				Kecheng_playcontent.this.finish();


			}
		});

		pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 评论
				popWin = new CommentPopupWindow(Kecheng_playcontent.this,
						AppSession.currentTj.getGlobal_id(), "", pinglunHandler);
				popWin.showAtLocation(
						(View) findViewById(R.id.fragment_comment_frame_dv_layout),
						Gravity.BOTTOM, 0, 0);

				pinglun.setVisibility(View.GONE);

			}

		});
		// fragment2 already exists from the check above, so this call only shows it and redoes the
		// padding and notes-tab visibility.
		changeFragment(1);
		

		// A tap on the start or thumb view asks the learn popup, if showing, to check learning on
		// play.
		videoController1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.start:

					is_show();
					break;
				case R.id.thumb:

					is_show();
					break;
				}
			}
		});
		// Both requests are asynchronous; show_play can only match the study record once fragment2
		// has loaded its groupList.
		find_note();
		get_current_play();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
	}

	/**
	 * Only when the player does not consume the back press does the screen stop the timer, report
	 * "Return" and close.
	 */
	@Override
	public void onBackPressed() {
		if (!JCVideoPlayer.backPress()) {
			is_activity = false;
			StudyTimeTracker.stopStudy();
			big_data_5("Return");
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Hides every created fragment, then adds the chosen one on first use or shows it again; tab
	 * index 3 is comments, the others keep room for the learn popup.
	 */
	private void changeFragment(int index) {
		ft = getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		// Bottom padding of screenHeight / 15 (e.g. 1920 px gives 128 px) keeps content clear of
		// the learn popup.
		findViewById(R.id.play_dv_frame_layout).setPadding(0, 0, 0,(int)ScreenMetrics.screenHeight / 15);
		switch (index) {
		case 0:
			// 开启学习框
			appera_learn();
			appear_point(0);
			if (fragment1 == null) {
				fragment1 = new MainFragment1();
				fragment1.onAttach(this);
				ft.add(R.id.play_dv_frame_layout, fragment1);
			} else {
				ft.show(fragment1);
			}
			break;
		case 1:
			// 开启学习弹出框
			appera_learn();
			appear_point(1);
			if (fragment2 == null) {
				fragment2 = new MainFragment2();
				fragment2.onAttach(this);
				ft.add(R.id.play_dv_frame_layout, fragment2);
			} else {
				ft.show(fragment2);
			}
			break;
		case 2:
			// 开启学习弹出框
			appera_learn();
			appear_point(2);
			if (fragment3 == null) {
				fragment3 = new MainFragment3();
				fragment3.onAttach(this);
				ft.add(R.id.play_dv_frame_layout, fragment3);
			} else {
				ft.show(fragment3);
			}
			break;
		case 3:
			// 关闭学习弹出框
			disappera_learn();
			appear_point(3);
			if (fragment4 == null) {
				findViewById(R.id.play_dv_frame_layout).setPadding(0, 0, 0, 0);
				fragment4 = new CoursePlFragemnt1();
				fragment4.onAttach(this);
				ft.add(R.id.play_dv_frame_layout, fragment4);
			} else {
				findViewById(R.id.play_dv_frame_layout).setPadding(0, 0, 0, 0);
				ft.show(fragment4);
			}
			break;
		case 4:
			// 开启学习弹出框
			appera_learn();
			appear_point(4);
			if (fragment5 == null) {
				fragment5 = new MainFragment5();
				fragment5.onAttach(this);
				ft.add(R.id.play_dv_frame_layout, fragment5);
			} else {
				ft.show(fragment5);
			}
			break;
		}
		ft.setTransitionStyle(4099);
		// State-loss commit lets this run from handler messages even after the activity state has
		// been saved.
		ft.commitAllowingStateLoss();
		// The notes tab appears only for a logged-in user on a course with a nonzero credit value
		// and exam flag; onResume repeats this check.
		if (AppSession.currentTj.getCreditValue() != 0.0
				&& User_Info.getUser() != null
				&& AppSession.currentTj.getExam() != 0) {
			learn_note_visible(true);
		} else {
			learn_note_visible(false);
		}
	}

	private void show_thefirst() {
	}

	private void hideFragments(FragmentTransaction ft) {
		if (fragment1 != null)
			ft.hide(fragment1);
		if (fragment2 != null)
			ft.hide(fragment2);
		if (fragment3 != null)
			ft.hide(fragment3);
		if (fragment4 != null)
			ft.hide(fragment4);
		if (fragment5 != null)
			ft.hide(fragment5);
	}

	/**
	 * For index 4 no bar matches, so every indicator becomes invisible.
	 */
	public void appear_point(int index) {
		// 只显示当前标签下的指示条
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				findViewById(id_point[i]).setVisibility(View.VISIBLE);
			} else {
				findViewById(id_point[i]).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Opens the learn popup only when learn_pop is set, the pay dialog is absent or closed, and
	 * the screen is portrait; if it is already showing, only the padding is restored.
	 */
	private void appera_learn() {
		try {
			if (learn_pop && (cpw_p == null || (cpw_p != null && !cpw_p.isShowing()))
					&& (is_portrait())) {
				if (pw != null && pw.isShowing()) {
					findViewById(R.id.play_dv_frame_layout).setPadding(0, 0, 0,(int)ScreenMetrics.screenHeight / 15);
				} else {
					pw = new CoursePopup(Kecheng_playcontent.this,
							AppSession.currentTj.getCourseId(), hdl);
					pw.showAtLocation(
							(View) findViewById(R.id.fragment_comment_frame_dv_layout),
							Gravity.BOTTOM, 0, 0);
					pw.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});
					findViewById(R.id.play_dv_frame_layout)
					.setPadding(
							0,
							0,
							0,
							(int) ScreenMetrics.screenHeight / 15);

				}

			}
		} catch (RuntimeException e) {
			// A failed show leaves pw null so the next call builds a new popup.
			pw = null;
		} catch (Exception e) {
		}

	}

	/**
	 * Sets learn_pop so that leaving the comments tab reopens the popup, then dismisses it and
	 * drops the padding.
	 */
	private void disappera_learn() {
		learn_pop = true;
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
				findViewById(R.id.play_dv_frame_layout).setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Each tab shows its fragment, reports its view event and sets the write-comment button, which
	 * only the comments tab shows.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// 判断哪个单选按钮被选中
		switch (checkedId) {
		case R.id.rbtn1:
			changeFragment(0);
			big_data_5("ViewIntroduce");
			pinglun.setVisibility(View.GONE);
			break;
		case R.id.rbtn2:
			changeFragment(1);
			big_data_5("ViewCatalog");
			pinglun.setVisibility(View.GONE);
			break;
		case R.id.rbtn3:
			changeFragment(2);
			big_data_5("ViewRecommend");
			pinglun.setVisibility(View.GONE);
			break;
		case R.id.rbtn4:
			changeFragment(3);
			Log.e("", "1");
			big_data_5("ViewEvalute");
			pinglun.setVisibility(View.VISIBLE);
			break;
		case R.id.rbtn5:
			changeFragment(4);
			pinglun.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The fields keep the given URL and title, but playback uses playIndex's type instead of the
	 * URL whenever playIndex has a non-empty type.
	 */
	public void play_video(String url, String title) {
		this.url = url;
		this.title = title;
		url = AppSession.playIndex != null && !AppSession.playIndex.getType().equalsIgnoreCase("")
				? AppSession.playIndex.getType() : url;
		videoController1.setUp(url,
				0, title);
		Log.e("last_seek-1", "1");
		// -1 clears any resume position, unlike message 23 which sets one.
		JCVideoPlayerStandard.savedPosition = -1;
		videoController1.thumbImageView.setImageURI(Uri
				.parse(AppConfig.courseLargePhotoUrl
						+ AppSession.currentTj.getPhoto()));
	}

	/**
	 * Sets up the player with a marker such as "pdf" or "html" instead of a video, titled with the
	 * course name, and clears the stored URL and title.
	 */
	public void play_video_false(String url) {
		this.url = null;
		this.title = null;
		this.videoController1.setUp(url,
				0,
				AppSession.currentTj.getName());
		Log.e("last_seek-1", "3");
		JCVideoPlayerStandard.savedPosition = -1;
		videoController1.thumbImageView.setImageURI(Uri
				.parse(AppConfig.courseLargePhotoUrl
						+ AppSession.currentTj.getPhoto()));
	}

	/**
	 * Same as play_video without the type override, and clicks the thumbnail so playback starts at
	 * once.
	 */
	public void play_video_second(String url, String title) {
		this.url = url;
		this.title = title;
		videoController1.setUp(url,
				0, title);
		Log.e("last_seek-1", "2");
		JCVideoPlayerStandard.savedPosition = -1;
		videoController1.thumbImageView.setImageURI(Uri
				.parse(AppConfig.courseLargePhotoUrl
						+ AppSession.currentTj.getPhoto()));
		videoController1.thumbImageView.performClick();
	}

	/**
	 * Rebuilds a study record from the cached "wareid,progress" string, e.g. "57,120" gives ware
	 * 57 at progress 120, then runs show_play; an existing learn_index is left as is.
	 */
	private void get_cache_play() {
		if ((note_count.getString("learn_ing_username=" + User_Info.getUser()
				+ "&courseid=" + AppSession.currentTj.getCourseId(), null)) != null) {
			String[] ing = (note_count.getString("learn_ing_username="
					+ User_Info.getUser() + "&courseid="
					+ AppSession.currentTj.getCourseId(), null)).split(",");
			Learn_index learn = new Learn_index();
			learn.setWareid(Integer.parseInt(ing[0]));
			learn.setProgress(Integer.parseInt(ing[1]));
			if (learn_index == null) {
				learn_index = new ArrayList<Learn_index>();
				learn_index.add(learn);
			}
			show_play();
		}
	}

	/**
	 * Fetches the study records for this user and course when logged in; a response of null, "[]"
	 * or "Fail" is ignored, and one that arrives after leaving is dropped.
	 */
	public void get_current_play() {

		if (User_Info.getUser() != null) {
			// 查找最后一个播放的视频地址
			String httpUrl_4 = AppConfig.studyRecordListUrl;
			String httpArg_4 = "?username=" + User_Info.getUser() + "&courseid="
					+ AppSession.currentTj.getCourseId();
			HttpRequestTask task_4 = new HttpRequestTask(httpArg_4,
					new RequestCallback() {

						@Override
						public void onResult(String json_4) {
							if (is_activity){
							if (json_4 != null && !json_4.equals("[]") && !json_4.equals("Fail"))
									 {
								Gson gson = new Gson();
								learn_index = gson
										.fromJson(
												json_4,
												new TypeToken<List<Learn_index>>() {
												}.getType());
								show_play();
							}
							}
						}

						@Override
						public void onError() {
						}
					});
			task_4.execute(httpUrl_4);
		}
	}

	/**
	 * Forwards to the learn popup only while it is showing.
	 */
	public void is_show() {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.checkLearnOnPlay();
			}
		}
	}

	/**
	 * Finds the recorded ware in fragment2's grouped catalog, storing it as playIndex with its
	 * group index in lastIndex and row index in rowIndex, and stops at the first match.
	 */
	private void show_play() {
		if (fragment2 !=null && fragment2.groupList != null&& fragment2.groupList.size()!=0){
		Log.e("", "" + fragment2.groupList.size() + ","
				+ fragment2.groupList.get(0).size());
		Log.e("", "" + AppSession.currentTj.getCourseId());

			for (int i = 0; i < fragment2.groupList.size(); i++) {
				boolean isNotFound = true;
				for (int j = 0; j < fragment2.groupList.get(i).size(); j++) {

					if (learn_index.get(0).getWareid() == fragment2.groupList
							.get(i).get(j).getWareId()) {
						AppSession.playIndex = fragment2.groupList.get(i).get(j);
						AppSession.rowIndex = j;
						AppSession.lastIndex = i;
						Log.e("", "" + AppSession.tabIndex + ","+AppSession.rowIndex);
						isNotFound = false;
						break;
					}
				}
				if (!isNotFound) {
					break;
				}
			}
		}

		// If the catalog was not ready, playIndex keeps any value already set, and playback
		// resumes from that.
		if (is_activity)
			if (AppSession.playIndex != null) {
				is_show();
				videoController1.thumbImageView.setImageURI(Uri
						.parse(AppConfig.courseLargePhotoUrl
								+ AppSession.currentTj.getPhoto()));
				Log.e("当前的清晰度:", ""+SharedPreferenceUtil.getSettingString(Kecheng_playcontent.this, "definition", null));
					// A stored definition equal to the empty string picks the SD URL; any other
					// value, null included, picks HD.
					play_video(("".equalsIgnoreCase(SharedPreferenceUtil.getSettingString(Kecheng_playcontent.this, "definition", null))?
							AppSession.playIndex.getVideoSD():AppSession.playIndex.getVideoHD()), AppSession.playIndex.getName());
					// Message 16 goes to the catalog fragment's own handler right after the player
					// is set up.
					fragment2.handler.sendEmptyMessage(16);
				// The record's progress and page are applied only while the "remake" setting is
				// on.
				if (SharedPreferenceUtil.getSettingboolean(
						Kecheng_playcontent.this, "remake")) {
				if (learn_index.get(0).getProgress() == 0) {

					if (AppSession.playIndex.getType().equalsIgnoreCase(
							"pdf")) {
						play_video_false("pdf");
					} else if (AppSession.playIndex.getType()
							.equalsIgnoreCase("html")) {
						play_video_false("html");
					}
					fragment2.handler.sendEmptyMessage(16);
				}
				// A nonzero page means a PDF was being read: the player gets a PDF marker, and
				// PDF_read opens at that page if the course is free or bought and the ware id is
				// nonzero.
				if (learn_index.get(0).getPage() != 0) {
					play_video_false("PDF");
					if ((AppSession.currentTj.getPrice() != 0.0 && AppSession.isCoursePurchased)
							|| (AppSession.currentTj.getPrice() == 0.0)) {
						Intent intent_pdf = new Intent(this,
								PDF_read.class);

						Log.e("发送的学习记录page:",
								"" + learn_index.get(0).getPage());
						intent_pdf.putExtra("page", learn_index.get(0)
								.getPage());
						if (AppSession.playIndex != null
								&& AppSession.playIndex.getWareId() != 0)
							startActivity(intent_pdf);
					}
				}
				if (learn_index.get(0).getProgress() != 0) {
						// Progress is multiplied by 1000 for the seek, e.g. 90 becomes 90000,
						// matching the division by 1000 when TimeLine is reported.
						videoController1.seekToPosition = learn_index.get(0).getProgress() * 1000;
						// Set here before the auto start; onCreate resets it to false.
						AppSession.isLoggedOut = true;
						videoController1.thumbImageView.performClick();
				}
			}
		
			}
	}

	/**
	 * The dialog is built and shown before the check; on Wi-Fi it is dismissed at once and true
	 * returned, otherwise it stays open with the warning and false is returned.
	 */
	public boolean isWifiConnected(Context context) {
		float rateh = ScreenMetrics.widthRatio();
		dialog_2 = new AlertDialog.Builder(this).create();
		dialog_2.show();
		dialog_2.setCancelable(false);
		Window window_2 = dialog_2.getWindow();
		// Dialog size scales with widthRatio, e.g. a ratio of 1.5 gives 1114 x 435 px.
		window_2.setLayout((int) (743 * rateh), (int) (290 * rateh));
		window_2.setContentView(R.layout.dialog_2);
		dialog_2_top = (TextView) window_2.findViewById(R.id.dialog_2_top);
		dialog_2_true = (TextView) window_2.findViewById(R.id.dialog_2_true);
		dialog_2_false = (TextView) window_2.findViewById(R.id.dialog_2_false);
		// Text size is screenHeight / 40 / density, e.g. 1920 px at density 3 gives 16.
		dialog_2_top.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
		dialog_2_true.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
		dialog_2_false.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);

		if (((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			dialog_2.dismiss();
			return true;
		} else {
			dialog_2_top.setText("内容耗用流量过大,请打开WIFI浏览");
			dialog_2_true.setText("");
			dialog_2_false.setText("");
			dialog_2_true.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"android.settings.WIFI_SETTINGS");
					startActivity(intent);
					Handler mHandler = new Handler();
					// The dialog closes one second after the Wi-Fi settings screen is launched.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							dialog_2.dismiss();
						}
					}, 1000);

				}
			});
			dialog_2_false.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_2.dismiss();
				}
			});
		}

		return false;
	}

	/**
	 * Trims a price to the shortest exact form: 12.0 gives 12 (returned as 12.0), 12.5 stays 12.5,
	 * and 7.992 fails the one-decimal test ("8.0") and becomes 7.99; US symbols keep the decimal
	 * point a period for parsing.
	 */
	private double dec(double oil) {
		DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
		DecimalFormat df2 = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

		if ((int) oil == oil) {
			return (int) oil;
		} else if (Double.parseDouble(df.format(oil)) == oil) {
			return Double.parseDouble(df.format(oil));
		} else {
			return Double.parseDouble(df2.format(oil));
		}
	}

	/**
	 * Dims the whole window to 0.6 alpha while a popup is up; close restores 1.0.
	 */
	private void show() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	private void close() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Shows a two-button prompt with the given text over a dimmed window; confirming needs a
	 * logged-in user and then opens the pay dialog through message 17, otherwise a toast appears
	 * and LoginActivity is started.
	 */
	public void exit_press(String text) {
		// e.g. 1080 px wide gives a rate of 1.35 and a 733 x 283 px popup.
		Rate = ScreenMetrics.screenWidth / 800.0F;
		inflater = getLayoutInflater();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View exit_layout = inflater.inflate(R.layout.dialog_exit, null);
		show();
		// 创建PopupWindow对象
		exit_window = new PopupWindow(exit_layout, (int) (Rate * 543),
				(int) (Rate * 210));
		exit_window.setOutsideTouchable(false);
		// 设置此参数获得焦点，否则无法点击
		exit_window.setFocusable(true);

		// 更新popupWindow的状态
		exit_window.update();
		exit_window.setBackgroundDrawable(new BitmapDrawable());
		// Placed at one seventh of the width from the left and one third of the height from the
		// top, not centred by gravity.
		exit_window.showAtLocation(exit_layout, Gravity.NO_GRAVITY, (int) (ScreenMetrics.screenWidth / 7),
				(int) ScreenMetrics.screenHeight / 3);

		exit_top = (TextView) exit_layout.findViewById(R.id.exit_top);
		exit_true = (TextView) exit_layout.findViewById(R.id.exit_true);
		exit_false = (TextView) exit_layout.findViewById(R.id.exit_false);
		exit_top.setText(text);

		exit_top.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
		exit_true.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
		exit_false.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);

		exit_true.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User_Info.getUser() != null) {
					exit_window.dismiss();
					hdl.sendEmptyMessage(17);
				} else {
					Toast.makeText(Kecheng_playcontent.this, "请先登录后再购买!",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Kecheng_playcontent.this,
							LoginActivity.class));
				}

			}

		});

		exit_false.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit_window.dismiss();
			}
		});
		// Every way of closing the prompt, including the buy path, brings back full brightness.
		exit_window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				close();

			}
		});

	}

	/**
	 * Marks the screen as not resumed, starts the idle timer and, depending on player state and
	 * ware type, clicks the start button or releases all videos; full-screen type 2 always
	 * releases.
	 */
	@Override
	protected void onPause() {
		AppSession.isCourseScreenResumed = false;
		AppSession.startIdleTimer();
		JCVideoPlayerStandard.frameUpdateCount = 0;
		try {
			if (AppSession.playIndex != null
					&& AppSession.playIndex.getType()
							.equalsIgnoreCase("")
					&& (videoController1.state == 2
							|| videoController1.state == 3)) {
				if (videoController1.state == 2
						|| videoController1.state == 3) {
					videoController1.startButton.performClick();
				} else {
					try {
						JCVideoPlayerStandard.releaseAllVideos();
					} catch (IllegalStateException ie) {
					} catch (NullPointerException ne) {
					}
				}
			} else if (videoController1.state == 0) {
				try {
					JCVideoPlayerStandard.releaseAllVideos();
				} catch (IllegalStateException ie) {
				} catch (NullPointerException ne) {
				}
			} else  if (AppSession.playIndex != null
					&& AppSession.playIndex.getType()
							.equalsIgnoreCase("")) {
				videoController1.startButton.performClick();
				if (videoController1.state == 2
					|| videoController1.state == 3) {
					videoController1.startButton.performClick();
				}
			}
			// Checked after the branches above, so a full-screen player is released even if one of
			// them ran.
			if (videoController1.screenType == 2) {
				JCVideoPlayerStandard.releaseAllVideos();
			}
			
		} catch (IllegalStateException ie) {
			Log.e("", "JCVideoPlayer-ERROR");
		} catch (NullPointerException ne) {
			Log.e("退出ONPAUSE时NULL:", "JCVideoPlayer-ERROR");
		}

		super.onPause();
	}

	/**
	 * Releases the players, uploads the learning record when playIndex has a ware id and passes
	 * the type check, then clears the per-course session values.
	 */
	@Override
	protected void onDestroy() {
		try {
			JCVideoPlayerStandard.releaseAllVideos();
		} catch (IllegalStateException ie) {
		} catch (NullPointerException ne) {
		}
		if (AppSession.playIndex != null && AppSession.playIndex.getWareId() != 0
				&& AppSession.playIndex.getType()
						.equalsIgnoreCase("")) {
			StudyRecorder.uploadLearningRecord(AppSession.completeStatus, hdl);
		}
		AppSession.removeHistory("");
		is_activity = false;
		Log.e("last_seek-1", "4");
		JCVideoPlayerStandard.savedPosition = -1;
		StudyRecorder.lastWareId = 0;
		JCVideoPlayer.frameUpdateCount = 0;
		AppSession.completeStatus = "";
		AppSession.playPositionSeconds = 0;
		AppSession.currentPdfPage = 0;
		// In review mode playIndex survives so the caller can still read it.
		if (!AppSession.isReviewMode) {
			AppSession.playIndex = null;

		}
		super.onDestroy();
	}

	/**
	 * Consumes AppSession.started once, refreshing the popup count and the notes tab, and
	 * recomputes whether the notes tab is shown.
	 */
	@Override
	public void onResume() {
		if (AppSession.started) {
			if (pw != null) {
				try {
					pw.getCount();
				} catch (Exception e) {
				}
			}
			AppSession.started = false;
			// The notes fragment is refreshed only while its tab is visible.
			if(fragment5 !=null && rb5.getVisibility() == View.VISIBLE){
			fragment5.refresh();}
		}
		if (AppSession.currentTj.getCreditValue() != 0.0
				&& User_Info.getUser() != null
				&& AppSession.currentTj.getExam() != 0) {
			learn_note_visible(true);
		} else {
			learn_note_visible(false);
		}
		AppSession.isCourseScreenResumed = true;
		AppSession.reportLoginSuccess();

		if (!AppSession.historyList.contains("")) {
			AppSession.addHistory("");
		}
		// 用户登录信息改变		
		if (!is_login && User_Info.getUser() != null) {
			// A login since onCreate resets to the catalog tab, closes the comment writer and
			// rebuilds the learn popup, which also fetches questions if the exam report was
			// viewed.
			is_login = true;
			rg_bottom.check(R.id.rbtn2);
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
			}
			if(pinglun.getVisibility() == View.VISIBLE){
			pinglun.setVisibility(View.GONE);}

			if (pw != null) {
				if (pw.isShowing()) {
					pw.onDismiss();
					learn_pop = true;
					appera_learn();
					if (AppSession.examReportViewed) {
						pw.getQuest();
					}
				}
			}
		}
		is_activity = true;
		super.onResume();
		// The learn popup is reopened in portrait on every resume except on the comments tab.
		if (rg_bottom.getCheckedRadioButtonId() != R.id.rbtn4){
			if(is_portrait()){
			appera_learn();}
		}
	}

	/**
	 * Only true has an effect; hiding the button is done elsewhere.
	 */
	public void setButtonVisible(boolean flag) {
		if (flag)
			pinglun.setVisibility(View.VISIBLE);
	}

	/**
	 * Only true has an effect: it closes the learn popup if it is showing.
	 */
	public void setPopuwindosVisible(boolean flag) {
		if (flag)
			if (pw != null) {
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
	}

	/**
	 * Comment popups built after this call get the handler; earlier ones got null.
	 */
	public void setPinglunHandler(Handler hdl) {
		this.pinglunHandler = hdl;
	}

	/**
	 * Ensures the first learn popup is opened on the first focus change only, once the window can
	 * host popups.
	 */
	private boolean windowchange_flag = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (windowchange_flag) {
			popupWindowExchange();
			windowchange_flag = false;
		}
	}

	/**
	 * Opens a new learn popup unless one is already showing, without checking learn_pop,
	 * orientation or the pay dialog.
	 */
	public void popupWindowExchange() {
		if (pw != null) {
			if (pw.isShowing()) {
				return;
			}
		}
		pw = new CoursePopup(Kecheng_playcontent.this,
				AppSession.currentTj.getCourseId(), hdl);
		pw.showAtLocation(
				(View) findViewById(R.id.fragment_comment_frame_dv_layout),
				Gravity.BOTTOM, 0, 0);
		if (pw == null) {
			if (pw.isShowing()) {
				pw.dismiss();
				learn_pop = true;
			}
		}
	}
	/**
	 * Square or undefined orientations count as not portrait.
	 */
	public boolean is_portrait(){
		Configuration cf = getResources().getConfiguration();
		int ori = cf.orientation; 
		if (ori == cf.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (ori == cf.ORIENTATION_PORTRAIT) {
			return true;

		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		}
		// Turning to landscape, e.g. for full-screen video, closes the learn popup; appera_learn
		// reopens it only in portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				) {
			if(pw !=null && pw.isShowing()){
				pw.dismiss();
			}
		}
	}

	/**
	 * Toggles the notes tab button; GONE also frees its space in the bar.
	 */
	public void learn_note_visible(boolean is_show) {
		if (is_show) {
			rb5.setVisibility(View.VISIBLE);
		} else {
			rb5.setVisibility(View.GONE);
		}
	}
	/**
	 * Redraws the learn popup's buy state and note count, but only while it is showing.
	 */
	public void fresh(){
		if (pw != null){
			if (pw.isShowing()){
				pw.refreshBuyState();
			pw.showCachedNoteCount();
		pw.loadNoteCount();}
		}
		
	}
	/**
	 * Drops the cached fragments except fragment3 so they are rebuilt, returns to the catalog tab,
	 * clears playIndex and the note count, then reopens the popup and reloads notes.
	 */
	public void restart(){
		fragment1 = null;
		fragment2 = null;
		fragment4 = null;
		fragment5 = null;
		rg_bottom.check(R.id.rbtn2);
		changeFragment(1);
		AppSession.playIndex = null;
		AppSession.noteCount = 0;
		if (pw != null){
			if (pw.isShowing()){
				pw.dismiss();
				learn_pop = true;
				appera_learn();
				}
			}
		find_note();
	}
	/**
	 * Fetches the user's notes for this course and caches their count in AppSession and in
	 * preferences; it does nothing when logged out.
	 */
	public void find_note(){
		if (User_Info.getUser() != null) {
			String httpUrl_note = AppConfig.notebookUrl;
			String httpArg_note = "?username=" + User_Info.getUser()
					+ "&courseid=" + AppSession.currentTj.getCourseId();
			HttpRequestTask task_note = new HttpRequestTask(httpArg_note,
					new RequestCallback() {

						@Override
						public void onResult(String json) {

							// "[ ]", "[]", "null" and null all count as no notes and store 0
							// without sending message 5.
							if (json != null && !json.equals("[ ]") && !json.equals("[]")
 && !json.equalsIgnoreCase("null")) {
								Gson gson = new Gson();
								Note_class = gson
										.fromJson(
												json,
												new TypeToken<List<Note_class>>() {
												}.getType());
								AppSession.noteCount = Note_class.size();
								// Key form is "note" + courseId + "username" + user, e.g.
								// "note42usernameabc".
								note_count_edit.putInt("note"
										+ AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(),
										AppSession.noteCount);
								note_count_edit.commit();
								hdl.sendEmptyMessage(5);
							} else {
								AppSession.noteCount = 0;
								note_count_edit.putInt("note"
										+ AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(),
										AppSession.noteCount);
								note_count_edit.commit();

							}

						}

						@Override
						public void onError() {
						}
					});
			task_note.execute(httpUrl_note);

		}
	}
	
	/**
	 * Same report fields as big_data_5S plus the note text and result, sent under the given
	 * category and event.
	 */
	public void big_data_7S(String event_all,String event_in,String result,String note){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CourseID", AppSession.currentTj.getCourseId()+"");
		map.put("ChapterID", (AppSession.playIndex ==null?0:AppSession.playIndex.getChapterId())+"");
		// The player position is divided by 1000, e.g. 65432 reports 65.
		map.put("TimeLine", videoController1.getCurrentPositionWhenPlaying()/1000+"");	
		map.put("CateogryCourseClass",CourseTagHelper
				.buildCategoryLabel());
		map.put("WareID",""+ (AppSession.playIndex ==null?0:AppSession.playIndex.getWareId()));
		map.put("FileType", (AppSession.playIndex ==null?"":AppSession.playIndex.getType())+"");		
		map.put("GenreCourseClass",CourseTagHelper
				.buildGenreLabel());
		// A free course reports "Free"; a paid one reports Bought or NoBuy from the session flag.
		if(AppSession.currentTj.getPrice()!=0.0){
		map.put("CourseType", AppSession.isCoursePurchased?"Bought":"NoBuy");}
		else{
			map.put("CourseType", "Free");
		}
		map.put("NoteC", note);
		map.put("Result", result);
		Log.e("", note);
		BigDataReporter.reportAction(
				new String[] { event_all, event_in },map);
		
	}
	
	/**
	 * Reports an event under "Course", or under "Review" while AppSession is in review mode.
	 */
	public void big_data_5(String event_in){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CourseID", AppSession.currentTj.getCourseId()+"");
		map.put("ChapterID", (AppSession.playIndex ==null?0:AppSession.playIndex.getChapterId())+"");
		map.put("TimeLine", videoController1.getCurrentPositionWhenPlaying()/1000+"");	
		map.put("CateogryCourseClass",CourseTagHelper
				.buildCategoryLabel());
		map.put("WareID",""+ (AppSession.playIndex ==null?0:AppSession.playIndex.getWareId()));
		map.put("FileType", (AppSession.playIndex ==null?"":AppSession.playIndex.getType())+"");		
		map.put("GenreCourseClass",CourseTagHelper
				.buildGenreLabel());
		if(AppSession.currentTj.getPrice()!=0.0){
		map.put("CourseType", AppSession.isCoursePurchased?"Bought":"NoBuy");}
		else{
			map.put("CourseType", "Free");
		}
		if(!AppSession.isReviewMode){
		BigDataReporter.reportAction(
				new String[] { "Course", event_in },map);}
		else{
			BigDataReporter.reportAction(
					new String[] { "Review", event_in },map);
		}
		
	}
	/**
	 * Like big_data_5, but the caller chooses the category instead of the Course/Review choice.
	 */
	public void big_data_5S(String event_all, String event_in){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CourseID", AppSession.currentTj.getCourseId()+"");
		map.put("ChapterID", (AppSession.playIndex ==null?0:AppSession.playIndex.getChapterId())+"");
		map.put("TimeLine", videoController1.getCurrentPositionWhenPlaying()/1000+"");	
		map.put("CateogryCourseClass",CourseTagHelper
				.buildCategoryLabel());
		map.put("WareID",""+ (AppSession.playIndex ==null?0:AppSession.playIndex.getWareId()));
		map.put("FileType", (AppSession.playIndex ==null?"":AppSession.playIndex.getType())+"");		
		map.put("GenreCourseClass",CourseTagHelper
				.buildGenreLabel());
		if(AppSession.currentTj.getPrice()!=0.0){
		map.put("CourseType", AppSession.isCoursePurchased?"Bought":"NoBuy");}
		else{
			map.put("CourseType", "Free");
		}
		BigDataReporter.reportAction(
				new String[] { event_all, event_in },map);
	}

}
