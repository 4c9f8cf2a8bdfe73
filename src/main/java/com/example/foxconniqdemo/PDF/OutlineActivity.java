/*
 * Shows a PDF outline as a list, highlights the entry that covers the current page, and returns
 * the page of the tapped entry. onCreate reads the serialized Item list from the intent extras and
 * picks the highlighted index from AppSession.currentPdfPage. It then builds an adapter over that
 * list and scrolls to the highlight. A tap finishes the activity with the 1-based page number as
 * the result code.
 */
package com.example.foxconniqdemo.PDF;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication.ListBaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.io.Serializable;
import java.util.ArrayList;

public class OutlineActivity  extends ListBaseActivity
{

	protected BaseAdapter adapter;
	/**
	 * Item pages are 0-based and are shown plus one.
	 */
	private ArrayList<Item> outline = null;
	private int select_position = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Bundle bundle = getIntent().getExtras(); 
		bundle.getInt("POSITION");//读出数据
		
		// The caller must put an ArrayList of Item under OUTLINE; the loop below calls size on it
		// directly.
		outline = (ArrayList<Item>)bundle.getSerializable("OUTLINE");//读出数据  
		// Highlights the entry whose range holds AppSession.currentPdfPage: pages 0, 4, 9 with currentPdfPage
		// 6 select index 1. With fewer than two entries or currentPdfPage past the last start page,
		// index 0 stays selected.
		for(int i = 1;i<outline.size();i++){
			if(outline.get(i-1).page<=AppSession.currentPdfPage && outline.get(i).page>=AppSession.currentPdfPage){
				select_position = (i-1);
				break;
			}
		}
		adapter = new BaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				ItemViewHolder holder = null;
				if (convertView == null) {
					convertView = View.inflate(OutlineActivity.this,
							R.layout.pdfread_index, null);
					holder = new ItemViewHolder();
					holder.titleView = (TextView) convertView
							.findViewById(R.id.pdfread_index_title);
					holder.pageView = (TextView) convertView
							.findViewById(R.id.pdfread_index_page);
					holder.titleView.setTextSize(ScreenMetrics.fontUnit35());
					holder.pageView.setTextSize(ScreenMetrics.fontUnit35());
					convertView.setTag(holder);
				} else {
					holder = (ItemViewHolder) convertView.getTag();
				}
				Log.e("select_position:", select_position+","+position);
				// Rows are recycled, so both colors are set every time; otherwise a reused row
				// would keep the blue of the highlighted one.
				if (select_position == position) {
					holder.titleView.setTextColor(0xff33B7FE);
					holder.pageView.setTextColor(0xff33B7FE);
				} else {
					holder.titleView.setTextColor(0xff000000);
					holder.pageView.setTextColor(0xff000000);
				}

				holder.titleView.setText(outline.get(position).title);
				// Stored pages are 0-based, so page 0 shows as 1.
				holder.pageView.setText((outline.get(position).page + 1)+ "");
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return outline.size();
			}
		};
		setListAdapter(adapter);
		setSelection(select_position);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The page goes back as the result code, not in an Intent: an entry at page 4 returns 5,
		// which the caller reads in onActivityResult.
		setResult(outline.get(position).page+1);
		finish();
	}

	/**
	 * Caches the two TextViews in the row's tag so that recycled rows skip findViewById.
	 */
	public class ItemViewHolder {
		TextView titleView;
		TextView pageView;
	}
	
	/**
	 * Serializable so the list can travel in the intent Bundle; toString returns the title.
	 */
	public static class Item implements Serializable
	{
		public Item(String title, int page) {
			this.title = title;
			this.page = page;
		}
		public String title;
		public int page;
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return title;
		}
	}

}
