/*
 * Builds analytics records of user actions, queues them as comma-joined JSON text in two cache
 * files, and gzips and posts each file to a URL read from the "phone_move" preferences. init must
 * run first, because context and storage back the file, preference and id methods.
 * startUploadTimer then calls uploadPendingBigData every two minutes on a daemon timer.
 * reportAction assembles a record from the device id, IP, GPS, action pair, item map and history
 * list and hands it to saveBigData. Appends and upload trims take the same class lock, so neither
 * sees the other half done. Login records take a separate path and are posted directly by
 * sendLoginRecord.
 */
package com.pelvalix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.User_Info;
import com.location.LocationHelper;
import com.app.cart.CacheDirHelper;
import com.utils.UserInfoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigDataReporter {

	/**
	 * Filled on the first getInstallationId call and returned unchanged after that.
	 */
	private static String installationId;
	/**
	 * Supplies the cache directory that holds the bigdata folder and both queue files.
	 */
	private static CacheDirHelper storage;
	private static String cachePath;
	/**
	 * Set by init. getStoredPhoneValue, getDeviceId and generateStoredUuid dereference it, so
	 * calling them before init throws NullPointerException.
	 */
	private static Context context;
	/**
	 * Reassigned on every generateStoredUuid call, together with the editor below.
	 */
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor preferencesEditor;

	// 从文件中读取文本

	private static String readFileText(File file) throws IOException {
		// The whole file is read into one buffer sized from its length and decoded with the
		// platform default charset.
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * 获取SharedPreferences保存的值
	 * 
	 * @param key
	 * @return
	 */
	public static String getStoredPhoneValue(String key) {

		// Reads the same "phone_move" file that generateStoredUuid uses. A missing key gives null,
		// which uploadPendingBigData treats as no URL configured.
		SharedPreferences storage = context.getSharedPreferences("phone_move",
				Context.MODE_PRIVATE);
		String value = storage.getString(key, null);

		return value;

	}

	private static String readStreamText(InputStream stream)
			throws IOException {
		// readLine drops line breaks, so lines are joined with no separator.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String str = "";
		String line;
		while ((line = reader.readLine()) != null)
			str = str + line;
		stream.close();
		return str;
	}

	// 将map转为json
	public static JSONObject mapToJson(HashMap<String, String> itmeqMap) {
		// Concatenating "" turns a null key or value into the text "null", so the entry is kept
		// rather than removed. A JSONException stops the loop and returns the entries already put.
		JSONObject obj = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : itmeqMap.entrySet()) {
				obj.put(entry.getKey() + "", entry.getValue() + "");
			}
		} catch (JSONException e) {

		}
		return obj;
	}

	// 将字符串数组转为json
	public static JSONObject actionToJson(String[] actiontem) {
		JSONObject objj = new JSONObject();
		try {
			// actiontem needs at least two elements, kind first and action second. A shorter array
			// throws ArrayIndexOutOfBoundsException, which is not caught here.
			objj.put("ActionKind", actiontem[0]);
			objj.put("Action", actiontem[1]);
		} catch (JSONException e) {

		}
		return objj;
	}

	// 定时上传大数据
	private final static TimerTask uploadTask = new TimerTask() {
		// Every exception is swallowed because a TimerTask that throws ends its Timer thread, and
		// uploads would then stop for good.
		public void run() {
			try {
				uploadPendingBigData();
			} catch (IOException e) {

			} catch (Exception e) {

			}

		}
	};

	public static Timer uploadTimer;
	/**
	 * Set true when uploadBigDataFile starts and cleared on both its normal and its exception
	 * path.
	 */
	public static boolean uploading = false;

	/**
	 * uploadTask is a single static instance, and a TimerTask can be scheduled only once, so a
	 * second call throws IllegalStateException. The first run is immediate, then one run every
	 * 120000 ms.
	 */
	public static void startUploadTimer() {
		uploadTimer = new Timer(true);

		uploadTimer.schedule(uploadTask, 0, 2 * 60 * 1000);
	}

	public static void init(Context context) {
		BigDataReporter.context = context;
		storage = new CacheDirHelper(context);
		cachePath = BigDataReporter.context.getFilesDir().getPath()
				+ "//appdata.json.txt.gz.txt";

		// 缓存目录不存在时创建缓存目录
		if (!new File(storage.getCacheDir() + "/bigdata/").exists()) {

			// mkdirs also creates missing parents. saveBigData and uploadPendingBigData build
			// their file paths inside this folder.
			new File(storage.getCacheDir() + "/bigdata/").mkdirs();

		}
	}

	/**
	 * 上报用户登录记录
	 * 
	 * @param preferences
	 * @param editor
	 */
	public static void reportLoginRecord(SharedPreferences preferences,
			SharedPreferences.Editor editor) {

		// username is left out when there is no user. Location falls back to "0"/"0" when
		// longitude is null, the text "null" or "0"; otherwise latitude is sent as it is.
		try {
			JSONObject json = new JSONObject();

			if (User_Info.getUser() != null) {
				json.put("username", User_Info.getUser());
			}

			// If getDeviceId returns null, JSONObject.put removes the key, so deviceid can be
			// absent.
			json.put("deviceid", getDeviceId());
			json.put("device", "Andorid");
			json.put("ip", getLocalIpAddress());

			if (LocationHelper.longitude != null
					&& !LocationHelper.longitude.equals("null")
					&& !LocationHelper.longitude.equals("0")) {
				json.put("longitude", LocationHelper.longitude);
				json.put("latitude", LocationHelper.latitude);

			} else {
				json.put("longitude", "0");
				json.put("latitude", "0");
			}

			sendLoginRecord(json.toString(), editor);

		} catch (JSONException e) {
			Log.e("发送的学习记录HTML:", "ERROR");

		}

	}

	/**
	 * 用户登录记录
	 * 
	 * @param json
	 * @param editor
	 */
	public static void sendLoginRecord(final String json,
			final SharedPreferences.Editor editor) {

		// The request runs on a new thread so the caller never blocks. The JSON travels as the
		// UTF-8 form field "result", with device headers.
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("result", json));
					HttpPost request = new HttpPost(
							AppConfig.loginUserUrl);
					request.addHeader("DeviceType", "android");

					request.addHeader("DeviceUserId",
							UserInfoUtil.getUserId(MyApplication
									.getContext()));
					request.addHeader("DeviceHardware", Build.MODEL + ",,"
							+ "ANDROID" + ","
							+ AppSession.appVersionName + "," + Build.BRAND);
					request.addHeader("DeviceVersionStr", 3 + "");
					request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// "Y" is stored only on status 200 when AppSession.regionNameC equals
						// Success, ignoring case. The key is "user,deviceId" when a user exists,
						// else deviceId alone.
						if (AppSession.regionNameC
								.equalsIgnoreCase("Success")) {

							if (User_Info.getUser() != null) {
								editor.putString(
										User_Info.getUser() + "," + getDeviceId()
												, "Y");
							} else {
								editor.putString(getDeviceId(), "Y");

							}
							editor.commit();
						}
						String strResult = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);
						Log.e("用户登录发送", strResult);

					}

				} catch (Exception e) {
				} finally {
					// Runs in finally so the connection is released even when the request throws.
					httpClient.getConnectionManager().shutdown();
				}

			}
		}.start();

	}

	/**
	 * 向文件追加内容，文件非空时先追加逗号
	 * 
	 * @param jsContent
	 * @param path
	 */
	public static synchronized void appendToFile(String jsContent, String path) {
		// Holds the class lock that uploadBigDataFile also takes, so an append never lands between
		// its read and its trim. Records are joined by commas without brackets: appending {"a":1}
		// then {"b":2} leaves {"a":1},{"b":2}.
		FileOutputStream out = null;
		try {

			File csvFile = new File(path);
			out = new FileOutputStream(path, true);
			// Append mode does not truncate, so the length check still sees earlier records and
			// the next record gets a leading comma.
			if (csvFile.length() == 0) { // 新文件
				out.write(jsContent.getBytes());
			} else {
				out.write(("," + jsContent).getBytes());
			}

			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("appendToFile", "write failed: " + path, e);
		} catch (Exception d) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * 记录用户操作到大数据文件
	 * 
	 * @param actiontem
	 * @param itmeqMap
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void reportAction(String[] actiontem,
			HashMap<String, String> itmeqMap) {
		// Nothing is recorded while no user is logged in.
		if (User_Info.getUser() != null) {

			try {
				JSONObject json = new JSONObject();
				json.put("LogDateTime", StudyRecorder.currentTimeString());
				json.put("UserId", UserInfoUtil.getUserName(context));
				json.put("UUID", getDeviceId() + "");
				json.put("OS", getAppVersion(context) + "");
				json.put("DeviceKind", "ANDROID");
				json.put("IP", getLocalIpAddress());
				json.put("GPS", getGpsJson());
				json.put("Action", actionToJson(actiontem));
				if (itmeqMap != null) {
					json.put("Item", mapToJson(itmeqMap));
				} else {
					json.put("Item", new JSONObject());
				}
				json.put("TapPoint", getTapPointJson());
				json.put("FunctionStack", getFunctionStackJson());
				Log.e("大数据路径--》", "" + getFunctionStackJson());
				Log.e("数量jar大数据3",
						"" + actiontem[0] + "," + actiontem[1]);

				// The record is saved only when the history gives a non-empty array.
				// getFunctionStackJson returns null when the first history entry is null, and each
				// check here rebuilds the array.
				if (getFunctionStackJson() != null
						&& !getFunctionStackJson().toString().equalsIgnoreCase(
								"null")
						&& !getFunctionStackJson().toString().equalsIgnoreCase(
								"[]")) {
					try {
						saveBigData(json.toString());
					} catch (IOException e) {
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}

	}

	/** 
	 * 获取版本号 
	 *  
	 * @return 当前应用的版本号 
	 */
	public static String getAppVersion(Context context) {
		// Gives this package's versionName, or "" if the package lookup fails.
		PackageManager manager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Gzip上传大数据
	 * 
	 * @throws IOException
	 */
	public static void uploadPendingBigData() throws IOException {

		final String bigData = storage.getCacheDir() + "/bigdata/bigdata.txt";
		final String bigData2 = storage.getCacheDir() + "/bigdata/bigdata2.txt";

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each file is sent only when its URL key is stored and the file exists. Both
				// files go one after the other on a single new thread, so the timer thread returns
				// at once.
				if (getStoredPhoneValue("BigDataUrlWang") != null
						&& new File(bigData).exists()) {
					uploadBigDataFile(getStoredPhoneValue("BigDataUrlWang"),
							bigData);
				}

				if (getStoredPhoneValue("BigDataUrlGe") != null
						&& new File(bigData2).exists()) {
					uploadBigDataFile(getStoredPhoneValue("BigDataUrlGe"),
							bigData2);
				}

			}
		}).start();
	}

	private static void writeNewUuidFile(File uuidFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(uuidFile);
		// Writes the 36-character text form of a random UUID, replacing any existing content.
		fos.write(UUID.randomUUID().toString().getBytes());
		fos.close();
	}

	// Keeps only the records appended after the first sentLength bytes, skipping their leading comma.
	private static void dropSentPrefix(File file, long sentLength) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		try {
			// The +1 skips the comma that appendToFile put before the first unsent record.
			// Example: sentLength 10 and a file of 25 bytes give start 11; the 14 remaining bytes
			// move to offset 0 and the file is cut to 14. With sentLength 0 nothing was sent and
			// no comma leads, so start stays 0.
			long start = sentLength > 0 ? sentLength + 1 : 0;
			byte[] rest = new byte[(int) Math.max(0, f.length() - start)];
			f.seek(start);
			f.readFully(rest);
			f.seek(0);
			f.write(rest);
			f.setLength(rest.length);
		} finally {
			f.close();
		}
	}

	/**
	 * 保存大数据json
	 * 
	 * @param json
	 * @throws IOException
	 */
	private static void saveBigData(String json) throws IOException {
		// Every record is appended to both files, one queue per upload URL key, so each
		// destination receives each record. Only bigdata.txt is checked; FileOutputStream creates
		// bigdata2.txt if it is missing.
		final String bigData = storage.getCacheDir() + "/bigdata/bigdata.txt";

		final String bigData2 = storage.getCacheDir() + "/bigdata/bigdata2.txt";
		File path = new File(bigData);

		if (!path.isFile()) {

			path.createNewFile();
			// 追加
			appendToFile(json, bigData);
			appendToFile(json, bigData2);

		} else {
			appendToFile(json, bigData);
			appendToFile(json, bigData2);
		}

	}

	public synchronized static String getInstallationId(Context context) {
		// A missing INSTALLATION file under getFilesDir first gets a fresh UUID written, then its
		// text becomes the id. Any failure is rethrown unchecked, and getDeviceId catches that and
		// falls back.
		if (installationId == null) {
			File uuidFile = new File(context.getFilesDir(), "INSTALLATION");
			try {

				if (!uuidFile.exists()) {
					writeNewUuidFile(uuidFile);
				}
				installationId = readFileText(uuidFile);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Log.e("当前UUID为2:", installationId + "");
		if (installationId == null) {
			installationId = generateStoredUuid();
		}

		// The id is also published to AppSession.deviceId on every call.
		AppSession.deviceId = installationId;
		Log.e("当前UUID为:", installationId + "");
		return installationId;
	}

	/**
	 * 
	 * 获取浏览栈Json
	 * 
	 * @return
	 */

	public static JSONArray getFunctionStackJson() {
		// historyList is copied by index. A null first entry makes this return null, while null
		// later entries are kept. An empty list gives [], which reportAction treats as nothing to
		// save.
		JSONArray itmeqArray = new JSONArray();

		try {
			for (int tem = 0; tem < AppSession.historyList.size(); tem++) {
				itmeqArray.put(tem, AppSession.historyList.get(tem));

				if (AppSession.historyList.get(tem) == null && tem == 0) {
					Log.e("数量jar大数据3", "夭寿了~!首页为空了.怎么破啊.啊,怎么破龙骧虎步啊啊阿~!!!");
					return null;

				}
			}

			return itmeqArray;
		} catch (JSONException e) {

		}
		return itmeqArray;

	}

	/**
	 * Gzip压缩后上传大数据文件，成功后删除已上传的记录
	 */
	private static void uploadBigDataFile(String bigData, String faPath) {

		uploading = true;

		StringBuffer itmeqStringBuffer = new StringBuffer();
		long sentLength;
		// Length and content are read under one lock, so sentLength covers exactly the bytes sent.
		// Records appended during the request lie beyond it.
		synchronized (BigDataReporter.class) {
			sentLength = new File(faPath).length();
			// Brackets turn the comma-joined records into a JSON array.
			itmeqStringBuffer.append("[" + storage.readFileText(faPath) + "]");
		}

		JSONArray jsonObj = new JSONArray();
		jsonObj.put(itmeqStringBuffer);

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(bigData);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream zipOut = new GZIPOutputStream(baos);
			// The body is the bracketed text, UTF-8 encoded, gzipped and sent raw with a gzip
			// Content-Encoding header.
			zipOut.write(itmeqStringBuffer.toString().getBytes("UTF-8"));
			zipOut.close();
			byte[] data = baos.toByteArray();

			baos.flush();
			baos.close();

			ByteArrayEntity entity = new ByteArrayEntity(data);

			Log.e("Gzip", "2");
			post.setEntity(entity);
			post.setHeader("Content-Encoding", "gzip");

			Log.e("Gzip", "2");
			HttpResponse response = httpClient.execute(post);

			InputStream in = response.getEntity().getContent();
			Log.e("Gzip", "3");
			if (in != null) {

				String result = readStreamText(in);
				Log.i("Response Finish", result + ",,"
						+ response.getStatusLine().getStatusCode() + ","
						+ response.getStatusLine().getReasonPhrase() + ","
						+ response.getStatusLine().getProtocolVersion());

				try {
					// A non-JSON body or a missing result key throws JSONException. It is caught
					// below and the file is left as it is.
					JSONObject jo = new JSONObject(result);

					Log.e("Gzip大数据jo", jo.get("result") + "");
					// The sent records are removed only when the response JSON has result "Success".
					// Otherwise they stay and are sent again on the next tick.
					if (jo.get("result").toString().equalsIgnoreCase("Success")) {
						synchronized (BigDataReporter.class) {
							File sentFile = new File(faPath);
							// If the file grew during the request, only the sent prefix is cut;
							// otherwise the whole file is deleted. Example: 500 bytes sent and 620
							// now, so the 119 bytes after the comma stay.
							if (sentFile.length() > sentLength) {
								dropSentPrefix(sentFile, sentLength);
							} else if (sentFile.exists()) {
								sentFile.delete();
							}
						}

					}

				} catch (JSONException e) {

				}

			} else {
				Log.i("Respose Fail", "");
			}

			// Runs after each upload attempt, on both the normal and the exception path.
			finishActivitiesIfNeeded();

			uploading = false;
		} catch (Exception e) {
			finishActivitiesIfNeeded();
			uploading = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 获取gps的位置
	 * 
	 * @return
	 */
	public static JSONObject getGpsJson() {
		JSONObject gpsObj = new JSONObject();

		try {
			// The coordinates are stored as text, so a null field becomes "null".
			gpsObj.put("Lon", "" + LocationHelper.longitude);
			gpsObj.put("Lat", "" + LocationHelper.latitude);
		} catch (JSONException e) {
		}
		return gpsObj;

	}

	/**
	 * 获取点击的坐标
	 */
	public static JSONObject getTapPointJson() {
		JSONObject tappointObj = new JSONObject();

		try {
			// Always 0, 0.
			tappointObj.put("X", 0);
			tappointObj.put("Y", 0);
		} catch (JSONException e) {
		}
		return tappointObj;

	}

	/**
	 * 获取IP地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, or null
			// when there is none or a SocketException occurs.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address
							&& !inetAddress.isLoopbackAddress()) {

						Log.e("jar",
								inetAddress.getAddress() + ","
										+ inetAddress.getHostAddress() + "");
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	// 读取保存的UUID，没有时生成并保存
	private static String generateStoredUuid() {

		// Returns the UUID under key "UUID" in "phone_move". On first use it creates a random one
		// and commits it, so later calls return the same value.
		preferences = context.getSharedPreferences("phone_move",
				Context.MODE_PRIVATE);

		preferencesEditor = preferences.edit();
		if (preferences.getString("UUID", null) != null) {
			return preferences.getString("UUID", null);

		} else {

			UUID uuidFile = UUID.randomUUID();

			preferencesEditor.putString("UUID", "" + uuidFile);
			preferencesEditor.commit();

			return uuidFile.toString();

		}

	}

	/**
	 * 获取设备的唯一ID
	 * 
	 * @return
	 */
	public static String getDeviceId() {

		try {
			// On API 24 and above the installation id is used. Below that, a UUID is built from
			// the Android ID hash (high 64 bits) and from the device-id and SIM-serial hashes
			// packed into the low 64 bits.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				/*
				 * Android 7.0 及以上改用安装ID
				 */
				return getInstallationId(context);
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice, tmSerial, androidId;
				// Concatenation turns a null result into the text "null", so hashCode never sees
				// null.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
				androidId = ""
						+ android.provider.Settings.Secure.getString(context
								.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);

				UUID deviceUuid = new UUID(androidId.hashCode(),
						((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

				String deviceId = deviceUuid.toString();
				if (deviceId != null) {

					AppSession.deviceId = deviceId;
				}
				// Fallback order: the installation id, then the raw Android ID, each used only
				// when the value before it is null or at most four characters long.
				if (deviceId == null || deviceId.length() <= 4) {
					deviceId = BigDataReporter.getInstallationId(context);
				}
				if (deviceId == null || deviceId.length() <= 4) {
					deviceId = android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}

				AppSession.deviceId = deviceId;
				return deviceId;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception s) {

		}
		// Reached only after the branch above threw, including the RuntimeException from
		// getInstallationId. Returns null if this fallback throws too.
		try {
			return generateStoredUuid();
		} catch (SecurityException e) {
		} catch (Exception s) {

		}
		return null;

	}

	/**
	 * 需要退出时关闭所有Activity
	 */
	private static void finishActivitiesIfNeeded() {
		// When AppSession.exitFlag is set, calls MyApplication.finishAllActivity and
		// AppSession.cancelHeartbeat.
		if (AppSession.exitFlag == true) {
			MyApplication.finishAllActivity();
			AppSession.cancelHeartbeat();
		}
	}

}
