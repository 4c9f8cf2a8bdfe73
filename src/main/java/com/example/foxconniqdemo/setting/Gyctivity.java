/*
 * Shows an about page whose address comes from the server. onCreate sizes the text, configures the
 * WebView and calls getNetWork, which fetches the app version JSON and loads its about URL into
 * the WebView. The progress dialog opened by getNetWork stays up through both steps. It is closed
 * by whichever step ends the flow: a failed request, an unparsable response, or the WebView
 * client's finished, error or SSL-error callback. A failed request reveals a retry text that runs
 * getNetWork again.
 */
package com.example.foxconniqdemo.setting;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.Adapter.DisplayOptionsFactory;
import com.api.ApiUrls;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.domain.AppVersionBean;
import com.example.foxconniqdemo.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

public class Gyctivity extends BaseActivity {
	/**
	 * Receives the about URL from the version response; the WebViewClient set in onCreate closes
	 * the progress dialog once this page's load ends.
	 */
	WebView aboutWeb;
	TextView t1,t2,t3,t4,t5,t6,title,reNet;
	ImageView imv,imv_about;
	// 分辨率
	/** Get screen width */
	float width;

	/** Get screen height */
	float height;

	/** Get pixel density */
	float density;
	/**
	 * 异步从网络加载图片
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * 获取DisplayImageOptions
	 */
	private DisplayOptionsFactory ils = new DisplayOptionsFactory();
	private DisplayImageOptions options = ils.getOptions();
	
	/**
	 * Must run after onCreate has bound reNet and aboutWeb, because both callbacks touch those
	 * views.
	 */
	private void getNetWork() {
		ProgressDialogUtils.displayProgressDialog(this, "加载中");
		HttpUtls.getResult1(ApiUrls.appVersionUrl, new HttpUtls.ResultListener(){

			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(Gyctivity.this, "网络连接失败");
				// Each failure sets a new listener that replaces the previous one, so one click on
				// the retry text starts one new request.
				reNet.setVisibility(View.VISIBLE);
				reNet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getNetWork();
						
					}
				});
		}

			@Override
			public void onSuccess(String result) {
				// Hides a retry text left from an earlier failure; the dialog stays open because
				// the page load that follows still needs it.
				reNet.setVisibility(View.GONE);
				AppVersionBean appVersion = (AppVersionBean) DataUtils
						.parseJson(result, new TypeToken<AppVersionBean>() {
						}.getType(), Gyctivity.this);
				if(appVersion!=null){
					aboutWeb.loadUrl(appVersion.getAboutUrl());
				}else{
					ProgressDialogUtils.dismissProgressDialog();
				}
			}});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// These metrics are stored in width, height and density before super.onCreate; the text
		// sizes below come from ScreenMetrics instead.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		/** Get screen width */
		 width = dm.widthPixels;

		/** Get screen height */
		 height = dm.heightPixels;

		/** Get pixel density */
		 density = dm.density;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gy);
		imv=(ImageView) findViewById(R.id.about_im1);
		imv_about = (ImageView)findViewById(R.id.about_image);
		reNet = (TextView)findViewById(R.id.renet);
		reNet.setTextSize(ScreenMetrics.scaledUnit40());
		title = (TextView)findViewById(R.id.about_title);
		// Title size scales with screen height: a 1920-pixel-high screen at density 3 gives 1920 /
		// 35 / 3 ≈ 18.3, truncated to 18.
		title.setTextSize((int)(ScreenMetrics.screenHeight/35.0f/ScreenMetrics.density));
		aboutWeb=(WebView)findViewById(R.id.guangyu);
		WebSettings webSettings = aboutWeb.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放 
		webSettings.setLoadWithOverviewMode(true);
		// Every way the page load can end closes the dialog here: page finished, load error, or
		// SSL error.
		aboutWeb.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ProgressDialogUtils.dismissProgressDialog();
			}

			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(Gyctivity.this, "加载失败");
			}

			// Cancelling the handler stops the load at the certificate error instead of
			// proceeding, and the user sees the same failure toast as for other load errors.
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel();
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(Gyctivity.this, "加载失败");
			    }
		});
		
		imv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 finish();
				
			} 
			
		});
		getNetWork();
	}
	@Override
	protected void onPause() {
		// Both lifecycle hooks call AppSession before the superclass: pausing starts its idle
		// timer, and resuming calls reportLoginSuccess.
		AppSession.startIdleTimer();
		super.onPause();
	}
	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		super.onResume();	
	}

}
