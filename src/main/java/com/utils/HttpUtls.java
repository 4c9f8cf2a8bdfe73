/*
 * Sends the app's HTTP requests asynchronously and hands each outcome to a caller-supplied
 * listener. Each helper builds a fresh client (a loopj AsyncHttpClient, or OkGo in getOkGoData)
 * and issues one GET or POST. Four of the seven helpers first attach the same four device headers.
 * Responses reach the caller as a String through ResultListener or as a parsed JSONObject through
 * ResultListener1, and every kind of failure becomes one argument-less onFailure call. The only
 * state the helpers touch in common is the default SSL socket factory, whose hostname verifier
 * several of them set.
 */
package com.utils;

import android.content.Context;
import android.os.Build;

import com.MyApplication.MyApplication;
import com.pelvalix.AppSession;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtls {
    /**
     * GETs httpUrl with the device headers and reports a JSON object body to listener1. The URL is
     * used as given, so any query parameters must already be in it.
     */
    public static void getJsonResult(String httpUrl,final ResultListener1 listener1){
        AsyncHttpClient client=new AsyncHttpClient();
        client.addHeader("DeviceType", "android"); // 设备类型
        client.addHeader("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext())); // 用户ID
        // Five comma-separated fields with the second left empty. For example, model "Pixel 5",
        // appVersionName "7" and brand "google" give "Pixel 5,,ANDROID,7,google". The same format is
        // built in every helper that sends it.
        client.addHeader("DeviceHardware", Build.MODEL + ",,ANDROID," + AppSession.appVersionName + "," + Build.BRAND); // 硬件信息
        client.addHeader("DeviceVersionStr", "3"); // 版本号
        // SSLSocketFactory.getSocketFactory returns the shared default factory, so setting the
        // browser-compatible hostname verifier here changes it for every client that uses that
        // factory, not just this one.
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);
        // JsonHttpResponseHandler parses the body itself and picks which callback below runs from
        // the parsed type.
        client.get(httpUrl, new JsonHttpResponseHandler() {
            // The three failure overloads cover error bodies that arrive as plain text, a JSON
            // object or a JSON array. All of them reduce to onFailure with no status code or
            // cause, so callers cannot tell them apart.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (listener1!=null){
                    listener1.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (listener1!=null){
                    listener1.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (listener1!=null){
                    listener1.onFailure();
                }
            }

            // Only a success body that parses to a JSON object reaches the listener. A JSON array
            // or plain-text success falls to the handler's own callbacks, and the listener hears
            // nothing.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (listener1!=null){
                    listener1.onSuccess(response);
                }
            }
        });
    }

    /**
     * POSTs urlParams as form fields through OkGo with the device headers and returns the raw body
     * string. urlParams must not be null, and neither may any value, since each value is
     * dereferenced with toString.
     */
    public static void getOkGoData(Context context, String httpUrl, HashMap<String, String> urlParams, final ResultListener listener){
        HttpParams params = new HttpParams();
        Set<Map.Entry<String, String>> entrySets = urlParams.entrySet();
        for (Map.Entry<String, String> entry : entrySets) {
            try {
                // Values are URL-decoded before sending, so callers may pass them already encoded.
                // "a%20b" is sent as "a b", and "1+1" also becomes "1 1" because decoding turns
                // "+" into a space.
                String temp = URLDecoder.decode(entry.getValue().toString(), "UTF-8");
                params.put(entry.getKey().toString(), temp, new boolean[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        HttpHeaders headers = new HttpHeaders();
        headers.put("DeviceType", "android"); // 设备类型
        headers.put("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext())); // 用户ID
        headers.put("DeviceHardware", Build.MODEL + ",,ANDROID," + AppSession.appVersionName + "," + Build.BRAND); // 硬件信息
        headers.put("DeviceVersionStr", "3"); // 版本号
        ((com.lzy.okgo.request.PostRequest) OkGo.post(httpUrl)
                .params(params)
                .headers(headers))
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        // The StringCallback base handling runs first, then the listener is told
                        // of the failure without the exception.
                        super.onError(call, response, e);
                        if (listener!=null){
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(String response, okhttp3.Call call, Response r) {

                        if (listener!=null){
                            listener.onSuccess(response);
                        }
                    }
                });
    }
    /**
     * Receives the response body as a raw string, or a bare failure signal.
     */
    public interface ResultListener{
        public void onSuccess(String result);
        public void onFailure();
    }
    /**
     * Has the same shape as ResultListener, but the success value is the body already parsed as a
     * JSONObject.
     */
    public interface ResultListener1{
        public void onSuccess(JSONObject result);
        public void onFailure();
    }

    /**
     * 接口请求
     */
    public static void getResult(Context context, String httpUrl, HashMap<String, String> urlParams,final ResultListener listener){
        // POSTs urlParams as form fields with the device headers. Unlike getOkGoData, values are
        // sent as given with no URL-decoding, and a null urlParams fails at entrySet.
        RequestParams params = new RequestParams();
        Set<Map.Entry<String, String>> entrySets = urlParams.entrySet();
        for (Map.Entry<String, String> entry : entrySets) {
            params.put(entry.getKey().toString(), entry.getValue());
        }
        AsyncHttpClient client=new AsyncHttpClient();
        client.addHeader("DeviceType", "android"); // 设备类型
        client.addHeader("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext())); // 用户ID
        client.addHeader("DeviceHardware", Build.MODEL + ",,ANDROID," + AppSession.appVersionName + "," + Build.BRAND); // 硬件信息
        client.addHeader("DeviceVersionStr", "3"); // 版本号
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);
        // Passing context ties the request to that context in AsyncHttpClient, so requests started
        // for it can be cancelled together.
        client.post(context, httpUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (listener!=null){
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The bytes are turned into text with the platform default charset, which is UTF-8
                // on Android.
                String response = new String(arg2);
                if (listener!=null){
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * POSTs to httpUrl with the device headers and no body parameters, so anything the server
     * needs must be in the URL.
     */
    public static void getResult1(String httpUrl,final ResultListener listener){
        AsyncHttpClient client=new AsyncHttpClient();
        client.addHeader("DeviceType", "android"); // 设备类型
        client.addHeader("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext())); // 用户ID
        client.addHeader("DeviceHardware", Build.MODEL + ",,ANDROID," + AppSession.appVersionName + "," + Build.BRAND); // 硬件信息
        client.addHeader("DeviceVersionStr", "3"); // 版本号
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);
        client.post(httpUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String response = new String(arg2);
                if (listener!=null){
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (listener!=null){
                    listener.onFailure();
                }
            }
        });
    }
    /**
     * 功能：拼接token
     */
    public static void getResultData(String httpUrl,final ResultListener listener){
        // GETs httpUrl with an access_token query parameter appended and no device headers. The
        // token value is whatever UserInfoUtil.getUserName returns, appended as is.
        AsyncHttpClient client=new AsyncHttpClient();
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);
        String httpDataUrl;
        if(httpUrl.contains("?")){
            httpDataUrl=httpUrl+"&access_token="+ UserInfoUtil.getUserName(MyApplication.getContext());
        }else{
            httpDataUrl=httpUrl+"?access_token="+ UserInfoUtil.getUserName(MyApplication.getContext());
        }
        client.get(httpDataUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String response = new String(arg2);
                if (listener!=null){
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (listener!=null){
                    listener.onFailure();
                }
            }
        });
    }
    /**
     * POSTs form fields with no device headers. Unlike getResult, it accepts a null urlParams and
     * then sends an empty body.
     */
    public static void getResultfl(Context context, String httpUrl, HashMap<String, String> urlParams,final ResultListener listener){
        RequestParams params = new RequestParams();
        AsyncHttpClient client=new AsyncHttpClient();
        if(urlParams!=null){
            Set<Map.Entry<String, String>> entrySets = urlParams.entrySet();
            for (Map.Entry<String, String> entry : entrySets) {
                params.put(entry.getKey().toString(), entry.getValue());
            }
        }
        if(httpUrl.contains("https")){
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);}

        client.post(context, httpUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (listener!=null){
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String response = new String(arg2);
                if (listener!=null){
                    listener.onSuccess(response);
                }
            }
        });
    }


    /**
     * 带Bearer鉴权头的请求
     */
    public static void getResultfl(String httpUrl,String accessToken,final ResultListener listener1) {
        // GETs httpUrl with only an Authorization header and no device headers, and reports the
        // raw body string.
        AsyncHttpClient client=new AsyncHttpClient();
        // Plain string concatenation. accessToken "abc" gives "Bearer abc", and a null accessToken gives "Bearer
        // null".
        client.addHeader("Authorization", "Bearer "+accessToken);
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(factory);

        client.get(httpUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
               if (listener1!=null){
                    listener1.onFailure();
               }

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String response = new String(arg2);
                if (listener1!=null){
                    listener1.onSuccess(response);
                }
            }
        });
    }

}
