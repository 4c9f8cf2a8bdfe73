/*
 * Stand-in for OkGo 2.x's PostRequest (com.lzy.net:okgo, not served here): collects parameters
 * and headers, sends them as a form POST through okhttp3 and hands the reply to the callback on
 * the main thread, as OkGo does.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the collected parameters and headers as a POST through the shared OkHttpClient and posts
 * the outcome to the main thread. A failed status or an unreadable body reaches onError with the
 * response, and a network failure reaches it with a null response; the response is closed once its
 * body is read.
 */
public class PostRequest {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private HttpParams params = new HttpParams();
    private HttpHeaders headers = new HttpHeaders();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void execute(final StringCallback callback) {
        Request request = HttpUtils.appendHeaders(headers).url(url).post(HttpUtils.generateMultipartRequestBody(params, false)).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body, call, response);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
