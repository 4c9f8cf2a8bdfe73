/*
 * Sends a password change for one user to the ApiUrls server address as a form-encoded POST and
 * returns the reply body. changePassword writes the three fields and reads the body only on HTTP
 * 200. It also stores the result in lastResponse, and failures are printed to standard output and
 * yield null.
 */
package com.example.foxconniqdemo.setting;

import com.api.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class PasswordChangeClient {
	final static String SERVER_URL = ApiUrls.CHANGE_PASSWORD_URL;
	/**
	 * This field is static and holds the body of the most recent call, or null when that call
	 * got a non-200 reply or an exception.
	 */
	public static String lastResponse = null;
	/**
	 * Returns null on a non-200 status, a malformed URL or any IOException. In every case the
	 * connection is disconnected in finally.
	 */
	public static String changePassword(String uid,String oldPassword,String newPassword) {
		String response = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(SERVER_URL);
			connection = (HttpURLConnection) url
					.openConnection();
			// A server that does not answer within 5 seconds counts as a failed change.
			connection.setReadTimeout(5000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("charset", "UTF-8");

			DataOutputStream out = new DataOutputStream(connection
					.getOutputStream());


			// Each value is URL-encoded as UTF-8, so characters such as & or = in a password
			// cannot split the form fields.
			String encodedData = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&oldPassword="+URLEncoder.encode(oldPassword, "UTF-8")+"&password="+URLEncoder.encode(newPassword, "UTF-8");
			System.out.println("uid=" + uid);
			out.write(encodedData.getBytes());
			System.out.println(connection.getResponseCode());
			out.flush();
			out.close();

			if (connection.getResponseCode() == 200) {
				System.out.println(22222);
				int len = 0;
				byte[] data = new byte[1024];
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				InputStream inputStream = connection.getInputStream();

				// response is rebuilt from the whole buffer after each read of up to 1024 bytes,
				// so after the loop it holds the full body decoded as UTF-8. An empty body leaves
				// it null.
				while ((len = inputStream.read(data)) != -1) {
					outstream.write(data, 0, len);

					response = new String(outstream.toByteArray(),
							"UTF-8");
				}

				inputStream.close();
				outstream.close();
			}

		} catch (MalformedURLException e) {
			System.out.println("URL异常");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(e.getMessage());
			System.out.println("IO异常");
			
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		lastResponse = response;
		System.out.println("结果:" + response);
		return response;
	}
}
