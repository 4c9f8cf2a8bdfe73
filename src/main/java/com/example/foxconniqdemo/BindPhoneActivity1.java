/*
 * Collects a phone number and an SMS code, submits them through one of several server routes
 * chosen from the intent extras, and handles the text reply in the CleaningListener registered by
 * initData. On a success marker it hides the keyboard and then either fetches user info when the
 * type extra is set, or reports the number to the static listener and finishes. On an
 * already-bound marker it asks whether to force the bind through fouceBindPhone. phonen, captured
 * in onClick, is the number every later request and callback sends. Back navigation always closes
 * the screen whatever IsSettion holds.
 */
package com.example.foxconniqdemo;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.utils.DataBaseOpenHelper;
import com.utils.DialogUtil;
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.pelvalix.AppSession;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.api.ApiUrls;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***
 * 绑定手机号码
 * 
 */
public class BindPhoneActivity1 extends BaseActivity implements View.OnClickListener,
		LoginEditTextView.CodeListener {

	private LoginEditTextView phoneNumber;
	private LoginEditTextView phoneCode;
	/**
	 * Assigned only inside fouceBindPhone before its request.
	 */
	String uid;
	/**
	 * Static and shared across instances; set through setbindPhone and left in place until
	 * replaced.
	 */
	private static PhoneBindListener listener;
	/**
	 * Stays null until onClick reads the number field.
	 */
	private String phonen;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone1);
		// initView runs first since initData uses phoneCode, which initView assigns.
		initView();
		initData();
	}
	
	
	public static void setbindPhone(PhoneBindListener phoneBindListener){
		listener = phoneBindListener;
	}

	private void initData() {
		phoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {

			@Override
			public void onResult(String result) {
				// Success is judged by substring: any of these three markers anywhere in the
				// reply.
				if (result.contains("ModifyMobileSuccess") || result.contains("CorrelateSuccess") || result.contains("ActiveSuccess")) {
					ToastUtils.showToast(BindPhoneActivity1.this, "手机号绑定成功");
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// getCurrentFocus can return null; the empty catch lets the success flow
						// continue either way.
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					// The type extra wins over the listener: on this path the listener is not
					// notified and the screen stays open until getUserinfo's callback.
					if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
						ProgressDialogUtils.displayProgressDialog(
								BindPhoneActivity1.this, "获取用户信息中");
						getUserinfo();
					} else {
						// Finishes whether or not a listener is set; the listener only adds the
						// callback with the bound number.
						if(listener != null){
							listener.onPhoneBound(phonen);
							finish();
						}else{
							finish();
						}
					}
				}else if(result.contains("ActiveMobileExists") || result.contains("MobileExists")){
						// Continue runs fouceBindPhone; give up leaves the inputs untouched.
						DialogUtil.dialog_2s(BindPhoneActivity1.this, "该号码已被绑定,是否继续绑定", "继续", "放弃");
						DialogUtil.setOnButClickLisener(new DialogUtil.OnButClickLisener() {
							@Override
							public void onPositiveClickLisener() {
								fouceBindPhone();
							}
							@Override
							public void onNegativeClickLisener() {
							}
						});
				} else {
					// Other replies are parsed and the first entry shown; an exception, including
					// an empty array, gives the generic failure toast, and the code input is
					// cleared either way.
					try {
						String[] results = ParseXMLUtils
								.ParseResultRejister(result);
						ToastUtils.showToast(BindPhoneActivity1.this,results[0]);
						phoneCode.clearInput();
					} catch (Exception e) {
						ToastUtils.showToast(BindPhoneActivity1.this, "绑定手机号码失败");
						phoneCode.clearInput();
					}
				}
			}
		});
	}

	private void initView() {
		TextView tvNext = (TextView) findViewById(R.id.tv_psd_find_next);
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setBackListener(new TitleView.TitleBackListener() {
			@Override
			public void onBack() {
				// Both branches finish, so the IsSettion extra does not change what the back arrow
				// does.
				boolean boo = getIntent().getBooleanExtra("IsSettion", false);
				if (boo) {
					finish();
				} else {
					finish();
				}
			}
		});
		tvNext.setOnClickListener(this);
		// Side margins are a tenth of the screen width. The top margin is 1% of the height, e.g.
		// 1080 px high gives 10 px.
		int margin = ScreenMetrics.widthDiv10();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvNext
				.getLayoutParams();
		params.setMargins(margin, (int) (ScreenMetrics.screenHeight / 100F),
				margin, 0);
		tvNext.setTextSize(ScreenMetrics.scaledUnit35());
		phoneNumber = (LoginEditTextView) findViewById(R.id.fl_findpassword_phonenum);
		phoneCode = (LoginEditTextView) findViewById(R.id.fl_findpassword_phone_code);
		// Registers this activity as the field's CodeListener; the two numbers are passed through
		// as given.
		phoneCode.setCodeLisener(this, 1004, 4660064);
		TextView tvYc = (TextView) findViewById(R.id.tv_yc);
		tvYc.setTextSize(ScreenMetrics.scaledUnit45());
		TextView tvToast = (TextView) findViewById(R.id.tv_toast);
		tvToast.setTextSize(ScreenMetrics.scaledUnit50());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvToast.getLayoutParams();
		// The toast text gets the same side margins as the next button and no vertical margin.
		lp.setMargins(margin, 0, margin, 0);
		
	}

	@Override
	public void codeLisener() {
		// Keeps the code field's number in step with the typed number before a code request.
		phoneCode.setPhoneNumber(phoneNumber.getInputText());
	}

	@Override
	public void onClick(View v) {
		phonen = phoneNumber.getInputText();
		phoneCode.setPhoneNumber(phonen);
		// Missing number or code means the click silently does nothing.
		if (!TextUtils.isEmpty(phonen)) {
			String code = phoneCode.getInputText();
			if (!TextUtils.isEmpty(code)) {
				// Shown before branching, so every route below starts with the dialog visible.
				phoneCode.showProgressDialog("正在提交");
				if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
					addATPhoneNum(code);
				} else if (!TextUtils.isEmpty(getIntent().getStringExtra(
						"account"))) {
					if (!TextUtils.isEmpty(getIntent().getStringExtra("log"))) {
						addNullPhoneNum(code);
					} else {
					addPhoneNum(code);
					}
				} else {
					// Without type or account extras the code is submitted alone with true; the
					// helper routes pass false and then hand a URL and parameters to
					// setCallbackArgs.
					phoneCode.submitCode(code, true);
				}
				
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Both branches call super, so system back always leaves.
		boolean boo = getIntent().getBooleanExtra("IsSettion", false);
		if(boo){
			super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	private void addPhoneNum(String code) {
		phoneCode.submitCode(code, false);
		HashMap<String, String> map = new HashMap<String, String>();
		String account = getIntent().getStringExtra("account");
		map.put("account", account);
		map.put("mobile", phonen);
		phoneCode.setCallbackArgs(ApiUrls.addPhoneNumUrl, map);
	}

	/**
	 * Same parameters as addPhoneNum but sent to addNullPhoneNumUrl; chosen when the log extra is
	 * present.
	 */
	private void addNullPhoneNum(String code) {
		phoneCode.submitCode(code, false);
		HashMap<String, String> map = new HashMap<String, String>();
		String account = getIntent().getStringExtra("account");
		map.put("account", account);
		map.put("mobile", phonen);
 		phoneCode.setCallbackArgs(ApiUrls.addNullPhoneNumUrl, map);
	}

	private void addATPhoneNum(String code) {
		phoneCode.submitCode(code, false);
		HashMap<String, String> map = new HashMap<String, String>();
		// This local uid, from the intent, hides the uid field.
		String uid = getIntent().getStringExtra("uid");
		String type = getIntent().getStringExtra("type");
		map.put("uid", uid);
		map.put("type", type);
		map.put("mobile", phonen);
		phoneCode.setCallbackArgs(ApiUrls.addATPhoneNumUrl, map);
	}

	/**
	 * Fetches user info for the uid and type extras; a parsed Result containing LoginSuccess
	 * completes the login, and otherwise the raw reply is checked for account or password errors.
	 */
	private void getUserinfo() {
		String uid = getIntent().getStringExtra("uid");
		String type = getIntent().getStringExtra("type");
		String url = ApiUrls.userInfoByUidUrl;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("type", type);
		HttpUtls.getResult(this, url, map, new HttpUtls.ResultListener() {

			@Override
			public void onFailure() {
				// Dismissed on failure too, so the dialog shown in onResult never stays up.
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(BindPhoneActivity1.this, "获取用户信息失败,请重新登录");
			}

			@Override
			public void onSuccess(String result) {
				ProgressDialogUtils.dismissProgressDialog();
				UserInfoBean userbean = ParseXMLUtils.getData(result);
				if (userbean != null && userbean.Result != null
						&& userbean.Result.contains("LoginSuccess")) {
					ToastUtils.showToast(BindPhoneActivity1.this, "登录成功");
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					userbean.isloogin = true;
					// Login time as epoch milliseconds.
					userbean.logindate = new Date().getTime();
					AppSession.userInfo = userbean;
					// Writes the session state and the database row before the debug flag is set
					// and the screen finishes.
					cacheUserInfo2Sqlite(userbean);
					ReportFlags.isDebugMode = true;

					finish();
				} else if (result.contains("AccountError")) {
					ToastUtils.showToast(BindPhoneActivity1.this, "用户名不存在");
				} else if (result.contains("PasswordError")) {
					ToastUtils.showToast(BindPhoneActivity1.this, "密码错误");
				} else {
					ToastUtils.showToast(BindPhoneActivity1.this, "登录失败");
				}
			}
		});
	}
	
	/**
	 * Forces the bind. When no user id is stored, the uid falls back to AppSession.pendingBindUserId.
	 */
	private void fouceBindPhone() {
		// An empty or null stored id makes the request use the pending id.
		if (TextUtils.isEmpty(UserInfoUtil.getUserId(BindPhoneActivity1.this))) {
			uid = com.pelvalix.AppSession.pendingBindUserId;
		} else {
			uid = UserInfoUtil.getUserId(BindPhoneActivity1.this);
		}
		String url = ApiUrls.forceBindPhoneUrl;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mobile", phonen);
		HttpUtls.getResult(this, url, map, new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String result) {
				// Only ModifyMobileSuccess or ActiveSuccess count; anything else, CorrelateSuccess
				// included, shows a failure toast and leaves the screen open.
				if (!result.contains("ModifyMobileSuccess") && !result.contains("ActiveSuccess")) {
					ToastUtils.showToast(BindPhoneActivity1.this, "绑定手机号码失败");
					return;
				}
				ToastUtils.showToast(BindPhoneActivity1.this, "绑定手机号码成功");
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				if(listener != null){
					listener.onPhoneBound(phonen);
				}
				finish();
				// Cleared only on success, so a failed force bind keeps the pending id.
				AppSession.pendingBindUserId = null;
			}
			@Override
			public void onFailure() {
				ToastUtils.showToast(BindPhoneActivity1.this, "绑定手机号码失败");
			}
		});
	}
	
	
	/** 将用户信息保存到数据库 */
	private void cacheUserInfo2Sqlite(UserInfoBean info) {
		// Derives the userinfo table from UserInfoBean and opens the "user" database at version 1.
		String userinfoTable = DataBaseOpenHelper.createTable("userinfo",
				UserInfoBean.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add(userinfoTable);
		DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(
				getApplicationContext(), "user", 1, list);
		ContentValues values = new ContentValues();
		User_Info.setUser(info.UserName);
		// companyIds must be non-null. It is split on commas and the first entry becomes
		// currentCompanyId, e.g. "12,34" gives ["12","34"] and "12".
		com.pelvalix.AppSession.companyIds = info.companyIds.split(",");
		AppSession.currentCompanyId = AppSession.companyIds[0];
		// Set before the insert, so the session reads as logged in as soon as this runs.
		AppSession.isLoggedIn=true;
		values.put("_ID", info._ID);
		values.put("Sex", info.Sex);
		values.put("companyIds", info.companyIds);
		values.put("MobileNumber", info.MobileNumber);
		values.put("actCompanyId", info.actCompanyId);
		values.put("Result", info.Result);
		values.put("NiceName", info.NiceName);
		values.put("isloogin", info.isloogin);
		values.put("logindate", info.logindate);
		// Saved with a leading "@", e.g. "alice" becomes "@alice".
		values.put("username", "@" + info.UserName);
		values.put("icon", info.icon);
		values.put("signature", info.signature);
		// Each call inserts a fresh row; the helper is released right after.
		helper.insert("userinfo", values);
		helper.release();
	}
	
	@Override
	protected void onResume() {
		// Called before super on every resume.
		AppSession.reportLoginSuccess();
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		phoneCode.unregisterSmsEventHandler();
		// The default country code goes back to 86 each time the screen is destroyed.
		AppSession.defaultCountryCode=86;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The idle timer starts on every pause.
		AppSession.startIdleTimer();  
		super.onPause();
	}

}
