/*
 * Performs a blocking POST with no request body to a URL and returns the response text, or null on
 * any failure. For HTTPS it installs a TLS socket factory built with no client keys and the
 * platform's default trust managers. Body lines are joined without line separators, so a reply
 * with the lines "a" and "b" comes back as "ab".
 */
package com.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 处理HTTPS请求的工具类
 */
public class HttpsFetcher {

	/**
	 * 以POST方式请求指定地址并返回响应内容
	 * 
	 * @param httpUrl
	 * @return 响应内容，失败时为null
	 */
	public static String postToUrl(String httpUrl) {
		HttpURLConnection conn = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();

			if (conn instanceof HttpsURLConnection) {
				SSLContext context = SSLContext.getInstance("TLS");
				// 使用系统默认的证书校验
				context.init(new KeyManager[0], null,
						new SecureRandom());

				SSLSocketFactory socketFactory = context.getSocketFactory();
				((HttpsURLConnection) conn)
						.setSSLSocketFactory(socketFactory);
			}
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Both timeouts are one second, so a slow server surfaces as an exception and a null
			// result.
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(1000);

			is = conn.getInputStream(); // <===注意，实际发送请求的代码段就在这里
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);

			StringBuilder response = new StringBuilder();
			String line = null;
			// Stays null when the body has no lines, so an empty response returns null just like a
			// failure.
			String response2 = null;

			while ((line = br.readLine()) != null) {
				response.append(line);
				response2 = response.toString();
				Log.e("xml3", response2);
			}

			return response2;

		} catch (Exception e) {
			return null;

		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();

				}
				if (isr != null) {
					isr.close();

				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	}

}
