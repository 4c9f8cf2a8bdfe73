/*
 * Shows a popup for typing a note on the playback screen and sends the note to the notebook
 * server. The constructor inflates and sizes the layout, reports the start to the player, then
 * configures the window and wires the cancel and add buttons. Pressing add builds a JSON object
 * from AppSession and the text, posts it on a new thread and closes the popup at once. The thread
 * answers through handler with 291 for success or 292 for failure. Success raises
 * AppSession.noteCount, stores it in the "is_learn" preferences and sends 5 to the caller's
 * Handler, and every close reports the outcome and the text length to the player and sends 3.
 */
package com.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：		NoteAddPopup
 * 继承：		PopupWindow
 * 实现：		OnClickListener, OnDismissListener
 * 功能描述：	添加笔记弹窗
 */
public class NoteAddPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Opened in the constructor as the "is_learn" preferences in private mode (0), and the one
	 * editor is reused for every saved note.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * 超级容器
	 */
	private View contentView;
	/**
	 * 取消按钮
	 */
	private TextView cancelButton;
	/**
	 * 添加按钮
	 */
	private TextView addButton;
	/**
	 * 笔记输入区
	 */
	private EditText noteInput;
	private RelativeLayout inputLayout;
	/**
	 * 播放界面
	 */
	private Kecheng_playcontent player;
	/**
	 * 回调Handler
	 */
	private Handler callbackHandler;
	/**
	 * 构造时传入的位置
	 * 默认为-1
	 */
	private int courseId = -1;
	/**
	 * 笔记保存状态,默认为false
	 */
	private boolean noteSaved = false; 

	/**
	 * 方法名：		Handler
	 * 功能描述：		更新界面（统计笔记数量）
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The network thread only sends message codes, and this handler, bound to the
			// constructing thread's Looper, does the toast and preference work. 291 means saved,
			// 292 means failed, and other codes are ignored.
			switch (msg.what) {
			case 291:
				// onDismiss reads noteSaved to choose between Success and Fail.
				noteSaved = true;
				Toast.makeText(player, "笔记添加成功", Toast.LENGTH_SHORT).show();
				
				// 更新当前笔记总数
				AppSession.noteCount++;
				// For course 12 and user "u" the key is "note12usernameu". The stored value is the
				// already incremented AppSession.noteCount.
				prefsEditor.putInt("note" + AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(), AppSession.noteCount);
				// commit writes the preference synchronously on this thread.
				prefsEditor.commit();
				
				// Tells the caller that a note was saved; what 5 means is up to the caller's
				// Handler.
				callbackHandler.sendEmptyMessage(5);
				break;
			case 292:
				Toast.makeText(player, "笔记添加失败,请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Note Add Popup 构造函数
	 * @param player	播放器
	 * @param courseId	课程id
	 * @param handler	回调Handler
	 */
	public NoteAddPopup(Kecheng_playcontent player, int courseId, Handler handler) {
		// The playback activity serves as the popup's Context.
		super(player);
		this.player = player;
		noteSaved = false;
		this.callbackHandler = handler;
		this.courseId = courseId;
		prefs = player.getSharedPreferences("is_learn", 0);
		prefsEditor = prefs.edit();

		contentView = LayoutInflater.from(player).inflate(
				R.layout.kecheng_playcontent_note_popuwindows, null);
		
		// Reports the note-start event to the player before the window is set up.
		this.player.big_data_5S("Note", "NoteStart");

		cancelButton = (TextView) contentView
				.findViewById(R.id.kecheng_play_note_cancel);
		addButton = (TextView) contentView
				.findViewById(R.id.kecheng_play_note_add);
		noteInput = (EditText) contentView
				.findViewById(R.id.kecheng_play_note_ed1);
		inputLayout = (RelativeLayout) contentView
				.findViewById(R.id.kecheng_play_note_r1);

		cancelButton.setTextSize(ScreenMetrics.fontUnit35());
		addButton.setTextSize(ScreenMetrics.fontUnit35());
		// The buttons and the input row are each a thirtieth of the screen height tall, which is 40
		// pixels at height 1200.
		addButton.getLayoutParams().height = (int) ScreenMetrics.screenHeight / 30;
		cancelButton.getLayoutParams().height = (int) ScreenMetrics.screenHeight / 30;
		inputLayout.getLayoutParams().height = (int) ScreenMetrics.screenHeight / 30;

		noteInput.setTextSize(ScreenMetrics.scaledUnit50());
		// Both the text height and the layout height are set. A screen 1200 pixels tall gives 480
		// pixels.
		noteInput.setHeight((int) (ScreenMetrics.screenHeight / 2.5));
		noteInput.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 2.5);

		// setupWindow needs the contentView inflated above, and bindListeners needs the buttons
		// found above.
		setupWindow();
		bindListeners();
	}

	/**
	 * 方法名：	submitNote
	 * 功能描述：	保存笔记
	 * @param text	笔记内容
	 */
	private void submitNote(String text) {
		try {
			// json 包含username courseid coursename wareid warename chapterid playtime remarktime text
			JSONObject params = new JSONObject();
			params.put("username", User_Info.getUser());
			params.put("courseid", AppSession.currentTj.getCourseId());
			params.put("coursename", AppSession.currentTj.getName());
			// When AppSession.playIndex is null, wareid, warename and chapterid are all sent as
			// the number 0; otherwise all three come from playIndex.
			params.put("wareid",
					(AppSession.playIndex == null) ? 0 : AppSession.playIndex
							.getWareId());
			params.put("warename",
					(AppSession.playIndex == null) ? 0 : AppSession.playIndex
							.getName());
			params.put("chapterid",
					(AppSession.playIndex == null) ? 0 : AppSession.playIndex
							.getChapterId());
			// playtime is AppSession.playPositionSeconds, and remarktime is the current time
			// string from StudyRecorder.
			params.put("playtime", AppSession.playPositionSeconds);
			params.put("remarktime", StudyRecorder.currentTimeString());
			params.put("text", text);
			// The whole object is sent as one string.
			postNoteToServer(params.toString());
		} catch (JSONException e) {
			// On a JSONException the error is only logged, so no request is sent and no toast
			// appears.
			Log.e("对不起","报错了");
		}
	}

	/**
	 * 方法名：	postNoteToServer
	 * 功能描述：	向服务器提交笔记
	 * @param data	笔记相关数据
	 */
	private void postNoteToServer(final String data) {
		// A new thread per note keeps the blocking HTTP call off the calling thread. Each call
		// makes its own DefaultHttpClient, which the finally block shuts down.
		new Thread() {
			@Override
			public void run() {
				HttpClient http_client = new DefaultHttpClient();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The JSON travels as a single form field named data, URL-encoded as UTF-8.
					params.add(new BasicNameValuePair("data", data));
					HttpPost post = new HttpPost(AppConfig.notebookUrl);
					post.addHeader("DeviceType", "android");
					post.addHeader("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext()));
					// DeviceHardware joins the model, an empty field, ANDROID, the app version and
					// the brand with commas. For example, model X, version V and brand B give
					// X,,ANDROID,V,B.
					post.addHeader("DeviceHardware", Build.MODEL + ",," + "ANDROID" + "," +
											AppSession.appVersionName + "," + Build.BRAND);
					post.addHeader("DeviceVersionStr", "3");
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse response = http_client.execute(post);
					// Only a 200 response is read. Its body must equal Success exactly to send
					// 291, and any other 200 body sends 292. A non-200 status sends no message, so
					// no toast appears.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);
						Log.e("okS",result);
						
						if (result != null && result.equals("Success")) {
							handler.sendEmptyMessage(291);
						} else {
							handler.sendEmptyMessage(292);
						}
					}
				} catch (Exception e) {
					// Any exception, a network failure among them, reports 292.
					handler.sendEmptyMessage(292);
				} finally {
					http_client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * 方法名：	setupWindow
	 * 功能描述：	设置window相关
	 */
	private void setupWindow() {
		// 设置窗体大小
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// The window is full width, takes its height from the content, and resizes above the soft
		// keyboard so that the input stays visible.
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置窗体属性
		setFocusable(true);
		// 设置窗体背景
		BitmapDrawable drawable = new BitmapDrawable();
		setBackgroundDrawable(drawable);
		// 设置窗体获取输入焦点的行为
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置窗体进出动画
		setAnimationStyle(R.style.comment_pop_up_anim);
		// 设置窗体外不可触摸
		setOutsideTouchable(false);

		// 设置内容
		setContentView(contentView);

		// 设置窗体隐藏监听
		setOnDismissListener(this);
	}

	/**
	 * 方法名：	bindListeners
	 * 功能描述：	绑定控件监听事件
	 */
	public void bindListeners() {
		cancelButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	/**
	 * 方法名：	hideKeyboard
	 * 功能描述：	隐藏键盘
	 */
	public void hideKeyboard() {
		// Any exception while hiding the keyboard is swallowed.
		try {
			InputMethodManager imm = (InputMethodManager) noteInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(noteInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 方法名：	onClick
	 * 功能描述：	点击事件监听
	 * @param v 被点击的控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kecheng_play_note_cancel:
			// 取消并退出
			dismiss();
			break;
		case R.id.kecheng_play_note_add:
			// The text is sent as typed, even when empty. dismiss runs right after the background
			// post starts, not after it finishes.
			submitNote(noteInput.getText().toString());
			// 提交笔记并退出
			dismiss();
			break;
		}
	}
	/**
	 * 方法名：	onDismiss
	 * 功能描述：	当前窗体隐藏发的事件监听
	 */
	@Override
	public void onDismiss() {
		// The event carries Success or Fail from noteSaved and the trimmed text length as a
		// string, so "  hi " gives "2".
		if(noteSaved)
			   player.big_data_7S("Note", "NoteEnd", "Success", "" + noteInput.getText().toString().trim().length());
		else
			   player.big_data_7S("Note", "NoteEnd", "Fail", "" + noteInput.getText().toString().trim().length());
		// Sent on every close, whether it came from cancel, add or any other dismissal.
		callbackHandler.sendEmptyMessage(3);

		hideKeyboard();
		super.dismiss();
	}
}
