/*
 * Backs a filter list of NextBean_B names in which one row at a time can be marked as selected.
 * setSelected stores that index, and each getView compares it with the row's position to choose
 * colors. Names are shortened by substring to about 13 bytes.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.NextBean_B;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.List;

public class Theme_kechenglist_pw_adapter extends BaseAdapter {
	private Context context;
	private List<NextBean_B> list;
	public boolean con = false;
	/**
	 * Index of the highlighted row; -1 highlights none.
	 */
	public int selected = -1;

	public Theme_kechenglist_pw_adapter(Context context, List<NextBean_B> list) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup groupView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ThemeItemHolder holder;

		if (conView == null) {
			conView = inflater.inflate(R.layout.shuaixuan_listview_item, null);

			holder = new ThemeItemHolder();

			holder.nameView = (TextView) conView
					.findViewById(R.id.listview_item_shuaixuan);

			holder.nameView.setTextSize(ScreenMetrics.scaledUnit50());

			conView.setTag(holder);

			holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
			holder.nameView.setTextColor(Color.BLACK);
		} else {
			holder = (ThemeItemHolder) conView.getTag();
		}

		// Colors are set again on every bind, so a recycled row loses any old highlight. The
		// selected row gets 0xFF33B7FE text and the shuaixuan_listview_unselect drawable.
		if(selected == position){
			holder.nameView.setTextColor(0xFF33B7FE);
			holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
		}else{
			holder.nameView.setTextColor(Color.BLACK);
			holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
		}

		holder.nameView.setText(substring(list.get(position).getName(),13,"."));
		
		return conView;
	}

	public class ThemeItemHolder {
		private TextView nameView;
	}

	/**
	 * Copies characters until their byte count in the default charset (UTF-8 on Android, where a
	 * CJK character is 3 bytes) reaches length. It appends suffix when the total is length or
	 * length + 1. With length 13, a 16-letter ASCII name gives its first 13 letters plus the
	 * suffix, a 5-letter name stays unchanged, and null gives an empty string.
	 */
	public static String substring(String text, int length, String suffix) {
		if (text == null)
			return "";
		int currentCount = 0;
		int currentLength = 0;
		String result = "";
		char[] saveChar = text.toCharArray();
		for (currentCount = 0; currentCount < saveChar.length; currentCount++) {
			if (length <= currentLength) {
				break;
			}
			currentLength += String.valueOf(saveChar[currentCount]).getBytes().length;
			result = result + saveChar[currentCount];
		}
		if (length == currentLength || length == currentLength - 1) {
			result = result + suffix;
		}
		return result;
	}
	
	/**
	 * Only stores the index; the rows show it the next time the list binds them.
	 */
	public void setSelected(int position){
		selected = position;
	}

}
