/*
 * Base view for one rendered page: a white frame that shows a progress spinner while loading, then
 * an image scaled to fit a fixed maximum size. setLoadingPage blanks the view for an index whose
 * size is not yet known. setPage computes the fit scale, then an AsyncTask calls the subclass's
 * renderBitmap off the main thread and swaps the spinner for the bitmap. Both paths cancel any
 * pending render first. getPage lets callers check whether a recycled view still shows the page
 * they started for.
 */
package com.example.foxconniqdemo.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

public abstract class PageView extends ViewGroup {

	protected final Context context;
	/**
	 * At most one render is in flight; cancelling it keeps a stale bitmap from landing after the
	 * view moves to another page.
	 */
	private AsyncTask<Void, Void, Bitmap> renderTask;
	private final Handler handler = new Handler();
	private ProgressBar loadingBar;
	protected int pageIndex;
	private Point maxSize;

	protected float scale;
	protected Point pageSize;
	private ImageView imageView;

	public PageView(Context c, Point maxSize) {
		super(c);
		context = c;
		this.maxSize = maxSize;
		setBackgroundColor(Color.WHITE);
	}

	private void resetState() {
		if (renderTask != null) {
			renderTask.cancel(true);
			renderTask = null;
		}
		pageIndex = 0;
		// Gives onMeasure a size before any setPage, since its unspecified case reads pageSize.
		if (pageSize == null)
			pageSize = maxSize;
		if (imageView != null)
			imageView.setImageBitmap(null);
	}

	protected abstract Bitmap renderBitmap(int width, int height, int x, int y,
			int w, int h);

	public void setLoadingPage(int index) {
		resetState();
		pageIndex = index;

		// Show a loading icon until it's done
		if (loadingBar == null) {
			loadingBar = new ProgressBar(context);
			loadingBar.setIndeterminate(true);
			addView(loadingBar);
		}
		setBackgroundColor(Color.WHITE);
	}

	public int getPage() {
		return pageIndex;
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (imageView != null)
			imageView.layout(0, 0, w, h);
		if (loadingBar != null) {
			int bw = loadingBar.getMeasuredWidth();
			int bh = loadingBar.getMeasuredHeight();
			loadingBar.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2,
					(h + bh) / 2);
		}
	}

	@Override
	protected void onMeasure(int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(parentWidthMeasureSpec);
		int w;
		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			w = pageSize.x;
			break;
		default:
			w = MeasureSpec.getSize(parentWidthMeasureSpec);
			break;
		}

		int heightMode = MeasureSpec.getMode(parentHeightMeasureSpec);
		int h;
		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			h = pageSize.y;
			break;
		default:
			h = MeasureSpec.getSize(parentHeightMeasureSpec);
			break;
		}
		setMeasuredDimension(w, h);

		if (loadingBar != null) {
			// The spinner is bounded to half the smaller side of maxSize; OR-ing AT_MOST with the
			// size builds the measure spec directly.
			int bs = Math.min(maxSize.x, maxSize.y) / 2;
			loadingBar.measure(MeasureSpec.AT_MOST | bs, MeasureSpec.AT_MOST
					| bs);
		}

	}

	public void setPage(final int index, PointF size) {

		// Cancel pending render task
		if (renderTask != null) {
			renderTask.cancel(true);
			renderTask = null;
		}
		pageIndex = index;

		if (imageView == null) {
			imageView = new OpaqueImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(imageView);
		}
		// Float division keeps the aspect ratio: maxSize 1080x1920 and a 612x792 page give scale
		// min(1.765, 2.424) = 1.765 and pageSize 1080x1397.
		scale = Math.min(maxSize.x / size.x, maxSize.y / size.y);
		pageSize = new Point((int) (size.x * scale), (int) (size.y * scale));
		imageView.setImageBitmap(null);

		renderTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... v) {
				// Renders the whole page at the scaled size from the origin, on a worker thread.
				return renderBitmap(pageSize.x, pageSize.y, 0, 0, pageSize.x,
						pageSize.y);
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				// Remove the loading spinner
				removeView(loadingBar);
				// Nulling the field also stops the delayed runnable from showing a removed
				// spinner.
				loadingBar = null;
				imageView.setImageBitmap(bm);
				setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			protected void onPreExecute() {
				setBackgroundColor(Color.WHITE);
				imageView.setImageBitmap(null);
				if (loadingBar == null) {
					loadingBar = new ProgressBar(context);
					loadingBar.setIndeterminate(true);
					addView(loadingBar);
					// The spinner stays hidden for 200 ms, so fast renders never flash it.
					loadingBar.setVisibility(INVISIBLE);
					// Delay spinner display for a while
					handler.postDelayed(new Runnable() {
						public void run() {
							if (loadingBar != null)
								loadingBar.setVisibility(VISIBLE);
						}
					}, 200);
				}
			}

		};

		renderTask.execute();

		// pageSize has changed, so the view must be measured again.
		requestLayout();
	}

}
