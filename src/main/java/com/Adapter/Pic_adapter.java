/*
 * Shows a grid of images, one per SparseArray in listsp, each loaded into a SimpleDraweeView from
 * the URL text stored under key 2. The constructor initializes the ImageLoader singleton with its
 * default configuration.
 */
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

public class Pic_adapter extends BaseAdapter{
	private SparseArray<Object> currentItem;
	private Context context;
	private ArrayList<SparseArray<Object>> listsp;
	public  Pic_adapter(Context context,ArrayList<SparseArray<Object>> listsp){
		this.context = context;
		this.listsp = listsp;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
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
	public View getView(int position, View convertview, ViewGroup arg2) {
		// Every call inflates a new cell; the view passed in is not reused.
		convertview=LayoutInflater.from(context).inflate(R.layout.cell, null);
		currentItem = listsp.get(position);
		SimpleDraweeView simpleDraweeView=(SimpleDraweeView) convertview.findViewById(R.id.imageviewc);
		// A cell is half the screen width by screenHeight/9.3, e.g. 960 by 116 for a 1920 by 1080
		// screen.
		simpleDraweeView.getLayoutParams().width =(int)(ScreenMetrics.screenWidth/2f);
		simpleDraweeView.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/9.3);
		// Cuts the URL before its first ".png" and appends "_android.png", so "x/a.png" becomes
		// "x/a_android.png".
		Uri uri = Uri.parse(currentItem.get(2).toString().substring(0,currentItem.get(2).toString()
				.indexOf(".png")) +"_android"+ ".png");
		simpleDraweeView.setImageURI(uri);
		return convertview;
	}
}
