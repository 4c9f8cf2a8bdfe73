/*
 * Loads the current user's exam tasks from the server and shows them on two ViewPager pages, with
 * a RadioGroup acting as the tab bar above them. onCreate binds and sizes the views, then starts
 * the request. A successful reply is split by completion status into a pending list (statuses 1 to
 * 4) and an expired list (5 and 6), and each list is ordered and wrapped in its own fragment. Page
 * selection and radio checks update each other, so swiping and tapping a tab stay in step. An
 * empty reply or a failed request shows a message instead of the pages, and the failure message
 * retries when tapped.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import com.quarevex.TestObsoleteFragment;
import com.quarevex.TestPendingFragment;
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
 * 考试任务
 */
public class TestTasksActivity2 extends FragmentBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    RadioButton pending;
    RadioButton obsolete;
    SimpleDraweeView backImage;
    TextView noTasks;
    ViewPager viewPage;
    TestPendingFragment testPendingFragment;
    TestObsoleteFragment testObsoleteFragment;
    /**
     * Null until a reply parses to a list; onFailure checks it, so the retry message appears only
     * while nothing has loaded.
     */
    List<TestTaskBean> testTaskBeans;
    private RadioGroup tabRadioGroup;
    /**
     * Pages for the adapter in tab order: index 0 is the pending fragment and index 1 the expired
     * one, matching the positions used in onPageSelected and onCheckedChanged.
     */
    private List<Fragment> mViews = new ArrayList<>();

    //从服务器获取数据
    private void getDataFromServer() {

        // Building the parameters also shows the loading dialog, which both callbacks dismiss;
        // this is why the retry handler below does not show the dialog itself.
        HashMap<String, String> parameters = buildTaskListParams();

        //从服务器获取数据
        HttpUtls.getResult(getApplicationContext(), ApiUrls.TEST_TASKS, parameters, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                //隐藏请求对话框
                ProgressDialogUtils.dismissProgressDialog();

                //解析数据
                testTaskBeans = DataUtils.parseJson(result, new TypeToken<List<TestTaskBean>>() {
                }.getType(), TestTasksActivity2.this);

                //如果考试任务列表有数据
                if (testTaskBeans != null && testTaskBeans.size() > 0) {
                    // Key 0 holds pending tasks and key 1 expired ones; both keys are always
                    // present, possibly with empty lists, so a reply with only one kind of task
                    // still builds both pages.
                    HashMap<Integer, List<TestTaskBean>> objectObjectHashMap = getTestCategoryData(testTaskBeans);

                    // sortA reorders the list taken from the map and returns that same list
                    // object.
                    testPendingFragment = TestPendingFragment.newInstance(sortA(objectObjectHashMap.get(0)));
                    mViews.add(testPendingFragment);

                    testObsoleteFragment = TestObsoleteFragment.newInstance(sortB(objectObjectHashMap.get(1)));
                    mViews.add(testObsoleteFragment);

                    TabFragmentAdapter tabFragmentAdapter =
                            new TabFragmentAdapter(getSupportFragmentManager(), mViews);
                    //声明适配器并载入数据
                    viewPage.setAdapter(tabFragmentAdapter);
                    // The check listener is attached only after the adapter is set, so the
                    // setChecked call below moves a pager that already has pages; checking the
                    // pending button selects page 0.
                    tabRadioGroup.setOnCheckedChangeListener(TestTasksActivity2.this);

                    //默认选中待考试
                    pending.setChecked(true);
                } else {//如果没有数据

                    //显示没有数据
                    noTasks.setVisibility(View.VISIBLE);
                    // Reached when the parsed list is null or empty; the message sits at the
                    // top-left in black, unlike the centered blue failure text.
                    noTasks.setText("你还没有考试任务");
                    noTasks.setGravity(Gravity.START | Gravity.TOP);
                    noTasks.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFailure() {
                //隐藏请求对话框
                ProgressDialogUtils.dismissProgressDialog();

                //如果不存在数据
                if (testTaskBeans == null) {
                    //显示网络连接失败
                    noTasks.setVisibility(View.VISIBLE);
                    // Shown only while no list has been parsed, so a failure after an earlier
                    // success leaves the existing pages in place.
                    noTasks.setText("网络连接失败,点击空白处重新加载");
                    noTasks.setGravity(Gravity.CENTER);
                    noTasks.setTextColor(Color.parseColor("#3e8bff"));
                    // Tapping the message starts a new request, which shows the loading dialog
                    // again, and hides the message; a later empty or failed reply makes it visible
                    // again.
                    noTasks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新获取数据,并显示请求对话框
                            getDataFromServer();
                            //隐藏重新加载
                            noTasks.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * 考试任务种类分类
     */

    private HashMap<Integer, List<TestTaskBean>> getTestCategoryData(List<TestTaskBean> testTaskBeans) {
        // Tasks keep their reply order within each list; statuses 1 to 4 go to pending, 5 and 6 to
        // expired, and any other status goes to neither. For example, statuses [1, 5, 3, 7] give
        // pending [1, 3] and expired [5].
        HashMap<Integer, List<TestTaskBean>> hashMap = new HashMap<>();
        List<TestTaskBean> testPending = new ArrayList<>();
        List<TestTaskBean> testObsolete = new ArrayList<>();
        for (int i = 0; i < testTaskBeans.size(); i++) {
            switch (testTaskBeans.get(i).getCompletionStatus()) {
                case 1:
                    testPending.add(testTaskBeans.get(i));
                    break;
                case 2:
                    testPending.add(testTaskBeans.get(i));
                    break;
                case 3:
                    testPending.add(testTaskBeans.get(i));
                    break;
                case 4:
                    testPending.add(testTaskBeans.get(i));
                    break;
                case 5:
                    testObsolete.add(testTaskBeans.get(i));
                    break;
                case 6:
                    testObsolete.add(testTaskBeans.get(i));
                    break;
            }
        }
        hashMap.put(0, testPending);
        hashMap.put(1, testObsolete);
        return hashMap;
    }

    /**
     * 取得用户名
     */
    @NonNull
    private HashMap<String, String> buildTaskListParams() {
        //显示请求对话框
        ProgressDialogUtils.displayProgressDialog(TestTasksActivity2.this, "加载中");

        //获取当前用户名
        HashMap<String, String> parameters = new HashMap<>();
        // The request carries the stored user name and company ids, both read through
        // UserInfoUtil.
        parameters.put("UserName", UserInfoUtil.getUserName(TestTasksActivity2.this));
        parameters.put("CompanyId", UserInfoUtil.getCompanyIds(TestTasksActivity2.this));
        return parameters;
    }

    /**
     * Runs after initView, so every view that the reply handlers touch is already bound when a
     * reply arrives.
     */
    private void initData() {
        //请求数据
        getDataFromServer();
    }

    private void initView() {
        // Plays the slide-in-from-right transition as this screen opens.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        //设置标题
        TextView title = (TextView) findViewById(R.id.tv_study_title);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        //设置待考试文字大小
        pending = (RadioButton) findViewById(R.id.rb_pending);
        pending.setTextSize(ScreenMetrics.scaledUnit45());
        //设置已过期文字大小
        obsolete = (RadioButton) findViewById(R.id.rb_obsolete);
        obsolete.setTextSize(ScreenMetrics.scaledUnit45());
        //获取tabRadioGroup
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_study_tasks);
        //获取sdv_back
        backImage = (SimpleDraweeView) findViewById(R.id.sdv_back);
        // The back image ends the activity through onClick.
        backImage.setOnClickListener(this);
        //获取viewPage
        viewPage = (ViewPager) findViewById(R.id.vp_content);
        // Lets swiping update the checked radio button through onPageSelected.
        viewPage.addOnPageChangeListener(this);
        //设置没有考试任务时
        noTasks = (TextView) findViewById(R.id.tv_test_tasks);
        noTasks.setTextSize(ScreenMetrics.scaledUnit40());
        // Left and right padding are one fiftieth of screenWidthPx(), and top padding is one
        // hundredth of screenHeight. With a width of 1920 and a height of 1080, that gives 38, 10
        // and 38.
        noTasks.setPadding((int) ScreenMetrics.screenWidthPx() / 50, (int) ScreenMetrics
                .screenHeight / 100, (int) (ScreenMetrics.screenWidthPx() / 50F), 0);
    }

    //给A排序
    private List<TestTaskBean> sortA(List<TestTaskBean> list) {
        // Groups pending tasks by status, then rebuilds the given list in the order 2, 1, 3, 4.
        // For example, statuses [1, 4, 2, 3] come out as [2, 1, 3, 4]. Within each group, a
        // SortUtils method is applied before the group is appended; status 1 uses a different
        // method from statuses 3 and 4, and status 2 uses another.
        List<TestTaskBean> testPending1 = new ArrayList<>();
        List<TestTaskBean> testPending2 = new ArrayList<>();
        List<TestTaskBean> testPending3 = new ArrayList<>();
        List<TestTaskBean> testPending4 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TestTaskBean bean = list.get(i);
            if (bean.getCompletionStatus() == 1) {
                testPending1.add(bean);
            } else if (bean.getCompletionStatus() == 2) {
                testPending2.add(bean);
            } else if (bean.getCompletionStatus() == 3) {
                testPending3.add(bean);
            } else if (bean.getCompletionStatus() == 4) {
                testPending4.add(bean);
            }
        }
        // The input list is cleared and refilled, so the caller's list is the one changed and
        // returned; any status outside 1 to 4 would not be put back.
        list.clear();
        SortUtils.sortTime21x(testPending2);
        list.addAll(testPending2);
        SortUtils.sortTime31(testPending1);
        list.addAll(testPending1);
        SortUtils.sortTime21(testPending3);
        list.addAll(testPending3);
        SortUtils.sortTime21(testPending4);
        list.addAll(testPending4);
        return list;
    }

    /**
     * Expired tasks pass through the same SortUtils method used for statuses 3 and 4, on the given
     * list, which is then returned.
     */
    private List<TestTaskBean> sortB(List<TestTaskBean> list) {
        SortUtils.sortTime21(list);
        return list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping to a page checks the matching radio button, which in turn reaches onCheckedChanged.
     */
    @Override
    public void onPageSelected(int position) {
        //切换待考试和已过期
        switch (position) {
            case 0:
                pending.setChecked(true);
                break;
            case 1:
                obsolete.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button id to a page: pending to 0 and expired to 1; other ids are
        // ignored.
        switch (checkedId) {
            case R.id.rb_pending:
                viewPage.setCurrentItem(0);
                break;
            case R.id.rb_obsolete:
                viewPage.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.sdv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_test_tasks2);
        //初始化控件
        initView();
        //初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        if (testPendingFragment != null) {
        }
        if (testObsoleteFragment != null) {
        }
        // Removes the entry that onResume adds under the same label.
        AppSession.removeHistory("考试任务");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Starts the AppSession idle timer each time the screen leaves the foreground.
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each time the screen returns, the label is added again and AppSession.reportLoginSuccess
        // is called.
        AppSession.addHistory("考试任务");
        AppSession.reportLoginSuccess();
        super.onResume();
    }
}
