/*
 * Sends form parameters to a URL asynchronously through a new AsyncHttpClient and passes the
 * decoded response body to a ResponseListener. Both methods copy the caller's map into loopj
 * RequestParams and attach the same device headers, built from UserInfoUtil, AppSession and Build.
 * Each also installs the default socket factory with browser-compatible hostname checking before
 * sending. postWithAuth sends a POST that also carries a fixed Basic Authorization header, while
 * postWithoutAuth sends a GET without it. A new client is made on every call, so no connection
 * state is shared between requests.
 */
package com.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.MyApplication.MyApplication;
import com.pelvalix.AppSession;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class ApiRequest {
	/**
	 * Callback pair used by both request methods; a null listener is allowed and simply receives
	 * nothing.
	 */
	public interface ResponseListener {
		void onSuccess2(String result) ; // 成功
		void onFailure2(String result) ; // 失败
		
	}

	public static void postWithAuth(final Context context, String url,HashMap<String, String> params,final  ResponseListener listener) {
		

		RequestParams loopjParams = new RequestParams();
		// params must not be null; each key/value pair becomes one form field, and the map's
		// iteration order decides the field order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			loopjParams.put(entry.getKey().toString(), entry.getValue());
		}
		AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader(
				"DeviceType",
				"android");
		client.addHeader(
				"DeviceUserId",
				UserInfoUtil.getUserId(MyApplication.getContext()));
		// Comma-joined device summary with an empty second slot, e.g. model M1, app version 2.0
		// and brand B1 give "M1,,ANDROID,2.0,B1".
		client.addHeader(
				"DeviceHardware",
				android.os.Build.MODEL + ",," + "ANDROID,"
						+ AppSession.appVersionName + ","
						+ Build.BRAND);
		client.addHeader("DeviceVersionStr",
				"3");
		// Only this method adds the Authorization header; otherwise its headers match
		// postWithoutAuth.
		client.addHeader("Authorization",
				"Basic Y2xpZW50OnNlY3JldA==");

		SSLSocketFactory sslfactory = SSLSocketFactory.getSocketFactory();
		sslfactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		client.setSSLSocketFactory(sslfactory);

		client.post(context,url, loopjParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {

						// A failure can arrive with no body, for example on a connection error;
						// the String constructor then throws and result stays empty, so the
						// listener gets "" rather than null.
						String result = "";
						try {
							result = new String(responseBody);

						} catch (Exception c) {
					
							
						}
						if (listener != null) {
							Log.e("值S:WA", statusCode + ":" + result);
							listener.onFailure2( ""+result);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] responseBody) {
						String result = new String(responseBody);
						

						if (listener != null) {
							listener.onSuccess2( result);
						}
					}

				});
	}
	public static void postWithoutAuth(final Context context, String url,HashMap<String, String> params,final  ResponseListener listener) {

		RequestParams loopjParams = new RequestParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			loopjParams.put(entry.getKey().toString(), entry.getValue());
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
					"DeviceType",
					"android");
			client.addHeader(
					"DeviceUserId",
					UserInfoUtil.getUserId(MyApplication.getContext()));
			client.addHeader(
					"DeviceHardware",
					android.os.Build.MODEL + ",," + "ANDROID,"
							+ AppSession.appVersionName+ ","
							+ Build.BRAND);
			client.addHeader("DeviceVersionStr",
					"3");
		SSLSocketFactory sslfactory = SSLSocketFactory.getSocketFactory();
		sslfactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		client.setSSLSocketFactory(sslfactory);

		// Although the parameters are handled the same way as in postWithAuth, this sends a GET,
		// so loopj appends them to the URL as a query string.
		client.get(context,url, loopjParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {

						String result = "";
						try {
							result = new String(responseBody);
							// The log call sits inside the try, so it is skipped when there is no
							// body to decode.
							Log.e("值S:W", statusCode + ":" + result);
						} catch (Exception c) {
				
						
						}
						if (listener != null) {
							listener.onFailure2( ""+result);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] responseBody) {
						String result = new String(responseBody);

						if (listener != null) {
							listener.onSuccess2( result);
						}
					}

				});
	}

	

}
