/*
 * Builds the theme college screen: a collapsing header above a two-page ViewPager, with the first
 * fragment on page 0 and the second on page 1, plus a custom toolbar. The tab controls exist
 * twice, in the toolbar (the _false views) and in the scrolling header (the _true views). A click
 * on either copy, or a swipe, goes through select_tv1 or select_tv2, which set currentindex and
 * restyle both copies. Scrolling past 15% of the screen height opens the toolbar row; scrolling
 * back closes it. Footer pulls reach the first fragment only while page 0 is current. The sort
 * labels and location text are static, so fragments can reach them, and onDestroy clears them.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import Listview.AbPullToRefreshView2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.FragmentPagerListAdapter;
import com.MyApplication.AppBaseActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.SearchActivity;
import com.example.foxconniqdemo.theme.college.CollegePagerAdapter;
import com.example.foxconniqdemo.theme.college.Fragment_college;
import com.example.foxconniqdemo.theme.college.Fragment_college2;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.view.HeadNestedScrollView;
import com.view.WrapContentHeightViewPager;

import java.util.ArrayList;

/*
*主题课程
* */
public class Theme_collegeActivity extends AppBaseActivity implements AbPullToRefreshView2.OnFooterLoadListener,
        View.OnClickListener {
    private HeadNestedScrollView hcv;
    private RelativeLayout rl_true;
    public Toolbar mToolbar;
    private ImageView back_imv, search,
            imv1_false, imv2_false,
            imv1_true, imv2_true,
            imv_background;
    /**
     * Static so other classes can reach them, for example setlocation. They stay null until
     * onCreate and show_toolbarid assign them, and are cleared again in onDestroy.
     */
    public static TextView tx_zh, tx_rq, tx_pf, tx_sx, title_icon_true;
    private TextView title, tv1_false, tv2_false, tv1_true, tv2_true, title_true;
    private LinearLayout theme_cl_li1, theme_cl_li2, theme_cl_li3, theme_cl_li4;
    private WrapContentHeightViewPager viewPager;
    private FragmentTransaction ft;
    CollegePagerAdapter pagerAdapter;
    private AppHelper imageLoader = AppHelper.getInstance();
    private Fragment_college fragmentCollege1;
    private Fragment_college2 fragmentCollege2;

    private AbPullToRefreshView2 mAbPullToRefreshView = null;
    /**
     * 1 while page 0 is selected and 2 for page 1. It chooses which tab row view_open shows and
     * whether onFooterLoad forwards to the first fragment.
     */
    private int currentindex = 1;
    FragmentPagerListAdapter menuPagerAdapter;
    /**
     * The custom toolbar is 15% of the screen height tall, for example 162px on a 1080px-high
     * screen. Zero padding and insets let it span the full width.
     */
    private void load_toolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customView = inflater.inflate(R.layout.theme_college_toolbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                (int) (ScreenMetrics.screenHeight / 100.f * 15));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        mToolbar.setPadding(0, 0, 0, 0);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customView, params);
        ((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);
    }

    private void load_viewpage() {
        fragmentCollege2 = new Fragment_college2();
        // onAttach is called by hand and the pager is handed to each fragment before the adapter
        // is set.
        fragmentCollege2.onAttach(this);
        fragmentCollege2.setViewPager(viewPager);
        fragmentCollege1 = new Fragment_college();
        fragmentCollege1.onAttach(this);
        fragmentCollege1.setViewPager(viewPager);
        viewContainter.add(fragmentCollege1);
        viewContainter.add(fragmentCollege2);
        pagerAdapter = new CollegePagerAdapter(getSupportFragmentManager(), viewContainter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Footer loading is on only for page 0, to match onFooterLoad, which forwards only
                // when currentindex is 1.
                viewPager.setMeasureChildIndex(position);
                if (position == 0) {
                    mAbPullToRefreshView.setLoadMoreEnable(true);
                    select_tv1();
                } else {
                    mAbPullToRefreshView.setLoadMoreEnable(false);
                    select_tv2();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page 0 and its measure index are set explicitly at startup. The labels keep whatever
        // styling the layout gives them until a tab is chosen.
        viewPager.setCurrentItem(0);
        viewPager.setMeasureChildIndex(0);
    }

    ArrayList<Fragment> viewContainter = new ArrayList<Fragment>();

    /**
     * Selects the first tab. The sort row li3 appears only when li2 is visible, which means the
     * toolbar is open. White 0xffffffff marks the selected toolbar label and translucent
     * 0x6FFFFFFF the other; the header labels use blue 0xff438eff and dark translucent grey.
     */
    private void select_tv1() {
        currentindex = 1;
        theme_cl_li4.setVisibility(View.GONE);
        if (theme_cl_li2.getVisibility() == View.VISIBLE)
            theme_cl_li3.setVisibility(View.VISIBLE);
        tv1_false.setTextColor(0xffffffff);
        tv2_false.setTextColor(0x6FFFFFFF);

        tv1_true.setTextColor(0xff438eff);
        tv2_true.setTextColor(0x6F0F0F0F);

        imv2_false.setImageResource(R.drawable.offline_icon2);
        imv1_false.setImageResource(R.drawable.online_icon3);
        imv2_true.setImageResource(R.drawable.offline_icon1);
        imv1_true.setImageResource(R.drawable.online_icon0);

        hcv.setFocusable(false);
    }

    /**
     * Selects the second tab. While the toolbar is open it swaps the sort row li3 for li4. The
     * colours and icons are the mirror image of select_tv1.
     */
    private void select_tv2() {
        currentindex = 2;
        if (theme_cl_li2.getVisibility() == View.VISIBLE) {
            theme_cl_li3.setVisibility(View.GONE);
            theme_cl_li4.setVisibility(View.VISIBLE);
        }
        tv1_true.setTextColor(0x6F0F0F0F);
        tv2_true.setTextColor(0xff438eff);

        tv1_false.setTextColor(0x6FFFFFFF);
        tv2_false.setTextColor(0xffffffff);

        imv2_false.setImageResource(R.drawable.offline_icon3);
        imv1_false.setImageResource(R.drawable.online_icon2);
        imv2_true.setImageResource(R.drawable.offline_icon0);
        imv1_true.setImageResource(R.drawable.online_icon1);
        hcv.setFocusable(false);
    }

    /**
     * Sets the location text on the header. A NullPointerException is caught and ignored, so a
     * call before onCreate or after onDestroy does nothing.
     */
    public static void setlocation(String str) {
        try {
            title_icon_true.setText(str);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Must run after load_toolbar, because these views are looked up inside mToolbar, and after
     * rl_true is found in onCreate, because its height is set here.
     */
    private void show_toolbarid() {
        back_imv = (ImageView) mToolbar.findViewById(R.id.theme_cl_back);
        title = (TextView) mToolbar.findViewById(R.id.theme_cl_theme_cl_title);
        search = (ImageView) mToolbar.findViewById(R.id.theme_cl_search_imv);

        tv1_false = (TextView) mToolbar.findViewById(R.id.theme_cl_tv1_false);
        tv2_false = (TextView) mToolbar.findViewById(R.id.theme_cl_tv2_false);

        imv1_false = (ImageView) mToolbar.findViewById(R.id.theme_cl_imv1_false);
        imv2_false = (ImageView) mToolbar.findViewById(R.id.theme_cl_imv2_false);

        theme_cl_li1 = (LinearLayout) mToolbar.findViewById(R.id.theme_cl_li1);
        theme_cl_li2 = (LinearLayout) mToolbar.findViewById(R.id.theme_cl_li2);
        theme_cl_li3 = (LinearLayout) mToolbar.findViewById(R.id.theme_cl_li3);
        theme_cl_li4 = (LinearLayout) mToolbar.findViewById(R.id.theme_cl_li4);

        tx_zh = (TextView) mToolbar.findViewById(R.id.theme_kechenglist_zh);
        tx_rq = (TextView) mToolbar.findViewById(R.id.theme_kechenglist_rq);
        tx_pf = (TextView) mToolbar.findViewById(R.id.theme_kechenglist_pf);
        tx_sx = (TextView) mToolbar.findViewById(R.id.theme_kechenglist_sx);

        // The height is 15% for the toolbar plus 11% for the tab row, that is 26% of the height:
        // 280px on a 1080px-high screen.
        rl_true.getLayoutParams().height=
                (int) (ScreenMetrics.screenHeight / 100.f * (15+11));
    }

    private void showclick() {
        back_imv.setOnClickListener(this);//返回
        search.setOnClickListener(this);//搜索

        tv1_false.setOnClickListener(this);//在线课程
        tv2_false.setOnClickListener(this);//课程回放

        tv1_true.setOnClickListener(this);//在线课程
        tv2_true.setOnClickListener(this);//课程回放
        imv1_false.setOnClickListener(this);
        imv2_false.setOnClickListener(this);
        imv1_true.setOnClickListener(this);
        imv2_true.setOnClickListener(this);

        tx_zh.setOnClickListener(this);//综合排序
        tx_rq.setOnClickListener(this);//热门排序
        tx_pf.setOnClickListener(this);//评分排序
        tx_sx.setOnClickListener(this);//时限排序

        // t is the vertical scroll offset. With a 1080px-high screen the limit is 162px, the
        // toolbar's own height: t = 100 closes the toolbar and t = 200 opens it.
        hcv.setOnCustomScroolChangeListener(new HeadNestedScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (t <  ScreenMetrics.screenHeight / 100.f * 15) {
                    view_close();
                } else {
                    view_open();
                }
            }
        });
    }

    /**
     * Closed state: the title and all tab rows are hidden and the toolbar background is fully
     * transparent, so the header shows through.
     */
    private void view_close() {
        title.setVisibility(View.INVISIBLE);
        theme_cl_li2.setVisibility(View.GONE);
        theme_cl_li3.setVisibility(View.GONE);
        theme_cl_li4.setVisibility(View.GONE);
        theme_cl_li1.setBackgroundColor(0x00ffffff);
    }

    /**
     * Open state: shows the title and tab row and gives the toolbar a solid background.
     * currentindex decides whether the sort row li3 (page 0) or li4 (page 1) appears.
     */
    private void view_open() {
        title.setVisibility(View.VISIBLE);
        theme_cl_li2.setVisibility(View.VISIBLE);
        if (currentindex == 1) {
            theme_cl_li3.setVisibility(View.VISIBLE);
        } else {
            theme_cl_li3.setVisibility(View.GONE);
            theme_cl_li4.setVisibility(View.VISIBLE);
        }
        theme_cl_li1.setBackgroundResource(R.drawable.blueback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The four sort labels pass codes 1 to 4, with the clicked view, to the first fragment
            // only.
            case R.id.theme_kechenglist_zh:
                fragmentCollege1.onTabSelected(1, v);
                break;
            case R.id.theme_kechenglist_rq:
                fragmentCollege1.onTabSelected(2, v);
                break;
            case R.id.theme_kechenglist_pf:
                fragmentCollege1.onTabSelected(3, v);
                break;
            case R.id.theme_kechenglist_sx:
                fragmentCollege1.onTabSelected(4, v);
                break;
            case R.id.theme_cl_imv1_true:
                // setCurrentItem fires onPageSelected only when the page actually changes, so
                // select_tv1 is also called directly to restyle the tabs when the page is already
                // 0.
                viewPager.setCurrentItem(0);
                select_tv1();
                break;
            case R.id.theme_cl_tv1_true:
                viewPager.setCurrentItem(0);
                select_tv1();
                break;
            case R.id.theme_cl_imv2_true:
                viewPager.setCurrentItem(1);
                select_tv2();
                break;
            case R.id.theme_cl_tv2_true:
                viewPager.setCurrentItem(1);
                select_tv2();
                break;
            case R.id.theme_cl_back:
                finish();
                break;
            case R.id.theme_cl_search_imv:
                // Opens the search screen on top of this one; this activity stays in the back
                // stack.
                Intent intent0 = new Intent(Theme_collegeActivity.this, SearchActivity.class);
                startActivity(intent0);
                break;
            case R.id.theme_cl_imv1_false:
                viewPager.setCurrentItem(0);
                select_tv1();
                break;
            case R.id.theme_cl_tv1_false:
                viewPager.setCurrentItem(0);
                select_tv1();
                break;
            case R.id.theme_cl_imv2_false:
                viewPager.setCurrentItem(1);
                select_tv2();
                break;
            case R.id.theme_cl_tv2_false:
                viewPager.setCurrentItem(1);
                select_tv2();
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_college);
        tv1_true = (TextView) findViewById(R.id.theme_cl_tv1_true);
        tv2_true = (TextView) findViewById(R.id.theme_cl_tv2_true);
        title_true = (TextView) findViewById(R.id.theme_cl_title_true);
        title_icon_true = (TextView) findViewById(R.id.theme_cl_title_icon_true);
        imv_background = (ImageView) findViewById(R.id.theme_cl_background);
        hcv = (HeadNestedScrollView) findViewById(R.id.theme_cl_id_scroll);
        rl_true = (RelativeLayout) findViewById(R.id.theme_cl_li_true);
        imv1_true = (ImageView) findViewById(R.id.theme_cl_imv1_true);
        imv2_true = (ImageView) findViewById(R.id.theme_cl_imv2_true);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.theme_cl_toolbar_viewpager);
        imageLoader.loadImage(this, imv_background,
                "http://media.example/photo/project/large/5496878652000795.jpg", true);
        imageLoader.init(this);
        mAbPullToRefreshView = (AbPullToRefreshView2) findViewById(R.id.theme_mPullRefreshView);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.setPullRefreshEnable(false);

        // Order matters: load_toolbar creates the views that show_toolbarid looks up, and
        // showclick needs all of them assigned.
        load_toolbar();//toolbar加载
        show_toolbarid();//展现Toolbarid
        showclick();//展现点击
        tv1_false.setTextSize(ScreenMetrics.scaledUnit40());
        tv2_false.setTextSize(ScreenMetrics.scaledUnit40());
        tv1_true.setTextSize(ScreenMetrics.scaledUnit40());
        tv2_true.setTextSize(ScreenMetrics.scaledUnit40());
        title.setTextSize(ScreenMetrics.scaledUnit35());

        tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
        tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
        tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
        tx_sx.setTextSize(ScreenMetrics.scaledUnit45());

        // Height/25 in pixels is divided by density, because setTextSize takes sp. For example,
        // 1080/25 = 43.2, divided by density 3 gives 14.4.
        title_true.setTextSize(ScreenMetrics.screenHeight / 25.f / ScreenMetrics.density);
        title_icon_true.setTextSize(ScreenMetrics.scaledUnit35());

        title.setText("工业互联网学院");
        title_true.setText("工业互联网学院");

        // Runs last, because its page listener uses mAbPullToRefreshView and both tab-styling
        // methods, which need the views set up above.
        load_viewpage();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView2 view) {
        // Pulls made while page 1 is shown are ignored here; the pager listener also turns footer
        // loading off for that page.
        if (currentindex == 1)
            fragmentCollege1.loadMore(view);
    }
    @Override
    protected void onPause() {
        // Starts the session's idle timer when the screen goes to the background; onResume reports
        // a successful login again.
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static views are cleared only if they still point at this activity's views. A newer
        // instance that has already replaced them keeps its own references.
        if (title_icon_true == findViewById(R.id.theme_cl_title_icon_true))
            title_icon_true = null;
        if (mToolbar != null && tx_zh == mToolbar.findViewById(R.id.theme_kechenglist_zh)) {
            tx_zh = null;
            tx_rq = null;
            tx_pf = null;
            tx_sx = null;
        }
        super.onDestroy();
    }

}
