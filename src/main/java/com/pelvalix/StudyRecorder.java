/*
 * Records a learner's study progress and online status and posts them to remote endpoints, and
 * downloads a native plugin chosen by the device's instruction set. Most state is static and
 * shared: the upload methods read and change AppSession fields (play index, position, PDF page,
 * unlearned ware ids) and build JSON that postRecordData sends on a background thread, reporting
 * back through Handler messages. serverClock is set only by the constructor, so an instance must
 * exist before the time helpers are called. syncServerTime stores a server timestamp together with
 * the device's elapsed-realtime clock, and currentTimeString extrapolates from that pair.
 */
package com.pelvalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.User_Info;
import com.database.ServiceTimeStore;
import com.location.LocationHelper;
import com.net.HttpRequestTask;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecorder {

	public Context context;
	/**
	 * Static, so each new StudyRecorder replaces it for every static method; until the first
	 * construction it is null and formatLastSyncTime and formatSyncTime throw, while
	 * currentTimeString catches that and falls back to device time.
	 */
	private static ServiceTimeStore serverClock;
	/**
	 * Assigned on each downloadPdfPlugin call; the download thread uses the editor to store the
	 * response size under "down_so".
	 */
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * Ware id remembered by uploadLearningRecord for one status value; an unchanged, nonzero id
	 * with a zero play position suppresses a repeat upload.
	 */
	public static int lastWareId= 0;
	private static String externalDataPath = Environment.getExternalStorageDirectory().getPath() + "//fulearn.json.txt.gz.txt";
	
	public StudyRecorder(Context cx) {
		context = cx;
		serverClock = new ServiceTimeStore(cx);
	}

	/**
	 * Both strings must match the pattern; ts is assigned only after both parse, so any parse
	 * failure returns 0. Division truncates toward zero, and the result is negative when time2 is
	 * earlier, e.g. 10:01:30 then 10:00:00 gives -90.
	 */
	public static Long secondsBetween(String time1, String time2) {
		long ts = 0, t1 = 0, t2 = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			t1 = simpleDateFormat.parse(time1).getTime();
			t2 = simpleDateFormat.parse(time2).getTime();
			ts = (t2 - t1) / 1000;
		} catch (Exception e) {
		}
		return ts;
	}

	
	/**
	 * The object is created before any put, so an exception later in the block still returns the
	 * partly filled JSON; e.g. a non-numeric currentCompanyId makes parseInt throw and the result
	 * holds only username.
	 */
	public static String buildOnlineJson(String online, boolean is_company) {
		JSONObject data = null;
		
		try {
			data = new JSONObject();
			data.put("username", User_Info.getUser());
			if(is_company){
				data.put("companyid", Integer.parseInt(AppSession.currentCompanyId));
			}else{
				data.put("companyid", 1); //===公司id
			}
			data.put("device", "Android");
			data.put("online", online);
		} catch (Exception e) {
			
		}
		return data == null ? null : data.toString();
		
	}
	
	//从未学习课程列表中移除该课件id
	public static void  removeWareId(int ware_id){
		Log.e("还未学习的课程:S", AppSession.unlearnedWareIds==null?"0":"" + AppSession.unlearnedWareIds.length);
		// A null list is left as it is, so the all-learned flag is never set from here in that
		// case.
		if(AppSession.unlearnedWareIds!=null){
			// Only the single-element case can mark all wares learned; a longer list shrinks one
			// id per call until this branch is reached, e.g. {"3","7"} minus 7 gives {"3"}, then
			// minus 3 gives null with allWaresLearned set.
			if(AppSession.unlearnedWareIds.length==1){
				if(AppSession.unlearnedWareIds[0].equals(""+ware_id)){
					AppSession.allWaresLearned=true;
					AppSession.unlearnedWareIds=null;
				}
			}else{
				// Presence is checked first so the shorter array is allocated only when the id is
				// actually in the list; ids are compared as decimal strings of the int.
				boolean have=false;
				for(int i=0;i<AppSession.unlearnedWareIds.length;i++){
					if(AppSession.unlearnedWareIds[i].equals(""+ware_id)){
						have=true;
					}
				}
				if(have){
					String ware_ids[]=new String[AppSession.unlearnedWareIds.length-1];
					int j=0;
					for(int i=0;i<AppSession.unlearnedWareIds.length;i++){
						if(!AppSession.unlearnedWareIds[i].equals(""+ware_id)){
							ware_ids[j]=AppSession.unlearnedWareIds[i];
							j++;
						}
						
					}
					AppSession.unlearnedWareIds=ware_ids;
				}
				
			}
		}
		
	}
	/**
	 * Nothing is sent without a logged-in user; the JSON goes under form key "result", and both
	 * callbacks ignore the outcome.
	 */
	public static void postOnlineStatus(Context context, String online, boolean is_company) {
		if(User_Info.getUser()!=null){
		String is_online = buildOnlineJson(online,is_company);
		HashMap<String, String> params = new HashMap<>();
	
		params.put("result", is_online);
		HttpUtls.getResult(context, AppConfig.loginRecordUrl, params, new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
		}
	}
	public static void  downloadPdfPlugin(Handler handler,Context context,Handler http_handler){
		preferences = context.getSharedPreferences("phone_move",0);
		prefsEditor = preferences.edit();
		//选取设备支持的指令集，用于拼接插件下载地址
		String phone_order=null;
		// SUPPORTED_ABIS lists ABIs in the device's order of preference, so the first accepted
		// name wins; if none match, phone_order stays null before being appended to the URL.
		if(Build.VERSION.SDK_INT>=21){
			String[] p_command = Build.SUPPORTED_ABIS; 
			for (int i=0;i<p_command.length;i++) {
				Log.e("手机的指令集有:",p_command[i]);
				if(p_command[i].equals("armeabi")){
					phone_order=""+ p_command[i]+""; break;
				}else if(p_command[i].equals("mips")){
					phone_order=""+ p_command[i]+""; break;
				}else if(p_command[i].equals("armeabi-v7a")){
					phone_order=""+ p_command[i]+"";   break;
				}else if(p_command[i].equals("")){
					phone_order=""+ p_command[i]+"";   break;
				}
			}
		}else if(Build.VERSION.SDK_INT<21){
			String[] p_command =new String[] {Build.CPU_ABI, Build.CPU_ABI2};
			for (int i=0;i<p_command.length;i++) {
				// On older devices CPU_ABI2 may be absent or short, so entries are filtered by
				// null and length before comparison.
				if(p_command[i]!=null&&p_command[i].length()>2){
					if(p_command[i].equals("armeabi")){
						phone_order=""+ p_command[i]+""; break;
					}else if(p_command[i].equals("mips")){
						phone_order=""+ p_command[i]+""; break;
					}else if(p_command[i].equals("armeabi-v7a")){
						phone_order=""+ p_command[i]+"";   break;
					}else if(p_command[i].equals("")){
						phone_order=""+ p_command[i]+"";   break;
					}
				}
			}
		}
		
		
		
		final String path = AppConfig.libsUrl +phone_order;
		 final String fileName = MyApplication.libsPath+File.separator+""  ;
		File fileDir = new File(MyApplication.libsPath);
		// The directory is created here, before the worker thread opens the output file inside it.
		if (!fileDir.exists()) {
	 		fileDir.mkdirs();
	 	}
		new Thread(new Runnable() {
			 
			@Override
			public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			HttpsURLConnection connections=null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				if(conn instanceof  javax.net.ssl.HttpsURLConnection){
					connections = (HttpsURLConnection) url.openConnection();
	                conn=connections;
				}else{   //非HTTPS协议
					conn = (HttpURLConnection) url.openConnection();
				}
				//设置连接参数
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Charsert", "UTF-8");
				conn.setReadTimeout(5000); //设置读取超时为5秒
				// getContentLength connects and reads headers; HttpURLConnection reports -1 when
				// the server sends no length, and that value is stored as is.
				prefsEditor.putInt("down_so",conn.getContentLength());
				prefsEditor.commit();
				Log.e("PDF模块插件下载返回的值是:",conn.getResponseMessage()+","+conn.getResponseCode()+"");
				// Only HTTP 200 proceeds to the download; any other status sends message 3 to
				// handler.
				boolean download_succeed = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
				Log.e("PDF模块插件下载:",download_succeed+"");
				// The byte counter starts at 1024 rather than 0, so percentages run ahead by that
				// amount: for a 102400-byte file the first 1024-byte read gives total 2048 and
				// reports "2%".
				long total = 1024;
				//获取文件大小
				 long fileSize =conn.getContentLength();
				 String s = conn.getContentLength()*1.0f/1024/1024+"";
				if (download_succeed) {
					is=conn.getInputStream();
					fos = new FileOutputStream(new File(fileName));
					byte[] bytes = new byte[1024];
					int num;
					while ((num = is.read(bytes)) > 0) {
								total += num;
						        // Progress goes to http_handler as what 2 with a "N%" string, only
						        // once the integer percentage reaches 1; note that what 2 on
						        // handler instead means failure.
						        if(100 * total / fileSize >= 1){
						        	Message msg2 = http_handler.obtainMessage();
						        	msg2.obj = (total) * 100 / fileSize + "%";
									msg2.what = 2;
									http_handler.sendMessage(msg2);
						        }
						        fos.write(bytes, 0, num);
					}
					  	fos.close();
					  	s="";
					Log.e("PDF模块插件下载完成",s);
					// Message 1 on handler signals the file was fully written and closed.
					handler.sendEmptyMessage(1);
				} else {           
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// On any exception a partly written file is deleted before failure message 2 is
				// sent.
				if(new File(fileName).exists()){
					new File(fileName).delete();
				}
				Log.e("PDF模块插件下载失败","");
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			}finally {
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if(is!=null){
						is.close();
					}
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
			
		}
		
	}).start();
			
}
	public static void uploadLearningRecord(final  String status,Handler handler) {
		// A missing play index counts as ware id 0.
		int ware_id=AppSession.playIndex==null?0:AppSession.playIndex.getWareId();//获取当前课程的wareid
		Log.e("发送的学习记录","mainfragment32,"+lastWareId+","+lastWareId+","+ware_id+","+User_Info.getUser());
		// Proceeds when no ware has been remembered yet, when the current ware differs from the
		// remembered one, or when playback has a nonzero position.
		if (lastWareId ==0||lastWareId != ware_id||(AppSession.playPositionSeconds!=0)) {
			if(User_Info.getUser() == null){//没有账号则不上传
				return;
			}
			if(status.equals("")){
				lastWareId =ware_id;
			}
			try {
				Log.e("发送的学习记录","mainfragment32,"+AppSession.playPositionSeconds+","+AppSession.playIndex);
				// A record is built only with a nonzero ware id and either a play position or a
				// PDF page; otherwise the call does nothing.
				if ((AppSession.playPositionSeconds!=0||AppSession.currentPdfPage!=0)&&(AppSession.playIndex==null?0:AppSession.playIndex.getWareId())!=0) {
					JSONObject data = new JSONObject();
					data.put("username", User_Info.getUser());
					data.put("courseid", AppSession.currentTj.getCourseId());   //传入的是获取到的course的id
					data.put("chapterid", AppSession.playIndex==null?0:AppSession.playIndex.getChapterId());
					data.put("wareid", AppSession.playIndex==null?0:AppSession.playIndex.getWareId());
					data.put("progress",AppSession.playPositionSeconds);
					data.put("page",AppSession.currentPdfPage);
					boolean is_send_study=true;
					// In this type branch a zero play position suppresses sending, and the
					// play-time share of duration, scaled to a percentage and truncated to int,
					// decides between the fixed completion value above 80 and the caller's status.
					if(AppSession.playIndex.getType().equalsIgnoreCase("")){
						if(AppSession.playPositionSeconds==0){
							is_send_study=false;
						}
						if((int)((AppSession.playIndex.getPlaytime()/AppSession.playIndex.getDuration())*100)>80){
							data.put("completestatus", "");
							AppSession.playIndex.setFinish(""); //==已学完成的课程
						}else{
							data.put("completestatus", status);
							AppSession.playIndex.setFinish(""+status);
						}
					}else{
						data.put("completestatus", status);
						AppSession.playIndex.setFinish(status);
					}
					// The ware leaves the unlearned list either by the caller's status or by the
					// finish value just set on the play index.
					if(status.equals("")||AppSession.playIndex.getFinish().equals("")){
						removeWareId(AppSession.playIndex.getWareId());
					}
					data.put("playtime",AppSession.playIndex.getPlaytime());
					// Coordinates are added only when a longitude is known and is not the text
					// "null" or "0"; latitude is not checked separately.
					if(LocationHelper.longitude!=null&&!LocationHelper.longitude.equals("null")&&!LocationHelper.longitude.equals("0")){
						data.put("longitude",LocationHelper.longitude );
						data.put("latitude",LocationHelper.latitude);
					}
					
					if(is_send_study){
						postRecordData(data.toString(),handler);
					}
				}	
				} catch (JSONException e) {
					// Only JSONException is caught here, and in that case nothing is posted.
					Log.e("发送的学习记录error","对不起学习记录_报错了");
				}
				}
			}
	/**
	 * Builds the same payload as uploadLearningRecord but without the ware-change, position or
	 * page checks, and posts it whenever the JSON builds.
	 */
	public static void  uploadHtmlRecord(final  String status,Handler handler,int index){
		Log.e("", "2");
				Log.e("发送的学习记录HTML:","");
				try {
					JSONObject data = new JSONObject();
					data.put("username", User_Info.getUser());
					data.put("courseid", AppSession.currentTj.getCourseId());   //传入的是获取到的course的id
					data.put("chapterid", AppSession.playIndex==null?0:AppSession.playIndex.getChapterId());
					data.put("wareid", AppSession.playIndex==null?0:AppSession.playIndex.getWareId());
					data.put("progress",AppSession.playPositionSeconds);
					data.put("page",AppSession.currentPdfPage);
					if(AppSession.playIndex.getType().equalsIgnoreCase("")){
						if((int)((AppSession.playIndex.getPlaytime()/AppSession.playIndex.getDuration())*100)>80){
							data.put("completestatus", "");
							AppSession.playIndex.setFinish(""); //==已学完成的课程
						}else{
							data.put("completestatus", status);
							AppSession.playIndex.setFinish(""+status);
						}
					}else{
					
						data.put("completestatus", status);
			
						AppSession.playIndex.setFinish(status);
					}
					
					if(status.equals("")||AppSession.playIndex.getFinish().equals("")){
						removeWareId(AppSession.playIndex.getWareId());
					}
					data.put("playtime",AppSession.playIndex.getPlaytime());
					if(LocationHelper.longitude!=null&&!LocationHelper.longitude.equals("null")&&!LocationHelper.longitude.equals("0")){
						data.put("longitude",LocationHelper.longitude );
						data.put("latitude",LocationHelper.latitude);
					}
					postRecordData(data.toString(),handler);
				} catch (JSONException e) {
					Log.e("发送的学习记录HTML:","ERROR");
				}
	}
	public static String currentTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String res = null;
		try {
			// With a saved sync the time is server time plus the elapsed-realtime interval since
			// the sync, which ignores later changes to the device clock: saved server 1,000,000 ms
			// at elapsed 5,000 ms, now elapsed 65,000 ms, gives 1,060,000 ms.
			if (serverClock.hasServiceTime()) {
				long ms = (SystemClock.elapsedRealtime()
						- serverClock.getLocalTime() + serverClock
						.getServiceTime());//获得当前时间
				res = sdf.format(ms);
			} else {
				res = sdf.format(new Date(System.currentTimeMillis()));
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		// Any exception, including a null serverClock, leaves res null and falls back to device
		// time.
		if (res == null) {//获取失败时使用本机当前时间
			res = sdf.format(new Date(System.currentTimeMillis()));
		}
		return res;
	}
	/**
	 * Each call starts its own thread and client; handler receives 291 for a 200 response whose
	 * body is exactly "Success", 292 for another body or any exception, and no message for a
	 * non-200 status.
	 */
	public static  void  postRecordData(final String data,Handler handler) {
		Log.e("", "1");
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try{
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", data));
				HttpPost httpPost = new HttpPost(AppConfig.studyRecordUrl);
				httpPost.addHeader("DeviceType", "android");//===设备类型
				httpPost.addHeader("DeviceUserId",UserInfoUtil.getUserId(MyApplication.getContext()));
				// Comma-separated model, an empty field, the platform tag, app version name and
				// brand.
				httpPost.addHeader("DeviceHardware", Build.MODEL+"," + ",ANDROID," + AppSession.appVersionName+","+Build.BRAND);
				
				
				httpPost.addHeader("DeviceVersionStr", "3");
				
				httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200){
					String r=	EntityUtils.toString(response.getEntity(),"UTF-8");
					Log.e("", r);
					if(r != null&&(r.equals("Success"))){
						handler.sendEmptyMessage(291);
					}else{//上传失败
						handler.sendEmptyMessage(292);
					}
				}
				}
				catch(Exception e)
				{
					handler.sendEmptyMessage(292);
				}
				finally
				{
					// Shutting down the connection manager releases the client's connections
					// whether the post succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			};
		}.start();
	}
	/**
	 * Formats the elapsed-realtime value saved at the last sync as if it were a wall-clock
	 * timestamp.
	 */
	public static String formatLastSyncTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(serverClock.getLocalTime()));
	}

	public static String formatSyncTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(serverClock.getServiceTime()));
	}

	/**
	 * Both branches fetch the timestamp URL, the logged-in one with a trailing "?"; the body is
	 * parsed as a decimal long of milliseconds and saved with the current elapsed-realtime so
	 * currentTimeString can extrapolate.
	 */
	public void syncServerTime() {
		if(User_Info.getUser()!=null){
			
		new HttpRequestTask("", 
				new HttpRequestTask.RequestCallback() {
					@Override
					public void onFailure() {
						Log.e("", "fail");
					}
		
					@Override
					public void onSuccess(String result) {
						final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Log.e("", "" + result);
						if (result != null) {
							long serviceTime = Long.parseLong(result);
							serverClock.saveServiceTime(serviceTime,
									SystemClock.elapsedRealtime());
						}
					}
				}).execute(AppConfig.timeStampUrl + "?");
		}else {
			new HttpRequestTask("", 
					new HttpRequestTask.RequestCallback() {
						@Override
						public void onFailure() {
							Log.e("", "");
						}
			
						@Override
						public void onSuccess(String result) {
							final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Log.e("", "" + result);
							if (result != null) {
								long serviceTime = Long.parseLong(result);
								serverClock.saveServiceTime(serviceTime,
										SystemClock.elapsedRealtime());
								// After saving, the logged-out branch logs extrapolated time, raw
								// elapsed time, both saved values and device time together for
								// comparison.
								Log.e("", currentTimeString() + ","
										+ sdf.format(SystemClock.elapsedRealtime())
										+ "," + formatLastSyncTime() + ","
										+ formatSyncTime() + ","
										+ sdf.format(System.currentTimeMillis()));
							}
						}
					}).execute(AppConfig.timeStampUrl);
		}
	}
}
