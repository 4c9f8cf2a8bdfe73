/*
 * Collects a crash report and posts it to AppConfig.crashReportUrl. reportError builds a JSON
 * object from the user name, OS label, CPU ABI, view history, device model and brand, app version
 * code, the caller's auto flag and the stack trace. It then hands the JSON string to postReport.
 * postReport sends that string as the single form field result on a background thread and reports
 * the outcome to a Handler as message 291 or 292. The instance keeps the Context used for the user
 * name and package lookup, and reportData holds the history chosen by the latest reportError call.
 */
package com.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.api.AppConfig;
import com.umeng.socialize.utils.ContextUtil;
import com.utils.UserInfoUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {
	private Context context;
	private String reportData = null;

	public CrashReporter(Context context) {
		this.context = context;
	}

	/**
	 * Renders the full stack trace, including causes, as printStackTrace prints it, so the error
	 * field holds the same text as a console trace.
	 */
	private String stackTraceToString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		String s = writer.toString();
		printWriter.close();

		return s;
	}

	/**
	 * 提交错误数据
	 * 
	 * @param data 要提交的数据
	 * @param handler 回调函数
	 */
	public static void postReport(final String data, final Handler handler) {
		// A plain thread keeps the blocking HTTP call off the caller's thread; the outcome comes
		// back only through handler messages.
		new Thread() {
			public void run() {
				DefaultHttpClient client = null;
				try {
					// 新建一个存储基本名称值对的集合队列，用以存放请求服务器的数据
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 通过BasicNameValuePair将需要的键值对加入到params中
					params.add(new BasicNameValuePair("result", data));

					client = new DefaultHttpClient();
					HttpPost post;
					// new一个
					// org.apache.http.client.methods.HttpPost对象传入上报地址--客户请求
					post = new HttpPost(AppConfig.crashReportUrl);

					// 通过setEntity方法设置HttpPost的请求体
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// 用HttpClient对象的execute(httpPost)向url发送请求，并用HttpResponse实例化返回
					HttpResponse httpResponse2 = client
							.execute(post);

					// Only a 200 status is examined; any other status sends no message, so the
					// handler may never hear back.
					if (httpResponse2.getStatusLine().getStatusCode() == 200) {
						// 获取返回值
						String result = EntityUtils.toString(
								httpResponse2.getEntity(), "UTF-8");
						Log.e("要发送的数据错", result);
						// 291 is sent only when the body is exactly Success; any other 200 body
						// gives 292.
						if ((result != null) && result.equals("Success")) {

							handler.sendEmptyMessage(291);
						} else {

							handler.sendEmptyMessage(292);
						}

					}

				} catch (Exception e) {
					// Any exception while building or executing the request, including a network
					// error, is reported as 292.
					handler.sendEmptyMessage(292);

				} finally {
					if (client != null) {
						// Shutting down the connection manager releases this one-shot client's
						// connections whether or not the request succeeded.
						client.getConnectionManager().shutdown();
					}
				}
			}
		}.start();

	}

	/**
	 * 获取.手机类型
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取.手机品牌
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * Copies AppSession.historyList into a JSON array in index order; an empty list yields "[]",
	 * which reportError treats as no history.
	 */
	public static String getDataJson() {
		JSONArray jsonArr = new JSONArray();
		try {

			for (int i = 0; i < AppSession.historyList.size(); i++) {
				jsonArr.put(i, AppSession.historyList.get(i));
			}
		} catch (JSONException e) {}
		return jsonArr.toString();

	}

	/**
	 * 获取.系统版本
	 */
	public static String getAndroidVersion() {
		String AndroidVersion = null;
		// Maps SDK levels 16 to 25 to readable labels; any other level falls back to the bare
		// number, e.g. SDK 28 gives "28".
		switch (Build.VERSION.SDK_INT) {
		case Build.VERSION_CODES.JELLY_BEAN:
			AndroidVersion = "ANDROID4.1";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR1:
			AndroidVersion = "ANDROID4.2";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR2:
			AndroidVersion = "ANDROID4.3";
			break;
		case Build.VERSION_CODES.KITKAT:
			AndroidVersion = "ANDROID4.4";
			break;
		case Build.VERSION_CODES.KITKAT_WATCH:
			AndroidVersion = "ANDROID4.4W";
			break;
		case Build.VERSION_CODES.LOLLIPOP:
			AndroidVersion = "ANDROID5.0";
			break;
		case Build.VERSION_CODES.LOLLIPOP_MR1:
			AndroidVersion = "ANDROID5.1";
			break;
		case Build.VERSION_CODES.M:
			AndroidVersion = "ANDROID6.0";
			break;
		case Build.VERSION_CODES.N:
			AndroidVersion = "ANDROID7.0";
			break;
		case Build.VERSION_CODES.N_MR1:
			AndroidVersion = "ANDROID7.1.1";
			break;
		default:
			AndroidVersion = Build.VERSION.SDK_INT + "";
			break;
		}

		return AndroidVersion;
	}

	/**
	 * Returns the first ABI, in the device's preference order, that is one of the four names
	 * defined at the end of the class, or null if none matches. E.g. {arm64-v8a, armeabi-v7a,
	 * armeabi} gives armeabi-v7a, because arm64-v8a is not one of the four.
	 */
	private String getCpuAbi() {
		String mAbi = null;
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			String[] abis = android.os.Build.SUPPORTED_ABIS;
			for (int i = 0; i < abis.length; i++) {
				if (abis[i].equals(armeabi)) {
					mAbi = abis[i];
					break;
				} else if (abis[i].equals(mips)) {
					mAbi = abis[i];
					break;
				} else if (abis[i].equals(armeabi_v7a)) {
					mAbi = abis[i];
					break;
				} else if (abis[i].equals(x86)) {
					mAbi = abis[i];
					break;
				}
			}

		} else if (Build.VERSION.SDK_INT < 21) {

			String[] abis = { android.os.Build.CPU_ABI, android.os.Build.CPU_ABI2 };
			for (int i = 0; i < abis.length; i++) {
				// Older builds expose two separate ABI fields, and the second may be empty or very
				// short, so null values and values of two characters or fewer are skipped.
				if ((abis[i] == null) || (abis[i].length() <= 2)) {
					continue;
				} else {
					if (abis[i].equals(armeabi)) {
						mAbi = abis[i];
						break;
					} else if (abis[i].equals(mips)) {
						mAbi = abis[i];
						break;
					} else if (abis[i].equals(armeabi_v7a)) {
						mAbi = abis[i];
						break;
					} else if (abis[i].equals(x86)) {
						mAbi = abis[i];
						break;
					}
				}
			}
		}
		return mAbi;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public int getVersionCode() {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Looks up the package named by ContextUtil rather than through the stored context,
			// with flags 0 because only versionCode is read.
			info = manager.getPackageInfo(ContextUtil.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}

	public void reportError(Throwable ex, String data, String auto) {
		// Caller-supplied history is used unless it is null or the empty array "[]"; in that case
		// the in-memory history list is serialized instead.
		if ((data != null) && !data.equalsIgnoreCase("[]")) {
			reportData = data;
		} else {
			reportData = getDataJson();
		}
		try {
			// Create a new JSONObject
			JSONObject jobj = new JSONObject();
			// Prefixing "" turns a null into the text null; passing null to JSONObject.put would
			// drop the key instead.
			jobj.put("username", ""
					+ UserInfoUtil.getUserName(context));
			jobj.put("os", getAndroidVersion());
			jobj.put("cpu", "" + getCpuAbi());
			jobj.put("view", "" + reportData);
			jobj.put("model", "" + getModel());
			jobj.put("brand", getBrand());
			jobj.put("version", "" + getVersionCode());
			jobj.put("auto", auto);
			jobj.put("error", stackTraceToString(ex));

			// The exit action goes to BigDataReporter only when some view history exists.
			if ((reportData != null) && !reportData.equalsIgnoreCase("[]")) {
				BigDataReporter
						.reportAction(new String[] { "APP", "Exit" }, null);
			}
			// new Handler() binds to the calling thread's Looper; on a thread without one the
			// constructor throws, and the catch below drops the report silently.
			CrashReporter.postReport(jobj.toString(), new Handler());
			Log.e("要发送的数据错2:", jobj.toString());// 要发送的参数
		} catch (NullPointerException n) {
		} catch (Exception e) {}

	}

	/**
	 * ABI names accepted by getCpuAbi; the order of its checks does not matter, because the loop
	 * stops at the first array entry that matches any of them.
	 */
	private final static String armeabi = "armeabi";
	private final static String mips = "mips";
	private final static String armeabi_v7a = "armeabi-v7a";
	private final static String x86 = "x86";

}
