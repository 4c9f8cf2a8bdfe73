/*
 * Shows the user's study tasks in a two-page ViewPager with a matching pair of radio tabs.
 * onCreate binds the views, then requests the task list with the stored user name and company id.
 * On success the list is split by completion status into a pending page and an obsolete page, each
 * list is sorted, and the pager adapter is built from the two fragments. An empty or unparsable
 * response shows a plain message instead, and a failure before any data has parsed turns that same
 * TextView into a tap-to-retry prompt. Swipes and tab checks keep each other in step.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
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
import com.domain.StudyTaskBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quarevex.StudyObsoleteFragment;
import com.quarevex.StudyPendingFragment;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.SortUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for pager, click and radio-group events, so the handlers below reach
 * the view fields directly.
 */
public class StudyTasksActivity extends FragmentBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    ViewPager viewPage;
    TextView noTask;
    RadioButton pending, obsolete;
    StudyPendingFragment studyPendingFragment;
    StudyObsoleteFragment studyObsoleteFragment;
    /**
     * Last parsed response; it stays null until a response parses, and onFailure uses that null to
     * decide whether to offer a retry.
     */
    List<StudyTaskBean> datas;
    SimpleDraweeView backImage;
    private RadioGroup tabRadioGroup;
    /**
     * Pages handed to the adapter: index 0 is pending and 1 is obsolete, matching the positions
     * used in onPageSelected and onCheckedChanged.
     */
    private List<Fragment> mViews = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_tasks);
        // initView must run first, because the response callbacks write to noTask, viewPage and
        // the radio buttons it looks up.
        initView();
        getDataFromServer();
    }


    /**
     * Fetches the task list. buildTaskListParams opens the loading dialog, so every request
     * shows it and both callbacks must dismiss it.
     */
    private void getDataFromServer() {
        HttpUtls.getResult(this, ApiUrls.STUDY_TASKS, buildTaskListParams(), new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String response) {
                ProgressDialogUtils.dismissProgressDialog();
                // A null parse result falls into the else branch below, the same as an empty list.
                datas = (List<StudyTaskBean>) DataUtils.parseJson(response, new TypeToken<List<StudyTaskBean>>() {
                }.getType(), StudyTasksActivity.this);
                if (datas != null && datas.size() > 0) {
                    initData(datas);
                } else {
                    noTask.setVisibility(View.VISIBLE);
                    noTask.setText("你还没有学习任务");
                    noTask.setGravity(Gravity.TOP | Gravity.LEFT);
                    noTask.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                noTask.setVisibility(View.VISIBLE);
                // The retry prompt is set up only while nothing has parsed yet; otherwise the
                // failure just makes the message view visible with whatever text it already had.
                if (datas == null) {
                    noTask.setVisibility(View.VISIBLE);
                    noTask.setText("网络连接失败,点击空白处重新加载");
                    noTask.setGravity(Gravity.CENTER);
                    noTask.setTextColor(Color.parseColor("#3e8bff"));
                    noTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap sends one new request, which reopens the loading dialog,
                            // and hides the prompt until another failure shows it again.
                            getDataFromServer();
                            noTask.setVisibility(View.GONE);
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
    private HashMap<Integer, List<StudyTaskBean>> getTestCategoryData(List<StudyTaskBean> testTaskBeans) {
        // Statuses 1 to 4 go to key 0 (pending) and 5 or 6 to key 1 (obsolete); any other status
        // is dropped. Both keys are always put, so get(0) and get(1) never return null, though
        // either list may be empty. Example: statuses [2, 5, 7, 4] give key 0 → [2, 4] and key 1 →
        // [5].
        HashMap<Integer, List<StudyTaskBean>> map = new HashMap<Integer, List<StudyTaskBean>>();
        List<StudyTaskBean> pendingList = new ArrayList<>();
        List<StudyTaskBean> obsoleteList = new ArrayList<>();
        for (int i = 0; i < testTaskBeans.size(); i++) {
            int s = testTaskBeans.get(i).getCompletionStatus();
            if (s == 1 || s == 2 || s == 3 || s == 4) {
                pendingList.add(testTaskBeans.get(i));
            } else if (s == 5 || s == 6) {
                obsoleteList.add(testTaskBeans.get(i));
            }
        }
        map.put(0, pendingList);
        map.put(1, obsoleteList);
        return map;
    }

    private HashMap<String, String> buildTaskListParams() {
        // Opening the dialog here is a side effect the request callbacks rely on, since each of
        // them dismisses it; call this only right before sending a request.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserName", UserInfoUtil.getUserName(this));
        hashMap.put("CompanyId", UserInfoUtil.getCompanyIds(this));
        return hashMap;
    }

    private void initData(List<StudyTaskBean> studyTaskBeans) {
        HashMap<Integer, List<StudyTaskBean>> categoryData = getTestCategoryData(studyTaskBeans);
        // sortA and sortB reorder the lists from categoryData in place and return those same list
        // objects.
        studyPendingFragment = StudyPendingFragment.newInstance(sortA(categoryData.get(0)));
        studyObsoleteFragment = StudyObsoleteFragment.newInstance(sortB(categoryData.get(1)));
        // mViews is appended to and never cleared, so this must run only once per activity or the
        // pager would get extra pages.
        mViews.add(studyPendingFragment);
        mViews.add(studyObsoleteFragment);
        viewPage.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mViews));
        // The tab listener is attached only after the adapter exists, so tab taps before data
        // arrives don't move the pager; checking pending afterwards fires it and selects page 0.
        tabRadioGroup.setOnCheckedChangeListener(this);
        pending.setChecked(true);
    }

    private void initView() {

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((TextView) findViewById(R.id.tv_study_title)).setTextSize(ScreenMetrics.scaledUnit35());
        pending = (RadioButton) findViewById(R.id.rb_pending);
        pending.setTextSize(ScreenMetrics.scaledUnit45());
        obsolete = (RadioButton) findViewById(R.id.rb_obsolete);
        obsolete.setTextSize(ScreenMetrics.scaledUnit45());
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_study_tasks);
        backImage = (SimpleDraweeView) findViewById(R.id.sv_back);

        backImage.setOnClickListener(this);
        viewPage = (ViewPager) findViewById(R.id.vp_content);
        viewPage.addOnPageChangeListener(this);
        noTask = (TextView) findViewById(R.id.tv_study_tasks);
        noTask.setTextSize(ScreenMetrics.scaledUnit40());
        // Side padding is screen width / 50 and top padding is screen height / 100. For example,
        // 1920 x 1080 gives 38 px on each side and 10 px on top.
        noTask.setPadding((int) ScreenMetrics.screenWidthPx() / 50, (int) ScreenMetrics.screenHeight / 100, (int) (ScreenMetrics.screenWidthPx() / 50.0F), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with a swipe; checking a button triggers onCheckedChanged, which
        // asks for the page already showing.
        switch (position) {
            case 0:
                pending.setChecked(true);
                break;
            case 1:
                obsolete.setChecked(true);
                break;
            default:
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
            case R.id.rb_obsolete:
                viewPage.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_back:
                // Closing the screen leads to onDestroy, which removes this screen's history
                // label.
                finish();
                break;
        }
    }

    // 按状态重新排列: 先状态2, 再状态1, 最后状态3和4
    private List<StudyTaskBean> sortA(List<StudyTaskBean> datas) {
        // Splits the given list into three status groups, then empties it and refills it group by
        // group, so the argument itself comes back reordered. Each group is sorted by its own
        // SortUtils helper before being appended, and statuses outside 1 to 4 are dropped.
        // Example: statuses [1, 3, 2, 4, 1] come back as the 2, then both 1s, then the 3 and 4.
        List<StudyTaskBean> data1 = new ArrayList<StudyTaskBean>();
        List<StudyTaskBean> data2 = new ArrayList<StudyTaskBean>();
        List<StudyTaskBean> data3 = new ArrayList<StudyTaskBean>();
        for (int i = 0; i < datas.size(); i++) {
            StudyTaskBean data = datas.get(i);
            if (data.getCompletionStatus() == 1) {
                data1.add(data);
            } else if (data.getCompletionStatus() == 2) {
                data2.add(data);
            } else if (data.getCompletionStatus() == 3 || data.getCompletionStatus() == 4) {
                data3.add(data);
            }
        }
        // Clearing must come after the split, because the three group lists then hold the only
        // references to these items.
        datas.clear();
        SortUtils.sortTime2x(data2);
        datas.addAll(data2);
        SortUtils.sortTime3(data1);
        datas.addAll(data1);
        SortUtils.sortTime2(data3);
        datas.addAll(data3);
        return datas;
    }

    private List<StudyTaskBean> sortB(List<StudyTaskBean> datas) {
        // Sorts the obsolete list in place and returns the same list.
        SortUtils.sortTime2(datas);
        return datas;
    }

    @Override
    protected void onDestroy() {
        // This label must match the one added in onResume.
        AppSession.removeHistory("学习任务");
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
        AppSession.reportLoginSuccess();
        AppSession.addHistory("学习任务");
        super.onResume();

    }
}
