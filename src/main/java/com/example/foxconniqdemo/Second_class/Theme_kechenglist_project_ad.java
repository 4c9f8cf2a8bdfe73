/*
 * Shows a grid of courses for the current category. The user can re-sort it with three tabs,
 * narrow it through a popup of up to five nested category levels plus a free/paid switch, and page
 * in more rows from the pull-to-refresh footer. On start the category tree comes from
 * AppSession.nextDList1 or is fetched; get_location turns the category id into an index path in
 * location_id, values_get turns that path into GenreName parameters in hash, and getdata requests
 * the first page. Network callbacks post message codes to handler, which swaps adapters, shows the
 * hint text or toasts. The level views from SelectorViewBuilder are given that handler, and its
 * code 1 message drives click_view.
 */
package com.example.foxconniqdemo.Second_class;

import Listview.AbPullToRefreshView3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.bean.Kecheng_tj;
import com.bean.NextBean_B;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.domain.CourseCategoryBean;
import com.domain.SerchRelativeBean;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.api.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;
import com.view.SelectorViewBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own footer-load listener, click listener for the tab bar and back button,
 * and item listener for the course grid. All shared state lives in the fields below and in
 * AppSession. The fields are mutated only from main-thread callbacks: handler messages, click
 * listeners and the HttpRequestTask/HttpUtls result callbacks.
 */
public class Theme_kechenglist_project_ad extends BaseActivity implements
        AbPullToRefreshView3.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout my_li1;
    /**
     * Becomes true once the filter popup has been opened. onItemClick then reports a "ReSelected"
     * action with genre names instead of a "ProjectSelected" action with the title.
     */
    private boolean is_sx = false;
    private SimpleDraweeView back;
    private GridView gridView;
    private ScrollView scrollView;
    private PopupWindow popupWindow;
    private ImageView image;
    private TextView tx_zh, tx_rq, tx_pf, tx_sx, title,
            tx_hint, free, no_free;
    private SelectorViewBuilder selectorViewBuilder;

    /**
     * offset and bmpW size the cursor step used by fake. currIndex is the tab the cursor sits on:
     * 0 for tx_zh, 1 for tx_rq, 2 for tx_pf.
     */
    private int offset, bmpW, currIndex = 0;

    private AbPullToRefreshView3 mAbPullToRefreshView = null;

    /**
     * Courses currently bound to the grid. It is null before the first successful load and after
     * an empty result, and handler code 0 uses that null to choose between the retry hint and a
     * short toast.
     */
    private List<Kecheng_tj> list_url = null;

    private mybaseadpate_public adapter;

    /**
     * Next page number for footer loads. values_get resets it to 0 before a fresh request, handler
     * code 161 sets it to 1 after the first page arrives, and onFooterLoad does nothing while it
     * is 0.
     */
    private int page = 0;

    /**
     * Pay filter sent with every course request, either "free" or "buy". The popup's two choices
     * change it, but nothing is requested until the popup is dismissed.
     */
    private String is_pay = "free";

    private static String[] kechenglist_title = {"课程分类", "二级目录",
            "三级目录", "四级目录", "五级目录"};

    /**
     * Index path of the selected category: entry k is the index at level k+1 in the nba_zh tree,
     * and -1 means no choice at that level. The set entries always form a prefix. For example, [1,
     * 3, -1, -1, -1] means child 3 of top-level node 1.
     */
    private int[] location_id = new int[5];

    private static int[] localist = new int[5];

    private NextBean_B nextBean;

    private ProgressDialog progressDialog;

    /**
     * as_1 to as_5 hold flat copies of the nodes shown at levels 1 to 5 of the popup. list_value
     * rebuilds them from nba_zh and location_id, and add_view and click_view read them.
     */
    private ArrayList<NextBean_B> as_1 = new ArrayList<NextBean_B>();

    private ArrayList<NextBean_B> as_2 = new ArrayList<NextBean_B>();

    private ArrayList<NextBean_B> as_3 = new ArrayList<NextBean_B>();

    private ArrayList<NextBean_B> as_4 = new ArrayList<NextBean_B>();

    private ArrayList<NextBean_B> as_5 = new ArrayList<NextBean_B>();

    /**
     * Category tree parsed from the genre request, or taken from AppSession. Each node's getNext()
     * gives its children. Null or empty means the tree must be fetched again, and the filter
     * button then shows a toast instead of the popup.
     */
    private List<NextBean_D> nba_zh;

    /**
     * Category id whose position get_location looks up. It starts as the current category's id,
     * and handler code 1 replaces it with AppSession.selectedCategoryId.
     */
    private int ids = 0;

    /**
     * GenreName1..GenreNameN for the current filter, always a contiguous run from 1. It is merged
     * into every course request, and its size picks how many names onItemClick and collect_rerurn
     * report.
     */
    private HashMap<String,String> hash = new HashMap<String,String>();

    /**
     * ondimiss_str is the GenreName query fragment built by the latest values_get. The two _back
     * fields remember the fragment and Pay value of the last request, so that dismissing the popup
     * without a change does not reload.
     */
    private String ondimiss_str = null,ondimiss_str_back = null,is_pay_back = "free";

    /**
     * Created on the main thread, so it runs its messages there. That makes it the point where the
     * network callbacks touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Request failure. With nothing loaded yet, the hint becomes a blue, clickable
                // "tap to refresh" line and the grid is emptied. Otherwise the rows already shown
                // are kept and only a toast appears.
                case 0:

                    if (list_url == null) {

                        add("网络连接失败,请连接网络后点击刷新");
                        tx_hint.setTextColor(0xff33b7fe);
                        tx_hint.setClickable(true);
                        gridView.setAdapter(null);

                    } else {

                        Toast.makeText(Theme_kechenglist_project_ad.this,
                                "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    break;

                // A choice in one of the popup's level views. msg.obj becomes the title, arg1 is
                // the level and arg2 the chosen index, and both are passed on to click_view.
                case 1:

                    ids = AppSession.selectedCategoryId;

                    title.setText(msg.obj.toString());
                    click_view(ids, msg.arg1, msg.arg2);
                    break;

                case 16:

                    Toast.makeText(Theme_kechenglist_project_ad.this,
                            "数据已全部加载完成", Toast.LENGTH_SHORT).show();

                    break;

                // First page arrived. Setting page to 1 lets the footer ask for the following
                // page.
                case 161:

                    page = 1;

                    adapter = new mybaseadpate_public(
                            Theme_kechenglist_project_ad.this, list_url, 0);

                    gridView.setAdapter(adapter);

                    // The tab in force is re-applied to the fresh rows, mapping tab index to sort
                    // code by adding one: tab 1 gives code 2 (popularity) and tab 2 gives code 3
                    // (rating or credit). Tab 0 is skipped here, so the first tab keeps the order
                    // the server sent.
                    if (currIndex != 0) {
                        order_data(currIndex + 1);
                    }

                    break;

                // Empty result for this filter. The hint is black and not clickable, because a
                // retry would return the same empty list; the user has to pick another category.
                case 162:
                    add("该系列暂无课程,请切换其他系列");
                    tx_hint.setTextColor(0xff000000);
                    tx_hint.setClickable(false);
                    Toast.makeText(Theme_kechenglist_project_ad.this, "该系列暂无课程",
                            Toast.LENGTH_SHORT).show();
                    Log.e("显示了这里的", "------");
                    gridView.setAdapter(null);
                    break;

            }
        }

    };

    /**
     * Sets the hint text and makes it visible. The callers set the colour and clickability
     * themselves.
     */
    private void add(String s) {

        tx_hint.setText(s);
        hint_apper();
    }

    /**
     * Sizes and places the sliding underline under the sort tabs. Its frame is 23% of the window
     * width, while bmpW, used for the step, is 24% of ScreenMetrics.screenWidth.
     */
    public void InitImage() {

        image = (ImageView) findViewById(R.id.cursor);

        bmpW = (int) ((ScreenMetrics.screenWidth / 100f) * 24);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int WW = dm.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (WW*23)/100, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, 0, 0);

        image.setLayoutParams(params);

        // offset is derived so that the tab step in fake, 2*offset + bmpW, comes out at about a
        // third of 72% of the window width. For WW and screenWidth both 1080: bmpW = 259,
        // offset = ((1080 - 302)/3 - 259)/2 = (259 - 259)/2 = 0, and the step is 0 + 259 =
        // 259 px.
        offset = ((WW - (WW * 28) / 100) / 3 - bmpW) / 2;

        Matrix matrix = new Matrix();

        // The image content is shifted right by WW/5.5, for example 1080 / 5.5 = 196 px, to place
        // it under the first tab. fake then animates the whole view from there.
        matrix.postTranslate((int) (WW/5.5), 0);

        image.setImageMatrix(matrix);
    }

    /**
     * Fetches the category tree for the current company, adding the user name when someone is
     * logged in. On success it parses the JSON into nba_zh, shares the tree through
     * AppSession.nextDList1, locates the current category and starts the course request. A body of
     * "null" or "[]" only closes the dialog and changes nothing.
     */
    public void get_ad_fenlei_zh() {

        String url = AppConfig.courseGenreUrl;

        String param = "";

        if (User_Info.getUser() != null) {
            param = "&CompanyId=" + AppSession.currentCompanyId + "&&UserName="
                    + User_Info.getUser();
        } else {
            param = "&CompanyId=" + AppSession.currentCompanyId;
        }

        // setContentView has to follow show(), because the dialog's own layout is created when it
        // is first shown and would otherwise replace the custom one.
        progressDialog.show();
        progressDialog.setContentView(R.layout.customprogressdialog2);

        HttpRequestTask task = new HttpRequestTask(param,
                new HttpRequestTask.RequestCallback() {
                    @Override
                    public void onFailure() {
                        progressDialog.dismiss();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(String str) {

                        progressDialog.dismiss();

                        if (str != null && !str.equalsIgnoreCase("null")
                                && !str.equals("[]")) {

                            Gson gson = new Gson();

                            nba_zh = gson.fromJson(
                                    str,
                                    new TypeToken<List<NextBean_D>>() {
                                    }.getType());

                            AppSession.nextDList1 = nba_zh;

                            // get_location must run before values_get, because values_get reads
                            // location_id to build the GenreName parameters.
                            get_location(ids);

                            values_get();

                        }
                    }
                });
        task.execute(url);
    }

    /**
     * Fills the popup for the path to category i. The first two children are the free/paid row (a
     * label and a line), or two empty placeholder Views when the company has a unit or nobody is
     * logged in. That keeps every level-k view at child index k, which click_view relies on when
     * it trims children.
     */
    private void add_view(int i) {

        get_location(i);

        list_value();

        // This check decides whether the Pay filter can be changed. Without the type row, is_pay
        // keeps whatever value it already had.
        if (has_company_unit(AppSession.currentCompanyId)||(User_Info.getUser()==null)) {

            my_li1.addView(new View(this));
            my_li1.addView(new View(this));

        } else {

            price_textview();

        }

        // The deepest set index decides how many level views appear. Each fully chosen level shows
        // its list under its parent's name with the chosen item marked. One more level, titled
        // with the current title and nothing marked (-1), is added only when that list has
        // entries. Example: path [1, 3, -1, -1, -1] shows level 2 marked at 3, plus level 3 if
        // as_3 is not empty.
        if (location_id[4] != -1) {

            my_li1.addView(selectorViewBuilder.createLevelView(as_2,
                    as_1.get(location_id[0]).getName(), 2, handler, location_id[1]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_3,
                    as_2.get(location_id[1]).getName(), 3, handler, location_id[2]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_4,
                    as_3.get(location_id[2]).getName(), 4, handler, location_id[3]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_5,
                    as_4.get(location_id[3]).getName(), 5, handler, location_id[4]));

        } else if (location_id[3] != -1) {

            my_li1.addView(selectorViewBuilder.createLevelView(as_2,
                    as_1.get(location_id[0]).getName(), 2, handler, location_id[1]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_3,
                    as_2.get(location_id[1]).getName(), 3, handler, location_id[2]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_4,
                    as_3.get(location_id[2]).getName(), 4, handler, location_id[3]));

            if (as_5 != null && as_5.size() > 0) {

                my_li1.addView(selectorViewBuilder.createLevelView(as_5, title.getText()
                        .toString(), 5, handler, -1));
            }


        } else if (location_id[2] != -1) {

            my_li1.addView(selectorViewBuilder.createLevelView(as_2,
                    as_1.get(location_id[0]).getName(), 2, handler, location_id[1]));

            my_li1.addView(selectorViewBuilder.createLevelView(as_3,
                    as_2.get(location_id[1]).getName(), 3, handler, location_id[2]));

            if (as_4 != null && as_4.size() > 0) {

                my_li1.addView(selectorViewBuilder.createLevelView(as_4, title.getText()
                        .toString(), 4, handler, -1));
            }


        } else if (location_id[1] != -1) {

            my_li1.addView(selectorViewBuilder.createLevelView(as_2,
                    as_1.get(location_id[0]).getName(), 2, handler, location_id[1]));

            if (as_3 != null && as_3.size() > 0) {

                my_li1.addView(selectorViewBuilder.createLevelView(as_3, title.getText()
                        .toString(), 3, handler, -1));
            }


        } else if (as_2 != null && as_2.size() > 0) {

            my_li1.addView(selectorViewBuilder.createLevelView(as_2, title.getText()
                    .toString(), 2, handler, -1));
        }
    }

    /**
     * Turns category id i into an index path in location_id. It walks nba_zh to the depth given by
     * AppSession.currentCategory's level and compares ids at that depth only. Example: level 2, i
     * = 42 and nba_zh[1].next[3] has id 42 gives [1, 3, -1, -1, -1].
     */
    private void get_location(int i) {

        // The reset is also the result when i is not found: the first top-level node with nothing
        // deeper.
        location_id[0] = 0;
        location_id[1] = -1;
        location_id[2] = -1;
        location_id[3] = -1;
        location_id[4] = -1;

        // Only levels 1 to 5 are searched. Any other level leaves the reset path. nba_zh must not
        // be null here, and a null child list would throw in the nested loops.
        switch (AppSession.currentCategory.getLevel()) {

            case 1:

                for (int j = 0; j < nba_zh.size(); j++) {

                    if (nba_zh.get(j).getId() == i) {
                        location_id[0] = j;
                        location_id[1] = -1;
                        location_id[2] = -1;
                        location_id[3] = -1;
                        location_id[4] = -1;
                        break;
                    }
                }

                break;

            case 2:

                // truth is declared in case 2 and reused by cases 3 to 5; a switch body is one
                // scope. The flag lets the outer loops stop after the inner loop breaks on a
                // match.
                boolean truth = false;

                for (int j = 0; j < nba_zh.size(); j++) {

                    for (int j2 = 0; j2 < nba_zh.get(j).getNext().size(); j2++) {

                        if (nba_zh.get(j).getNext().get(j2).getId() == i) {
                            location_id[0] = j;
                            location_id[1] = j2;
                            location_id[2] = -1;
                            location_id[3] = -1;
                            location_id[4] = -1;
                            truth = true;
                            break;
                        }
                    }

                    if (truth == true) {

                        break;
                    }
                }

                break;

            case 3:

                truth = false;

                for (int j = 0; j < nba_zh.size(); j++) {

                    for (int j2 = 0; j2 < nba_zh.get(j).getNext().size(); j2++) {

                        for (int j3 = 0; j3 < nba_zh.get(j).getNext().get(j2)
                                .getNext().size(); j3++) {

                            if (nba_zh.get(j).getNext().get(j2).getNext()
                                    .get(j3).getId() == i) {
                                location_id[0] = j;
                                location_id[1] = j2;
                                location_id[2] = j3;
                                location_id[3] = -1;
                                location_id[4] = -1;
                                truth = true;
                                break;
                            }
                        }

                        if (truth == true) {

                            break;
                        }
                    }

                    if (truth == true) {

                        break;
                    }
                }

                break;

            case 4:

                truth = false;

                for (int j = 0; j < nba_zh.size(); j++) {

                    for (int j2 = 0; j2 < nba_zh.get(j).getNext().size(); j2++) {

                        for (int j3 = 0; j3 < nba_zh.get(j).getNext().get(j2)
                                .getNext().size(); j3++) {

                            for (int j4 = 0; j4 < nba_zh.get(j).getNext()
                                    .get(j2).getNext().get(j3).getNext().size(); j4++) {

                                if (nba_zh.get(j).getNext().get(j2).getNext()
                                        .get(j3).getNext().get(j4).getId() == i) {
                                    location_id[0] = j;
                                    location_id[1] = j2;
                                    location_id[2] = j3;
                                    location_id[3] = j4;
                                    location_id[4] = -1;
                                    truth = true;
                                    break;
                                }
                            }

                            if (truth == true) {

                                break;
                            }
                        }

                        if (truth == true) {

                            break;
                        }
                    }

                    if (truth == true) {

                        break;
                    }
                }

                break;

            case 5:

                truth = false;

                for (int j = 0; j < nba_zh.size(); j++) {

                    for (int j2 = 0; j2 < nba_zh.get(j).getNext().size(); j2++) {

                        for (int j3 = 0; j3 < nba_zh.get(j).getNext().get(j2)
                                .getNext().size(); j3++) {

                            for (int j4 = 0; j4 < nba_zh.get(j).getNext()
                                    .get(j2).getNext().get(j3).getNext().size(); j4++) {

                                for (int j5 = 0; j5 < nba_zh.get(j).getNext()
                                        .get(j2).getNext().get(j3).getNext()
                                        .get(j4).getNext().size(); j5++) {

                                    if (nba_zh.get(j).getNext().get(j2)
                                            .getNext().get(j3).getNext()
                                            .get(j4).getNext().get(j5).getId() == i) {
                                        location_id[0] = j;
                                        location_id[1] = j2;
                                        location_id[2] = j3;
                                        location_id[3] = j4;
                                        location_id[4] = j5;
                                        truth = true;
                                        break;
                                    }
                                }
                            }

                            if (truth == true) {

                                break;
                            }
                        }

                        if (truth == true) {

                            break;
                        }
                    }

                    if (truth == true) {

                        break;
                    }
                }

                break;
        }
    }

    /**
     * Rebuilds all five level lists from nba_zh along location_id. as_1 always gets every
     * top-level node. Each deeper list copies the children of the node on the path one level up,
     * keeping only id, name, photo, photo type and caption.
     */
    public void list_value() {

        as_1.clear();
        as_2.clear();
        as_3.clear();
        as_4.clear();
        as_5.clear();

        for (int i = 0; i < nba_zh.size(); i++) {

            nextBean = new NextBean_B();

            nextBean.setId(nba_zh.get(i).getId());
            nextBean.setName(nba_zh.get(i).getName());
            nextBean.setPhoto(nba_zh.get(i).getPhoto());
            nextBean.setCaption(nba_zh.get(i).getCaption());
            nextBean.setPhotoType(nba_zh.get(i).getPhotoType());

            as_1.add(nextBean);
        }

        // && binds tighter than ||. So this reads: level 2 already chosen, or level 1 chosen and
        // that node has children. The same pattern repeats for levels 3 to 5.
        if (location_id[1] != -1 || location_id[0] != -1
                && nba_zh.get(location_id[0]).getNext().size() > 0) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext().get(i)
                        .getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext().get(i)
                        .getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext().get(i)
                        .getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(i).getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext().get(i)
                        .getCaption());

                as_2.add(nextBean);
            }
        }

        if (location_id[2] != -1 || location_id[1] != -1
                && nba_zh.get(location_id[0]).getNext().get(location_id[1])
                .getNext().size() > 0) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getPhotoType());
                nextBean.setCaption((nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getCaption()));

                as_3.add(nextBean);
            }
        }

        if (location_id[3] != -1 || location_id[2] != -1
                && nba_zh.get(location_id[0]).getNext().get(location_id[1])
                .getNext().get(location_id[2]).getNext().size() > 0) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2])
                    .getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getCaption());

                as_4.add(nextBean);
            }
        }

        if (location_id[4] != -1 || location_id[3] != -1
                && nba_zh.get(location_id[0]).getNext().get(location_id[1])
                .getNext().get(location_id[2]).getNext()
                .get(location_id[3]).getNext().size() > 0) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2])
                    .getNext().get(location_id[3]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getCaption());

                as_5.add(nextBean);
            }
        }
    }

    /**
     * Variant used by click_view after one level changes. as_1 is kept, and as_2 to as_5 are
     * refilled from the path up to the first -1. The deepest filled list is the children of the
     * item just chosen, which click_view then shows as the next level.
     */
    public void list_value(int index) {

        as_2.clear();
        as_3.clear();
        as_4.clear();
        as_5.clear();

        // Each block assumes all shallower entries of location_id are set. click_view guarantees
        // this by clearing every deeper entry when it sets one.
        if (location_id[0] != -1) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext().get(i)
                        .getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext().get(i)
                        .getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext().get(i)
                        .getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(i).getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext().get(i)
                        .getCaption());

                as_2.add(nextBean);
            }
        }

        if (location_id[1] != -1) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(i).getCaption());

                as_3.add(nextBean);
            }
        }

        if (location_id[2] != -1) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getNext()
                    .size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(i).getCaption());

                as_4.add(nextBean);
            }
        }

        if (location_id[3] != -1) {

            for (int i = 0; i < nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getNext()
                    .get(location_id[3]).getNext().size(); i++) {

                nextBean = new NextBean_B();

                nextBean.setId(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i).getId());
                nextBean.setName(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getName());
                nextBean.setPhoto(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getPhoto());
                nextBean.setPhotoType(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getPhotoType());
                nextBean.setCaption(nba_zh.get(location_id[0]).getNext()
                        .get(location_id[1]).getNext().get(location_id[2])
                        .getNext().get(location_id[3]).getNext().get(i)
                        .getCaption());

                as_5.add(nextBean);
            }
        }
    }

    /**
     * Reorders list_url for a sort tab and rebinds the grid. Code 1 sorts by publish time, code 2
     * by study count, code 3 by rating or credit. Nothing happens for a null list or one with
     * fewer than two rows.
     */
    public void order_data(int code) {

        List<Kecheng_tj> tem = new ArrayList<Kecheng_tj>();

        // Only a permutation of indices is sorted. The rows are then copied out in that order, so
        // each comparison reads the original list.
        if (list_url != null && list_url.size() > 1) {

            int[] int_data = new int[list_url.size()];

            int i_ = 0;

            for (int m = 0; m < int_data.length; m++) {

                int_data[m] = m;
            }

            // For each position m, any later entry that compares greater is swapped in, so larger
            // values move to the front and the order is descending. Example with times [100, 300,
            // 200]: m=0 swaps in 300 giving [1,0,2], m=1 swaps in 200 giving [1,2,0], so the
            // result is 300, 200, 100.
            for (int m = 0; m < int_data.length; m++) {

                for (int n = m + 1; n < int_data.length; n++) {

                    switch (code) {

                        case 1:// 按照时间排序

                            if (getSecondsFromDate(list_url.get(int_data[n])
                                    .getPublishDate()) > getSecondsFromDate(list_url
                                    .get(int_data[m]).getPublishDate())) {

                                i_ = int_data[m];
                                int_data[m] = int_data[n];
                                int_data[n] = i_;
                            }

                            break;

                        case 2:// 按照人气排序

                            if (list_url.get(int_data[n]).getStudy() > list_url
                                    .get(int_data[m]).getStudy()) {

                                i_ = int_data[m];
                                int_data[m] = int_data[n];
                                int_data[n] = i_;
                            }

                            break;

                        // The tx_pf label selects the key. With "评分" the rows compare by
                        // getStars() / (getStar() + 1); the +1 keeps the divisor non-zero when
                        // getStar() is 0. Any other label, as set in onCreate, compares by credit
                        // value.
                        case 3:// 按照评分或学分排序

                            if (tx_pf.getText().toString()
                                    .equalsIgnoreCase("评分")) {

                                if (list_url.get(int_data[n]).getStars()
                                        / (list_url.get(int_data[n]).getStar() + 1) > list_url
                                        .get(int_data[m]).getStars()
                                        / (list_url.get(int_data[m]).getStar() + 1)) {

                                    i_ = int_data[m];
                                    int_data[m] = int_data[n];
                                    int_data[n] = i_;
                                }
                            } else {
                                // A course whose getExam() is 0 counts as credit 0.00, so such
                                // courses sort after every course with a positive credit.
                                Double db = new Double(0.00);
                                Double db2 = new Double(0.00);
                                if (list_url.get(int_data[n]).getExam() != 0) {
                                    db = new Double(list_url.get(int_data[n])
                                            .getCreditValue());
                                }
                                if (list_url.get(int_data[m]).getExam() != 0) {
                                    db2 = new Double(list_url.get(int_data[m])
                                            .getCreditValue());
                                }
                                if (db.compareTo(db2) > 0) {

                                    i_ = int_data[m];
                                    int_data[m] = int_data[n];
                                    int_data[n] = i_;
                                }
                            }
                            break;
                    }
                }
            }

            for (int m = 0; m < int_data.length; m++) {

                tem.add(list_url.get(int_data[m]));
            }

            list_url.clear();

            for (int m = 0; m < int_data.length; m++) {

                list_url.add(tem.get(m));
            }

            // From here list_url is tem, and a new adapter is built over it, because the previous
            // adapter still holds the old list object.
            list_url = tem;

            adapter = new mybaseadpate_public(this, list_url, 0);

            gridView.setAdapter(adapter);

        }
    }

    /**
     * Slides the cursor from tab currIndex to tab arg0, one step being 2*offset + bmpW pixels.
     * With a 259 px step, moving from tab 0 to tab 2 animates from 0 to 518 px.
     */
    public void fake(int arg0) {

        int one = offset * 2 + bmpW;

        Animation animation = new TranslateAnimation(one * currIndex, one
                * arg0, 0, 0);

        currIndex = arg0;

        // Without fill-after the view would snap back to 0 once the animation ends. The next
        // animation starts from currIndex * step, which matches where this one stopped.
        animation.setFillAfter(true);

        animation.setDuration(200);

        image.startAnimation(animation);

    }

    /**
     * Opens the filter popup below the cursor. It dims the page, highlights tx_sx, fills the popup
     * through add_view and scrolls to the deepest level. When the popup is dismissed, values_get
     * runs, and it requests courses only if the genre path or the Pay value changed.
     */
    public void createpopuwindows_2() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View popupwindwos = layoutInflater.inflate(
                R.layout.theme_kechenglist_select, null);

        popupWindow = new PopupWindow(popupwindwos, (int) ScreenMetrics.screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.blue));

        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // and either way reaches the dismiss listener below.
        popupWindow.setOutsideTouchable(true);

        View viv = findViewById(R.id.theme_kechenglist_view);

        viv.setBackgroundColor(0x4f000000);

        color_change(tx_sx);

        popupWindow.showAsDropDown(image);

        my_li1 = (LinearLayout) popupwindwos
                .findViewById(R.id.theme_kechenglist_select_li1);
        scrollView = (ScrollView) popupwindwos
                .findViewById(R.id.theme_kechenglist_select_sv);

        // The popup's layout was just inflated, so this branch finds a non-empty container only if
        // the layout itself declares children there. Clearing them keeps the two fixed rows at
        // child indices 0 and 1.
        if (my_li1.getChildCount() != 0) {

            my_li1.removeAllViews();
        }

        // selectorViewBuilder must exist before add_view and click_view, which both use it to
        // build level views.
        selectorViewBuilder = new SelectorViewBuilder(this);

        add_view(ids);

        scrollHandler.sendEmptyMessage(1);

        // The dismiss listener is the only path from popup choices to a new course request. Clicks
        // inside the popup change location_id and is_pay, but nothing is fetched until the popup
        // closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                tx_sx.setTextColor(0xff000000);

                View viv = findViewById(R.id.theme_kechenglist_view);

                viv.setBackgroundColor(0x00000000);

                values_get();
            }
        });
    }

    /**
     * Adds the "类型" label and a row with a free and a paid choice to my_li1, which counts as two
     * children for click_view's index arithmetic. The current is_pay is copied into is_pay_back
     * here, so values_get reloads only if the user switches the value while the popup is open.
     */
    private void price_textview() {

        TextView yvf = new TextView(this);
        free = new TextView(this);
        no_free = new TextView(this);

        yvf.setText("类型");

        yvf.setTextSize(ScreenMetrics.scaledUnit45());

        yvf.setTextColor(0xff000000);

        yvf.setPadding((int) (15 * ScreenMetrics.density), (int) (5 * ScreenMetrics.density),
                (int) (5 * ScreenMetrics.density), (int) (5 * ScreenMetrics.density));

        LinearLayout line = new LinearLayout(this);

        line.setOrientation(LinearLayout.HORIZONTAL);

        line.setBackgroundColor(0xfff2f2f2);

        yvf.setBackgroundColor(0xfff2f2f2);

        free.setText("免费");

        free.setTextSize(ScreenMetrics.scaledUnit50());

        no_free.setText("收费");

        no_free.setTextSize(ScreenMetrics.scaledUnit50());

        if (is_pay.equals("free")) {
            is_pay_back = "free";
            selected_free();
        } else {
            is_pay_back = "buy";
            unselect_free();
        }

        // The choice listeners only restyle the row and set is_pay. The request is left to
        // values_get when the popup is dismissed.
        free.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                selected_free();

                is_pay = "free";
            }
        });

        no_free.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                unselect_free();

                is_pay="buy";
            }
        });

        line.addView(free);
        line.addView(no_free);

        // Each choice is screenWidth / 4.5 wide, for example 1920 / 4.5 = 426 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (ScreenMetrics.screenWidth/4.5), LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins((int) (5*ScreenMetrics.density), (int) (5*ScreenMetrics.density), 0, (int) (5*ScreenMetrics.density));
        free.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                (int) (ScreenMetrics.screenWidth/4.5), LinearLayout.LayoutParams.WRAP_CONTENT);

        // The paid choice's left margin is screenWidth / 35, for example 1080 / 35 = 30 px. The
        // free choice uses 5 dp.
        params2.setMargins((int)(ScreenMetrics.screenWidth/35f),(int) ( 5*ScreenMetrics.density),
                (int) (5*ScreenMetrics.density), (int) (5 * ScreenMetrics.density));

        no_free.setLayoutParams(params2);

        my_li1.addView(yvf);
        my_li1.addView(line);

        no_free.setGravity(Gravity.CENTER);
        free.setGravity(Gravity.CENTER);

        no_free.setPadding((int) (5*ScreenMetrics.density), (int) (5 * ScreenMetrics.density), (int) (5*ScreenMetrics.density),(int) (5 * ScreenMetrics.density));
        free.setPadding((int) (5*ScreenMetrics.density),(int) ( 5*ScreenMetrics.density), (int) (5*ScreenMetrics.density),(int) (5*ScreenMetrics.density));
    }

    /**
     * The paid choice is shown as chosen: its text turns blue and the two background drawables are
     * assigned as written, not by what their names suggest.
     */
    private void unselect_free() {

        no_free.setTextColor(0xff33b7fe);
        free.setTextColor(0xff000000);
        no_free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
        free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);

    }

    /**
     * Mirror of unselect_free, with the free choice shown as chosen.
     */
    private void selected_free() {

        free.setTextColor(0xff33b7fe);
        no_free.setTextColor(0xff000000);
        free.setBackgroundResource(R.drawable.shuaixuan_listview_unselect);
        no_free.setBackgroundResource(R.drawable.shuaixuan_listview_selected);

    }

    // 当前公司在公司列表中配置了单位时返回 true
    private boolean has_company_unit(String companyId) {

        boolean hasUnit = false;

        // Each entry's company id is compared as a string, ignoring case. The first match decides:
        // true only when its unit is at least one character long. A null or empty company list
        // gives false.
        if (AppSession.companyCodes != null && AppSession.companyCodes.size() >= 1) {

            for (int i = 0; i < AppSession.companyCodes.size(); i++) {

                if (("" + AppSession.companyCodes.get(i).getCompanyId()).equalsIgnoreCase(companyId)) {

                    if (AppSession.companyCodes.get(i).getUnit() != null
                            && AppSession.companyCodes.get(i).getUnit().length() >= 1) {
                        hasUnit = true;
                    }

                    return hasUnit;
                }
            }

            return hasUnit;
        }

        return hasUnit;
    }

    /**
     * Builds the GenreName filter from location_id in two forms: the ondimiss_str query fragment,
     * which is used for change detection, and the hash map that getdata and the reports send. It
     * then requests page 0 when the fragment or is_pay differs from the last request. The first
     * call always requests, since ondimiss_str_back starts null.
     */
    private void values_get() {

        // hash is cleared first so names from a deeper earlier path do not linger. Otherwise
        // getdata would still send them and the hash.size() switches would count them.
        if (hash != null && hash.size() != 0) hash.clear();

        // The deepest set index picks how many names are built. Example: [1, 3, -1, -1, -1] gives
        // GenreName1 = name of nba_zh[1] and GenreName2 = name of its child 3. The fragment is
        // then "&GenreName1=" + that name + "&GenreName2=" + the child's name.
        if (location_id[4] != -1) {

            ondimiss_str = "&GenreName1="
                    + nba_zh.get(location_id[0]).getName() + "&GenreName2="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getName() + "&GenreName3="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getName() + "&GenreName4="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getNext().get(location_id[3])
                    .getName()
                    + "&GenreName5="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getNext().get(location_id[3])
                    .getNext().get(location_id[4]).getName();

            hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
            hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getName());
            hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getName());
            hash.put("GenreName4", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getNext()
                    .get(location_id[3]).getName());
            hash.put("GenreName5", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getNext()
                    .get(location_id[3]).getNext().get(location_id[4]).getName());

        } else if (location_id[3] != -1) {

            ondimiss_str = "&GenreName1="
                    + nba_zh.get(location_id[0]).getName() + "&GenreName2="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getName() + "&GenreName3="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getName() + "&GenreName4="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getNext().get(location_id[3])
                    .getName();

            hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
            hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getName());
            hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getName());
            hash.put("GenreName4", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getNext()
                    .get(location_id[3]).getName());

        } else if (location_id[2] != -1) {

            ondimiss_str = "&GenreName1="
                    + nba_zh.get(location_id[0]).getName()
                    + "&GenreName2="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getName() + "&GenreName3="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getNext().get(location_id[2]).getName();

            hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
            hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getName());
            hash.put("GenreName3", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getNext().get(location_id[2]).getName());

        } else if (location_id[1] != -1) {

            hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
            hash.put("GenreName2", nba_zh.get(location_id[0]).getNext()
                    .get(location_id[1]).getName());

            ondimiss_str = "&GenreName1="
                    + nba_zh.get(location_id[0]).getName() + "&GenreName2="
                    + nba_zh.get(location_id[0]).getNext().get(location_id[1])
                    .getName();

        } else {

            hash.put("GenreName1", nba_zh.get(location_id[0]).getName());
            ondimiss_str = "&GenreName1="
                    + nba_zh.get(location_id[0]).getName();

        }

        // The _back values are updated only when a request is actually sent. Reopening and closing
        // the popup with the same choices therefore leaves the grid and its page counter as they
        // are.
        if(ondimiss_str_back==null||!ondimiss_str_back.equals(ondimiss_str)||!is_pay.equals(is_pay_back)){

            page = 0;
            getdata();
            ondimiss_str_back = ondimiss_str;
            is_pay_back = is_pay;

        }
    }

    /**
     * Requests one page of courses for the current company, genre names, page and Pay value. A
     * non-empty body replaces list_url and posts 161. A null body, an empty string, "[]" or "[ ]"
     * clears list_url and posts 162. A failure posts 0.
     */
    private void getdata() {

        String url = AppConfig.courseFilterGenreListUrl;

        HashMap<String,String> map = new HashMap<String,String>();

        map.put("CompanyId", AppSession.currentCompanyId);

        map.putAll(hash);

        map.put("page", "" + page);

        map.put("Pay", is_pay);

        // The check avoids showing the dialog a second time if a request is already showing it.
        if (!progressDialog.isShowing()) {

            progressDialog.show();
            progressDialog.setContentView(R.layout.customprogressdialog2);

        }

        HttpUtls.getResult(this, url, map, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String str) {

                progressDialog.dismiss();

                hint_close();

                // The HttpUtls callbacks reach the grid only through handler messages, so adapter
                // and view changes happen in handleMessage.
                if (str != null && !str.equals("[]") && !str.equals("[ ]")
                        && str.length() > 0) {

                    if (list_url == null) {

                        list_url = CourseJsonParser.parseCourseList(str);

                        handler.sendEmptyMessage(161);

                    } else {

                        list_url = null;
                        list_url = CourseJsonParser.parseCourseList(str);

                        handler.sendEmptyMessage(161);

                    }
                } else if (str == null || str.equals("[]") || str.equals("[ ]")
                        || str.length() == 0) {

                    // Clearing list_url here makes a later failure show the retry hint instead of
                    // a toast, since handler code 0 tests for null.
                    list_url = null;

                    handler.sendEmptyMessage(162);
                }
            }

            @Override
            public void onFailure() {

                progressDialog.dismiss();

                handler.sendEmptyMessage(0);
            }
        });
    }

    private void hint_apper() {

        tx_hint.setVisibility(View.VISIBLE);
    }

    private void hint_close() {

        tx_hint.setVisibility(View.GONE);
    }

    private void color_change(TextView tx) {

        tx.setTextColor(0xff33b7fe);
    }

    /**
     * Only the three sort tabs are reset. tx_sx is turned black by the popup's dismiss listener
     * instead.
     */
    private void color_return() {

        tx_zh.setTextColor(0xff000000);
        tx_rq.setTextColor(0xff000000);
        tx_pf.setTextColor(0xff000000);

    }

    private void setlistern() {

        tx_zh.setOnClickListener(this);
        tx_rq.setOnClickListener(this);
        tx_pf.setOnClickListener(this);
        tx_sx.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Resolves the category to show, wires the views, then either fetches the category tree or
     * uses the one in AppSession. Index errors while locating the category or building the filter
     * fall back to a "no courses" message with nba_zh cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.theme_kechenglist);

        progressDialog = new ProgressDialog(this, R.style.dialog);

        // When started with a "data1" search result, that result is copied into a
        // CourseCategoryBean and becomes AppSession.currentCategory. Everything below reads the
        // category from there, not from the intent.
        if (getIntent().getSerializableExtra("data1") != null) {

            SerchRelativeBean.commentBean com_bean = (SerchRelativeBean.commentBean) getIntent()
                    .getSerializableExtra("data1");

            CourseCategoryBean course = new CourseCategoryBean();

            course.setCategoryId(com_bean.getGenreId());
            course.setLevel(com_bean.getLevel());
            course.setCompanyId(com_bean.getCompanyId());
            course.setName(com_bean.getName());
            course.setParentId(com_bean.getParentId());
            course.setPhoto(com_bean.getPhoto());

            AppSession.currentCategory = course;
        }

        back = (SimpleDraweeView) findViewById(R.id.theme_kechenglist_back);

        gridView = (GridView) findViewById(R.id.theme_kechenglist_gridview2);

        title = (TextView) findViewById(R.id.theme_kechenglist_rel_tx1);

        tx_zh = (TextView) findViewById(R.id.theme_kechenglist_zh);
        tx_rq = (TextView) findViewById(R.id.theme_kechenglist_rq);
        tx_pf = (TextView) findViewById(R.id.theme_kechenglist_pf);
        tx_sx = (TextView) findViewById(R.id.theme_kechenglist_sx);

        tx_hint = (TextView) findViewById(R.id.theme_kechenglist_tv);

        tx_hint.setTextSize(ScreenMetrics.scaledUnit45());

        tx_hint.setTextColor(0xff000000);

        tx_hint.setPadding((int) (ScreenMetrics.screenHeight / 40f),
                (int) (ScreenMetrics.screenHeight / 40f), 0, 0);

        // The hint doubles as a retry button: with no tree it fetches the tree again, otherwise it
        // repeats the course request with the current filter and page. The empty-result path makes
        // the hint unclickable, so this runs only after the failure message.
        tx_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (nba_zh == null || nba_zh.size() < 1) {

                    get_ad_fenlei_zh();

                } else {

                    getdata();
                }
            }
        });

        title.setTextSize(ScreenMetrics.scaledUnit40());

        tx_zh.setTextSize(ScreenMetrics.scaledUnit45());
        tx_rq.setTextSize(ScreenMetrics.scaledUnit45());
        tx_pf.setTextSize(ScreenMetrics.scaledUnit45());
        tx_sx.setTextSize(ScreenMetrics.scaledUnit45());

        // nba_zh may come back null or empty from AppSession. That is checked further down before
        // anything indexes into it.
        nba_zh = AppSession.nextDList1;
        title.setText(AppSession.currentCategory.getName());

        gridView.setOnItemClickListener(this);

        // When a logged-in user's company ids include "2", the third tab is relabelled "学分".
        // order_data reads that label to sort by credit instead of rating.
        String[] comp_code = UserInfoUtil.getCompanyIds(this).split(",");

        boolean is_surportte = false;

        try {

            for (int i = 0; i < comp_code.length; i++) {

                if (comp_code[i].equalsIgnoreCase("2")) {

                    is_surportte = true;
                    break;
                }
            }

            if (User_Info.getUser() != null) {
                if (is_surportte) {
                    tx_pf.setText("学分");
                }
            }

            mAbPullToRefreshView = (AbPullToRefreshView3) findViewById(R.id.theme_kechenglist_mPullRefreshView);

            mAbPullToRefreshView.setOnFooterLoadListener(this);

            mAbPullToRefreshView.getFooterView()
                    .setFooterProgressBarDrawable(
                            getResources().getDrawable(
                                    R.drawable.progress_circular));

            // ids must be set before InitImage and the tree lookup, because get_location searches
            // the tree for this id.
            ids = AppSession.currentCategory.getCategoryId();

            color_change(tx_zh);

            InitImage();

            setlistern();

            // With a cached tree, get_location and values_get run at once. Otherwise
            // get_ad_fenlei_zh runs them in its success callback.
            if (nba_zh == null || nba_zh.size() < 1) {

                get_ad_fenlei_zh();

            } else {

                get_location(ids);

                values_get();

            }
        } catch (ArrayIndexOutOfBoundsException ex) {

            // IndexOutOfBoundsException is the superclass of ArrayIndexOutOfBoundsException, so
            // the subclass catch has to come first, and both react the same way. nba_zh is set to
            // null so the filter tab shows a toast instead of opening a popup.
            nba_zh = null;
            add("本专案暂无课程");
            tx_hint.setTextColor(0xff000000);
            tx_hint.setClickable(false);

        } catch (IndexOutOfBoundsException ex) {

            nba_zh = null;
            add("本专案暂无课程");
            tx_hint.setTextColor(0xff000000);
            tx_hint.setClickable(false);
        }
    }

    /**
     * Applies a choice made in a level view. arg1 is the level and arg2 the chosen index. Deeper
     * views are trimmed, the path is set at that level and cleared below it, and the lists are
     * rebuilt. The next level's view is then added, or the popup is dismissed when there are no
     * children, which makes values_get reload.
     */
    private void click_view(int ids, int arg1, int arg2) {

        // Level k's view sits at child index k because of the two fixed rows, so removing from the
        // end down to arg1 + 1 keeps everything up to the view that was clicked. Example: level 2
        // clicked with five children removes indices 4 and 3, and the new level-3 view lands at
        // index 3.
        if (my_li1.getChildCount() >= arg1 && arg1 != 5) {

            for (int m = my_li1.getChildCount() - 1; m >= arg1 + 1; m--) {

                my_li1.removeViewAt(m);
            }
        }


        switch (arg1) {

            // Cases 1 to 4 differ only in depth: set location_id[arg1 - 1], clear everything
            // deeper, then show as_(arg1+1) if it has entries.
            case 1:

                location_id[0] = arg2;
                location_id[1] = -1;
                location_id[2] = -1;
                location_id[3] = -1;
                location_id[4] = -1;

                list_value(arg2);

                if ((as_2 != null && as_2.size() > 0)) {

                    my_li1.addView(selectorViewBuilder.createLevelView(as_2,
                            title.getText().toString(), arg1 + 1, handler, -1));

                } else {

                    popupWindow.dismiss();
                }

                break;


            case 2:

                location_id[1] = arg2;
                location_id[2] = -1;
                location_id[3] = -1;
                location_id[4] = -1;

                list_value(arg2);

                if (as_3 != null && as_3.size() > 0) {

                    my_li1.addView(selectorViewBuilder.createLevelView(as_3,
                            title.getText().toString(), arg1 + 1, handler, -1));

                } else {

                    popupWindow.dismiss();
                }

                break;

            case 3:

                location_id[2] = arg2;
                location_id[3] = -1;
                location_id[4] = -1;

                list_value(arg2);

                if (as_4 != null && as_4.size() > 0) {

                    my_li1.addView(selectorViewBuilder.createLevelView(as_4,
                            title.getText().toString(), arg1 + 1, handler, -1));

                } else {

                    popupWindow.dismiss();
                }

                break;

            case 4:

                location_id[3] = arg2;
                location_id[4] = -1;

                list_value(arg2);

                if (as_5 != null && as_5.size() > 0) {

                    my_li1.addView(selectorViewBuilder.createLevelView(as_5,
                            title.getText().toString(), arg1 + 1, handler, -1));

                } else {

                    popupWindow.dismiss();
                }

                break;

            // Level 5 has no deeper list, so the choice is recorded and the popup closes right
            // away.
            case 5:

                location_id[4] = arg2;

                popupWindow.dismiss();

                break;
        }

        scrollHandler.sendEmptyMessage(1);
    }

    /**
     * Tab clicks recolour the tabs, sort with codes 1, 3 and 2 and slide the cursor to index 0, 2
     * and 1. The cursor index feeds the code-161 handler, which applies currIndex + 1 as the sort
     * code.
     */
    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

            case R.id.theme_kechenglist_zh:

                color_return();
                color_change(tx_zh);
                order_data(1);
                fake(0);
                break;

            case R.id.theme_kechenglist_pf:

                color_return();
                color_change(tx_pf);
                order_data(3);
                fake(2);
                break;

            case R.id.theme_kechenglist_rq:

                color_return();
                color_change(tx_rq);
                order_data(2);
                fake(1);
                break;

            case R.id.theme_kechenglist_sx:

                // is_sx stays true for the rest of this activity, so later course taps keep
                // reporting the filter even if the popup was closed without a change.
                if (nba_zh != null) {
                    is_sx = true;
                    createpopuwindows_2();
                } else {

                    Toast.makeText(this, "该专案暂无课程", Toast.LENGTH_SHORT)
                            .show();
                }

                break;

            case R.id.theme_kechenglist_back:

                collect_rerurn();
                finish();
                break;
        }
    }

    /**
     * Serves only message 1, which createpopuwindows_2 and click_view send after adding level
     * views, so the popup scrolls to show the newest level.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 将筛选窗口的 ScrollView 滚动至底部
                    post(new Runnable() {
                        // The scroll runs from a separately queued Runnable, so it happens after
                        // the code that added the level views has returned.
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的日期转换为秒数
     */
    public static long getSecondsFromDate(String date) {

        long seconds = 0;

        // A null, blank or unparseable date gives 0. Under time sorting such courses therefore end
        // up after every course with a parseable date.
        if (date != null && !date.trim().equals("")) {

            SimpleDateFormat sdDate = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            java.util.Date date2;

            try {

                date2 = sdDate.parse(date);

                seconds = date2.getTime() / 1000;

            } catch (ParseException e) {

                e.printStackTrace();
            }
        }

        return seconds;
    }

    /**
     * Loads the next page into the grid when the footer is pulled. Nothing is requested while page
     * is 0, which covers the time before the first page arrives and after a filter reset. Every
     * path ends with onFooterLoadFinish so the footer stops spinning.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView3 view) {

        if (page != 0) {

            String url = AppConfig.courseFilterGenreListUrl;

            HashMap<String,String> map = new HashMap<String,String>();

            map.put("CompanyId", AppSession.currentCompanyId);

            map.putAll(hash);

            map.put("page", "" + page);
            map.put("Pay", is_pay);

            HttpUtls.getResult(this, url, map, new HttpUtls.ResultListener() {

                @Override
                public void onSuccess(String str) {

                    // Only null or the literal "[]" counts as the end here: the code-16 message
                    // shows "all loaded" and page is left unchanged. Any other body is parsed as
                    // further rows.
                    if (str != null && !str.equals("[]")) {

                        hint_close();

                        // Example: after the first page page is 1, so this request asked for page
                        // 1, and a non-empty reply moves page to 2 for the next pull.
                        page++;

                        if (list_url == null) {

                            list_url = CourseJsonParser.parseCourseList(str);

                            adapter = new mybaseadpate_public(
                                    Theme_kechenglist_project_ad.this, list_url, 0);

                            gridView.setAdapter(adapter);

                        } else {

                            // Appended rows keep the server order; order_data is not re-run, so a
                            // sorted grid is sorted only up to the rows loaded before.
                            list_url.addAll(CourseJsonParser.parseCourseList(str));

                            adapter.notifyDataSetChanged();
                        }

                        mAbPullToRefreshView.onFooterLoadFinish();

                    } else {

                        handler.sendEmptyMessage(16);

                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                }

                @Override
                public void onFailure() {

                    handler.sendEmptyMessage(0);
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
            });

        } else {

            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * Stores the whole list and the tapped course in AppSession for the player screen, pushes
     * history entries, reports the tap, then starts Kecheng_playcontent. arg2 indexes list_url
     * directly, which holds as long as the adapter's rows are list_url in order.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        AppSession.replaceTjList(list_url);
        AppSession.currentTj = list_url.get(arg2);

        String[] strs;

        HashMap<String,String> param = new HashMap<String ,String>();

        AppSession.addHistory("专区");

        // After the filter has been opened, the report carries the course id and as many GenreName
        // values as hash holds; otherwise it carries the course id and the page title.
        if (is_sx) {

            strs = new String[]{"Browse", "ReSelected"};

            param.put("CourseID", "" + AppSession.currentTj.getCourseId());

            // hash always holds keys 1..n with no gaps, so its size says exactly which names
            // exist. A size outside 1 to 5 adds no names.
            switch (hash.size()) {

                case 1:

                    param.put("GenreName1", hash.get("GenreName1"));

                    break;

                case 2:

                    param.put("GenreName1", hash.get("GenreName1"));
                    param.put("GenreName2", hash.get("GenreName2"));
                    break;

                case 3:

                    param.put("GenreName1", hash.get("GenreName1"));
                    param.put("GenreName2", hash.get("GenreName2"));
                    param.put("GenreName3", hash.get("GenreName3"));

                    break;

                case 4:

                    param.put("GenreName1", hash.get("GenreName1"));
                    param.put("GenreName2", hash.get("GenreName2"));
                    param.put("GenreName3", hash.get("GenreName3"));
                    param.put("GenreName4", hash.get("GenreName4"));
                    break;

                case 5:

                    param.put("GenreName1", hash.get("GenreName1"));
                    param.put("GenreName2", hash.get("GenreName2"));
                    param.put("GenreName3", hash.get("GenreName3"));
                    param.put("GenreName4", hash.get("GenreName4"));
                    param.put("GenreName5", hash.get("GenreName5"));

                    break;
            }

            AppSession.addHistory("筛选");
            AppSession.addHistory("课程列表");

        } else {

            strs = new String[]{"Browse", "ProjectSelected"};

            param.put("CourseID", "" + AppSession.currentTj.getCourseId());
            param.put("Project", title.getText().toString());
        }

        AppSession.addHistory("视频播放");

        BigDataReporter.reportAction(strs,param);

        Intent intent = new Intent(this, Kecheng_playcontent.class);

        startActivity(intent);
    }

    /**
     * Removes this screen's history entries and drops the shared tree. A later visit then fetches
     * the tree again instead of reusing this one.
     */
    @Override
    protected void onDestroy() {
        ids = 0;
        AppSession.removeHistory("视频播放");
        AppSession.removeHistory("课程列表");
        AppSession.removeHistory("筛选");
        AppSession.removeHistory("专区");
        AppSession.nextDList1 = null;
        super.onDestroy();
    }

    /**
     * Reports leaving the screen with the page title and the current GenreName values, using the
     * same size-based selection as onItemClick. Both the on-screen back button and the system back
     * key call it before the activity finishes.
     */
    public void collect_rerurn() {

        HashMap<String,String> map = new HashMap<String ,String>();

        String[] strs = new String[]{"Browse", "Return3"};

        map.put("Project", title.getText().toString());

        switch (hash.size()) {

            case 1:

                map.put("GenreName1", hash.get("GenreName1"));

                break;

            case 2:

                map.put("GenreName1", hash.get("GenreName1"));
                map.put("GenreName2", hash.get("GenreName2"));
                break;

            case 3:

                map.put("GenreName1", hash.get("GenreName1"));
                map.put("GenreName2", hash.get("GenreName2"));
                map.put("GenreName3", hash.get("GenreName3"));

                break;

            case 4:

                map.put("GenreName1", hash.get("GenreName1"));
                map.put("GenreName2", hash.get("GenreName2"));
                map.put("GenreName3", hash.get("GenreName3"));
                map.put("GenreName4", hash.get("GenreName4"));
                break;

            case 5:

                map.put("GenreName1", hash.get("GenreName1"));
                map.put("GenreName2", hash.get("GenreName2"));
                map.put("GenreName3", hash.get("GenreName3"));
                map.put("GenreName4", hash.get("GenreName4"));
                map.put("GenreName5", hash.get("GenreName5"));

                break;
        }

        BigDataReporter.reportAction(strs,map);
    }

    @Override
    public void onBackPressed() {

        collect_rerurn();
        super.onBackPressed();

    }

    /**
     * Re-adds the "专区" history entry on each resume, so it is present again after returning from
     * the player, and calls the session's login hook.
     */
    @Override
    protected void onResume() {
        AppSession.addHistory("专区");
        AppSession.reportLoginSuccess();
        super.onResume();
    }

    /**
     * Starts the session idle timer whenever this screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }
}
