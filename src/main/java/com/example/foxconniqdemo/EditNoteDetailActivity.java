/*
 * Edits a note received as the NoteBean "data" extra, showing its ware name and text with the
 * cursor at the end. tv_time acts as the save button. If the text changed, every note field plus
 * the edited text is turned into JSON, URL-encoded, and sent as "update" to ApiUrls.updateNote. On
 * success the updated bean is returned with RESULT_OK, AppSession.noteReloadFlag is set to 1, and
 * the screen finishes. isDestroy stops the async callbacks from acting once the activity is
 * destroyed.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.NoteBean;
import com.google.gson.Gson;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.HttpUtls;
import com.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EditNoteDetailActivity extends BaseActivity implements View.OnClickListener {
	EditText contentView;
	TextView tv_time;
	TextView title;
	NoteBean data;
	/**
	 * Set in onDestroy and checked in both HTTP callbacks, so a late reply neither toasts nor
	 * finishes a destroyed activity.
	 */
	boolean isDestroy=false;
	

	private void initData() {
		// The extra must be present, because the next lines dereference it at once.
		data = (NoteBean) getIntent().getSerializableExtra("data");
		title.setText(data.getWarename());
		contentView.setText(data.getText());
		contentView.setSelection(contentView.getText().length());
	}

	private void initView() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// The title bar is 6.7% of screen height, so 1080 gives 72 px.
		ll_title.getLayoutParams().height = (int) (0.067 * ScreenMetrics.screenHeight);

		((TextView) findViewById(R.id.tv_title1)).setTextSize(ScreenMetrics
				.scaledUnit35());
		findViewById(R.id.im_return).setOnClickListener(this);
		findViewById(R.id.v_divider).getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 80f);

		title = (TextView) findViewById(R.id.tv_title);
		title.setTextSize(ScreenMetrics.scaledUnit40());
		title.setPadding((int) ScreenMetrics.screenWidth / 25, (int) (ScreenMetrics.screenHeight / 100f),
				 0, (int) (ScreenMetrics.screenHeight / 100f));

		tv_time = (TextView) findViewById(R.id.tv_time);

		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tv_time
				.getLayoutParams();
		lParams.setMargins(0, 0, (int) ScreenMetrics.screenWidth / 22, 0);

		tv_time.setOnClickListener(this);
		tv_time.setTextSize(ScreenMetrics.scaledUnit45());

		contentView = (EditText) findViewById(R.id.tv_content);
		contentView.setPadding((int) ScreenMetrics.screenWidth / 25, (int) (ScreenMetrics.screenHeight / 100f),
				(int) ScreenMetrics.screenWidth / 25, (int) (ScreenMetrics.screenHeight / 100f));
		contentView.setTextSize(ScreenMetrics.scaledUnit45());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_note_detail);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_return:
			finish();
			// getCurrentFocus() can return null here, and the catch absorbs the resulting
			// exception after finish() has already been called.
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.tv_time:
			// The edited text is compared with the bean's text, which is updated after each
			// successful save.
			if(contentView.getText().toString().equals(data.getText())){
				ToastUtils.showToast(EditNoteDetailActivity.this, "笔记内容没有变化");
				return;
			}
			try {
				sendNoteToServer();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ToastUtils.showToast(EditNoteDetailActivity.this, "保存笔记失败");
			}
			break;
		default:
			break;
		}
	}

	private String getPar() {
		Map<String,Object> map=new HashMap<String,Object>();
			// The id sent is the nested oid string, not the id object itself.
			map.put("_id",data.get_id().get$oid());
			map.put("username",data.getUsername());
			map.put("courseid",data.getCourseid());
			map.put("coursename",data.getCoursename());
			map.put("wareid",data.getWareid());
			map.put("warename",data.getWarename());
			map.put("chapterid",data.getChapterid());
			map.put("playtime",data.getPlaytime());
			map.put("remarktime",data.getRemarktime());
			map.put("text",contentView.getText().toString());
			// Side effect: the edited text is also stored in AppSession.editedNoteText.
			AppSession.editedNoteText=contentView.getText().toString();

	    Gson gson=new Gson();
		return gson.toJson(map);
	}

	private void sendNoteToServer() throws UnsupportedEncodingException {
		HashMap<String,String> params=new HashMap<String,String>();
		// UnsupportedEncodingException from encoding propagates to onClick, which shows the
		// failure toast.
		params.put("update",URLEncoder.encode(getPar(), "utf-8"));
		HttpUtls.getResult(this, ApiUrls.updateNote, params, new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String content) {
				if(!isDestroy){
					ToastUtils.showToast(EditNoteDetailActivity.this, "保存笔记成功");
					Intent intent = new Intent(EditNoteDetailActivity.this,NotedDetailActivity.class);
					// Updating the bean means the returned data carries the saved text.
					data.setText(contentView.getText().toString());
					intent.putExtra("data", data);
					setResult(RESULT_OK, intent);
					AppSession.noteReloadFlag=1;
					finish();
					if(getCurrentFocus()!=null) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			
			@Override
			public void onFailure() {
				if(!isDestroy)
					ToastUtils.showToast(EditNoteDetailActivity.this, "保存笔记失败");		
			}
		});
	}

	@Override
	protected void onResume() {
		 AppSession.reportLoginSuccess();
		 super.onResume();
	}

	@Override
	protected void onPause() {
		 AppSession.startIdleTimer();
		 super.onPause();
	}

	@Override
	protected void onDestroy() {
		isDestroy=true;
		// A history entry is added on every destroy, whether or not a save happened.
		AppSession.addHistory("視頻播放");
		super.onDestroy();

	}
}
