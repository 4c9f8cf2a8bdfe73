/*
 * Runs one GET request on a background thread and reports it through a RequestCallback on the main
 * thread. onPreExecute calls onStart, and doInBackground returns the UTF-8 body or null.
 * onPostExecute then picks the success pair or the failure pair depending on whether that value is
 * null.
 */
package com.net;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 GET 请求：请求地址为 execute 传入的 url 后直接接上构造时的参数串(调用方自己带 "?" 或 "&")。
 * 回调在主线程：开始前 onStart；HTTP 200 时把响应体交给 onSuccess 和 onResult，
 * 其他状态或网络异常时调用 onFailure 和 onError。
 */
public class HttpRequestTask extends AsyncTask<String, Void, String> {

	private final String params;
	private final RequestCallback callback;

	public HttpRequestTask(String params, RequestCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0] + params).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpPostUtil.read(conn, "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			callback.onSuccess(result);
			// onSuccess always runs before onResult, and onFailure before onError, so a subclass
			// may override either name.
			callback.onResult(result);
		} else {
			callback.onFailure();
			callback.onError();
		}
	}

	/**
	 * 调用方只覆写需要的方法。
	 */
	public static abstract class RequestCallback {
		public void onStart() {
		}

		public void onSuccess(String result) {
		}

		public void onResult(String result) {
		}

		public void onFailure() {
		}

		public void onError() {
		}
	}
}
