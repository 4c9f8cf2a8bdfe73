/*
 * Shows a lottery page in a WebView. onCreate reads the "lotteryid" extra, turns on JavaScript and
 * zoom, and installs a client whose finished, error and SSL-error callbacks close the progress
 * dialog. It then loads the configured lottery URL with the extra as the SerialNumber query
 * parameter. The back image is the only click target and finishes the activity.
 */
package com.example.foxconniqdemo;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.MyApplication.BaseActivity;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

public class LotteryActivity extends BaseActivity implements View.OnClickListener{

    WebView lotteryWeb;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // This dialog is dismissed only in onPageFinished, onReceivedError or onReceivedSslError
        // below, so one of them must run for it to go away.
        ProgressDialogUtils.displayProgressDialog(this,"加载中");
        // The extra is URL-encoded before it is appended below, so characters such as spaces or &
        // cannot break the query string.
        String interfacesUrl = getIntent().getStringExtra("lotteryid");
        lotteryWeb = (WebView)findViewById(R.id.wv_lottery);
        ImageView back = (ImageView)findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        WebSettings webSetting = lotteryWeb.getSettings();
        //设置javascript启用
        webSetting.setJavaScriptEnabled(true);
        //支持屏幕缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // SINGLE_COLUMN layout, overview mode and the wide viewport together fit the page content
        // to the screen width instead of showing it at desktop width.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置网页自适应屏幕大小
        webSetting.setLoadWithOverviewMode(true);
        //设置是否使用广域
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        lotteryWeb.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtils.dismissProgressDialog();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // onReceivedError with a WebResourceRequest can also fire for a failing
                // subresource such as an image, not only the main page. That case also closes the
                // dialog and shows the failure toast.
                super.onReceivedError(view, request, error);
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(LotteryActivity.this,"加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // cancel() aborts the load instead of continuing past the certificate problem, so
                // the page is not shown and the dialog has to be closed here.
                handler.cancel();
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(LotteryActivity.this,"加载失败");

            }
        });
        lotteryWeb.loadUrl(com.api.AppConfig.lotteryPageUrl + "?SerialNumber="+Uri.encode(interfacesUrl));


    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here ends the activity.
        finish();
    }
}
