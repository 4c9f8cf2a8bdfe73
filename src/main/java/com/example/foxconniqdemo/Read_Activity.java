/*
 * Shows news grouped into category tabs in a pager, loading the news list from a per-user cache
 * first and then from the server. The cache key is the user name plus "uu". A cached copy is drawn
 * at once, and a server reply that parses replaces both the cache entry and what is on screen. A
 * network failure shows a tap-to-retry message only when no cached copy existed. Selecting a tab,
 * or receiving the current category from the server, reports the category id and stores it in
 * AppSession, and on resume a stale flag in AppSession clears the shared news state and reloads.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.api.ApiUrls;
import com.domain.NewsListBean;
import com.quarevex.ReadBaseFragment;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.LruJsonCache;
import com.utils.ProgressDialogUtils;
import com.utils.UserInfoUtil;
import com.view.NoPreloadViewPager;
import com.view.TabPageIndicatorNews;

import java.util.HashMap;
import java.util.List;

public class Read_Activity extends AppBaseActivity implements View.OnClickListener, NoPreloadViewPager.OnPageChangeListener {

    private RadioButton pending;//阅读
    private RadioButton close;//已读
    private NoPreloadViewPager viewPage;
    private final int REFRESH = 0;//刷新
    private final int LOAD_MORE = 1;//加载更多
    private final int NOMORE = 2;//没有更多
    String cacheData;//数据缓存
    CategoryPagerAdapter testFragmentAdapter;
    NewsListBean datas;
    private TextView noTask;
    /**
     * Static and shared across instances; assigned in onCreate before any load reads it.
     */
    public static LruJsonCache lruJsonCache;//缓存类
    private SharedPreferences.Editor editor;
    TabPageIndicatorNews tabPageIndicator;
    private final int HOT_NEWS = 0;//热点
    private final int NEW_NEWS = 1;//最新
    /**
     * Set in onDestroy. Late network replies check it and skip their UI work.
     */
    private boolean isDestroyed = false;
    /**
     * Compared with HOT_NEWS to choose the request branch.
     */
    private int default_news = 0;
    private int page = 0;
    private int page1 = 0;
    private boolean isonTouch;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_table_read);
        // Editor for the "phone_move" preferences; onResume writes "last_end" through it.
        editor = this.getSharedPreferences("phone_move", Context.MODE_PRIVATE).edit();
        lruJsonCache = LruJsonCache.get(this);
        initView();
        // Any exception thrown while clearing the shared category set is ignored.
        try {
            ReadBaseFragment.loadedCategories.clear();
        } catch (Exception e) {

        }
        // Load type 2 is the only type that the UI handlers act on.
        getDataFromServer(2);

    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        // Written synchronously with commit on every resume.
        editor.putString("last_end", "-5");
        editor.commit();
        if (AppSession.newsStateStale) {
            try {
                // The flag is reset before the clears, so a later step that throws cannot leave it
                // set, and the reload below runs either way. testFragmentAdapter and
                // tabPageIndicator are null until initData has run, and the resulting exception is
                // swallowed.
                AppSession.newsStateStale = false;
                AppSession.newsLikedMap.clear();
                AppSession.newsFavoritedMap.clear();
                AppSession.newsCommentCounts.clear();
                ReadBaseFragment.loadedCategories.clear();
                testFragmentAdapter.setNewsList(null);
                tabPageIndicator.notifyDataSetChanged();

            } catch (Exception e) {

            }
            getDataFromServer(2);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSession.startIdleTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    private void getDataFromServer(final int loadType) {
        // cacheData keeps the result of this lookup, and onFailure reads it to decide whether to
        // show the error.
        cacheData = lruJsonCache.getAsString(UserInfoUtil.getUserName(Read_Activity.this) + "uu");
        if (cacheData != null) {
            datas = (NewsListBean) DataUtils.parseJson(cacheData, new TypeToken<NewsListBean>() {
            }.getType(), Read_Activity.this);
            // Cached data is drawn at once as type 2, whatever loadType is.
            setSucessDataUI(2, datas);
        } else if (loadType == 2) {
            ProgressDialogUtils.displayProgressDialog(this, "加载中");
        }
        String tabUrl;
        // Both branches request the same URL; only the logged page counter differs.
        if (default_news == HOT_NEWS) {
            Log.e("TAG", "page-->" + page);
            tabUrl = ApiUrls.NEWS_LIST_URL;//热点
        } else {
            Log.e("TAG", "page1-->" + page1);
            tabUrl = ApiUrls.NEWS_LIST_URL;//最新
        }
        HttpUtls.getResultData(tabUrl, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                // The dialog is dismissed even after onDestroy, but the parse and UI work are
                // skipped then.
                if (!isDestroyed) {
                    NewsListBean parsed = (NewsListBean) DataUtils.parseJson(result, new TypeToken<NewsListBean>() {
                    }.getType(), Read_Activity.this);
                    // A parseable raw response replaces the cache entry before it is rendered.
                    if (parsed != null) {
                        datas = parsed;
                        lruJsonCache.put(UserInfoUtil.getUserName(Read_Activity.this) + "uu", result);
                    }
                    // Called even when parsing fails. With null and type 2 it shows the empty-news
                    // message.
                    setSucessDataUI(loadType, parsed);
                }

            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // Nothing is shown when a cache was found, because the cached copy is already on
                // screen.
                if (!isDestroyed && cacheData == null) {
                    setFileDataUI(loadType, datas);
                }

            }
        });
    }

    private void setSucessDataUI(int type, NewsListBean datas) {

        ProgressDialogUtils.dismissProgressDialog();
        int currentItem = viewPage.getCurrentItem();
        switch (type) {
            case 2:
                if (null != datas) {
                    initData(datas);
                } else {
                    noTask.setVisibility(View.VISIBLE);
                    noTask.setText("没有news");
                    noTask.setGravity(Gravity.TOP | Gravity.START);
                    noTask.setTextColor(Color.parseColor("#000000"));
                }
                break;
        }
    }

    private void setFileDataUI(int type, NewsListBean datas) {
        switch (type) {
            case 2:
                noTask.setVisibility(View.VISIBLE);
                noTask.setText("网络连接失败,点击空白处重新加载");
                noTask.setGravity(Gravity.CENTER);
                noTask.setTextColor(Color.parseColor("#3e8bff"));
                noTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry runs the whole load again, and it shows the dialog if there is
                        // still no cache.
                        getDataFromServer(2);
                        noTask.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * 加载分类标签和页面的数据
     */
    private void initData(final NewsListBean datas) {
        // Each call builds a new adapter, so a cached render followed by a server render builds
        // the tabs twice.
        testFragmentAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), datas);
        viewPage.setAdapter(testFragmentAdapter);
        tabPageIndicator = (TabPageIndicatorNews) findViewById(R.id.ti_number);
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setViewPager(viewPage);
        tabPageIndicator.notifyDataSetChanged();
        tabPageIndicator.setOnPageChangeListener(this);
        // Selects and reports the tab whose id matches the current category. An error, such as a
        // null current category, is swallowed and leaves the default tab selected.
        try {
            String id = datas.getCurrent_category().getId();
            List<NewsListBean.CategoriesBean> categories = datas.getCategories();
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId().equals(id)) {
                    tabPageIndicator.setCurrentItem(i);
                    sendSelectTabBgdata(categories, i);
                }
            }

        } catch (Exception e) {

        }

    }


    private void initView() {

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ImageView about_im1 = (ImageView) findViewById(R.id.about_im1);
        about_im1.setOnClickListener(this);
        TextView main_title = (TextView) findViewById(R.id.about_title);
        main_title.setTextSize(ScreenMetrics.scaledUnit35());

        pending = (RadioButton) findViewById(R.id.rb_pending);
        pending.setTextSize(ScreenMetrics.scaledUnit45());
        close = (RadioButton) findViewById(R.id.rb_close);
        close.setTextSize(ScreenMetrics.scaledUnit45());
        RadioGroup rg_study_tasks = (RadioGroup) findViewById(R.id.rg_study_tasks);
        viewPage = (NoPreloadViewPager) findViewById(R.id.vp_content);
        pending.setChecked(true);
        noTask = (TextView) findViewById(R.id.tv_study_tasks);
        noTask.setTextSize(ScreenMetrics.scaledUnit40());
        // Padding is screenWidthPx/50 at the sides and screenHeight/100 on top, e.g. 20 px and 16
        // px for a 1000 by 1600 screen.
        noTask.setPadding((int) ScreenMetrics.screenWidthPx() / 50, (int) ScreenMetrics.screenHeight / 100, (int) (ScreenMetrics.screenWidthPx() / 50f), 0);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Read_Activity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the datas field, the last list parsed from the cache or the server, to map the
        // position to a category.
        sendSelectTabBgdata(datas.getCategories(), position);
        isonTouch = true;

    }

    /**
     * The position must be a valid index into the category list. The selected id is also stored as
     * AppSession.selectedNewsCategory.
     */
    private void sendSelectTabBgdata(List<NewsListBean.CategoriesBean> keMus, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Classify", keMus.get(position).getId());
        // The category id is sent under the key "Classify" with the action path ReadArticle,
        // Selected.
        BigDataReporter.reportAction(new String[]{"ReadArticle", "Selected"}, map);
        AppSession.selectedNewsCategory = keMus.get(position).getId();
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }
}
