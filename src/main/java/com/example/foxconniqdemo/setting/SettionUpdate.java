/*
 * Edits one profile field, chosen by the "data" intent extra, which maps to a mode code in
 * settingcon. The save button asks for confirmation, then branches on that code. Email (404) is
 * validated and stored in shared preferences. Nickname (401) is posted through PostTask and, on
 * success, published via static fields by return_data. Signature (402) is sent Base64-encoded
 * through HttpUtls and cached locally. Both the back key and the back image set result code 500.
 */
package com.example.foxconniqdemo.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.HttpUtls;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettionUpdate extends BaseActivity implements OnClickListener {



	private TextView title;
	EditText ediName;
	private String nameString;
	private ImageView backImage;
	TextView btnUpdate;
	
	private int settingcon=0;
	/**
	 * Set to 1 by return_data after a nickname save; together with updata and up_con it holds the
	 * last successful change in static fields.
	 */
	public static int upset=0;
	
	public static String updata;
	public static int up_con;
	//校验手机号是否正确
			public static boolean isMobileNum(String mobiles) {
				Pattern p = Pattern
						.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");

				Matcher m = p.matcher(mobiles);
				return m.matches();
			}
	//校验邮箱是否正确
			public static boolean ismail(String mail) {
				Pattern p = Pattern
						.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
				Matcher m = p.matcher(mail);
				return m.matches();
			}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		setContentView(R.layout.settionupdate);
		title = (TextView) findViewById(R.id.person_settion_title);
		ediName = (EditText) findViewById(R.id.editname);
		backImage = (ImageView) findViewById(R.id.imagereture);
		btnUpdate = (TextView) findViewById(R.id.button1upadte);
		Intent intent = getIntent();
		// The caller must supply the "data" extra; if it is missing, nameString is null and the
		// equals call below throws.
		nameString = intent.getStringExtra("data");
		
		ediName.setPadding((int)ScreenMetrics.screenHeight/60, 0, 0, 0);
		//描述输入框
		TextView tv_desc  =  (TextView) findViewById(R.id.tv_desc);
		tv_desc.setPadding((int)ScreenMetrics.screenHeight/50, 0, 0, 0);
		tv_desc.setTextSize(ScreenMetrics.scaledUnit45());
		tv_desc.setGravity(Gravity.CENTER_VERTICAL);
		System.out.println("你的诗:"+nameString);
		if(nameString.equals("NickName")){
           settingcon=401;
		   title.setText("修改昵称");
		   ediName.setHint("请输入昵称!");
		   tv_desc.setHint("更改好的名字，可以让你的朋友更快的找到你。");
		   
		}else if(nameString.equals("Signature")){
			 settingcon=402;
			 title.setText("修改个性签名");
			 ediName.setHint("请输入你的签名!");
			 tv_desc.setHint("");
		}else if(nameString.equals("Phone_Number")){
			 settingcon=403;
			 title.setText("修改手机号码");
			 ediName.setHint("请输入你的手机号码!");
		}else if(nameString.equals("zw")){
			 settingcon=405;
			 title.setText("更改职位");
			 ediName.setHint("请输入你的职位!");
			 tv_desc.setHint("完善资料，可以让你的朋友更加了解你");
		}
		else {
			settingcon=404;
			 title.setText("修改电子邮箱");
			 ediName.setHint("请输入你的邮箱!");
			 tv_desc.setText("");
			 tv_desc.setHint("");
		}
		
		this.showtextsize(title);
		
		this.showtextsize(btnUpdate);
		// The cast applies only to width; integer division by 40 comes before the division by
		// density. For example, 1080 / 40 = 27, and 27 / 3 = 9.
		ediName.setTextSize((int) SettionActivity.width / 40
						/ SettionActivity.density);
		btnUpdate.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		
			// The back key still goes to super, so the activity closes as usual, with result 500.
			this.setResult(500, null);
		
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendData2Server() {
		String uidInteger= UserInfoUtil.getUserId(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",uidInteger));
		params.add(new BasicNameValuePair("nickName",ediName.getText().toString().trim()));
		new PostTask(params, new PostTask.ResponseCallback() {

			@Override
			public void onResult(String response) {
				// A null response, which PostTask gives for non-200 status or any exception,
				// counts as failure.
				if (response != null && response.contains("UpdateSuccess")) {
					Toast.makeText(SettionUpdate.this, "修改成功", Toast.LENGTH_LONG).show();
					return_data();
				} else {
					Toast.makeText(SettionUpdate.this, "修改失败", Toast.LENGTH_LONG).show();
				}
			}
		}).execute(new String[]{ApiUrls.UPDATE_USER_INFO});
	}
	//昵称的更新方法
		private void return_data() {
			Intent intent = new Intent();
			 // The statics are written before finish(). finish() only schedules closing, so the
			 // focused view's window token is still there for hiding the keyboard afterwards.
			 updata = ediName.getText().toString().trim();
			 up_con=settingcon;
			 upset=1;
			 
			 SettionUpdate.this.finish();
			 InputMethodManager inputM = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputM.isActive()&&getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
				inputM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				  }
		}
		private void sendsingle2Server(String signature) {
			HashMap<String , String> parms = new HashMap<String, String>();
			parms.put("uid",UserInfoUtil.getUserId(SettionUpdate.this));
			// If GBK encoding is unsupported, found stays empty and "data" is sent as an empty
			// string.
			byte[] found = new byte[0];
			try {
				// Base64.DEFAULT wraps long output and ends it with a newline, and that text is
				// sent as is.
				found = Base64.encode(signature.getBytes("GBK"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			parms.put("data", new String(found));
			HttpUtls.getResult(this, ApiUrls.UPDATE_USER_INFO, parms, new HttpUtls.ResultListener() {
				
				@Override
				public void onSuccess(String response) {
					if (response != null && response.contains("UpdateSuccess")) {
						ToastUtils.showToast(SettionUpdate.this, "修改成功");
						// The local signature cache receives the same trimmed text that was sent.
						UserInfoUtil.updateUsersignature(SettionUpdate.this, ediName.getText().toString().trim());
						SettionUpdate.this.finish();
					} else {
						ToastUtils.showToast(SettionUpdate.this, "修改失败");
					}
				}
				
				@Override
				public void onFailure() {
					ToastUtils.showToast(SettionUpdate.this, "网络连接失败");
				}
			});
		}
	private void showtextsize(TextView teView) {
		// The same formula as the input field but with 35, e.g. 1080 / 35 = 30, and 30 / 3 = 10.
		teView.setTextSize((int) SettionActivity.width / 35
				/ SettionActivity.density);
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.button1upadte:
			new AlertDialog.Builder(this)
			
			.setMessage("你要保存修改的数据吗?")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// These checks are independent, but settingcon holds one value, so at most one
					// branch runs per confirmation.
					if (settingcon==404) {
						if (ismail(ediName.getText().toString().trim())) {
						SharedPreferenceUtil.setString(SettionUpdate.this, "email", ediName.getText().toString().trim());
							finish();
						} else {
							Toast.makeText(SettionUpdate.this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
						}
					}
					
					if (settingcon==401) {
				
						if (TextUtils.isEmpty(ediName.getText().toString().trim())) {
							Toast.makeText(SettionUpdate.this, "昵称不能为空", Toast.LENGTH_LONG).show();
						} else {
							
					sendData2Server();
							
						}
					
						
					}
					if (settingcon==402) {
						if (TextUtils.isEmpty(ediName.getText().toString().trim())) {
							Toast.makeText(SettionUpdate.this, "个性签名不能为空", Toast.LENGTH_LONG).show();
						} else {
							sendsingle2Server(ediName.getText().toString().trim());
						}
					}
				
				}
			})
			.setNegativeButton("取消", null).show();
			break;
		case R.id.imagereture:
			this.setResult(500, null);
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The guards skip hiding when no view has focus or it has no window token.
			if (imm.isActive()&&getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		// Each resume reports to AppSession and each pause starts its idle timer, so the two calls
		// bracket the time this screen is in the foreground.
		AppSession.reportLoginSuccess();
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
		
	}
}
