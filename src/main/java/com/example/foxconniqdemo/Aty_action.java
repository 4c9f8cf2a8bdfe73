/*
 * Runs the app's main tabbed screen, from startup to exit. onCreate restores the saved login into
 * AppSession and ScreenMetrics, registers JPush for a signed-in user, then loads the server URL
 * list: the cached copy first, then the primary endpoint, then the backup. Once a list is mapped,
 * show_view builds the tabs (Tab1–Tab4 when the user has company ids, Tab1/Tab3/Tab4 otherwise),
 * checks for updates, logs in again in the background and restores the last tab. Updates download
 * on worker threads that report to downloadHandler on the UI thread, and an APK is installed only
 * if its signatures match the installed app's. The is_tool, is_view and is_activity flags, the
 * "phone_move" preferences and static AppSession fields carry state between these steps.
 */
package com.example.foxconniqdemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.MyApplication.MyApplication;
import com.MyApplication.TableBaseActivity;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.api.ServerUrlMapper;
import com.app.cart.CacheDirHelper;
import com.app.cart.CameraPermissionHelper;
import com.app.cart.SharedPrefsHelper;
import com.app.cart.StoragePermissionHelper;
import com.bean.Server_url;
import com.bean.TokenBean_fail;
import com.bean.User_Info;
import com.bean.updatebean;
import com.domain.UserInfoBean;
import android.support.v4.content.LocalBroadcastManager;
import com.example.foxconniqdemo.jpushdemo.PushResumeHelper;
import com.example.foxconniqdemo.jpushdemo.PushUtil;
import com.example.foxconniqdemo.tools.LocalStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.net.ApiRequest;
import com.net.HttpRequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.telnolio.glycuresis.utils.ToastUtils2;
import com.utils.DataBaseOpenHelper;
import com.utils.ParseXMLUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.SpringProgressView2;
import com.view.TabView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Gets its TabHost from the base class through getTabHost(). The static fields aty_action and
 * textview2 let other classes reach the live instance and the Tab2 label.
 */
public class Aty_action  extends TableBaseActivity{
	private TabHost tabHost = null;
	private TabHost.TabSpec tab1;
	private TabHost.TabSpec tab2;
	private TabHost.TabSpec tab3;
	private TabHost.TabSpec tab4;
	private TabHost.TabSpec tab11;
	private TabHost.TabSpec tab12; 
	private TabHost.TabSpec tab13;
	private TabHost.TabSpec tab14;
	private TabWidget mTabWidget;
	private ImageView imageview1,imageview2,imageview3,imageview4;
	private TextView textview1,textview3,textview4;
	/**
	 * Assigned only by showhost, so it stays null until the four-tab layout has been built.
	 * showtitle and show() both write to it.
	 */
	public static TextView textview2;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TabView tabView;
	private TextView exit_top,exit_true,exit_false;
	private PopupWindow exit_window;
	private LayoutInflater inflater;
	/**
	 * Scale factor against an 800-pixel-wide reference. For example, a 1600-pixel-wide screen
	 * gives Rate 2, so the exit popup becomes 1086×420.
	 */
	private float Rate;
	/**
	 * Position of the tab whose icon is currently pressed. show/show2 read it to reset that icon
	 * before highlighting the new tab, so the tab listeners update it only after calling them.
	 */
	private int currentposition=1;
	/**
	 * Set at the end of onCreate. The static setPermissions needs it as its Activity, so it must
	 * not run before then.
	 */
	public static Aty_action aty_action;
	private ProgressDialog progressDialog;
	private ProgressDialog downloadProgressDialog;
	private TextView update_tx2;
	private EditText dialog_update_content;
	private TextView dialog_update_top,dialog_update_true,dialog_update_false;
	private String currenttab="Tab1";
	private AlertDialog dialog_update;
	/**
	 * Written by the download threads and read on the UI thread by downloadHandler to compute
	 * percentages.
	 */
	private int fileSize;
	private int downLoadFileSize;
	private LinearLayout update_li1,tool_li1;
	private Button update_bt1,tool_bt1;
	private SpringProgressView2 springProgressView;
	private TextView update_tx1;
	private CacheDirHelper cacheManager;
	private StudyRecorder startupHelper;
	//tool控制变量
	private TextView tool_tx1;
	/**
	 * True when the tabs were built for a signed-in user. onResume compares it with
	 * AppSession.isLoggedIn to rebuild the tabs when the login state changed while the screen was
	 * hidden.
	 */
	private boolean is_activity=false;
	/**
	 * Set once a server URL list has been mapped. It decides whether retries start, whether
	 * onResume reconciles the tabs, and whether onDestroy reports the exit and clears the cache.
	 */
	private boolean is_tool=false;
	/**
	 * The last percentage pushed to the download notification. The value 101 marks a download
	 * whose completion notice has already been posted.
	 */
	static int results=0;
	private Notification mNotification;
	private String[] permissions={Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	//主界面是否已显示
	private boolean is_view=false;
	//包含消息的Intent常量
	public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    /**
     * Extra keys that MessageReceiver reads from a MESSAGE_RECEIVED_ACTION intent.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
  //接受消息
	private MessageReceiver mMessageReceiver;
	//JPush 是否在活跃状态
	public static Boolean isForeground = false;
	/**
	 * Created fresh on each jpushInit call.
	 */
	private PushUtil util ;
	/**
	 * Registration goes through LocalBroadcastManager, so only in-process broadcasts with
	 * MESSAGE_RECEIVED_ACTION reach the receiver. Each call creates and registers a new receiver
	 * instance.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

	//自定义广播,通过Jpush传值
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			// Builds a text such as "message : hi\n". When the extras are non-empty it also
			// appends "extras : {...}\n". Any exception during this is swallowed, so a bad intent
			// never crashes the receiver.
			try{
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					//从自定义Action中取出消息内容，赋给message字符串
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					//定义一个StringBuilder，显示消息内容
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");        
					if (!PushUtil.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
				}
			}catch (Exception e){
			}

        }
    }
	/**
	 * Sends the JPush registration id, the alias and the company ids as a form string to
	 * registerDeviceUrl. For example, "regId=abc&alias=u1&tags=3,5". The response is only checked
	 * against "{}" and nothing is stored.
	 */
	private void send_AliasTag(String role){
		String url=AppConfig.registerDeviceUrl;
		String id=JPushInterface.getRegistrationID(this);
		String params="regId="+id+"&alias="+role+"&tags="+UserInfoUtil.getCompanyIds(Aty_action.this);
		HttpRequestTask request=new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String resultInfo) {
				Gson gson=new Gson();
				if(resultInfo!=null&&!resultInfo.equalsIgnoreCase("{}")){
				}
			}
			@Override
			public void onFailure() {

			}
		});
		request.execute(url);

	}
	//极光推送初始化
	@SuppressLint("WrongConstant")
	public void jpushInit(String userName,String actCompanyId) {
		// Marks JPush as foreground before initialising it. Each comma-separated company id
		// becomes a tag through PushUtil.toTag, and "1" is always added. For example, "3,5" yields
		// {toTag("3"), toTag("5"), "1"}. Any exception, such as a null id string reaching split,
		// is caught and printed, so the screen keeps loading.
		util = new PushUtil();
		isForeground = true;
		try{
			JPushInterface.init(getApplicationContext());
			Set<String> set = new HashSet<>();
				String set_str[]=actCompanyId.split(",");
				for(int i=0;i<set_str.length;i++){
					set.add(PushUtil.toTag(set_str[i]));
				}
			set.add("1");
			// 注册接受消息广播
			registerMessageReceiver();
			setAliasAndTag(userName,set);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * An alias that fails PushUtil.isValidAlias returns early. In that case neither the server
	 * registration nor the JPush alias/tag calls happen. Sequence 0 is passed for both JPush
	 * calls.
	 */
	private void setAliasAndTag( String role,Set<String> tag) {
		//判断别名是符合规格
		if (!PushUtil.isValidAlias(role)) {
			return;
		}
		send_AliasTag(role);
		JPushInterface.setAlias(this, 0, role);
		JPushInterface.setTags(this,0,tag );
	}

	/**
	 * Shows the loading dialog, then renders at once from the cached list when one exists, while
	 * still fetching a fresh list. A non-"[]" reply replaces the cache and remaps the URLs. A "[]"
	 * reply or a network failure falls through to the backup endpoint.
	 */
	private void get_serverUrl_first(){
		progressDialog.show();
		progressDialog.setContentView(R.layout.customprogressdialog2);
		// A non-null cached JSON string means an earlier run stored a list. It is shown
		// immediately so the user does not wait for the network.
		if(SharedPrefsHelper.getString(preferences,"aty_server_UserName")!=null){
			is_view=true;
			appear_server(SharedPrefsHelper.getString(preferences,"aty_server_UserName"));
		}
		HttpRequestTask httpRequestTask=new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String resultInfo) {
				if(resultInfo!=null&&!resultInfo.equalsIgnoreCase("[]")){
					SharedPrefsHelper.putString(editor,"aty_server_UserName",resultInfo);
					Gson gson=new Gson();
					List<Server_url> list = gson.fromJson(resultInfo, new TypeToken<List<Server_url>>(){}.getType());
					ServerUrlMapper.mapServerUrls(list);
					is_tool = true;
					// is_view keeps show_view from running a second time when the cached list
					// already built the tabs. A second run would repeat the update check, the
					// login and the report calls.
					if(!is_view){
						is_view=true;
						show_view();
					}
					progressDialog.dismiss();
				}else{
					get_serverUrl2();
				}
			}

			@Override
			public void onFailure() {
				get_serverUrl2();
			}
		});
		httpRequestTask.execute(ApiUrls.apiUrlListUrl);
	}
	/**
	 * Second attempt against the backup URL, with the same success handling as the primary. On
	 * failure it shows the error bar only when no list has been mapped yet. A stale but usable
	 * cached list therefore stays on screen without an error.
	 */
	private void get_serverUrl2(){
		HttpRequestTask httpRequestTask=new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String resultInfo) {
				if(resultInfo!=null&&!resultInfo.equalsIgnoreCase("[]")){
					SharedPrefsHelper.putString(editor,"aty_server_UserName",resultInfo);
					Gson gson=new Gson();
					List<Server_url> list = gson.fromJson(resultInfo, new TypeToken<List<Server_url>>(){}.getType());
					ServerUrlMapper.mapServerUrls(list);
					is_tool = true;
					if(!is_view){
						is_view=true;
						show_view();
					}
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure() {
				// is_tool is still false only if neither the cache nor the primary request
				// produced a list. In that case the retry button appears.
				if(!is_tool){
					progressDialog.dismiss();
					is_tool = false;
					tool_tx1.setVisibility(View.VISIBLE);
					tool_bt1.setVisibility(View.VISIBLE);
					tool_li1.setVisibility(View.VISIBLE);
					tool_bt1.setText("");
					tool_tx1.setText("服务器连接失败," + "请检查你的网络连接!");
					// Replaces the listener set in onCreate. A click restarts the whole chain from
					// get_serverUrl_first, then switches the bar back to the loading text and
					// hides the button until the next failure.
					tool_bt1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!is_tool) {
								get_serverUrl_first();
							}
							tool_tx1.setText("服务器加载中");
							tool_bt1.setVisibility(View.GONE);
						}
					});
				}

			}
		});
		httpRequestTask.execute(ApiUrls.apiUrlListBackupUrl);
	}
	/**
	 * Used only for the cached JSON. It maps the URLs, marks the list as ready and builds the main
	 * view before any network reply arrives.
	 */
	private void appear_server(String serverUrlJson){
		Gson gson=new Gson();
		List<Server_url> list = gson.fromJson(serverUrlJson, new TypeToken<List<Server_url>>(){}.getType());
		ServerUrlMapper.mapServerUrls(list);
		is_tool = true;
		show_view();
		progressDialog.dismiss();
	}

	/**
	 * Creates the table from UserInfoBean's fields through DataBaseOpenHelper (database "user",
	 * version 1) and updates the in-memory session. It then inserts one row and releases the
	 * helper. Company ids "7,9" give companyIds ["7","9"] and currentCompanyId "7". An empty
	 * string splits to [""], so currentCompanyId becomes "".
	 */
	private void cacheUserInfo2Sqlite(UserInfoBean bean){
		String sql=DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> sqlList=new ArrayList<String>();
		sqlList.add(sql);
		DataBaseOpenHelper helper=DataBaseOpenHelper.getInstance(getApplicationContext(),"user",1,sqlList);
		ContentValues values=new ContentValues();
		User_Info.setUser(bean.UserName);
		AppSession.companyIds=bean.companyIds.split(",");
		AppSession.currentCompanyId=AppSession.companyIds[0];
		AppSession.isLoggedIn=true;
		values.put("",bean._ID);
		values.put("",bean.Sex);
		values.put("companyIds",bean.companyIds);
		values.put("MobileNumber",bean.MobileNumber);
		values.put("actCompanyId",bean.actCompanyId);
		values.put("Result",bean.Result);
		values.put("NiceName",bean.NiceName);
		values.put("isloogin",Boolean.valueOf(bean.isloogin));
		values.put("logindate",Long.valueOf(bean.logindate));
		// The stored user name carries an "@" prefix, so "user1" is saved as "@user1".
		values.put("username","@"+bean.UserName);
		values.put("icon",bean.icon);
		values.put("signature",bean.signature);
		helper.insert("userinfo",values);
		helper.release();
	}

	/**
	 * Re-authenticates in the background with the stored account and password and parses the XML
	 * reply with ParseXMLUtils. A Result containing "LoginSuccess" refreshes the session and
	 * rebuilds the tabs only if the company id list changed. A "PasswordError" reply signs the
	 * user out and opens LoginActivity. Any other reply, or a network failure, changes nothing.
	 */
	private void goLoging(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("account",SharedPreferenceUtil.getUserPasswordString(this,"username",""));
		params.put("password",SharedPreferenceUtil.getUserPasswordString(this,"password",""));
		SSLSocketFactory socketFactory=SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		client.setSSLSocketFactory(socketFactory);
		client.post(getApplicationContext(), ApiUrls.loginUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				UserInfoBean data=ParseXMLUtils.getData(result);
				if(data!=null&&data.Result!=null&&data.Result.contains("LoginSuccess")){
					data.isloogin=true;
					data.logindate=new Date().getTime();
					AppSession.userInfo=data;
					// Read before exitLogin and cacheUserInfo2Sqlite replace the stored data, so
					// the comparison below sees the before and after values.
					String oldCompanyIds=UserInfoUtil.getCompanyIds2(Aty_action.this);
					UserInfoUtil.exitLogin(Aty_action.this,SharedPreferenceUtil.getUserPasswordString(Aty_action.this,"username",""));
					cacheUserInfo2Sqlite(data);
					AppSession.companyIds=UserInfoUtil.getCompanyIds2(Aty_action.this).split(",");
					Log.e("--->>>>",UserInfoUtil.getCompanyIds2(Aty_action.this));
					//公司变化时重建标签页
					if(!oldCompanyIds.equals(UserInfoUtil.getCompanyIds2(Aty_action.this))){
						// The check for a single empty element catches "".split(","), which Java
						// returns as [""]. That case means the user has no companies, so the
						// three-tab layout with company "1" is used.
						if(AppSession.companyIds!=null&&!(AppSession.companyIds.length==1&&AppSession.companyIds[0].length()==0)){
							tabHost.clearAllTabs();
							showhost();
						}else{
							tabHost.clearAllTabs();
							AppSession.currentCompanyId="1";
							showhost2();
						}
					}
				}else if(result.contains("PasswordError")){
					// Resets every session field to the guest state before rebuilding the
					// three-tab layout, so pages created afterwards see no user.
					UserInfoUtil.exitLogin(Aty_action.this,SharedPreferenceUtil.getUserPasswordString(Aty_action.this,"username",""));
					tabHost.clearAllTabs();
					User_Info.setUser(null);
					AppSession.companyIds=null;
					AppSession.currentCompanyId="1";
					AppSession.isLoggedIn=false;
					File file=new File(getFilesDir().getPath()+"");
					if(file.exists()){
						file.deleteOnExit();
					}
					showhost2();
					ToastUtils.showToast(Aty_action.this,"");
					Intent intent=new Intent(Aty_action.this,LoginActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * miss_start runs before setContentView so that ScreenMetrics and the login session are filled
	 * before later steps read them. preferences must be assigned before get_serverUrl_first, which
	 * reads the cache from it and writes to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		miss_start();
		setContentView(R.layout.recommend_activity);


		progressDialog=new ProgressDialog(this,R.style.dialog);
		tool_li1=(LinearLayout) findViewById(R.id.theme_tool_li1_re);
		tool_bt1=(Button) findViewById(R.id.theme_tool_bt1_re);
		tool_tx1=(TextView) findViewById(R.id.theme_tool_tx1_re);
		tool_tx1.setTextSize(ScreenMetrics.scaledUnit45());
		tool_bt1.setTextSize(ScreenMetrics.scaledUnit45());
		tool_tx1.setText("服务器加载中");
		tool_bt1.setVisibility(View.GONE);


		// A signed-in user is registered with JPush under the user name and company ids. Otherwise
		// the alias and tags are cleared with empty values, so pushes meant for a previous user
		// stop arriving.
		if(User_Info.getUser()!=null){
			jpushInit(User_Info.getUser(), UserInfoUtil.getCompanyIds(Aty_action.this));
		}else{
			JPushInterface.setAlias(this,0,"");
			JPushInterface.setTags(this,0,new HashSet<String>());
		}
		// This retry listener applies until get_serverUrl2 replaces it after a failure. While a
		// list is mapped, is_tool keeps clicks from refetching.
		tool_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!is_tool) {
					get_serverUrl_first();
				}
			}
		});
		preferences = getSharedPreferences("phone_move", MODE_PRIVATE);
		editor = preferences.edit();
		get_serverUrl_first();
		AppSession.appVersionName = showversion_name();

		aty_action=Aty_action.this;


	}
	/**
	 * The font scale is computed from ScreenMetrics values as they stand before this method
	 * refreshes them. For example, width 1600 and density 2 give 1600/1600/2 = 0.5. The session is
	 * then restored from the stored user, and the first company id becomes the current one.
	 */
	private void miss_start(){
		AppSession.setFontScale((float) (ScreenMetrics.screenWidth/1600.0 / ScreenMetrics.density));
		Display display=getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics=new DisplayMetrics();
		display.getMetrics(metrics);
		ScreenMetrics.screenWidth=metrics.widthPixels;
		ScreenMetrics.screenHeight=metrics.heightPixels;
		ScreenMetrics.density=metrics.density;
		if(UserInfoUtil.getUserName(Aty_action.this)!=null){
			User_Info.setUser(UserInfoUtil.getUserName(Aty_action.this));
			AppSession.companyIds=UserInfoUtil.getCompanyIds2(Aty_action.this).split(",");
			AppSession.currentCompanyId= AppSession.companyIds[0];
			AppSession.isLoggedIn = true;
		}else{
			AppSession.isLoggedIn = false;
			User_Info.setUser(null);
			com.pelvalix.AppSession.companyIds=null;
			// The chained assignment sets currentCompanyId to "1" on the same AppSession class
			// that the imports name.
			com.pelvalix.AppSession.currentCompanyId=AppSession.currentCompanyId="1";
		}
		AppSession.isTablet=isTablet(Aty_action.this);
	}
	/**
	 * Order matters here. The tabs must exist before last_return calls setCurrentTab. The login
	 * report and goLoging run only for a signed-in user. The cache folder is cleared on every
	 * launch.
	 */
	private void show_view(){
		 tool_li1.setVisibility(View.GONE);
		//统计服务器时间 与启动时间
		 startupHelper=new StudyRecorder(this);
		if(User_Info.getUser()!=null){
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("UserId", UserInfoUtil.getUserName(Aty_action.this));
			BigDataReporter.reportAction(new String[]{"Login","Success"}, map);
		}
		// version_code is stored as a string and raised only when the installed versionCode is
		// higher. For example, stored "10" with installed 12 is rewritten as "12". A missing value
		// is always written.
		if(preferences.getString("version_code",null)==null||showversion()> Integer.parseInt(preferences.getString("version_code",null))){
			editor.putString("version_code",showversion() + "");
			editor.commit();
		}
		down_update();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		if(User_Info.getUser()==null){
			is_activity=false;
			showhost2();
		}else{
			is_activity=true;
			// A null list or [""] (no companies) gets the three-tab layout even when a user is
			// signed in.
			if(AppSession.companyIds==null||(AppSession.companyIds.length==1&&AppSession.companyIds[0].length()==0)){
				showhost2();
			}else{
				showhost();
			}
		}
		 AppSession.isTablet=isTablet(Aty_action.this);
		startupHelper.syncServerTime();
		/**
		 * 清空缓存----------------
		 */
		cacheManager=new CacheDirHelper(this);
		cacheManager.clearCache(new File(cacheManager.getCachePath()+"/cache/"));
		if(User_Info.getUser()!=null){
			goLoging();
			BigDataReporter.reportLoginRecord(preferences,editor);
		}else{
			BigDataReporter.reportLoginRecord(preferences,editor);
		}
		AppSession.deviceId = BigDataReporter.getDeviceId();
		last_return();

	}
	/**
	 * Restores the tab from "last_ends". "0" selects the personal tab: index 3 with four tabs,
	 * index 2 with three. "-5" selects Tab3: index 2 or 1. "1" keeps Tab1. Any other stored value
	 * selects index 1 for a signed-in user, or resets the value to "1" for a guest. A missing
	 * value does nothing.
	 */
	private void last_return(){
		if(preferences.getString("last_ends",null)!=null){
			Log.e("",preferences.getString("last_ends",null));
			if(preferences.getString("last_ends",null).equalsIgnoreCase("1")||preferences.getString("last_ends",null).equalsIgnoreCase("0")||preferences.getString("last_ends",null).equalsIgnoreCase("-5")){
				Log.e("last_ends",preferences.getString("last_ends",null));
				if(preferences.getString("last_ends",null).equalsIgnoreCase("0")){
					if(User_Info.getUser()!=null&&AppSession.companyIds!=null&&!(AppSession.companyIds.length==1&&AppSession.companyIds[0].length()==0)){
						tabHost.setCurrentTab(3);
					}else{
						tabHost.setCurrentTab(2);
					}
				}
				if(preferences.getString("last_ends",null).equalsIgnoreCase("-5")){
					if(User_Info.getUser()!=null&&AppSession.companyIds!=null&&!(AppSession.companyIds.length==1&&AppSession.companyIds[0].length()==0)){
						tabHost.setCurrentTab(2);
					}else{
						tabHost.setCurrentTab(1);
					}
				}
			}else{
				if(User_Info.getUser()!=null){
					tabHost.setCurrentTab(1);
				}else{
					editor.putString("last_ends","1");
					editor.commit();
				}
			}
		}
	}
	/**
	 * Masks screenLayout down to its size bits, so both the large and the xlarge buckets count as
	 * a tablet.
	 */
	public static boolean isTablet(Context context) {
		return  (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Builds the exit confirmation popup scaled from the 800-pixel reference. A 1080-pixel-wide
	 * screen gives Rate 1.35, a 733×283 popup, and a position at x=1080/7≈154 and y=height/3. The
	 * window is dimmed to 0.6 alpha first, and the dismiss listener restores full alpha however
	 * the popup closes.
	 */
	@SuppressLint({ "WrongConstant", "InflateParams" })
	public void  exit_press(){
		Rate=ScreenMetrics.screenWidth/800.0f;
		inflater=getLayoutInflater();
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.dialog_exit, null);
		show();
		int width = (int) (543 * Rate);
		int height = (int)(210 * Rate);
		exit_window = new PopupWindow(view, width, height);
		exit_window.setOutsideTouchable(false);
		exit_window.setFocusable(true);
		exit_window.update();
		exit_window.setBackgroundDrawable(new BitmapDrawable());
		exit_window.showAtLocation(view, Gravity.NO_GRAVITY, (int)(ScreenMetrics.screenWidth/7.0f),(int)ScreenMetrics.screenHeight/3);
		exit_top=(TextView) view.findViewById(R.id.exit_top);
		exit_true=(TextView) view.findViewById(R.id.exit_true);
		exit_false=(TextView) view.findViewById(R.id.exit_false);
		// Text size is height/40/density, so a 1920-pixel-high screen at density 3 gets 16.
		exit_top.setTextSize(ScreenMetrics.screenHeight/40.0f/ ScreenMetrics.density);
		exit_true.setTextSize(ScreenMetrics.screenHeight/40.0f/ ScreenMetrics.density);
		exit_false.setTextSize(ScreenMetrics.screenHeight/40.0f/ ScreenMetrics.density);
		exit_true.setOnClickListener(new ExitAndUpdateClickListener());
		exit_false.setOnClickListener(new ExitAndUpdateClickListener());
		exit_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				close();
			}
		});
		
	}
	public void close() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}
	public void show() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().setAttributes(params);
	}
	/**
	 * Each first back-key press (repeat count 0) opens the exit popup. Returning false without
	 * calling super means no key event, back or otherwise, reaches the window's views or the
	 * default back handling from this method.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0) {
				exit_press();	
			}
		}
		return false;
	}
	/**
	 * Message code and window for the double-press exit that handler implements.
	 */
	private final int FLAG_CLOSE_APP=100;
	private final int TIME_NEXT_CLICK_CLOSE_APP=2000;
	/**
	 * Counts FLAG_CLOSE_APP messages. The first one shows a toast and schedules a reset of the
	 * count after 2000 ms. A second message inside that window finishes the activity.
	 */
	private Handler handler=new Handler(){
		int clickCount=0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FLAG_CLOSE_APP:
				clickCount++;
				if (clickCount>1) {
					finish();
				}else {
					//弹吐吐提示点击完全退出
					ToastUtils2.showToast(Aty_action.this, R.string.more_click_with_close);
					//2秒内点击 则关闭app
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							clickCount=0;
						}
					}, TIME_NEXT_CLICK_CLOSE_APP);
				}
				break;
			default:
				break;	
			}
		}
	};
	@Override
	public void onBackPressed() {
		// 100 is the value of FLAG_CLOSE_APP, which feeds the double-press counter in handler.
		handler.sendEmptyMessage(100);
	}
	
	/**
	 * Runs only when a server list was mapped. is_tool is only set on paths that also run
	 * show_view, which creates cacheManager. The online status is posted as offline with a flag
	 * for whether the current company differs from "1". Pending big data is uploaded unless an
	 * upload is already running, and an IOException from that step is ignored.
	 */
	@Override
	protected void onDestroy() {
		if(is_tool){
			StudyRecorder.postOnlineStatus(this,"",!AppSession.currentCompanyId.equals("1")); //下线
			BigDataReporter.reportAction(new String[]{"APP", "Exit"}, null);
			cacheManager.clearCache(new File(cacheManager.getCachePath() + "/cache/"));
			AppSession.exitFlag=true;
			try {
				AppSession.cancelHeartbeat();
				// 尝试上传剩余大数据
				if (!BigDataReporter.uploading) {
					BigDataReporter.uploadPendingBigData();
				}
			} catch (IOException e) {
			}
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	};
	/**
	 * Refreshes the token for a signed-in user on each resume. Once the server list is ready, it
	 * rebuilds the tabs if the login state changed while the screen was hidden. After a sign-in
	 * with no companies, only is_activity is set and the three tabs stay. A pending push or ad
	 * jump in adSkipCurrent is then resumed.
	 */
	@Override
	protected void onResume() {

		if(User_Info.getUser()!=null){
		get_token2();
		}
		AppSession.reportLoginSuccess();
		if(is_tool){
			if(AppSession.isLoggedIn&&!is_activity&&User_Info.getUser()!=null){
				is_activity=true;
				if(AppSession.companyIds==null||(AppSession.companyIds.length==1&&AppSession.companyIds[0].length()==0)){

				}else{
				tabHost.clearAllTabs();
				showhost();
				}
			}
			if(!AppSession.isLoggedIn&&is_activity&&User_Info.getUser()==null){
				is_activity=false;
				tabHost.clearAllTabs();
				showhost2();
			}
			Log.e("","show");
		}
		if(AppSession.adSkipCurrent!=null){
			PushResumeHelper.resume(AppSession.adSkipCurrent,this);
		}
		super.onResume();
	};

    /**
     * Guest or company-less layout: Tab1, Tab3 and Tab4 sit at widget indices 0, 1 and 2. The bar
     * height is screenHeight/12, for example 160 pixels on a 1920-pixel screen. imageview2 and
     * textview2 are not set here, which is why show2 never touches them.
     */
    private void showhost2(){
        //TabHost初始化
        tabHost=getTabHost();
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent) ;
		tabView=new TabView(this);
		tab1=tabHost.newTabSpec("Tab1").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.public_press), "")).setContent(new Intent(this,Public_user_test1.class));
		tabHost.addTab(tab1);
		tab3=tabHost.newTabSpec("Tab3").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.fx_default), "")).setContent(new Intent(this,Read_Activity.class));
		tabHost.addTab(tab3);
		tab4=tabHost.newTabSpec("Tab4").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.my_default), "")).setContent(new Intent(this,Personal_center.class));
		tabHost.addTab(tab4);
		mTabWidget=tabHost.getTabWidget();
		mTabWidget.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/12.0f);
		imageview1=(ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.imageView);
		imageview3=(ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.imageView);
		imageview4=(ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.imageView);
		textview1=(TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.textView );
		textview3=(TextView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.textView );
		textview4=(TextView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.textView );
		showclick2();
    }
	
	/**
	 * Full layout: Tab1–Tab4 at indices 0–3. The icon and label views are looked up by those
	 * indices, so adding or reordering a tab means updating these lookups and show() together.
	 */
	private void showhost(){
		//TabHost初始化
		tabHost=getTabHost();
		tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent) ;
		tabView=new TabView(this);
		tab1=tabHost.newTabSpec("Tab1").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.public_press), "")).setContent(new Intent(this,Public_user_test1.class));
		tabHost.addTab(tab1);
		tab2=tabHost.newTabSpec("Tab2").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.zhuangqu_default), "")).setContent(new Intent(this,ThemeActivity_test.class));
		tabHost.addTab(tab2);
		tab3=tabHost.newTabSpec("Tab3").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.fx_default), "")).setContent(new Intent(this,Read_Activity.class));
		tabHost.addTab(tab3);
		tab4=tabHost.newTabSpec("Tab4").setIndicator(tabView.createIndicator(getResources().getDrawable(R.drawable.my_default), "")).setContent(new Intent(this,Personal_center.class));
		tabHost.addTab(tab4);
		mTabWidget=tabHost.getTabWidget();
		mTabWidget.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/12.0f);
		imageview1=(ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.imageView);
		imageview2=(ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.imageView);
		imageview3=(ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.imageView);
		imageview4=(ImageView) tabHost.getTabWidget().getChildAt(3).findViewById(R.id.imageView);
		textview1=(TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.textView );
		textview2=(TextView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.textView );
		textview3=(TextView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.textView );
		textview4=(TextView) tabHost.getTabWidget().getChildAt(3).findViewById(R.id.textView );
		showclick();
	}
	/**
	 * Writes the Tab2 label. It works only after showhost has assigned textview2.
	 */
	public static void  showtitle(String s) {
		textview2.setText(s);
	}
	
	/**
	 * Maps each tab id to its position. currentposition is updated after show() so that show() can
	 * still reset the previously pressed icon.
	 */
	private void showclick() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("Tab1")){
					show(1);
					currentposition=1;
				}
				if (tabId.equals("Tab2")) {
					show(2);
					currentposition = 2;
				}
				if (tabId.equals("Tab3")) {
					show(3);
					currentposition = 3;
				}
				if(tabId.equalsIgnoreCase("Tab4")){
					show(4);
					currentposition=4;
				}
			}
		});
	}

	/**
	 * Three-tab version of showclick. It has no Tab2 branch because showhost2 creates no Tab2.
	 */
	private void showclick2() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("Tab1")){
					show2(1);
					currentposition=1;
				}
				if (tabId.equals("Tab3")) {
					show2(3);
					currentposition = 3;
				}
				if(tabId.equalsIgnoreCase("Tab4")){
					show2(4);
					currentposition=4;
				}
			}
		});
	}

	
	/**
	 * Resets all four labels to black and restores the default icon of the tab in currentposition.
	 * It then gives the new tab its pressed icon and the colour 0xff438eff. Going from Tab1 to
	 * Tab3, imageview1 reverts, imageview3 is pressed, and the listener then sets currentposition
	 * to 3.
	 */
	public void show(int position) {
		textview1.setTextColor(Color.BLACK);
		textview2.setTextColor(Color.BLACK);
		textview3.setTextColor(Color.BLACK);
		textview4.setTextColor(Color.BLACK);
		switch (currentposition) {
		case 1:
			imageview1.setImageDrawable(null);
			imageview1.setImageDrawable(getResources().getDrawable(R.drawable.public_default));
			break;

		case 2:
			imageview2.setImageDrawable(null);
			imageview2.setImageDrawable(getResources().getDrawable(R.drawable.zhuangqu_default));
			break;
		case 3:
			imageview3.setImageDrawable(null);
			imageview3.setImageDrawable(getResources().getDrawable(R.drawable.fx_default));
			break;
		case 4:
			imageview4.setImageDrawable(null);
			imageview4.setImageDrawable(getResources().getDrawable(R.drawable.my_default));
			break;
		default:
			break;
		}
		switch (position) {
		case 1:
			currenttab="Tab1";
			imageview1.setImageDrawable(null);
			imageview1.setImageDrawable(getResources().getDrawable(R.drawable.public_press));
			textview1.setTextColor(0xff438eff);
			break;

		case 2:
			currenttab="Tab2";
			imageview2.setImageDrawable(null);
			imageview2.setImageDrawable(getResources().getDrawable(R.drawable.zhuangqu_press));
			textview2.setTextColor(0xff438eff);
			break;
		case 3:
			currenttab="Tab3";
			imageview3.setImageDrawable(null);
			imageview3.setImageDrawable(getResources().getDrawable(R.drawable.fx_press));
			textview3.setTextColor(0xff438eff);
			break;
		case 4:
			currenttab="Tab4";
			imageview4.setImageDrawable(null);
			imageview4.setImageDrawable(getResources().getDrawable(R.drawable.my_press));
			textview4.setTextColor(0xff438eff);
			break;
		default:
			break;
		}
	}


	/**
	 * Same steps as show() for the three-tab layout, skipping position 2 whose views are never
	 * assigned there.
	 */
	public void show2(int position) {
		textview1.setTextColor(Color.BLACK);
		textview3.setTextColor(Color.BLACK);
		textview4.setTextColor(Color.BLACK);
		switch (currentposition) {
			case 1:
				imageview1.setImageDrawable(null);
				imageview1.setImageDrawable(getResources().getDrawable(R.drawable.public_default));
				break;

			case 3:
				imageview3.setImageDrawable(null);
				imageview3.setImageDrawable(getResources().getDrawable(R.drawable.fx_default));
				break;
			case 4:
				imageview4.setImageDrawable(null);
				imageview4.setImageDrawable(getResources().getDrawable(R.drawable.my_default));
				break;
			default:
				break;
		}
		switch (position) {
			case 1:
				currenttab="Tab1";
				imageview1.setImageDrawable(null);
				imageview1.setImageDrawable(getResources().getDrawable(R.drawable.public_press));
				textview1.setTextColor(0xff438eff);
				break;
			case 3:
				currenttab="Tab3";
				imageview3.setImageDrawable(null);
				imageview3.setImageDrawable(getResources().getDrawable(R.drawable.fx_press));
				textview3.setTextColor(0xff438eff);
				break;
			case 4:
				currenttab="Tab4";
				imageview4.setImageDrawable(null);
				imageview4.setImageDrawable(getResources().getDrawable(R.drawable.my_press));
				textview4.setTextColor(0xff438eff);
				break;
			default:
				break;
		}
	}


	/**
	 * Returns the installed versionCode. It is compared with the stored version_code and with the
	 * server's versionNumber.
	 */
	public int showversion(){
		PackageManager packageManager=this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo=packageManager.getPackageInfo(this.getPackageName(),0);
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return packageInfo.versionCode;
	}

	/**
	 * Result goes to AppSession.appVersionName in onCreate.
	 */
	public String showversion_name(){
		PackageManager packageManager=this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo=packageManager.getPackageInfo(this.getPackageName(),0);
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * Requests a password-grant token with the stored credentials through ApiRequest.postWithAuth.
	 * A reply other than "[]" is saved in LocalStore under "token=" plus the user name, for
	 * example "token=user1". An error body that fails to parse is ignored.
	 */
	public void get_token2(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "password");
		params.put("username", ""+ User_Info.getUser());
		params.put("password", ""+ SharedPreferenceUtil.getUserPasswordString(Aty_action.this,  "password", (String) "")+"");
		ApiRequest.postWithAuth(this, AppConfig.oauthTokenUrl, params, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess2(String resultInfo) {
				if (resultInfo != null && !resultInfo.equals("[]")) {
					LocalStore.save(Aty_action.this, "token=" + User_Info.getUser(), (String) resultInfo);
				}

			}

			@Override
			public void onFailure2(String errorInfo) {
				if (!errorInfo.equalsIgnoreCase("")) {
					try {
						Gson gson = new Gson();
						gson.fromJson(errorInfo, TokenBean_fail.class).getError().equalsIgnoreCase("invalid_grant");
					} catch (Exception e) {

					}
				}
			}


		});


	}
	//检测更新
	public void down_update() {
		// Asks the server for the latest Android release with the form body "Type=ANDROID". On API
		// 23 and above, storage permission is requested whether the request succeeds or fails,
		// because the download writes to external storage.
		String url = AppConfig.appVersionUpdateUrl;
		HttpRequestTask httpRequestTask=new HttpRequestTask("Type=ANDROID", new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String resultInfo) {
				Gson gson = new Gson();
				if (resultInfo != null && !resultInfo.equalsIgnoreCase("{}")) {
					if (Build.VERSION.SDK_INT >= 23) {
						StoragePermissionHelper.requestStoragePermission(Aty_action.this);
					}
					updatebean updatebean1 = gson.fromJson(resultInfo, updatebean.class);
					AppSession.updateInfo = updatebean1;
					if (updatebean1.getIsStartAD().equalsIgnoreCase("YES")) {
						editor.putBoolean("", true);
					} else {
						editor.putBoolean("", false);
					}
					// The big-data URLs are saved only when longer than five characters, so an
					// empty or very short value leaves the stored URL unchanged.
					if (updatebean1.getBigDataUrlWang() != null && updatebean1.getBigDataUrlWang().length() > 5) {
						editor.putString("BigDataUrlWang", updatebean1.getBigDataUrlWang());
					}
					if (updatebean1.getBigDataUrlGe() != null && updatebean1.getBigDataUrlGe().length() > 5) {
						editor.putString("", updatebean1.getBigDataUrlGe());
					}
					editor.commit();
					// versionNumber is parsed as an int. A server value of "15" against installed
					// 12 opens the update dialog, and an equal or lower value does not.
					if (Integer.parseInt(AppSession.updateInfo.getVersionNumber()) > showversion()) {
						showdialog_update();
					}
				}
			}
			@Override
			public void onFailure() {
				if (Build.VERSION.SDK_INT >= 23) {
					StoragePermissionHelper.requestStoragePermission(Aty_action.this);
				}
			}
		});
		httpRequestTask.execute(url);
	}
	/**
	 * Forced-update path. It shows a non-cancelable dialog sized screenWidth/1.2 by
	 * screenHeight/4.5 with a 0–100 progress bar, whose button closes the activity. It then
	 * downloads on a new thread, reporting each 8 KB chunk with arg1=3, completion with arg1=2 and
	 * any exception with arg1=-1.
	 */
	private void download_apk(){
		downloadProgressDialog=new ProgressDialog(this,R.style.dialog);
		downloadProgressDialog.show();
		downloadProgressDialog.setCancelable(false);
		downloadProgressDialog.setContentView(R.layout.apk_update);
		downloadProgressDialog.getWindow().setLayout((int)(ScreenMetrics.screenWidth/1.2),(int)(ScreenMetrics.screenHeight/4.5));
		springProgressView= (SpringProgressView2) downloadProgressDialog.findViewById(R.id.update_pr);
		springProgressView.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/50.0f);
		springProgressView.setCurrentCount(0);
		springProgressView.setMaxCount(100);
		update_tx1=(TextView) downloadProgressDialog.findViewById(R.id.update_tx);
		update_tx2=(TextView) downloadProgressDialog.findViewById(R.id.update_tx2);
		update_li1=(LinearLayout)downloadProgressDialog.findViewById(R.id.update_li1);
		update_bt1=(Button) downloadProgressDialog.findViewById(R.id.update_bt1);
		update_tx1.setTextSize(ScreenMetrics.fontUnit35());
		update_tx2.setTextSize(ScreenMetrics.scaledUnit50());
		update_bt1.setTextSize(ScreenMetrics.fontUnit35());
		update_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		update_li1.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/10.0f);
		new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					String fileName = AppConfig.dictionaryDir;
					String path = AppSession.updateInfo.getAddress();
					File file = new File(fileName + "/apk/");
					if (!file.exists()) {
						file.mkdirs();
					}
					HttpGet get = new HttpGet(path);
					
					HttpResponse response = httpClient.execute(get);
					// Only an HTTP 200 reply is saved. Any other status ends the thread without
					// sending a message, so the dialog stays open.
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream inputStream = response.getEntity().getContent();
						// Every download overwrites the same fixed file. installApk and the
						// notification intents rely on reading that path.
						FileOutputStream fileOutputStream = new FileOutputStream(fileName + "/apk/foxlearn.apk");
						fileSize = (int) response.getEntity().getContentLength();
						byte[] buffer = new byte[8*1024];
						int length = 0;
						long total=0;
						downLoadFileSize = 0;
						DecimalFormat decimalFormat = new DecimalFormat("#.0");
						String fileSizeString;
						String downLoadFileSizeString;
						while ((length=inputStream.read(buffer)) != -1) {
							downLoadFileSize = downLoadFileSize+length;
							total+=length;
							fileOutputStream.write(buffer,0,length);
                            Message message = downloadHandler.obtainMessage();
                            // Size text is bytes up to 1024, whole KiB up to 1 MiB, and MiB with
                            // one decimal above that. For example, 524288 becomes "512" and
                            // 3,500,000 becomes "3.3". No unit is appended.
                            if(downLoadFileSize<=1024){
                            	downLoadFileSizeString = downLoadFileSize+"";
							}else if(downLoadFileSize<=1024*1024){
								downLoadFileSizeString = (int)(downLoadFileSize/1024.0)+"";
							}else{
								downLoadFileSizeString= decimalFormat.format(downLoadFileSize/1024.0/1024.0)+"";
							}
							if(fileSize<=1024){
								fileSizeString = fileSize+"";
							}else if(fileSize <= 1024*1024){
								fileSizeString = (int)(fileSize/1024.0)+"";
							}else{
								fileSizeString = decimalFormat.format(fileSize/1024.0/1024.0)+"";
							}
							// The long multiplication avoids int overflow past about 21.4 MB
							// (2^31/100). 1,500,000 of 3,000,000 bytes gives 150,000,000/3,000,000
							// = 50.
							message.arg2=(int)(downLoadFileSize*100L/fileSize*1.00f);
							message.obj =downLoadFileSizeString+ "/"+fileSizeString;
							message.what =9;
			
							message.arg1 =3;
							downloadHandler.sendMessage(message);
						}
						downloadProgressDialog.dismiss();
						fileOutputStream.close();
						inputStream.close();
						downloadProgressDialog.dismiss();
						Message message = downloadHandler
								.obtainMessage();
						message.what = 9;
						message.arg1 = 2;
						downloadHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = downloadHandler
							.obtainMessage();
					message.what = 9;
					message.arg1 = -1;
					downloadHandler.sendMessage(message);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	//android 下载模式
	@SuppressLint("HandlerLeak")
	private Handler downloadHandler=new Handler(){
        public void handleMessage(Message msg) {

			if (msg.what == 9) {
				switch (msg.arg1) {
				case -1:
					Toast.makeText(Aty_action.this, "", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Log.e("",""+downLoadFileSize+","+fileSize);
					// Percentage for the background download. When a completed run (101) sees
					// progress under 2%, results is reset to 0 so a new download can post updates
					// again.
					int d =(int)(downLoadFileSize*100L/fileSize);
					if(results==101&&d<2){
						results=0;
					}
	             if(d==100){
	            	 mNotification.contentView.setTextViewText(R.id.content_view_text1, "富学宝典\t\t下载完成");
				} else {
					 mNotification.contentView.setTextViewText(R.id.content_view_text1 , d+ "%");
				}
                 mNotification.contentView.setProgressBar(R.id.content_view_progress, fileSize,
                				 downLoadFileSize, false);
                  // Throttles notification posts to jumps of more than 3 points. From 0, progress
                  // 4 posts and sets results 4, progress 7 is skipped, and progress 8 posts. At
                  // 100 the notice posts once, results becomes 101, and notificationInits turns it
                  // into the completion notice.
                  if(d<100&&(d-results)>3&&d!=results&&results!=101){
                	  mNotificationManager.notify(0, mNotification);
					  results=d;
                 }else if(d==100&&d!=results&&results!=101){
                	 mNotificationManager.notify(0, mNotification);
                	 results=101;
                	 notificationInits();
                 }
					break;
				case 2:
					installApk(AppConfig.dictionaryDir+"/apk/foxlearn.apk");
					break;
				case 3:
					springProgressView.setCurrentCount(msg.arg2);

					update_tx2.setText(msg.obj.toString());

					break;
				default:
					break;
				}

			}
		};
	};
	
	/**
	 * The downloaded file is installed only if its signatures match the running app's. On a
	 * mismatch the file is deleted and the method returns. On a match, version_code is first set
	 * to the server's number, then the package installer is opened in a new task.
	 */
	private void installApk(String filePath) {
		String username= User_Info.getUser()!=null? User_Info.getUser():"username";
		File file = new File(filePath);
		if(!hasSameSignature(filePath)){
			file.delete();
			Toast.makeText(Aty_action.this, "", Toast.LENGTH_SHORT).show();
			return;
		}
		editor.putString(
                "version_code", "" + AppSession.updateInfo.getVersionNumber());
		editor.commit();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false for an archive that cannot be read, has no signatures, or names a different
	 * package. Otherwise it compares the archive's and the installed app's signature strings as
	 * sets, so order and duplicates do not matter. Any exception also yields false.
	 */
	private boolean hasSameSignature(String filePath) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Set<String> archiveSignatures = new HashSet<String>();
			for (Signature signature : archiveInfo.signatures) {
				archiveSignatures.add(signature.toCharsString());
			}
			Set<String> installedSignatures = new HashSet<String>();
			for (Signature signature : installedInfo.signatures) {
				installedSignatures.add(signature.toCharsString());
			}
			return archiveSignatures.equals(installedSignatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Non-cancelable dialog sized from the 800-pixel reference. On a 1080-pixel-wide screen it is
	 * 675×756. setKeyListener(null) makes the EditText holding the release notes read-only while
	 * it stays scrollable.
	 */
	private void showdialog_update(){
		dialog_update=new AlertDialog.Builder(this).create();
		dialog_update.show();
		dialog_update.setCancelable(false);
		Window window=dialog_update.getWindow();
		Rate=ScreenMetrics.screenWidth/800.0f;
		window.setLayout((int)(500.0f*Rate), (int)(560.0f*Rate));
		window.setContentView(R.layout.dialog_version);
		dialog_update_top=(TextView) window.findViewById(R.id.ver_title);
		dialog_update_true=(TextView) window.findViewById(R.id.ver_yes);
		dialog_update_false=(TextView) window.findViewById(R.id.ver_no);
		dialog_update_content=(EditText) window.findViewById(R.id.ver_content);
		dialog_update_top.setPadding(0, (int)ScreenMetrics.screenHeight/99, 0, (int)ScreenMetrics.screenHeight/99);
		dialog_update_true.setPadding(0, (int)ScreenMetrics.screenHeight/99, 0, (int)ScreenMetrics.screenHeight/99);
		dialog_update_false.setPadding(0, (int)ScreenMetrics.screenHeight/99, 0, (int)ScreenMetrics.screenHeight/99);
		dialog_update_content.setPadding((int)ScreenMetrics.screenWidth/59, (int)ScreenMetrics.screenHeight/99, 0, (int)ScreenMetrics.screenHeight/99);
		dialog_update_content.setText("本次更新了以下内容:\n"+ AppSession.updateInfo.getContent());
		dialog_update_content.setKeyListener(null);
		dialog_update_top.setTextSize(ScreenMetrics.screenHeight/30.0f/ ScreenMetrics.density);
		dialog_update_true.setTextSize(ScreenMetrics.screenHeight/35.0f/ ScreenMetrics.density);
		dialog_update_content.setTextSize(ScreenMetrics.screenHeight/40.0f/ ScreenMetrics.density);
		dialog_update_false.setTextSize(ScreenMetrics.screenHeight/35.0f/ ScreenMetrics.density);
		dialog_update_true.setOnClickListener(new ExitAndUpdateClickListener());
		dialog_update_false.setOnClickListener(new ExitAndUpdateClickListener());
	
	}

	/**
	 * Assigned in notificationInit on the worker thread before the first progress message, and
	 * used by handler case 1.
	 */
	private NotificationManager mNotificationManager=null;
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void notificationInit(){
		File file = new File(AppConfig.dictionaryDir+"/apk/foxlearn.apk");
		Intent intent = new Intent();
		if(results>=100&&hasSameSignature(file.getPath())){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, intent, 0);	
		//通过Notification.Builder来创建通知，注意API Level
		//API11之后才支持
		mNotificationManager=(NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotification=new Notification.Builder(this)
				.setContentTitle("")
				.setContentText("下载完成,点击安装。")
				.setSmallIcon(R.drawable.icon)
				.build();
		mNotification.icon=R.drawable.icon;
		mNotification.tickerText="";
		mNotification.contentView = new RemoteViews(getPackageName(), R.layout.content_view);
		mNotification.contentIntent = pendingIntent;
	}
	/**
	 * Turns the progress notice into the completion notice with auto-cancel and the default sound.
	 * It reposts mNotification under id 0, replacing the progress notification.
	 */
	private void notificationInits(){
       mNotification.flags |=Notification.FLAG_AUTO_CANCEL;  
        Uri contentUri = Uri.fromFile(new File(AppConfig.dictionaryDir+"/apk/foxlearn.apk"));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
		PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, intent, 0);	
       //设置提示音
        mNotification.defaults = Notification.DEFAULT_SOUND;
       //通过Notification.Builder来创建通知，注意API Level
        //API11之后才支持
 		Notification notification=new Notification.Builder(this)
 				.setContentTitle("")
 				.setContentText("下载完成,点击安装。")
 				.setSmallIcon(R.drawable.icon)
 				.setContentIntent(pendingIntent)
 				.build();
 		mNotificationManager.notify(0, mNotification);      
	}

	//权限弹窗
	public void appear_Permissions(){
		if(ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED){
			CameraPermissionHelper.requestCameraPermission(this);
		}
	}

	/**
	 * Static variant for callers without an Activity. It checks the permission against the
	 * application context and requests it through aty_action, which is set at the end of onCreate.
	 */
	public static void setPermissions(){
		if(ContextCompat.checkSelfPermission(MyApplication.getContext(),
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED){
			CameraPermissionHelper.requestCameraPermission(aty_action);
		}
	}
	
	/**
	 * One handler for the exit popup and the update dialog, chosen by view id. Each click creates
	 * a new instance, since the listener holds no state.
	 */
	public class ExitAndUpdateClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
			case R.id.exit_true: 
				exit_window.dismiss();
				finish();
				break;
			case R.id.exit_false:
				exit_window.dismiss();
				break;
			case R.id.ver_yes:
				Toast.makeText(Aty_action.this, "", Toast.LENGTH_SHORT).show();
				// A mandatory update blocks the screen with download_apk. An optional update
				// downloads on a background thread and reports through the notification (arg1=1),
				// so the app stays usable. The dialog is dismissed in both cases.
				if(AppSession.updateInfo.getIsMustUpdate().equalsIgnoreCase("YES")){
					download_apk();
				}else{
					new Thread(new Runnable() {
						public void run() {
							DefaultHttpClient httpClient = new DefaultHttpClient();
							try {
								// Runs on the worker thread before any message is sent, so
								// mNotification and mNotificationManager exist before handler case
								// 1 reads them.
								notificationInit();
								String fileName = AppConfig.dictionaryDir;
								String path = AppSession.updateInfo.getAddress();
								File file = new File(fileName + "/apk/");
								if (!file.exists()) {
									file.mkdirs();
								}
								HttpGet get = new HttpGet(path);
								HttpResponse response = httpClient.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									InputStream inputStream = response.getEntity().getContent();
									FileOutputStream fileOutputStream = new FileOutputStream(fileName + "/apk/foxlearn.apk");
									fileSize = (int) response.getEntity().getContentLength();
									byte[] buffer = new byte[8*1024];
									int length = 0;
									downLoadFileSize = 0;
									while ((length=inputStream.read(buffer)) != -1) {
										
										downLoadFileSize = downLoadFileSize+length;
										fileOutputStream.write(buffer,0,length);
			                            Message message = downloadHandler.obtainMessage();
			                            message.what =9;
										message.arg1 =1;
										downloadHandler.sendMessage(message);
									}
									fileOutputStream.close();
									inputStream.close();
									Message message = downloadHandler
											.obtainMessage();
									message.what = 9;
									message.arg1 = 2;
									downloadHandler.sendMessage(message);
								}
							} catch (Exception e) {
								Message message = downloadHandler
										.obtainMessage();
								message.what = 9;
								message.arg1 = -1;
								downloadHandler.sendMessage(message);
							} finally {
								httpClient.getConnectionManager().shutdown();
							}
						}
					}).start();
				}
				dialog_update.dismiss();
				break;
			case R.id.ver_no:
				Log.e("","6");
				// Declining a mandatory update closes the activity. Declining an optional update
				// only closes the dialog.
				if(AppSession.updateInfo.getIsMustUpdate().equalsIgnoreCase("YES")){
					finish();
				}else{
					dialog_update.dismiss();
				}
				break;
			default:
				break;
			}
			
		}
		
	}
}
