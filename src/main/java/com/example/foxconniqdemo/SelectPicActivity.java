/*
 * Full-screen image pager over the URLs in the "urls" extra, starting at the "index" page. When a
 * page settles, its SubsamplingScaleImageView becomes the shared imageView, the image is
 * downloaded through Glide and shown with a starting scale chosen from its shape, and a bitmap
 * copy is scanned for a QR code. Scan results are stored per position in decodeSuccess and
 * decodedTexts. A long press opens a dialog that can open the decoded text as a URI or save the
 * image. A tap or the pager's close gesture finishes the screen with a fade.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.DialogUtil;
import com.view.BaseAnimCloseViewPager;
import com.view.RoundProgressBar;

import java.io.File;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class SelectPicActivity extends BaseActivity {

	/**
	 * Can be null, in which case the counter and the adapter use a count of 0.
	 */
	private String[] imageUrls;
	private BaseAnimCloseViewPager viewPager;
	private int currentIndex = 0;
	private int firstDisplayImageIndex = 0;
	/**
	 * Set by onPageSelected and cleared in onPageScrolled once the scroll offset reaches 0, so
	 * loading waits until the swipe has settled.
	 */
	private boolean newPageSelected = false;
	/**
	 * Points at the current page's view and is reassigned by updateCurrentImageView. The loaders
	 * and listeners act on whichever view it holds when they run.
	 */
	SubsamplingScaleImageView imageView;
	private boolean canDrag = false;
	private RoundProgressBar roundProgressBar;
	private ProgressBar loadingBar;
	PhotoView photoView;

	/**
	 * Holds no entry for a position until its scan finishes. The long-press handler treats a
	 * missing entry as a failed scan.
	 */
	private HashMap<Integer, Boolean> decodeSuccess;
	/**
	 * Holds the decoded text per position, or an empty string when no code was found.
	 */
	private SparseArray<String> decodedTexts;

	/**
	 * 解析图片中的二维码
	 * 
	 * @param bitmap
	 * @param index
	 * @return 如果true为解析成功，false为解析失败
	 */
	private boolean decodeImage(int index, Bitmap bitmap) {
		boolean isSuccess = false;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds one int per pixel, for example 1000 x 2000 = 2,000,000 ints, about 8 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height,
				pixels);
		BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		try {
			// The reader throws when no code is found or the code is damaged. Each caught case
			// leaves result null and is recorded as a failure below.
			result = reader.decode(bBitmap);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		if (result != null) {
			String resultStr = result.toString();
			decodedTexts.put(index, resultStr);
			isSuccess = true;
		} else {
			decodedTexts.put(index, "");
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 加载图片后的操作
	 */
	private void longPic(final String url) {
		loadingBar.setVisibility(View.VISIBLE);

		imageView.setMaxScale(15.0f);
		imageView.setZoomEnabled(true);
		imageView.setMinimumScaleType(3);
		Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {

			@Override
			public void onResourceReady(File arg0, GlideAnimation<? super File> arg1) {
				int picWidth = BitmapFactory.decodeFile(
						arg0.getAbsolutePath()).getWidth();
				int picHeight = BitmapFactory.decodeFile(
						arg0.getAbsolutePath()).getHeight();

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int deviceHeight = wm.getDefaultDisplay().getHeight();

				// 设置类型
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// 加载图片尺寸
				BitmapFactory.decodeFile(arg0.getAbsolutePath(), options);

				// 获取图片类型（.jpg .gif .png等）
				String type = options.outMimeType;
				// When the bounds decode reports no MIME type, a fallback label is used. That
				// label does not contain "gif", so the image takes the static path.
				if (TextUtils.isEmpty(type)) {
					type = "未能识别的图片";
				} else {
					// Strips the "image/" prefix, for example "image/png" becomes "png".
					type = type.substring(6, type.length());
				}
				Log.d("image type -> ", type);

				if (type.contains("gif")) {
					// The GIF is decoded as a single bitmap, so it is displayed as a still image.
					Glide.with(SelectPicActivity.this).load(url).asBitmap()
					.placeholder(R.drawable.ad_01)
					.fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.ad_01)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
							imageView.setImage(ImageSource.bitmap(resource));
						}
					});
				} else {
					// 判断长图
					if (picHeight >= deviceHeight
							&& picHeight / picWidth >= 3) {
						imageView.setMinimumScaleType(2);
						// Starts at a scale of screenWidth/picWidth with the view centred on
						// point (0,0).
						imageView.setImage(ImageSource
								.uri(Uri.fromFile(arg0)),
								new ImageViewState(
										ScreenMetrics.screenWidth * 1.0f
												/ picWidth,
										new PointF(0, 0), 0));
					} else {
						// Other images start from the same scale and centre as long ones but get a
						// different minimum scale type and double-tap zoom style.
						imageView.setMinimumScaleType(3);
						imageView.setImage(ImageSource
								.uri(Uri.fromFile(arg0)),
								new ImageViewState(
										ScreenMetrics.screenWidth * 1.0f
												/ picWidth,
										new PointF(0, 0), 0));

						imageView.setDoubleTapZoomStyle(3);
					}

				}

				loadingBar.setVisibility(View.GONE);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		viewPager = (BaseAnimCloseViewPager) findViewById(R.id.vp_pic);

		FrameLayout llView = (FrameLayout) findViewById(R.id.ll_bg);
		loadingBar = (ProgressBar) this.findViewById(R.id.pb_bar);

		// Top padding is 7% of the screen height, for example 1080 * 7 / 100 = 75 px.
		llView.setPadding(0, (int) ScreenMetrics.screenHeight * 7 / 100, 0, 0);
		LinearLayout botView = (LinearLayout) findViewById(R.id.ll_bg1);
		int index = getIntent().getIntExtra("index", 0);
		imageUrls = DataUtils.splitD(this, getIntent()
				.getStringExtra("urls"));
		// The starting page is capped at the number of URLs. The counter text below uses the raw
		// index instead.
		firstDisplayImageIndex = Math.min(getIntent().getIntExtra("index",
				firstDisplayImageIndex), imageUrls == null ? 0 : imageUrls.length);
		final TextView tvPicCount = (TextView) findViewById(R.id.tv_pic_count);
		// The adapter constructor creates decodeSuccess and decodedTexts, so this must run before
		// any page loads. The first page's load starts from instantiateItem, because no
		// page-change callback fires for the initial item.
		viewPager.setAdapter(new PhotoPagerAdapter());

		tvPicCount.setText((index + 1) + "/" + (imageUrls != null?imageUrls.length:0));
		
		viewPager.setCurrentItem(firstDisplayImageIndex); 
		currentIndex = firstDisplayImageIndex;

		viewPager.setdView(llView, botView, tvPicCount);
		tvPicCount.setTextSize(ScreenMetrics.scaledUnit45());
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		viewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
			@Override
			public void onAnimClose(View view) {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			@Override
			public void onAnimClose() {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// An offset of 0 after a selection means the pager has come to rest on page arg0.
				if (arg1 == 0 && newPageSelected) {
					newPageSelected = false;
					onViewPagerSelected(arg0);
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				currentIndex=arg0;
				tvPicCount.setText((1+arg0) + "/"+(imageUrls == null ? 0
						: imageUrls.length));
				newPageSelected = true;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	private void onViewPagerSelected(int position) {
		// Runs first so that setImageView checks and fills the view of the newly selected page
		// rather than the previous one.
		updateCurrentImageView(position);
		setImageView(position);
	}

	/**
	 * imageView没有初始化的时候设置imageView
	 * 
	 * @param position
	 */
	private void setImageView(final int position) {
		// The guard keeps an already loaded page from being loaded and bound again. A page whose
		// view was destroyed and recreated gets a fresh view and loads again.
		if (!imageView.hasImage()) {
			this.canDrag = false;
			imageView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							// 判断是否要显示二维码按钮（二维码尚未解析完成时不显示）
							Boolean decoded = decodeSuccess
									.get(position);
							boolean isVisibility = decoded != null && decoded;
							DialogUtil.showPhotoDialog(
									SelectPicActivity.this,
									isVisibility);
							DialogUtil
									.setOnCleanAllLisener(new DialogUtil.CleanAllLisener() {

										@Override
										public void cleanAll() {

											try {
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												// An empty or unusable decoded text makes
												// startActivity throw. The exception is caught so
												// the dialog action fails quietly.
												intent.setData(Uri
														.parse(decodedTexts
																.get(position)));
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void edit() {
											// Saves the URL at currentIndex, which matches
											// position when the long press comes from the page on
											// screen.
											DataUtils
													.saveFile(
															SelectPicActivity.this,
															imageUrls[currentIndex],
															roundProgressBar);
										}
									});
							return true;

						}
					});

			imageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(
									R.anim.fade_in,
									R.anim.fade_out);
						}
					});

			// Display and QR scanning run as two separate Glide loads, so either can finish first.
			longPic(imageUrls[position]);

			// 解析二维码
			Glide.with(this).load(imageUrls[position]).asBitmap().into(new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap resource,
						GlideAnimation<? super Bitmap> arg1) {
					boolean isSuccess = decodeImage(position,
							resource);
					decodeSuccess.put(position, isSuccess);
				}
			});
		}
	}

	class PhotoPagerAdapter extends PagerAdapter {
		private View currentView;

		public PhotoPagerAdapter() {
			decodeSuccess = new HashMap<Integer, Boolean>();
			decodedTexts = new SparseArray<String>();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
 
		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container,
				final int position) {

			View view = View.inflate(SelectPicActivity.this,
					R.layout.adapter_viewpage_pic, null);

			container.addView(view);
			view.setTag(position);

			// Only the initial page is loaded from here. Later pages load through the page-change
			// listener.
			if (position == firstDisplayImageIndex) {
				onViewPagerSelected(position);

			}

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currentView = (View) object;
		}

	}

	protected void updateCurrentImageView(final int position) {

		// Matches the Integer tag set in instantiateItem. A page that is not attached yet returns
		// null, and the lookup is retried on each animation frame until the view appears.
		View currentImageViewInfo = viewPager.findViewWithTag(position);
		if (currentImageViewInfo == null) {

			// 如果还没有测量到，就推迟一点时间
			ViewCompat.postOnAnimation(viewPager, new Runnable() {
				@Override
				public void run() {
					updateCurrentImageView(position);
				}
			});

		} else {
			imageView = (SubsamplingScaleImageView) currentImageViewInfo
					.findViewById(R.id.imageView);
			viewPager.setCurrentShowView(imageView);
		}
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		super.onResume();
	}
}
