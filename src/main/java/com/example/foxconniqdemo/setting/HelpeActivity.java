/*
 * Lets the user submit a question as text, a picture, or both. initUI binds the views, prepares a
 * camera intent that writes to tempFile and builds the photo popup. The popup's buttons go through
 * onClick to the camera or the gallery, and onActivityResult turns each result into filePath plus
 * a cropped preview. On submit, the picture at filePath is uploaded first, and uploadPic's success
 * callback then passes any text to uploadText. Without a picture the text goes straight to
 * uploadText, which posts it with PostTask, reports the outcome through hdl and finishes the
 * activity.
 */
package com.example.foxconniqdemo.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.UserInfoUtil;
import com.example.foxconniqdemo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HelpeActivity extends BaseActivity implements View.OnClickListener {
	String str;
	private EditText editText;
	private TextView SubmitBtn11, tilleName;
	private ImageView imageView_reture;
	private PopupWindow popupWindow;
	private Button btn_pick_photo;
	private Button btn_take_photo;
	private Button btn_cancel;
	private View view;
	/**
	 * Created once in initUI, so every camera capture in one activity instance writes to the same
	 * file.
	 */
	private File tempFile;
	private ImageView img_uppic;
	/**
	 * Holds the cropped preview under "head"; the upload reads the file at filePath, not this
	 * bitmap.
	 */
	private Map<String, Bitmap> bitmap_map = new HashMap<String, Bitmap>();
	private LinearLayout ll_feedback_send;
	private boolean isSelect = false;
	private ProgressDialog dialog;
	/**
	 * Request codes 4 (camera), 5 (gallery) and 6 (crop) are the values onActivityResult switches
	 * on.
	 */
	private static final int PHOTO_REQUEST_CUT = 6;// 结果
	/**
	 * Path of the picture to upload; any non-empty value sends the submit button down the picture
	 * branch.
	 */
	protected String filePath;
	private Intent intent2;
	// 拍照
	private static final int PHOTO_REQUEST_TAKEPHOTO = 4;
	// 相册
	private static final int PHOTO_REQUEST_GALLERY = 5;

	@SuppressWarnings("deprecation")
	private void findSDFile(Uri uri) {
		System.out.println(uri);
		try {
			Cursor cursor = managedQuery(uri, new String[] { MediaColumns.DATA,
					MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaColumns.DATA);
				// Only the first row is read, since a picked URI names a single image.
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
				System.out.println(uri);
			} else if (uri != null
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				filePath = uri.getPath();
			}

		} catch (Exception e) {
			Log.i("FeedbackSendActivity", e.getMessage());
		}
	}

	/**
	 * The quoted 'IMG' is literal, so names are IMG_, the date, an underscore, the time to the
	 * second, then ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/***
	 * UI
	 */
	private void initUI() {
		((TextView)findViewById(R.id.tv_desc)).setTextSize(ScreenMetrics.scaledUnit45());
		((TextView)findViewById(R.id.tv_zi)).setTextSize(ScreenMetrics.scaledUnit50());
		tilleName = (TextView) findViewById(R.id.tilleName);
		tilleName.setTextSize((int)(ScreenMetrics.screenHeight/35.0f/ScreenMetrics.density));
		imageView_reture = (ImageView) findViewById(R.id.fankui_return);
		img_uppic = (ImageView) findViewById(R.id.img_uppic);
		SubmitBtn11 = (TextView) findViewById(R.id.SubmitBtn11);
		LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) SubmitBtn11.getLayoutParams();
		// Each side margin is a tenth of the screen width, for example 108 pixels on a
		// 1080-pixel-wide screen.
		pa.setMargins((int)ScreenMetrics.screenWidth/10, 0, (int)(ScreenMetrics.screenWidth/10.0f), 0);
		SubmitBtn11.setTextSize(ScreenMetrics.scaledUnit35());
		editText = (EditText) findViewById(R.id.publisheditText1);
		editText.setTextSize(ScreenMetrics.scaledUnit45());
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background changes here; the button stays clickable, and its click
				// listener handles the empty case.
				if (TextUtils.isEmpty(s)) {
					SubmitBtn11.setBackgroundResource(R.drawable.btn_disabled);
				} else {
					SubmitBtn11
							.setBackgroundResource(R.drawable.land_bg_gradient);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		ll_feedback_send = (LinearLayout) findViewById(R.id.ll_feedback_send);
		tempFile = new File(Environment.getExternalStorageDirectory(),
				getPhotoFileName());
		// Built once and reused by onClick; EXTRA_OUTPUT makes the camera save the full picture
		// into tempFile instead of returning it in the result Intent.
		intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent2.putExtra("camerasensortype", 2); // 调用前置摄像头
		intent2.putExtra("autofocus", true); // 自动对焦
		intent2.putExtra("fullScreen", false); // 全屏
		intent2.putExtra("showActionIcons", false);
		intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// The popup must exist before img_uppic's listener can show it.
		initPopuwindow();
		// 提交
		SubmitBtn11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A picture takes priority; uploadPic's success callback then sends the text
					// as well, if there is any.
					if (!TextUtils.isEmpty(filePath)) {// 发图片
						uploadPic();
					} else {// 发文字
						if (!TextUtils.isEmpty(editText.getText().toString())) {
							uploadText();
						} else {// 文字和图片都为空的情况
							Toast.makeText(getApplicationContext(),
									"问题内容不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.i("FeedbackSendActivity", e.getMessage());
					filePath = null;
					Toast.makeText(getApplicationContext(), "图片不存在，请重新选择", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs after every branch, including the toast-only case where both inputs are
					// empty.
					isSelect = false;
				}
			}
		});
		img_uppic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoPopup();
			}
		});
		imageView_reture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager =
				(InputMethodManager)HelpeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the input method is active and a focused view
				// has a window token, so hideSoftInputFromWindow never gets a null token.
				if (inputManager.isActive()) {
				if (HelpeActivity.this.getCurrentFocus() != null&&HelpeActivity.this.getCurrentFocus().getWindowToken()!= null) {
				
				inputManager.hideSoftInputFromWindow
				(HelpeActivity.this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
				
				}
				}
				finish();
			}
		});

	}
	/**
	 * Receives uploadText's outcome: 297 when PostTask returned a result, 296 when it returned
	 * null; other codes are ignored.
	 */
	private Handler hdl = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==297){
				Toast.makeText(HelpeActivity.this, "问题提交成功!", Toast.LENGTH_SHORT).show();
				
			}
			if(msg.what==296){
				Toast.makeText(HelpeActivity.this, "网络连接失败,问题发送失败", Toast.LENGTH_SHORT).show();
			}
		};
};
	/**
	 * 回调方法
	 * 
	 * @param data
	 */
	private void setPicToView(Intent data) {

		// The crop activity returns the bitmap under "data" because startPhotoZoom asks for
		// return-data; with no extras the preview is left unchanged.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			bitmap_map.put("head", photo);
			img_uppic.setImageBitmap(photo);
			img_uppic.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * 启动图片裁剪
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Uses the generic crop action: aspect 10:10 gives a square, the output is size by size
		// pixels (150 × 150 from both callers), and the result returns with PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 图片上传
	 * 
	 * @throws FileNotFoundException
	 */
	private void uploadPic() throws FileNotFoundException {
		// The picture goes as the multipart field "file", and the user name is appended to the URL
		// after "User=".
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("file", new File(filePath));
		// The dialog field is replaced on each upload and dismissed in both callbacks.
		dialog = new ProgressDialog(this);
		dialog.show();
		System.out.println("-------------------------->" + filePath);
		client.post(ApiUrls.userMessagePicUrl + "User=" + UserInfoUtil.getUserName(this), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// Success is judged by the body text, not the status code: only an
							// exact "upLoadSuccess" counts.
							String content = new String(responseBody, "utf-8");
							dialog.dismiss();
							System.out.println("------------->" + content);
							if ("upLoadSuccess".equals(content)) {
								Toast.makeText(HelpeActivity.this, "谢谢您的问题!",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(HelpeActivity.this, "问题发送失败",
										Toast.LENGTH_SHORT).show();
							}
							// Text is sent whatever the picture result was; uploadText finishes
							// the activity itself, so finish is called here only when there is no
							// text.
							if (!TextUtils.isEmpty(editText.getText().toString())) {
								uploadText();
							} else {
								finish();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dialog.dismiss();
						Toast.makeText(HelpeActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 显示PopupWindow
	 */
	protected void initPopuwindow() {
		view = getLayoutInflater().inflate(R.layout.popup_photo01, null);
		// The popup fills its parent; each button's text size is screenHeight / 40 / density, for
		// example 1920 / 40 / 3 = 16, and the clicks go to this activity's onClick.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_take_photo.setTextSize(ScreenMetrics.screenHeight/40.0f/ScreenMetrics.density);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_pick_photo.setTextSize(ScreenMetrics.screenHeight/40.0f/ScreenMetrics.density);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setTextSize(ScreenMetrics.screenHeight/40.0f/ScreenMetrics.density);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and crop results need the returned Intent, so they are handled only when data is
		// present.
		if (data != null) {
			String file_url = SettionUpdate.updata;
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// findSDFile sets filePath to the picked image before cropping starts.
					findSDFile(uri);
					startPhotoZoom(data.getData(), 150);
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					setPicToView(data);
					// The popup is dismissed only once a crop result carrying data arrives.
					popupWindow.dismiss();
				}
				break;
			}
		}
		// The camera case sits outside the data check: with EXTRA_OUTPUT the picture is already in
		// tempFile, and the returned Intent may be null.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// A cancelled capture leaves filePath unchanged.
			if (resultCode != RESULT_OK) {
				break;
			}
			Uri uri = Uri.fromFile(tempFile);
			filePath = tempFile.getAbsolutePath();
			startPhotoZoom(uri, 150);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			startActivityForResult(intent2, PHOTO_REQUEST_TAKEPHOTO);
			break;
		case R.id.btn_pick_photo:
			// Picks from external images; the result comes back as PHOTO_REQUEST_GALLERY.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		initUI();
	}
	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		super.onResume();	
}
protected void showPhotoPopup() {
	// ll_feedback_send serves only as the parent view that anchors the centred popup.
	popupWindow.showAtLocation(ll_feedback_send, Gravity.CENTER, 0, 0);
}

/**
 * 文字上传
 */
protected void uploadText() {
	// The text is read again here because this method also runs from uploadPic's callback, after
	// the picture upload.
	str = editText.getText().toString();

	InputMethodManager inputManager =
	(InputMethodManager)HelpeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	if (inputManager.isActive()) {
	if (HelpeActivity.this.getCurrentFocus() != null&&HelpeActivity.this.getCurrentFocus().getWindowToken()!=null) {
	
	inputManager.hideSoftInputFromWindow
	(HelpeActivity.this.getCurrentFocus().getWindowToken(),
	InputMethodManager.HIDE_NOT_ALWAYS);
	}
	}

	// Guards callers other than the submit button, which already checks for empty text.
	if (str == null || str.length() < 1) {
		
		Toast.makeText(this, "请填写您的问题!", Toast.LENGTH_SHORT).show();
		return;
	} else {
		isSelect = true;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// The server gets a single "message" field joining user name and text; for example, user
		// "u01" and text "hi" give "u01,hi".
		paramsList.add(new BasicNameValuePair("message", UserInfoUtil.getUserName(this)
				+ "," + str));
		// PostTask runs asynchronously, and its callback only posts a code to hdl, which shows the
		// toast.
		new PostTask(paramsList, new PostTask.ResponseCallback() {

			@Override
			public void onResult(String result) {
				if(result!=null){
					hdl.sendEmptyMessage(297);
				}else
				{
					hdl.sendEmptyMessage(296);
				}
			}
		}).execute(AppConfig.userMessageUrl);
		// Sleeps the calling thread for 100 ms after starting the task, then closes the screen
		// without waiting for the result.
		SystemClock.sleep(100);
		finish();

	}
}

}
