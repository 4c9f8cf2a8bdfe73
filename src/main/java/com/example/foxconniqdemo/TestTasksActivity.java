/*
 * Shows the user's test tasks in a three-page ViewPager (pending, finished, obsolete) with
 * matching radio tabs. onCreate binds the views, then initData sends one request carrying the
 * stored user name and company id. A parsed, non-empty response is split by completion status into
 * three lists, whose fragments become the pager's pages. An empty or unparsable response shows a
 * plain message, and a failure before any data has parsed turns that view into a tap-to-retry
 * prompt. Swipes and tab checks keep each other in step.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Adapter.TabFragmentAdapter;
import com.MyApplication.FragmentBaseActivity;
import com.api.ApiUrls;
import com.domain.TestTaskBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quarevex.TestFinshFragment;
import com.quarevex.TestObsoleteFragment;
import com.quarevex.TestPendingFragment;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for pager, click and radio-group events, so the handlers reach the view
 * fields directly.
 */
public class TestTasksActivity extends FragmentBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    ViewPager viewPage;
    TextView noTasks;
    /**
     * close is the tab for the finished page at index 1.
     */
    RadioButton pending, close, obsolete;
    TestPendingFragment testPendingFragment;
    TestFinshFragment testFinshFragment;
    TestObsoleteFragment testObsoleteFragment;
    /**
     * Stays null until a response parses; onFailure offers a retry only while it is null.
     */
    List<TestTaskBean> testTaskBeans;
    SimpleDraweeView backImage;
    private RadioGroup tabRadioGroup;
    /**
     * Pages handed to the adapter in order 0 pending, 1 finished, 2 obsolete, matching the
     * positions in onPageSelected and onCheckedChanged.
     */
    private List<Fragment> mViews = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tasks);
        initView();
        // initView must run first, because the response callbacks write to views it looks up.
        initData();
    }

    /**
     * buildTaskListParams opens the loading dialog, so every request shows it and both callbacks
     * must dismiss it. The request gets the application context, while parsing and the dialog use
     * the activity.
     */
    private void getDataFromServer() {
        HashMap<String, String> hashMap = buildTaskListParams();
        HttpUtls.getResult(getApplicationContext(), ApiUrls.TEST_TASKS, hashMap, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String response) {

                ProgressDialogUtils.dismissProgressDialog();
                // A null parse result falls into the else branch below, the same as an empty list.
                testTaskBeans = (List<TestTaskBean>) DataUtils.parseJson(response, new TypeToken<List<TestTaskBean>>() {
                }.getType(), TestTasksActivity.this);
                if (testTaskBeans != null && testTaskBeans.size() > 0) {
                    HashMap<Integer, List<TestTaskBean>> hashMaps = getTestCategoryData(testTaskBeans);
                    // The lists reach the fragments in response order within each status group; no
                    // sorting is done here.
                    testPendingFragment = TestPendingFragment.newInstance(hashMaps.get(0));
                    // Fragments must be added in page order 0, 1, 2. mViews is never cleared, so
                    // this branch must run only once per activity.
                    mViews.add(testPendingFragment);
                    testFinshFragment = TestFinshFragment.newInstance(hashMaps.get(1));
                    testObsoleteFragment = TestObsoleteFragment.newInstance(hashMaps.get(2));
                    mViews.add(testFinshFragment);
                    mViews.add(testObsoleteFragment);
                    viewPage.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mViews));
                    // The tab listener is attached only after the adapter exists, so tab taps
                    // before data arrives do nothing; checking pending afterwards fires it and
                    // selects page 0.
                    tabRadioGroup.setOnCheckedChangeListener(TestTasksActivity.this);
                    pending.setChecked(true);
                } else {
                    noTasks.setVisibility(View.VISIBLE);
                    noTasks.setText("你还没有考试任务");
                    noTasks.setGravity(Gravity.TOP | Gravity.LEFT);
                    noTasks.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // When a response has already parsed, a failure leaves the screen as it is, apart
                // from dismissing the dialog.
                if (testTaskBeans == null) {
                    noTasks.setVisibility(View.VISIBLE);
                    noTasks.setText("网络连接失败,点击空白处重新加载");
                    noTasks.setGravity(Gravity.CENTER);
                    noTasks.setTextColor(Color.parseColor("#3e8bff"));
                    noTasks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap sends one new request, which reopens the loading dialog,
                            // and hides the prompt until another failure shows it again.
                            getDataFromServer();
                            noTasks.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });
    }

    /**
     * 把数据按条件进行区分
     *
     * @param testTaskBeans
     */
    private HashMap<Integer, List<TestTaskBean>> getTestCategoryData(List<TestTaskBean> testTaskBeans) {
        // Status 1, 2 or 4 goes to pending, 3 (passed) to finished and 5 or 6 to obsolete. Other
        // statuses are dropped. Keys 0, 1 and 2 are the page positions, and all three are always
        // present, possibly with empty lists.
        HashMap<Integer, List<TestTaskBean>> map = new HashMap<Integer, List<TestTaskBean>>();
        List<TestTaskBean> pendingList = new ArrayList<>();
        List<TestTaskBean> finshList = new ArrayList<>();
        List<TestTaskBean> obsoleteList = new ArrayList<>();
        // Example: statuses [4, 3, 6, 1] give key 0 → [4, 1], key 1 → [3] and key 2 → [6].
        for (int i = 0; i < testTaskBeans.size(); i++) {
            int s = testTaskBeans.get(i).getCompletionStatus();
            if (s == 1 || s == 2 || s == 4) {
                pendingList.add(testTaskBeans.get(i));
            } else if (3 == s) {
                finshList.add(testTaskBeans.get(i));
            } else if (s == 5 || s == 6) {
                obsoleteList.add(testTaskBeans.get(i));
            }
        }
        map.put(0, pendingList);
        map.put(1, finshList);
        map.put(2, obsoleteList);
        return map;
    }

    @NonNull
    private HashMap<String, String> buildTaskListParams() {
        // Opening the dialog here is a side effect the request callbacks rely on, since each of
        // them dismisses it; call this only right before sending a request.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserName", UserInfoUtil.getUserName(this));
        hashMap.put("CompanyId", UserInfoUtil.getCompanyIds(this));
        return hashMap;
    }

    /**
     * Only starts the request; the pages are built later in its success callback.
     */
    private void initData() {
        getDataFromServer();
    }

    private void initView() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((TextView) findViewById(R.id.tv_study_title)).setTextSize(ScreenMetrics.scaledUnit35());
        pending = (RadioButton) findViewById(R.id.rb_pending);
        pending.setTextSize(ScreenMetrics.scaledUnit45());
        close = (RadioButton) findViewById(R.id.rb_close);
        close.setTextSize(ScreenMetrics.scaledUnit45());
        obsolete = (RadioButton) findViewById(R.id.rb_obsolete);
        obsolete.setTextSize(ScreenMetrics.scaledUnit45());
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_study_tasks);
        backImage = (SimpleDraweeView) findViewById(R.id.sdv_back);
        backImage.setOnClickListener(this);
        viewPage = (ViewPager) findViewById(R.id.vp_content);
        viewPage.addOnPageChangeListener(this);
        noTasks = (TextView) findViewById(R.id.tv_test_tasks);
        noTasks.setTextSize(ScreenMetrics.scaledUnit40());
        // Side padding is screen width / 50 and top padding is screen height / 100. For example,
        // 1920 x 1080 gives 38 px on each side and 10 px on top.
        noTasks.setPadding((int) ScreenMetrics.screenWidthPx() / 50, (int) ScreenMetrics.screenHeight / 100, (int) (ScreenMetrics.screenWidthPx() / 50.0F), 0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with a swipe; positions outside 0 to 2 are ignored.
        switch (position) {
            case 0:
                pending.setChecked(true);
                break;
            case 1:
                close.setChecked(true);
                break;
            case 2:
                obsolete.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to its page index in mViews; other ids are ignored.
        switch (checkedId) {
            case R.id.rb_pending:
                viewPage.setCurrentItem(0);
                break;
            case R.id.rb_close:
                viewPage.setCurrentItem(1);
                break;
            case R.id.rb_obsolete:
                viewPage.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_back:
                // Closing the screen leads to onDestroy, which removes this screen's history
                // label.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (testPendingFragment != null) {

        }
        if (testFinshFragment != null) {

        }
        if (testObsoleteFragment != null) {

        }
        // This label must match the one added in onResume.
        AppSession.removeHistory("考试任务");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, each time before the superclass call.
        AppSession.addHistory("考试任务");
        AppSession.reportLoginSuccess();
        super.onResume();
    }

}
