/*
 * Runs the sign-in screen, which has three login routes. In the account-and-password route,
 * passwordEdit posts the credentials and hands the server's XML reply back to its listener. In the
 * QQ, Sina Weibo and WeChat routes, an SDK authorises the user and the resulting uid is posted to
 * thirdPartyLoginUrl. The routes share static state in AppSession: typed credentials, the
 * logged-in UserInfoBean, and phoneBindRequestType. When a successful login has no mobile number,
 * BindPhoneActivity1 opens with phoneBindRequestType set to 1. The bind callback in initData then
 * stores the number, while other bind requests go to go2Login, which re-posts the stored
 * credentials.
 */
package com.example.foxconniqdemo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.example.foxconniqdemo.wxapi.WXEntryActivity;
import com.loopj.android.http.RequestParams;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.utils.DataBaseOpenHelper;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class LoginActivity extends BaseActivity {

	/**
	 * Reused by the register and forgot-password taps, each of which assigns a fresh Intent before
	 * starting it.
	 */
	private Intent intent;
	private LoginEditTextView usernameEdit;
	private LoginEditTextView passwordEdit;
	private String userName;
	/**
	 * Dialog owned by go2Login; third-party logins use progressDialog1, so the two flows never
	 * dismiss each other's dialog.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;
	public static final String WX_APPID = "";
	/**
	 * Static, so a listener set through setOnGetPermitlisen outlives this activity until
	 * removelisen clears it. Only the password-login success path notifies it, passing the
	 * server's isAllowDeivce value.
	 */
	public static PermitListener lisnP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Order matters: initData attaches its listener to passwordEdit, which only initView looks
		// up.
		initView();
		initData();
	}
	/**
	 * One map is reused across login taps; each tap overwrites account and password. The device
	 * key is written only when a device id exists.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private void initData() {
		// Reached when BindPhoneActivity1 reports a bound number. A type of 1 comes from
		// displayAddPhoneNumberDialog after a successful login, so the number is added to the
		// session user and cached. Any other type, such as an inactive-account bind, instead logs
		// in again with the stored credentials.
		BindPhoneActivity1.setbindPhone(new PhoneBindListener() {
			@Override
			public void onPhoneBound(String mobile) {
				int type = com.pelvalix.AppSession.phoneBindRequestType;
				if (type == 1) {
					com.pelvalix.AppSession.userInfo.MobileNumber = mobile;
					cacheUserInfo2Sqlite(com.pelvalix.AppSession.userInfo);
					return;
				}
				go2Login();
			}
		});
		passwordEdit.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {

			@Override
			public void onResult(String result) {
				// A login counts as successful only when the parsed bean exists and its Result
				// contains "LoginSuccess". Every failure branch below tests the raw reply text,
				// first match wins; a reply containing both "AccountError" and "PasswordError" is
				// handled as an account error.
				UserInfoBean resultUserBean = ParseXMLUtils.getData(result);
				if(resultUserBean == null||resultUserBean.Result == null || !resultUserBean.Result.contains("LoginSuccess")){  // 登录失败
					if (result.contains("AccountError")) {
						ToastUtils.showToast(LoginActivity.this, "用户名不存在或密码错误");
						passwordEdit.clearInputField();
					}else if (result.contains("PasswordError")) {
						passwordEdit.clearInputField();
						try {
							// Shows the first message extracted from the reply. Any exception
							// while parsing or indexing, such as an empty array, drops to the
							// fallback toast instead of crashing the callback.
							String[] results0 = ParseXMLUtils.ParseResultRejister(result);
							String numerStr = results0[0];
							DataUtils.getNumbers(numerStr); //解析提示次数
							ToastUtils.showToast(LoginActivity.this,results0[0]);
						} catch (Exception e) {
							String string = "";
							ToastUtils.showToast(LoginActivity.this, string);
						}	
					}else if (result.contains("AccountInactive")) {
						// The inactive-account bind leaves phoneBindRequestType as it is, so the
						// bind callback logs in through go2Login unless the type is 1.
						Intent intent2 = new Intent(LoginActivity.this, BindPhoneActivity1.class);
						intent2.putExtra("account", userName);
						intent2.putExtra("log", "");
						startActivity(intent2);
							String string = "";
							ToastUtils.showToast(LoginActivity.this,string);
					}else if (result.contains("TrydoLogin")) {
						passwordEdit.clearInputField();
						// A "TrydoLogin" reply sends the typed user name to ValidateActivity and
						// clears the password field first.
						Intent msgVerify = new Intent(LoginActivity.this, ValidateActivity.class);
						msgVerify.putExtra("userName" ,userName);
						startActivity(msgVerify);
						String string = "";
						ToastUtils.showToast(LoginActivity.this, string);;
					}else {
						try {
							String[] results0 = ParseXMLUtils.ParseResultRejister(result);
							ToastUtils.showToast(LoginActivity.this, results0[0]);
						} catch (Exception e) {
							String string = "";
							ToastUtils.showToast(LoginActivity.this,string);
						}	
					}
						
				}else{ //登录成功
					ToastUtils.showToast(LoginActivity.this,"" );
					// Saves the user name the server returned, but the password comes from
					// AppSession.loginPassword, which the click handler set before posting.
					SharedPreferenceUtil.setUserPasswordString(LoginActivity.this, "username",resultUserBean.UserName);
					SharedPreferenceUtil.setUserPasswordString(LoginActivity.this, "password",com.pelvalix.AppSession.loginPassword);
					if (lisnP!=null) {
						lisnP.onPermitResult(resultUserBean.isAllowDeivce);
					}
					// finish only asks for the activity to close; the rest of this callback still
					// runs and may start the bind screen.
					finish();	
					ReportFlags.isDebugMode = true;
					try {
						// getCurrentFocus can return null once the window loses focus; the
						// resulting exception is swallowed so the login still completes.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {

					}
					resultUserBean.isloogin = true;
					// The login time is stored in epoch milliseconds.
					resultUserBean.logindate = new Date().getTime();
					com.pelvalix.AppSession.userInfo = resultUserBean;
					com.pelvalix.AppSession.newsStateStale = true;
					// Only users who already have a mobile number are cached, reported as a
					// Login/Success event and marked online. Users without one are cached later by
					// the bind callback.
					if(!android.text.TextUtils.isEmpty(resultUserBean.MobileNumber)&&!android.text.TextUtils.isEmpty(resultUserBean.MobileNumber)){
						cacheUserInfo2Sqlite(resultUserBean);
						HashMap<String,String>  signInmap = new HashMap<String, String>();
						signInmap.put("UserId",UserInfoUtil.getUserName(LoginActivity.this));
						String string = "";
						AppSession.addHistory(string);
						String[] actionType = new String[]{"Login","Success"};
						BigDataReporter.reportAction(actionType, signInmap);	
						AppSession.removeHistory(string);
						StudyRecorder.postOnlineStatus(LoginActivity.this, "", true);
					}
					
					if (android.text.TextUtils.isEmpty(resultUserBean.MobileNumber)) {
						// Records the user id for the bind flow before the bind screen opens.
						com.pelvalix.AppSession.pendingBindUserId = resultUserBean._ID;
						displayAddPhoneNumberDialog();
					}
					
				}
				
			
			}
		});
	}


	/**
	 * Second login attempt, used after a phone bind. It posts AppSession.accountNameA,
	 * loginPassword and the current device id straight to loginUrl, bypassing passwordEdit. A
	 * failed reply only dismisses the dialog.
	 */
	private void go2Login(){
		try{
			progressDialog = new ProgressDialog(LoginActivity.this,R.style.dialog);
			progressDialog.show();
			// The custom layout is set after show(), so it replaces the content the dialog
			// installs when it is first shown.
			progressDialog.setContentView(R.layout.customprogressdialog2);
			TextView tipTextView = (TextView)progressDialog.getWindow().findViewById(R.id.tipTextViews);
			tipTextView.setText("");
		}catch(Exception e){

		}

		com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		RequestParams para = new RequestParams();
		para.put("account", com.pelvalix.AppSession.accountNameA);
		para.put("password", com.pelvalix.AppSession.loginPassword);
		para.put("device",BigDataReporter.getDeviceId());
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		client.setSSLSocketFactory(sslSocketFactory);
		client.post(getApplicationContext(), com.api.ApiUrls.loginUrl, para, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {

				// Decodes the body with the platform default charset.
				String xmlString = new String(responseBody);
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				UserInfoBean resultUserBean = ParseXMLUtils.getData(xmlString);	
				if(resultUserBean == null||resultUserBean.Result == null || !resultUserBean.Result.contains("LoginSuccess")){  // 登录失败
					return;
					
				}else{    // 登录成功 
					ToastUtils.showToast(getApplicationContext(), "");
					// Unlike the passwordEdit path, this saves the name the user typed rather than
					// the server's UserName.
					SharedPreferenceUtil.setUserPasswordString(LoginActivity.this, "username",com.pelvalix.AppSession.accountNameA);
					SharedPreferenceUtil.setUserPasswordString(LoginActivity.this, "password",com.pelvalix.AppSession.loginPassword);
					com.pelvalix.ReportFlags.isDebugMode = true;
					com.pelvalix.AppSession.newsStateStale = true;
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					resultUserBean.isloogin = true;
					resultUserBean.logindate = new Date().getTime();
					com.pelvalix.AppSession.userInfo = resultUserBean;
					if(!TextUtils.isEmpty(resultUserBean.MobileNumber)&&!TextUtils.isEmpty(resultUserBean.MobileNumber)){
						cacheUserInfo2Sqlite(resultUserBean);
						HashMap<String,String>  signInmap = new HashMap<String, String>();
						signInmap.put("UserId",UserInfoUtil.getUserName(LoginActivity.this));
						String string = "";
						AppSession.addHistory(string);
						String[] actionType = new String[]{"Login","Success"};
						BigDataReporter.reportAction(actionType, signInmap);	
						AppSession.removeHistory(string);
					}
					if (TextUtils.isEmpty(resultUserBean.MobileNumber)) {
						// No pendingBindUserId is recorded on this path before the bind screen
						// opens.
						displayAddPhoneNumberDialog();
					}
					finish();
	              
					
				}

			}

			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				String string = "";
				Toast.makeText(LoginActivity.this, string, Toast.LENGTH_SHORT).show();
				// Adds a second toast when the failure message mentions a missing peer
				// certificate, telling the user to correct the device's network time and log in
				// again.
				if (throwable!=null&&throwable.getMessage()!=null&&throwable.getMessage().contains("No peer certificate")) {
					ToastUtils.showToast(LoginActivity.this, "请调整设备的网络时间，重启后重新登录");
				}
				return ;
			}
		});
	}
	
	/**
	 * One instance is created for each clickable view; it dispatches on the view id.
	 */
	class LoginClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login:

				// Kept in a field because the inactive-account, TrydoLogin and bind-phone intents
				// read it later. Empty name or password returns silently, with no request.
				userName = usernameEdit.getInputText();
				if(TextUtils.isEmpty(userName)) return;	
				String password = passwordEdit.getInputText();
				if(TextUtils.isEmpty(password)) return;
				// UserInfoUtil.deeteTable runs before every password attempt.
				UserInfoUtil.deeteTable(LoginActivity.this);
				params.put("account", userName);
				params.put("password", password);
				if (BigDataReporter.getDeviceId()!=null) {
					params.put("device", BigDataReporter.getDeviceId());
					AppSession.deviceId = BigDataReporter.getDeviceId();
				}
			    // go2Login and the success path read these session copies.
			    AppSession.accountNameA =userName;
				AppSession.loginPassword = password;
				String tipText = "";
				// The dialog belongs to passwordEdit; its reply reaches the CleaningListener set
				// in initData.
				passwordEdit.showProgressDialog(tipText);
				passwordEdit.postLogin(com.api.ApiUrls.loginUrl, params);
				break;
			case R.id.tv_register:
				intent = new Intent(LoginActivity.this, RegisterCategoryActivity.class);
				startActivity(intent);
				String string = "";
				ToastUtils.showToast(LoginActivity.this,string);
				break;
			case R.id.tv_forget_password:
				intent = new Intent(LoginActivity.this, FrogetPasswordActivity.class);
				passwordEdit.clearInputField();
				startActivity(intent);
				string = "";
				ToastUtils.showToast(LoginActivity.this, string);
				break;
			case R.id.login_btn_logqq:
				qqLogin();
				break;
			case R.id.login_btn_logflnet:
				flnetLogin();
				break;
			case R.id.login_btn_logweixin:
				weiXinLogin();
				break;		
			case R.id.login_btn_logweibo:
				weiBoLogin();
				break;
			default:
				break;
			}
		}

	}


	/**
	 * The Flnet button is visible only when ApiUrls.flnetUrl is non-empty (see initView).
	 */
	private void flnetLogin() {
		startActivity(new Intent(this,FlnetLoginActivity.class));
		finish();
	}
	/**
	 * 微博登录
	 */
	private void weiBoLogin() {
		// Set before the OAuth call so authListener.onComplete can pass the platform type to
		// logging.
		logginType =  "SINA";
		login(SHARE_MEDIA.SINA.toSnsPlatform());
	}
	/**
	 * 微信登录
	 */
	private void weiXinLogin() {
		IWXAPI wxApi = null;;
		Toast toast;
		if (wxApi==null) {
			wxApi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
			wxApi.registerApp(WX_APPID);
		}
		// Stops with a toast asking the user to install WeChat first when the app is missing.
		boolean wxInstalled = wxApi.isWXAppInstalled();
		if (!wxInstalled) {
			toast = Toast.makeText(this,"没有安装微信,请先安装微信!" ,Toast.LENGTH_SHORT);
			toast.show();
			return ;
		}
		SendAuth.Req req=new SendAuth.Req();
		// The snsapi_userinfo scope asks for the user's profile. The result comes back through
		// WXEntryActivity, which passes it to the CodeCallback below.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
		WXEntryActivity.setOnGetCode(new CodeCallback() {
			@Override
			public void onOpenId(Object openId) {
				// WeChat results are sent with an empty type; logginType is only used by the QQ
				// and Weibo routes.
				logging(openId,"");
			}
		});
	}
	/**
	 * QQ登录
	 */
	private void qqLogin() {
		logginType = "QQ";
		// QQ OAuth is attempted only when the QQ app is installed.
		if(isQQClientAvailable(this)){
			login(SHARE_MEDIA.QQ.toSnsPlatform());
		}else{
			Toast.makeText(this, "" ,Toast.LENGTH_SHORT).show();
		}


	}
	/**
	 * Holds "QQ" or "SINA" for the pending OAuth request; it is read in onComplete.
	 */
	String logginType = null;
	//第三方登录

	private void login(SnsPlatform platform){  
		// Results arrive at authListener; this needs onActivityResult to forward activity results
		// to UMShareAPI.
		UMShareAPI.get(this).doOauthVerify(LoginActivity.this, platform.mPlatform, authListener);  
	}  
	UMAuthListener authListener = new UMAuthListener() {  
		@Override  
		public void onStart(SHARE_MEDIA arg0) {  
			//  授权开始的回调  
		}  
		@Override  
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {  
			// String concatenation turns a null error message into the text "null".
			Toast.makeText(LoginActivity.this, "" +arg2.getMessage(), Toast.LENGTH_LONG).show();   
		}  
		@Override  
		public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> map) {  
			// 授权完成的回调
			Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();

			// The platform's uid becomes the key for the app's own third-party login.
			final String uid=map.get("uid");
			logging(uid,logginType);
		}  
		@Override  
		public void onCancel(SHARE_MEDIA arg0, int arg1) {  
			Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
		}  
	};  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Without forwarding here, the Umeng OAuth callbacks would not be delivered.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);  
	}  
	//自己数据登录
	private void logging(final Object uid,String type){
		try{
			progressDialog1 = new ProgressDialog(LoginActivity.this,R.style.dialog);	
			progressDialog1.setMessage("正在登录！！");
			progressDialog1.show();
			progressDialog1.setContentView(R.layout.customprogressdialog2);
			TextView tipTextView = (TextView)progressDialog1.getWindow().findViewById(R.id.tipTextViews);
			tipTextView.setText("");
		}catch(Exception e){

		}
		String url =  com.api.ApiUrls.thirdPartyLoginUrl;
		HashMap<String,String> params = new HashMap<>();
		params.put("uid",uid.toString());
		params.put("type",type);
		HttpUtls.getResult(this ,url ,params , new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String result) {
				if (progressDialog1!=null) {
					progressDialog1.dismiss();
				}
				// An "AccountError" reply means no account is linked to this uid. The user goes to
				// BindPhoneActivity1 with the uid and type, and this screen closes.
				if (result.contains("AccountError")) { // 登录失败
					Intent intent  = new Intent(LoginActivity.this,BindPhoneActivity1.class);
					intent.putExtra("uid",uid.toString());
					intent.putExtra("type",type);
					startActivity(intent);
					finish();
				}else{
					UserInfoBean resultUserBean = ParseXMLUtils.getData(result);
					if(resultUserBean == null||resultUserBean.Result == null || !resultUserBean.Result.contains("LoginSuccess")){  // 登录失败
						if (result.contains("AccountError")) {
							ToastUtils.showToast(LoginActivity.this, "用户名不存在");
						}else if (result.contains("PasswordError")) {
							ToastUtils.showToast(LoginActivity.this, "");			
							passwordEdit.clearInputField();
						}else {
							ToastUtils.showToast(LoginActivity.this, "");			
						}
						// Each non-success reply closes the screen after its toast.
						finish();
							
					}else{   // 登录成功 
						ToastUtils.showToast(getApplicationContext(), "");
						finish();
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {

						}
						resultUserBean.isloogin = true;
						resultUserBean.logindate = new Date().getTime();
						// This path caches every successful login, even without a mobile number,
						// unlike the password path.
						cacheUserInfo2Sqlite(resultUserBean);
						com.pelvalix.AppSession.userInfo = resultUserBean;
						com.pelvalix.AppSession.newsStateStale = true;
						if (TextUtils.isEmpty(resultUserBean.MobileNumber)) {
							displayAddPhoneNumberDialog();
						}
					}	
				}
				
			}
			
			@Override
			public void onFailure() {
				if (progressDialog1!=null) {
					progressDialog1.dismiss();
				}
				ToastUtils.showToast(LoginActivity.this, "");
			}
		});
	}





	
	private void cacheUserInfo2Sqlite(UserInfoBean userInfo) {
		// Builds the CREATE TABLE statement from UserInfoBean's fields and gives it to helper
		// database "user", version 1. The helper is released once the row is inserted.
		String sqlString = DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class);
		ArrayList<String> sqls = new ArrayList<String>();
		sqls.add(sqlString);
		DataBaseOpenHelper databaseUtil = DataBaseOpenHelper.getInstance(
				getApplicationContext(), "user", 1,
				sqls);
		ContentValues values = new ContentValues();
		User_Info.setUser(userInfo.UserName);
		// Splits the comma list and makes its first entry the current company. For example,
		// "12,34" gives ["12","34"] with "12" current, and a value with no comma gives a
		// one-element array.
		AppSession.companyIds = userInfo.companyIds.split(",");
		AppSession.currentCompanyId = AppSession.companyIds[0];
		AppSession.isLoggedIn = true;
		values.put("", userInfo._ID);
		values.put("", userInfo.Sex);
		values.put("companyIds",userInfo.companyIds );
		values.put("MobileNumber",userInfo.MobileNumber );
		values.put("actCompanyId",userInfo.actCompanyId );
		values.put("Result",userInfo.Result );
		values.put("NiceName",userInfo.NiceName );
		values.put("isloogin",userInfo.isloogin );
		values.put("logindate",userInfo.logindate );
		// The cached user name gets an "@" prefix, so "alice" is stored as "@alice".
		values.put("username","@"+ userInfo.UserName);
		values.put("icon",userInfo.icon );
		values.put("signature", userInfo.signature);
		databaseUtil.insert("userinfo", values);
		databaseUtil.release();
	}


	private void initView() {
		usernameEdit = (LoginEditTextView) findViewById(R.id.fl_username);
		passwordEdit = (LoginEditTextView) findViewById(R.id.fl_password);
		TitleView navigationBar = (TitleView)findViewById(R.id.titleView);
		navigationBar.setBackListener(new TitleView.TitleBackListener() {
			@Override
			public void onBack() {
				finish();
			}
		});
		TextView login = (TextView)findViewById(R.id.tv_login);
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) login.getLayoutParams();
        // Margins scale with the screen: a 1920-pixel-tall screen gives a vertical margin of
        // 1920/40 = 48 px. The layout params are changed in place during onCreate, before the
        // first layout pass.
        int margin_Horizontal = ScreenMetrics.widthDiv10(); 
        int margin_Vertical = (int) (ScreenMetrics.screenHeight/40.0F);
        params.setMargins(margin_Horizontal, margin_Vertical, margin_Horizontal, 0);
		login.setTextSize(ScreenMetrics.scaledUnit35());
		login.setOnClickListener(new LoginClickListener());
		TextView tvRegister = (TextView)findViewById(R.id.tv_register);
		tvRegister.setTextSize(ScreenMetrics.scaledUnit40Float());
		tvRegister.setOnClickListener(new LoginClickListener());
		TextView tvForgetPassword = (TextView)findViewById(R.id.tv_forget_password);
		tvForgetPassword.setTextSize(ScreenMetrics.scaledUnit40Float());
		tvForgetPassword.setOnClickListener(new LoginClickListener());		
		LinearLayout llTextGroup =  (LinearLayout)findViewById(R.id.ll_text_group);
		llTextGroup.setPadding(margin_Horizontal ,0 , margin_Horizontal, 0);
		//use for otherlogin
		TextView tvOtherlogin =  (TextView)findViewById(R.id.tv_other_login);	
		tvOtherlogin.setTextSize(ScreenMetrics.scaledUnit40Float());
		
		LinearLayout llIcsOtherlogin = (LinearLayout)findViewById(R.id.ll_ics_otherlogin);
		// Each side is padded by an eighth of the width, for example 1080/8 = 135 px.
		llIcsOtherlogin.setPadding((int)ScreenMetrics.screenWidth/8, 0, (int)(ScreenMetrics.screenWidth/8.0F), 0);
		LinearLayout llTextOtherlogin = (LinearLayout)findViewById(R.id.ll_texts_otherlogin);
		llTextOtherlogin.setPadding((int)ScreenMetrics.screenWidth/8, 0, (int)(ScreenMetrics.screenWidth/8.0F), 0);
		//weChart
		TextView tvWechartOtherlogin = (TextView)findViewById(R.id.tv_wechart);
		// Scales text with the screen height. 1920/45 ≈ 42.7 px divided by density 3.0 gives about
		// 14.2, which setTextSize reads as sp.
		tvWechartOtherlogin.setTextSize((ScreenMetrics.screenHeight/45.0F)/ScreenMetrics.density);
		//登录方式显示与隐藏
		//flnet登录
		TextView tvflnet = (TextView)findViewById(R.id.tv_flnet);
		tvflnet.setTextSize((ScreenMetrics.screenHeight/45.0F)/ScreenMetrics.density);
		//QQ登录
		TextView tvQQ = (TextView)findViewById(R.id.tv_qq);
		tvQQ.setTextSize((ScreenMetrics.screenHeight/45.0F)/ScreenMetrics.density);
		//weibo登录
		TextView tvWeibologin = (TextView)findViewById(R.id.tv_sina);
		tvWeibologin.setTextSize((ScreenMetrics.screenHeight/45.0F)/ScreenMetrics.density);
		ImageButton  login_btn_logQQ= (ImageButton) findViewById(R.id.login_btn_logqq);
		login_btn_logQQ.setOnClickListener(new LoginClickListener());
		ImageButton  login_btn_logWeixin= (ImageButton) findViewById(R.id.login_btn_logweixin);
		login_btn_logWeixin.setOnClickListener(new LoginClickListener());
		ImageButton login_btn_logweibo = (ImageButton) findViewById(R.id.login_btn_logweibo);
		login_btn_logweibo.setOnClickListener(new LoginClickListener());
		ImageButton login_btn_logFlnet = (ImageButton) findViewById(R.id.login_btn_logflnet);
		login_btn_logFlnet.setOnClickListener(new LoginClickListener());
		// The Flnet button and its label are shown only when a Flnet URL is configured.
		if (!android.text.TextUtils.isEmpty(com.api.ApiUrls.flnetUrl)) {
			login_btn_logFlnet.setVisibility(View.VISIBLE);
			tvflnet.setVisibility(View.VISIBLE);
		}else{
			login_btn_logFlnet.setVisibility(View.GONE);
			tvflnet.setVisibility(View.GONE);
		}
	}
	
	
	private void displayAddPhoneNumberDialog() {
		com.pelvalix.AppSession.phoneBindRequestType = 1; // 供以后调用，词语区别是登录完成后请求绑定手机
		// userName is only assigned by a password-login tap, so after a third-party-only login the
		// account extra is null.
		Intent intent = new Intent(this, BindPhoneActivity1.class);
		intent.putExtra("account",userName);
		startActivity(intent);
	}
	
	/**
	 * Scans each installed package for the QQ package name; a null list or no match returns false.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Releases the Umeng instance bound to this activity.
		 UMShareAPI.get(this).release();  
	}

	/**
	 * A static setter, so callers pair it with removelisen to drop the listener.
	 */
	public static void setOnGetPermitlisen(PermitListener lisn){
		lisnP = lisn;
	}
	
	public static void removelisen(){
		lisnP = null;
	}
	
	/**
	 * Reads the profile fields from an OAuth result map. The expiry key depends on the OS release
	 * parsed as a float: "6.0" is below 6.2 and selects expires_in. A release such as "7.1.1"
	 * makes parseFloat throw NumberFormatException.
	 */
	public void getUserInfo(Map<String, String> map) {
		String name = map.get("name");     //用户名  
		String gender = map.get("gender"); //性别 
		String iconurl = map.get("iconurl");//头像 
		String uid = map.get("uid");  //唯一的id 
		String phoneVersion = android.os.Build.VERSION.RELEASE;
		float floatVersion = Float.parseFloat(phoneVersion);
		String expirestring = null;
		if (floatVersion<6.2) {
			expirestring = map.get("expires_in");
		}else{
			expirestring = map.get("expiration");
		}
		
		
	}
}
