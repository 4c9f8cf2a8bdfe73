/*
 * Lets the user write feedback text, optionally with a picture, and posts it. A picture comes from
 * the camera, which writes to tempFile, or from the gallery. It then passes through a square crop
 * of 150 px; its path is kept in filePath, and the cropped bitmap is only shown in img_uppic. On
 * submit, the file at filePath is uploaded first with AsyncHttpClient. When the server returns a
 * body, any typed text is then sent through PostTask as JSON; with no picture, only the text is
 * sent. onCreate calls initUI, which prepares the popup, the camera intent and the temp file once.
 */
package com.example.foxconniqdemo.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.FragmentBaseActivity;
import com.api.ApiUrls;
import com.app.cart.CameraPermissionHelper;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.UserInfoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackSendActivity extends FragmentBaseActivity implements OnClickListener{
	/**
	 * Keyed by "head"; each crop replaces the previous bitmap.
	 */
	private Map<String,Bitmap> bitmap_map=new HashMap<String, Bitmap>();
	private EditText editText;
	private TextView tilleName;
    /**
     * 照相获取图片
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 4;
    /**
     * 从相册中选择
     */
    private static final int PHOTO_REQUEST_GALLERY = 5;
    /**
     * 裁剪结果
     */
    private static final int PHOTO_REQUEST_CUT = 6;
    private Button btn_take_photo,btn_pick_photo,btn_cancel;
    private View view;
    private PopupWindow popupWindow;
    private LinearLayout ll_feedback_send;
   	private ImageView imageView_reture,img_uppic;
   	/**
   	 * Text captured by the latest uploadText call.
   	 */
   	String str;
   	/**
   	 * Set to true by uploadText and set back to false in the submit click's finally. When
   	 * uploadText runs from the upload callback, it stays true.
   	 */
   	private boolean isSelect = false;
   	
   	private TextView SubmitBtn11;
   	
	/**
	 * A non-empty value makes submit upload a picture first. findSDFile sets it for gallery picks,
	 * a successful camera shot sets it to tempFile's path, and a FileNotFoundException clears it.
	 */
	protected String filePath;
	private ProgressDialog dialog;
	private Intent intent2;
	/**
	 * The name is fixed when initUI runs, so every shot taken in one activity instance overwrites
	 * the same file.
	 */
	private File tempFile;
	
    @SuppressLint("HandlerLeak")
	private Handler hdl=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==297)
			{
				Toast.makeText(FeedbackSendActivity.this, "谢谢您的反馈意见!", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==296)
			{
				Toast.makeText(FeedbackSendActivity.this, "网络连接失败,反馈发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Indices 0 to 2 are read one by one in the img_uppic click handler.
	 */
	private String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	
	
	/**
	 * Reads the media DATA column to turn a content URI into a file path. If the query returns no
	 * cursor and storage is mounted, the URI's own path is used instead. Any exception is logged,
	 * and filePath then keeps its previous value.
	 */
	private void findSDFile(Uri pkUri) {
		System.out.println(pkUri);
		try { // 获得图片的路径
			Cursor cursor = this.managedQuery(pkUri, new String[] {android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.DATA},null,null,null); // "_data"为查询需要返回的列，此处返回图片数据
			if (null != cursor) {
				int column_index = cursor	.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
				System.out.println(pkUri);
			} else if ( pkUri != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
				filePath = pkUri.getPath();
			}
			
		} catch (Exception e) {
			Log.i("FeedbackSendActivity", e.getMessage());
		}
		
	}
	/**
	 * Produces IMG_ followed by the date and 24-hour time, then .jpg. The quotes keep IMG literal,
	 * and the time resolves to the second.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Finds the views and sizes them, prepares the camera intent and popup, and then wires the
	 * submit, picture and back listeners.
	 */
	private void initUI() {
		tilleName=(TextView) findViewById(R.id.tilleName);
		// Cast to int, so 1920 px at density 3 gives 1920/35/3 = 18.29, which becomes 18 sp.
		tilleName.setTextSize((int)(ScreenMetrics.screenHeight/35.0F/ScreenMetrics.density));
		imageView_reture = (ImageView) findViewById(R.id.fankui_return);
		img_uppic = (ImageView) findViewById(R.id.img_uppic);
		SubmitBtn11 = (TextView) findViewById(R.id.SubmitBtn11);
		SubmitBtn11.setTextSize(ScreenMetrics.scaledUnit35());
		LayoutParams params=SubmitBtn11.getLayoutParams();
		// The params object is changed in place. This takes effect at the first layout because it
		// runs in onCreate. The width is a quarter of the screen width in px.
		params.width=(int)(ScreenMetrics.screenWidth/4.0F);
		editText = (EditText) findViewById(R.id.publisheditText1);
		editText.setTextSize(ScreenMetrics.screenHeight/ScreenMetrics.density/40.0F);
		ll_feedback_send = (LinearLayout) findViewById(R.id.ll_feedback_send);
		 // 存储照相获得的图片
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        //启动相机程序
    	intent2 = new Intent("android.media.action.IMAGE_CAPTURE");

		       // These extras go to whichever camera app handles the intent, and an app may ignore
		       // keys it does not know.
		       intent2.putExtra("camerasensortype", 2);
		       // 自动对焦
		       intent2.putExtra("autofocus", true);
		       // 不全屏显示
		       intent2.putExtra("fullScreen", false);
		       // 不显示操作图标
		       intent2.putExtra("showActionIcons", false);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        
		// The popup is built once here. showPhotoPopup only shows it.
		initPopuwindow();//图片popwindow等具体设置

		/* 意见提交按钮的监听事件   图片或者文字上传 */
		SubmitBtn11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// uploadPic throws FileNotFoundException from RequestParams.put when the file at
				// filePath is missing. The catch then clears filePath, so the next submit goes to
				// the text-only branch.
				try {
					// A chosen picture is sent first; typed text follows once the picture is sent.
					if (!TextUtils.isEmpty(filePath)) {
						uploadPic();
						
					} else if(!TextUtils.isEmpty(editText.getText().toString())){
						uploadText();
					} else {
						Toast.makeText(getApplicationContext(), "意见内容不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.i("FeedbackSendActivity", e.getMessage());
					filePath = null;
					Toast.makeText(getApplicationContext(), "图片不存在，请重新选择", Toast.LENGTH_SHORT).show();
				} finally {
					isSelect = false;
				}
			}
		});
		
		img_uppic.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Runtime permissions apply from API 23. If any of the three is missing, the
				// helper asks for them, and the popup opens later from onRequestPermissionsResult,
				// but only for request code 1 when every result is granted.
				if (Build.VERSION.SDK_INT >= 23) {
	    			int cameraPermission = ContextCompat.checkSelfPermission(FeedbackSendActivity.this, permissions[0]);
	    			int sdcardPers0 = ContextCompat.checkSelfPermission(FeedbackSendActivity.this, permissions[1]);
	    			int sdcardPers1 = ContextCompat.checkSelfPermission(FeedbackSendActivity.this, permissions[2]);
	    			if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
	    					sdcardPers0 != PackageManager.PERMISSION_GRANTED || 
	    					sdcardPers1 != PackageManager.PERMISSION_GRANTED) {
	    				CameraPermissionHelper.requestCameraPermission(FeedbackSendActivity.this);
	    			} else {
	    				showPhotoPopup();
	    			}
	    		} else {
	    			showPhotoPopup();
	    		}
			}
		});
		
		imageView_reture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// As in FeedBack, the keyboard is hidden only when a focused view has a window
				// token, and the activity finishes either way.
				InputMethodManager manager = ((InputMethodManager) FeedbackSendActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
				if ( manager.isActive() && FeedbackSendActivity.this.getCurrentFocus() != null) {
						if (FeedbackSendActivity.this.getCurrentFocus().getWindowToken() != null) {  
							manager.hideSoftInputFromWindow(FeedbackSendActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
				}
				FeedbackSendActivity.this.finish();
			}
		});
		
	}
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The cropper returns the bitmap in the "data" extra because return-data is true. With no
		// extras, nothing changes. The upload still sends the file at filePath, not this bitmap.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// 取得裁剪后的图片做显示
			Bitmap photo = extras.getParcelable("data");

			bitmap_map.put("head", photo);
			img_uppic.setImageBitmap(photo);
			img_uppic.setDrawingCacheEnabled(true);
	}
	}

	/**
	 * 图片的参数设置
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri,int size) {
		// An aspect of 10 to 10 gives a square, so a size of 150 asks for a 150 × 150 px result.
		// The result comes back with PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");


		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
    /**
     * 图片的上传
     */
	private void uploadPic() throws FileNotFoundException {
		//图片上传
		
    	com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		
		// getSocketFactory returns one shared instance. The browser-compatible hostname verifier
		// set on it therefore stays on that instance for any other code that uses it.
		SSLSocketFactory sslfactory = SSLSocketFactory.getSocketFactory();
		sslfactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		
    	client.setSSLSocketFactory(sslfactory);
    	RequestParams params = new RequestParams();
    	
    	// put throws before the dialog is created, so a missing file leaves no dialog on screen.
    	File fileBody = new File(filePath);
    	 params.put("file", fileBody);   
    	 System.out.println("-------------------------->"+filePath);
		// A new dialog replaces the field on each upload, and both callbacks dismiss it.
		dialog = new ProgressDialog(this);
		dialog.show();
    	 
     	
			 // The user name is appended straight after "User=" with no URL encoding at this
			 // point.
			 client.post(ApiUrls.uploadUrl + "User="+UserInfoUtil.getUserName(this), params,
					new com.loopj.android.http.AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							dialog.dismiss();
							if (arg2 != null) {
								String string = new String(arg2);
								// Only the exact body "upLoadSuccess" counts as success. In both
								// branches typed text is sent next, else the screen closes. A null
								// body only dismisses the dialog.
								if ( "upLoadSuccess".equals(string)) {
									Toast.makeText(FeedbackSendActivity.this, "谢谢您的反馈意见!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(FeedbackSendActivity.this, "反馈发送失败", Toast.LENGTH_SHORT).show();
								}
								if (!TextUtils.isEmpty(editText.getText().toString())) {
									uploadText();
								} else {
									FeedbackSendActivity.this.finish();
								}
							}
						}
						
						// filePath is kept, so submitting again retries the picture first.
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							dialog.dismiss();
							Toast.makeText(FeedbackSendActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
						}
					});
 	
	}
	
	/**
	 * Builds a full-screen popup and sizes its three buttons like the other text here. All three
	 * clicks go to this activity's onClick.
	 */
	protected void initPopuwindow() {
		view = getLayoutInflater().inflate(R.layout.popup_photo, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//图片选择 popupwindow：拍照、本地图片、取消
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_take_photo.setTextSize(ScreenMetrics.screenHeight/40.0F/ScreenMetrics.density);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_pick_photo.setTextSize(ScreenMetrics.screenHeight/40.0F/ScreenMetrics.density);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setTextSize(ScreenMetrics.screenHeight/40.0F/ScreenMetrics.density);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
	        // Gallery and crop results need the returned intent, so a null intent skips both
	        // cases. The camera case below runs even without one.
	        if (imageReturnIntent != null) {
	        String filename = SettionUpdate.updata;
	        switch (requestCode) {
	            case PHOTO_REQUEST_GALLERY:
	                // 当选择从本地获取图片时
	                if (imageReturnIntent != null) {
	                	// filePath is set from the original gallery image before cropping. That
	                	// original is what uploadPic later sends.
	                	findSDFile(imageReturnIntent.getData());
						startPhotoZoom(imageReturnIntent.getData(),150);
						}
	                break;
	            case PHOTO_REQUEST_CUT:
	                // 返回的结果；返回图片数据
	                if (imageReturnIntent != null) {
						setPicToView(imageReturnIntent);
						popupWindow.dismiss();
	                }
	                break;
	            default:
	                break;
	        }
	        }
	        // 拍照的结果不依赖返回的Intent（照片写入tempFile）
	        switch (requestCode) {
	            case PHOTO_REQUEST_TAKEPHOTO:
	                // 当选择拍照时调用
	            	if (resultCode == RESULT_OK) {
	            		filePath = tempFile.getAbsolutePath();
						startPhotoZoom(Uri.fromFile(tempFile),150);
	            	}
	                break;
	            default:
	                break;
		}
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 照相
			case R.id.btn_take_photo:
				// The popup closes as soon as the camera starts; the photo is handled in
				// onActivityResult.
				startActivityForResult(intent2, PHOTO_REQUEST_TAKEPHOTO);
				popupWindow.dismiss();
				break;
			
			// 从相册中选择
			case R.id.btn_pick_photo:
				// Picks from external image storage and returns with PHOTO_REQUEST_GALLERY.
				Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
				pickPhoto.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickPhoto, PHOTO_REQUEST_GALLERY);
				popupWindow.dismiss();
				break;
			// 取消
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
	
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_feedback_send);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		initUI();
	}
	   @Override
	    protected void onPause()
	    {
	    	AppSession.startIdleTimer();
	      super.onPause();
	    }
	
	   @Override  
	    public void onRequestPermissionsResult(int requestCode,  
	            String[] permissions, int[] grantResults) {  
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
	        switch (requestCode) {  
	        case 1 : {  
	            // Here permissions is the parameter, which hides the field. An empty result array,
	            // as when the request is interrupted, leaves allGranted false. Each denied
	            // permission raises its own toast, so two denied storage permissions give two
	            // toasts and no popup.
	            boolean allGranted = grantResults.length > 0;
	            for (int i = 0; i < permissions.length; i++) {  
	                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){  
	                } else {  
	                    allGranted = false;
	                    // Permission Denied  
	                    Toast.makeText(this, "权限被拒绝： "+ permissions[i], Toast.LENGTH_SHORT) .show();  
	                }  
	            }  
	            if (allGranted) {
	                showPhotoPopup();
	            }
	        } break;  
	        default :  
	            break;  
	        }  
	    }
	    @Override
	    protected void onResume()
	    {
	    	AppSession.reportLoginSuccess();
	      super.onResume();
	    }
	    
	    //点击弹出popwindow
	    protected void showPhotoPopup() {
			// ll_feedback_send is used only as the anchor that supplies the window, and the popup
			// is centred on screen.
			popupWindow.showAtLocation(ll_feedback_send, Gravity.CENTER, 0, 0); //在中间显示popupwindow
	    }
	    
	    
		/**
		 * Hides the keyboard and builds a JSON object with the keys username and message. It posts
		 * that object as the form field "result" to feedbackPostUrl through PostTask. A non-null
		 * result sends code 297 and a null result sends 296 to hdl.
		 */
		protected void uploadText() {
			str = editText.getText().toString();
			InputMethodManager manager = ((InputMethodManager) FeedbackSendActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
			if (manager.isActive() && FeedbackSendActivity.this.getCurrentFocus() != null) {
				if (FeedbackSendActivity.this.getCurrentFocus().getWindowToken() != null) {  
						manager.hideSoftInputFromWindow(FeedbackSendActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			if(str!=null&&str.length()>=0)
			{
				isSelect = true;
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("username", UserInfoUtil.getUserName(this));
				map.put("message", str);
				
				Gson gson = new Gson();
				String jsonmap = gson.toJson(map);
				nvps.add(new BasicNameValuePair("result", jsonmap));
				
				PostTask request=new PostTask(nvps, new PostTask.ResponseCallback() {
					@Override
					public void onResult(String result) {
						
						if(result!=null)
							{
							hdl.sendEmptyMessage(297);
							}
						else
							{
							hdl.sendEmptyMessage(296);
							}
						
					}
				});
				
				
				request.execute(ApiUrls.feedbackPostUrl);
			
				// The main thread sleeps 100 ms and then finishes without waiting for the
				// response. The toast appears later through hdl, using this activity as context.
				SystemClock.sleep(100);
				finish();
			}else {
				Toast.makeText(this, "请填写您的反馈意见!", Toast.LENGTH_SHORT).show();
			}		
		}

}
