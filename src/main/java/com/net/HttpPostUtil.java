/*
 * Sends a POST body encoded in the given charset, with 10-second timeouts, and returns the whole
 * response decoded in the same charset. read is shared with HttpRequestTask for its GET responses.
 */
package com.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以给定字符集 POST 请求体，返回响应体。
 */
public class HttpPostUtil {
	public static String post(String url, String body, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(charset));
			// Closing the output finishes the request body before getInputStream reads the
			// response.
			out.close();
			return read(conn, charset);
		} finally {
			conn.disconnect();
		}
	}

	// 读取响应体
	static String read(HttpURLConnection conn, String charset) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		// The bytes are collected first and decoded once, so a multibyte character split across
		// two 1024-byte reads still decodes correctly.
		return new String(bos.toByteArray(), charset);
	}
}
