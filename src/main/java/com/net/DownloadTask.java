/*
 * Downloads a URL to a file on a background thread and reports the outcome on the main thread.
 * doInBackground streams the body to the path given as the second execute argument and posts
 * percentages to the optional Handler. It returns the saved path or null, and onPostExecute turns
 * that into onResult or onFailure. The Listener constructor wraps a Listener in a Callback, so
 * both interfaces share this one path.
 */
package com.net;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载：execute(url, 保存路径)，url 后直接接上构造时的参数串。下载中向 handler 发送
 * what=1、obj="n%" 的进度消息；完成后在主线程回调保存路径，失败时回调 onFailure/onFailed。
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

	public interface Callback {
		void onResult(String result);

		void onFailure();
	}

	public interface Listener {
		void onComplete(String filename);

		void onFailed();
	}

	private final String params;
	private final Callback callback;
	private final Handler handler;

	public DownloadTask(String params, Callback callback, Handler handler) {
		this.params = params;
		this.callback = callback;
		this.handler = handler;
	}

	public DownloadTask(String params, final Listener listener, Handler handler) {
		this(params, new Callback() {
			@Override
			public void onResult(String result) {
				listener.onComplete(result);
			}

			@Override
			public void onFailure() {
				listener.onFailed();
			}
		}, handler);
	}

	@Override
	protected String doInBackground(String... args) {
		HttpURLConnection conn = null;
		File file = new File(args[1]);
		try {
			conn = (HttpURLConnection) new URL(args[0] + params).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// A non-200 status returns null before the file is opened, so nothing is written and
			// onFailure follows.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength gives -1 when the server sends no length, and the size > 0 check
			// below then suppresses all progress messages.
			long size = conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					long total = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						total += len;
						if (size > 0 && handler != null) {
							// The percent is bytes so far times 100, divided by the length: 2048
							// of 8192 bytes posts "25%". Multiplying first, in long, keeps small
							// fractions from rounding to 0.
							handler.obtainMessage(1, total * 100 / size + "%").sendToTarget();
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			// Any exception removes the partial file, so a failed download leaves no truncated
			// copy at the target path.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (path != null) {
			callback.onResult(path);
		} else {
			callback.onFailure();
		}
	}
}
