package com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvalix.ScreenMetrics;

import java.util.List;
import java.util.Map;

/**
 * Personal-center menu. list only sets the row count, while labels come from the fixed name array.
 * So list.size() above 8 makes name[position] throw.
 */
public class Person_center extends BaseAdapter {
	private List<Map<String, String>> list;
	public Context context;
	private int position_loc;
	private TextView person_center_text;
	private Context myContext;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayOptionsFactory optionsFactory = new DisplayOptionsFactory();
	private DisplayImageOptions options = optionsFactory.createOptions();
	public static String[] s;
	public static ViewGroup vp;
	public static int fg_con=1;
	/**
	 * Static and overwritten on every getView, so it always refers to the holder of the row bound
	 * last.
	 */
	public static PersonCenterHolder holder;
	public ArrayAdapter<String> ada;
	public int mposition=-1;
	private String[] name={"自学课程","自学考试","我的笔记","离线缓存","学习记录","我的收藏","问卷调查","设置"};	
	public Person_center(Context context,List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.person_center_gv, null);
			// Row height is a twelfth of screenHeight, e.g. 1080 gives 90 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(ScreenMetrics.screenHeight/12.0F)));
			holder=new PersonCenterHolder();
			holder.layout=(LinearLayout) convertView.findViewById(R.id.person_center_gv_li1);
			holder.image=(ImageView) convertView.findViewById(R.id.person_center_gv_im1);	
			// Horizontal padding is screenWidth/15 and vertical is screenHeight/50, e.g. 1920
			// gives 128 and 1080 gives 21.
			holder.image.setPadding((int)ScreenMetrics.screenWidth/15, (int)ScreenMetrics.screenHeight/50, (int)ScreenMetrics.screenWidth/15, (int)ScreenMetrics.screenHeight/50);
			holder.text=(TextView) convertView.findViewById(R.id.person_center_text);
			// Pixels are divided by density to get sp, e.g. 1080 / 40 / 3.0 gives 9.
			holder.text.setTextSize(ScreenMetrics.screenHeight/40.0F/ScreenMetrics.density);
			holder.border=convertView.findViewById(R.id.person_boder);
			holder.divider=convertView.findViewById(R.id.person_lin);
			holder.borderDefault=holder.border.getVisibility();
			holder.dividerDefault=holder.divider.getVisibility();
			convertView.setTag(holder);
			
		} else {
			holder = (PersonCenterHolder) convertView.getTag();
		}
		// Border and divider go back to their inflated visibility and are then set for this
		// position, since a recycled view may have been shown at another position.
		holder.border.setVisibility(holder.borderDefault);
		holder.divider.setVisibility(holder.dividerDefault);
		if(position==0){
			holder.border.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			}if(position==list.size()-2){
				holder.border.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
			}if(position==list.size()-1){
				holder.divider.setVisibility(View.GONE);
			}
		
		holder.text.setText(name[position]);
		// Attaching an empty listener makes the row clickable, so a tap on it is handled here and
		// does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public static class PersonCenterHolder
	{
		private LinearLayout layout;
		private View border,divider;
		private int borderDefault,dividerDefault;
		private TextView text;
		private ImageView image=null;
	}

}
