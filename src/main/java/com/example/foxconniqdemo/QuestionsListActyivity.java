/*
 * Shows one test task: its title, cover picture, a countdown to its completion time refreshed each
 * minute, and a list of the task's test papers with the user's stats for each. The task bean and a
 * mode string arrive in the launching intent. Every onResume looks up the views again, sizes them
 * from ScreenMetrics, restarts the countdown and fires two requests. One request fills descs with
 * per-paper stats and the other builds the adapter from the paper list; they may finish in either
 * order, because bindItem reads descs whenever it binds and the stats reply refreshes any adapter
 * already set. Tapping a paper that has a stats entry opens QuestionsActyivity unless its attempt
 * limit is used up.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.QuestionDescBean;
import com.domain.TestTaskBean;
import com.domain.TestTaskCourseBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.DividerItemDecoration;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionsListActyivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclist;
    private QuestionsListAdapter myadapter;
    /**
     * Per-paper stats from the desc request. It stays null until that reply is parsed, and
     * bindItem skips stats and click wiring while it is null.
     */
    List<QuestionDescBean> descs;
    /**
     * Task read from the intent extra "data". Its id keys both requests, and its name, photo,
     * completion time, publish time and release unit fill the header and the rows.
     */
    TestTaskBean data;
    SimpleDraweeView roucePic;
    TextView title;
    TextView keChengShu;
    LinearLayout times;
    TextView dayText;
    TextView split1;
    TextView hourText;
    TextView split2;
    TextView minuteText;
    TextView hourt;
    TextView minutet;
    TextView secondt;
    private LinearLayout finsh;
    TextView finshdsc;
    /**
     * Countdown timer, replaced on each updateTimeUi call and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Intent extra "index". The value "TestFinshFragment" switches the screen to finished mode,
     * which hides the header block and marks every row as done.
     */
    String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_question_list);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Read once here; onResume depends on data being non-null, because initView and initData
        // dereference it at once.
        data = (TestTaskBean) this.getIntent().getSerializableExtra("data");
        index = this.getIntent().getStringExtra("index");

    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        // Views are looked up and sized before initData writes into them. This runs on every
        // resume, so returning to the screen reloads the stats and the list.
        initView();
        setViewSize();
        initData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A live Timer thread would keep posting updates to the UI after the activity is gone, so
        // it is stopped here.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        title.setText(data.getName());
        updateTimeUi();
        // The two requests run in parallel, and neither waits for the other.
        getDescDataFromServer();
        getTestListDataFromServer();
    }

    private void getDescDataFromServer(){
        HashMap<String,String> paramsmap=new HashMap<>();
        paramsmap.put("UserName", UserInfoUtil.getUserName(this));
        paramsmap.put("TaskId", data.getTaskId()+"");
        // Stores the current task id in a shared static field before the request goes out.
        ReportFlags.currentTaskId =data.getTaskId();
        HttpUtls.getResult(this, ApiUrls.QUESTION_DESC_URL,paramsmap, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                // Replaces descs wholesale. If the adapter already exists, its rows rebind and
                // pick up the stats; otherwise the adapter built later reads descs itself.
                descs = (List<QuestionDescBean>) DataUtils.parseJson(result,new TypeToken<List<QuestionDescBean>>(){}.getType(),QuestionsListActyivity.this);
                if (myadapter != null){
                    myadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                // On failure descs keeps its previous value, which is null on the first load.
                ToastUtils.showToast(QuestionsListActyivity.this, "网络连接失败");
            }

        });

    }
    private void getTestListDataFromServer() {
        // The dialog is dismissed in both callbacks.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        HashMap<String,String> parammap=new HashMap<>();
        parammap.put("TaskId",data.getTaskId()+"");
        HttpUtls.getResult(this, ApiUrls.TEST_COURSE_LIST_URL, parammap, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                List<TestTaskCourseBean> keMus = (List<TestTaskCourseBean>) DataUtils.parseJson(result, new TypeToken<List<TestTaskCourseBean>>() {
                }.getType(), QuestionsListActyivity.this);
                // A fresh adapter is built on each successful load and replaces the old one.
                myadapter = new QuestionsListAdapter(keMus);
                // The divider is added only while no adapter is attached, which is the first load.
                // Later resumes reuse the same RecyclerView, so without this check each load would
                // stack another divider.
                if (recyclist.getAdapter() == null) {
                    recyclist.addItemDecoration(new DividerItemDecoration(QuestionsListActyivity.this, 0,2,getResources().getColor(R.color.gray_C0C0C0)));
                }
                recyclist.setAdapter(myadapter);
                // The layout manager is set again after the adapter on every load; the list is
                // vertical and not reversed.
                recyclist.setLayoutManager(new LinearLayoutManager(QuestionsListActyivity.this,LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(QuestionsListActyivity.this, "网络连接失败");
            }

        });
    }

    private void initView() {

        TextView study_title = (TextView) findViewById(R.id.tv_study_title);
        study_title.setTextSize(ScreenMetrics.scaledUnit35());
        SimpleDraweeView backImage= (SimpleDraweeView) findViewById(R.id.sv_back);
        backImage.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_item_titel);
        roucePic = (SimpleDraweeView) findViewById(R.id.iv_rouce);
        // A photo path that already contains "medium" is appended to the upload address as it is.
        // Otherwise "medium/" goes in front, so "a.jpg" becomes the base address plus
        // "medium/a.jpg".
        if(data.getPhoto().contains("medium")) {
            roucePic.setImageURI(ApiUrls.UPLODE_FILE_ADDRESS + data.getPhoto());
        }else {
            roucePic.setImageURI(ApiUrls.UPLODE_FILE_ADDRESS + "medium/"+ data.getPhoto());
        }
        keChengShu = (TextView) findViewById(R.id.tv_kecheng);
        times = (LinearLayout) findViewById(R.id.ll_times);
        dayText = (TextView) findViewById(R.id.tv_hour);
        hourText = (TextView) findViewById(R.id.tv_minute);
        minuteText = (TextView) findViewById(R.id.tv_second);
        split1 = (TextView) findViewById(R.id.tv_split1);
        split2 = (TextView) findViewById(R.id.tv_split2);
        hourt = (TextView) findViewById(R.id.tv_hourt);
        secondt = (TextView) findViewById(R.id.tv_secondt);
        minutet = (TextView) findViewById(R.id.tv_minutet);
        recyclist = (RecyclerView) findViewById(R.id.rec_list);
        finsh = (LinearLayout) findViewById(R.id.ll_finsh);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclist.getLayoutParams();
        // Side margins come from screenWidth/50 and the top margin from screenHeight/100. With a
        // width of 1000 and a height of 1600, that gives 20 px at the sides and 16 px on top.
        layoutParams.setMargins((int)ScreenMetrics.screenWidth/50, (int)(ScreenMetrics.screenHeight/100f), (int)ScreenMetrics.screenWidth/50, 0);

        finshdsc = (TextView) findViewById(R.id.tv_finshdsc);
        // The finish description is hidden in both modes.
        finshdsc.setVisibility(View.GONE);
        // Finished mode hides the included header and pins the task detail block to 6.7% of
        // screenHeight, e.g. 107 px for a height of 1600.
        if (index != null && index.equals("TestFinshFragment")) {
            (findViewById(R.id.include_layout)).setVisibility(View.GONE);
            (findViewById(R.id.ll_task_detail)).setLayoutParams(new LinearLayout.LayoutParams
                    (
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) (ScreenMetrics.screenHeight*0.067))
                    );

        }

    }

    private void setViewSize() {
        title.setTextSize(ScreenMetrics.scaledUnit35());
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // The title sits screenHeight/12 below the top of its parent, e.g. 100 px for a height of
        // 1200.
        layoutParams1.setMargins(0, (int) (ScreenMetrics.screenHeight / 12f), 0, 0);

        ViewGroup.LayoutParams layoutParams2 = roucePic.getLayoutParams();
        // The cover picture is screenHeight/3.5 tall, e.g. 342 px for a height of 1200 after
        // truncation.
        layoutParams2.height = (int) (ScreenMetrics.screenHeight / 3.5);
        keChengShu.setTextSize(ScreenMetrics.scaledUnit65());
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) times.getLayoutParams();
        // The countdown row gets a top margin of screenHeight/60.
        layoutParams3.setMargins(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
        dayText.setTextSize(ScreenMetrics.scaledUnit35());
        hourText.setTextSize(ScreenMetrics.scaledUnit35());
        minuteText.setTextSize(ScreenMetrics.scaledUnit35());
        split1.setTextSize(ScreenMetrics.scaledUnit35());
        split2.setTextSize(ScreenMetrics.scaledUnit35());
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) split1.getLayoutParams();
        // The negative top margin lifts the separators by screenHeight/60, e.g. -20 px for a height
        // of 1200, so they line up with the larger digits beside them.
        layoutParams4.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60f), 0, 0);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) split2.getLayoutParams();
        layoutParams5.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60f), 0, 0);
        hourt.setTextSize(ScreenMetrics.scaledUnit50());
        secondt.setTextSize(ScreenMetrics.scaledUnit50());
        minutet.setTextSize(ScreenMetrics.scaledUnit50());
    }

    private void updateTimeUi() {
        //距截止时间的剩余毫秒数
        final long distance = getDistanceCurrentTime(data.getCompletionTime());
        // A timer left from an earlier resume is cancelled first, so only one countdown posts
        // updates.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Starts at -1 and is advanced after each use. The first tick therefore shows distance
            // plus one minute, the second shows distance, and each later tick shows one minute
            // less: with distance 600000 ms the first three values are 660000, 600000 and 540000.
            int tick = -1;

            public void run() {
                runOnUiThread(new Runnable() {// UI thread
                    @Override
                    public void run() {
                        // tick is read and advanced here on the UI thread, not on the Timer
                        // thread, so the values follow the order of the posts.
                        long currentTimeLong = distance - (tick++) * 1000 * 60;
                        // The same remaining value goes to DateUtils for each of the day, hour and
                        // minute strings.
                        String eday = DateUtils.getday(currentTimeLong);
                        String ehour = DateUtils.getHour(currentTimeLong);
                        String eminute = DateUtils.getMinute(currentTimeLong);

                        // The views with the ids tv_hour, tv_minute and tv_second show days, hours
                        // and minutes.
                        dayText.setText(eday);
                        hourText.setText(ehour);
                        minuteText.setText(eminute);
                    }
                });
            }
        };
        // Runs once at once and then every 60000 ms. At a fixed rate, runs that were delayed are
        // caught up in quick succession rather than letting the schedule drift.
        timer.scheduleAtFixedRate(timerTask, 0, 1000 * 60);
    }

    /**
     * Returns the end time parsed by DateUtils minus the current time, in milliseconds. The result
     * is negative once the end time has passed.
     */
    public long getDistanceCurrentTime(String endTime) {
        long time = new Date().getTime();
        long endTimelong = DateUtils.getlongTime(endTime);
        return endTimelong - time;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.sv_back:
                finish();
                break;
        }
    }


    /**
     * Adapter over the task's papers. Each row is joined to its matching descs entry by page id.
     */
    class QuestionsListAdapter extends RecyclerView.Adapter{
        private List<TestTaskCourseBean> courses;
        /**
         * Scratch value shared by all rows. Each bind overwrites it, so it holds only the count of
         * the row bound last.
         */
        int attemptsUsed;

        public QuestionsListAdapter(List<TestTaskCourseBean> courses) {
            this.courses = courses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = inflateItem(parent, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public ItemViewHolder inflateItem(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params of the XML root are dropped; the
            // holder sets its own size right after.
            View itemView = View.inflate(QuestionsListActyivity.this, R.layout.item_testtask_courselist, null);
            ItemViewHolder holder = new ItemViewHolder(itemView);

            return holder;
        }

        private void bindStats(QuestionDescBean bean,ItemViewHolder holder) {
            // A value of -1 in any stat means the paper has not been taken and is shown as "未考".
            // The max score is turned into a string and passed through DataUtils.subZeroAndDot.
            holder.highestScoreValueView.setText((bean.getMax() == -1 ?"未考":DataUtils.subZeroAndDot(bean.getMax()+"")));//最高分
            holder.testedCountValueView.setText(bean.getCount()==-1?"未考":bean.getCount() + "");//考试次数
            holder.scoreSortValueView.setText(bean.getRanking()==-1?"未考": bean.getRanking() + "");//排名

        }

        public void bindItem(final ItemViewHolder holder, final int position) {
            // Shows the publish time up to its first space; a value with no space is shown whole.
            holder.publishTimeView.setText(data.getPublishTime().split(" ")[0]);
            holder.titleView.setText(courses.get(position).getName());
            holder.examCountView.setText("共"+courses.get(position).getExamCount()+"题");
            // A limit of 0 means unlimited attempts.
            if(courses.get(position).getLimitCount() == 0){
                holder.limitCountView.setText("不限次数");
            }else {
                holder.limitCountView.setText("限考"+courses.get(position).getLimitCount()+"次");
            }
            holder.departmentView.setText(data.getReleaseUnit());

            if (descs != null) {
             final int limitCount = courses.get(position).getLimitCount();
                // Every descs entry with this row's page id is applied, so if several match, the
                // last one's stats and listener win.
                for (int j = 0; j < descs.size(); j++) {
                    if (descs.get(j).getPageid() == courses.get(position).getPageId()) {
                        //已考
                        if (descs.get(j).getCount() != -1) {
                            attemptsUsed = descs.get(j).getCount();
                            // The value is captured at bind time so the click check is not
                            // affected by later rows overwriting attemptsUsed.
                            final int usedCount = attemptsUsed;
                            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Blocks only when the remainder is exactly zero under a
                                    // non-zero limit. Limit 3 with 3 used shows the toast; limit 3
                                    // with 2 used, or limit 0 with any count, opens the test.
                                    if (limitCount-usedCount == 0 && limitCount != 0) {
                                        ToastUtils.showToast(QuestionsListActyivity.this, "剩余答题次数为0");
                                    } else {//去考试
                                        Intent intent = new Intent(QuestionsListActyivity.this, QuestionsActyivity.class);
                                        intent.putExtra("PageId", courses.get(position).getPageId());
                                        intent.putExtra("TaskId", data.getTaskId());
                                        // The chosen paper is also stored in AppSession before the
                                        // next screen starts.
                                        AppSession.testTaskCourse = courses.get(position);
                                        startActivity(intent);
                                    }
                                }
                            });

                        } else {
                            // An untaken paper counts zero attempts, so the remaining text below
                            // shows the full limit.
                            attemptsUsed = 0;
                            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(QuestionsListActyivity.this, QuestionsActyivity.class);
                                    intent.putExtra("PageId", courses.get(position).getPageId());
                                    intent.putExtra("TaskId", data.getTaskId());
                                    AppSession.testTaskCourse = courses.get(position);
                                    startActivity(intent);
                                }
                            });
                        }
                        if (limitCount == 0){
                            holder.remainView.setText("不限次数");
                        }else {
                            // Remaining attempts are the limit minus attemptsUsed, e.g. a limit of
                            // 5 with 2 used shows "剩余3次".
                            holder.remainView.setText("剩余" + (limitCount-attemptsUsed) + "次");
                        }
                        bindStats(descs.get(j),holder);
                    }
                }
            }

            // Runs after the stats loop, so in finished mode it overrides the remaining text. The
            // disabled row no longer performs its click.
            if(index !=null && index.equals("TestFinshFragment")){
                holder.remainView.setText("已完成");
                holder.itemContainer.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Holds one row's views. The whole item view also serves as the row's click target.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {


            TextView titleView;//题目的标题

            TextView highestScoreValueView;

            TextView testedCountValueView;//考试次数的值

            TextView scoreSortValueView;//排名的值

            TextView publishTimeView;//发布时间

            View itemContainer;//item框架，监听跳转到题目详情页面

            TextView remainView;//剩余次数

            TextView examCountView;//题目的数量

            TextView limitCountView;//考试限制次数

            TextView departmentView;//考试的发布部门

            ImageView tmIcon;//题目的图标

            ImageView dwIcon;//部门的图标

            ImageView xkcsIcon;//限考次数的图标

            TextView highestScoreLabelView;
            TextView testedCountLabelView;//考试次数
            TextView scoreSortLabelView;//排名

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemContainer = itemView;
                // The width comes from screenWidth and the height is a fifth of screenHeight, e.g.
                // 240 px for a height of 1200.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) ScreenMetrics.screenWidth, (int) (ScreenMetrics.screenHeight / 5f));
                itemView.setLayoutParams(layoutParams);
                bindViews();
            }

            private void bindViews() {
                titleView = (TextView) itemContainer.findViewById(R.id.tv_question_ttile);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());

                remainView = (TextView) itemContainer.findViewById(R.id.tv_remaincount);//剩余次数view.
                remainView.setTextSize(ScreenMetrics.scaledUnit40());
                // A right padding of screenWidth/20 keeps the remaining text off the edge, e.g. 50
                // px for a width of 1000.
                remainView.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 20.0f), 0);

                examCountView = (TextView) itemContainer.findViewById(R.id.timu);//题目的数量
                examCountView.setTextSize(ScreenMetrics.scaledUnit50());

                departmentView = (TextView) itemContainer.findViewById(R.id.departmant);//考试的发布部门
                departmentView.setTextSize(ScreenMetrics.scaledUnit50());

                limitCountView = (TextView) itemContainer.findViewById(R.id.limitcount);//考试限制的次数
                limitCountView.setTextSize(ScreenMetrics.scaledUnit50());

                highestScoreLabelView = (TextView) itemContainer.findViewById(R.id.hightscore);
                highestScoreLabelView.setTextSize(ScreenMetrics.scaledUnit50());

                testedCountLabelView = (TextView) itemContainer.findViewById(R.id.testedcount);
                testedCountLabelView.setTextSize(ScreenMetrics.scaledUnit50());

                scoreSortLabelView = (TextView) itemContainer.findViewById(R.id.scoresort);
                scoreSortLabelView.setTextSize(ScreenMetrics.scaledUnit50());

                scoreSortValueView = (TextView) itemContainer.findViewById(R.id.scoresortre);
                scoreSortValueView.setTextSize(ScreenMetrics.scaledUnit40());

                tmIcon = (ImageView) itemContainer.findViewById(R.id.tm);
                // Icon heights follow screenHeight: /60 gives 20 px and /55 gives 21 px for a
                // height of 1200.
                tmIcon.getLayoutParams().height = (int)(ScreenMetrics.screenHeight/60f);

                dwIcon = (ImageView) itemContainer.findViewById(R.id.dw);
                dwIcon.getLayoutParams().height = (int)(ScreenMetrics.screenHeight/55f);

                xkcsIcon = (ImageView) itemContainer.findViewById(R.id.xkcs);
                xkcsIcon.getLayoutParams().height = (int)(ScreenMetrics.screenHeight/55f);

                testedCountValueView = (TextView) itemContainer.findViewById(R.id.testedcountre);//考试次数的值
                testedCountValueView.setTextSize(ScreenMetrics.scaledUnit40());

                highestScoreValueView = (TextView) itemContainer.findViewById(R.id.hightscorere);
                highestScoreValueView.setTextSize(ScreenMetrics.scaledUnit40());

                publishTimeView = (TextView) itemContainer.findViewById(R.id.tv_timw);
                publishTimeView.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 20.0f), 0);
                publishTimeView.setTextSize(ScreenMetrics.scaledUnit50());

            }
        }
    }
}
