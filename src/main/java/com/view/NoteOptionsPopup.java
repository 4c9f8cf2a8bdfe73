/*
 * Shows a three-button popup on the playback screen to view notes, start writing one, or close.
 * Viewing requests the user's notes for the current course. When enough data comes back, it parses
 * them into a list and opens NotedDetailActivity with that list, then closes. Writing closes the
 * popup and sends 2 to the caller's Handler, and every close sends 20 through onDismiss.
 */
package com.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.api.AppConfig;
import com.bean.User_Info;
import com.domain.NoteBean;
import com.example.foxconniqdemo.NotedDetailActivity;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.io.Serializable;
import java.util.List;

/**
 * 类名：	NoteOptionsPopup
 * 继承：	PopupWindow
 * 实现：	OnClickListener, OnDismissListener
 * 功能描述：	笔记选项操作弹窗
 */
public class NoteOptionsPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * 超级容器
	 */
	private View contentView;
	/**
	 * 查看按钮
	 */
	private Button detailButton;
	/**
	 * 添加/修改按钮
	 */
	private Button actionButton;
	/**
	 * 取消按钮
	 */
	private Button closeButton;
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
	 * 检查弹窗显示状态
	 */
	public static boolean isShown = false;

	/**
	 * 全局的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 291 shows a note-query failure toast, 292 shows a note-add failure toast, and other
			// codes are ignored.
			switch (msg.what) {
			case 291:
				
				Toast.makeText(player, "网络连接失败,查询笔记失败", Toast.LENGTH_SHORT).show();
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
	 * Note Options Popup 构造函数
	 * @param player	播放器
	 * @param courseId	课程id
	 * @param handler	回调Handler
	 */
	public NoteOptionsPopup(Kecheng_playcontent player, int courseId, Handler handler) {
		super(player);
		this.player = player;
		this.callbackHandler = handler;
		this.courseId = courseId;
		contentView = LayoutInflater.from(player).inflate(R.layout.kecheng_playcontent_note_popuwindows_data, null);
		
		detailButton = (Button) contentView
				.findViewById(R.id.kecheng_play_note_tv1);
		actionButton = (Button) contentView
				.findViewById(R.id.kecheng_play_note_tv2);
		closeButton = (Button) contentView
				.findViewById(R.id.kecheng_play_note_tv3);
		detailButton.setTextSize(ScreenMetrics.fontUnit35());
		actionButton.setTextSize(ScreenMetrics.fontUnit35());
		closeButton.setTextSize(ScreenMetrics.fontUnit35());
				
		setupWindow();
		bindListeners();
	}
	
	private void setupWindow() {
		// 设置窗体大小
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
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
	 * 方法名：	fetchNotes
	 * 功能描述：	获取所有笔记
	 */
	private void fetchNotes() {
		// The query carries the user name and the course id of AppSession.currentTj; user u and
		// course 12 give ?username=u&courseid=12.
		String url = AppConfig.notebookUrl;
		String param = "?" + "username=" + User_Info.getUser() + "&courseid="
				+ AppSession.currentTj.getCourseId();

		// HttpRequestTask receives the query here and the base address through execute, and its
		// callback decides what happens next.
		new HttpRequestTask(param, new HttpRequestTask.RequestCallback() {
			@Override
			public void onFailure() {
				// On failure a toast is queued and the popup closes.
				handler.sendEmptyMessage(291);
				dismiss();
			}

			@Override
			public void onSuccess(String data) {
				// A body of four characters or fewer is ignored and the popup stays open. For
				// example, an empty JSON array "[]" has length 2, so nothing opens.
				if (data != null && data.length() > 4) {
					List<NoteBean> resultNotes = new Gson().fromJson(
							data, new TypeToken<List<NoteBean>>(){}.getType());
					
					// 跳转到笔记列表Activity
					Intent intent = new Intent(player, NotedDetailActivity.class);
					// The parsed list travels as a Serializable extra under the key data, so its
					// elements must be serializable for the Intent to carry them.
					intent.putExtra("data", (Serializable) resultNotes);
					player.startActivity(intent);
					dismiss();
				}
			}
		}).execute(url);
	}

	/**
	 * 方法名：	bindListeners
	 * 功能描述：	绑定控件监听事件
	 */
	public void bindListeners() {
		detailButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * 方法名：	onClick
	 * 功能描述：	点击事件监听
	 * @param v 被点击的控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 显示笔记详情
		case R.id.kecheng_play_note_tv1:
			   // Logs the detail event. fetchNotes closes the popup only after the request
			   // returns, and only on failure or on a usable body.
			   player.big_data_5("NoteDetail");

			fetchNotes();
			
			break;
		// 开始写笔记
		case R.id.kecheng_play_note_tv2:
			dismiss();
			// The caller's Handler gets 2 to begin a note, and the dismiss above also leads to 20
			// through onDismiss.
			callbackHandler.sendEmptyMessage(2);
			break;
		// 取消并退出
		case R.id.kecheng_play_note_tv3:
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
		// Sent on every close, whichever button or path caused it.
		callbackHandler.sendEmptyMessage(20);
		super.dismiss();
	}
}
