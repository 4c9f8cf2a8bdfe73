package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelvalix.ScreenMetrics;

import java.util.Locale;

/**
 * View、String等相关工具
 *
 *
 */

public class UiUtils {

	/**
	 * Static and shared by every caller of isClickAllowed, so a tap on one screen also counts against
	 * taps on another.
	 */
	private static long lastClickTime;   //上次点击的时间
	/**
	 * Milliseconds: at least 3 seconds must pass between accepted calls.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 3000;
	
	/**
	 * 获得, 并转换这个View的TouchDelegate扩展区域到全局(上/下/左/右)
	 * 
	 * @param view
	 *            指定的View
	 */
	public static void expandViewTouchDelegate(final View view) {
		// 30 pixels on each side, not dp: the hit rect and the offsets below are in raw pixels.
		expandViewTouchDelegate(view, 30, 30, 30, 30);
	}

	/**
	 * 获得, 并转换这个View的TouchDelegate扩展区域到全局(上/下/左/右)
	 * 
	 * @param bottom
	 *            额外扩展的距离
	 * @param top
	 *            额外扩展的距离
	 * @param left
	 *            额外扩展的距离
	 * @param right
	 *            额外扩展的距离
	 * @param view
	 *            指定的View
	 */
	public static void expandViewTouchDelegate(final View view, final int top,
			final int bottom, final int left, final int right) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				// Runs later from the parent's message queue, so the hit rect is read after
				// layout; before layout it would be empty. The view must already have a View
				// parent when this method is called.
				Rect bounds = new Rect();
				// Side effect: the view is left enabled even if it was disabled.
				view.setEnabled(true);
				view.getHitRect(bounds);
				// The hit rect is in parent coordinates, so top and left shrink while bottom and
				// right grow; (10,10,50,50) with 30 on each side becomes (-20,-20,80,80).
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

				// A parent holds a single TouchDelegate, so this replaces any delegate already set
				// for a sibling.
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * 恢复, 并转换这个View的TouchDelegate扩展区域到全局
	 * 
	 * @param view
	 *            指定的View
	 */
	public static void restoreViewTouchDelegate(final View view) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				// An empty rect matches no touch, which turns the expansion off; it also replaces
				// any delegate the parent held for another child.
				Rect bounds = new Rect();
				bounds.setEmpty();
				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * At density 2.0, 10 dp gives 20 px. The result is a float; cast or round it when you need a
	 * pixel count.
	 */
	public static float dip2px(Context context, float dip) {
		return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getDisplayMetrics(context));

	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		final Resources res;
		// A null context falls back to the system resources' display metrics.
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}
		final DisplayMetrics metrics = res.getDisplayMetrics();
		return metrics;
	}

	/**
	 * Any unit not listed here returns 0 rather than throwing.
	 */
	public static float applyDimension(int unit, float value,
			DisplayMetrics metrics) {

		switch (unit) {
		case TypedValue.COMPLEX_UNIT_PX:
			return value;
		case TypedValue.COMPLEX_UNIT_DIP:
			return value * metrics.density;
		case TypedValue.COMPLEX_UNIT_SP:
			return value * metrics.scaledDensity;
		case TypedValue.COMPLEX_UNIT_PT:
			// A point is 1/72 inch. With xdpi 288, 1 pt is 4 px. All physical units use the
			// horizontal density.
			return value * metrics.xdpi * (1.0f / 72);
		case TypedValue.COMPLEX_UNIT_IN:
			return value * metrics.xdpi;
		case TypedValue.COMPLEX_UNIT_MM:
			// 25.4 mm per inch. With xdpi 254, 1 mm is 10 px.
			return value * metrics.xdpi * (1.0f / 25.4f);
		}
		return 0;
	}

	/**
	 * The argument is a pixel value; dividing by density gives dp, so 30 at density 3.0 gives 10.
	 */
	public static float px2dip(Context context, float px) {
		return px / getDisplayMetrics(context).density;

	}

	/*
	 * 隐藏输入法
	 */
	public static void hideSoftInput(Activity ac) {
		// With no focused view, getCurrentFocus() is null and the NullPointerException is caught,
		// so nothing is hidden.
		try {
			InputMethodManager imm = ((InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE));
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
			imm.hideSoftInputFromWindow(ac.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置文字drawableTop
	 * @param tv 需要设置的控件
	 * @param resId 本地资源id
	 * @param resources 上下文
	 */
	public static void setDrawableTop(TextView tv,int resId,Context resources){
		Drawable img_off = resources.getResources().getDrawable(resId);  
		// setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
		// drawable's minimum size here.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight()); 
		tv.setCompoundDrawables(null,img_off,null,null);  
		// This also zeroes left, right and bottom padding. With screenHeight 1080, top padding is
		// 337.
		tv.setPadding(0,(int) (ScreenMetrics.screenHeight/3.2), 0, 0);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/*
	 * 控制点击时间间隔
	 */
	public static boolean isClickAllowed() {
		long curClickTime = System.currentTimeMillis();
		// The first call always passes because lastClickTime starts at 0.
		boolean isClickValid = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;  
		// Updated even when the call is rejected, so taps at t, t+2000 and t+4000 give true,
		// false, false: each rejected tap restarts the 3-second wait.
		lastClickTime = curClickTime;	//更新点击时间信息
		return isClickValid;
	}
	
	/**
	 * 当前语言是否是中文
	 * @return
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Compares only the language, so every Chinese region and script variant counts as
		// Chinese.
		if (language.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置指定范围文字的前景色
	 * @param text 需要设置的文本
	 * @param foregroundColor 需要显示的前景色(String类型)
	 * @param textView 需要设置的控件
	 * @param start 初始位置   0
	 * @param end 结束位置
	 */
	public static void setTextForegroundColor(String text,String foregroundColor,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
		// example one missing "#".
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(foregroundColor));

		// Covers [start, end); it needs 0 <= start <= end <= text.length(), or setSpan throws.
		// Text inserted at start takes the span, text at end does not. The other span helpers here
		// follow the same range rule.
		spannableString.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}
	/**
	 * 设置指定范围文字的背景色
	 * @param text 需要设置的文本
	 * @param textBgColor 需要显示的背景色(String类型)
	 * @param textView 需要设置的控件
	 * @param start 初始位置   0
	 * @param end 结束位置
	 */
	public static void setTextBackgroundColorSpan(String text,String textBgColor,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor(textBgColor));

		spannableString.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}

	/**
	 * 设置下划线
	 * @param text
	 * @param textView
	 * @param start
	 * @param end
	 */
	public static void setTextUnderlineSpan(String text,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		UnderlineSpan underlineSpan = new UnderlineSpan();

		spannableString.setSpan(underlineSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}

	/**
	 * 设置上标
	 * @param text
	 * @param textView
	 * @param start
	 * @param end
	 */
	public static void setTextSuperscriptSpan(String text,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);

		Parcel p = Parcel.obtain();
		p.writeInt(6);
		SuperscriptSpan underlineSpan = new SuperscriptSpan(p);
		p.recycle();

		spannableString.setSpan(underlineSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}

	/**
	 * 更改所选字体的大小
	 * @param text 需要进行操作的文本
	 * @param proportion 更改的大小比例
	 * @param textView 需要操作的控件
	 * @param start 初始位置
	 * @param end 结束位置
	 */
	public static void setTextRelativeSizeSpan(String text,float proportion,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		RelativeSizeSpan colorSpan = new RelativeSizeSpan(proportion);

		spannableString.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		//设置字体颜色为黑色
		ForegroundColorSpan blackColor = new ForegroundColorSpan(Color.parseColor("#000000"));
		// The colour span covers exactly the same range as the size span.
		spannableString.setSpan(blackColor, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}
	/**
	 * 更改所选字体的大小
	 * @param text 需要进行操作的文本
	 * @param proportion 更改的大小比例
	 * @param textView 需要操作的控件
	 * @param start 初始位置
	 * @param end 结束位置
	 */
	public static void setTextRelativeSizeSpan1(String text,float proportion,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		RelativeSizeSpan colorSpan = new RelativeSizeSpan(proportion);

		spannableString.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		//设置字体颜色为灰色
		ForegroundColorSpan blackColor = new ForegroundColorSpan(Color.parseColor("#a3a3a3"));
		spannableString.setSpan(blackColor, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}
	/**
	 * 更改所选字体的大小
	 * @param text 需要进行操作的文本
	 * @param proportion 更改的大小比例
	 * @param textView 需要操作的控件
	 * @param start 初始位置
	 * @param end 结束位置
	 */
	public static void setTextRelativeSizeSpan3(String text,float proportion,float proportion2,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		RelativeSizeSpan colorSpan = new RelativeSizeSpan(proportion);
		RelativeSizeSpan colorSpan2 = new RelativeSizeSpan(proportion2);

		spannableString.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The single character at end gets its own size and colour, so end must be less than
		// text.length(). For "abcd", start 0 and end 2 give orange "ab" and grey "c".
		spannableString.setSpan(colorSpan2, end, end+1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		//选中部分设为橙色，其后一个字符设为灰色
		ForegroundColorSpan blackColor = new ForegroundColorSpan(Color.parseColor("#FFA601"));
		ForegroundColorSpan blackColor2= new ForegroundColorSpan(Color.parseColor("#A8A8A8"));
		spannableString.setSpan(blackColor, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(blackColor2, end, end+1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}

	/**
	 * 更改所选字体的大小
	 * @param text 需要进行操作的文本
	 * @param proportion 更改的大小比例
	 * @param textView 需要操作的控件
	 * @param start 初始位置
	 * @param end 结束位置
	 */
	public static void setTextRelativeSizeSpan4(String text,float proportion,TextView textView,int start,int end) {
		// 需要显示的模型
		SpannableString spannableString = new SpannableString(text);
		RelativeSizeSpan colorSpan = new RelativeSizeSpan(proportion);

		// Unlike the other helpers, end is inclusive here: start 1 and end 3 style characters 1
		// through 3, so end must be less than text.length().
		spannableString.setSpan(colorSpan, start, end+1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


		//设置字体颜色为橙色
		ForegroundColorSpan blackColor = new ForegroundColorSpan(Color.parseColor("#FFA601"));
		spannableString.setSpan(blackColor, start, end+1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将设置好的spannableString复制给textView
		textView.setText(spannableString);

	}

	/**
	 * 设置删除线
	 */
	public static void setTextStrikethroughSpan(String str,TextView textView,int start,int end){
		SpannableString spannable = new SpannableString(str);
		// Replaces whatever text and spans the TextView held before.
		spannable.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

}
