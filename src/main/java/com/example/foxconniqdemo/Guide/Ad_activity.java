/*
 * Shows a startup ad image with a five-step countdown, then moves on to either the first-run guide
 * or the main screen. onCreate starts a background fetch of the intro page list, loads the ad
 * image, wires the ad and skip taps, and starts a counting thread. That thread posts messages to a
 * main-thread handler, which rewrites the skip label. Whichever of countdown end, skip tap or ad
 * tap comes first wins claim_skip and calls skip_view, which starts the next activity and finishes
 * this one. The guide opens only on first launch, and only if the intro list arrived before that
 * moment.
 */
package com.example.foxconniqdemo.Guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.AppConfig;
import com.bean.Intro_bean;
import com.example.foxconniqdemo.Aty_action;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/**
 * 启动第一页，页面显示时间不能手动设置
 * 
 */
public class Ad_activity extends BaseActivity {
	private SimpleDraweeView sdv;
	private TextView tx_skip;
	private int skip = 5;
	/**
	 * Volatile so the countdown thread sees a skip set by a tap on the main thread; it also keeps
	 * a late intro response from being stored.
	 */
	private volatile boolean is_skip = false;
	SharedPreferences sharedPreferences;

	/**
	 * Test-and-set under the instance lock: of the countdown end and the two taps, only the first
	 * caller gets true, so skip_view runs once.
	 */
	private synchronized boolean claim_skip() {
		if (is_skip) {
			return false;
		}
		is_skip = true;
		return true;
	}

	private void get_intro() {

		String url = AppConfig.introPageListUrl;
		new HttpRequestTask("", new HttpRequestTask.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				// A response arriving after skipping is dropped, so it cannot change the guide
				// decision skip_view has already made.
				if(!is_skip){
					AppSession.introList = new Gson().fromJson(result, new TypeToken<List<Intro_bean>>() {}.getType());
				}
			}

			@Override
			public void onStart() {
			}
		}).execute(new String[] { url });

	}

	private void skip_view() {
		sharedPreferences = Ad_activity.this.getSharedPreferences("flag", Ad_activity.this.MODE_PRIVATE);
		boolean flag = sharedPreferences.getBoolean("first", true);
		Intent intent = new Intent();

		// The first flag is cleared only when the guide opens, so a first launch whose intro list
		// had not loaded still counts as first next time.
		if (flag && AppSession.introList != null) {
		
			intent.setClass(Ad_activity.this, NavigationActivity.class);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("first", false);
			editor.apply();
		} else {			
			intent.setClass(Ad_activity.this, Aty_action.class);
		}
		Ad_activity.this.startActivity(intent);
		Ad_activity.this.finish();

	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截所有按键，广告页不响应返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 切换页面动画
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		this.setContentView(R.layout.ad_page);
		sdv = (SimpleDraweeView) findViewById(R.id.sdv);
		tx_skip = (TextView) findViewById(R.id.sdv_skip);
		get_intro();

		if (AppSession.adSkip.getPhoto().equalsIgnoreCase("image2.jpg")) {
			sdv.setImageURI(Uri.parse(AppConfig.startAdPhotoUrl + "image1.jpg"));
		} else {
			sdv.setImageURI(Uri.parse(AppConfig.startAdPhotoUrl + AppSession.adSkip.getPhoto()));
		}

		sdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (claim_skip()) {
					skip_view();
				}
				// The web link opens on every ad tap, after the claim, whether or not this tap was
				// the one that left the page.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(AppSession.adSkip.getWebLink());
				intent.setData(content_url);
				Ad_activity.this.startActivity(intent);

			}
		});
		tx_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (claim_skip()) {
					skip_view();
				}
			}
		});
		// Height / 50, truncated, divided by density: 1080 px at density 3 gives 21 / 3 = 7.
		tx_skip.setTextSize((int) (ScreenMetrics.screenHeight / 50f) / ScreenMetrics.density);
		new Thread(new CountdownRunnable()).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created on the main thread during construction, so it is bound to the main looper and
	 * setText runs on the UI thread.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tx_skip.setText((skip) + "S后跳过");
				break;
			}
		}
	};

	class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			skip = 5;
			while (true) {
				if (is_skip) {
					break;
				}
				// The message carries no count; the handler reads skip when it runs, which may be
				// after the decrement below.
				countdownHandler.sendEmptyMessage(0);
				skip--;
				// Starting from 5, the loop sends five updates with four one-second sleeps between
				// them, and claims the skip when skip reaches 0, about four seconds in.
				if (skip >= 1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					if (claim_skip()) {
						skip_view();
					}
					break;

				}
			}
		}
	}

}
