/*
 * Adapter for the year popup under the title: each row inflates the text1 layout, shows
 * "<year>年学分" and colours the row at index blue and all others black. The three-argument
 * constructor leaves index at its default 0, so the first row is highlighted. No view is recycled:
 * getView inflates a new row on every call, and the row count is the length of the supplied array.
 */
package com.example.foxconniqdemo.myscore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

//标题上拉出的窗口
public class totaladater extends BaseAdapter {
	private Context context;
	private String[] totletext;
	private int width;
	private float density;
	private int index;

	public totaladater(String[] str, Context context, int width, float density) {
		this.totletext = str;
		this.context = context;
		this.width = width;
		this.density = density;
	}
	public totaladater(String[] str, Context context, int width, float density,int index) {
		this.totletext = str;
		this.context = context;
		this.width = width;
		this.density = density;
		this.index=index;
	}

	@Override
	public int getCount() {
		return totletext.length;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		TextView tx = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text1, null);
		// Text size comes from ScreenMetrics rather than the width and density passed in.
		tx.setTextSize(ScreenMetrics.scaledUnit40());
		tx.setText(totletext[arg0] + "年学分");
		// Matches by position, so index must refer to the same ordering as the supplied array.
		if(arg0==index){
			tx.setTextColor(Color.parseColor("#438eff"));
		}else{
			tx.setTextColor(Color.parseColor("#000000"));
		}
		return tx;
	}

}
