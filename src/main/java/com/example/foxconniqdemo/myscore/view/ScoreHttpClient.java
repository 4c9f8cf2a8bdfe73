/*
 * Posts a form-encoded user name and year to the score endpoint and returns the response body as a
 * UTF-8 string. It returns null when the status is not HTTP 200 or an I/O error occurs, and
 * MyScore treats null as a network failure. The call blocks for up to 20 seconds on connect and 20
 * seconds on read, so it is only called off the main thread.
 */
package com.example.foxconniqdemo.myscore.view;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.api.ApiUrls;

public class ScoreHttpClient  {
	
	static final String url = ApiUrls.SCORE_URL;
	/*   读取数据   */
	public static String fetchScores(final String  username, final String year){
		String echo=null;
		URL connectURL;
		HttpURLConnection r = null;

		try {
			connectURL = new URL(ApiUrls.SCORE_URL);
			r = (HttpURLConnection)connectURL.openConnection();
			r.setReadTimeout(20000);
			r.setConnectTimeout(20000);
			r.setDoInput(true);
			r.setDoOutput(true);
			r.setUseCaches(false);
			r.setRequestMethod("POST");
			r.setRequestProperty("connection", "keep-alive");
			r.setRequestProperty("charset", "UTF-8");

			if (r instanceof HttpsURLConnection) {
				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) r;
				httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
			}
			
			//使用POST方式提交
			DataOutputStream out = new DataOutputStream(r.getOutputStream());
			// Both values are URL-encoded so characters such as '&' or '=' in them do not break
			// the form fields.
			String rstr = "UserName=" + URLEncoder.encode(username, "UTF-8") + "&Year=" + URLEncoder.encode(year, "UTF-8");
			out.write(rstr.getBytes());
			System.out.println(r.getResponseCode());
			out.flush();
			out.close();
			System.out.println(r.getResponseCode());
			// Any status other than 200 yields null; the finally block still disconnects.
			if (r.getResponseCode() != HttpsURLConnection.HTTP_OK) {
			return null;
				} else {
			byte[] readbyte = new byte[1024];
			int length = -1;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			InputStream inputStream = r.getInputStream();
			// Reads in 1024-byte chunks and rebuilds echo from the whole buffer after each chunk,
			// so at the end it holds the full body; an empty body leaves echo null.
			while ((length = inputStream.read(readbyte)) != -1) {
				byteArrayOutputStream.write(readbyte, 0, length);
			   echo = new String(byteArrayOutputStream.toByteArray(),
						"UTF-8");
			}
			inputStream.close();
			byteArrayOutputStream.close();
			r.disconnect();
				}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				r.disconnect();
			}
		}
		return echo;
		}
	/**
	 * Delegates to the platform's default verifier, so HTTPS connections get the same hostname
	 * check as without this override.
	 */
	private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
}
