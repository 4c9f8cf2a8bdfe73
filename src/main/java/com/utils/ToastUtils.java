/*
 * Shows toasts through one static Toast built from the application context, so later calls reuse
 * that Toast and only change its text; whichever method runs first fixes its duration, short or
 * long.
 */
package com.utils;

import android.content.Context;
import android.widget.Toast;

import com.MyApplication.MyApplication;

public class ToastUtils {
	private static Toast toast;
	
	public static void showToast(Context mContext, String text) {
		if(toast == null) {
			toast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	public static void showToast2(Context mContext, String text) {
		if(toast == null) {
			toast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

}
