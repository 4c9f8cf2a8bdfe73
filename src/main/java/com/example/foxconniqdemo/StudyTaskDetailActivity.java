/*
 * Shows one study task: its name, cover image, a two-line summary that can be expanded, a
 * countdown to the task's deadline, and a list of the task's courses loaded from the server.
 * onCreate reads the task from the launching Intent, then builds the views, sizes them from
 * ScreenMetrics and fills them in that order. Tapping a course opens the playback screen and
 * reports the selection. The three history labels added on that tap are removed when the activity
 * is destroyed. The countdown Timer is started only when the Intent lacks the "StudyFinshFragment"
 * category, and it is cancelled in onDestroy.
 */
package com.example.foxconniqdemo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.LeaningCountBean;
import com.domain.StudyTaskBean;
import com.domain.StudyTaskCourseBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.CircleProgressBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StudyTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The task passed in the "data" extra; onCreate dereferences it at once, so the extra must be
     * present.
     */
    StudyTaskBean data;
    private TextView title, hourText, minuteText, dayText;
    private TextView minutet, secondt, hourt;
    private SimpleDraweeView roucePic;
    FrameLayout frameLayout;
    private TextView keChengShu;
    RecyclerView recyclist;
    private TextView tv_detail_desc;
    private ImageView iv_desc_more;
    /**
     * True while the summary is expanded; toggle flips it before choosing the animation direction.
     */
    private boolean isOpen = false;
    /**
     * Holds the last expand or collapse animator; it stays null until toggle first sees text
     * longer than two lines.
     */
    private ValueAnimator animator;
    /**
     * Layout params of the summary view, taken once in initView and then resized by initView and
     * by each animation frame.
     */
    private LinearLayout.LayoutParams mParams;
    private LinearLayout times, finsh;
    private TextView split1, split2, finshdsc;

    /**
     * Set only when the countdown runs, so onDestroy checks it for null before cancelling.
     */
    private Timer timer;
    /**
     * Filled by getCouseLeaningProgress; the adapter binds from its own list, not from this one.
     */
    List<LeaningCountBean> beans;
    /**
     * Null until the course list request succeeds.
     */
    StudyTaskCourseAdapter myadapter;
    /**
     * The task summary; initView and both height measurements read it, so it must be set before
     * initView runs.
     */
    String moni;
    /**
     * True when the launching Intent carries the "StudyFinshFragment" category; it swaps the
     * countdown row for the finished layout and skips the Timer.
     */
    boolean studyFinshFragment;

    /**
     * The order matters: initView reads moni and creates the views, setViewSize resizes those
     * views, and initData fills them and may start the Timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_task_detail);
        data = (StudyTaskBean) getIntent().getSerializableExtra("data");
        studyFinshFragment = getIntent().hasCategory("StudyFinshFragment");
        moni = data.getSummary();
        initView();
        setViewSize();
        initData();
    }

    /**
     * If the photo path already contains "medium" it is appended to the base URL as is; otherwise
     * "medium/" is inserted first, so "a.jpg" becomes base + "medium/a.jpg".
     */
    private void initData() {
        title.setText(data.getName());
        if (!studyFinshFragment)
            updateTimeUi();
        if (data.getPhoto().contains("medium"))
            roucePic.setImageURI(ApiUrls.STUDY_TASK_IMAGE_URL + data.getPhoto());
        else
            roucePic.setImageURI(ApiUrls.STUDY_TASK_IMAGE_URL + "medium/" + data.getPhoto());
        keChengShu.setText("系列");
        getCouseListDataFromServer();

    }

    /**
     * Shows a blocking progress dialog and requests the task's courses by user name and task id.
     * Both callbacks dismiss the dialog; on success the RecyclerView gets its adapter and layout
     * manager, and on failure a toast is shown and the list stays empty.
     */
    private void getCouseListDataFromServer() {
        ProgressDialogUtils.displayProgressDialog(StudyTaskDetailActivity.this, "加载中");
        HashMap<String, String> p = new HashMap<>();
        p.put("UserName", UserInfoUtil.getUserName(this));
        p.put("TaskId", data.getTaskId() + "");
        HttpUtls.getResult(this, ApiUrls.STUDY_TASK_COURSES_URL, p, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String resultStr) {
                ProgressDialogUtils.dismissProgressDialog();
                // This local "data" is the course list and hides the task field for the rest of
                // the callback.
                List<StudyTaskCourseBean> data = (List<StudyTaskCourseBean>) DataUtils.parseJson(resultStr,
                        new TypeToken<List<StudyTaskCourseBean>>() {
                        }.getType(), StudyTaskDetailActivity.this);
                myadapter = new StudyTaskCourseAdapter(data);
                recyclist.setAdapter(myadapter);
                recyclist.setLayoutManager(new LinearLayoutManager(StudyTaskDetailActivity.this,
                        LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(StudyTaskDetailActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * Looks up all views, applies the slide-in transition and sets the summary's starting height.
     * It then sizes the header areas as fractions of the screen and, for a finished task, shows
     * the finished layout in place of the countdown.
     */
    private void initView() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TextView studyTitle = (TextView) findViewById(R.id.tv_study_title);
        studyTitle.setTextSize(ScreenMetrics.scaledUnit35());
        SimpleDraweeView back = (SimpleDraweeView) findViewById(R.id.sv_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_item_titel);
        roucePic = (SimpleDraweeView) findViewById(R.id.iv_rouce);
        frameLayout = (FrameLayout) findViewById(R.id.fl_study);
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
        finshdsc = (TextView) findViewById(R.id.tv_finshdsc);
        finshdsc.setVisibility(View.GONE);
        finsh = (LinearLayout) findViewById(R.id.ll_finsh);
        tv_detail_desc = (TextView) findViewById(R.id.tv_detail_desc);
        iv_desc_more = (ImageView) findViewById(R.id.iv_desc_more);
        UiUtils.expandViewTouchDelegate(iv_desc_more);
        iv_desc_more.setOnClickListener(this);
        recyclist = (RecyclerView) findViewById(R.id.rec_list);
        tv_detail_desc.setText(moni);
        int shortHeight = getShortHeight();
        int longHeight = getLongHeight();
        tv_detail_desc.setTextSize(ScreenMetrics.scaledUnit45());
        mParams = (LinearLayout.LayoutParams) tv_detail_desc.getLayoutParams();
        // When the full text is no taller than two lines there is nothing to expand, so the view
        // takes the full height and the expand icon is hidden.
        if (longHeight <= shortHeight) {
            mParams.height = longHeight;
            tv_detail_desc.setLayoutParams(mParams);
            iv_desc_more.setVisibility(View.GONE);
        } else {
            mParams.height = shortHeight;
            tv_detail_desc.setLayoutParams(mParams);
        }
        // 工作台头部
        ((LinearLayout) findViewById(R.id.ll_task_detail)).getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 0.0672);
        // include高度
        findViewById(R.id.include_layout).getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 0.3);
        // tittle头部整体padding
        int padding = (int) ScreenMetrics.screenWidth / 20;
        // Horizontal padding is one twentieth of the screen width, for example 54 px on a 1080 px
        // wide screen.
        findViewById(R.id.rl_study_de).setPadding(padding, 0, padding, 0);
        // The finished layout gets a top margin of screenHeight / 100, for example 19 px on a 1920
        // px tall screen.
        if (studyFinshFragment) {
            finsh.setVisibility(View.VISIBLE);
            times.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finsh.getLayoutParams();
            finshdsc.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, (int) (ScreenMetrics.screenHeight / 100), 0, 0);
            finshdsc.setTextSize(ScreenMetrics.scaledUnit40());
        }
    }

    /**
     * Adapter over the course list received from the server; getItemCount reads the list's size,
     * so the list must not be null.
     */
    class StudyTaskCourseAdapter extends RecyclerView.Adapter<StudyTaskCourseAdapter.CourseViewHolder> {
        private List<StudyTaskCourseBean> items;

        public StudyTaskCourseAdapter(List<StudyTaskCourseBean> items) {
            super();
            this.items = items;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, final int position) {
            bindCourseHolder(holder, position);

        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCourseHolder(viewGroup, i);
        }

        /**
         * Fills one row with the course's name, summary and cover, a "learned X/Y" label from the
         * finished list size and the ware count, and a percentage progress. The click listener
         * keeps the position it was bound with.
         */
        public void bindCourseHolder(CourseViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getName());
            holder.summaryView.setText(items.get(position).getSummary());
            holder.coverImage.setImageURI(Uri.parse(ApiUrls.COURSE_IMAGE_URL + items.get(position).getPhoto()));
            holder.progressText.setText("已学习" + items.get(position).getFinish().size() + "/"
                    + items.get(position).getWares() + "课");
            // Progress is finished × 100 / wares using integer division: 3 of 12 gives 25, and 1
            // of 3 gives 33. A ware count of 0 is treated as 1 so the division cannot fail. Any
            // exception here is ignored and the bar is left unchanged.
            try {
                holder.progressBar
                        .setProgress(items.get(position).getFinish().size()
                                * 100
                                / (items.get(position).getWares() == 0 ? 1 : items.get(position).getWares()));
            } catch (Exception e) {

            }
            // A tap opens the playback screen with the course bean in the "sdata" extra, then
            // records the history labels and reports the selection.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StudyTaskDetailActivity.this, Kecheng_playcontent.class);
                    intent.putExtra("sdata", (Serializable) items.get(position));
                    startActivity(intent);
                    sendBigData(items.get(position));
                }
            });
        }

        /**
         * The second argument is the view type handed on by onCreateViewHolder. Inflating with a
         * null parent means the row does not take layout params from the RecyclerView.
         */
        public CourseViewHolder createCourseHolder(ViewGroup viewGroup, final int position) {
            View itemView = View.inflate(StudyTaskDetailActivity.this, R.layout.item_studytask_course, null);
            return new CourseViewHolder(itemView);
        }

        /**
         * Holds one row's views and, once per holder, sizes them from the screen dimensions, so
         * recycled rows keep this sizing.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            SimpleDraweeView coverImage;
            TextView titleView, progressText, summaryView;
            CircleProgressBar progressBar;

            public CourseViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                // item封面图
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        (int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5),
                        (int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5) / 16 * 9);
                layoutParam.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenHeight / 100, 0,
                        (int) ScreenMetrics.screenHeight / 100);
                // The cover width is screenWidth / 2.6 / 4 × 3.5, and its height is that width
                // times 9/16 after integer division. On a 1080 px wide screen this gives 363 px,
                // and 363 / 16 = 22, × 9 = 198 px.
                coverImage.setLayoutParams(layoutParam);

                titleView = (TextView) itemView.findViewById(R.id.textView3);
                //item标题
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                int left = (int) ScreenMetrics.screenWidth / 30;
                titleView.setPadding(left, (int) ScreenMetrics.screenHeight / 100, 0, 0);
                summaryView = (TextView) itemView.findViewById(R.id.textView5);
                //item简介
                summaryView.setTextSize(ScreenMetrics.scaledUnit45());
                summaryView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 50,
                        (int) ScreenMetrics.screenWidth / 15, 0);
                // The bar's background, start and end colors are all the same blue and its text is
                // transparent, so only the filled arc shows. Its side is screenWidth / 20.
                progressBar = (CircleProgressBar) itemView.findViewById(R.id.solid_progress);
                progressBar.setStyle(1);
                progressBar.setProgressBackgroundColor(Color.parseColor("#438eff"));
                progressBar.setProgressTextColor(Color.TRANSPARENT);
                progressBar.setProgressStartColor(Color.parseColor("#438eff"));
                progressBar.setProgressEndColor(Color.parseColor("#438eff"));
                progressBar.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20);
                progressBar.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20);
                LinearLayout vi = (LinearLayout) itemView.findViewById(R.id.ll_vi);
                vi.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, (int) (ScreenMetrics.screenHeight / 100));
                progressText = (TextView) itemView.findViewById(R.id.tv_dec);
                progressText.setPadding((int) (ScreenMetrics.screenWidth / 50), 0, 0, 0);
                progressText.setTextSize(ScreenMetrics.scaledUnit45());
                // Progress is on a 0–100 scale and starts at 0 until the row is bound.
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Requests learning progress with the user name under the "group" key and stores the result in
     * beans. When the result is non-empty and the adapter exists, the rows are redrawn. A failure
     * changes nothing.
     */
    private void getCouseLeaningProgress() {
        HashMap<String, String> p = new HashMap<>();
        p.put("group", UserInfoUtil.getUserName(this));
        HttpUtls.getResult(this, ApiUrls.LEARNING_PROGRESS_URL, p, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String resultStr) {
                beans = (List<LeaningCountBean>) DataUtils.parseJson(resultStr,
                        new TypeToken<List<LeaningCountBean>>() {
                        }.getType(), StudyTaskDetailActivity.this);
                if (beans != null && beans.size() > 0) {
                    if (myadapter != null) {
                        myadapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Scales the text sizes and heights of the header views. Both the cover image and its frame
     * are screenHeight / 3.5 tall, for example 548 px on a 1920 px tall screen.
     */
    private void setViewSize() {
        // 课成名字
        title.setTextSize(ScreenMetrics.scaledUnit35());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();

        roucePic.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 3.5);
        frameLayout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 3.5);
        // 系列
        keChengShu.setTextSize(ScreenMetrics.scaledUnit65());
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) times.getLayoutParams();
        // The countdown row sits screenHeight / 60 below its anchor, for example 32 px on a 1920
        // px tall screen.
        layoutParams2.setMargins(0, (int) (ScreenMetrics.screenHeight / 60), 0, 0);
        dayText.setTextSize(ScreenMetrics.scaledUnit35());
        hourText.setTextSize(ScreenMetrics.scaledUnit35());
        minuteText.setTextSize(ScreenMetrics.scaledUnit35());
        split1.setTextSize(ScreenMetrics.scaledUnit35());
        split2.setTextSize(ScreenMetrics.scaledUnit35());
        //　分割线
        LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) split1.getLayoutParams();
        // A negative top margin of screenHeight / 60 raises the separators to line up with the
        // numbers.
        lLayoutParams.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60), 0, 0);
        LinearLayout.LayoutParams lLayoutParams2 = (LinearLayout.LayoutParams) split2.getLayoutParams();
        lLayoutParams2.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60), 0, 0);
        hourt.setTextSize(ScreenMetrics.scaledUnit50());
        secondt.setTextSize(ScreenMetrics.scaledUnit50());
        minutet.setTextSize(ScreenMetrics.scaledUnit50());
    }

    /**
     * Dispatches by view id: the back button closes the screen and the arrow expands or collapses
     * the summary.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sv_back:
                finish();
                break;
            case R.id.iv_desc_more:
                toggle();
                break;
            default:
                break;
        }
    }

    /**
     * Adds three history labels in a fixed order and reports a Browse/TaskSelected action with the
     * course id. removeBigData removes the same three labels.
     */
    private void sendBigData(StudyTaskCourseBean studyTaskCourseBean) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("CourseID", studyTaskCourseBean.getCourseId() + "");
        AppSession.addHistory("学习任务");
        AppSession.addHistory("任务列表");
        AppSession.addHistory("视频播放");
        BigDataReporter.reportAction(new String[]{"Browse", "TaskSelected"}, extras);
    }

    /**
     * Measures an off-screen TextView with the same text and size, limited to two lines. Its width
     * is exactly the full screen width and its height is at most the screen height, so the result
     * is the collapsed height.
     */
    private int getShortHeight() {
        TextView textView = new TextView(this);
        textView.setText(moni);
        textView.setTextSize(ScreenMetrics.scaledUnit45());
        textView.setMaxLines(2);
        //View占位时的具体宽高测量模式
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ScreenMetrics.screenWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ScreenMetrics.screenHeight, View.MeasureSpec.AT_MOST);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = textView.getMeasuredHeight();
        return height;
    }

    /**
     * Same measurement as getShortHeight without the line limit, giving the height of the fully
     * expanded text.
     */
    private int getLongHeight() {
        TextView textView = new TextView(this);
        textView.setText(moni);
        textView.setTextSize(ScreenMetrics.scaledUnit45());
        //View占位时的具体宽高测量模式
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ScreenMetrics.screenWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ScreenMetrics.screenHeight, View.MeasureSpec.AT_MOST);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = textView.getMeasuredHeight();
        return height;
    }

    /**
     * Measures both heights again, flips isOpen, and animates the summary between the two heights
     * over 200 ms. When the text fits in two lines, no new animator is built.
     */
    private void toggle() {
        int shortHeight = getShortHeight();
        int longHeight = getLongHeight();
        // Closing animates from the long height to the short one; opening animates the other way.
        if (isOpen) {
            isOpen = false;
            if (longHeight > shortHeight)
                animator = ValueAnimator.ofInt(longHeight, shortHeight);
        } else {
            isOpen = true;
            if (longHeight > shortHeight)
                animator = ValueAnimator.ofInt(shortHeight, longHeight);
        }

        if (animator != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    // Reapplying the layout params on each frame triggers a relayout, so the view
                    // grows or shrinks smoothly.
                    mParams.height = value;
                    tv_detail_desc.setLayoutParams(mParams);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator arg0) {
                    // When the animation ends the arrow icon is set to match the new state:
                    // download_d when open, download_p when closed.
                    if (isOpen)
                        iv_desc_more.setImageResource(R.drawable.download_d);
                    else
                        iv_desc_more.setImageResource(R.drawable.download_p);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationStart(Animator arg0) {

                }
            });
            animator.setDuration(200).start();
        }
    }

    /**
     * Reports a login success each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }

    /**
     * Starts the session idle timer whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    /**
     * Cancels the countdown so the Timer thread stops posting updates to views that are going
     * away, then clears the history labels that sendBigData added.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        removeBigData();
        super.onDestroy();
    }

    /**
     * Removes the three history labels that sendBigData adds, using the same strings.
     */
    private void removeBigData() {
        AppSession.removeHistory("学习任务");
        AppSession.removeHistory("任务列表");
        AppSession.removeHistory("视频播放");
    }

    /**
     * Starts a Timer that runs immediately and then every minute. Each run posts to the UI thread
     * and shows the time left, counted down from the value computed once here.
     */
    private void updateTimeUi() {
        String completionTime = data.getCompletionTime();
        // The remaining time is computed once, so the display counts down from it rather than
        // reading the clock on every run.
        final long b = getDistanceCurrentTime(completionTime);
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            // tick starts at -1 and is increased after each use. The first update therefore shows
            // b + 60 000 ms, the second shows b, and the third shows b − 60 000 ms.
            int tick = -1;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The subtraction is done on the UI thread, so tick only changes there.
                        long res = b - (tick++) * 1000 * 60;
                        // The views with the ids tv_hour, tv_minute and tv_second get days, hours
                        // and minutes, matching the one-minute period.
                        dayText.setText(DateUtils.getday(res));
                        hourText.setText(DateUtils.getHour(res));
                        minuteText.setText(DateUtils.getMinute(res));
                    }
                });
            }
        };
        // Fixed-rate scheduling with no delay fires the first update at once, followed by one
        // update per 60 000 ms.
        timer.scheduleAtFixedRate(timerTask, 0, 60 * 1000);
    }

    /**
     * @return 完成时间与当前时间的差值
     */
    public long getDistanceCurrentTime(String completionTime) {
        // Subtracts the parsed current time from the parsed completion time, so a deadline that
        // has already passed gives a negative value.
        long getlongTime1 = DateUtils.getlongTime1(StudyRecorder.currentTimeString());
        long getlongTime = DateUtils.getlongTime(completionTime);
        return getlongTime - getlongTime1;
    }
}
