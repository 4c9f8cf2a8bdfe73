/*
 * Loads the page named by the "url" Intent extra into a JavaScript-enabled WebView and tracks
 * loading in a progress bar. An empty or missing url leaves the WebView blank. A certificate error
 * cancels the load, and other load errors dismiss the shared progress dialog and show 加载失败. Pause
 * and resume report to AppSession.
 */
package com.example.foxconniqdemo;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.MyApplication.BaseActivity;
import com.pelvalix.AppSession;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

public class BigDataActivity extends BaseActivity {

    private void initView() {
        WebView wv_big  = (WebView) findViewById(R.id.wv_big);
        final ProgressBar myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        //启动js功能
        wv_big.getSettings().setJavaScriptEnabled(true);
        wv_big.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // cancel() rejects the certificate, so the page stops loading instead of
                // continuing over the failed connection.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(BigDataActivity.this,"加载失败");
            }
        });
        wv_big.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any lower value, so a later navigation
                // brings it back.
                if(newProgress == 100){
                    myProgressBar.setVisibility(View.INVISIBLE);
                }else {
                    if(View.INVISIBLE == myProgressBar.getVisibility()){
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        String url = getIntent().getStringExtra("url");

        // TextUtils.isEmpty treats both a null extra and "" as empty.
        if (!TextUtils.isEmpty(url)) {
            wv_big.loadUrl(url);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigdata);
        initView();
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
