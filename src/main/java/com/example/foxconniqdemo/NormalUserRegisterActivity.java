/*
 * Registers a personal account from a phone number, a password and an SMS verification code.
 * initView finds the three input views, and the code view also requests the code, using the phone
 * number that codeLisener copies into it. On the register button, onClick checks the inputs,
 * stores account and password in params, and has the code view submit the code together with the
 * registerUser call. The server reply comes back through the listener set in initData, which maps
 * known result markers to messages. onDestroy unregisters the code view's SMS handler and sets
 * AppSession.defaultCountryCode back to 86.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ParseXMLUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;

import java.util.HashMap;

/**
 * 类说明：个人注册
 */
public class NormalUserRegisterActivity extends BaseActivity implements
		View.OnClickListener, LoginEditTextView.CodeListener {

	private LoginEditTextView normalPhoneCode;
	private LoginEditTextView nomalPassword;
	private LoginEditTextView normalPhoneNumber;
	/**
	 * Reused across clicks; each submission overwrites the same two keys, account and password.
	 */
	private HashMap<String, String> params = new HashMap<>();


	private void cleanAll(){
		nomalPassword.clearInput();
		normalPhoneNumber.clearInput();
		normalPhoneCode.clearInput();
	}

	private void initData() {
		normalPhoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {
			@Override
			public void onResult(String data) {
				// Markers are tested in order, so a reply containing "RegisterSuccess" wins even
				// if it also holds another marker; only success closes the screen.
				if(data.contains("RegisterSuccess")){
					Toast.makeText(NormalUserRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					finish();
				}else if(data.contains("RegisterAccountRepeat")){
					Toast.makeText(NormalUserRegisterActivity.this, "该用户已存在", Toast.LENGTH_SHORT).show();
				}else if(data.contains("RegisterMobileError")){
					Toast.makeText(NormalUserRegisterActivity.this, "注册失败,请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// Any other reply is parsed and its first element is shown; a parse
						// failure or an empty result array lands in the catch and shows the
						// generic failure text.
						String netResult [] = ParseXMLUtils.ParseResultRejister(data);
						ToastUtils.showToast(NormalUserRegisterActivity.this,netResult[0]);
					} catch (Exception e) {
						ToastUtils.showToast(NormalUserRegisterActivity.this,"注册失败");
					}
				}
			}
		});
	}

	private void initView() {
		TitleView titleView = (TitleView)findViewById(R.id.titleView);
		titleView.setTitleBackListener(new TitleView.TitleBackListener() {
			@Override
			public void onBack() {
				finish();
			}
		});

		//单独注册
		final int padding = ScreenMetrics.widthDiv10();
		TextView tv_singe_regist = (TextView)findViewById(R.id.tv_nomal_regist);
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tv_singe_regist.getLayoutParams();
		// The top margin is 1% of the screen height; for example, a height of 1080 gives 10.
		int topGap = (int)(ScreenMetrics.screenHeight/100f);
		layoutParams.setMargins(padding,topGap, padding, 0);
		tv_singe_regist.setTextSize(ScreenMetrics.scaledUnit35());
		tv_singe_regist.setOnClickListener(this);

		//说明内容
		TextView tvHint = (TextView) findViewById(R.id.tv_hint);
		LinearLayout.LayoutParams hintparams= (LinearLayout.LayoutParams) tvHint.getLayoutParams();
		hintparams.setMargins(padding, topGap, padding, 0);
		tvHint.setTextSize(ScreenMetrics.scaledUnit50());
		String hintMsg = tvHint.getText().toString();
		// Recolors the fixed character range 34 to 43 of the hint's current text, so these indices
		// follow whatever text the layout puts in the hint.
		UiUtils.setTextForegroundColor(hintMsg,"#c01000", tvHint, 34, 43);
		//EditText 密码
		nomalPassword = (LoginEditTextView)findViewById(R.id.fl_normal_password);
		//注册手机号码
		normalPhoneNumber = (LoginEditTextView)findViewById(R.id.fl_normal_phonenumber);
		//获取验证码
		normalPhoneCode = (LoginEditTextView)findViewById(R.id.fl_normal_phone_code);
		normalPhoneCode.setCodeLisener(this, 1000, 11069385);

	}

	@Override
	public void codeLisener() {//获取验证码的点击监听
		// The number is copied into the code view at tap time, so the code request uses what is
		// typed now.
		String mobile = normalPhoneNumber.getInputText();
		normalPhoneCode.setPhoneNumber(mobile);
	}

	@Override
	public void onClick(View v) {
		// An empty password, phone number or code makes the method return without a message; only
		// a short password is reported, for example 7 characters triggers the "at least 8" toast.
		String password = nomalPassword.getInputText();
		if (TextUtils.isEmpty(password)) {
			return;
		}
		if (password.length()<8) {
			Toast.makeText(NormalUserRegisterActivity.this, "密码不能少于8位", Toast.LENGTH_SHORT).show();
			return;
		}
		String phoneNumber = normalPhoneNumber.getInputText(); // 获取输入的手机号码
		// The number is handed over before its emptiness check, so the code view holds the latest
		// value even when this click stops early.
		normalPhoneCode.setPhoneNumber(phoneNumber);
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		String code = normalPhoneCode.getInputText();
		if (TextUtils.isEmpty(code)) {      
			return;
		} 
		params.put("account", phoneNumber);
		params.put("password", password);
		//显示等待框
		normalPhoneCode.showProgressDialog("正在注册");
		// The call name and parameters go to the code view before submitCode, and the server's
		// answer then reaches the listener set in initData.
		normalPhoneCode.setCallbackArgs(ApiUrls.registerUser, params);//设置调用的方法名和参数
		normalPhoneCode.submitCode(code,false);//提交验证码
	}


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_normal_register);
		// initView must run first, because initData uses normalPhoneCode, which is only assigned
		// there.
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		normalPhoneCode.unregisterSmsEventHandler();
		AppSession.defaultCountryCode = 86;
		super.onDestroy();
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
