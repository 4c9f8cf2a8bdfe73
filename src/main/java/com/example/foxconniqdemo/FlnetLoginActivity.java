/*
 * Runs an authorization-code login inside a WebView and then signs the user in to the app's own
 * server. The WebView loads the login page. When navigation starts on the redirect address
 * carrying a code parameter, the code is exchanged for an access token, and the token fetches a
 * user record. That record's uuid goes to logging(), which posts it to the login endpoint. A
 * successful reply is stored in AppSession and a local SQLite table, while an account error sends
 * the user to phone binding instead. Each failure or result branch of this chain dismisses the
 * progress dialog opened when the code is captured.
 */
package com.example.foxconniqdemo;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.bean.User_Info;
import com.domain.FlUserInfo;
import com.domain.FlnNetTokenResult;
import com.domain.UserInfoBean;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.utils.DataBaseOpenHelper;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;
import com.utils.ProgressDialogUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FlnetLoginActivity extends AppBaseActivity {

	/**
	 * Assigned in initView during onCreate; onDestroy detaches its clients and clears its cache,
	 * so it relies on initView having run first.
	 */
	WebView flnetWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flnet_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Removes every WebView cookie so a later visit to the login page starts without the
		// previous session's cookies; any exception is swallowed so super.onDestroy still runs.
		try {
			// CookieSyncManager must be created before getInstance is called on it at the sync
			// step below.
			CookieSyncManager.createInstance(MyApplication.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();

			// With both clients detached, later WebView events no longer reach the callbacks
			// defined in initView.
			flnetWeb.setWebChromeClient(null);
			flnetWeb.setWebViewClient(null);
			flnetWeb.getSettings().setJavaScriptEnabled(false);
			flnetWeb.clearCache(true);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	private void initView() {

		flnetWeb = (WebView) findViewById(R.id.wv_flnet);
		WebSettings webSettings = flnetWeb.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Mixed-content mode exists only from API 21; ALWAYS_ALLOW lets an HTTPS page pull in HTTP
		// resources.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		flnetWeb.setWebChromeClient(new WebChromeClient());

		// loadUrl returns at once, so the client installed next is the one that sees this load's
		// onPageStarted, where the redirect is caught.
		flnetWeb.loadUrl(ApiUrls.flnetLoginUrl);
		flnetWeb.setWebViewClient(new WebViewClient() {
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the request, so that page or redirect does not
				// load.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Catches the redirect back to flnetRedirectUrl with ?code=; e.g.
				// redirect?code=abc123 yields code "abc123", the text after "code=". Any other URL
				// loads normally through the super call.
				if (url.startsWith(ApiUrls.flnetRedirectUrl + "?code=")){
					String code = url.split("code=")[1];
					// Token request body for the authorization_code grant: the captured code, the
					// same redirect URI used by the login page, and the client credentials.
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("client_uuid", "YOUR_CLIENT_UUID");
					params.put("code", code);
					params.put("redirect_uri", ApiUrls.flnetRedirectUrl);
					params.put("client_secret", "YOUR_CLIENT_SECRET");
					params.put("grant_type", "authorization_code");

					ProgressDialogUtils.displayProgressDialog(FlnetLoginActivity.this,"登录中");
					// The first request exchanges the code for a token, and only its success
					// callback issues the user-info request, so the two run strictly in sequence.
					HttpUtls.getResultfl(FlnetLoginActivity.this, ApiUrls.flnetTokenUrl, params, new HttpUtls.ResultListener() {
						@Override
						public void onSuccess(String string) {
							Type type = new TypeToken<FlnNetTokenResult>(){}.getType();
							FlnNetTokenResult flnNetTokenResult = (FlnNetTokenResult) DataUtils.parseJson(string,type,FlnetLoginActivity.this);
							// A reply that parses to null or carries no access token counts as a
							// failed login.
							if (flnNetTokenResult != null && flnNetTokenResult.getAccess_token() != null){
								HttpUtls.getResultfl(ApiUrls.flnetUserInfoUrl, flnNetTokenResult.getAccess_token(), new HttpUtls.ResultListener() {
									@Override
									public void onSuccess(String string) {
										Type type = new TypeToken<FlUserInfo>(){}.getType();
										FlUserInfo flUserInfo = (FlUserInfo) DataUtils.parseJson(string,type,FlnetLoginActivity.this);
										// Only a user object with a non-null uuid proceeds; that
										// uuid becomes the uid sent by logging, together with a
										// fixed type string.
										if (flUserInfo != null && flUserInfo.getUser() != null && flUserInfo.getUser().getUuid() != null){
											logging(flUserInfo.getUser().getUuid(),"FLNET");

										} else {
											ProgressDialogUtils.dismissProgressDialog();
											ToastUtils.showToast(MyApplication.getContext(), "登录失败");
										}
									}

									@Override
									public void onFailure() {
										ProgressDialogUtils.dismissProgressDialog();
										ToastUtils.showToast(MyApplication.getContext(), "登录失败");
									}
								});
							} else {
								ProgressDialogUtils.dismissProgressDialog();
								ToastUtils.showToast(MyApplication.getContext(), "登录失败");
							}
						}

						@Override
						public void onFailure() {
							ProgressDialogUtils.dismissProgressDialog();
							ToastUtils.showToast(MyApplication.getContext(), "登录失败");
						}
					});
					// Stops the WebView from loading the redirect page itself while the token
					// exchange proceeds.
					flnetWeb.stopLoading();
				}else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * 登陆网络
	 */
	private void logging(Object uid,String type){
		// Posts uid and type to the app login endpoint after saving both in shared preferences;
		// the reply text decides between phone binding, a completed login or an error toast.
		String url = ApiUrls.loginUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values are stored before the request goes out, so they are saved even when the
		// login then fails.
		SharedPreferenceUtil.setUserPasswordString(this, "uid", "" + uid.toString());
		SharedPreferenceUtil.setUserPasswordString(this, "type", "" + type);
		params.put("uid", "" + uid.toString());
		params.put("type", type);
		HttpUtls.getResult(FlnetLoginActivity.this, url, params, new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String string) {
				// An AccountError reply skips parsing: the uid and type are handed to
				// BindPhoneActivity1 and this screen closes.
				if (string.contains("AccountError")) {
					ProgressDialogUtils.dismissProgressDialog();
					Intent intent = new Intent(FlnetLoginActivity.this, BindPhoneActivity1.class);
					intent.putExtra("uid",uid.toString());
					intent.putExtra("type",type);
					startActivity(intent);
					finish();
				} else {
					ProgressDialogUtils.dismissProgressDialog();
					UserInfoBean user = ParseXMLUtils.getData(string);

					// Success requires a parsed user whose Result contains LoginSuccess. The user
					// is marked logged in with the current time before it is placed in AppSession
					// and cached.
					if (null != user && null != user.Result && user.Result.contains("LoginSuccess")) {
						ToastUtils.showToast(getApplicationContext(), "登录成功");
						finish();
						user.isloogin = true;
						user.logindate = new Date().getTime();
						AppSession.userInfo = user;
						cacheUserInfo2Sqlite(user);
						AppSession.newsStateStale = true;
						// 如果不存在手机号码
						if (TextUtils.isEmpty(user.MobileNumber)) {
							// A user without a mobile number is sent on to bind one, after finish
							// has already been called on this activity.
							displayAddPhoneNumberDialog(user.UserName);
						}
					} else if (string.contains("AccountError")) {
						ToastUtils.showToast(FlnetLoginActivity.this, "用户名不存在");
					} else if (string.contains("PasswordError")) {
						ToastUtils.showToast(FlnetLoginActivity.this, "密码错误");
					} else {
						ToastUtils.showToast(FlnetLoginActivity.this, "登录失败");
					}
				}
			}

			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(FlnetLoginActivity.this, "网络连接失败");
			}
		});
	}

	/**
	 * Writes the user to the userinfo table of the user database, version 1, passing the CREATE
	 * statement built from UserInfoBean to the helper. It also sets the session's company list,
	 * current company and login flag.
	 */
	private void cacheUserInfo2Sqlite(UserInfoBean user) {
		String sql = DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class);
		ArrayList<String> sqlList = new ArrayList<String>();
		sqlList.add(sql);
		DataBaseOpenHelper db = DataBaseOpenHelper.getInstance(this.getApplicationContext(), "user", 1, sqlList);
		ContentValues values = new ContentValues();
		User_Info.setUser(user.UserName);
		// companyIds is comma-separated and its first entry becomes the current company; e.g.
		// "12,40" gives {"12","40"} and current id "12".
		AppSession.companyIds = user.companyIds.split(",");
		AppSession.currentCompanyId = AppSession.companyIds[0];
		AppSession.isLoggedIn = true;

		values.put("_ID", user._ID);
		values.put("Sex", user.Sex);
		values.put("companyIds", user.companyIds);
		values.put("MobileNumber", user.MobileNumber);
		values.put("actCompanyId", user.actCompanyId);
		values.put("Result", user.Result);
		values.put("NiceName", user.NiceName);
		values.put("isloogin", user.isloogin);
		values.put("logindate", user.logindate);
		// The username column gets a leading @, e.g. UserName "abc" is saved as "@abc".
		values.put("username", "@" + user.UserName);
		values.put("icon", user.icon);
		values.put("signature", user.signature);

		db.insert("userinfo", values);
		// The helper is released right after the single insert.
		db.release();
	}

	private void displayAddPhoneNumberDialog(String userName) {
		// The request type is set in AppSession before BindPhoneActivity1 opens with the account
		// name.
		AppSession.phoneBindRequestType = 1;
		Intent intent = new Intent(FlnetLoginActivity.this, BindPhoneActivity1.class);
		intent.putExtra("account", userName);
		startActivity(intent);

	}
}
