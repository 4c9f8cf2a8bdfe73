/*
 * Drives a search screen: it shows saved recent searches and server-supplied hot searches as
 * tappable tags, takes a keyword from the text box, the keyboard's search key, a tag or an
 * incoming intent, and opens a result fragment in the fl_replace container. Each entry path trims
 * the box text into keyword and keyword1 and URL-encodes it. It then calls searach to record the
 * term in the comma-joined search_data preference, and relativeResouce, which the keyboard path
 * skips for an empty keyword, to swap in a SearchRelativeFragmentN. The field search remembers
 * where the last search came from and goes to the fragment and to the exit report. onCreate must
 * run initView before getDataFromServer and initData, because both fill containers that initView
 * looks up. Going back or emptying the box removes the fragment and hides its container, and
 * closing the screen reports through AppSession and BigDataReporter.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MyApplication.FragmentBaseActivity;
import com.api.ApiUrls;
import com.quarevex.SearchRelativeFragmentN;
import com.quarevex.SearchResultFragment;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.utils.DialogUtil;
import com.utils.DialogUtil.OnButClickLisener;
import com.utils.HttpUtls;
import com.utils.HttpUtls.ResultListener;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayout;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 搜索
 */
public class SearchActivity extends FragmentBaseActivity implements TextWatcher, OnClickListener, OnKeyListener {
    /**
     * Origin of the current search: nomarSearch when the text box is tapped, historySearch or
     * hotSearch when a tag is tapped, and null until one of these happens. Button, keyboard and
     * intent searches leave it unchanged. It is passed as the fragment's "from" argument and
     * matched in sendfinishBigData.
     */
    private String search;
    /**
     * Trimmed text of the last search. keyword1 always gets the same value right after and is the
     * one handed to the fragment, while keyword goes into the analytics reports.
     */
    private String keyword;
    private String keyword1;
    /**
     * UTF-8 URL-encoded form of keyword. Each entry path checks it for null before searching, and
     * as a field it keeps the value from the previous search.
     */
    private String encode;
    private AutoCompleteTextView autoCompleteTextView;
    private String[] data;
    /**
     * Recent searches in one string, newest first, each term followed by a comma. For example,
     * searching "a" then "b" gives "b,a,". Loaded by initData, extended by searach and emptied by
     * the delete dialog.
     */
    String search_data;
    /**
     * Hot terms from the server response split on commas. Stays null until a non-empty response
     * arrives, and is handed to the fragment as "hotKey" in either state.
     */
    String[] hotData;
    private ImageView imageView;
    private FrameLayout frameLayout;
    /**
     * Holds the FlowLayout last built by setData or setData1. Each build replaces it, so the
     * caller must add it to its container right after the call, before another build runs.
     */
    private FlowLayout flowLayout;
    /**
     * The three origin values; sendfinishBigData compares search against the same strings written
     * as literals.
     */
    private String historySearch = "HistorySearch";
    private String hotSearch = "HotSearch";
    private String nomarSearch = "InputSearch";
    private FrameLayout hotSearchFrameLayout;
    String companyId;
    // 用于替换搜索及搜索结果fragment的容器
    FrameLayout replace;


    SearchResultFragment fragment;
    RelativeLayout rl;
    ImageView ivDelect;

    boolean tagFragment = false;
    boolean isFirst = false;
    /**
     * Set in onDestroy so that a hot-search response or failure arriving later is ignored instead
     * of touching views or showing a toast.
     */
    boolean isDestroy = false;

    /**
     * Last transaction begun by relativeResouce. It is non-null only once a search has opened a
     * fragment, and back and text clearing check it before removing the fragment.
     */
    FragmentTransaction fragmentTransaction;
    int size1;
    /**
     * Text of the tapped tag. searach falls back to it when the box is empty and clears it after
     * each accepted search.
     */
    String searchKey;

    /**
     * Values compared with AppSession.selectedTypeIndex in sendfinishBigData to choose the history
     * entry for the selected result type.
     */
    private int courseClick = 0;
    private int commentClick = 1;
    private int sbjectClick = 2;
    private int tagClick = 3;

    /**
     * Fragment shown by the last search, removed directly on back or when the box is emptied.
     */
    SearchRelativeFragmentN fragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView comes first because the hot-search callback and initData use
        // hotSearchFrameLayout, frameLayout and rl, which it looks up. The request is
        // asynchronous, so hot tags appear after the history.
        initView();
        getDataFromServer();
        initData();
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

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        companyId = UserInfoUtil.getCompanyId(this);
        HashMap<String, String> hashMap = new HashMap<>();
        // An empty company id is replaced by "1", so the request always carries a CompanyId.
        if (TextUtils.isEmpty(companyId))
            companyId = "1";
        hashMap.put("CompanyId", companyId);
        HttpUtls.getResult(getApplicationContext(), ApiUrls.hotSearchUrl, hashMap, new ResultListener() {

            @Override
            public void onSuccess(String result) {
                // The response can arrive after the screen is destroyed; returning here keeps it
                // from adding views then.
                if (isDestroy)
                    return;

                // An empty response leaves hotData null and the hot section empty.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Example: "java,android" gives two hot tags.
                hotData = result.split(",");
                setData1(hotData, hotSearchFrameLayout);
                // setData1 only fills the shared flowLayout; the tags appear on screen once it is
                // added here.
                hotSearchFrameLayout.addView(flowLayout);
            }

            @Override
            public void onFailure() {
                if (!isDestroy) {
                    ToastUtils.showToast(SearchActivity.this, "请连接网络");
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {


        // The default "" means no history. Example: "b,a," splits into ["b", "a"] because
        // String.split drops trailing empty strings, so tags show newest first.
        search_data = SharedPreferenceUtil.getString(this, "search_data", "");
        if (!TextUtils.isEmpty(search_data)) {
            setData(search_data.split(","), frameLayout);
            // initData also runs from searach after the previous FlowLayout was removed, so
            // frameLayout keeps a single FlowLayout as child 0.
            frameLayout.addView(flowLayout);
            frameLayout.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);

        } else {
            frameLayout.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }

    }



    /**
     * 初始化View
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.fl_search);
        ImageView backImageView = (ImageView) findViewById(R.id.first_01);
        ImageView deleteImageView = (ImageView) findViewById(R.id.iv_delete);
        // Padding is a fraction of the screen size. Example: a height of 1080 gives a top padding
        // of 10 px.
        deleteImageView.setPadding(0, (int) (ScreenMetrics.screenHeight / 100f), (int) (ScreenMetrics.screenWidth / 50f), 0);
        // The delete and back icons are handled in this class's onClick by view id.
        deleteImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.first_02);
        autoCompleteTextView.setPadding((int) (ScreenMetrics.screenWidth / 40f), 0, 0, 0);
        autoCompleteTextView.setTextSize(ScreenMetrics.scaledUnit45());
        autoCompleteTextView.setOnKeyListener(this);
        autoCompleteTextView.addTextChangedListener(this);
        imageView = (ImageView) findViewById(R.id.first_03);
        // Tapping the box marks the next search as typed input for the fragment's "from" argument
        // and the exit report.
        autoCompleteTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                search = nomarSearch;
            }
        });
        hotSearchFrameLayout = (FrameLayout) findViewById(R.id.fl_hot_search);
        imageView.setOnClickListener(this);

        // 最近搜索
        TextView tv_search = (TextView) findViewById(R.id.tv_serch);
        tv_search.setTextSize(ScreenMetrics.scaledUnit40());
        tv_search.setPadding((int) (ScreenMetrics.screenWidth / 80), (int) (ScreenMetrics.screenHeight / 100f), 0, 0);

        // 热门搜索
        TextView tv_hotSearch = (TextView) findViewById(R.id.tv_hotserach);
        tv_hotSearch.setTextSize(ScreenMetrics.scaledUnit40());
        tv_hotSearch.setPadding((int) (ScreenMetrics.screenWidth / 80), (int) (ScreenMetrics.screenHeight / 100f), 0, 0);

        // 搜索结果
        replace = (FrameLayout) findViewById(R.id.fl_replace);

        rl = (RelativeLayout) findViewById(R.id.rl_zuij);
        ivDelect = (ImageView) findViewById(R.id.iv_dele);

        // Height is 4.6% of the screen height. Example: 1080 gives 49 px.
        ivDelect.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 46f / 1000f);

        // Clear button: setText("") triggers onTextChanged, which removes the result fragment and
        // hides its container if shown. The button then hides itself until new text appears.
        ivDelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(autoCompleteTextView.getText())) {
                    autoCompleteTextView.setText("");
                    ivDelect.setVisibility(View.GONE);

                }
            }
        });


        TextView searchTextView = (TextView) findViewById(R.id.tv_search);
        searchTextView.setTextSize(ScreenMetrics.scaledUnit45());
        searchTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // An empty box does nothing here, so searach's empty-input toast is never
                    // reached from this button.
                    if (!TextUtils.isEmpty(autoCompleteTextView.getText())) {
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) autoCompleteTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // The trimmed text is searched, but searach stores the untrimmed box text
                        // in the history.
                        keyword = autoCompleteTextView.getText().toString().trim();
                        keyword1 = keyword;

                        try {
                            encode = URLEncoder.encode(keyword, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // encode is null only when encoding threw and no earlier search had set
                        // it.
                        if (encode != null) {
                            searach();
                            relativeResouce(encode);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        /**
         * 键盘上的搜索的点击监听
         */
        autoCompleteTextView.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only the keyboard's search action is handled. Returning true consumes it;
                    // other actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) autoCompleteTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        keyword = autoCompleteTextView.getText().toString().trim();
                        keyword1 = keyword;

                        try {
                            encode = URLEncoder.encode(keyword, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (encode != null) {
                            // Unlike the button, this path runs searach even for an empty box,
                            // which shows the empty-input toast, and opens the fragment only when
                            // keyword is not empty.
                            searach();
                            if (!TextUtils.isEmpty(keyword))
                                relativeResouce(encode);
                        }
                        return true;
                    }
                } catch (Exception e) {
                }

                return false;
            }
        });
    }

    /**
     * 启动相关搜索fragment
     */
    private void relativeResouce(String encode) {
        // Clears any views still inside the container before the fragment replace.
        if (replace != null && replace.getChildCount() > 0)
            replace.removeAllViews();

        isFirst = false;

        // Each search replaces the fragment in the container and pushes it on the back stack.
        // commitAllowingStateLoss lets the commit go through even after state is saved, for
        // example from onNewIntent.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragments = new SearchRelativeFragmentN();
        Bundle bundle1 = new Bundle();
        // The fragment receives the trimmed keyword, the origin (possibly null) and the hot terms
        // (null when none were loaded).
        bundle1.putString("keywords", keyword1);
        bundle1.putString("from", search);
        bundle1.putStringArray("hotKey",hotData);
        fragments.setArguments(bundle1);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fl_replace, fragments);
        fragmentTransaction.commitAllowingStateLoss();

        // Shown here and hidden again by back or by emptying the box.
        replace.setVisibility(View.VISIBLE);

    }

    /**
     * 设置SharedPreference
     */
    private void searach() {
        // 先从输入框获取数据
        String string = autoCompleteTextView.getText().toString();
        // 若为空则为搜索历史中的相关搜索
        if (TextUtils.isEmpty(string)) {
            string = searchKey;
        }
        // After the fallback, string is empty only if searchKey is empty too, so the toast shows
        // for an empty box with no tapped tag.
        if (TextUtils.isEmpty(string) && TextUtils.isEmpty(searchKey)) {
            ToastUtils.showToast(this, "请输入搜索的内容");
        } else {
            // Commas on both sides make only whole terms match. Example: with search_data "ab,"
            // and string "a", ",ab," does not contain ",a,", so "a" is added, giving "a,ab,". A
            // term already present keeps its place and is not moved to the front.
            if (!("," + search_data).contains("," + string + ",")) {
                search_data = string + "," + search_data;
                SharedPreferenceUtil.setString(this, "search_data", search_data);
                if (frameLayout.getChildCount() > 0) {
                    // The old FlowLayout goes before initData adds the rebuilt one.
                    frameLayout.removeView(frameLayout.getChildAt(0));
                }
                initData();
            }
            // Cleared so a later empty-box search does not reuse an old tag.
            searchKey = null;
        }
    }

    /**
     * 设置数据
     */
    private void setData(final String[] data, final FrameLayout fragmentlayout) {
        // 设置标签的组件(自定义的)
        flowLayout = new FlowLayout(this);
        // Spacing scales with the screen. For example, a width of 1080 gives side padding of 27 px
        // and horizontal spacing of 21 px.
        flowLayout.setPadding((int) (ScreenMetrics.screenWidth / 40f), (int) (ScreenMetrics.screenHeight / 50f),
                (int) (ScreenMetrics.screenWidth / 40f), 0);
        // 设置标签的水平间距
        flowLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50f));
        // 设置标签的竖直间距
        flowLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100f));

        // 遍历数组并进行控件的加载
        for (int i = 0; i < data.length; i++) {

            // 实例化标签的组件(TextView)
            final TextView textView = new TextView(this);
            textView.setTextSize(ScreenMetrics.scaledUnit45());
            textView.setTextColor(Color.parseColor("#ff000000"));


            // 设置padding
            textView.setPadding((int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f),
                    (int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f));


            // A tag click runs the same steps as the search button, with search set to
            // historySearch and searchKey set to the tag text.
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null when nothing has focus; the try block
                        // keeps that from stopping the search.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    // Setting the text fires onTextChanged, which shows the clear button.
                    autoCompleteTextView.setText(textView.getText().toString());
                    searchKey = textView.getText().toString();
                    autoCompleteTextView.setSelection(autoCompleteTextView.length());
                    search = historySearch;
                    keyword = autoCompleteTextView.getText().toString().trim();
                    keyword1 = keyword;
                    try {
                        encode = URLEncoder.encode(keyword, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encode != null) {
                        searach();
                        relativeResouce(encode);
                    }

                }
            });
            // Skipped for the history container. setData is only called with frameLayout, so
            // history tags stay plain.
            if (fragmentlayout != frameLayout) {
                textView.setBackgroundResource(R.drawable.border_theme_tx);
                textView.setGravity(Gravity.CENTER);
            }
            // 为组件设置显示的内容及参数
            textView.setText(data[i]);
            flowLayout.addView(textView);
        }
    }

    /**
     * Differs from setData only in the origin it records, hotSearch. It is called with
     * hotSearchFrameLayout, so its tags get the bordered, centered style.
     */
    private void setData1(final String[] data, final FrameLayout fragmentlayout) {
        // 设置标签的组件(自定义的)
        flowLayout = new FlowLayout(this);
        flowLayout.setPadding((int) (ScreenMetrics.screenWidth / 40f), (int) (ScreenMetrics.screenHeight / 50f),
                (int) (ScreenMetrics.screenWidth / 40f), 0);
        // 设置标签的水平间距
        flowLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50f));
        // 设置标签的竖直间距
        flowLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100f));

        // 遍历数组并进行控件的加载
        for (int i = 0; i < data.length; i++) {

            // 实例化标签的组件(TextView)
            final TextView textView = new TextView(this);
            textView.setTextSize(ScreenMetrics.scaledUnit45());
            textView.setTextColor(Color.parseColor("#ff000000"));

            // 设置padding
            textView.setPadding((int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f),
                    (int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f));

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    autoCompleteTextView.setText(textView.getText().toString());
                    searchKey = textView.getText().toString();
                    autoCompleteTextView.setSelection(autoCompleteTextView.length());
                    // Marks the search as coming from a hot tag.
                    search = hotSearch;
                    keyword = autoCompleteTextView.getText().toString().trim();
                    keyword1 = keyword;
                    try {
                        encode = URLEncoder.encode(keyword, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encode != null) {
                        searach();
                        relativeResouce(encode);
                    }
                }
            });
            // With hotSearchFrameLayout as target, this branch applies to every hot tag.
            if (fragmentlayout != frameLayout) {
                textView.setBackgroundResource(R.drawable.border_theme_tx);
                textView.setGravity(Gravity.CENTER);
            }
            // 为组件设置显示的内容及参数
            textView.setText(data[i]);
            flowLayout.addView(textView);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves key events to the view's default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_01:
                // Back first closes a visible result fragment; only when none is showing does it
                // finish the activity.
                if (replace.getVisibility() == View.VISIBLE) {
                    if (fragmentTransaction != null) {
                        if (fragments != null) {
                            // The fragment is removed with a new transaction, not by popping the
                            // back stack entry added in relativeResouce.
                            getSupportFragmentManager().beginTransaction().remove(fragments).commitAllowingStateLoss();
                            sendFinshResultFragementBigData();
                        }
                    }
                    replace.setVisibility(View.GONE);
                } else {
                    finish();
                }
                // sortIndex is reset in both cases.
                AppSession.sortIndex = 0;
                break;

            case R.id.iv_delete:

                DialogUtil.showDialog(SearchActivity.this, "是否要删除搜索记录", "确定", "取消");

                DialogUtil.setOnButClickLisener(new OnButClickLisener() {

                    @Override
                    public void onPositiveClickLisener() {
                    }

                    @Override
                    public void onNegativeClickLisener() {
                        // History is cleared in the negative-button callback; the positive one is
                        // empty.
                        SharedPreferenceUtil.deleteAll(SearchActivity.this);
                        if (frameLayout.getChildCount() > 0)
                            ((FlowLayout) frameLayout.getChildAt(0)).clearTags();
                        // Emptying search_data makes the next searach start a new history string.
                        search_data = "";
                        frameLayout.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so a box of only spaces counts as empty and closes the results.
        if (TextUtils.isEmpty(autoCompleteTextView.getText().toString().trim())) {
            if (replace.getVisibility() == View.VISIBLE) {
                if (fragmentTransaction != null) {
                    if (fragments != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragments).commitAllowingStateLoss();
                    }
                }
                replace.setVisibility(View.GONE);
                AppSession.sortIndex = 0;
            }
        } else {
            // Any text shows the clear button; only its own click hides it again.
            if (ivDelect != null) {
                if (ivDelect.getVisibility() == View.GONE) {
                    ivDelect.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reports leaving the result view (Return2). Entries are added to AppSession's history before
     * reportAction and removed after it, so they are present only around the report. "标签" is added
     * unless "学分" is already there.
     */
    private void sendFinshResultFragementBigData() {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("KeyWord", keyword);
        if (AppSession.selectedLabel != null) {
            arg.put("Selected", AppSession.selectedLabel);
        }

        if (!AppSession.historyList.contains("学分")) {
            AppSession.addHistory("标签");
        }
        AppSession.addHistory("课程列表");

        AppSession.removeHistory("视频播放");

        BigDataReporter.reportAction(new String[]{"Search", "Return2"}, arg);

        // 清空当前操作
        AppSession.removeHistory("历史搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("标签");
        AppSession.removeHistory("学分");
        AppSession.removeHistory("课程列表");

    }

    /**
     * Final report (Return1), called from onDestroy. The three origin entries are cleared and only
     * the one matching search is added back, then a type entry from selectedTypeIndex. Example:
     * search "HotSearch" with index 2 adds "热门搜索" and "专题"; index 0, 3 or any other value adds no
     * type entry.
     */
    private void sendfinishBigData() {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("KeyWord", keyword);
        arg.put("Result", AppSession.searchResultFound);
        if (AppSession.selectedLabel != null) {
            arg.put("Selected", AppSession.selectedLabel);
        }
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("历史搜索");

        // These literals equal historySearch, hotSearch and nomarSearch.
        if ("HistorySearch".equals(search)) {
            AppSession.addHistory("历史搜索");
        }
        if ("HotSearch".equals(search)) {
            AppSession.addHistory("热门搜索");
        }
        if ("InputSearch".equals(search)) {
            AppSession.addHistory("输入搜索");
        }

        if (AppSession.selectedTypeIndex != courseClick) {
            if (AppSession.selectedTypeIndex == commentClick) {
                AppSession.addHistory("专区");
            } else if (AppSession.selectedTypeIndex == sbjectClick) {
                AppSession.addHistory("专题");
            } else if (AppSession.selectedTypeIndex == tagClick) {
            }
        }


        BigDataReporter.reportAction(new String[]{"Search", "Return1"}, arg);

        // Runs after the report, clearing the entries and resetting the selected type and label.
        removeBigData();

    }

    /**
     * Resets the session's search state. selectedTypeIndex -1 matches none of the type values, and
     * a null selectedLabel leaves "Selected" out of later reports.
     */
    private void removeBigData() {
        AppSession.removeHistory("搜索");

        AppSession.removeHistory("视频播放");
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("历史搜索");
        AppSession.removeHistory("专题");
        AppSession.removeHistory("专区");
        AppSession.selectedTypeIndex = -1;
        AppSession.selectedLabel = null;

    }

    /**
     * 接收新的关键字并执行搜索
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String key = intent.getStringExtra("key");
        // A missing "key" extra gives null, and TextView.setText(null) shows empty text.
        autoCompleteTextView.setText(key);
        autoCompleteTextView.setSelection(autoCompleteTextView.length());
        try {
            // 收起键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            keyword = autoCompleteTextView.getText().toString().trim();
            keyword1 = keyword;

            try {
                encode = URLEncoder.encode(keyword, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encode != null) {
                // Same steps as the search button but with no empty check, so relativeResouce
                // opens a fragment even for an empty keyword.
                searach();
                relativeResouce(encode);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Set before reporting so any hot-search callback still pending is ignored.
        isDestroy = true;
        // sendfinishBigData reports first; its removeBigData then resets selectedTypeIndex to -1
        // and selectedLabel to null.
        sendfinishBigData();
        super.onDestroy();

    }
}
