package com.MyApplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: gives the app context to code without one, the private directory for the
 * downloaded PDF plugin, and closes every open screen at exit (it keeps a list of the live ones).
 * It starts the image pipeline, the session's heartbeat and the big-data upload timer.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

	private static Context context;
	// PDF插件(.so)的下载目录
	public static String libsPath;
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		libsPath = getDir("libs", Context.MODE_PRIVATE).getPath();
		registerActivityLifecycleCallbacks(this);
		Fresco.initialize(this);
		com.umeng.socialize.UMShareAPI.get(this); // 友盟得到应用的 Context（CrashReporter 由它取包名）
		AppSession.init(this);
		BigDataReporter.init(this);
		BigDataReporter.startUploadTimer();
	}

	public static Context getContext() {
		return context;
	}

	// 关闭所有Activity
	public static void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
