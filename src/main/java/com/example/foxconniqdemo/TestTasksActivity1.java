/*
 * Shows the signed-in user's exam tasks as a vertical list fetched from ApiUrls.testTaskListUrl,
 * with a different row form for each completion status. getDataFromServer fills the activity's
 * testTaskBeans list, and TaskAdapter is built on that same list object, so later in-place changes
 * (getServer2, the timer tasks, getExamCountServer) appear after notifyDataSetChanged. Rows with
 * status 1 to 4 run a per-row Timer that counts down once a minute and changes the task's status
 * when the time runs out. onTaskClicked stores the chosen task in hashmap before it opens
 * QuestionsActyivity, and onResume uses that entry to reload the list. A row's record history can
 * be expanded into a nested timeline list built by initView, initData2 and TimelineAdapter.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.TestTaskBean;
import com.domain.TestTaskCourseBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.InerRecyview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe:考试任务界面
 */
public class TestTasksActivity1 extends AppBaseActivity implements View.OnClickListener {

    /**
     * Shared message view: it shows the empty-list text after a successful but empty load, or the
     * tap-to-retry text after a failed first load.
     */
    TextView noTasks;
    SimpleDraweeView backImage;
    /**
     * Stays null until the first reply is parsed. onFailure uses that null to decide whether to
     * show the retry message, and TaskAdapter and updateTimeUI work on this same list object.
     */
    List<TestTaskBean> testTaskBeans;
    /**
     * Created only when the first load returns at least one task, so every later use checks it for
     * null before calling notifyDataSetChanged or cancelTimers.
     */
    TaskAdapter myadapter;
    /**
     * Points at the main task list after initView1. initView later assigns the nested timeline
     * list of an expanded row to this same field, and initData2 sets its adapter through it.
     */
    private XRecyclerView recyclerView;


    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.sdv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView1 looks up its views, and initView1 must run
        // before initData, because the reply handler writes to recyclerView and noTasks.
        setContentView(R.layout.activity_test_tasks1);
        initView1();
        initData();


    }


    private void initData() {
        getDataFromServer();
    }

    /**
     * Shows a blocking progress dialog and requests the task list. The dialog is dismissed in both
     * callbacks. On success the list is parsed into testTaskBeans; on failure a retry prompt is
     * shown.
     */
    private void getDataFromServer() {

        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        HashMap<String, String> params = buildTaskListParams();
        HttpUtls.getResult(getApplicationContext(), ApiUrls.testTaskListUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();

                TypeToken<List<TestTaskBean>> type = new TypeToken<List<TestTaskBean>>() {
                };
                // DataUtils.parseJson can return null, and that null is stored in the field, which
                // keeps the retry path in onFailure available.
                testTaskBeans = (List<TestTaskBean>) DataUtils.parseJson(result, type.getType(), TestTasksActivity1.this);
                //得到考试任务集合的数据
                if (testTaskBeans != null && testTaskBeans.size() > 0) {

                    // The adapter keeps a reference to testTaskBeans itself rather than a copy of
                    // its entries, which is why later in-place clear and addAll calls on the field
                    // reach the adapter.
                    myadapter = new TaskAdapter(testTaskBeans);
                    //设置适配器
                    recyclerView.setAdapter(myadapter);
                    //设置布局管理器
                    recyclerView.setLayoutManager(new LinearLayoutManager(TestTasksActivity1.this, LinearLayoutManager.VERTICAL, false));


                } else {
                    // A parse that gives null or an empty list ends here: the message sits at the
                    // top left in black, and no adapter is set.
                    noTasks.setVisibility(View.VISIBLE);
                    noTasks.setText("你还没有考试任务");
                    noTasks.setGravity(Gravity.START | Gravity.TOP);
                    noTasks.setTextColor(Color.parseColor("#000000"));

                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // The retry prompt appears only while no list has been parsed yet. A failure after
                // an earlier successful load changes nothing on screen apart from dismissing the
                // dialog.
                if (testTaskBeans == null) {
                    noTasks.setVisibility(View.VISIBLE);
                    noTasks.setText("网络连接失败,点击空白处重新加载");
                    noTasks.setGravity(Gravity.CENTER);
                    noTasks.setTextColor(Color.parseColor("#3e8bff"));
                    // Each tap starts a new request and hides the message. If that request also
                    // fails, this block runs again and puts a fresh listener in place.
                    noTasks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //获取考试任务列表的数据
                            getDataFromServer();
                            noTasks.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });
    }

    /**
     * Both list requests (getDataFromServer and getServer2) send the same two values, UserName and
     * CompanyId, read from UserInfoUtil for this activity.
     */
    @NonNull
    private HashMap<String, String> buildTaskListParams() {
        HashMap<String, String> params = new HashMap<>();
        String username = UserInfoUtil.getUserName(this);
        params.put("UserName", username);
        String companyId = UserInfoUtil.getCompanyIds(this);
        params.put("CompanyId", companyId);
        return params;
    }

    /**
     * Remembers the task last opened, under the keys "position" (list index) and "taskid". An
     * entry is present only between a launch of QuestionsActyivity and the next successful
     * getServer2 or finished getExamCountServer, and onResume and onTaskClicked use whether it is
     * empty to pick their path.
     */
    HashMap<String, Integer> hashmap = new HashMap<>();

    /**
     * Registered countdown timers are cancelled before super.onDestroy, so no timer task keeps
     * posting UI updates for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Removes the same label that onResume adds, so the AppSession history entries stay paired
        // across the activity's life.
        AppSession.removeHistory("考试任务");
        if (myadapter != null) {
            myadapter.cancelTimers();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    /**
     * The first onResume runs with hashmap empty, so only getDataFromServer loads data. After
     * returning from a question screen, the stored entry triggers a quiet reload through
     * getServer2.
     */
    @Override
    protected void onResume() {
        AppSession.addHistory("考试任务");


        AppSession.reportLoginSuccess();
        if (hashmap != null && hashmap.size() > 0) {
            getServer2();
        }
        super.onResume();
    }

    /**
     * Re-reads the attempt record for the task stored in hashmap, and then, when frompage is true,
     * applies the same open-or-block rule as onTaskClicked using the fresh count. The reply is parsed
     * as a list of RangeBean rather than tasks.
     */
    private void getExamCountServer(final boolean frompage) {
        // Read once before the request is sent, so the callback uses this index even if hashmap
        // changes while the request is in flight.
        final Integer savedPosition = hashmap.get("position");
        // The progress dialog appears only for the click path. The dismiss call in the callbacks
        // runs in both cases.
        if (frompage)
            ProgressDialogUtils.displayProgressDialog(this, "跳转中");
        HashMap<String, String> params = new HashMap<>();
        String username = UserInfoUtil.getUserName(MyApplication.getContext());
        params.put("UserName", username);
        String taskid = String.valueOf(hashmap.get("taskid"));
        params.put("TaskId", "" + taskid);
        // Sends only UserName and TaskId, without CompanyId, to the same URL as the task list. The
        // reply is then parsed as range entries.
        HttpUtls.getResult(getApplicationContext(), ApiUrls.testTaskListUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();

                TypeToken<List<TestTaskBean.RangeBean>> type = new TypeToken<List<TestTaskBean.RangeBean>>() {
                };
                List<TestTaskBean.RangeBean> rangeBeen = (List<TestTaskBean.RangeBean>) DataUtils.parseJson(result, type.getType(), TestTasksActivity1.this);
                // A non-empty reply replaces the range list of the saved task in place, so the row
                // shows the fresh attempt count and best score on its next bind.
                if (rangeBeen != null && rangeBeen.size() > 0) {
                    testTaskBeans.get(savedPosition).setRange(rangeBeen);
                    if (myadapter != null) {
                        myadapter.notifyDataSetChanged();
                    }
                }
                if (frompage) {
                    Integer position = savedPosition;
                    int limitCount = testTaskBeans.get(position).getExam().get(0).getLimitCount();
                    // A missing or empty reply returns here and leaves hashmap filled, so the next
                    // onResume still reloads through getServer2.
                    if (rangeBeen == null || rangeBeen.size() == 0) {
                        return;
                    }
                    // A count of -1 means no attempt is recorded, and the task opens at once.
                    // Otherwise it is blocked only when attempts equal the limit and the limit is
                    // not 0. For example, limit 3 and count 3 is blocked; limit 3 and count 1
                    // opens; limit 0 always opens.
                    if (rangeBeen.get(0).getCount() != -1) {//表示有记录得话
                        if (limitCount - rangeBeen.get(0).getCount() == 0 && limitCount != 0) {
                            ToastUtils.showToast(TestTasksActivity1.this, "剩余答题次数为0");
                        } else {

                            Intent intent = new Intent(TestTasksActivity1.this, QuestionsActyivity.class);
                            intent.putExtra("PageId", testTaskBeans.get(position).getExam().get(0).getPageId());
                            intent.putExtra("TaskId", testTaskBeans.get(position).getTaskId());
                            AppSession.testTaskCourse = new TestTaskCourseBean();
                            AppSession.testTaskCourse.setName(testTaskBeans.get(position).getName());
                            // The entry is written again before the launch, so the screen that
                            // follows still triggers the onResume reload. The early return skips
                            // the clear below.
                            hashmap.put("position", position);
                            hashmap.put("taskid", testTaskBeans.get(position).getTaskId());
                            startActivity(intent);
                            return;
                        }

                    } else {
                        Intent intent = new Intent(TestTasksActivity1.this, QuestionsActyivity.class);
                        intent.putExtra("PageId", testTaskBeans.get(position).getExam().get(0).getPageId());
                        intent.putExtra("TaskId", testTaskBeans.get(position).getTaskId());
                        AppSession.testTaskCourse = new TestTaskCourseBean();
                        AppSession.testTaskCourse.setName(testTaskBeans.get(position).getName());
                        hashmap.put("position", position);
                        hashmap.put("taskid", testTaskBeans.get(position).getTaskId());
                        startActivity(intent);
                        return;
                    }


                }
                // Reached after a non-click refresh, or after a blocked click that only showed the
                // toast. Either way nothing is pending any more.
                hashmap.clear();
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(TestTasksActivity1.this, "网络连接失败");
            }
        });
    }

    /**
     * Reloads the task list without a dialog, after the user comes back from a question screen. A
     * failure is ignored, and a null parse leaves hashmap set so the next onResume tries again.
     */
    private void getServer2() {
        HashMap<String, String> params = buildTaskListParams();
        HttpUtls.getResult(getApplicationContext(), ApiUrls.testTaskListUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {

                TypeToken<List<TestTaskBean>> type = new TypeToken<List<TestTaskBean>>() {
                };
                List<TestTaskBean> testTaskBeans1 = (List<TestTaskBean>) DataUtils.parseJson(result, type.getType(), TestTasksActivity1.this);
                if (testTaskBeans1 == null) {
                    return;
                }
                //得到考试任务集合的数据
                if (testTaskBeans != null) {
                    // The new entries are copied into the existing list instead of replacing the
                    // field, because TaskAdapter and the running timer tasks hold this same list
                    // object.
                    testTaskBeans.clear();
                    testTaskBeans.addAll(testTaskBeans1);
                }
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
                // Clearing only after a successful parse ends the pending-return state, so the
                // next tap on a row goes through the direct check in onTaskClicked.
                hashmap.clear();

            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * Runs only for rows with status 2, 3 or 4. If a launch is still pending in hashmap, the
     * attempt count is fetched again from the server before deciding; otherwise the check uses the
     * count already in the row's first range entry.
     */
    private void onTaskClicked(int position, List<TestTaskBean> testTaskBeans) {
        if (hashmap != null && hashmap.size() > 0) {
            getExamCountServer(true);
        } else {
            int taskid = testTaskBeans.get(position).getTaskId();
            int limitCount = testTaskBeans.get(position).getExam().get(0).getLimitCount();
            // The check matches getExamCountServer: -1 means no record and opens; a used count
            // equal to a non-zero limit shows the no-attempts-left toast. For example, limit 2 and
            // count 2 is blocked; limit 2 and count 0 opens.
            if (testTaskBeans.get(position).getRange().get(0).getCount() != -1) {//表示有记录得话
                if (limitCount - testTaskBeans.get(position).getRange().get(0).getCount() == 0 && limitCount != 0) {
                    ToastUtils.showToast(this, "剩余答题次数为0");
                } else {
                    // Saving the index and task id before startActivity is what makes onResume
                    // reload the list when the user comes back.
                    hashmap.put("position", position);
                    hashmap.put("taskid", taskid);
                    Intent intent = new Intent(this, QuestionsActyivity.class);
                    intent.putExtra("PageId", testTaskBeans.get(position).getExam().get(0).getPageId());
                    intent.putExtra("TaskId", testTaskBeans.get(position).getTaskId());
                    AppSession.testTaskCourse = new TestTaskCourseBean();
                    AppSession.testTaskCourse.setName(testTaskBeans.get(position).getName());
                    startActivity(intent);
                }

            } else {
                hashmap.put("position", position);
                hashmap.put("taskid", taskid);
                Intent intent = new Intent(this, QuestionsActyivity.class);
                intent.putExtra("PageId", testTaskBeans.get(position).getExam().get(0).getPageId());
                intent.putExtra("TaskId", testTaskBeans.get(position).getTaskId());
                AppSession.testTaskCourse = new TestTaskCourseBean();
                AppSession.testTaskCourse.setName(testTaskBeans.get(position).getName());
                startActivity(intent);
            }
        }
    }

    /**
     * Sets up the nested timeline for one task inside the inflated view and sizes it to the record
     * count. The view's R.id.lv_note is cast to InerRecyview and stored in the shared recyclerView
     * field, which initData2 then fills.
     */
    private void initView(View view, int position, List<TestTaskBean> testTaskBeans) {
        recyclerView = (InerRecyview) view.findViewById(R.id.lv_note);
        TestTaskBean testBean = testTaskBeans.get(position);
        // The total counts every record across all record groups of the task, not the number of
        // groups, since each record takes one timeline row.
        int countnum = 0;
        if (testBean != null && testBean.getRecords().size() > 0) {
            for (int i = 0; i < testBean.getRecords().size(); i++) {
                countnum = countnum + testBean.getRecords().get(i).getRecords().size();
            }
        }
        // Each timeline row is screenHeight/11 tall, and the list is sized to show at most three
        // rows. With a height of 1100 px, a row is 100 px; three or more records give 300 px, two
        // give 200 px, and zero gives a height of 0.
        if (countnum >= 3) {
            recyclerView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3f / 11f);
        } else {
            recyclerView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * countnum / 11f);
        }
        // Pull-to-refresh is turned off on the nested list, so a drag inside an expanded row does
        // not start a refresh.
        recyclerView.setPullRefreshEnabled(false);
        initData2(testBean);


    }

    /**
     * Flattens the task's grouped records into a single list for TimelineAdapter. It also builds a
     * map from the flat index where each later group starts to that group's date, so the adapter
     * knows where to draw a dot and date heading.
     */
    private void initData2(TestTaskBean testBean) {
        HashMap<Integer, String> map = new HashMap<>();
        ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> recordsBeans1 = new ArrayList<>();

        if (testBean != null && testBean.getRecords().size() > 0) {
            recordsBeans1.clear();
            map.clear();

            for (int i = 0; i < testBean.getRecords().size(); i++) {
                recordsBeans1.addAll(testBean.getRecords().get(i).getRecords());
            }
            int index = 0;
            // The index builds up the sizes of the groups before each start. For group sizes 2, 3
            // and 1 the flat list has 6 entries, and the map holds key 2 with the date of group 1
            // and key 5 with the date of group 2. The first group's date is not in the map; the
            // adapter reads it at position 0.
            for (int j = 0; j < testBean.getRecords().size() - 1; j++) {
                index = index + testBean.getRecords().get(j).getRecords().size();
                map.put(index, testBean.getRecords().get(j + 1).getDate());
            }
        }

        // With no records, the adapter gets an empty list and an empty map, so getItemCount
        // returns 0.
        TimelineAdapter questionAdapter = new TimelineAdapter(this, testBean, recordsBeans1, map);
        recyclerView.setAdapter(questionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Draws one row per record as a vertical timeline. A dot and a date heading appear at the
     * start of each record group, and connector lines join neighbouring rows.
     */
    class TimelineAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> recordList;
        private HashMap<Integer, String> dateMap;
        private TestTaskBean bean;

        private TimelineAdapter(Context context, TestTaskBean testTask, ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> recordList, HashMap<Integer, String> datemap) {
            this.context = context;
            this.recordList = recordList;
            this.dateMap = datemap;
            this.bean = testTask;
        }

        public TimelineViewHolder createHolder(ViewGroup parent, final int viewType) {
            // Inflated with no parent, so the constructor of TimelineViewHolder sets explicit
            // RecyclerView layout params for the row height.
            View view = View.inflate(context, R.layout.item_question_score, null);
            TimelineViewHolder viewHolder = new TimelineViewHolder(view);
            return viewHolder;
        }

        public void bindHolder(final TimelineViewHolder holder, int position) {

            // The upper connector is hidden on the first row and the lower one on the last row, so
            // the line does not run past either end of the timeline. A single-row list hides both.
            if (position == 0) {
                holder.timeLineViewSecond.setVisibility(View.INVISIBLE);
            } else {
                holder.timeLineViewSecond.setVisibility(View.VISIBLE);
            }
            if (position == getItemCount() - 1) {
                holder.timeLineView.setVisibility(View.INVISIBLE);
            } else {
                holder.timeLineView.setVisibility(View.VISIBLE);
            }
            // A group heading appears at position 0 and at each start index that initData2 stored
            // in the map. Other rows collapse the dot to zero height and hide the date.
            if (position == 0 || dateMap.containsKey(position)) {
                holder.dotView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dotView.setVisibility(View.VISIBLE);
                holder.dateText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dateText.setVisibility(View.VISIBLE);
                // The first heading takes its date straight from the task's first group, with
                // every "-" changed to ".". Later headings show the stored date unchanged.
                if (position==0){
                    holder.dateText.setText(bean.getRecords().get(position).getDate().replace("-","."));

                }else{
                    holder.dateText.setText(dateMap.get(position));

                }
            } else {
                // Setting the dot to zero height as well as invisible keeps the row free of the
                // dot's space. The heading branch puts WRAP_CONTENT back, because holders are
                // reused between the two cases.
                holder.dateText.setVisibility(View.INVISIBLE);
                holder.dotView.getLayoutParams().height = 0;
                holder.dotView.setVisibility(View.INVISIBLE);
            }
            holder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            holder.scoreText.setText(recordList.get(position).getScore() + "分");
            // Only the exact string "false" counts as a failed attempt. Any other status value,
            // including null, shows the passed text.
            if ("false".equals(recordList.get(position).getStatus())) {
                holder.statusText.setText("未通过");
            } else {
                holder.statusText.setText("通过");
            }
            // The empty listener still makes the row view clickable.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            int itemcount = 0;
            if (recordList != null && recordList.size() > 0) {
                itemcount = recordList.size();
            }
            return itemcount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((TimelineViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        /**
         * Caches the row's views. The size setup happens once per holder here, in the constructor,
         * and not on each bind.
         */
        class TimelineViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private View timeLineView;
            private View timeLineViewSecond;

            private TimelineViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                // The row height is screenHeight/11, to match the height budget in initView. The
                // connector above is screenHeight/115 and the one below is screenHeight/12. With a
                // height of 1150 px: row 104, upper 10, lower 95.
                int values = (int) (ScreenMetrics.screenHeight / 11f);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, values));
                timeLineView = (View) itemView.findViewById(R.id.time_line_view);
                timeLineViewSecond = (View) itemView.findViewById(R.id.time_line_view1);
                // The two connector heights differ, so the line above a dot is short and the one
                // below reaches most of the way to the next row.
                int values1 = (int) (ScreenMetrics.screenHeight / 115f);
                timeLineViewSecond.getLayoutParams().height = values1;
                int values2 = (int) (ScreenMetrics.screenHeight / 12f);
                timeLineView.getLayoutParams().height = values2;
                dateText = (TextView) itemView.findViewById(R.id.accept_station_tv);
                userText = (TextView) itemView.findViewById(R.id.tv_question_user);
                scoreText = (TextView) itemView.findViewById(R.id.tv_question_score);
                statusText = (TextView) itemView.findViewById(R.id.tv_exam_stuse);
                dateText.setTextSize(ScreenMetrics.scaledUnit50());
                userText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());
                dotView = (ImageView) itemView.findViewById(R.id.dot_iv);

            }

            private TextView dateText;
            private TextView userText;
            private TextView scoreText;
            private TextView statusText;
            private ImageView dotView;
        }


    }


    /**
     * Drives the main task list, and keeps one countdown Timer per list position in timers so each
     * can be replaced on rebind and all can be cancelled in onDestroy.
     */
    class TaskAdapter extends RecyclerView.Adapter {

        private List<TestTaskBean> beans;
        /**
         * Keyed by adapter position. updateTimeUI cancels and replaces the entry for a position,
         * so at most one timer registered here runs per position.
         */
        private SparseArray<Timer> timers;

        public TaskAdapter(List<TestTaskBean> beans) {
            this.beans = beans;
            timers = new SparseArray<>();
        }

        /**
         * Stops every timer still held in the array. Entries stay in the array, and cancelling an
         * already cancelled Timer does nothing, so calling this more than once is harmless.
         */
        private void cancelTimers() {
            if (timers != null) {
                int size = timers.size();
                for (int i = 0; i < size; i++) {
                    int key = timers.keyAt(i);
                    Timer timer = timers.get(key);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return beans == null ? 0 : beans.size();
        }


        /**
         * Uses the task's completion status as the view type when it is 1 to 6. Any other status
         * gets the base adapter's default type, 0, which bindHolder handles with the
         * setViewSize2/setItemData2 pair.
         */
        @Override
        public int getItemViewType(int position) {
            int type = beans.get(position).getCompletionStatus();
            if (type == 1) {
                return 1;
            } else if (type == 2) {
                return 2;
            } else if (type == 3) {
                return 3;
            } else if (type == 4) {
                return 4;
            } else if (type == 5) {
                return 5;
            } else if (type == 6) {
                return 6;
            }
            return super.getItemViewType(position);
        }

        /**
         * Types 1 to 4 get the countdown and progress-line row, types 5 and 6 the expired row, and
         * type 0 the plain row. Each pair of calls first resets the row's size and expansion state
         * and then fills its data.
         */
        public void bindHolder(TaskViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                setViewSize(holder, position, beans);
                setItemData(holder, position, beans, type, timers);
            } else if (type == 5 || type == 6) {
                setViewSize1(holder, position, beans);
                setItemData1(holder, position, beans, type);
            } else if (type == 0) {
                setViewSize2(holder, position, beans);
                setItemData2(holder, position, beans, type);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Types 1 to 4 share one layout and all other types share the second. The view type
            // still matters after inflation, because the holder constructor looks up a different
            // set of child views for each group.
            if (viewType == 1) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_pendingtest_tasks, null);
            } else if (viewType == 2) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_pendingtest_tasks, null);
            } else if (viewType == 3) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_pendingtest_tasks, null);
            } else if (viewType == 4) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_pendingtest_tasks, null);
            } else if (viewType == 5) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_overtest_tasks_list, null);
            } else if (viewType == 6) {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_overtest_tasks_list, null);
            } else {
                view = View.inflate(TestTasksActivity1.this, R.layout.item_overtest_tasks_list, null);

            }
            // The viewType is passed on so the holder looks up only the views that exist in the
            // chosen layout. Fields for views of the other layout stay null.
            TaskViewHolder viewHolder = new TaskViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TaskViewHolder) holder, position);
        }

        class TaskViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView timeText;
            ImageView photoView;
            ImageView startIcon;
            ImageView finishIcon;
            View startLine;
            View finishLine;
            /**
             * The Timer most recently started for whatever task this holder shows. setItemData
             * cancels it before starting a new one, so a recycled row stops updating its text for
             * the task it showed before.
             */
            Timer timer;
            LinearLayout descLayout;
            ImageView timeIcon;
            TextView publishText;
            TextView startText;
            TextView endText;
            TextView questionDesc;
            LinearLayout closeLayout;
            ImageView openIcon;
            LinearLayout questionList;
            FrameLayout contentLayout;
            TextView closeText;
            ImageView closeIcon;
            TextView descText1;
            TextView detailText;
            View root;

            public TaskViewHolder(View itemView, int viewType) {
                super(itemView);
                root = itemView;
                // Resolving selectableItemBackground from the current theme gives each row the
                // theme's touch feedback as its background.
                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
                itemView.setBackgroundResource(value.resourceId);
                // Types 1 to 4 look up the progress-line views (start and finish icons, lines,
                // date labels) and the countdown text. Later binds of these types use all of them.
                if (viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4) {
                    itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                    this.nameText = itemView.findViewById(R.id.tv_item_desc);
                    this.timeText = itemView.findViewById(R.id.tv_desctime);
                    this.photoView = itemView.findViewById(R.id.iv_rouce);
                    this.startIcon = itemView.findViewById(R.id.iv_start);
                    this.finishIcon = itemView.findViewById(R.id.iv_finsh);
                    this.descLayout = itemView.findViewById(R.id.ll_dec);
                    this.startLine = itemView.findViewById(R.id.v_start);
                    this.finishLine = itemView.findViewById(R.id.v_finsh);
                    this.timeIcon = itemView.findViewById(R.id.iv_time);
                    this.publishText = itemView.findViewById(R.id.tv_zb);
                    this.publishText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.startText = itemView.findViewById(R.id.tv_start);
                    this.startText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.endText = itemView.findViewById(R.id.tv_finsh);
                    this.endText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.questionDesc = itemView.findViewById(R.id.tv_question_desc);
                    this.closeLayout = itemView.findViewById(R.id.ll_close);
                    this.openIcon = itemView.findViewById(R.id.iv_open);
                    this.questionList = itemView.findViewById(R.id.ll_question_list);
                    this.contentLayout = itemView.findViewById(R.id.fl_coutent);
                    this.closeText = itemView.findViewById(R.id.tv_close);
                    this.closeText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.detailText = (TextView) itemView.findViewById(R.id.tv_xq);


                } else if (viewType == 5 || viewType == 6) {
                    // Expired rows have no progress line, so startText, endText, startIcon and the
                    // lines stay null for types 5 and 6, and setItemData1 does not touch them.
                    itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);

                    this.nameText = itemView.findViewById(R.id.tv_item_desc);
                    this.photoView = itemView.findViewById(R.id.iv_rouce);
                    this.descText1 = itemView.findViewById(R.id.tv_item_desc1);
                    this.descLayout = itemView.findViewById(R.id.ll_dec);
                    this.closeLayout = itemView.findViewById(R.id.ll_close);
                    this.questionDesc = itemView.findViewById(R.id.tv_question_desc);
                    this.openIcon = itemView.findViewById(R.id.iv_open);
                    this.questionList = itemView.findViewById(R.id.ll_question_list);
                    this.contentLayout = itemView.findViewById(R.id.fl_coutent);
                    this.closeText = itemView.findViewById(R.id.tv_close);
                    this.detailText = (TextView) itemView.findViewById(R.id.tv_xq);
                    this.closeText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.timeText = itemView.findViewById(R.id.tv_desctime);
                    this.timeIcon = itemView.findViewById(R.id.iv_time);
                } else if (viewType == 0) {
                    itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);

                    this.nameText = itemView.findViewById(R.id.tv_item_desc);
                    this.photoView = itemView.findViewById(R.id.iv_rouce);
                    this.openIcon = itemView.findViewById(R.id.iv_open);
                    this.closeIcon = itemView.findViewById(R.id.iv_close);
                    this.descText1 = itemView.findViewById(R.id.tv_item_desc1);
                    this.questionDesc = itemView.findViewById(R.id.tv_question_desc);
                    this.closeText = itemView.findViewById(R.id.tv_close);
                    this.closeText.setTextSize(ScreenMetrics.scaledUnit50());
                    this.descLayout = itemView.findViewById(R.id.ll_dec);
                    this.closeLayout = itemView.findViewById(R.id.ll_close);
                    this.questionList = itemView.findViewById(R.id.ll_question_list);
                    this.contentLayout = itemView.findViewById(R.id.fl_coutent);

                }
            }
        }

    }


    /**
     * Fills a status 1 to 4 row. Status 1 counts down to the start time, and statuses 2 to 4 count
     * down to the completion time. Each bind also restarts the row's countdown timer and sets the
     * click action.
     */
    private void setItemData(final TaskAdapter.TaskViewHolder holder, final int position, final List<TestTaskBean> beans, int type, final SparseArray<Timer> timers) {
        holder.nameText.setText(beans.get(position).getName());

        // A photo path that already contains "medium" is joined to the base URL as it is; any
        // other path gets "medium/" put in front. For example, "a.jpg" becomes the base URL
        // followed by "medium/a.jpg".
        if (beans.get(position).getPhoto().contains("medium")) {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + beans.get(position).getPhoto(), holder.photoView);
        } else {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + "medium/" + beans.get(position).getPhoto(), holder.photoView);
        }
        // Milliseconds until the start time; positive while the start lies in the future.
        long leftTime = getDistanceCurrentTime(beans.get(position).getStartTime());
        // The first text shows only the largest non-zero unit that DateUtils reports for the
        // remaining time. When every unit is zero the text is left unchanged, so a recycled row
        // can keep text from its earlier bind.
        if (beans.get(position).getCompletionStatus() == 1) {
            holder.questionList.setVisibility(View.GONE);
            long year = DateUtils.getYear1(leftTime);
            long day = DateUtils.getDay1(leftTime);
            long hour = DateUtils.getHour1(leftTime);
            long min = DateUtils.getMinute1(leftTime);
            long sec = DateUtils.getSecond1(leftTime);
            if (year > 0) {
                holder.timeText.setText("距离考试开始还有" + year + "年");
            } else if (day > 0) {
                holder.timeText.setText("距离考试开始还有" + day + "天");
            } else if (hour > 0) {
                holder.timeText.setText("距离考试开始还有" + hour + "小时");
            } else if (min > 0) {
                holder.timeText.setText("距离考试开始还有" + min + "分");
            } else if (sec > 0) {
                holder.timeText.setText("距离考试开始还有" + sec + "秒");
            }
            try {
                // The holder's old timer is cancelled before updateTimeUI replaces it, because a
                // recycled holder may still carry the timer of another position.
                if (holder.timer != null) {
                    holder.timer.cancel();
                }
                updateTimeUI(leftTime, type, position, holder, timers);
                String time = holder.timeText.getText().toString();
                // Colours the span from index 8 to the last character. For "距离考试开始还有5天" (length
                // 10) that is index 8 to 9, which covers the number. The try block catches any
                // exception from this call or from the timer setup.
                UiUtils.setTextForegroundColor(time, "#3ba4fe", holder.timeText, 8, time.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Before the start, every step of the progress line is grey, and the clock icon shows
            // its waiting form.
            holder.startText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.endText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.startIcon.setImageResource(R.drawable.finish_icon);
            holder.finishIcon.setImageResource(R.drawable.finish_icon);
            holder.timeIcon.setImageResource(R.drawable.start_time_icon);
            holder.startLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            holder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
        } else if (beans.get(position).getCompletionStatus() == 2 || beans.get(position).getCompletionStatus() == 3 || beans.get(position).getCompletionStatus() == 4) {
            // Only rows that have started show the question summary. Status 1 hides it at the top
            // of this method.
            holder.questionList.setVisibility(View.VISIBLE);

            // Status 3 and 4 rows also get a timer on this value. Their text stays fixed, but the
            // timer still moves them to status 5 or 6 when the completion time passes.
            long leftTime2 = getDistanceCurrentTime(beans.get(position).getCompletionTime());
            long year = DateUtils.getYear1(leftTime2);
            long day = DateUtils.getDay1(leftTime2);
            long hour = DateUtils.getHour1(leftTime2);
            long min = DateUtils.getMinute1(leftTime2);
            long sec = DateUtils.getSecond1(leftTime2);


            if (beans.get(position).getCompletionStatus() == 2) {
                if (year > 0) {
                    holder.timeText.setText("考试结束倒计时" + year + "年");
                } else if (day > 0) {
                    holder.timeText.setText("考试结束倒计时" + day + "天");
                } else if (hour > 0) {
                    holder.timeText.setText("考试结束倒计时" + hour + "小时");
                } else if (min > 0) {
                    holder.timeText.setText("考试结束倒计时" + min + "分");
                } else if (sec > 0) {
                    holder.timeText.setText("考试结束倒计时" + sec + "秒");
                }
            } else if (beans.get(position).getCompletionStatus() == 3) {
                holder.timeText.setText("考试已通过");
            } else if (beans.get(position).getCompletionStatus() == 4) {
                holder.timeText.setText("考试未通过");

            }
            try {
                if (holder.timer != null) {
                    holder.timer.cancel();
                }
                updateTimeUI(leftTime2, type, position, holder, timers);
                String time = holder.timeText.getText().toString();
                // The span starts at index 7 here, one less than in the status 1 branch, to fit
                // the shorter prefix of this countdown text.
                UiUtils.setTextForegroundColor(time, "#3ba4fe", holder.timeText, 7, time.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the start, the start step and its line are orange, and the finish step stays
            // grey.
            holder.startText.setTextColor(Color.parseColor("#f5a623"));
            holder.endText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.startIcon.setImageResource(R.drawable.start_icon);
            holder.finishIcon.setImageResource(R.drawable.finish_icon);
            holder.timeIcon.setImageResource(R.drawable.finish_time_icon);
            holder.startLine.setBackgroundColor(Color.parseColor("#f5a623"));
            holder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            int count=beans.get(position).getRange().get(0).getCount();
            int limitCount=beans.get(position).getExam().get(0).getLimitCount();
            String cishu="";
            // A limit of 0 means no cap on attempts. Otherwise remaining equals limit minus used,
            // and -1 counts as 0 used. For example, limit 3 and count -1 gives 3 remaining; limit
            // 3 and count 1 gives 2.
            if (limitCount==0){
                cishu="考试次数不限";
            }else{
                 if (count==-1){
                     count=0;
                 }else{
                     count=beans.get(position).getRange().get(0).getCount();
                 }
                 int count1=limitCount-count;
                 cishu="考试剩余次数"+count1+"次";
            }
           // A best score of -1 means no score yet and is shown as 0.
           double scren= beans.get(position).getRange().get(0).getMax();
            if (scren==-1){
                scren=0;
            }
            holder.questionDesc.setText("共"+beans.get(position).getExam().get(0).getExamCount()+"道题，最高成绩"+scren+"，"+cishu);
        }
        // Each date label shows only the part of the stored time string before the first space.
        holder.publishText.setText("准备" + beans.get(position).getPublishTime().split(" ")[0]);
        holder.startText.setText("开始" + beans.get(position).getStartTime().split(" ")[0]);
        holder.endText.setText("结束" + beans.get(position).getCompletionTime().split(" ")[0]);
        // Only rows that have started can be tapped. Other rows get a null listener, so a recycled
        // holder does not keep the tap action of the task it showed before.
        if (beans.get(position).getCompletionStatus() == 2 || beans.get(position).getCompletionStatus() == 3 || beans.get(position).getCompletionStatus() == 4) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTaskClicked(position, beans);
                }
            });
        } else {
            holder.root.setOnClickListener(null);
        }
    }

    /**
     * Fills an expired row. Type 5 picks between two expired texts by isT() (updateTimeUI sets it
     * to true when a status 2 row runs out), and type 6 always shows the not-passed text. No timer
     * is started for these rows.
     */
    private void setItemData1(TaskAdapter.TaskViewHolder holder, int position, List<TestTaskBean> beans, int type) {
        holder.nameText.setText(beans.get(position).getName());

        if (beans.get(position).getPhoto().contains("medium")) {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + beans.get(position).getPhoto(), holder.photoView);
        } else {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + "medium/" + beans.get(position).getPhoto(), holder.photoView);
        }
        if (type == 5) {
            if (beans.get(position).isT()) {
                holder.timeText.setText("任务已过期");

            } else {
                holder.timeText.setText("任务已过期(通过)");

            }
        } else {
            holder.timeText.setText("任务已过期(未通过)");
        }
        // A best score of -1 means no score and is shown as 0, the same as in setItemData.
        double scor = beans.get(position).getRange().get(0).getMax();
        if (scor==-1){
            scor=0;
        }
        holder.questionDesc.setText("共" + beans.get(position).getExam().get(0).getExamCount() + "道题，最高成绩" + scor);
    }

    /**
     * Fills a row whose status is outside 1 to 6. The best score is shown exactly as stored, with
     * no -1 substitution.
     */
    private void setItemData2(TaskAdapter.TaskViewHolder holder, int position, List<TestTaskBean> beans, int type) {
        holder.nameText.setText(beans.get(position).getName());
        if (beans.get(position).getPhoto().contains("medium")) {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + beans.get(position).getPhoto(), holder.photoView);
        } else {
            GlideUtils.LoadImage(this, ApiUrls.imageBaseUrl + "medium/" + beans.get(position).getPhoto(), holder.photoView);
        }
        holder.questionDesc.setText("共" + beans.get(position).getExam().get(0).getExamCount() + "道题，最高成绩" + beans.get(position).getRange().get(0).getMax());
    }

    /**
     * Resets and sizes a status 1 to 4 row. Holders are reused, so any timeline expanded for an
     * earlier task is removed and the close control hidden before the new task's state is applied.
     */
    private void setViewSize(final TaskAdapter.TaskViewHolder holder, final int position, final List<TestTaskBean> beans) {
        holder.contentLayout.removeAllViews();
        holder.closeLayout.setVisibility(View.GONE);
        // A task without records gets no expand action and hides the details text and arrow. The
        // old listener is cleared so a recycled holder cannot expand an empty task.
        if (beans == null || beans.get(position).getRecords().size() == 0) {

            holder.questionList.setOnClickListener(null);
            holder.detailText.setVisibility(View.INVISIBLE);
            holder.openIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            // A tap inflates and adds a record list to contentLayout unless one is already shown.
            // Collapsing removes all children.
            holder.questionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the child count stops a second tap from adding a second timeline
                    // while one is open.
                    if (holder.contentLayout.getChildCount() > 0) {
                        return;
                    }
                    View view = View.inflate(TestTasksActivity1.this, R.layout.fragment_note1, null);
                    // initView fills the inflated view from this task's records before it is added
                    // to the row.
                    initView(view, position, beans);
                    holder.contentLayout.addView(view);
                    holder.openIcon.setVisibility(View.INVISIBLE);
                    holder.detailText.setVisibility(View.INVISIBLE);
                    holder.closeLayout.setVisibility(View.VISIBLE);
                }
            });
            // Collapsing shows the arrow and the details text again and hides the close control,
            // putting the row back in its collapsed state.
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentLayout.getChildCount() > 0) {
                        holder.contentLayout.removeAllViews();
                    }
                    holder.openIcon.setVisibility(View.VISIBLE);

                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.closeLayout.setVisibility(View.GONE);

                }
            });

        }
        // The photo keeps a 16:9 shape inside the screen width minus two margins of width/20.
        // For a width of 1920: margin 96, and (1920 − 192) × 9/16 = 972 px.
        int values = (int) ScreenMetrics.screenWidth / 20;
        holder.photoView.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - values * 2) * 9f / 16);
        // Horizontal padding is width/50 and vertical padding height/100. For a 1080 by 1920
        // screen that is 21 px at the sides and 19 px above and below.
        int value1 = (int) ScreenMetrics.screenWidth / 50;
        int value2 = (int) ScreenMetrics.screenHeight / 100;
        holder.descLayout.setPadding(value1, value2, value1, value2);
        holder.questionList.setPadding(value1, value2, value1, value2);
        holder.nameText.setTextSize(ScreenMetrics.scaledUnit40());
        holder.timeText.setTextSize(ScreenMetrics.scaledUnit38());
        // The clock icon is a twelfth of the screen width, 90 px on a 1080 px wide screen.
        holder.timeIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12f);
        holder.detailText.setTextSize(ScreenMetrics.scaledUnit50());
        holder.questionDesc.setTextSize(ScreenMetrics.scaledUnit45());
    }

    /**
     * Same reset and expand logic as setViewSize, for expired rows. It also sizes the second
     * description text, which only this layout group has.
     */
    private void setViewSize1(final TaskAdapter.TaskViewHolder holder, final int position, final List<TestTaskBean> beans) {
        // Clearing before the record check means an expired row never starts out expanded, even
        // when its holder last showed an open timeline.
        holder.contentLayout.removeAllViews();
        holder.closeLayout.setVisibility(View.GONE);
        if (beans == null || beans.get(position).getRecords().size() == 0) {
            holder.detailText.setVisibility(View.INVISIBLE);
            holder.openIcon.setVisibility(View.INVISIBLE);

            holder.questionList.setOnClickListener(null);
        } else {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.questionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentLayout.getChildCount() > 0) {
                        return;
                    }
                    View view = View.inflate(TestTasksActivity1.this, R.layout.fragment_note1, null);
                    initView(view, position, beans);
                    holder.contentLayout.addView(view);
                    holder.detailText.setVisibility(View.INVISIBLE);
                    holder.openIcon.setVisibility(View.INVISIBLE);
                    holder.closeLayout.setVisibility(View.VISIBLE);
                }
            });
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentLayout.getChildCount() > 0) {
                        holder.contentLayout.removeAllViews();
                    }
                    holder.openIcon.setVisibility(View.VISIBLE);

                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.closeLayout.setVisibility(View.GONE);


                }
            });

        }
        // The photo size uses the same 16:9 rule inside two width/20 margins as in setViewSize,
        // and those margins match the list padding set in initView1.
        int values = (int) ScreenMetrics.screenWidth / 20;
        holder.photoView.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - values * 2) * 9f / 16);
        int value1 = (int) ScreenMetrics.screenWidth / 50;
        int value2 = (int) ScreenMetrics.screenHeight / 100;
        holder.descLayout.setPadding(value1, value2, value1, value2);
        holder.questionList.setPadding(value1, value2, value1, value2);
        holder.nameText.setTextSize(ScreenMetrics.scaledUnit40());
        holder.descText1.setTextSize(ScreenMetrics.scaledUnit40());

        holder.detailText.setTextSize(ScreenMetrics.scaledUnit50());
        holder.timeText.setTextSize(ScreenMetrics.scaledUnit38());
        holder.timeIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12f);

        holder.questionDesc.setTextSize(ScreenMetrics.scaledUnit45());
    }

    /**
     * Reset and sizing for type 0 rows. Without records the arrow is GONE rather than INVISIBLE,
     * and only the views that this holder type looks up are touched.
     */
    private void setViewSize2(final TaskAdapter.TaskViewHolder holder, final int position, final List<TestTaskBean> beans) {
        holder.contentLayout.removeAllViews();
        holder.closeLayout.setVisibility(View.GONE);
        if (beans == null || beans.get(position).getRecords().size() == 0) {
            holder.openIcon.setVisibility(View.GONE);
            holder.questionList.setOnClickListener(null);
        } else {
            holder.openIcon.setVisibility(View.VISIBLE);
            // The tag is set to the same position captured by the listener below during this bind,
            // so the check in onClick passes for taps on this row.
            holder.questionList.setTag(position);
            holder.questionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expands only when nothing is shown yet. Unlike the other types there is no
                    // details text to hide, and only the arrow is swapped for the close control.
                    if (position == Integer.parseInt(v.getTag().toString()) && holder.contentLayout.getChildCount() == 0) {
                        View view = View.inflate(TestTasksActivity1.this, R.layout.fragment_note1, null);
                        initView(view, position, beans);
                        holder.contentLayout.addView(view);
                        holder.openIcon.setVisibility(View.INVISIBLE);
                        holder.closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.closeLayout.setTag(position);
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same tag check guards collapse; then the row goes back to showing only
                    // the arrow.
                    if (position == Integer.parseInt(v.getTag().toString())) {
                        if (holder.contentLayout.getChildCount() > 0) {
                            holder.contentLayout.removeAllViews();
                        }
                        holder.openIcon.setVisibility(View.VISIBLE);

                        holder.closeLayout.setVisibility(View.GONE);
                    }

                }
            });

        }
        int values = (int) ScreenMetrics.screenWidth / 20;
        holder.photoView.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - values * 2) * 9f / 16);
        int value1 = (int) ScreenMetrics.screenWidth / 50;
        int value2 = (int) ScreenMetrics.screenHeight / 100;
        holder.descLayout.setPadding(value1, value2, value1, value2);
        holder.questionList.setPadding(value1, value2, value1, value2);
        holder.nameText.setTextSize(ScreenMetrics.scaledUnit40());

        holder.questionDesc.setTextSize(ScreenMetrics.scaledUnit45());

    }

    /**
     * Starts a countdown that fires once at once and then once a minute. Each tick posts new text
     * to the UI thread; when the time runs out it moves the task to its next status, redraws the
     * list and stops.
     */
    private void updateTimeUI(final long time, final int type, final int position, final TaskAdapter.TaskViewHolder holder, final SparseArray<Timer> timers) {
        holder.timer = new Timer();
        // Any timer already registered for this position is cancelled before the new one takes its
        // place, so a rebind never leaves two countdowns working on the same task.
        Timer oldTimer = timers.get(position);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        timers.put(position, holder.timer);
        TimerTask task = new TimerTask() {


            // n is read before it is incremented, so the first tick subtracts nothing. With time
            // = 300000 ms the ticks see 300000, 240000, 180000, and so on.
            int n = 0;
            long time1;

            @Override
            public void run() {
                try {
                    // The remaining time drops by 60000 ms per tick. With time = 90000 the ticks
                    // see 90000, then 30000, then -30000; the status change happens on the third
                    // tick, about two minutes after scheduling.
                    time1 = time - n++ * 1000 * 60;

                    if (time1 <= 0) {
                        // Running out moves a task through its statuses: 1 goes to 2 when the
                        // start time arrives; 2 and 3 go to 5; 4 goes to 6. A status 2 task also
                        // has setT(true) applied.
                        if (type == 1) {
                            // The change is written into the shared testTaskBeans list from the
                            // timer thread. The redraw is posted to the UI thread, where the next
                            // bind picks a new view type from the changed status.
                            testTaskBeans.get(position).setCompletionStatus(2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (myadapter != null) {
                                        myadapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else if (type == 2 || type == 3 || type == 4) {
                            if (type == 3) {
                                testTaskBeans.get(position).setCompletionStatus(5);
                            } else if (type == 2) {
                                testTaskBeans.get(position).setCompletionStatus(5);
                                testTaskBeans.get(position).setT(true);
                            } else {
                                testTaskBeans.get(position).setCompletionStatus(6);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (myadapter != null) {
                                        myadapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // Only this timer is cancelled. Its entry stays in timers until a rebind
                        // of the same position replaces it.
                        holder.timer.cancel();
                    } else {
                        //倒计时
                        if (type == 1) {
                            //表示考试开始前
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long year = DateUtils.getYear1(time1);
                                    long day = DateUtils.getDay1(time1);
                                    long hour = DateUtils.getHour1(time1);
                                    long min = DateUtils.getMinute1(time1);
                                    long sec = DateUtils.getSecond1(time1);
                                    if (year > 0) {
                                        holder.timeText.setText("距离考试开始还有" + year + "年");
                                    } else if (day > 0) {
                                        holder.timeText.setText("距离考试开始还有" + day + "天");
                                    } else if (hour > 0) {
                                        holder.timeText.setText("距离考试开始还有" + hour + "小时");
                                    } else if (min > 0) {
                                        holder.timeText.setText("距离考试开始还有" + min + "分");
                                    } else if (sec > 0) {
                                        holder.timeText.setText("距离考试开始还有" + sec + "秒");
                                    }
                                }
                            });


                        } else if (type == 2) {
                            // Only types 1 and 2 get text updates. Types 3 and 4 show fixed pass
                            // or fail text, and their timer only waits for the expiry change
                            // above.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long year = DateUtils.getYear1(time1);
                                    long day = DateUtils.getDay1(time1);
                                    long hour = DateUtils.getHour1(time1);
                                    long min = DateUtils.getMinute1(time1);
                                    long sec = DateUtils.getSecond1(time1);

                                    if (year > 0) {
                                        holder.timeText.setText("考试结束倒计时" + year + "年");
                                    } else if (day > 0) {
                                        holder.timeText.setText("考试结束倒计时" + day + "天");
                                    } else if (hour > 0) {
                                        holder.timeText.setText("考试结束倒计时" + hour + "小时");
                                    } else if (min > 0) {
                                        holder.timeText.setText("考试结束倒计时" + min + "分");
                                    } else if (sec > 0) {
                                        holder.timeText.setText("考试结束倒计时" + sec + "秒");
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Fixed-rate scheduling with no delay means the first tick runs almost at once and later
        // ticks come once a minute; the one-minute step in run() depends on this period.
        holder.timer.scheduleAtFixedRate(task, 0, 1000 * 60);
    }

    /**
     * Runs the enter transition and sets up the header, the main list and the message view. It
     * must run before any network reply arrives, because both callbacks use recyclerView and
     * noTasks.
     */
    private void initView1() {

        //进入时：从右到左
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TextView titleText= (TextView) findViewById(R.id.tv_study_title);
        titleText.setTextSize(ScreenMetrics.scaledUnit35());
        // The back image is the only view registered with this activity's onClick.
        backImage = (SimpleDraweeView) findViewById(R.id.sdv_back);
        backImage.setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        // Side padding of width/20 on the list gives the same margins that setViewSize subtracts
        // when sizing the 16:9 photo.
        int values=(int)ScreenMetrics.screenWidth/20;
       recyclerView.setPadding(values,0,values,0);
        // The main list turns off pull-to-refresh and load-more; reloads happen only through
        // onResume and the retry message.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Starts hidden or shown as set by the layout, and only the two reply handlers change its
        // visibility and text.
        noTasks = (TextView) findViewById(R.id.tv_test_tasks);
        noTasks.setTextSize(ScreenMetrics.scaledUnit40());
        // The side padding is one fiftieth of the screen width, and the top padding is one
        // hundredth of the height.
        noTasks.setPadding((int)ScreenMetrics.screenWidthPx()/50,(int)ScreenMetrics.screenHeight/100,(int)(ScreenMetrics.screenWidthPx()/50f),0);



    }

    /**
     * Returns the value from DateUtils.getlongTime(time) minus the current epoch milliseconds. For
     * example, if that value is 300000 more than now, the result is 300000; a time already past
     * gives a negative result, which updateTimeUI treats as finished on its first tick.
     */
    public long getDistanceCurrentTime(String time) {
        long dateTime = new Date().getTime();

        long leftTime = dateTime - DateUtils.getlongTime(time);
        leftTime = -leftTime;
        return leftTime;
    }
}
