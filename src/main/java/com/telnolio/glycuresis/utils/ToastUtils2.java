/*
 * Toast helpers whose overloads all end in showToast(Context, int, String). Duration 0 is
 * Toast.LENGTH_SHORT.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

	public static void showToast(Context context, int resId) {
			// Passing 0 as the duration gives a short toast.
			showToastResource(context, 0, resId);
	}

	public static void showToastResource(Context context, int duration, int resId) {
			showToast(context, duration, context.getString(resId));
	}

	public static void showToast(Context context, int duration, String message) {
		// A null context shows nothing and raises no error in this overload.
		if (context != null) {
			Toast toast = Toast.makeText(context, message, duration);
			toast.show();
		}
	}

	/**
	 * 显示Toast
	 *
	 * @param context
	 * @param message 提示信息
	 */
	public static void showToast(Context context, String message) {
		showToast(context, 0, message);
	}
}
