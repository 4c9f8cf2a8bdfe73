/*
 * Sends a URL-encoded UTF-8 form POST on a background thread and hands the response body back on
 * the UI thread. The constructor stores the form pairs and a ResponseCallback. execute takes the
 * target URL, and doInBackground passes it to postForm. The result then goes through onPostExecute
 * and deliverResult to the callback.
 */
package com.example.foxconniqdemo.setting;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostTask extends AsyncTask {
	private List<NameValuePair> nameValuePairs;
	private ResponseCallback callback;

	public PostTask(List<NameValuePair> nameValuePairs,
			ResponseCallback callback) {
		this.nameValuePairs = nameValuePairs;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Only the first execute argument is used, and it is cast to String as the target URL.
		return postForm((String) params[0]);
	}

	/**
	 * Returns the body as a UTF-8 string only for HTTP 200. Any other status or any exception
	 * leaves backString null, and that null reaches the callback unchanged.
	 */
	protected String postForm(String... urls) {
		String backString = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(urls[0]);
			UrlEncodedFormEntity entity;
			entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				backString = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Running this in finally releases the client's connections whether the request
			// returned normally or threw.
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println("我的网址是:"+urls[0]+"?"+nameValuePairs+"........"+backString);
		return backString;
	}

	@Override
	// 运行在UI线程中，可以更新UI
	protected void onPostExecute(Object object) {
		// AsyncTask calls this on the UI thread, so callbacks may touch views directly.
		deliverResult((String) object);
	}

	// 交付结果
	protected void deliverResult(String object) {
		callback.onResult((String) object);
	}

	public interface ResponseCallback {
		void onResult(String result);
	}
}
