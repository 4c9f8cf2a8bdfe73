/*
 * Setup runs initView, populatePages and initPager in that order. The first finds the pager and
 * the dot container, the second builds every page and its dot up front, and the third enables dot
 * 0 and attaches an adapter that only attaches and detaches those prebuilt views. onPageSelected
 * still moves the enabled dot as the pages change. A picture tap stores the chosen category in
 * AppSession before any screen opens. Other taps in an item go to the listener given to
 * setClickListener, if one is set.
 */
package com.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiUrls;
import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Activity_CL.Theme_offlineActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Works like CourseCategoryView, with these differences: two items per page, its own layout, dots
 * always hidden, and only category id 1 opens a screen from its picture.
 */
public class OfflineCategoryView implements ViewPager.OnPageChangeListener {
	/**
	 * 分类ViewPager视图
	 */
	private ViewPager viewPager;
	/**
	 * 点集合容器
	 */
	private LinearLayout pointContainer;
	/**
	 * 每页的界面集合
	 */
	private ArrayList<View> pageViews;
	/**
	 * 课程分类数据集合
	 */
	private List<CourseCategoryBean> categories;
	/**
	 * 总共页数
	 */
	private int pageCount;
	/**
	 * 当前显示页的页号
	 */
	private int currentPage = 0;
	/**
	 * 每页显示数量
	 */
	private int itemsPerPage = 2;
	/**
	 * 所有分类个数
	 */
	private int itemCount = 0;

	/**
	 * 超级容器
	 */
	private View rootView;
	/**
	 * 安卓上下文
	 */
	private Activity activity;

	private OfflineCategoryClickListener clickListener;

	/**
	 * 全局的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The Handler is bound to the constructing thread's Looper. Code 0 shows a
			// network-failure toast and every other code is ignored.
			switch (msg.what) {
			case 0:

				Toast.makeText(activity, "网络连接失败,跳转失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
	private ImageLoaderConfiguration imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * The order matters: populatePages adds dots to the container that initView finds, and
	 * initPager reads dot 0 and pageCount. At least one category is required, because with none
	 * there is no dot 0 to enable.
	 */
	public OfflineCategoryView(Activity activity,
			List<CourseCategoryBean> categories) {
		this.activity = activity;
		this.categories = categories;
		initView();
		populatePages(this.categories);
		initPager();
	}

	/**
	 * 方法名：	populatePages
	 * 功能描述：	将指定分类数据填入每一页
	 * @param categories
	 */
	private void populatePages(List<CourseCategoryBean> categories) {
		// With 5 categories at 2 per page, 5 % 2 = 1, so pageCount = 5 / 2 + 1 = 3. Pages 0 and 1
		// pass page < 2 and take indices 0 to 3, and page 2 takes index 4 alone. Six categories
		// give exactly three full pages, and the last-page branch never runs.
		initImageLoader();

		// 分类项个数
		itemCount = categories.size();
		// 初始化页
		pageViews = new ArrayList<View>();

		// 分类项个数能整除在页数时
		if (itemCount % itemsPerPage == 0) {
			// 计算总共页数
			pageCount = itemCount / itemsPerPage;
		}
		// 分类项个数不能整除在页数时,需要多一页用于放余下的分类项
		else {
			// 计算总共页数
			pageCount = itemCount / itemsPerPage + 1;
		}

		// 循环咯~
		for (int page = 0; page < pageCount; page++) {

			// 加载分类布局
			LinearLayout page_layout = (LinearLayout) View.inflate(activity,
					R.layout.item_view, null);

			// 整页有布满
			if (page < itemCount / itemsPerPage) {
				// 为页容器添加满一页的分类项
				for (int item = 0; item < itemsPerPage; item++) {
					// 添加分类项
					addCategoryItem(page_layout, page * itemsPerPage + item);
				}
			} else {
				// 最后一页
				for (int item = 0; item < itemCount % itemsPerPage; item++) {
					// 添加分类项
					addCategoryItem(page_layout, page * itemsPerPage + item);
				}
			}

			// 填充页
			pageViews.add(page_layout);

			// 创建点
			View pointItem = new View(activity);
			// One 15 by 15 pixel dot per page, added in page order so that the dot index equals
			// the page index. Each starts disabled even though the row is never shown.
			pointItem.setBackgroundResource(R.drawable.selector_bg_point);
			// 创建布局参数对象
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			// Every dot except the first gets a 10 pixel gap to its left.
			if (page != 0) {
				// 距离上一个点的距离
				layoutParams.leftMargin = 10;
			}
			// Enable应用于其他需要知道"状态"的控件时,如Button
			pointItem.setEnabled(false);
			// 将页号对应的点容器加入点容器
			pointContainer.addView(pointItem, layoutParams);
		}

		// 点容器始终隐藏
		pointContainer.setVisibility(View.GONE);

	}

	/**
	 * 方法名：	addCategoryItem
	 * 功能描述：	添加分类项
	 * @param layout
	 * @param position
	 */
	private void addCategoryItem(LinearLayout layout, final int position) {
		// 创建整个item布局
		LinearLayout item_root = new LinearLayout(activity);
		// 设置item布局的点击监听事件,回调为onCategoryClick
		setItemClickListener(item_root, position);
		// 设置控件摆放方式
		item_root.setOrientation(LinearLayout.VERTICAL);

		// 创建图片view
		SimpleDraweeView item_img = new SimpleDraweeView(activity);
		// The picture address is ApiUrls.HTTP_FORMAT followed directly by the category's photo
		// value.
		Uri uri = Uri.parse(ApiUrls.HTTP_FORMAT + categories.get(position).getPhoto());
		item_img.setImageURI(uri);
		// Taps on the picture stop here, while taps on the name or the margins reach item_root's
		// listener.
		item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSession.addHistory("快捷");
				AppSession.currentCategory = categories
						.get(position);
				// currentCategory is updated before this check, so it changes even when only the
				// toast is shown.
				if (AppSession.currentCategory.getCategoryId() == 1) {
					activity.startActivity(new Intent(activity,
							Theme_offlineActivity.class));
				} else {
					Toast.makeText(activity, "暂无分类", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 创建文字view
		TextView item_text = new TextView(activity);
		item_text.setText(categories.get(position).getName());
		item_text.setTextSize(ScreenMetrics.scaledUnit45());
		// ARGB black at alpha 0x88, about 53 percent opaque.
		item_text.setTextColor(Color.parseColor("#88000000"));
		item_text.setGravity(Gravity.CENTER);

		// 添加图片和文字两个view到分类布局
		item_root.addView(item_img);
		item_root.addView(item_text);

		// 设置图片view的尺寸及位置
		LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) item_img
				.getLayoutParams();
		// Sizing must come after addView, which gives the image its LayoutParams. Height 1400 gives
		// a 100 pixel square, and width 800 gives 50 pixel side margins.
		imageParams.width = (int) (ScreenMetrics.screenHeight / 14.0F);
		imageParams.height = (int) (ScreenMetrics.screenHeight / 14.0F);
		imageParams.setMargins((int) ScreenMetrics.screenWidth / 16, 0,
				(int) (ScreenMetrics.screenWidth / 16.0F), 0);

		// 将分类项容器加入总页数
		layout.addView(item_root);
	}

	/**
	 * 方法名：	initView
	 * 功能描述：	初始化视图
	 */
	private void initView() {
		// The lookups below expect this layout to contain rl_categroy, viewpager and
		// ll_point_container.
		rootView = View.inflate(activity, R.layout.categroy_view_offline, null);
		RelativeLayout container = (RelativeLayout) rootView
				.findViewById(R.id.rl_categroy);
		// The strip height is screenHeight / 6, which is 200 pixels at height 1200.
		container.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 6.0F);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// Registers this object so that onPageSelected keeps the hidden dots in step with the
		// page.
		viewPager.setOnPageChangeListener(this);
		pointContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_point_container);
	}

	/**
	 * 方法名：	setItemClickListener
	 * 功能描述：	设置点击监听
	 * @param item_root
	 * @param position
	 */
	private void setItemClickListener(LinearLayout item_root,
			final int position) {
		item_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap outside the picture does nothing. position is the
				// index into categories.
				if (clickListener != null) {
					clickListener.onCategoryClick(position);
				}
			}
		});
	}

	/**
	 * 方法名：	initPager
	 * 功能描述：	初始化viewpager
	 */
	private void initPager() {
		// 起始默认选中页为0,将它置为true,即点的状态为"enable"
		pointContainer.getChildAt(0).setEnabled(true);
		// Must be 0 to match the dot enabled above, because onPageSelected disables the dot at
		// currentPage first.
		currentPage = 0;

		// 设置数据适配器
		viewPager.setAdapter(new OfflinePagerAdapter());
	}

	/**
	 * ViewPager数据适配器
	 */
	class OfflinePagerAdapter extends PagerAdapter {

		// 返回值的作用是ViewPager界面切换时的一个"标记"
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 对应页position在集合中拿出来
			View page = pageViews.get(position);
			// 添加到页面容器
			container.addView(page);
			// Returning the view itself as the key is what lets isViewFromObject compare by
			// identity.
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in pageViews for instantiateItem to reuse.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Pager的个数等于页数
			return pageCount;
		}

	}

	/**
	 * 方法名：	initImageLoader
	 * 功能描述：	初始化加载
	 */
	private void initImageLoader() {
		// 获得实例
		imageLoader = ImageLoaderConfiguration.createDefault(activity);
		// 构造图片显示参数
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_icon)
				.showImageForEmptyUri(R.drawable.home_icon)
				.showImageOnFail(R.drawable.home_icon)
				// 设置Bitmap的颜色格式
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片显示的缩放样式（如下是指拉伸,充满）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).build();
	}

	/**
	 * Returns the root inflated in initView for the caller to add to its own layout.
	 */
	public View getView() {
		return rootView;
	}

	/**
	 * Item listeners read this field at tap time, so a listener set after construction still
	 * receives taps on items that were already built.
	 */
	public void setClickListener(OfflineCategoryClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		// 当前页不亮
		pointContainer.getChildAt(currentPage).setEnabled(false);
		// 选择页亮
		pointContainer.getChildAt(page).setEnabled(true);
		// Going from page 1 to page 0 disables dot 1, enables dot 0 and sets currentPage to 0,
		// even though the dots stay hidden.
		currentPage = page;
	}

	/**
	 * Receives the category index of an item tapped outside its picture.
	 */
	public interface OfflineCategoryClickListener {
		void onCategoryClick(int position);
	}

}
