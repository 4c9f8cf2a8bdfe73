/*
 * Shows a remote feedback web page inside a fragment. onCreateView inflates the layout, configures
 * the WebView for JavaScript, zoom, larger text and a wide overview layout, starts loading
 * ApiUrls.cjFeedbackUrl, and then attaches a client. The client closes the progress dialog held by
 * ProgressDialogUtils when the page finishes or a load error arrives.
 */
package com.example.foxconniqdemo.setting;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.api.ApiUrls;
import com.example.foxconniqdemo.R;
import com.utils.ProgressDialogUtils;

public class CjFeesbackFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (view == null) {
            // With a null parent, the layout params declared on the XML root are not applied
            // against container; the fragment manager attaches the returned view itself.
            view = inflater.inflate(R.layout.cjfeedback, null);
        }

        final WebView webView = (WebView) view.findViewById(R.id.wv_cjfeedback);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // loadUrl returns at once and the page loads asynchronously, so the client set just below
        // still receives this load's callbacks.
        webView.loadUrl(ApiUrls.cjFeedbackUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtils.dismissProgressDialog();
                // Network image loading is switched on once the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload runs only on API 23 and later, and it fires for any failing
                // resource, not only the main page, so a broken image also closes the dialog.
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不再继续加载
                handler.cancel();
            }
        });
        return view;
    }
}
