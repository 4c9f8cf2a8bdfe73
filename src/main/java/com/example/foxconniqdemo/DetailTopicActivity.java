/*
 * Builds a topic detail page by adding an outer TopicDetailListView with three rows into
 * ll_detail_topic. Each row is itself a nested TopicDetailListView with a text header and two
 * fixed placeholder items from YouLikeAdapter. initView assigns mContext, so it must run before
 * initData creates views with it. The back image finishes the screen. onResume reports login
 * success to AppSession and onPause starts its idle timer.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.pelvalix.AppSession;
import com.view.TopicDetailListView;

/**
 * 专题详情页
 *
 */
public class DetailTopicActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private LinearLayout topiclinearLayout;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_topic);
		initView();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {

		// mContext is null until initView has run.
		TopicDetailListView listView=new TopicDetailListView(mContext);
		listView.setAdapter(new TopicDetailAdapter());
		
		topiclinearLayout.addView(listView);
	}
	/**
	 *初始化控件
	 */
	private void initView() {
		mContext=this;
	topiclinearLayout=(LinearLayout) findViewById(R.id.ll_detail_topic);
	backButton=(ImageView) findViewById(R.id.topic_return);
	backButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	
	
	
	//专题详情Item
	class TopicDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// The row count is fixed at 3, so index runs 0 to 2 and the headers read "Excel入門函數0"
			// to "Excel入門函數2".
			return 3;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			 TopicDetailListView contentView;
			if(convertView==null){
				// The item click listener is attached only when the nested list is first created,
				// and it logs the index captured at that moment.
				contentView=new TopicDetailListView(mContext);	
				contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.e("點擊了:","id"+index+"..."+position );
						
					}
				} );
			}else{
				contentView=(TopicDetailListView) convertView;
			}
			// The header is added only once per nested list and kept in the tag, so a recycled
			// list reuses the same header view instead of stacking new ones.
			if(contentView.getHeaderViewsCount()==0){
				//添加Header
				AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
				TextView headView=new TextView(mContext);
				headView.setText("Excel入門函數"+index);
				headView.setTextSize(23);//文字大小
				headView.setGravity(Gravity.CENTER_VERTICAL);
				headView.setLayoutParams(lp);
				headView.setBackgroundColor(Color.parseColor("#11000000"));
				headView.setPadding(10, 0, 0, 0);
				headView.setTextColor(Color.parseColor("#000000"));
				contentView.addHeaderView(headView);
				contentView.setTag(headView);
			}
			((TextView) contentView.getTag()).setText("Excel入門函數"+index);
			// A new adapter is set on every bind, so the nested rows are rebuilt each time.
			contentView.setAdapter(new YouLikeAdapter());

			return contentView;
		}
		
	}

	
	
	
	
	
	
	
	class YouLikeAdapter extends BaseAdapter {

		public int getCount() {
			return 2;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types are declared, but getItemViewType defers to BaseAdapter, which returns 0,
		 * so only one type is used.
		 */
		public int getViewTypeCount() {
			return 2;
		}

		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			
			// On inflation the child views are looked up once and stored in a holder kept in the
			// tag. Recycled rows fetch them from the tag.
			if (null == convertView) {
				convertView = View.inflate(mContext,R.layout.list_item_topiclist, null);
				holder = new ListItemHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.mybase_imageview_youlike);				
				holder.title = (TextView) convertView
						.findViewById(R.id.mybase_title_youlike);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.my_base_tv2_youlike);
				holder.summary = (TextView) convertView
						.findViewById(R.id.my_base_tv1_youlike);
				holder.desc=(TextView)convertView.findViewById(R.id.tv_desc);

				// Padding is set only when the row is inflated, so recycled rows keep it without
				// resetting it.
				convertView.setPadding(0, 20,0, 20);

				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			// Every row gets the same fixed texts, while image and summary are left as inflated.
			holder.title.setText("Excel2013操作指南");
			holder.subtitle.setText("12345個人在學");
			holder.desc.setText("犀利總結，全面掌握Excle入門三大法寶");
			return convertView;
		}
	}
	class ListItemHolder {
		ImageView image;

		TextView title;

		TextView subtitle;

		TextView summary;
		TextView desc;
	}
	
	
	
	
	
	   protected void onResume() {
	        AppSession.reportLoginSuccess();
	        super.onResume();
	    }

	    @Override
	    protected void onPause() {
	        AppSession.startIdleTimer();
	        super.onPause();
	    }
}
