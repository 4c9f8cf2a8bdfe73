/*
 * Builds a post-editing screen with a title field, a content field and a grid of picked images.
 * The grid shows one cell per path in allSelectedPicture and then one trailing add cell. The add
 * cell opens SelectPictureActivity, and onActivityResult merges the returned paths into that same
 * list. Each change to the list resets the grid's adapter so that every cell is rebuilt. The start
 * button sends the title and content text through HttpRequestTask to AppConfig.courseProjectUrl2.
 */
package com.example.foxconniqdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.AppConfig;
import com.example.foxconniqdemo.edit.SelectPictureActivity;
import com.net.HttpRequestTask;
import com.net.HttpRequestTask.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class Edit_Activity extends Activity {
	private TextView cancel;
	private TextView title;
	private TextView start;
	private EditText edit_title;
	private EditText edit_content;
	private GridView gridview;
	private GridAdapter gridAdapter;
	private Context context;
	/**
	 * Holds every picked image path in display order. The grid, the delete buttons and the picker
	 * request all read and write this one list.
	 */
	private ArrayList<String> allSelectedPicture = new ArrayList<String>();
	/**
	 * Holds only the batch of paths returned by the most recent pick. It is replaced on each
	 * successful result.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private static final int REQUEST_PICK = 0;

	private void selectClick() {
		Intent intent = new Intent();
		intent.setClass(Edit_Activity.this, SelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
		intent.putExtras(bundle);
		// Opens the picker only while fewer than MAX_NUM paths are held. Once the limit is
		// reached, a tap on the add cell does nothing.
		if (allSelectedPicture.size() < SelectPictureActivity.MAX_NUM) {
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			for (String pic : selectedPicture) {
				// Skips paths that are already held, so picking the same image twice keeps a
				// single copy.
				if (!allSelectedPicture.contains(pic)) {
					allSelectedPicture.add(pic);
					// Setting the adapter again makes the grid rebuild every cell from the updated
					// list.
					gridview.setAdapter(gridAdapter);
				}
			}
		}
	}

	class GridAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public GridAdapter() {
			inflater = LayoutInflater.from(Edit_Activity.this.context);
		}

		@Override
		public int getCount() {
			// Adds one to the path count for the trailing add cell: 3 paths give 4 cells, with the
			// add cell at position 3.
			return allSelectedPicture.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 创建View方法
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.childgrid_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 最后一格是添加图片按钮
			if (position == allSelectedPicture.size()) {
				// A position equal to the path count can only be the add cell, because real images
				// occupy positions 0 to size-1.
				holder.imageView.setImageBitmap(
						BitmapFactory.decodeResource(Edit_Activity.this.context.getResources(), R.drawable.icon_addpic));
				holder.deleteButton.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectClick();
					}
				});
				// When the list already holds MAX_NUM paths, the add cell is hidden rather than
				// removed.
				if (position == SelectPictureActivity.MAX_NUM) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position), holder.imageView);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by the position captured when the cell was bound. The adapter is
						// then reset so that positions are recomputed.
						allSelectedPicture.remove(position);
						gridview.setAdapter(gridAdapter);
					}
				});
			}
			return convertView;
		}
	}

	public class ViewHolder {
		public ImageView imageView;
		public Button deleteButton;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_test);
		cancel = (TextView) findViewById(R.id.edit_cancel);
		title = (TextView) findViewById(R.id.edit_title);
		start = (TextView) findViewById(R.id.edit_start);
		edit_title = (EditText) findViewById(R.id.editview_title);
		edit_content = (EditText) findViewById(R.id.editview_content);
		gridview = (GridView) findViewById(R.id.edit_gridView);
		// GridAdapter's constructor reads this context, so it must be assigned before the adapter
		// is created below.
		context = getBaseContext();
		
		cancel.setTextSize(ScreenMetrics.scaledUnit35());
		title.setTextSize(ScreenMetrics.scaledUnit35());
		start.setTextSize(ScreenMetrics.scaledUnit35());
		

		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strUrl = AppConfig.courseProjectUrl2;
				// Joins the two texts with no separator: a title "ab" and content "cd" are sent as
				// "abcd".
				String content = edit_title.getText().toString() + edit_content.getText().toString();
				HttpRequestTask task = new HttpRequestTask(content, new RequestCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String result) {

					}
				});
				task.execute(strUrl);
			}
		});
	}
}
