/*
 * Shows a banner carousel of ad images with a row of indicator dots. setImageResources builds one
 * dot per item and installs BannerAdapter, which loads each image from AppConfig.homeAdPhotoUrl
 * plus the item's photo and recycles destroyed views. A Handler runs autoScrollTask 3 seconds
 * after startAutoScroll to advance one page. The timer restarts each time the pager settles idle,
 * which makes the scrolling repeat. Touching the pager stops the timer and lifting the finger
 * restarts it. The code numbers real pages from 1 to n, so dot index is page minus 1, and
 * positions 0 and n+1 are ignored.
 */
package com.valroto.widght;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.api.AppConfig;
import com.bean.ad_skip;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CycleView extends LinearLayout {

    private CycleViewPager pager = null;
    private SimpleDraweeView currentView = null;
    private SimpleDraweeView[] dotViews = null;
    /**
     * Page currently shown, kept in 1..n. It is updated both by the scroll task and by
     * onPageSelected.
     */
    private int currentPage = 1;
    private Context context;

    private ViewGroup dotContainer;
    private float density;

    public interface ItemClickListener {
        void onItemClick(ad_skip banner,int position, View view);
    }

    private BannerAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Runs once per post and does not repost itself. With 3 dots, page 3 increments to 4, which
     * equals length+1, so it wraps to 1, giving 1, 2, 3, 1.
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // Before setImageResources there are no dots and the task does nothing.
            if (dotViews != null) {
                if (++currentPage == dotViews.length + 1) {
                    currentPage = 1;
                }
                pager.setCurrentItem(currentPage);
            }
        }

    };

    public CycleView(Context context) {
        this(context, null);
    }

    public CycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        // The inflated layout must contain pager_banner and cource_view, which the lookups below
        // cast to CycleViewPager and ViewGroup.
        LayoutInflater.from(context).inflate(R.layout.cource_banner_item, this);

        pager = (CycleViewPager) findViewById(R.id.pager_banner);
        pager.setOnPageChangeListener(new PageChangeListener());

        // 开始自动翻页
        pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and cancel all stop the timer, and only ACTION_UP restarts it.
                // Returning false leaves the touch for the pager itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP :
                        startAutoScroll();
                        break;
                    default :
                        stopAutoScroll();
                        break;
                }
                return false;
            }

        });

        dotContainer = (ViewGroup) findViewById(R.id.cource_view);
    }

    private void startAutoScroll() {
        // Removing any pending task first keeps at most one scheduled at a time.
        stopAutoScroll();
        // 轮换频率时间
        handler.postDelayed(autoScrollTask, 3000);
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * The list must not be null. An empty list gives no dots and an adapter with zero pages.
     * Calling it again replaces the dots and the adapter.
     */
    public void setImageResources(List<ad_skip> list,ItemClickListener listener) {

        dotContainer.removeAllViews();
        int size = list.size();
        dotViews = new SimpleDraweeView[size];

        // 创建点
        for (int i = 0; i < size; i++) {
            // Dots are 10dp converted to pixels with rounding. At density 2.0, 10*2+0.5 = 20.5
            // truncates to 20 px.
            currentView = new SimpleDraweeView(context);

            // 计算像素
            int pxOfDot = (int) (10 * density + 0.5f);
            int pxOfPadding = (int) (5 * density + 0.5f);

            // 点的具体形态
            LayoutParams params = new LayoutParams(pxOfDot, pxOfDot);
            // These margins are raw pixels, not scaled by density.
            params.setMargins(3, 0, 3, 0);
            currentView.setLayoutParams(params); // 小圆点大小

            dotViews[i] = currentView;

            // The first dot starts selected, matching the starting page 1.
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.dot_p);// 默认第一个点为选中状态
            } else {
                dotViews[i].setBackgroundResource(R.drawable.dot_n);// 其他为未选中状态
            }
            // 添加点
            dotContainer.addView(dotViews[i]);
        }

        // 设置适配器
        adapter = new BannerAdapter(context, list, listener);
        // Any exception here is caught and dropped, and then auto scrolling is not started.
        try {
            pager.setAdapter(adapter);
            startAutoScroll();
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }

    }

    // 自定义适配
    private class BannerAdapter extends PagerAdapter {

        private Context context;
        private List<ad_skip> items;
        /**
         * Views removed by destroyItem wait here for reuse by instantiateItem.
         */
        private List<SimpleDraweeView> recycledViews;
        private ItemClickListener itemClickListener;

        public BannerAdapter(Context context, List<ad_skip> items, ItemClickListener itemClickListener) {
            this.context = context;
            this.items = items;
            this.itemClickListener = itemClickListener;
            recycledViews = new ArrayList<SimpleDraweeView>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SimpleDraweeView view = (SimpleDraweeView) object;
            container.removeView(view);
            recycledViews.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            String url= AppConfig.homeAdPhotoUrl+items.get(position).getPhoto();
           SimpleDraweeView view;

            // Only newly created views get the Fresco hierarchy with a fade and a FIT_XY
            // placeholder. Reused views keep the one they already have.
            if (recycledViews.isEmpty()) {
                view = new SimpleDraweeView(context);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setFadeDuration(1000)
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(R.drawable.ad_01)
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build();
                view.setHierarchy(hierarchy);
            } else {
                view = recycledViews.remove(0);
            }
            // The click listener is replaced on every bind so it reports this position's item. The
            // ItemClickListener passed in must not be null when a page is tapped.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(items.get(position),position,v);
                }
            });
            // The tag holds the full image URL for this page.
            view.setTag(url);
            container.addView(view);
            Uri uri = Uri.parse(url);
            view.setImageURI(uri);
            return view;
        }
    }

    // 页面变化监听实现类
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Each time a scroll settles, the 3 second timer starts over. This is what keeps the
            // carousel advancing.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                startAutoScroll();// 滑动之后重新计时
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Edge positions 0 and n+1 leave currentPage and the dots unchanged.
            if (arg0 == 0 || arg0 == dotViews.length + 1) {// 第一个或者最后一个 不做处理
                return;
            }

            currentPage = arg0;

            // Page 2, for example, selects dot 1 and marks every other dot unselected.
            int i = arg0 - 1;
            dotViews[i].setBackgroundResource(R.drawable.dot_p);

            for (int j = 0; j < dotViews.length; j++) {
                if (i != j) {
                    dotViews[j].setBackgroundResource(R.drawable.dot_n);
                }
            }
        }

    }

}
