/*
 * Shows one company's theme page as a set of sections: a horizontal category strip, a hidden
 * course category tree, featured courses, category panels, a topics block and a paged list of
 * recommended courses. Most sections load the same way: cached JSON from SharedPreferences is
 * drawn first, then a network request runs, and a successful response is cached and redrawn only
 * when it differs from the cache, ignoring case. The loadFlags array records which sections have
 * started or succeeded, so loadAllSections reruns only the ones still false; failures set their
 * flag back to false. Callbacks compare this fragment's company id with
 * AppSession.currentCompanyId, set in refreshCompanyData, before touching shared session lists.
 * setCompany must be called before the view is created, because bindViews and loadAllSections read
 * companyCode.
 */
package com.example.foxconniqdemo.theme;

import Listview.AbPullToRefreshView2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.BannerAdapter;
import com.Adapter.mybaseadpate_public;
import com.api.AppConfig;
import com.bean.Company_code_content;
import com.bean.CourseCategoryPreferBean;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.Theme_jp_more;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project;
import com.example.foxconniqdemo.ThemeActivity_test;
import com.example.foxconniqdemo.theme.Activity_CL.Theme_collegeActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.parser.CourseJsonParser;
import com.app.cart.SharedPrefsHelper;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.view.CourseCategoryView;
import com.view.HeadNestedScrollView;
import com.view.MyGridView;
import com.view.OfflineCategoryView;
import com.view.ProjectRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both pull-to-refresh listeners to reload sections and page in recommended courses,
 * the click listener for the featured "more" link, and the item click listener for the recommended
 * grid.
 */
public class Fragment_theme_all extends Fragment implements AbPullToRefreshView2.OnFooterLoadListener, AbPullToRefreshView2.OnHeaderRefreshListener,View.OnClickListener, AdapterView.OnItemClickListener {
    //刷新控件
    private AbPullToRefreshView2 refreshView = null;
    //填充数据
    private List<Kecheng_project> projectList=null;
    private List<Kecheng_tj> videoList=null;
    private ArrayList<Kecheng_tj> jpList=null;
    /**
     * Next page number to request for recommended courses. loadVideoData resets it to 0, rendering
     * cached data or a fresh first page moves it to 1, and each successful footer page adds one.
     */
    private int pageIndex=0;
    //表格控件
    private MyGridView jingpinGridView;
    private MyGridView publicGridView;
    private mybaseadpate_public jpAdapter;
    private mybaseadpate_public videoAdapter;
    boolean hasData=false;
    //自定义布局
    private ProjectRowView topicRowBuilder;
    private HeadNestedScrollView scrollView;
    private SharedPreferences prefs; //SharedPreferences对象，用于缓存各区块数据


    private SharedPreferences.Editor prefsEditor;//SharedPreferences.Editor对象，SharedPreferences的编辑器
    /**
     * One flag per section in the order used by loadAllSections: 0 recy height, 1 category strip,
     * 2 course tree, 3 featured, 4 category panels, 5 topics, 6 recommended. A loader sets its
     * flag true before its request starts, so a repeated loadAllSections call does not start a
     * second request. Failure handlers set it back to false so the section is retried. A full
     * reload replaces the array with a new all-false one.
     */
    private boolean[] loadFlags = new boolean[7];
    /**
     * Gates footer loads. It is false while the first recommended page is in flight and true once
     * cache was drawn or the request finished either way.
     */
    private boolean videoListReady=false;
    /**
     * Static, so every instance shares it and the last newInstance call decides which activity all
     * of them use.
     */
    private static ThemeActivity_test themeActivity;
    LinearLayout publicLayout;
    private Company_code_content companyCode;
    /**
     * Position of this company passed to fresh_company and used as the index into the activity's
     * b_f array in refreshCompanyData.
     */
    private int companyIndex;
    BannerAdapter categoryAdapter;

    public LinearLayout categoryPhotoLayout;
    private LinearLayout jingpinLayout;
    private LinearLayout zhuantiLayout;
    private LinearLayout recyLayout;
    private LinearLayout zaLayout;
    public LinearLayout cate1Layout;
    public LinearLayout cate2Layout;


    private TextView jingpinMore;
    private TextView jingpinTitle;
    private TextView zhuantiTitle;
    private TextView zaTitle;

    public TextView tabTitle1;
    public TextView tabTitle2;

    private SimpleDraweeView zhuantiImage;
    private SimpleDraweeView zaImage;

    private ImageView zaLine;
    private ImageView themeLine;
    private SimpleDraweeView jingpinImage;


    private ProgressDialog progressDialog;
    /**
     * Parsed category strip entries. It is replaced by each successful parse and set to null by an
     * empty response or a failed request.
     */
    public List<NextBean_D> categoryList;
    /**
     * Parsed category tree with the extra "全部" entries added by cacheCourseTree, or null after a
     * failed or too short response.
     */
    public List<NextBean_A> courseTree;
    /**
     * Parsed category panel data. applyCategoryUi draws from it, or starts a new load when it is
     * still null.
     */
    private CourseCategoryPreferBean categoryPrefer;


    private CourseCategoryView onlineCategoryPhone;//在线分类分类内容
    private CourseCategoryView onlineCategory;//在线分类分类内容

    private OfflineCategoryView offlineCategory;//内训分类分类内容

    private RecyclerView zaRecyclerView;




    /**
     * Network callbacks post these codes so the UI work runs here: 0 shows the failure toast, 1
     * draws the category strip, 3 ends a footer load, 4 and 5 end a header refresh, and 16 marks
     * the recommended list as complete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), "网络连接失败,请重新连接", Toast.LENGTH_SHORT).show();
                    break;
                case 1://分类数据就绪
                    showCategoryGrid();

                    break;
                case 3://加载更多完成
                    refreshView.onFooterLoadFinish();

                    break;

                case 4://下拉刷新成功
                    if (refreshView.isRefreshing()) {
                        refreshView.onHeaderRefreshFinish();
                    }
                    break;

                case 5://下拉刷新失败
                    if (refreshView.isRefreshing()) {
                        refreshView.onHeaderRefreshFinish();
                        // The failure toast is sent only when a header refresh was running, so
                        // failed background reloads stay quiet.
                        Fragment_theme_all.this.handler.sendEmptyMessage(0);
                    }
                    break;

                // Sent when a page of recommended courses comes back empty. It stops further
                // footer loads until the first page is loaded again.
                case 16:
                    hasMore=false;
                    Toast.makeText(getActivity(), "数据已全部加载完成", Toast.LENGTH_SHORT).show();

                    break;

            }

        }
    };


    ////子Fragment生成
    public static Fragment_theme_all newInstance(Activity activity ) {
        Fragment_theme_all f = new Fragment_theme_all();
        // The cast throws ClassCastException when the activity is not a ThemeActivity_test; the
        // stored activity is then used for toolbar and company callbacks.
        themeActivity=((ThemeActivity_test) activity);
        return f;
    }

    /**
     * Looks up every view, scales the text and sizes, and wires the listeners. It then replays a
     * refresh that was requested before the views existed and finally sizes the section icons.
     */
    private void bindViews(View root) {
        categoryPhotoLayout=(LinearLayout)root.findViewById(R.id.ll_categroy_photo);
        recyLayout=(LinearLayout)root.findViewById(R.id.li_recy);

        tabTitle1=(TextView)root.findViewById(R.id.theme_fragment_tv1);
        tabTitle2=(TextView)root.findViewById(R.id.theme_fragment_tv2);

        cate1Layout=(LinearLayout)root.findViewById(R.id.theme_fragment_cate1);
        cate2Layout=(LinearLayout)root.findViewById(R.id.theme_fragment_cate2);



        tabTitle1.setTextSize(ScreenMetrics.scaledUnit50());
        tabTitle2.setTextSize(ScreenMetrics.scaledUnit50());

        // Tab width is the scaled unit times three times the screen density, truncated. For
        // example, a unit of 16 at density 2 gives 96 px.
        tabTitle1.getLayoutParams().width=(int)(ScreenMetrics.scaledUnit50()*3*ScreenMetrics.density);
        tabTitle2.getLayoutParams().width=(int)(ScreenMetrics.scaledUnit50()*3*ScreenMetrics.density);


        //课程分类的项
        zaLayout = (LinearLayout) root.findViewById(R.id.theme_za_li1);
        zaImage = (SimpleDraweeView) root.findViewById(R.id.theme_za_sdv);
        zaTitle = (TextView) root.findViewById(R.id.theme_za_tj);
        zaLine = (ImageView) root.findViewById(R.id.theme_za_line);

        themeLine= (ImageView) root.findViewById(R.id.theme_line);
        zaRecyclerView = (RecyclerView) root.findViewById(R.id.theme_za_gridview);
        zaImage.setImageResource(R.drawable.page_first_zt);
        zaTitle.setTextSize(ScreenMetrics.scaledUnit40());


        //精品课程的项
        jingpinImage = (SimpleDraweeView) root.findViewById(R.id.theme_jingpin_sdv);
        jingpinTitle = (TextView) root.findViewById(R.id.theme_jingpin_tj);
        jingpinMore = (TextView) root.findViewById(R.id.theme_jingpin_tj_more);
        jingpinLayout = (LinearLayout) root.findViewById(R.id.theme_jingpin_li1);
        jingpinGridView=(MyGridView)root.findViewById(R.id.theme_jingpin_gridview2);
        //公共区列表
        publicLayout = (LinearLayout) root.findViewById(R.id.my_li1_public);
        publicGridView=(MyGridView)root.findViewById(R.id.public_gridview2);

        scrollView = (HeadNestedScrollView) root.findViewById(R.id.id_scroll);
        //推荐课程的项
        zhuantiImage = (SimpleDraweeView) root.findViewById(R.id.theme_zhuanti_sdv);
        zhuantiTitle = (TextView) root.findViewById(R.id.theme_zhuanti_tj);
        zhuantiLayout=(LinearLayout) root.findViewById(R.id.theme_zhuanti_li1);

        zhuantiTitle.setTextSize(ScreenMetrics.scaledUnit40());
        jingpinTitle.setTextSize(ScreenMetrics.scaledUnit40());
        jingpinMore.setTextSize(ScreenMetrics.scaledUnit45());

        zhuantiImage.setImageResource(R.drawable.page_first_tjkc);
        jingpinImage.setImageResource(R.drawable.page_first_jpkc);

        refreshView = (AbPullToRefreshView2) root.findViewById(R.id.theme_mPullRefreshView);
        refreshView.setOnFooterLoadListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        publicGridView.setOnItemClickListener(this);//添加列表项点击监听器
        scrollView.setOnCustomScroolChangeListener(new HeadNestedScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChange(int x, int y, int oldx, int oldy) {
             // Past the toolbar's height the toolbar is closed on every scroll event. It is
             // reopened only on the move back below that height, when toolbarHidden was true, so
             // small scrolls near the top do not reopen it repeatedly.
             if(y>themeActivity.mToolbar.getHeight()) {
                 toolbarHidden=true;
                 themeActivity.view_close();
             }else {
                if(toolbarHidden) {
                    toolbarHidden=false;
                    themeActivity.view_open();
                }
             }

            }
        });

        jingpinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while jpList is still null throws NullPointerException inside this block
                // and is ignored.
                try {
                    // Hands the whole featured list and the tapped course to AppSession, records
                    // two history steps and reports a browse event with the course id before
                    // opening the player.
                    AppSession.replaceTjList(jpList);
                    AppSession.currentTj=jpList.get(position);
                    AppSession.addHistory("精品课程");
                    AppSession.addHistory("视频播放");
                    HashMap<String,String> values=new HashMap<String,String>();
                    values.put("CourseID",""+AppSession.currentTj.getCourseId());
                    BigDataReporter.reportAction(new String[]{"Browse", "GCourseWay"}, values);
                    startActivity(new Intent(getActivity(),Kecheng_playcontent.class));
                }catch (NullPointerException e) {

                }
            }
        });



        jingpinMore.setOnClickListener(this);

        //载入
        if(ready) {
            this.refreshCompanyData();
        }
        //适应画面大小

        scaleImages();
    }




    /**
     * Parses the cached category panel JSON into categoryPrefer, shows the panel area and redraws
     * it. Any exception from parsing or drawing is swallowed, which leaves the earlier state in
     * place.
     */
    private void loadCategoryPrefer(String cData) {
        try {
            Gson gson = new Gson();
            categoryPrefer = gson.fromJson(cData, new TypeToken<CourseCategoryPreferBean>() {
            }.getType());
            categoryPhotoLayout.setVisibility(View.VISIBLE);
            setCategoryVisibility(View.VISIBLE);
            applyCategoryUi();

            } catch (Exception e) {
        }
    }



    /**
     * More than one parsed course selects adapter mode 1 and shows the "more" link; one or none
     * selects mode 0 and hides it. For example, three cached courses give mode 1 with the link
     * visible.
     */
    private void showJingpin(String jData) {
        showJingpinSection();
        jpList = null;
        if (jpList == null) {
            jpList = CourseJsonParser.parseCourses(jData);
            if (jpList.size() > 1) {
                jpAdapter = new mybaseadpate_public(getActivity(), jpList, 1);

                jingpinMore.setVisibility(View.VISIBLE);
            } else {
                jpAdapter = new mybaseadpate_public(getActivity(), jpList, 0);
                jingpinMore.setVisibility(View.GONE);
            }
            jingpinGridView.setAdapter(jpAdapter);
            jingpinImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Writes the strip JSON under its own key and parses it into categoryList. Malformed JSON
     * makes Gson throw JsonSyntaxException, which reaches the caller, and the session copy is then
     * left alone.
     */
    private void cacheCategoryList(String json) {
        // This key uses a different pattern ("result_zhCompanyId=...UserName=...") from the
        // SharedPrefsHelper keys, and loadCachedCategoryList reads this exact pattern. For company 3
        // and user "u1" it is "result_zhCompanyId=3UserName=u1".
        prefsEditor.putString("result_zhCompanyId=" + companyCode.getCompanyId() + "UserName=" + User_Info.getUser(), json);
        prefsEditor.commit();

        Gson gson = new Gson();

        categoryList = gson.fromJson(json, new TypeToken<List<NextBean_D>>() {
        }.getType());

        // Publishes to the shared session only when this fragment's company is the current one,
        // set in currentCompanyId by refreshCompanyData. Loads for other companies therefore leave the
        // shared lists alone.
        if((""+companyCode.getCompanyId()).equalsIgnoreCase(AppSession.currentCompanyId))
        AppSession.nextDList2=categoryList;//备份到全局变量

    }



    /**
     * Rebuilds the topics block from cached JSON. It clears any earlier row and adds a single
     * "精彩专题" row only when at least one project was parsed, so an empty list leaves the block
     * empty.
     */
    private void showTopicBlock(String prefData) {

        projectList=CourseJsonParser.parseProjects(prefData);
        topicRowBuilder = new ProjectRowView(getActivity());

        if (publicLayout != null && publicLayout.getChildCount() >= 1) {
            publicLayout.removeAllViews();
        }
        if(projectList != null && projectList.size()>=1)
        publicLayout.addView(topicRowBuilder.createView(projectList,"精彩专题",1));
    }


    /**
     * Draws the cached first recommended page and moves pageIndex past it, so the next footer load
     * asks for the following page. Setting videoListReady lets footer loads start right away with
     * cached data.
     */
    private void showVideoList(String vData) {
        videoListReady=true;
        showVideoGrid();
        videoList = null;
        if (videoList == null) {
            pageIndex++;
            videoList = CourseJsonParser.parseCourses(vData);
            videoAdapter = new mybaseadpate_public(getActivity(), videoList, 0);
            publicGridView.setAdapter(videoAdapter);
        }
    }

    /**
     * Caches the tree JSON under its own key and parses it, then puts a synthetic "全部" entry at
     * the front of each level. The top entry gets id 9999, and each child entry gets 9999 plus its
     * parent's id. For example, a top node with id 5 gets a child "全部" with id 10004, and that
     * node's child with id 12 gets one with id 10011.
     */
    private void cacheCourseTree(String json) {
        prefsEditor.putString("resultCompanyId=" + companyCode.getCompanyId() + "UserName=" + User_Info.getUser(), json);
        prefsEditor.commit();
        Gson gson = new Gson();
        courseTree = gson.fromJson(json, new TypeToken<List<NextBean_A>>() {
        }.getType());
        StringBuffer sb = new StringBuffer();

        sb.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":9999,\"Photo\":\"def.png\"}");
        NextBean_A oneNext=gson.fromJson(sb.toString(),NextBean_A.class);
        courseTree.add(0,oneNext);
        // The loop starts at 1 to skip the "全部" entry just inserted at index 0, whose Next list is
        // empty.
        for(int i = 1; i < courseTree.size(); i++) {
            sb=new StringBuffer();
            sb.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":"+(9999+courseTree.get(i).getId())+",\"Photo\":\"def.png\"}");
            NextBean_A.NextBeanX twoNext=gson.fromJson(sb.toString(),NextBean_A.NextBeanX.class);
            courseTree.get(i).getNext().add(0,twoNext);


            // This loop also starts at 1, to skip the "全部" child inserted at index 0 of this
            // level.
            for(int j=1; j < courseTree.get(i).getNext().size(); j++) {

                sb=new StringBuffer();
                sb.append("{\"Next\":[],\"Name\":\"全部\",\"Id\":"+(9999+courseTree.get(i).getNext().get(j).getId())+",\"Photo\":\"def.png\"}");
                NextBean_A.NextBeanX.NextBean threeNext=gson.fromJson(sb.toString(),NextBean_A.NextBeanX.NextBean.class);

                courseTree.get(i).getNext().get(j).getNext().add(0,threeNext);

            }
        }
        // Uses the same company check as cacheCategoryList, so trees for companies that are not
        // current stay out of the session.
        if((""+companyCode.getCompanyId()).equalsIgnoreCase(AppSession.currentCompanyId))
            AppSession.nextAList2=courseTree;//备份到全局变量
    }



    private void applyRecyHeight() {
            // Setting the flag makes the height apply once until the flags are reset by a full
            // reload.
            loadFlags[0]=true;
            // Row height is one sixth of the screen height. For example, 1080 gives 180 px.
            recyLayout.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/6f);
    }

    ////显示无网状态下缓存的分类
    private void restoreCategoryList(String jsonTemp) {
        cacheCategoryList(jsonTemp);

        handler.sendEmptyMessage(1);
    }


    ////加载所有区块
    private void loadAllSections() {
        //分类区高度
        if(!loadFlags[0])
            applyRecyHeight();
        //分类标签区块
        if(!loadFlags[1])
            loadZaSection();
        //课程分类树
        if(!loadFlags[2])
            markCourseTreeLoaded();
        //精品课程区块
        if(!loadFlags[3])
            loadJingpinData();
        //课程分类区块
        if(!loadFlags[4])
            loadCategoryData();
        //精彩专题区块
        if(!loadFlags[5])
            loadPublicBlockData();
        //推荐课程区块
        if(!loadFlags[6])
            loadVideoData();

        // loadCourseTree shows the progress dialog earlier in this method. When usable cached
        // recommended data exists, the dialog is dismissed at once, so cached pages are not hidden
        // behind it.
        if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {
            progressDialog.dismiss();
        }
    }




    private void showJingpinSection() {
        jingpinLayout.setVisibility(View.VISIBLE);
        jingpinGridView.setVisibility(View.VISIBLE);
    }

    private void markCourseTreeLoaded() {
        // Sets the tree flag before the request so loadAllSections does not start the tree twice.
        loadFlags[2] = true;
        loadCourseTree();
    }

    /**
     * Hides the category strip until data arrives, loads the strip from the cache key written by
     * cacheCategoryList, and then starts the network load.
     */
    private void loadZaSection() {


        zaRecyclerView.setVisibility(View.GONE);
        zaLayout.setVisibility(View.GONE);
        zaLine.setVisibility(View.GONE);

        loadFlags[1] = true;
        loadCachedCategoryList();
        loadZhData(getActivity());
    }

    /**
     * Draws cached panel data first when it has at least three characters, then requests fresh
     * data for this company. This is the only loader whose callbacks end a header refresh: code 4
     * on success for the current company, and code 5 on failure when there is no usable cache.
     */
    private void loadCategoryData() {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("CompanyId", "" + companyCode.getCompanyId());

        String versionPath = null;
        versionPath = AppConfig.courseCategoryPrefer2Url;
        loadFlags[4] =true;//此参数为全局变量控制是否离线读取当前数据
        //提交路径
        if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()) != null && SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()).length() >=3)
            loadCategoryPrefer(SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()));
        HttpUtls.getResult(getActivity(), versionPath, map1, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                Fragment_theme_all.this.loadFlags[4] = false;
                //没有数据
                if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()) == null || SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()).length() <= 3)
                    Fragment_theme_all.this.handler.sendEmptyMessage(5);
            }

            @Override
            public void onSuccess(String result1) {
                Fragment_theme_all.this.loadFlags[4] = true;
                // The panel area is redrawn only while this fragment's company is current. For any
                // other company the response is only parsed into categoryPrefer, to be drawn when
                // the company becomes current.
                if(AppSession.currentCompanyId.equalsIgnoreCase(""+companyCode.getCompanyId()))
                {
                    // A null response, one shorter than three characters, or one containing
                    // "ERROR" is cached as is. Any existing panel views are removed and the area
                    // is hidden.
                    if (result1 == null || result1.length()<3 || result1.indexOf("ERROR")!=-1) {
                        SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser(), result1);
                        if (categoryPhotoLayout != null && categoryPhotoLayout.getChildCount() >= 1) {
                            categoryPhotoLayout.removeAllViews();
                        }
                        categoryPhotoLayout.setVisibility(View.INVISIBLE);
                        setCategoryVisibility(View.GONE);
                    } else {
                        // challengeA is true when nothing is cached, and challengeB when the cache
                        // differs, ignoring case. So redraws happen only on new content. For
                        // example, a cache of "[A]" and a response of "[a]" count as equal and
                        // nothing changes.
                        boolean challengeA = SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()) == null;
                        boolean challengeB = !challengeA && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser()).equalsIgnoreCase(result1);
                        boolean challenge = challengeA ? true : challengeB;
                        if (challenge) {
                            SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_category" + "UserName" + User_Info.getUser(), result1);
                            categoryPhotoLayout.setVisibility(View.VISIBLE);
                            setCategoryVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            categoryPrefer = gson.fromJson(result1, new TypeToken<CourseCategoryPreferBean>() {
                            }.getType());
                            applyCategoryUi();
                        }
                    }
                    // Posted for every response while this company is current, including error
                    // responses, so a running header refresh always ends here.
                    handler.sendEmptyMessage(4);
                }else {
                    if (result1 == null || result1.length()<3 || result1.indexOf("ERROR")!=-1) {
                        // Clears the flag so the next loadAllSections retries this company's panel
                        // data.
                        loadFlags[4] = false;
                    }else {
                        Gson gson = new Gson();
                        categoryPrefer = gson.fromJson(result1, new TypeToken<CourseCategoryPreferBean>() {}.getType());
                        loadFlags[4] = true;
                    }
                }
            }
        });
    }

    /**
     * Company id 2 gets a two-pane layout: the offline categories in a left pane a quarter of the
     * screen wide and the online categories in the right pane. Every other company gets a single
     * online panel inside categoryPhotoLayout. With no parsed data yet, it calls loadCategoryData,
     * which sets the flag and starts another request.
     */
    private void applyCategoryUi() {
        try {
            if (categoryPrefer != null) {
                if(companyCode.getCompanyId()==2) {

                    try {
                        categoryPhotoLayout.setVisibility(View.GONE);
                        recyLayout.setVisibility(View.VISIBLE);
                        setCategoryVisibility(View.VISIBLE);
                        offlineCategory = new OfflineCategoryView(getActivity(), categoryPrefer.getOffline());
                        offlineCategory.setClickListener(new OfflineCategoryView.OfflineCategoryClickListener() {
                            @Override
                            public void onCategoryClick(int position) {
                                // A tap on an offline entry stores that entry as the current
                                // category in AppSession and opens the college screen.
                                AppSession.addHistory("快捷");
                                AppSession.currentCategory = categoryPrefer.getOffline().get(position);
                                startActivity(new Intent(getActivity(), Theme_collegeActivity.class));
                            }
                        });
                        // Left pane width is a quarter of the screen width. For example, 1920
                        // gives 480 px.
                        cate1Layout.getLayoutParams().width=(int)(ScreenMetrics.screenWidth/4f);
                        onlineCategory = new CourseCategoryView(getActivity(), categoryPrefer.getOnline());
                        View view0 = offlineCategory.getView();
                        View view1 = onlineCategory.getView();
                        cate1Layout.setBackgroundColor(0x0FFFFFFF);
                        cate2Layout.setBackgroundColor(0x0FFFFFFF);
                        // Old children are removed before adding, so repeated calls replace the
                        // panels instead of stacking them.
                        if (cate1Layout != null && cate1Layout.getChildCount() >= 1) {
                            cate1Layout.removeAllViews();
                        }
                        if (cate2Layout != null && cate2Layout.getChildCount() >= 1) {
                            cate2Layout.removeAllViews();
                        }


                        cate1Layout.addView(view0);
                        cate2Layout.addView(view1);
                        themeLine.setVisibility(View.VISIBLE);
                    }catch (Exception e){}

                }else {
                    categoryPhotoLayout.setVisibility(View.VISIBLE);
                    recyLayout.setVisibility(View.GONE);
                    setCategoryVisibility(View.VISIBLE);
                    onlineCategoryPhone = new CourseCategoryView(getActivity(), categoryPrefer.getOnline());
                    View view1 = onlineCategoryPhone.getView();
                        categoryPhotoLayout.setBackgroundColor(0x0FFFFFFF);

                    // The single-panel layout also clears first, so calling this again after new
                    // data leaves one panel.
                    if (categoryPhotoLayout != null && categoryPhotoLayout.getChildCount() >= 1) {
                        categoryPhotoLayout.removeAllViews();
                    }
                    categoryPhotoLayout.addView(view1);
                    themeLine.setVisibility(View.VISIBLE);

                }




            } else {
                loadCategoryData();
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Hides the featured section, draws the cached list unless it is missing or "[]", and then
     * requests fresh data. A failure hides the section again only when there is no usable cache.
     */
    private void loadJingpinData() {
        String versionPath = null;
        versionPath = AppConfig.coursePreferUrl;
        String parameter = "&CompanyId=" + companyCode.getCompanyId();
        loadFlags[3] = true;//此参数为全局变量控制是否离线读取当前数据
        hideJpSection();
        //提交路径
        if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]"))
            showJingpin(SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()));
        new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                Fragment_theme_all.this.loadFlags[3] = false;
                if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()) == null || SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]"))
                    Fragment_theme_all.this.hideJpSection();
            }

            @Override
            public void onSuccess(String jData) {
                Fragment_theme_all.this.loadFlags[3] = true;

                // A response of four characters or fewer counts as empty; for example, "[]" or "[
                // ]" is cached and the section is hidden. Longer responses go through the same
                // cache-differs check as the other sections.
                if (jData == null || jData.length()<=4) {
                    SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser(), jData);
                    Fragment_theme_all.this.hideJpSection();
                } else {
                    boolean challengeA = SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()) == null;
                    boolean challengeB = !challengeA && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser()).equalsIgnoreCase(jData);
                    boolean challenge = challengeA ? true : challengeB;
                    if (challenge) {
                        SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_jp" + "UserName" + User_Info.getUser(), jData);
                        showJingpinSection();
                        jpList = null;
                        if (jpList == null) {
                            jpList = CourseJsonParser.parseCourses(jData);
                            // Same adapter choice as showJingpin: more than one course uses mode 1
                            // with the "more" link, otherwise mode 0 without it.
                            if (jpList.size() > 1) {
                                jpAdapter = new mybaseadpate_public(getActivity(), jpList, 1);

                                jingpinMore.setVisibility(View.VISIBLE);
                            } else {
                                jpAdapter = new mybaseadpate_public(getActivity(), jpList, 0);
                                jingpinMore.setVisibility(View.GONE);
                            }
                            jingpinGridView.setAdapter(jpAdapter);
                            jingpinImage.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }).execute(new String[]{versionPath});
    }

    /**
     * Draws categoryList as a horizontal strip, or hides the strip, its header and its divider
     * when the list is null. A tap builds a level-1 category from the tapped entry, stores it with
     * the tapped list in AppSession and opens the project list screen.
     */
    private void showCategoryGrid(){

        if(categoryList!=null){
            zaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
            zaRecyclerView.setVisibility(View.VISIBLE);
            zaLayout.setVisibility(View.VISIBLE);
            zaLine.setVisibility(View.VISIBLE);
            // The row's taps read the list it was drawn from, which a later failed request does
            // not clear.
            final List<NextBean_D> shownCategories = categoryList;
            categoryAdapter=new BannerAdapter(getActivity(),shownCategories);
            zaRecyclerView.setAdapter(categoryAdapter);
            zaRecyclerView.setFocusable(true);
            categoryAdapter.setListener(new BannerAdapter.OnBannerClickListener() {

                @Override
                public void onBannerClick( View view,int pos) {

                    CourseCategoryBean myCategory=new CourseCategoryBean();
                    myCategory.setCategoryId(shownCategories.get(pos).getId());
                    myCategory.setLevel(1);
                    myCategory.setName(shownCategories.get(pos).getName());
                    // currentCompanyId holds the current company id as a decimal string, set in
                    // refreshCompanyData, so it parses back to an int here.
                    myCategory.setCompanyId(Integer.parseInt(AppSession.currentCompanyId));
                    AppSession.currentCategory=myCategory;
                    AppSession.addHistory("培训专区");
                    AppSession.nextDList2=shownCategories;
                    startActivity(new Intent(getActivity(), Theme_kechenglist_project.class));

                }
            });

        }else {
            zaRecyclerView.setVisibility(View.GONE);
            zaLayout.setVisibility(View.GONE);
            zaLine.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the topics block with the same cache-then-network pattern. A failure only clears the
     * flag and leaves what is shown. On success, any non-null response that differs from the
     * cache, including "[]", is cached and rebuilds the block.
     */
    private void loadPublicBlockData() {
        String versionPath="";
            versionPath = AppConfig.courseProjectUrl;
            String parameter="Prefer="+companyCode.getCompanyId();
            loadFlags[5] = true;//此参数为全局变量控制是否离线读取当前数据
            if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]"))
                showTopicBlock(SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser()));
            new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
                @Override
                public void onFailure() {
                    Fragment_theme_all.this.loadFlags[5] = false;

                }

                @Override
                public void onSuccess(String result3) {
                    // The flag stays true even when the response was null, so such a response is
                    // not retried by loadAllSections.
                    Fragment_theme_all.this.loadFlags[5] = true;

                    if(result3!=null) {

                        boolean challengeA = SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser()) == null;
                        boolean challengeB = !challengeA && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser()).equalsIgnoreCase(result3);
                        boolean challenge = challengeA ? true : challengeB;
                        if (challenge) {
                            SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_data_video3" + "UserName" + User_Info.getUser(), result3);
                            projectList=CourseJsonParser.parseProjects(result3);
                            topicRowBuilder = new ProjectRowView(getActivity());
                            if (publicLayout != null && publicLayout.getChildCount() >= 1) {
                                publicLayout.removeAllViews();
                            }
                            if (projectList != null && projectList.size() >= 1) {
                                publicLayout.addView(topicRowBuilder.createView(projectList, "精彩专题", 1));
                            }

                        }

                    }




                }
            }).execute(new String[]{versionPath});

    }
    /**
     * Resets paging before loading the first recommended page: pageIndex goes to 0, hasMore to
     * true and videoListReady to false. That way a footer pull cannot run until either the cache
     * is drawn or the request returns.
     */
    private void loadVideoData() {

            String versionPath = "";
            versionPath = AppConfig.recommendCourseUrl;
            videoListReady=false;
            pageIndex=0;
            hasMore=true;
            loadFlags[6] = true;//此参数为全局变量控制是否离线读取当前数据
            // The parameter is built while pageIndex is still 0. Drawing the cache afterwards
            // moves pageIndex to 1 but does not change this request, which always asks for page 0.
            String parameter = "&CompanyId=" + companyCode.getCompanyId() +"&page="+pageIndex;
            hideVideoGrid();

            if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]"))
                showVideoList(SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()));
            new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
                @Override
                public void onFailure() {
                    Fragment_theme_all.this.videoListReady=true;
                    // Both callbacks dismiss the progress dialog and set videoListReady, so a
                    // failed first page still allows footer loads to try again.
                    progressDialog.dismiss();
                    Fragment_theme_all.this.handler.sendEmptyMessage(0);
                    if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()) == null || SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {
                        hideVideoGrid();
                    }
                    Fragment_theme_all.this.loadFlags[6] = false;

                }

                @Override
                public void onSuccess(String result3) {
                    Fragment_theme_all.this.videoListReady=true;
                    progressDialog.dismiss();
                    // An exact "[]" or null response is cached and hides the section. Unlike the
                    // cache read, this check is case-sensitive and ignores surrounding whitespace
                    // differences only if equal.
                    if (result3 == null || result3.equals("[]")) {
                        SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser(), result3);
                        Fragment_theme_all.this.hideVideoGrid();
                    } else {
                        boolean challengeA = SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()) == null;
                        boolean challengeB = !challengeA && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser()).equalsIgnoreCase(result3);
                        boolean challenge = challengeA ? true : challengeB;
                        if (challenge) {
                            SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_data_video1" + "UserName" + User_Info.getUser(), result3);
                            showVideoGrid();
                            Fragment_theme_all.this.loadFlags[6] = true;
                            videoList = null;
                            if (videoList == null) {
                                // A fresh first page replaces the list, so the next footer load
                                // asks for page 1. When the response matches the cache, pageIndex
                                // keeps the value set by showVideoList.
                                pageIndex = 1;
                                videoList = CourseJsonParser.parseCourses(result3);
                                videoAdapter = new mybaseadpate_public(getActivity(), videoList, 0);
                                publicGridView.setAdapter(videoAdapter);
                            }
                        }
                    }
                }
            }).execute(new String[]{versionPath});

    }






    ////适应画面大小
    private void scaleImages() {
        // Section icons are one twenty-first of the screen width, truncated. For example, 1920
        // gives 91 px.
        zaImage.getLayoutParams().width=(int)(ScreenMetrics.screenWidth/21f);
        jingpinImage.getLayoutParams().width=(int)(ScreenMetrics.screenWidth/21f);
        zhuantiImage.getLayoutParams().width=(int)(ScreenMetrics.screenWidth/21f);
    }


    /**
     * Reads the strip from the key written by cacheCategoryList. Malformed JSON is printed and
     * leaves categoryList as before, and the session copy is updated only for the current company.
     * A NullPointerException anywhere in here is swallowed.
     */
    private void loadCachedCategoryList() {
        try {
            if (prefs.getString("result_zhCompanyId=" + companyCode.getCompanyId() + "UserName=" + User_Info.getUser(), null) != null) {
                Gson gson = new Gson();
                try {
                    categoryList = gson.fromJson(prefs.getString("result_zhCompanyId=" + companyCode.getCompanyId() + "UserName=" + User_Info.getUser(), null), new TypeToken<List<NextBean_D>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                }
                if((""+companyCode.getCompanyId()).equalsIgnoreCase(AppSession.currentCompanyId))
                AppSession.nextDList2=categoryList;
            }
        } catch (NullPointerException e) {

        }
    }


    /**
     * Hides the recommended section's header row together with its grid.
     */
    public void hideVideoGrid() {
            zhuantiLayout.setVisibility(View.GONE);
            publicGridView.setVisibility(View.GONE);
    }


    public void setCategoryVisibility(int state) {
    }



    /**
     * Loads the category strip. A usable "theme_data_zh" cache is drawn first through
     * restoreCategoryList, and the request includes the user name only when a user is set. On
     * success, a null, "null" or "[]" response is cached and clears categoryList; anything else is
     * cached under both strip keys. Code 1 is then posted either way, so an empty result hides the
     * strip.
     */
    public void loadZhData(Context con) {


        String path = "";
        path = AppConfig.courseGenreUrl;
        String parameter;
        if (User_Info.getUser() != null) {
            parameter = "&CompanyId=" + companyCode.getCompanyId() + "&&UserName=" + User_Info.getUser();
        } else {
            parameter = "&CompanyId=" + companyCode.getCompanyId();
        }

        if (SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_zh" + "UserName" + User_Info.getUser()) != null && !SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_zh" + "UserName" + User_Info.getUser()).equalsIgnoreCase("[]")) {

            restoreCategoryList(SharedPrefsHelper.read(prefs, companyCode.getCompanyId() + "theme_data_zh" + "UserName" + User_Info.getUser()));
        }
        new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                // A failed request clears the list but posts nothing, so the strip already on
                // screen keeps its old entries.
                categoryList = null;

            }

            @Override
            public void onSuccess(String result2) {
                if (result2 == null || result2.equals("null") || result2.equals("[]")) {

                    SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_data_zh" + "UserName" + User_Info.getUser(), result2);
                    categoryList = null;
                } else {
                    SharedPrefsHelper.write(prefsEditor, companyCode.getCompanyId() + "theme_data_zh" + "UserName" + User_Info.getUser(), result2);
                    cacheCategoryList(result2);
                }
                handler.sendEmptyMessage(1);
            }
        }).execute(new String[]{path});
    }

    /**
     * Must run before the view is created and before refreshCompanyData, since both use
     * companyCode and companyIndex.
     */
    public void setCompany(Company_code_content content, int i) {
        this.companyCode = content;
        this.companyIndex=i;

    }




    public void showVideoGrid() {
            zhuantiLayout.setVisibility(View.VISIBLE);
            publicGridView.setVisibility(View.VISIBLE);
    }



    /**
     * Hides the featured header row together with its grid; the cache and jpList are left as they
     * are.
     */
    public void hideJpSection() {
        jingpinLayout.setVisibility(View.GONE);
        jingpinGridView.setVisibility(View.GONE);
    }




    private boolean refreshing=false;
    /**
     * Tracks whether the scroll listener last closed the toolbar, so it reopens the toolbar only
     * once per crossing back.
     */
    boolean toolbarHidden=false;
    /**
     * Cleared by handler code 16 when a page comes back empty. It is set to true again by
     * loadVideoData and by the first refresh for a company.
     */
    boolean hasMore=true;
    /**
     * Set when a refresh is requested and cleared when it completes; bindViews uses it to replay a
     * refresh that happened before the views existed.
     */
    private boolean ready = false;
    /**
     * Makes this fragment's company the current one. It publishes its lists to AppSession, sets
     * currentCompanyId and notifies the activity, then loads sections. The first time for
     * companyIndex, it clears the panel area, shows the dialog and reloads every section; later
     * calls only retry sections whose flags are false. Every exception is swallowed.
     */
    public void refreshCompanyData(){
                ready = true;
                // The lists are published before any new load, so the session at first sees this
                // fragment's last parsed lists, which may be null.
                AppSession.nextAList2=courseTree;
                AppSession.nextDList2=categoryList;
                try {
                    scaleImages();
                    // Must be set before loadAllSections, because the callbacks compare against
                    // currentCompanyId to decide whether they may touch the views and the session
                    // lists.
                    AppSession.currentCompanyId="" + companyCode.getCompanyId();
                    themeActivity.fresh_company(companyIndex);
                    if(!themeActivity.b_f[companyIndex]) {
                        // Marks the company as loaded in the activity so the full reload in this
                        // branch runs once per company index.
                        themeActivity.b_f[companyIndex]=true;
                        hasMore=true;
                        if (categoryPhotoLayout != null && categoryPhotoLayout.getChildCount() >= 1) {
                            categoryPhotoLayout.removeAllViews();
                        }
                        try {
                            progressDialog.show();
                        } catch (NullPointerException e) {
                        } catch (Exception e) {

                        }
                        //全局变量控制是否离线读取当前数据
                        loadFlags = new boolean[7];
                        loadAllSections();

                        // Runs after loadAllSections, so with no panel data yet it starts a second
                        // panel request alongside the one loadAllSections began.
                        applyCategoryUi();
                    }else {

                        loadAllSections();
                        applyCategoryUi();
                    }

                    refreshing=true;
                    publicGridView.setFocusable(false);
                    jingpinGridView.setFocusable(false);
                    ready=false;
                    getChildFragmentManager().isDestroyed();

                    //滚动到相应位置
                    if (scrollView.getScrollY() > themeActivity.mToolbar.getHeight()) {
                        themeActivity.view_close();
                    } else {
                        themeActivity.view_open();
                    }

                } catch (NullPointerException e) {
                } catch (Exception e) {
                }

    }



    //加载课程分类树结构
    public  void loadCourseTree(){
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.customprogressdialog2);

        String versionPath="";
        versionPath= AppConfig.courseCategoryUrl;
        String parameter;
        if(User_Info.getUser()!=null) {
            parameter = "&CompanyId=" + companyCode.getCompanyId() + "&&UserName=" + User_Info.getUser();
        }else {
            parameter = "&CompanyId=" + companyCode.getCompanyId();
        }
        new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {//请求失败之后
                progressDialog.dismiss();
                courseTree=null;
                Fragment_theme_all.this.loadFlags[2] = false;
            }
            @Override
            public void onSuccess(String result6) {//请求成功之后
                progressDialog.dismiss();
                if(result6 != null && !result6.equalsIgnoreCase("null") &&result6.length()>4) {

                    cacheCourseTree(result6);
                }else {
                    courseTree=null;
                }
            }
        }).execute(new String[]{versionPath});
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.theme_jingpin_tj_more:
                AppSession.addHistory("精品课程更多");
                Intent intent= new Intent(getActivity(),Theme_jp_more.class);
                // Passes the whole featured list as it was last parsed, not only the entries shown
                // on this page.
                intent.putExtra("data", jpList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    /*
      * Fragment第一次生成时实例化UI，
      * */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpage_fragment_theme, container, false);
        // Prefs, editor and the progress dialog must exist before bindViews, because bindViews may
        // start a refresh that reads and writes the cache and shows the dialog.
        prefs = getActivity().getSharedPreferences("public_index", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity(),R.style.dialog);
        bindViews(rootView);

        // Runs even when no refresh was requested, so every section loads as soon as the view
        // exists, using whichever company setCompany gave.
        loadAllSections();

        return rootView;
    }

    /**
     * 上拉加载,调用它的加载处理器将数据加载完成
     */

    @Override
    public void onFooterLoad(AbPullToRefreshView2 view) {
        //如果没有加载完全部数据则加载下一页
        Log.e("page",""+pageIndex);
        if(hasMore) {
            if (videoListReady) {
                String versionPath = "";
                versionPath = AppConfig.recommendCourseUrl;
                String parameter = "&CompanyId=" + companyCode.getCompanyId() + "&page=" + pageIndex;
                new HttpRequestTask(parameter, new HttpRequestTask.RequestCallback() {
                    @Override
                    public void onFailure() {

                        // pageIndex 0 means no page has been shown yet, so the empty section is
                        // hidden instead of showing stale headers.
                        if (pageIndex == 0) {
                            hideVideoGrid();
                        }
                        handler.sendEmptyMessage(0);
                        refreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onSuccess(String result3) {
                        if (result3 == null || result3.equals("[]")) {

                            if (pageIndex == 0) {
                                hideVideoGrid();
                            }

                            // Code 16 clears hasMore, so later footer pulls stop until
                            // loadVideoData or a first refresh sets it again.
                            handler.sendEmptyMessage(16);
                            refreshView.onFooterLoadFinish();

                        } else {
                            showVideoGrid();
                            pageIndex++;

                            // videoList is null only when no first page was drawn, so this page
                            // becomes the list and gets a new adapter.
                            if (videoList == null) {
                                videoList = CourseJsonParser.parseCourses(result3);
                                videoAdapter = new mybaseadpate_public(getActivity(), videoList, 0);
                                publicGridView.setAdapter(videoAdapter);
                            } else {
                                videoList.addAll(CourseJsonParser.parseCourses(result3));
                                videoAdapter.notifyDataSetChanged();
                            }

                            handler.sendEmptyMessage(3);
                        }

                    }
                }).execute(new String[]{versionPath});
            }else {
                refreshView.onFooterLoadFinish();
            }
        }else {
            refreshView.onFooterLoadFinish();
        }




    }

    /**
     * 下拉刷新,调用它的刷新处理器将数据加载完成
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView2 view) {
        Log.e("运行了哦", "3");
        try {
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (NullPointerException e) {

        } catch (Exception e) {
        }

        loadFlags = new boolean[7];
        loadAllSections();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSession.replaceTjList(videoList);
        AppSession.currentTj=videoList.get(position);
        HashMap<String,String> values=new HashMap<String,String>();
        AppSession.addHistory("推荐课程");
        AppSession.addHistory("视频播放");
        values.put("CourseID",""+AppSession.currentTj.getCourseId());
        BigDataReporter.reportAction(new String[]{"Browse", "RecommendWay"}, values);
        startActivity(new Intent(getActivity(),Kecheng_playcontent.class));

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
