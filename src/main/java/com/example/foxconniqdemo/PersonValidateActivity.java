/*
 * Checks a user's identity from an account and an ID card number before a password reset. The
 * submit click puts both values into params and posts them through the ID card's
 * LoginEditTextView, which reports the reply to the CleaningListener set in initData. A reply that
 * parses to a user with a non-empty _ID and auth opens FrogetPasswordSubmitActivity with those two
 * values, then this screen closes. Any other reply shows a message from the reply, or a fallback
 * text.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.UserInfoBean;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ParseXMLUtils;
import com.utils.ToastUtils;

import java.util.HashMap;

public class PersonValidateActivity extends BaseActivity implements View.OnClickListener{
	private LoginEditTextView accountTextView;
	private LoginEditTextView idCardTextView;
	/**
	 * The same map is reused on every submit; both keys are overwritten each time.
	 */
	private HashMap<String,String> params=new HashMap<String,String>();
	private String account;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personvalidate);
		initView();
		initData();
	}

	private void initData() {
		idCardTextView.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {
			
			@Override
			public void onResult(String result) {
				UserInfoBean data=ParseXMLUtils.getData(result);
				// Success needs both _ID and auth to be present; a null parse or either one empty
				// is treated as failure.
				if(data==null||TextUtils.isEmpty(data._ID)|| TextUtils.isEmpty(data.auth) )
				{
					try {
						// The first parsed string is shown. Any exception, including from an empty
						// array, falls back to the generic failure toast.
						String[] strings = ParseXMLUtils.ParseResultRejister(result);
						ToastUtils.showToast(PersonValidateActivity.this, strings[0]);
					} catch (Exception e) {
						ToastUtils.showToast(PersonValidateActivity.this, "解锁失败");
					}
				}else{
					ToastUtils.showToast(PersonValidateActivity.this, "身份验证成功");
					Intent intent=new Intent(PersonValidateActivity.this, FrogetPasswordSubmitActivity.class);
					intent.putExtra("key", data.auth);
					intent.putExtra("userid", data._ID);
					startActivity(intent);
					finish();
				}
				
			}
		});
		
	}

	private void initView() {
		TitleView titleView=(TitleView) findViewById(R.id.titleView);
		titleView.setTitleBackListener(new TitleView.TitleBackListener() {
			
			@Override
			public void onBack() {
				finish();
				
			}
		});
		int widthDiv10 = ScreenMetrics.widthDiv10();
		TextView submit=(TextView) findViewById(R.id.tv_forget_password_submit);
		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submit.getLayoutParams();
		// Top margin is screenHeight / 100, for example 1080 / 100 = 10 px.
		params.setMargins(widthDiv10, (int)(ScreenMetrics.screenHeight/100.0F), widthDiv10 , 0);
		submit.setTextSize(ScreenMetrics.scaledUnit35());
		submit.setOnClickListener(this);
		accountTextView = (LoginEditTextView) findViewById(R.id.fl_username);
		idCardTextView =(LoginEditTextView) findViewById(R.id.fl_auth_number);
		
	}
	/**
	 * Empties both input fields.
	 */
	public void clearAll() 
	{
		accountTextView.clearInput();
		idCardTextView.clearInput();
	}

	@Override
	public void onClick(View v) {
		account = accountTextView.getInputText();
		// Empty input returns without a message or a request.
		if(TextUtils.isEmpty(account))return;
		String pwdCfg =idCardTextView.getInputText();
		if(TextUtils.isEmpty(pwdCfg))return;
		if(TextUtils.isEmpty(pwdCfg))return;
		params.put("account", account);
		params.put("idCard", pwdCfg);
		// The progress dialog is shown by the same view that sends the request.
		idCardTextView.showProgressDialog("正在提交");
		idCardTextView.postLogin(ApiUrls.personValidateUrl, params);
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

}
