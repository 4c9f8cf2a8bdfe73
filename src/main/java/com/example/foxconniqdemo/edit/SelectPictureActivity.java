/*
 * Lets the user pick up to MAX_NUM device images from a grid and returns the chosen file paths.
 * onCreate seeds selectedPicture from the caller's list, fills pictures from the media store, and
 * binds PictureAdapter, which draws each cell's image and tick from those two shared lists. Taps
 * toggle a path in selectedPicture and redraw the grid. The OK button returns the list; the back
 * button finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.example.foxconniqdemo.edit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择图片：列出本机相册的图片，点选或取消；已选(含传入的 "allSelectedPicture")最多 MAX_NUM 张。
 * 确定后把所选图片的文件路径以 "intent_selected_picture" 交回(RESULT_OK)。
 */
public class SelectPictureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Caps the whole selection, including paths passed in by the caller that may not appear in the
	 * grid.
	 */
	public static final int MAX_NUM = 9;

	/**
	 * File paths in media-store order, newest first; grid positions index this list directly.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_picture);
		// With no extra this is null and the selection starts empty.
		ArrayList<String> allSelectedPicture = getIntent().getStringArrayListExtra("allSelectedPicture");
		if (allSelectedPicture != null) {
			selectedPicture.addAll(allSelectedPicture);
		}
		loadPictures();
		GridView gridView = (GridView) findViewById(R.id.select_picture_grid);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// Toggle rule: a selected path is always removable; an unselected one is added
				// only while fewer than MAX_NUM are chosen. With 9 already selected, tapping a
				// tenth image changes nothing.
				if (selectedPicture.contains(path)) {
					selectedPicture.remove(path);
				} else if (selectedPicture.size() < MAX_NUM) {
					selectedPicture.add(path);
				}
				// Redraws every visible cell so the tick icons reflect the new selection.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.select_picture_back).setOnClickListener(this);
		findViewById(R.id.select_picture_ok).setOnClickListener(this);
	}

	/**
	 * 相册中的图片，新的在前
	 */
	private void loadPictures() {
		// Asks only for the DATA column, the image's file path, so column 0 below is that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves pictures empty and the grid shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			pictures.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_picture_ok) {
			Intent data = new Intent();
			// The whole list is returned, including any paths that came in through
			// "allSelectedPicture".
			data.putExtra("intent_selected_picture", selectedPicture);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses a recycled cell when one is given, so both ImageViews must be reset below
				// on every call.
				convertView = LayoutInflater.from(SelectPictureActivity.this).inflate(R.layout.select_picture_item, null);
			}
			ImageView picture = (ImageView) convertView.findViewById(R.id.select_picture_iv);
			ImageView check = (ImageView) convertView.findViewById(R.id.select_picture_check);
			ImageLoader.getInstance().displayImage("file://" + pictures.get(position), picture);
			check.setImageResource(selectedPicture.contains(pictures.get(position))
					? R.drawable.icon_s_selected : R.drawable.icon_s_select);
			return convertView;
		}
	}
}
