package com.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class Gridview_mine extends BaseAdapter {

	private ArrayList<SparseArray<Object>> listsp;
	private Context context;
	private SparseArray<Object> sp;

	public Gridview_mine(Context context, ArrayList<SparseArray<Object>> listsp) {
		this.context = context;
		this.listsp = listsp;
		// Initializes the shared ImageLoader singleton each time an adapter is built.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return listsp.size();
	}

	@Override
	public Object getItem(int position) {
		return listsp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.cell, null);
		sp = listsp.get(position);
		SimpleDraweeView iv = (SimpleDraweeView) view
				.findViewById(R.id.imageviewc);
		// Sizes come from screen metrics, e.g. screenWidth 1080 gives width 540 and screenHeight
		// 1920 gives height 206.
		iv.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 2.0F);//设置图片的大小
		iv.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 9.3);
		String imageuri = sp.get(2).toString();
		int i = imageuri.indexOf(".png");
		// Inserts a suffix before the first ".png", e.g. "x/a.png" becomes "x/a_android.png". A
		// URL without ".png" is used as it is.
		if (i >= 0)
			imageuri = imageuri.substring(0, i) + "_android" + ".png";
		iv.setImageURI(Uri.parse(imageuri));
		return view;
	}

}
