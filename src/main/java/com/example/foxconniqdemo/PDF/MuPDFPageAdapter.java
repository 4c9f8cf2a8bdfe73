package com.example.foxconniqdemo.PDF;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One MuPDFPageView per page; each page's size is looked up once in the background and cached by
 * position.
 */
public class MuPDFPageAdapter extends BaseAdapter {
	private final Context mContext;
	private final MuPDFCore mCore;
	private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

	public MuPDFPageAdapter(Context c, MuPDFCore core) {
		mContext = c;
		mCore = core;
		Log.e("TAG", "count = " + mCore.getPageCount());
	}

	public int getCount() {
		return mCore.getPageCount();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MuPDFPageView pageView;
		if (convertView == null) {
			// The parent's current size becomes the view's maximum page size; reused views keep
			// the size they were created with.
			pageView = new MuPDFPageView(mContext, mCore, new Point(parent.getWidth(), parent.getHeight()));
		} else {
			pageView = (MuPDFPageView)convertView;
		}
		Log.e("TAG", "position = "+position);
		PointF pageSize = mPageSizes.get(position);
		if (pageSize != null) {
			// We already know the page size. Set it up
			// immediately
			pageView.setPage(position, pageSize);
		} else {
			// Page size as yet unknown. Blank it for now, and
			// start a background task to find the size
			pageView.setLoadingPage(position);
			final MuPDFPageView pView = pageView;
			AsyncTask<Void,Void,PointF> sizingTask = new AsyncTask<Void,Void,PointF>() {
				@Override
				protected PointF doInBackground(Void... arg0) {
					return mCore.getPageSize(position);
				}

				@Override
				protected void onPostExecute(PointF result) {
					super.onPostExecute(result);
					// We now know the page size
					mPageSizes.put(position, result);
					// Check that this view hasn't been reused for
					// another page since we started
					if (pView.getPage() == position)
						pView.setPage(position, result);
				}
			};

			// Every getView for a page whose size is not yet cached starts its own lookup, so one
			// page may be sized more than once.
			sizingTask.execute((Void)null);
		}

		return pageView;
	}
}
