/*
 * Backs a filter list of NextBean_B entries and draws each row in one of three forms: a selectable
 * text name, a large photo, or a thumbnail with a title. getView sets the shared holder field
 * before calling gone_1, gone_2 or gone_3. Those helpers switch visibility through that field, so
 * they may only run after it holds the current row's holder. Photos load from
 * AppConfig.genreMediumPhotoUrl followed by the bean's photo value.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.AppConfig;
import com.bean.NextBean_B;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;

import java.util.List;

public class Theme_kechenglist_pw_adapter_project extends BaseAdapter {
	private Context context;
	private List<NextBean_B> list;
	/**
	 * Holder of the row being bound. It is set at the start of each getView and read by the gone_
	 * helpers.
	 */
	private ProjectItemHolder holder;
	public boolean con = false;
	public int selected = -1;

	public Theme_kechenglist_pw_adapter_project(Context context,
			List<NextBean_B> list) {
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
		holder = null;

		if (conView == null) {
			conView = inflater.inflate(R.layout.shuaixuan_listview_item_project,
					null);

			holder = new ProjectItemHolder();

			holder.nameView = (TextView) conView
					.findViewById(R.id.listview_item_shuaixuan);
			holder.titleView = (TextView) conView
					.findViewById(R.id.listview_item_shuaixuan_li1_title);
			holder.thumbView = (SimpleDraweeView) conView
					.findViewById(R.id.listview_item_shuaixuan_li1_sdv);
			holder.photoView = (SimpleDraweeView) conView
					.findViewById(R.id.listview_item_shuaixuan_sdv);
			holder.containerLayout = (LinearLayout) conView
					.findViewById(R.id.listview_item_shuaixuan_li1);

			holder.nameView.setTextSize(ScreenMetrics.scaledUnit50());
			holder.titleView.setTextSize(ScreenMetrics.scaledUnit50());
			// The cast binds before the division, so a height of 1080 gives 24.
			holder.titleView.getLayoutParams().height = (int)ScreenMetrics.screenHeight/45;

			conView.setTag(holder);

			holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
			holder.nameView.setTextColor(Color.BLACK);
		} else {
			holder = (ProjectItemHolder) conView.getTag();
		}

		// Photo type "Z" gives a text-only row, and only these rows show the selection highlight
		// from selected.
		if (list.get(position).getPhotoType().equals("Z")) {
			gone_1();
			holder.nameView.setText(list.get(position).getName());
			if(selected == position){
				holder.nameView.setTextColor(0xFF33B7FE);
				holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
			}else{
				holder.nameView.setTextColor(Color.BLACK);
				holder.nameView.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
			}
		} else {
			// For other types, a caption of 0 shows the large photo alone, and any other caption
			// shows the thumbnail with the name as its title.
			if( list.get(position).getCaption()==0){
				gone_2();
				holder.photoView.setImageURI(Uri.parse(AppConfig.genreMediumPhotoUrl
						+ list.get(position).getPhoto()));
				// Photo height is screenHeight/10 after the int cast, so 108 for a height of 1080.
				// The thumbnail below uses /15, which gives 72.
				holder.photoView.getLayoutParams().height=(int)ScreenMetrics.screenHeight/10;
			}else{
				gone_3();
				holder.thumbView.setImageURI(Uri.parse(AppConfig.genreMediumPhotoUrl
						+ list.get(position).getPhoto()));
				holder.thumbView.getLayoutParams().height = (int)ScreenMetrics.screenHeight/15;
				holder.titleView.setText(list.get(position).getName());
			}
		}
		return conView;
	}

	/**
	 * Text-only form: name visible, thumbnail group and large photo hidden. Each helper sets all
	 * three views, so a recycled row never shows parts of its old form.
	 */
	private void gone_1() {
		holder.nameView.setVisibility(View.VISIBLE);
		holder.containerLayout.setVisibility(View.GONE);
		holder.photoView.setVisibility(View.GONE);
	}

	/**
	 * Large-photo form, in which only photoView is visible.
	 */
	private void gone_2() {
		holder.nameView.setVisibility(View.GONE);
		holder.containerLayout.setVisibility(View.GONE);
		holder.photoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Thumbnail form, in which only the containerLayout group is visible.
	 */
	private void gone_3() {
		holder.nameView.setVisibility(View.GONE);
		holder.containerLayout.setVisibility(View.VISIBLE);
		holder.photoView.setVisibility(View.GONE);
	}

	public class ProjectItemHolder {
		private TextView nameView;
		private TextView titleView;
		private LinearLayout containerLayout;
		private SimpleDraweeView thumbView;// lin1
		private SimpleDraweeView photoView;
	}

	/**
	 * Same byte-counting truncation as Theme_kechenglist_pw_adapter.substring. Characters are kept
	 * until their default-charset byte count reaches length, and suffix is added when the total is
	 * length or length + 1.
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
	 * Stores the highlighted index. It only affects "Z" rows, and only once they are bound again.
	 */
	public void setSelected(int position){
		selected = position;
	}

}
