/*
 * Drives a home screen with five sections: a banner carousel, a category strip, a featured course
 * grid, a project row and a paged grid of recommended courses. Each section's loader first shows
 * the last JSON cached in SharedPreferences under a key that ends in the current user name. It
 * then requests fresh data through HttpRequestTask, and it redraws and re-caches only when the
 * reply differs from the cache. A five-slot loadFlags array records which sections have loaded or
 * are loading, so fresh() retries only the sections whose slot is false; onResume and a pull-down
 * refresh both call fresh(). Network callbacks reach the UI through numbered hdl messages, and
 * clicks store the chosen item in AppSession before starting the next screen.
 */
package com.example.foxconniqdemo;

import Listview.AbPullToRefreshView;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.Pic_adapter;
import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.bean.CourseCategoryPreferBean;
import com.bean.Course_tb;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.bean.ad_skip;
import com.domain.CourseCategoryBean;
import com.domain.newsBean;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.Theme_jp_more;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_ad;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project_ad;
import com.example.foxconniqdemo.second_Activity.Ask;
import com.example.foxconniqdemo.theme.Activity_CL.ContentQr_skipActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valroto.widght.CycleView;
import com.valroto.widght.WebActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karics.library.zxing.android.CaptureActivity;
import com.net.HttpRequestTask;
import com.parser.CourseJsonParser;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.app.cart.CategoryCache;
import com.app.cart.SharedPrefsHelper;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;
import com.view.CourseCategoryView;
import com.view.MyGridView;
import com.view.ProjectRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for pull-to-refresh at both ends, for clicks on the filter, scanner, search and more
 * controls, and for item clicks on the recommended grid; the featured grid gets its own anonymous
 * item listener in onCreate.
 */
public class Public_user_test1 extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The carousel's height is set to one third of the screen width each time ads are drawn. For
     * example, a 1080 px wide screen gives a 360 px high banner.
     */
    CycleView bannerView;//广告
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Holds the single project row. It is emptied before each new row is added, so repeated loads
     * do not stack rows.
     */
    LinearLayout my_li1;
    private ImageView tj_imv;
    private ImageView jp_imv;
    private List<Course_tb> list_url_igv1 = null;
    /**
     * Backs the recommended grid's adapter. Footer loads append to this same list and then call
     * notifyDataSetChanged, so it has to stay the list the adapter was built with.
     */
    private List<Kecheng_tj> list_url = null;
    private mybaseadpate_public recommendAdapter;
    private ArrayList<SparseArray<Object>> listsp;
    private SparseArray<Object> sparseValues;
    private ProjectRowView igvView;
    /**
     * Featured courses. The whole list goes to the more screen, and grid clicks index into it by
     * position.
     */
    private ArrayList<Kecheng_tj> list_jp = null;
    private mybaseadpate_public jpAdapter;
    private List<Kecheng_project> list_url_igv = null;
    /**
     * True when the last ad request was built from the session's company ids. onResume compares it
     * with the login state to decide whether the ads must be fetched again.
     */
    private boolean ad_b = false;
    private TextView jp_more;
    private TextView search_tx;
    private MyGridView gridViewD;
    private LinearLayout jp_li1;
    private SimpleDraweeView tj_sdv;
    private TextView tj_tx;
    private LinearLayout tj_li1;
    private SimpleDraweeView jp_sdv;
    private TextView jp_tx;
    private LinearLayout first_li2_theme;
    private ImageView qrcode;
    private ImageView pic_index;
    private CourseCategoryView c_view;
    /**
     * Holds the category view. Its children are removed before each new view is added.
     */
    private LinearLayout photoCategroyLayout;
    /**
     * One editor shared by every loader; all cache writes go through SharedPrefsHelper with it.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Loading dialog. The recommended-course loader shows it and dismisses it when its request
     * ends, and onCreate closes it at once when cached recommendations already exist.
     */
    ProgressDialog pd;
    Pic_adapter picAdapter;
    private MyGridView gvw;//通用推荐课程的gridview

    /**
     * Slot 0 is the category strip, 1 the banner ads, 2 the featured grid, 3 the project row and 4
     * the recommended grid. A loader sets its slot to true when it starts and back to false on
     * failure or empty data. onHeaderRefresh replaces the array with an all-false one, so fresh()
     * then reloads every section.
     */
    private boolean[] loadFlags = new boolean[5];

    private MyGridView gvw_jp;//精品&主题课程的gridview
    /**
     * Callbacks report to the UI thread through these codes: 0 and 5 show a short toast, 1 scrolls
     * to the top, 2 and 6 report an empty jump target, 3 ends a footer load, 4 and 5 end a header
     * refresh, and 16 ends paging.
     */
    private Handler hdl = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String net = "";
                    Toast.makeText(Public_user_test1.this,
                            net, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Posting to the ScrollView makes the scroll run after pending layout work,
                    // such as the grid that has just been given a new adapter.
                    sv.post(new Runnable() {
                        public void run() {
                            sv.scrollTo(0, 0);
                        }
                    });
                    break;
                case 2:
                    Toast.makeText(Public_user_test1.this,
                            "跳转内容为空,请稍后尝试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    mAbPullToRefreshView.onFooterLoadFinish();
                    break;
                case 4:
                    // Only the banner loader sends codes 4 and 5, so the header refresh spinner
                    // stops when the ad request returns, whatever the other sections are doing.
                    if (mAbPullToRefreshView.isRefreshing()) {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }
                    break;
                case 5:
                    if (mAbPullToRefreshView.isRefreshing()) {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        Toast.makeText(Public_user_test1.this,
                                "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    Toast.makeText(Public_user_test1.this, "页面跳失败,数据为空",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    // Clearing b_public makes onFooterLoad finish at once, without a request,
                    // until onHeaderRefresh sets the flag again.
                    b_public = false;
                    Toast.makeText(Public_user_test1.this, "数据已全部加载完成",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:

                    break;

            }
        }
    };

    private ScrollView sv;//最外层布局,支持滚动
    private CategoryCache categoryLoader = new CategoryCache();
    /**
     * Next recommended page for onFooterLoad to request. getdata_video1_add asks for page 0 and
     * leaves page at 1 once that page is drawn, whether from the cache or the network. Each
     * non-empty footer load adds one, so later loads ask for pages 1, 2, 3 and so on.
     */
    private int page = 0;

    private boolean is_first = true;

    /**
     * 轮播器数据监听
     */
    private CycleView.ItemClickListener listener = new CycleView.ItemClickListener() {
        // Each if tests bean.getType() on its own rather than through else-if, so every branch
        // whose test passes runs for the same click. The course and project branches fetch details
        // before navigating. The two category branches first copy the banner's category into
        // AppSession.currentCategory and go on only when both the category id and the level are
        // nonzero.
        @Override
        public void onItemClick(ad_skip bean, int position, View v) {
            if (bean.getType().equalsIgnoreCase("")) {
                get_ad_content(bean.getCourseId());
            }
            if (bean.getType().equalsIgnoreCase("")) {
                get_zt_content(bean.getProjectId());
            }
            if (bean.getType().equalsIgnoreCase("")) {
                CourseCategoryBean bean1 = new CourseCategoryBean();
                bean1.setCategoryId(bean.getCategoryId());
                bean1.setName(bean.getName());
                bean1.setLevel(bean.getCategoryLevel());
                bean1.setCompanyId(bean.getCompanyId());
                AppSession.currentCategory = bean1;
                // A category of company 1 opens the list screen directly. Any other company needs
                // its category tree fetched first, by get_ad_fenlei.
                if (bean1.getCategoryId() != 0 && bean1.getLevel() != 0) {
                    if (bean1.getCompanyId() == 1) {
                        AppSession.addHistory("");
                        startActivity(new Intent(Public_user_test1.this, Theme_kechenglist.class));
                    } else {
                        get_ad_fenlei(bean1.getCompanyId());
                    }


                }
            }
            if (bean.getType().equalsIgnoreCase("")) {
                CourseCategoryBean bean1 = new CourseCategoryBean();
                bean1.setCategoryId(bean.getCategoryId());
                bean1.setName(bean.getName());
                bean1.setLevel(bean.getCategoryLevel());
                bean1.setCompanyId(bean.getCompanyId());
                AppSession.currentCategory = bean1;
                if (bean1.getCategoryId() != 0 && bean1.getLevel() != 0) {
                    get_ad_fenlei_zh(bean1.getCompanyId());
                }
            }
            if (bean.getType().equalsIgnoreCase("")) {
                AppSession.addHistory("");
                startActivity(new Intent(Public_user_test1.this, StudyTasksActivity.class));
            }
            if (bean.getType().equalsIgnoreCase("")) {
                AppSession.addHistory("");
                startActivity(new Intent(Public_user_test1.this, TestTasksActivity2.class));
            }
            if (bean.getType().equalsIgnoreCase("")) {
                AppSession.addHistory("");
                startActivity(new Intent(Public_user_test1.this, Ask.class));
            }
            if (bean.getType().equalsIgnoreCase("")) {
                Intent intent = new Intent(Public_user_test1.this, WebActivity.class);
                // The web page opens only when a link of at least one character is present;
                // otherwise the click does nothing.
                if (bean.getWebLink() != null && bean.getWebLink().length() >= 1) {
                    intent.putExtra("url", bean.getWebLink());
                    intent.putExtra("title", bean.getName());
                    AppSession.addHistory("");
                    startActivity(intent);
                }
            }
            if (bean.getType().equalsIgnoreCase("")) {
                Intent intent = new Intent(Public_user_test1.this, ReadDetailActivity.class);
                // The news detail screen is started from the download callback, and only when the
                // banner carries a news id.
                if (bean.getNewsId() != null) {
                    getNewResouceFromServer(bean.getNewsId(), Public_user_test1.this);
                }
            }
        }
    };
    /**
     * Allows footer paging. Message 16 clears it when a page comes back empty.
     */
    boolean b_public = true;
    /**
     * True while the screen is resumed. The success callbacks of the detail loaders check it, so a
     * reply that arrives after onPause neither starts a screen nor shows a toast.
     */
    public boolean b_ad = true;

    /**
     * Parses the category tree into AppSession.nextAList1. It then inserts an entry named 全部 at
     * the head of the top level and at the head of the child and grandchild lists under each real
     * top entry. The inserted top entry has Id 9999, and an inserted child's Id is its parent's Id
     * plus 9999, so a parent with Id 12 gets a head child with Id 10011. Both loops start at 1 to
     * skip the entry just inserted, whose Next list is empty.
     */
    private void add_json(String shuaixuan) {
        Gson gson = new Gson();


        AppSession.nextAList1 = gson.fromJson(shuaixuan,new TypeToken<List<NextBean_A>>() {
        }.getType());
        NextBean_A nextBean_A = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":9999,\"Photo\":\"def.png\"}", NextBean_A.class);
        AppSession.nextAList1.add(0, nextBean_A);
        for (int f = 1; f < AppSession.nextAList1.size(); f++) {
            NextBean_A.NextBeanX bean_a = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList1.get(f).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.class);
            AppSession.nextAList1.get(f).getNext().add(0, bean_a);
            for (int f1 = 1; f1 < AppSession.nextAList1.get(f).getNext().size(); f1++) {
                NextBean_A.NextBeanX.NextBean bean_a1 = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList1.get(f).getNext().get(f1).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.NextBean.class);
                AppSession.nextAList1.get(f).getNext().get(f1).getNext().add(0, bean_a1);
            }
        }
    }

    /**
     * 回滚数据加载
     */
    private void appear_data_ad(String ad) {
        // Draws cached ad JSON. A non-empty list shows the carousel with the shared click
        // listener; otherwise the carousel is hidden. The height comes from
        // ScreenMetrics.screenWidth, so getWindowInfo must run first, as init arranges.
        Gson gson = new Gson();
        ArrayList<ad_skip> ad_beans = gson.fromJson(ad, new TypeToken<List<ad_skip>>() {
        }.getType());
        if (ad_beans != null && ad_beans.size() >= 1) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImageResources(ad_beans, listener);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        bannerView.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 3f);
    }


    /**
     * 精品课程加载
     */
    private void appear_data_jp(String jp) {
        // Draws cached featured data. More than one course selects adapter mode 1 and shows the
        // more link; one course or none selects mode 0 and hides the link. An empty list hides the
        // whole section and frees slot 2, so fresh() asks again.
        jp_appear();
        list_jp = CourseJsonParser.parseCourseList(jp);
        if (list_jp.size() > 1) {
            jpAdapter = new mybaseadpate_public(Public_user_test1.this, list_jp,
                    1);
            jp_more.setVisibility(View.VISIBLE);
        } else {
            jpAdapter = new mybaseadpate_public(Public_user_test1.this, list_jp,
                    0);
            jp_more.setVisibility(View.GONE);

        }

        if (list_jp == null || list_jp.size() <= 0) {
            loadFlags[2] = false;
            jp_gone();
        } else {
            gvw_jp.setAdapter(jpAdapter);
            //精品主题课程的图片
            jp_sdv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 专项课程加载
     */
    private void appear_data_video2(String zhuanti) {
        // Builds a new ProjectRowView on each call and replaces any row that my_li1 already holds.
        // An empty list leaves the container empty.
        list_url_igv = CourseJsonParser.parseProjectList(zhuanti);
        igvView = new ProjectRowView(this);
        if (my_li1 != null && my_li1.getChildCount() >= 1) {
            my_li1.removeAllViews();
        }
        if (list_url_igv != null && list_url_igv.size() >= 1) {
            my_li1.addView(igvView.createView(list_url_igv, "", 0));
        }
    }

    /**
     * 推荐课程加载
     */
    private void appear_data_video1_add(String tuijian) {
        // Draws cached recommendations as page 0, and page++ moves paging past that page. A new
        // adapter replaces any earlier one, and message 1 scrolls back to the top.
        list_url = null;
        tj_appear();
        page++;
        list_url = CourseJsonParser.parseCourseList(tuijian);
        recommendAdapter = new mybaseadpate_public(Public_user_test1.this,
                list_url, 0);
        if (list_url == null || list_url.size() <= 0) {
            tj_gone();
        } else {
            gvw.setAdapter(recommendAdapter);
            hdl.sendEmptyMessage(1);// post一条消息
        }
    }

    /**
     * Reloads only the sections whose flag is false. Right after onCreate every loader has already
     * set its flag, so the fresh() in onResume sends nothing new unless a request has already
     * failed or returned empty.
     */
    private void fresh() {
        if (!loadFlags[0]) {
            setCategoryViewData();//首页分类数据
        }
        if (!loadFlags[1]) {
            //广告图片
            getdata_ad();
        }
        if (!loadFlags[2]) {
            //精品课程
            getdata_jp();
        }
        if (!loadFlags[3]) {
            //专项课程
            getdata_video2();
        }
        if (!loadFlags[4]) {
            //推荐课程
            getdata_video1_add();
        }
    }

    /**
     * 获取服务器中新闻的资讯
     */
    private void getNewResouceFromServer(String id, final Context context) {
        // Fetches one news item by appending id to the detail URL. When the parse result is not
        // null, it opens the reader with the item's URL and clears AppSession.adSkipCurrent. A
        // failed request or a null parse result leaves the screen as it is.
        HttpUtls.getResultData(ApiUrls.newsDetailUrl + id, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String result) {
                newsBean.NewsBean result_i = (newsBean.NewsBean) DataUtils.parseJson(result,new TypeToken<newsBean.NewsBean>() {
                }.getType(),context);
                if (result_i != null) {
                    Intent intent = new Intent(context, ReadDetailActivity.class);
                    intent.putExtra("", result_i.getId());
                    intent.putExtra("url", result_i.getNews_url());
                    context.startActivity(intent);
                    AppSession.adSkipCurrent = null;
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Stores the display's pixel size and density in ScreenMetrics. The banner height and the icon
     * widths are later derived from screenWidth.
     */
    private void getWindowInfo() {
        Display display = getWindowManager().getDefaultDisplay(); //获得显示管理器
        DisplayMetrics disPlayMetrics = new DisplayMetrics(); //获得窗口大小方法
        display.getMetrics(disPlayMetrics);
        ScreenMetrics.screenWidth = disPlayMetrics.widthPixels;
        ScreenMetrics.screenHeight = disPlayMetrics.heightPixels;
        ScreenMetrics.density = disPlayMetrics.density;


    }

    /**
     * Builds the company filter. With no session company ids, or a single empty id, the request
     * stays CompanyId=1 and ad_b becomes false. Otherwise the ids are joined with commas, and
     * company 1 is put in front unless the loop's flag says it is already present.
     */
    private void getdata_ad() {
        String ur = AppConfig.advertisListUrl;
        String cId = "CompanyId=1";

        if (AppSession.companyIds != null && (AppSession.companyIds.length != 1 || AppSession.companyIds[0].length() != 0)) {
            ad_b = true;
            boolean b_i = false;
            String max = "";
            // b_i is overwritten on every pass, so after the loop it tells only whether the last
            // id is 1. Ids 3 and 1 give CompanyId=3,1, while ids 1 and 3 give CompanyId=1,1,3.
            for (int k = 0; k < AppSession.companyIds.length; k++) {

                // An id is appended only when max already holds more than one character. If the
                // first id is empty, max is a lone comma on the next pass and is replaced instead
                // of extended.
                if (max != null && max.length() > 1) {
                    max += AppSession.companyIds[k];
                } else {
                    max = AppSession.companyIds[k];
                }
                if (k != AppSession.companyIds.length - 1) {
                    max += ",";
                }
                if (AppSession.companyIds[k].equals("1")) {
                    b_i = true;
                } else {
                    b_i = false;
                }
            }
            if (b_i) {
                Log.e("", "1");
                cId = "CompanyId=" + max;
            } else {
                Log.e("", "2");
                cId = "CompanyId=1," + max;
            }
        } else {
            ad_b = false;
        }
        // The slot is set before the request is sent, so a fresh() call while the request runs
        // does not send a second one.
        loadFlags[1] = true;
        //首次载入缓存
        if (SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {

            appear_data_ad(SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()));

        }
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                //当数据为空时,进行页面显示的叠加并提示出错
                if (SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()) == null || SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {
                    // The error toast appears only when no cached ads could have been shown; in
                    // either case slot 1 is freed for a retry.
                    hdl.sendEmptyMessage(5);
                }

                loadFlags[1] = false;
            }

            @Override
            public void onSuccess(String json) {
                // The header refresh ends as soon as the ad reply arrives, whatever the reply
                // contains.
                hdl.sendEmptyMessage(4);
                if (json != null && !json.equalsIgnoreCase("[]")) {
                    loadFlags[1] = true;
                    // The carousel is redrawn only when there is no cache or the reply differs
                    // from it, ignoring case. An unchanged reply therefore causes no redraw.
                    boolean isUpdate = SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()) == null || !SharedPrefsHelper.getString(preferences, "public_data_ad_UserName" + User_Info.getUser()).equalsIgnoreCase(json);
                    //缓存为空或者缓存修改时数据更新
                    if (isUpdate) {
                        SharedPrefsHelper.putString(editor, "public_data_ad_UserName" + User_Info.getUser(), json);
                        Gson gson = new Gson();

                        ArrayList<ad_skip> ad_beans = gson.fromJson(json, new TypeToken<List<ad_skip>>() {
                        }.getType());
                        if (ad_beans != null && ad_beans.size() >= 1) {
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.setImageResources(ad_beans, listener);
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }

                        bannerView.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 3f);
                    }
                } else {
                    // A null or [] reply is still written to the cache and the carousel is hidden.
                    // The next start then shows no ads, because the cache check skips [].
                    SharedPrefsHelper.putString(editor, "public_data_ad_UserName" + User_Info.getUser(), json);
                    bannerView.setVisibility(View.GONE);
                }
            }
        }).execute(ur);


    }

    /**
     * 精品课程
     */
    private void getdata_jp() {

        // Uses the same cache-then-network scheme as the banner, on slot 2.
        String coursePrefer_url = AppConfig.coursePreferUrl;
        String cId = "&CompanyId=1";
        loadFlags[2] = true;

        //首次载入缓存
        if (SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {

            appear_data_jp(SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()));

        }
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                // On failure the section is hidden only if no cache was available to show.
                loadFlags[2] = false;
                //当数据为空时,进行页面显示的叠加并提示出错
                if (SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()) == null || SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {

                    //精品课程
                    jp_gone();
                }
            }

            @Override
            public void onSuccess(String json) {

                // A reply of four characters or fewer counts as empty; [] has two.
                if (json != null && json.length() > 4) {
                    loadFlags[2] = true;
                    boolean isUpdate = SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()) == null || !SharedPrefsHelper.getString(preferences, "public_data_jp_UserName" + User_Info.getUser()).equalsIgnoreCase(json);
                    //缓存为空或者缓存修改时数据更新
                    if (isUpdate) {
                        SharedPrefsHelper.putString(editor, "public_data_jp_UserName" + User_Info.getUser(), json);
                        jp_appear();
                        list_jp = CourseJsonParser.parseCourseList(json);
                        // Repeats the drawing in appear_data_jp, so a change to one needs the same
                        // change in the other.
                        if (list_jp.size() > 1) {
                            jpAdapter = new mybaseadpate_public(Public_user_test1.this, list_jp,
                                    1);
                            jp_more.setVisibility(View.VISIBLE);
                        } else {
                            jpAdapter = new mybaseadpate_public(Public_user_test1.this, list_jp,
                                    0);
                            jp_more.setVisibility(View.GONE);

                        }

                        if (list_jp == null || list_jp.size() <= 0) {
                            loadFlags[2] = false;
                            jp_gone();
                        } else {
                            gvw_jp.setAdapter(jpAdapter);
                            //精品主题课程的图片
                            jp_sdv.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    SharedPrefsHelper.putString(editor, "public_data_jp_UserName" + User_Info.getUser(), json);
                    jp_gone();
                }
            }
        }).execute(coursePrefer_url);


    }

    //推荐课程
    private void getdata_video1_add() {
        // Restarts recommended paging at page 0 and shows the loading dialog. Any exception from
        // the dialog is swallowed, so loading goes on without it.
        String video1_url = AppConfig.recommendCourseUrl;
        page = 0;
        String cId = "CompanyId=" + 1 + "&page=" + page;
        loadFlags[4] = true;
        try {
            pd.show();
            pd.setCanceledOnTouchOutside(false);
            pd.setContentView(R.layout.customprogressdialog2);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        //首次载入缓存
        if (SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {
            appear_data_video1_add(SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()));
        }
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                // The dialog is dismissed on either outcome. On failure an error toast is queued
                // and slot 4 is freed; the grid is hidden only when no cache was shown.
                pd.dismiss();
                hdl.sendEmptyMessage(0);
                loadFlags[4] = false;
                //当数据为空时,进行页面显示的叠加并提示出错
                if (SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()) == null || SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {

                    //视频1
                    tj_gone();
                }
            }

            @Override
            public void onSuccess(String json) {
                pd.dismiss();
                if (json != null && !json.equalsIgnoreCase("[]")) {


                    boolean isUpdate = SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()) == null || !SharedPrefsHelper.getString(preferences, "public_data_video1_UserName" + User_Info.getUser()).equalsIgnoreCase(json);
                    //缓存为空或者缓存修改时数据更新
                    if (isUpdate) {
                        SharedPrefsHelper.putString(editor, "public_data_video1_UserName" + User_Info.getUser(), json);

                        list_url = null;
                        tj_appear();
                        // Page 0 has just been drawn, so the next footer load asks for page 1.
                        page = 1;
                        list_url = CourseJsonParser.parseCourseList(json);
                        recommendAdapter = new mybaseadpate_public(Public_user_test1.this,
                                list_url, 0);
                        if (list_url == null || list_url.size() <= 0) {
                            tj_gone();
                        } else {
                            gvw.setAdapter(recommendAdapter);
                            hdl.sendEmptyMessage(1);// post一条消息
                        }
                    }
                } else {
                    // An empty reply is cached, hides the section and frees slot 4.
                    SharedPrefsHelper.putString(editor, "public_data_video1_UserName" + User_Info.getUser(), json);
                    loadFlags[4] = false;
                    tj_gone();
                }
            }
        }).execute(video1_url);


    }

    //专项课程
    private void getdata_video2() {
        // Loads the project row on slot 3 with the same cache-then-network scheme. A failure
        // leaves any cached row in place and shows no message.
        String video2_url = AppConfig.courseProjectUrl;
        String cId = "Prefer=1";
        loadFlags[3] = true;


        //首次载入缓存
        if (SharedPrefsHelper.getString(preferences, "public_data_video2_UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.getString(preferences, "public_data_video2_UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {
            appear_data_video2(SharedPrefsHelper.getString(preferences, "public_data_video2_UserName" + User_Info.getUser()));
        }
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                loadFlags[3] = false;

            }

            @Override
            public void onSuccess(String json) {
                if (json != null && !json.equalsIgnoreCase("[]")) {
                    loadFlags[3] = true;
                    boolean isUpdate = SharedPrefsHelper.getString(preferences, "public_data_video2_UserName" + User_Info.getUser()) == null || !SharedPrefsHelper.getString(preferences, "public_data_video2_UserName" + User_Info.getUser()).equalsIgnoreCase(json);
                    //缓存为空或者缓存修改时数据更新
                    if (isUpdate) {
                        SharedPrefsHelper.putString(editor, "public_data_video2_UserName" + User_Info.getUser(), json);


                        // Same drawing as appear_data_video2, with the activity passed explicitly
                        // because this runs inside the callback.
                        list_url_igv = CourseJsonParser.parseProjectList(json);
                        igvView = new ProjectRowView(Public_user_test1.this);
                        if (my_li1 != null && my_li1.getChildCount() >= 1) {
                            my_li1.removeAllViews();
                        }
                        if (list_url_igv != null && list_url_igv.size() >= 1) {
                            my_li1.addView(igvView.createView(list_url_igv, "", 0));
                        }
                    }
                } else {
                    SharedPrefsHelper.putString(editor, "public_data_video2_UserName" + User_Info.getUser(), json);
                    loadFlags[3] = false;

                }
            }
        }).execute(video2_url);


    }

    /**
     * getWindowInfo runs first because the banner loader may size the carousel from the cache
     * straight away. The category strip is not loaded here; onCreate calls setCategoryViewData
     * just before this.
     */
    private void init() {
        getWindowInfo();
        getdata_ad();
        categoryLoader.init(this, 1);
        StudyRecorder.postOnlineStatus(this, "", false);
        getdata_jp();
        getdata_video2();
        getdata_video1_add();

    }

    private void jp_appear() {
        jp_imv.setVisibility(View.VISIBLE);
        jp_li1.setVisibility(View.VISIBLE);
        gvw_jp.setVisibility(View.VISIBLE);
    }

    /**
     * 支持无网络情况时的首页显示
     */
    private void setCategoryViewData() {
        // Loads the category strip on slot 0, posting CompanyId=1 as a form map. A cached value
        // shorter than three characters is not shown. A reply is accepted only if it has at least
        // three characters and contains no ERROR.
        HashMap<String, String> map = new HashMap<>();
        map.put("CompanyId", "1");
        loadFlags[0] = true;
        if (SharedPrefsHelper.getString(preferences, "public_category_UserName" + User_Info.getUser()) != null && SharedPrefsHelper.getString(preferences, "public_category_UserName" + User_Info.getUser()).length() >= 3) {
            appear_setCategoryViewData(SharedPrefsHelper.getString(preferences, "public_category_UserName" + User_Info.getUser()));
        }
        HttpUtls.getResult(Public_user_test1.this, AppConfig.courseCategoryPrefer2Url, map,
                new HttpUtls.ResultListener() {

                    @Override
                    public void onSuccess(String result) {

                        if (result != null && result.indexOf("ERROR") == -1 && result.length() >= 3) {
                            loadFlags[0] = true;
                            boolean isUpdate = SharedPrefsHelper.getString(preferences, "public_category_UserName" + User_Info.getUser()) == null || !SharedPrefsHelper.getString(preferences, "public_category_UserName" + User_Info.getUser()).equalsIgnoreCase(result);
                            //缓存为空或者缓存修改时数据更新
                            if (isUpdate) {
                                SharedPrefsHelper.putString(editor, "public_category_UserName" + User_Info.getUser(), result);
                                Gson gson = new Gson();
                                CourseCategoryPreferBean bean = gson.fromJson(result, new TypeToken<CourseCategoryPreferBean>() {
                                }.getType());
                                // The online part of the parsed bean builds a new view that
                                // replaces the current strip.
                                c_view = new CourseCategoryView(Public_user_test1.this, bean.getOnline());
                                View cView = c_view.getView();
                                photoCategroyLayout.setBackgroundColor(0x0FFFFFFF);
                                if (photoCategroyLayout != null && photoCategroyLayout.getChildCount() >= 1) {
                                    photoCategroyLayout.removeAllViews();
                                }

                                photoCategroyLayout.addView(cView);
                            }
                        } else {
                            // An invalid reply is still cached. On the next start it is shown only
                            // if it has three or more characters, and appear_setCategoryViewData
                            // swallows any error that parsing it throws.
                            SharedPrefsHelper.putString(editor, "public_category_UserName" + User_Info.getUser(), result);
                            loadFlags[0] = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        loadFlags[0] = false;

                    }
                });

    }

    /**
     * Sends AppSession.currentCompanyId, which onResume sets to 1 just before calling this.
     */
    private void update_company() {
        UserInfoUtil.update_company(Public_user_test1.this, AppSession.currentCompanyId);
    }

    /**
     * Draws cached category JSON. Any exception from parsing or from building the view is
     * swallowed, which leaves the previous strip in place.
     */
    public void appear_setCategoryViewData(String result) {

        try {
            Gson gson = new Gson();
            CourseCategoryPreferBean bean = gson.fromJson(result, new TypeToken<CourseCategoryPreferBean>() {
            }.getType());
            c_view = new CourseCategoryView(Public_user_test1.this, bean.getOnline());
            View cView = c_view.getView();
            photoCategroyLayout.setBackgroundColor(0x0FFFFFFF);
            if (photoCategroyLayout != null && photoCategroyLayout.getChildCount() >= 1) {
                photoCategroyLayout.removeAllViews();
            }

            photoCategroyLayout.addView(cView);
        } catch (Exception exc) {

        }


    }

    /**
     * 广告item被点击时,跳转到对应课程
     *
     * @param id
     */
    public void get_ad_content(final int id) {
        String courseList_url = AppConfig.courseListUrl2;
        String cId = "CourseId=" + id;
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                hdl.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String json) {
                if (json != null && !json.equals("[]") && b_ad) {
                    Gson gson = new Gson();
                    AppSession.currentTj = gson.<List<Kecheng_tj>>fromJson(json, new TypeToken<List<Kecheng_tj>>() {
                    }.getType()).get(0);

                    AppSession.addHistory("");
                    startActivity(new Intent(Public_user_test1.this, Kecheng_playcontent.class));
                } else {
                    if (b_ad) {
                        hdl.sendEmptyMessage(2);
                    }
                }
            }
        }).execute(courseList_url);


    }


    /**
     * Fetches a company's category tree, adding the user name when one is logged in. It decorates
     * the tree the same way add_json does, but into AppSession.nextAList3. For a non-empty tree it
     * records the company id as a string and opens the ad category list. A reply of null text or
     * [] queues message 0 while the screen is resumed.
     */
    public void get_ad_fenlei(int companyId) {
        String category_url = AppConfig.courseCategoryUrl;
        String url;
        if (User_Info.getUser() != null) {
            url = "&CompanyId=" + companyId + "&&UserName=" + User_Info.getUser();
        } else {
            url = "&CompanyId=" + companyId;
        }
        new HttpRequestTask(url, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                hdl.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String json) {

                if (json != null && !json.equalsIgnoreCase("null") && !json.equals("[]") && b_ad) {
                    Gson gson = new Gson();
                    AppSession.nextAList3 = gson.fromJson(json, new TypeToken<List<NextBean_A>>() {
                    }.getType());//在这里对层级结构进行处理
                    NextBean_A nextBean_A = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":9999,\"Photo\":\"def.png\"}", NextBean_A.class);
                    AppSession.nextAList3.add(0, nextBean_A);
                    for (int f = 1; f < AppSession.nextAList3.size(); f++) {
                        NextBean_A.NextBeanX bean_a = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList3.get(f).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.class);
                        AppSession.nextAList3.get(f).getNext().add(0, bean_a);
                        for (int f1 = 1; f1 < AppSession.nextAList3.get(f).getNext().size(); f1++) {
                            NextBean_A.NextBeanX.NextBean bean_a1 = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList3.get(f).getNext().get(f1).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.NextBean.class);
                            AppSession.nextAList3.get(f).getNext().get(f1).getNext().add(0, bean_a1);
                        }
                    }
                    if (AppSession.nextAList3 != null && AppSession.nextAList3.size() > 0) {
                        AppSession.currentCompanyId = companyId + "";

                        AppSession.addHistory("");
                        startActivity(new Intent(Public_user_test1.this, Theme_kechenglist_ad.class));
                    }
                } else if (b_ad) {
                    hdl.sendEmptyMessage(0);
                }
            }
        }).execute(category_url);


    }

    /**
     * Works like get_ad_fenlei, but uses the genre URL and stores into nextDList1 without adding
     * 全部 entries. It then opens the project list screen.
     */
    public void get_ad_fenlei_zh(int companyId) {
        String category_url = AppConfig.courseGenreUrl;
        String url;
        if (User_Info.getUser() != null) {
            url = "&CompanyId=" + companyId + "&&UserName=" + User_Info.getUser();
        } else {
            url = "&CompanyId=" + companyId;
        }
        new HttpRequestTask(url, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                hdl.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String json) {
                if (json != null && !json.equalsIgnoreCase("null") && !json.equals("[]") && b_ad) {
                    Gson gson = new Gson();
                    AppSession.nextDList1 = gson.fromJson(json, new TypeToken<List<NextBean_D>>() {
                    }.getType());//在这里对层级结构进行处理

                    if (AppSession.nextDList1 != null && AppSession.nextDList1.size() > 0) {
                        AppSession.currentCompanyId = companyId + "";

                        AppSession.addHistory("");
                        startActivity(new Intent(Public_user_test1.this, Theme_kechenglist_project_ad.class));
                    }
                } else if (b_ad) {
                    hdl.sendEmptyMessage(0);
                }
            }
        }).execute(category_url);

    }

    /**
     * Fetches a project by id, stores the reply's first element as AppSession.currentProject and
     * opens the series screen. A [] reply queues message 2 while the screen is resumed.
     */
    public void get_zt_content(final int id) {
        String ztList_url = AppConfig.courseProjectUrl2;
        String cId = "ProjectDetail=" + id;
        new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                hdl.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String json) {
                if (json != null && !json.equals("[]") && b_ad) {
                    Gson gson = new Gson();
                    AppSession.currentProject = gson.<List<Kecheng_project>>fromJson(json, new TypeToken<List<Kecheng_project>>() {
                    }.getType()).get(0);
                    AppSession.addHistory("");
                    startActivity(new Intent(Public_user_test1.this, Kecheng_series.class));
                } else {
                    if (b_ad) {
                        hdl.sendEmptyMessage(2);
                    }
                }
            }
        }).execute(ztList_url);


    }

    /**
     * 获取首页菜单分類
     */
    public void getdata() {
        // Loads company 1's category tree for the filter button. On success add_json decorates it
        // and the filter screen opens. A failure or a null reply sets nextAList1 to null, so the
        // next tap fetches again.
        String category_url = AppConfig.courseCategoryUrl;
        String url;
        if (User_Info.getUser() != null) {
            url = "&CompanyId=" + 1 + "&&UserName=" + User_Info.getUser();
        } else {
            url = "&CompanyId=" + 1;
        }


        new HttpRequestTask(url, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                AppSession.nextAList1 = null;
                hdl.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String json) {

                if (json != null && !json.equals("null")) {
                    add_json(json);
                    startActivity(new Intent(Public_user_test1.this, Index_shuaixuan.class));
                } else {
                    AppSession.nextAList1 = null;
                }
            }
        }).execute(category_url);


    }


    /**
     * 精品课程导航隐藏
     */
    public void jp_gone() {
        // Hides the featured icon, header row and grid together; jp_appear reverses all three.
        jp_imv.setVisibility(View.GONE);
        jp_li1.setVisibility(View.GONE);
        gvw_jp.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The more link hands the whole featured list to the next
        // screen as the data extra. The filter button reuses the tree in AppSession.nextAList1 and
        // fetches only when that tree is missing or empty.
        switch (v.getId()) {
            case R.id.public_jingpin_tj_more:
                AppSession.addHistory("精品课程更多");
                Intent intent1 = new Intent(Public_user_test1.this, Theme_jp_more.class);
                intent1.putExtra("data", list_jp);
                startActivity(intent1);
                break;
            case R.id.fliter_imv_theme:
                if (AppSession.nextAList1 == null || AppSession.nextAList1.size() <= 0) {
                    getdata();
                } else {
                    startActivity(new Intent(Public_user_test1.this, Index_shuaixuan.class));
                }
                break;
            case R.id.first_li2_theme:
                // lastPosition is reset before search opens; onResume resets it the same way.
                AppSession.lastPosition = 0;
                startActivity(new Intent(Public_user_test1.this, SearchActivity.class));
                break;
            case R.id.qrcode:
                // On API 23 and later the camera permission is checked at run time. Without it
                // Aty_action.setPermissions is called and no scan starts on this tap. Request code
                // 0 links the scan result to onActivityResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Aty_action.setPermissions();
                    } else {
                        startActivityForResult(new Intent(Public_user_test1.this, CaptureActivity.class), 0);
                    }
                } else {
                    startActivityForResult(new Intent(Public_user_test1.this, CaptureActivity.class), 0);
                }
                break;


            default:

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setCategoryViewData and init run, because their cache paths
        // touch the layouts at once.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publicview_test);
        pd = new ProgressDialog(this, R.style.dialog);
        // All section caches live in the phone_move preference file, each under a key that ends in
        // the current user name.
        preferences = getSharedPreferences("phone_move", Context.MODE_PRIVATE);
        editor = preferences.edit();
        search_tx = (TextView) findViewById(R.id.first_02_theme);
        first_li2_theme = (LinearLayout) findViewById(R.id.first_li2_theme);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        search_tx.setTextSize(ScreenMetrics.scaledUnit40());
        bannerView = (CycleView)

                findViewById(R.id.ids);

        tj_sdv = (SimpleDraweeView) findViewById(R.id.public_zhuanti_sdv);
        tj_tx = (TextView) findViewById(R.id.public_zhuanti_tj);
        tj_imv = (ImageView) findViewById(R.id.public_zhuanti_tj_imv);
        tj_li1 = (LinearLayout) findViewById(R.id.public_zhuanti_li1);
        jp_sdv = (SimpleDraweeView) findViewById(R.id.public_jingpin_sdv);
        jp_tx = (TextView) findViewById(R.id.public_jingpin_tj);
        jp_more = (TextView) findViewById(R.id.public_jingpin_tj_more);
        jp_li1 = (LinearLayout) findViewById(R.id.public_jingpin_li1);

        jp_imv = (ImageView) findViewById(R.id.public_view_imv);
        my_li1 = (LinearLayout) findViewById(R.id.my_li1_public);
        pic_index = (ImageView) findViewById(R.id.fliter_imv_theme);
        gvw = (MyGridView) findViewById(R.id.public_gridview2);
        gvw_jp = (MyGridView) findViewById(R.id.public_jingpin_gridview2);
        sv = (ScrollView) findViewById(R.id.sv_id1);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.public_mPullRefreshView);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));


        //精品&主题
        tj_tx.setTextSize(ScreenMetrics.scaledUnit40());
        jp_tx.setTextSize(ScreenMetrics.scaledUnit40());
        jp_more.setTextSize(ScreenMetrics.scaledUnit45());
        jp_more.setOnClickListener(this);

        //精品主题
        tj_sdv.setImageResource(R.drawable.page_first_tjkc);
        jp_sdv.setImageResource(R.drawable.page_first_jpkc);
        photoCategroyLayout = (LinearLayout) findViewById(R.id.ll_categroy_photo);
        //首页分类数据
        setCategoryViewData();
        init();
        // When cached recommendations exist they are already on screen, so the dialog that
        // getdata_video1_add has just opened is closed at once.
        if (
                (SharedPrefsHelper.
                        getString(preferences, "public_data_video1_UserName" + User_Info.getUser())) != null) {
            pd.dismiss();
        }
        setListern();
        gvw.setOnItemClickListener(this);
        // The featured grid's handler follows the same steps as the recommended grid's
        // onItemClick, but it reads list_jp and reports the GCourseWay action.
        gvw_jp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The whole featured list is handed to AppSession before the chosen course is
                // picked from it by position.
                AppSession.replaceTjList(list_jp);
                AppSession.currentTj = list_jp.get(position);
                AppSession.addHistory("");
                AppSession.addHistory("");
                HashMap<String, String> l = new HashMap<>();
                l.put("CourseID", "" + AppSession.currentTj.getCourseId());
                BigDataReporter.reportAction(new String[]{"Browse", "GCourseWay"}, l);
                startActivity(new Intent(Public_user_test1.this,
                        Kecheng_playcontent.class));


            }
        });

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (b_public) {
            String video1_url = AppConfig.recommendCourseUrl;
            String cId = "&CompanyId=" + 1 + "&page=" + page;
            new HttpRequestTask(cId, new HttpRequestTask.RequestCallback() {
                @Override
                public void onFailure() {
                    if (page == 0) {
                        tj_gone();//视频1
                    }
                    hdl.sendEmptyMessage(0);
                    mAbPullToRefreshView.onFooterLoadFinish();
                }

                @Override
                public void onSuccess(String json) {
                    if (json != null && !json.equals("[]")) {
                        tj_appear();
                        page++;
                        List<Kecheng_tj> list_url_s = CourseJsonParser.parseCourseList(json);
                        if (list_url == null) {
                            list_url = list_url_s;
                            recommendAdapter = new mybaseadpate_public(Public_user_test1.this,
                                    list_url, 0);
                            gvw.setAdapter(recommendAdapter);
                        } else {
                            list_url.addAll(list_url_s);
                            recommendAdapter.notifyDataSetChanged();
                        }
                        hdl.sendEmptyMessage(3);
                    } else {
                        if (page == 0) {
                            tj_gone();//视频1
                        }
                        hdl.sendEmptyMessage(16);
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                }
            }).execute(video1_url);
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Re-enables paging and clears every slot, so fresh() starts all five loaders again, and
        // getdata_video1_add resets page to 0.
        b_public = true;
        loadFlags = new boolean[5];
        fresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSession.replaceTjList(list_url);
        AppSession.currentTj = list_url.get(position);
        AppSession.addHistory("");
        AppSession.addHistory("");
        HashMap<String, String> l = new HashMap<>();
        l.put("CourseID", "" + AppSession.currentTj.getCourseId());
        // The click is reported with the course id under the RecommendWay action before the player
        // opens.
        BigDataReporter.reportAction(new String[]{"Browse", "RecommendWay"}, l);
        startActivity(new Intent(Public_user_test1.this, Kecheng_playcontent.class));
    }

    @Override
    protected void onPause() {
        // b_ad is cleared first, so late detail replies cannot open screens while the screen is
        // paused.
        b_ad = false;
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan from request code 0 that returns data is passed on; its
        // codedContent extra goes to ContentQr_skipActivity.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null)
            ContentQr_skipActivity.open(this, data.getStringExtra("codedContent"));
    }

    @Override
    protected void onResume() {
        // b_ad is restored before anything else. Ads are fetched again when ad_b does not match
        // the login state: either no company-based request was built but a user is now known, or
        // one was built and no user is left.
        b_ad = true;
        AppSession.reportLoginSuccess();

        if (!ad_b && User_Info.getUser() != null) {
            getdata_ad();
        } else if (ad_b && User_Info.getUser() == null) {
            getdata_ad();
        }

        // The navigation history is reset to a single entry each time this screen comes back.
        if (AppSession.historyList.size() > 0)
            AppSession.historyList.clear();
        AppSession.addHistory("");
        AppSession.lastPosition = 0;
        // Icon widths are one twenty-first of the screen width; for example, 1080 px gives 51 px.
        tj_sdv.getLayoutParams().width = (int) ScreenMetrics.screenWidth / 21;
        jp_sdv.getLayoutParams().width = (int) ScreenMetrics.screenWidth / 21;
        // The company is forced back to 1 and last_end is saved with a synchronous commit before
        // update_company reads the id.
        AppSession.currentCompanyId = "1";
        editor.putString("last_end", "1");
        editor.commit();
        update_company();
        // Retries any section that failed or came back empty while the screen was away.
        fresh();
        super.onResume();
        // The grids are made non-focusable after super.onResume, so they cannot take focus inside
        // the ScrollView.
        gvw.setFocusable(false);
        gvw_jp.setFocusable(false);
    }


    /**
     * Binds the filter icon, the scanner icon and the search bar to onClick; the more link is
     * bound in onCreate.
     */
    public void setListern() {
        pic_index.setOnClickListener(this);
        qrcode.setOnClickListener(this);
        first_li2_theme.setOnClickListener(this);
    }


    /**
     * Shows the recommended icon, header row and grid together; tj_gone hides the same three.
     */
    public void tj_appear() {

        tj_imv.setVisibility(View.VISIBLE);
        tj_li1.setVisibility(View.VISIBLE);
        gvw.setVisibility(View.VISIBLE);
    }

    public void tj_gone() {

        tj_imv.setVisibility(View.GONE);
        tj_li1.setVisibility(View.GONE);
        gvw.setVisibility(View.GONE);
    }
}
