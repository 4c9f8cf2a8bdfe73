/*
 * Runs one timed or untimed exam for a training task or a course: it fetches the question list,
 * shows one question per ViewPager page, records the user's choices and typed answers, scores them
 * locally and posts the result. Data flows from initData through QuestionPagerAdapter into
 * setData, which builds each page and restores earlier selections from AppSession. Option taps go
 * through onClick to answerState, which fills map (keyed by page index). Short answers are read
 * from the page's EditText into mHashMap (keyed by question id) whenever the user drags, presses
 * next, opens the answer card or the timer expires. Submission runs sendData2Server, then
 * getAnswerPar, then buildAnswerList. AppSession's static fields carry answers, texts and ids to
 * and from AnswerCardActivity and ReportCardActivity.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.bean.User_Info;
import com.bumptech.glide.Glide;
import com.domain.Answer2ServerBean;
import com.domain.AnswerBean;
import com.domain.QuestionBean;
import com.domain.TestTaskCourseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.DialogUtil;
import com.utils.HttpUtls;
import com.utils.HttpsConfig;
import com.utils.ProgressDialogUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.CustomViewPager;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.api.ApiUrls;
import com.location.LocationHelper;
import com.example.foxconniqdemo.tools.LocalStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back icon, the answer-card label, the next/submit button
 * and every option row. It is also the DialogUtil button listener for the "unanswered questions"
 * dialog, where positive submits and negative opens the answer card. The exit dialog installs its
 * own anonymous listener instead.
 */
public class QuestionsActyivity extends BaseActivity implements View.OnClickListener, DialogUtil.OnButClickLisener {

    private ScrollView scroll;
    private TextView title;
    private TextView answerCard;
    private TextView questionCounts;
    private TextView nextButton;
    private CustomViewPager viewPage;
    /**
     * Stays null until the question request succeeds and parses. The back handlers and several
     * null checks use that to tell "still loading or failed" from "exam in progress".
     */
    private List<QuestionBean> questionBeans;
    /**
     * Page id of the paper. It starts from the intent or AppSession and is then replaced by the
     * first question's page id once the list arrives, so course exams that pass no PageId still
     * submit a real one.
     */
    int id;
    /**
     * -1 means "not a task exam". Together with couseid it decides the request URL, the submitted
     * keys and which name source is used for titles and credits.
     */
    int taskId;
    /**
     * -1 means "not a course exam". When both ids are set, the course URL wins because it is
     * assigned after the task URL in initData.
     */
    int couseid;
    private boolean allAnswered = true;//判断是否有未完成的题目
    EditText jianda;//简答题的答案
    boolean isHaveJIANDA = false;//判断是否有简答题
    /**
     * Holds typed short answers keyed by question object id, so text survives pages being
     * destroyed and rebuilt. It is republished to AppSession.shortAnswerTexts after each write,
     * and setData reads it back from there.
     */
    private HashMap<Long, String> mHashMap = new HashMap<>();//存储题目ID 和答案

    private Timer timer;//定时器
    /**
     * Remaining exam seconds; the countdown task shows the value and then decrements it once per
     * second on the UI thread.
     */
    private int examTim;
    private LinearLayout optiosLayout;
    /**
     * Points at the tick image of the most recently inflated option row. setSelectAnswer toggles
     * this field, so it must be called right after the row's image has been assigned.
     */
    private ImageView selectImage;

    private boolean isClear = false;//判断是否清空所有选项状态
    /**
     * Selected option labels keyed by ViewPager position, not by question id. Each AnswerBean
     * keeps its question and the labels exactly as shown, for example "A：". Only S, M and J rows
     * write here, so short-answer questions never appear in this map.
     */
    private HashMap<Integer, AnswerBean> map = new HashMap<>();//存储答案
    /**
     * Snapshot of AppSession.answerMap taken when the answer card sends the user back to a given
     * page.
     */
    private HashMap<Integer, AnswerBean> finshAnswerMap;//存储从答题卡上跳转过来的答案

    /**
     * Sum of getScore() over the correctly answered questions. It is only recomputed by
     * buildAnswerList, so it reads 0 until a submission has been prepared.
     */
    private float UserScore;//用户的分数
    private int rightQuestionsCount;//答对的题目数
    /**
     * Passed along with every HttpsConfig.getData call for submission and credit upload.
     */
    private long startAnswerTime;//开始答题时间

    /**
     * Start instant used by getAnswerPar to compute timeinterval against the submit time.
     */
    private Date date1;

    private String testStart;
    private boolean isAutoSubmit = false;//判断是否自动提交

    /**
     * Only filled for task exams. It supplies the title, the pagename sent at exam start and the
     * credit fields in insertScore2Server.
     */
    TestTaskCourseBean courseBean;//从点击listitem中获取challenge和test题目的内容
    String url;
    /**
     * Comma-joined credit record kept in a field so the background catch branch can persist it for
     * a later upload.
     */
    String scoredata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);
        // Resetting the shared session state before building pages stops the new exam from
        // restoring the previous exam's ticks, texts or question list in setData and in the answer
        // card.
        AppSession.answerMap = null;//清空上一次做题的答案
        AppSession.shortAnswerTexts = null;//清空上一次填写的简答题答案保存的HashMap
        AppSession.questionList = null;//清空上一次做题的题目
        initView();
        initData();
    }


    /**
     * Handles the user coming back with a "position" extra, typically from the answer card. It
     * jumps to that page, refreshes the answer snapshot and reports a question-start event for the
     * page. Any exception is swallowed, for example a position outside the list or questionBeans
     * still null; in that case only the steps before the failure take effect.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            int intExtra = intent.getIntExtra("position", 0);
            finshAnswerMap = AppSession.answerMap;
            viewPage.setCurrentItem(intExtra);
            if (finshAnswerMap != null) {
                if (finshAnswerMap.containsKey(intExtra)) {
                    isClear = false;
                }
            }
            allAnswered = true;

            cleanData();
            sendQuestionStartBigData2Server(questionBeans.get(intExtra));
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the ids first, then requests the questions. A retake launched with the
     * ReportCardActivity flag reuses the ids kept in AppSession; a normal launch reads them from
     * the intent and stores them in AppSession so a later retake can find them.
     */
    private void initData() {
        isAutoSubmit = false;
        ProgressDialogUtils.displayProgressDialog(QuestionsActyivity.this, "加载中");
        HashMap<String, String> paramsMap = new HashMap<>();
        if (getIntent().getBooleanExtra("ReportCardActivity", false)) {
            id = AppSession.examPageId;
            taskId = AppSession.examTaskId;
            couseid = AppSession.examCourseId;

        } else {
            taskId = getIntent().getIntExtra("TaskId",-1);//记录培训任务ID（taskID）和课程ID（couseid）
            couseid = getIntent().getIntExtra("courseid", -1);
            AppSession.examTaskId = taskId;
            id = getIntent().getIntExtra("PageId", -1);
            AppSession.examPageId = id;
            AppSession.examCourseId = couseid;
        }
        // Task exams send TaskId and PageId to the task URL; course exams send CourseId to the
        // course URL. If both ids are present, all three params go to the course URL.
        if (taskId != -1) {
            paramsMap.put("TaskId", "" + taskId);
            paramsMap.put("PageId", "" + id);
            url = ApiUrls.taskQuestionsUrl;

            courseBean = AppSession.testTaskCourse;
        }
        if (couseid != -1) {
            paramsMap.put("CourseId", "" + couseid);
            url = ApiUrls.courseQuestionsUrl;
        }
        HttpUtls.getResult(QuestionsActyivity.this, url,
                paramsMap, new HttpUtls.ResultListener() {

                    // Everything from parsing up to the counter update is inside one try.
                    // Malformed JSON, or an empty array (get(0) throws), ends in the "no questions
                    // for this course" toast, disabled controls and finish(), and skips the rest
                    // of this method.
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        try {
                            questionBeans = gson.fromJson(result, new

                                    TypeToken<List<QuestionBean>>() {
                                    }.getType());
                            // The answer clock starts only once questions exist, so network delay
                            // is not counted.
                            startAnswerTime = System.currentTimeMillis();
                            id = questionBeans.get(0).getPageId();
                            AppSession.examPageId = id;

                            // getjsons_map reads id, so it has to run after the page id has been
                            // replaced above. A null result means no exam-start location post is
                            // sent.
                            String json_map = getjsons_map();
                            sendExamStartBigData();
                            if (json_map != null) {
                                showthread_map(json_map);
                            }

                            // Course exams decrement a per-user, per-course counter in LocalStore
                            // each time questions load. The counter defaults to 0, so the first
                            // attempt stores -1, and a stored 3 becomes 2.
                            if (couseid != -1) {
                                /**
                                 * 获取key="username_count=" + User_Info.getUser() + "courseid=" + getCourseId()对应的value
                                 * 如果没有value,初始值是0
                                 */
                                int count = Integer.parseInt(LocalStore.get(QuestionsActyivity.this,
                                        "username_count=" + User_Info.getUser() + "courseid=" + questionBeans.get(0).getCourseId(), 0).toString());
                                count--;
                                /**
                                 * 存key="username_count=" + User_Info.getUser() + "courseid=" + getCourseId();value为减一后的值
                                 */
                                LocalStore.put(QuestionsActyivity.this,
                                        "username_count=" + User_Info.getUser()
                                                + "courseid=" + questionBeans.get(0).getCourseId(), count);
                            }
                        } catch (Exception e) {
                            ProgressDialogUtils.dismissProgressDialog();
                            ToastUtils.showToast2(getApplicationContext(), "本课程暂无试题");
                            setFailContent();
                            finish();
                            return;
                        }
                        ProgressDialogUtils.dismissProgressDialog();
                        //获取当前时间
                        Date dt = new Date();
                        date1 = dt;
                        //转换为字符串
                        testStart = DateUtils.date2Str(dt);
                        // ExamTime is in minutes and 0 means untimed. An untimed exam shows the
                        // task or course name as the title. A timed one hands the title to the
                        // countdown, for example 30 minutes becomes 1800 seconds.
                        if (questionBeans.get(0).getExamTime() == 0) {
                            if (taskId != -1 && courseBean != null) {
                                title.setText(courseBean.getName());
                            }
                            if (couseid != -1) {
                                // Course exams take their display name from AppSession.currentTj
                                // rather than courseBean.
                                title.setText(AppSession.currentTj.getName());
                            }
                        } else {
                            startExamCountdown(questionBeans.get(0).getExamTime() * 60);
                        }
                        // The adapter is attached only after questionBeans is set, because
                        // getCount and every page builder read that list.
                        viewPage.setAdapter(new QuestionPagerAdapter());
                        viewPage.setCurrentItem(0);
                        //1/10
                        questionCounts.setText("1" + "/" + questionBeans.size());
                        //题目列表判断
                        if (questionBeans != null && questionBeans.size() > 0) {
                            //多选和简答题显示“下一题”，其余隐藏
                            if ("M".equals(questionBeans.get(0).getType())
                                    || "Q".equals(questionBeans.get(0).getType())) {
                                nextButton.setVisibility(View.VISIBLE);
                                nextButton.setText("下一题");
                            } else {
                                nextButton.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Published so the answer card can list the same questions in the same
                        // order.
                        AppSession.questionList = questionBeans;
                    }

                    @Override
                    public void onFailure() {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(QuestionsActyivity.this, "网络连接失败");
                        setFailContent();
                    }
                });
    }

    /**
     * Builds one page's content. If the exam has exactly one question, that page is both first and
     * last, so the button is switched to the submit label here.
     */
    private void initItemData(int position, TextView question, LinearLayout layout, LinearLayout questionSource, ImageView questionImg) {
        setData(position, question, layout, questionSource, questionImg);
        if (questionBeans.size() == 1) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText("提   交");
        }
    }

    //初始化试图
    private void initView() {
        scroll = (ScrollView) findViewById(R.id.sv_v);
        //各种初始化设置
        title = (TextView) findViewById(R.id.tv_question_time);
        // All text sizes and margins scale with ScreenMetrics, so layouts follow screen size
        // rather than fixed sp values.
        title.setTextSize(ScreenMetrics.scaledUnit35());
        findViewById(R.id.sdv_back_imv).setOnClickListener(this);
        answerCard = (TextView) findViewById(R.id.tv_answer_card);
        answerCard.setTextSize(ScreenMetrics.scaledUnit40());
        answerCard.setOnClickListener(this);
        //viewPage上的1/1以及下方的下一题
        questionCounts = (TextView) findViewById(R.id.tv_question_counts);
        questionCounts.setTextSize(ScreenMetrics.scaledUnit40());
        nextButton = (TextView) findViewById(R.id.tv_next_question);
        //下一题边距
        ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).setMargins((int) (ScreenMetrics.screenWidth / 12), 0, (int) (ScreenMetrics.screenWidth / 12), 0);
        nextButton.setTextSize(ScreenMetrics.scaledUnit35());
        nextButton.setOnClickListener(this);
        //答题翻页
        viewPage = (CustomViewPager) findViewById(R.id.vp_question);
        viewPage.setOffscreenPageLimit(0);
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //item的滚动状态：0（SCROLL_STATE_IDLE）,1（SCROLL_STATE_DRAGGING）,2（SCROLL_STATE_SETTLING）
            @Override
            public void onPageScrollStateChanged(int state) {
                /**
                 * //作用：拿到屏幕上题目简答题的答案，放入存储答案的HashMap
                 */
                if (state == 1 && questionBeans != null) {
                    // viewPage上的简答题，才需要放入HashMap中
                    if ("Q".equals(questionBeans.get(viewPage.getCurrentItem()).getType())) {
                        QuestionPagerAdapter adapter = (QuestionPagerAdapter) viewPage.getAdapter();
                        View sourse = adapter.getCurrentView();
                        // On a short-answer page the first child of ll_answer is the inflated
                        // view_jianda_answer row holding the EditText. getCurrentView comes from
                        // setPrimaryItem, so it is the page currently shown.
                        LinearLayout layout = (LinearLayout) sourse.findViewById(R.id.ll_answer);
                        View l = layout.getChildAt(0);
                        EditText et = (EditText) l.findViewById(R.id.et_jianda);
                        try {
                            //存放当前(viewPage.getCurrentItem())的题目ID 和 输入的答案
                            mHashMap.put(questionBeans.get(viewPage.getCurrentItem()).getObjectId(), et.getText().toString());
                        } catch (Exception e) {
                        }

                        AppSession.shortAnswerTexts = mHashMap;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //position ：对应下标 0 1 2 3 ... n-1
            @Override
            public void onPageSelected(final int position) {
                //向上滚动
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                if (questionBeans != null && questionBeans.size() > 0) {
                    //1/10每滑动一次增加一次，其中questionBeans.size()是总题目数
                    questionCounts.setText((position + 1) + "/" + questionBeans.size());
                }
                // The last page shows submit whatever its type. Elsewhere, M and Q pages show
                // "next", and S and J pages hide the button because a tap moves on by itself.
                String string = questionBeans.get(position).getType();

                //判断是否是最后一道题 是则提交，不是则下一题
                if (position == questionBeans.size() - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("提   交");
                } else if ("M".equals(string)
                        || "Q".equals(string)) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("下一题");
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Lets a submit pressed on the answer card run this activity's sendData2Server, so scoring
        // and reporting stay in one place.
        AnswerCardActivity.setSendDataLisner(new AnswerCardActivity.SubmitListener() {
            @Override
            public void onSubmit() {
                sendData2Server();
            }
        });
    }

    public void cleanData() {

    }

    /**
     * Fills one page: a coloured type prefix plus the question text, an optional question image,
     * and then either option rows (S, M, J) or a text box for any other type. Saved selections and
     * saved text are restored from AppSession, so a page destroyed and rebuilt by the pager looks
     * as the user left it.
     */
    private void setData(int position, TextView question, LinearLayout layout, LinearLayout questionSource, ImageView questionImg) {
        String type = questionBeans.get(position).getType();
        final String photo = questionBeans.get(position).getPhoto();
        final String pixelRatio = questionBeans.get(position).getPixelRatio();
        if ("S".equals(type)) {
            type = "单选";
        } else if ("M".equals(type)) {
            type = "多选";
        } else if ("J".equals(type)) {
            type = "判断";
        } else if ("Q".equals(type)) {
            // Set when any short-answer page is built. getAnswerPar then sends auditstatus "N",
            // unless every short answer turns out to be empty.
            isHaveJIANDA = true;
            type = "简答";
        }
        //TextView中实现各种显示需求
        SpannableString spannableString = new SpannableString("(" + type + ")" + questionBeans.get(position).getText());
        try {
            //ForegroundColorSpan设置前景色，Span.SPAN_INCLUSIVE_EXCLUSIVE表示从前面的起点到后面被排除的终点
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#438eff")), 0, ("(" + type + ")").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        question.setText(spannableString);
        question.setTextSize(ScreenMetrics.scaledUnit40());
        //设置题目的图片
        if (!TextUtils.isEmpty(photo)) {
            String[] split = pixelRatio.split(":");
            final int pixelWidth = Integer.parseInt(split[0]);
            final int pixelHeight = Integer.parseInt(split[1]);
            ViewGroup.LayoutParams params = questionImg.getLayoutParams();

            params.height = (int) (ScreenMetrics.screenWidth * pixelHeight / pixelWidth);
            // Image URLs are the photo base URL, then the question's page id, then the file name;
            // option images below use the option's own page id.
            final String url = ApiUrls.questionPhotoUrl + questionBeans.get(position).getPageId() + "/" + photo;

            Glide.with(QuestionsActyivity.this)
                    .load(url)
                    .placeholder(R.drawable.ad_01)
                    .error(R.drawable.ad_01)
                    .into(questionImg);
            questionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScalePhoto(url, pixelWidth, pixelHeight);
                }
            });
        }
        String type1 = questionBeans.get(position).getType();
        // One row per option, up to getCount(), so getOptions() must hold at least that many
        // entries.
        if ("S".equals(type1) || "M".equals(type1)) {
            for (int i = 0; i < questionBeans.get(position).getCount(); i++) {
                //R.layout.view_answer：各选项内容的布局整体
                View view = View.inflate(this, R.layout.view_answer, null);
                optiosLayout = (LinearLayout) view.findViewById(R.id.ll_options);
                optiosLayout.setOnClickListener(this);
                // The tag is the row index. answerState uses it as the child index in ll_answer,
                // which works because rows are added in the same order.
                optiosLayout.setTag(i);
                //选项字母
                TextView tvOption = (TextView) view.findViewById(R.id.tv_option);
                // The displayed label, such as "A：" with a full-width colon, is the exact string
                // stored as a selection. Scoring and reporting later strip the colon.
                tvOption.setText(questionBeans.get(position).getOptions().get(i).getValue() + "：");
                tvOption.setTextSize(ScreenMetrics.scaledUnit40());
                //选项内容
                TextView tv_answera = (TextView) view.findViewById(R.id.tv_answera);
                tv_answera.setText(questionBeans.get(position).getOptions().get(i).getText());
                tv_answera.setTextSize(ScreenMetrics.scaledUnit40());
                //选择后便出现的图片
                selectImage = (ImageView) view.findViewById(R.id.select_imag);
                selectImage.setTag(i);
                //选项的图片
                ImageView iv_options = (ImageView) view.findViewById(R.id.im_answer);
                final String url = questionBeans.get(position).getOptions().get(i).getPhoto();
                final String pixelRatio1 = questionBeans.get(position).getOptions().get(i).getPixelRatio();
                //设置答案的图片
                if (!TextUtils.isEmpty(url)) {
                    iv_options.setVisibility(View.VISIBLE);
                    String split = pixelRatio1;
                    String[] split1 = split.split(":");
                    final int pixelWidth = Integer.parseInt(split1[0]);
                    final int pixelHeight = Integer.parseInt(split1[1]);

                    // Option images keep their natural size when narrower than half the screen;
                    // otherwise they are fitted to half the screen width with the same ratio. On a
                    // 1080px screen, 300x200 stays 300x200, while 800x600 becomes 540x405.
                    if (ScreenMetrics.screenWidth / 2.0F > pixelWidth) {
                        iv_options.getLayoutParams().width = pixelWidth;
                        iv_options.getLayoutParams().height = pixelHeight;
                    } else {
                        iv_options.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 2);
                        iv_options.getLayoutParams().height = ((int) (ScreenMetrics.screenWidth / 2)) * pixelHeight / pixelWidth;
                    }
                    final String url_answer = ApiUrls.questionPhotoUrl + questionBeans.get(position).getOptions().get(i).getPageId() + "/" + url;
                    Glide.with(QuestionsActyivity.this)
                            .load(url_answer)
                            .placeholder(R.drawable.ad_01)
                            .error(R.drawable.ad_01)
                            .into(iv_options);
                    iv_options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showScalePhoto(url_answer, pixelWidth, pixelHeight);
                        }
                    });
                }
                layout.addView(view);
                //设置各选项之间的margin
                LinearLayout.LayoutParams params1
                        = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Rows get a top margin of unitSize/40 and a bottom margin of unitSize/80.
                params1.setMargins(0, (int) ScreenMetrics.unitSize / 40,
                        0, (int) ScreenMetrics.unitSize / 80);
                // Called right after selectImage was pointed at this row's tick, because
                // setSelectAnswer works through that field.
                setSelectAnswer(questionBeans.get(position).getOptions().get(i).getValue(), tvOption, tv_answera, position);
            }
        } else if ("J".equals(type1)) {
            String[] textA = new String[]{"A：", "B："};
            String[] textAnswerA = new String[]{"A", "B"};
            String[] textViewText = new String[]{"错误", "正确"};
            for (int i = 0; i < textViewText.length; i++) {
                //R.layout.view_answer：各选项内容的布局整体
                View view = View.inflate(this, R.layout.view_answer, null);
                optiosLayout = (LinearLayout) view.findViewById(R.id.ll_options);
                optiosLayout.setOnClickListener(this);
                optiosLayout.setTag(i);
                //A：(tv_option) 对错选择
                TextView tvOption = (TextView) view.findViewById(R.id.tv_option);
                tvOption.setText(textA[i]);
                tvOption.setTextSize(ScreenMetrics.scaledUnit40());
                //错误 正确
                TextView tv_answera = (TextView) view.findViewById(R.id.tv_answera);
                tv_answera.setText(textViewText[i]);
                tv_answera.setTextSize(ScreenMetrics.scaledUnit40());
                //选择后便出现的图片
                selectImage = (ImageView) view.findViewById(R.id.select_imag);
                selectImage.setTag(i);
                layout.addView(view);
                //设置各选项之间的margin
                LinearLayout.LayoutParams params1
                        = (LinearLayout.LayoutParams) view.getLayoutParams();
                params1.setMargins(0, (int) ScreenMetrics.unitSize / 40
                        , 0, (int) ScreenMetrics.unitSize / 80);
                setSelectAnswer(textAnswerA[i], tvOption, tv_answera, position);
            }
        } else {
            View view = View.inflate(this, R.layout.view_jianda_answer, null);
            layout.addView(view);
            jianda = (EditText) view.findViewById(R.id.et_jianda);
            //设置填写简答题答案框的高度
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ScreenMetrics.unitSize / 5.0F));
            jianda.setLayoutParams(layoutParams);
            //设置边缘距离
            LinearLayout.LayoutParams params1
                    = (LinearLayout.LayoutParams) view.getLayoutParams();
            params1.setMargins(0, (int) ScreenMetrics.unitSize / 40,
                    0, (int) ScreenMetrics.unitSize / 80);
            // Restores earlier text by question id. A missing map or a missing entry both give an
            // empty box.
            String string;
            if (AppSession.shortAnswerTexts == null) {
                //初始化为空
                string = "";
            } else {
                string = AppSession.shortAnswerTexts.get(questionBeans.get(position).getObjectId());
            }
            if (string == null) {
                string = "";
            }
            //填空
            jianda.setText(string);
        }
        // Page 0 gets no onPageSelected call when first shown, so its question-start event is sent
        // from here. It is sent again each time page 0 is instantiated, including when the pager
        // rebuilds it.
        if (position == 0) {
            sendQuestionStartBigData2Server(questionBeans.get(0));
        }
    }

    /**
     * Ticks and colours the option labelled et if the saved selection for this page includes it.
     * The saved labels are joined without colons, so ["A：","C："] becomes "AC", and "C" is then
     * matched with contains. Every other case, including no saved map, no entry for the page or an
     * empty selection, clears the tick and uses black text.
     */
    public void setSelectAnswer(String et, TextView tvOption, TextView answera, int position) {

        if (AppSession.answerMap != null) {
            if (AppSession.answerMap.containsKey(position)) {
                //判断selectAnswer中是否有值
                if (AppSession.answerMap.get(position).selectAnswer.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    List<String> selectAnswer
                            = AppSession.answerMap.get(position).selectAnswer;
                    for (int i = 0; i < selectAnswer.size(); i++) {
                        builder.append(
                                selectAnswer.get(i).replace("：", ""));
                    }
                    if (builder.toString().contains(et)) {
                        selectImage.setVisibility(View.VISIBLE);
                        tvOption.setTextColor(getResources().
                                getColor(R.color.blue_438eff));
                        answera.setTextColor(getResources().getColor(R.color.blue_438eff));
                    } else {
                        selectImage.setVisibility(View.GONE);
                        answera.setTextColor(getResources().
                                getColor(R.color.black_000000));
                        tvOption.setTextColor(getResources().
                                getColor(R.color.black_000000));
                    }
                } else {
                    selectImage.setVisibility(View.GONE);
                    answera.setTextColor(getResources().
                            getColor(R.color.black_000000));
                    tvOption.setTextColor(getResources().
                            getColor(R.color.black_000000));
                }
            } else {
                selectImage.setVisibility(View.GONE);
                answera.setTextColor(getResources().
                        getColor(R.color.black_000000));
                tvOption.setTextColor(getResources().
                        getColor(R.color.black_000000));
            }
        } else {
            selectImage.setVisibility(View.GONE);
            answera.setTextColor(getResources().getColor(R.color.black_000000));
            tvOption.setTextColor(getResources().getColor(R.color.black_000000));
        }

    }

    /**
     * Toggles the tapped option row and mirrors the change into map. Tapping a ticked row unticks
     * it and removes its label. Tapping an unticked row ticks it; for S and J it first unticks
     * every sibling and replaces the stored selection, while for M it adds the label once.
     */
    private void answerState(View view) {
        //获取答案布局的第几项
        int answerNumber = Integer.parseInt(view.getTag().toString());
        //获取answerl的父布局 也就是整个选择的布局
        LinearLayout parent = (LinearLayout) view.getParent();
        View childAt = parent.getChildAt(answerNumber);

        AnswerBean bean = new AnswerBean();
        String text = questionBeans.get(viewPage.getCurrentItem()).getType();
        if (childAt.findViewById(R.id.select_imag).getVisibility() == View.VISIBLE) {
            childAt.findViewById(R.id.select_imag).setVisibility(View.GONE);
            TextView tv = (TextView) childAt.findViewById(R.id.tv_option);
            tv.setTextColor(getResources().getColor(R.color.black_000000));
            TextView answertx = (TextView) childAt.findViewById(R.id.tv_answera);
            answertx.setTextColor(getResources().getColor(R.color.black_000000));
            /**
             * 因为再次点击该题目该选项取消该题目的选项存储，
             */
            map.get(viewPage.getCurrentItem()).selectAnswer.remove(tv.getText().toString());
        } else {

            if ("S".equals(text) || "J".equals(text)) {
                for (int j = 0; j < parent.getChildCount(); j++) {
                    View answerView = parent.getChildAt(j);
                    answerView.findViewById(R.id.select_imag).setVisibility(View.GONE);
                    TextView answertx = (TextView) answerView.findViewById(R.id.tv_answera);
                    answertx.setTextColor(getResources().getColor(R.color.black_000000));
                    TextView tv = (TextView) answerView.findViewById(R.id.tv_option);
                    tv.setTextColor(getResources().getColor(R.color.black_000000));
                }
            }
            childAt.findViewById(R.id.select_imag).setVisibility(View.VISIBLE);
            TextView tv = (TextView) childAt.findViewById(R.id.tv_option);
            tv.setTextColor(getResources().getColor(R.color.blue_438eff));
            TextView answertx = (TextView) childAt.findViewById(R.id.tv_answera);
            answertx.setTextColor(getResources().getColor(R.color.blue_438eff));
            if (finshAnswerMap != null && finshAnswerMap.containsKey(viewPage.getCurrentItem()) && !isClear) {
            }
            // A first tap on a page creates its AnswerBean and keeps a reference to the question,
            // which buildAnswerList needs for the correct answer, type and score.
            if (map.containsKey(viewPage.getCurrentItem())) {
                if ("S".equals(text) || "J".equals(text)) {
                    map.get(viewPage.getCurrentItem()).selectAnswer.clear();
                    map.get(viewPage.getCurrentItem()).selectAnswer.add(tv.getText().toString());
                } else {
                    //防止重复选了相同的答案
                    if (!map.get(viewPage.getCurrentItem()).selectAnswer.contains(tv.getText().toString())) {
                        map.get(viewPage.getCurrentItem()).selectAnswer.add(tv.getText().toString());
                    }
                }
            } else {
                bean.mQuestionBean = questionBeans.get(viewPage.getCurrentItem());
                //单选
                bean.selectAnswer.add(tv.getText().toString());
                //将答案选项加入map集合中
                map.put(viewPage.getCurrentItem(), bean);
            }
            // After a single or true/false choice on any page but the last, the next step is
            // posted with a 100ms pause on the UI thread. On page 2 of 5, if page 3 has no choice
            // and no non-empty text, the pager moves to page 3; otherwise the answer card opens so
            // the user can pick a page.
            if ("J".equals(text) || "S".equals(text)) {
                if (viewPage.getCurrentItem() != questionBeans.size() - 1) {
                    viewPage.post(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            int index = viewPage.getCurrentItem();
                            //下一题未作答则跳到下一题，否则打开答题卡
                            if (!map.containsKey(index + 1)
                                    && (!mHashMap.containsKey(questionBeans.get(index + 1).getObjectId())
                                    || TextUtils.isEmpty(mHashMap.get(questionBeans.get(index + 1).getObjectId())))) {
                                viewPage.setCurrentItem(index + 1);
                            } else {
                                AppSession.answerMap = map;
                                Intent intent = new Intent(QuestionsActyivity.this, AnswerCardActivity.class);
                                intent.putExtra("questioncount", questionBeans.size());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
        // Publishing after every tap keeps the answer card, allQuestionsAnswered and rebuilt pages
        // reading the current selections.
        isClear = true;
        AppSession.answerMap = map;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_question:

                // The next branch and the last-page branch are mutually exclusive, so each press
                // either moves on or submits.
                int index = viewPage.getCurrentItem();
                if (questionBeans != null) {
                    if (index != (questionBeans.size() - 1)) {
                        QuestionBean bean = questionBeans.get(index);
                        // Text on a short-answer page is saved before the "is the next page
                        // answered" check and before reporting, so the answer is not lost when the
                        // page is destroyed.
                        if ("Q".equals(bean.getType())) {
                            QuestionPagerAdapter adapter =
                                    (QuestionPagerAdapter) viewPage.getAdapter();
                            View sourse = adapter.getCurrentView();
                            LinearLayout layout = (LinearLayout) sourse.findViewById(R.id.ll_answer);
                            View l = layout.getChildAt(0);
                            EditText et = (EditText) l.findViewById(R.id.et_jianda);
                            mHashMap.put(bean.getObjectId(), et.getText().toString());
                            AppSession.shortAnswerTexts = mHashMap;
                        }

                        //下一题未作答则跳到下一题，否则打开答题卡
                        if (!map.containsKey(index + 1)
                                && (!mHashMap.containsKey(questionBeans.get(index + 1).getObjectId())
                                || TextUtils.isEmpty(mHashMap.get(questionBeans.get(index + 1).getObjectId())))) {
                            viewPage.setCurrentItem(index + 1);
                        } else {
                            AppSession.answerMap = map;
                            Intent intent = new Intent(QuestionsActyivity.this, AnswerCardActivity.class);
                            intent.putExtra("questioncount", questionBeans.size());
                            startActivity(intent);
                        }
                        isClear = false;

                        cleanData();

                        // When the page being moved to is the last one, the button becomes submit.
                        // With 5 questions, pressing next on index 3 leads to index 4 and the
                        // label changes.
                        if (questionBeans != null && index + 1 == questionBeans.size() - 1) {
                            nextButton.setText("提   交");
                        }
                        // Reports the answer for the page just left (an empty string when nothing
                        // was chosen) and a start event for the following page, whether the pager
                        // moved or the answer card opened.
                        if (map.get(index) == null) {
                            sendQuestionBigData2Server(questionBeans.get(index), "");
                            sendQuestionStartBigData2Server(questionBeans.get(index + 1));
                        } else {
                            sendQuestionBigData2Server(questionBeans.get(index), getSelectedOptions(index));
                            sendQuestionStartBigData2Server(questionBeans.get(index + 1));
                        }

                    }
                    if (index == questionBeans.size() - 1) {
                        QuestionBean bean = questionBeans.get(index);
                        if ("Q".equals(bean.getType())) {
                            QuestionPagerAdapter adapter =
                                    (QuestionPagerAdapter) viewPage.getAdapter();
                            View sourse = adapter.getCurrentView();
                            LinearLayout layout = (LinearLayout) sourse.findViewById(R.id.ll_answer);
                            View l = layout.getChildAt(0);
                            EditText et = (EditText) l.findViewById(R.id.et_jianda);
                            mHashMap.put(bean.getObjectId(), et.getText().toString());
                            AppSession.shortAnswerTexts = mHashMap;

                        }
                        /**
                         * 先判断是否所有的题全都做完了，如果做完了则直接提交，没有做完就提示是否提交
                         */
                        if (!allQuestionsAnswered()) {
                            //弹出自定义的Dialog
                            DialogUtil.showDialog(QuestionsActyivity.this);
                            DialogUtil.setOnButClickLisener(this);
                        } else {
                            sendData2Server();
                        }
                        if (map.get(index) == null) {
                            sendQuestionBigData2Server(questionBeans.get(index), "");
                        } else {
                            sendQuestionBigData2Server(questionBeans.get(index), getSelectedOptions(index));
                        }
                    }
                }
                break;
            // Before questions have loaded there is nothing to submit, so back just closes;
            // afterwards it goes through the exit-and-submit confirmation.
            case R.id.sdv_back_imv:
                //返回
                if (questionBeans == null) {
                    finish();
                } else {
                    exitTest();
                }

                break;
            case R.id.tv_answer_card:
                if (mViewList != null) {
                    mViewList.clear();
                }
                if (questionBeans != null) {
                    Intent intent = new Intent(this, AnswerCardActivity.class);
                    intent.putExtra("questioncount", questionBeans.size());
                    startActivity(intent);
                    // Any text typed on the current short-answer page is stored when the answer
                    // card is opened from here.
                    if ("Q".equals(questionBeans.get(viewPage.getCurrentItem()).getType())) {
                        QuestionPagerAdapter adapter =
                                (QuestionPagerAdapter) viewPage.getAdapter();
                        View sourse = adapter.getCurrentView();
                        LinearLayout layout = (LinearLayout) sourse.findViewById(R.id.ll_answer);
                        View l = layout.getChildAt(0);
                        EditText et = (EditText) l.findViewById(R.id.et_jianda);
                        mHashMap.put(questionBeans.get(viewPage.getCurrentItem()).getObjectId(),
                                et.getText().toString());
                        AppSession.shortAnswerTexts = mHashMap;
                    }
                    if (map.get(viewPage.getCurrentItem()) == null) {
                        sendQuestionBigData2Server(
                                questionBeans.get(viewPage.getCurrentItem()), "");
                    } else {
                        sendQuestionBigData2Server(
                                questionBeans.get(viewPage.getCurrentItem()),
                                getSelectedOptions(viewPage.getCurrentItem()));

                    }
                }
                break;
            case R.id.ll_options:
                answerState(v);
                break;
        }
    }

    /**
     * Used when loading fails so the user cannot open an answer card or submit with no questions.
     */
    private void setFailContent() {
        answerCard.setClickable(false);
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.btn_disabled);
    }

    /**
     * 模拟倒计时
     *
     * @param time
     */

    private void startExamCountdown(int time) {
        if (!isFinishing()) {
            examTim = time;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (examTim > 0) {
                                String s = examTim-- + "";
                                // The title is the two DateUtils parts for the remaining seconds
                                // joined by a colon.
                                title.setText(DateUtils.getNotemint(s) + ":" + DateUtils.getNoteSecond(s));
                            } else {
                                timer.cancel();
                                try {
                                    QuestionBean questionBean = questionBeans.get(viewPage.getCurrentItem());
                                    if ("Q".equals(questionBean.getType())) {
                                        QuestionPagerAdapter adapter =
                                                (QuestionPagerAdapter) viewPage.getAdapter();
                                        View sourse = adapter.getCurrentView();
                                        LinearLayout layout = (LinearLayout) sourse.findViewById(R.id.ll_answer);
                                        View l = layout.getChildAt(0);
                                        EditText et = (EditText) l.findViewById(R.id.et_jianda);
                                        mHashMap.put(questionBean.getObjectId(), et.getText().toString());
                                        AppSession.shortAnswerTexts = mHashMap;
                                    }
                                } catch (Exception e) {
                                }
                                if (!isAutoSubmit) {
                                    sendData2Server();
                                    isAutoSubmit = true;
                                }
                            }
                        }
                    });
                }
            };
            timer.scheduleAtFixedRate(task, 0, 1000);
        }
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    private void showScalePhoto(String url, int pixelWidth, int pixelHeight) {

        DialogUtil.showPicDialog(this, url, pixelWidth, pixelHeight);
    }

    //退出考试
    private void exitTest() {
        DialogUtil.showDialog(this);
        DialogUtil.setTitle("退出将会提交考试结果", "取 消", "退 出");
        DialogUtil.setOnButClickLisener(new DialogUtil.OnButClickLisener() {
            @Override
            public void onNegativeClickLisener() {
                //点击取消的回调

            }

            @Override
            public void onPositiveClickLisener() {
                //点击退出的回调，提交试卷
                sendData2Server();
            }
        });
    }

    /**
     * Positive button of the unanswered-questions dialog shown on the last page: submit anyway.
     */
    @Override
    public void onPositiveClickLisener() {
        //点击提交的回调
        sendData2Server();
    }

    /**
     * 1.对sendData的封装
     * 2.解析数据
     */
    private void sendData2Server() {
        ProgressDialogUtils.displayProgressDialog1(QuestionsActyivity.this, "提交中");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", getAnswerPar());
        sendQuestionsEndBigData2Server();
        //提交答案，之后去到答案汇报页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = HttpsConfig.getData(ApiUrls.submitAnswersUrl,
                            paramsMap, startAnswerTime);
                    //解析提交后得到的结果
                    final HashMap<String, Float> scoreMap
                            = (HashMap<String, Float>) DataUtils.parseJson(data
                            , new TypeToken<HashMap<String, Float>>() {
                            }.getType(), QuestionsActyivity.this);
                    // A non-empty score map counts as success. It is kept in AppSession.scoreMap,
                    // the report screen opens with the question count and the local score, and
                    // this screen finishes. A null or empty map, or any exception, shows the
                    // failure toast and leaves the exam open so the user can submit again.
                    if (scoreMap != null && scoreMap.size() > 0) {
                        AppSession.scoreMap = scoreMap;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.dismissProgressDialog();
                                ToastUtils.showToast(QuestionsActyivity.this, "考试结果提交成功");
                                if (questionBeans != null) {
                                    Intent intent =
                                            new Intent(QuestionsActyivity.this, ReportCardActivity.class);
                                    intent.putExtra("questioncount", questionBeans.size());
                                    intent.putExtra("userScore", UserScore);

                                    startActivity(intent);

                                    // Pass means the local score reaches the first question's pass
                                    // value, and only course exams then upload credit.
                                    if (UserScore >= questionBeans.get(0).getPassValue()) {
                                        if (couseid != -1) {
                                            insertScore2Server();

                                        }
                                    }
                                }
                                finish();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.dismissProgressDialog();
                                ToastUtils.showToast(QuestionsActyivity.this, "考试结果提交失败,请检查网络");
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtils.dismissProgressDialog();
                            ToastUtils.showToast(QuestionsActyivity.this, "考试结果提交失败,请检查网络");
                        }
                    });
                }

            }


        }).start();
    }

    /**
     * Uploads a credit record "user,name,creditTypeCode,credit" on a background thread. The course
     * name comes from AppSession.currentTj and the task name from courseBean; if both ids are set,
     * the task version overwrites the course one. A "Success" reply shows a credit toast. An
     * exception saves the record under "ScoreData" and starts UpScoreService to upload it later.
     */
    private void insertScore2Server() {

        HashMap<String, String> paramsMap = new HashMap<>();
        //获取证书需要的参数
        //UserInfoUtil.getUserName(this)为用户名；name为课程名称；CreditTypeCode为类型；学分
        if (couseid!=-1){
            scoredata = UserInfoUtil.getUserName(this) + "," + AppSession.currentTj.getName() + "," +
                     AppSession.currentTj.getCreditTypeCode() + "," +
                    AppSession.currentTj.getCreditValue();
        }
        if (taskId!=-1){
            scoredata = UserInfoUtil.getUserName(this) + "," + courseBean.getName() + "," + courseBean.getCreditTypeCode() + "," + courseBean.getCredit();
        }
        paramsMap.put("course", scoredata);
        //计算学分
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = HttpsConfig.getData(ApiUrls.insertScoreUrl,
                            paramsMap, startAnswerTime);
                    if ("Success".equals(data)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (couseid!=-1){
                                    ToastUtils.showToast(QuestionsActyivity.this,"你获得了" + AppSession.currentTj.getName() + "的学分");
                                }
                                if (taskId!=-1){
                                    ToastUtils.showToast(QuestionsActyivity.this,"你获得了" + courseBean.getName() + "的学分");
                                }

                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferenceUtil.setScoreString(QuestionsActyivity.this, "ScoreData", scoredata);
                            startService(new Intent(QuestionsActyivity.this, UpScoreService.class));
                        }
                    });
                }

            }


        }).start();
    }

    /**
     * 对当前显示的答案进行json的拼接操作
     *
     * @return String
     */
    public String getAnswerPar() {

        String userName = UserInfoUtil.getUserName(this);
        Gson gson = new Gson();
        Answer2ServerBean answer2ServerBean = new Answer2ServerBean();
        HashMap<String, Object> parMap = new HashMap<>();

        parMap.put("username", userName);
        if (couseid != -1) {
            parMap.put("courseid", couseid);
        }
        parMap.put("pageid", id);

        if (taskId != -1) {
            parMap.put("taskid", taskId);
        }
        /**
         * 开始时间，结束时间，时间间隔
         */
        parMap.put("timestart", testStart);
        // Any short-answer page that was built marks the paper as needing review ("N"). This is
        // overturned below when every short answer is empty.
        if (isHaveJIANDA) {
            parMap.put("auditstatus", "N");
        }
        //获取当前时间
        Date dt = new Date();
        parMap.put("timeend", DateUtils.date2Str(dt));
        /**
         * date1和dt相差的毫秒数
         */
        parMap.put("timeinterval", DateUtils.getMil(date1, dt));

        /**
         * //得到错误答案和没做的题目，放入parMap
         */
        parMap.put("subject", buildAnswerList());

        if (questionBeans != null && UserScore >= questionBeans.get(0).getPassValue()) {
            parMap.put("qualified", "Y");
        } else {
            parMap.put("qualified", "N");
        }


        parMap.put("score", UserScore);
        /**
         * 最后判断简答题这一块（Q类型）的json,
         */
        ArrayList<Map<String, Object>> list = new ArrayList<>();

        int count = 0;
        /**
         * 提交mHashMap存储Q（简答题）的ObjectId和Answer
         * 当简答题答案为空的时候score为0，当简答题没有做的时候也为0
         */

        for (HashMap.Entry<Long, String> entry : mHashMap.entrySet()) {
            HashMap<String, Object> map1 = new HashMap<>();

            map1.put("objectid", entry.getKey());
            try {
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    map1.put("score", 0);
                    count++;
                }
                map1.put("key", URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            list.add(map1);
        }


        // Short-answer questions the user never typed into come from hashMap with "", so they too
        // are sent with score 0 and counted as empty.
        for (HashMap.Entry<Long, String> entry : hashMap.entrySet()) {
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("objectid", entry.getKey());
            try {
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    map1.put("score", 0);
                    count++;
                }
                map1.put("key", URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            list.add(map1);
        }
        AppSession.errorCount = 0;
        //简答题全为空时标记为已审核
        if (count != 0 && count == mHashMap.size() + hashMap.size()) {
            parMap.put("auditstatus", "Y");
            AppSession.errorCount = 1;

        }

        parMap.put("questions", list);

        //把转换好的json返回去
        String jsonStr = gson.toJson(parMap);
        Log.e("shuju", jsonStr);
        return jsonStr;
    }

    /**
     * Short-answer questions with no stored text at all, filled with "" by buildAnswerList and
     * read by getAnswerPar.
     */
    HashMap<Long, String> hashMap = new HashMap<>();

    //存放所有非Q类答案
    private ArrayList<Answer2ServerBean.Answer> mArrayList =
            new ArrayList<>();

    /**
     * Grades every question by index and returns the list sent as "subject", resetting the score,
     * the correct count and both collections first. It returns null only when questionBeans is
     * null. Short-answer questions never reach the graded branch because they have no entries in
     * map.
     */
    public ArrayList<Answer2ServerBean.Answer> buildAnswerList() {
        rightQuestionsCount = 0;
        UserScore = 0;
        mArrayList.clear();
        hashMap.clear();
        if (map != null && questionBeans != null) {
            for (int i = 0; i < questionBeans.size(); i++) {
                //map集合中是否有该答案，
                // 答案列表长度是否大于0，
                // 如果长度不大于0也说明当前题目没有做
                if (map.containsKey(i) && map.get(i).selectAnswer.size() > 0) {
                    StringBuilder answerlist = new StringBuilder();
                    List<String> selectAnswer =
                            map.get(i).selectAnswer;
                    String rightAnswer
                            = map.get(i).mQuestionBean.getAnswer();
                    // True/false answers arrive as "0" or "1" and are turned into the row labels A
                    // and B so they can be compared with the user's choice.
                    if (rightAnswer.equals("0")) {
                        rightAnswer = "A";
                    }
                    if (rightAnswer.equals("1")) {
                        rightAnswer = "B";
                    }
                    for (int m = 0; m < selectAnswer.size(); m++) {
                        /**
                         * 比如：A:错误 这样的答案转换成A
                         */
                        answerlist.append(
                                selectAnswer.get(m).replace("：", ""));
                    }
                    /**
                     * 判断正确答案和用户选择的答案是否正确
                     */
                    char[] chars = answerlist.toString().toCharArray();
                    // The chosen letters are sorted, so the order of taps does not matter, but the
                    // set must match exactly. Choosing C then A gives "CA", sorted to "AC", which
                    // matches "AC"; choosing only "A" does not.
                    Arrays.sort(chars);
                    String answer = new String(chars);
                    if (answer.equals(rightAnswer)) {
                        rightQuestionsCount++;

                        Answer2ServerBean.Answer lastAnswer
                                = new Answer2ServerBean.Answer();
                        //如果类型为判断将答案转换为int类型保存在json
                        if ("J".equals(map.get(i).mQuestionBean.getType())) {
                            // A correct true/false answer is sent as the integer parsed from the
                            // original "0" or "1"; other types send the answer string unchanged.
                            lastAnswer.answer = Integer.parseInt(map.get(i).mQuestionBean.getAnswer());
                        } else {
                            lastAnswer.answer = map.get(i).mQuestionBean.getAnswer();
                        }
                        lastAnswer.objectid
                                = map.get(i).mQuestionBean.getObjectId();
                        lastAnswer.type = map.get(i).mQuestionBean.getType();
                        UserScore = UserScore + map.get(i).mQuestionBean.getScore();
                        mArrayList.add(lastAnswer);

                    } else {
                        Answer2ServerBean.Answer wrongAnswer
                                = new Answer2ServerBean.Answer();
                        String s = map.get(i).mQuestionBean.getType();
                        // A wrong single or multiple choice sends the letters in tap order,
                        // unsorted, for example "CA".
                        if (("S".equals(s)) || "M".equals(s)) {
                            //StringBuilder 的toString方法
                            wrongAnswer.answer = answerlist.toString();
                            wrongAnswer.objectid = map.get(i).mQuestionBean.getObjectId();
                            wrongAnswer.type = map.get(i).mQuestionBean.getType();
                            mArrayList.add(wrongAnswer);
                        } else {
                            if ("J".equals(s)) {
                                // A wrong true/false answer is encoded as -1 if both letters are
                                // somehow stored, 0 for A and 1 for B.
                                wrongAnswer.answer =
                                        answerlist.toString().equals("AB") ? -1
                                                : (answerlist.toString().equals("A") ? 0 : 1);
                                wrongAnswer.objectid = map.get(i).mQuestionBean.getObjectId();
                                wrongAnswer.type = map.get(i).mQuestionBean.getType();
                                mArrayList.add(wrongAnswer);
                            } else if ("J".equals(s)) {

                            }
                        }
                    }
                } else {
                    //没有进行选择
                    String textString = questionBeans.get(i).getType();
                    if ("S".equals(textString)) {
                        textString = "S-";
                    } else if ("M".equals(textString)) {
                        textString = "M-";
                    } else if ("J".equals(textString)) {
                        textString = "J-";
                    } else if ("Q".equals(textString)) {
                        textString = "Q-";
                    }
                    Answer2ServerBean.Answer lastAnswer = new Answer2ServerBean.Answer();


                    // Unanswered questions are still reported: true/false as -1, and single or
                    // multiple choice as "". Short-answer questions go to hashMap only when
                    // mHashMap has no entry for them, so typed ones are submitted once, through
                    // mHashMap.
                    if (textString.equals("J-")) {
                        lastAnswer.answer = -1;
                        lastAnswer.objectid = questionBeans.get(i).getObjectId();
                        lastAnswer.type = questionBeans.get(i).getType();
                        mArrayList.add(lastAnswer);
                    } else if (textString.equals("Q-")) {
                        if (!mHashMap.keySet().contains(questionBeans.get(i).getObjectId())) {
                            hashMap.put(questionBeans.get(i).getObjectId(), "");
                        }
                    } else {
                        //选择题没有选择
                        lastAnswer.answer = "";
                        lastAnswer.objectid = questionBeans.get(i).getObjectId();
                        lastAnswer.type = questionBeans.get(i).getType();
                        mArrayList.add(lastAnswer);
                    }


                }


            }
            return mArrayList;
        }
        return null;
    }

    /**
     * /判断是否有未完成的题
     *
     * @return false是有未完成题
     */
    public boolean allQuestionsAnswered() {
        allAnswered = true;
        for (int i = 0; i < questionBeans.size(); i++) {
            if (map.containsKey(i) && AppSession.answerMap.get(i).selectAnswer.size() > 0) {

            } else if ("Q".equals(questionBeans.get(i).getType())) {
                boolean b = mHashMap.keySet().contains(questionBeans.get(i).getObjectId());
                String anser = mHashMap.get(questionBeans.get(i).getObjectId());
                if (!b || TextUtils.isEmpty(anser)) {
                    allAnswered = false;
                    break;
                }
            } else {
                allAnswered = false;
                break;
            }
        }
        return allAnswered;
    }

    /**
     * Negative button of the unanswered-questions dialog: instead of submitting, open the answer
     * card with the current selections published.
     */
    @Override
    public void onNegativeClickLisener() {
        AppSession.answerMap = map;
        Intent intent = new Intent(QuestionsActyivity.this, AnswerCardActivity.class);
        intent.putExtra("questioncount", questionBeans.size());
        startActivity(intent);
    }

    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick is posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        sendFinishBigData();
        super.onDestroy();
    }

    /**
     * Reports leaving the exam. The two page names are added to the history only for the duration
     * of the report call. If questionBeans is null, get(0) throws before anything is reported, and
     * the exception is only logged.
     */
    private void sendFinishBigData() {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("CourseID", "" + questionBeans.get(0).getCourseId());
            map.put("PageID", "" + questionBeans.get(0).getPageId());
            AppSession.addHistory("答题页面");
            AppSession.addHistory("答题卡");
            BigDataReporter.reportAction(new String[]{"Test", "Return"}, map);
            AppSession.removeHistory("答题页面");
            AppSession.removeHistory("答题卡");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a page's selection into the reported option ids, separated by commas. Multiple
     * choice ["A：","C："] gives "A,C"; true/false "A：" gives "0" and "B：" gives "1"; no selection
     * gives "".
     */
    private String getSelectedOptions(int index) {
        AnswerBean bean = map.get(index);
        if (bean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String option : bean.selectAnswer) {
            String value = option.replace("：", "");
            if ("J".equals(bean.mQuestionBean.getType())) {
                value = "A".equals(value) ? "0" : "1";
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Reports the answer given for one question. A comma-joined answer becomes a JSON array, so
     * "A,C" is sent as ["A","C"], and an answer without commas becomes a single-element array, so
     * "" is sent as [""].
     */
    private void sendQuestionBigData2Server(QuestionBean bean, Object answer) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("CourseID", "" + bean.getCourseId());
            map.put("PageID", "" + bean.getPageId());
            map.put("QuestionID", "" + bean.getObjectId());
        } catch (Exception e) {

        }
        Gson gson = new Gson();
        List<Object> list = new ArrayList<>();
        if (answer.toString().contains(",")) {
            String[] split = answer.toString().split(",");
            for (int z = 0; z < split.length; z++) {
                list.add(split[z]);
            }
        } else {
            list.add(answer);
        }
        map.put("OptionIDs", gson.toJson(list));
        map.put("OptionType", bean.getType());
        AppSession.addHistory("答题页面");
        BigDataReporter.reportAction(new String[]{"Test", "AnswerEnd"}, map);
        AppSession.removeHistory("答题页面");
    }

    /**
     * Reports the exam start with the course and page ids of the first question; called once,
     * right after questions load.
     */
    private void sendExamStartBigData() {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("CourseID", "" + questionBeans.get(0).getCourseId());
            map.put("PageID", "" + questionBeans.get(0).getPageId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppSession.addHistory("答题开始");
        BigDataReporter.reportAction(new String[]{"Test", "ExamStart"}, map);
        AppSession.removeHistory("答题开始");
    }

    /**
     * Reports that a question became current. Callers send it for page 0 from setData, for the
     * following page from the next button, and for the target page from onNewIntent.
     */
    private void sendQuestionStartBigData2Server(QuestionBean bean) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("CourseID", "" + bean.getCourseId());
            map.put("PageID", "" + bean.getPageId());
            map.put("QuestionID", "" + bean.getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("OptionType", bean.getType());
        AppSession.addHistory("答题页面");
        BigDataReporter.reportAction(new String[]{"Test", "AnswerStart"}, map);
        AppSession.removeHistory("答题页面");
    }

    private void sendQuestionsEndBigData2Server() {
        HashMap<String, String> map = new HashMap<>();

        if (questionBeans != null) {
            try {
                map.put("CourseID", "" + questionBeans.get(0).getCourseId());
                map.put("PageID", "" + questionBeans.get(0).getPageId());
            } catch (Exception e) {

            }
        }
        // The pass result uses UserScore, so this is only accurate once buildAnswerList has run,
        // which sendData2Server ensures by calling getAnswerPar first.
        if (questionBeans != null && UserScore >= questionBeans.get(0).getPassValue()) {
            map.put("Result", "Y");
        } else {
            map.put("Result", "N");
        }

        isAutoSubmit = false;
        // Every submission path, including the timer and exit dialog, reports the same SubmitWay
        // value, and isAutoSubmit is cleared here.
        map.put("SubmitWay", "Manuel");
        AppSession.addHistory("答题页面");
        AppSession.addHistory("答题卡");
        BigDataReporter.reportAction(new String[]{"Test", "ExamEnd"}, map);
        AppSession.removeHistory("答题页面");
        AppSession.removeHistory("答题卡");
    }

    /**
     * Posts the exam-start record as a form field named "map" to examStartMapUrl on a new thread.
     * On HTTP 200 the body is read and discarded, all exceptions are ignored, and the connection
     * manager is shut down in finally, whatever the outcome.
     */
    public static void showthread_map(final String json_map) {//启动线程发送请求
        new Thread() {
            @Override
            public void run() {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    List<BasicNameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("map", json_map));
                    HttpPost httpPost = new HttpPost(ApiUrls.examStartMapUrl);
                    UrlEncodedFormEntity entity1 = new UrlEncodedFormEntity(params, "UTF-8");
                    httpPost.setEntity(entity1);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    }
                } catch (Exception e) {
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * 拼接考试开始时上报的用户、试卷和位置信息
     */
    public String getjsons_map() {
        String json_map = null;
        try {
            JSONObject jb = new JSONObject();
            jb.put("uid", UserInfoUtil.getUserUid(MyApplication.getContext()));
            jb.put("companyid", UserInfoUtil.getCompanyId(MyApplication.getContext()));
            jb.put("username", UserInfoUtil.getUserName(MyApplication.getContext()));
            jb.put("pageid", id);
            if (courseBean != null) {
                jb.put("pagename", courseBean.getName());
            } else if (AppSession.currentTj != null) {
                jb.put("pagename", AppSession.currentTj.getName());
            } else {
                return json_map;
            }
            jb.put("device", "ANDROID");
            jb.put("ip", BigDataReporter.getLocalIpAddress());
            jb.put("longitude", Double.parseDouble(LocationHelper.longitude));
            jb.put("latitude", Double.parseDouble(LocationHelper.latitude));
            if (User_Info.getUser() != null || !LocationHelper.longitude.equalsIgnoreCase("0")) {

                json_map = jb.toString();

            }


        } catch (JSONException e) {
        }
        return json_map;
    }

    /**
     * Follows the same rule as the back icon: close directly while no questions are loaded,
     * otherwise confirm exit and submit.
     */
    @Override
    public void onBackPressed() {
        if (questionBeans == null)
            super.onBackPressed();
        else
            exitTest();
    }

    /**
     * Adapter with one page per question. Each page view is its own key object, which is why
     * isViewFromObject compares by identity. currentView tracks the page the pager marks as
     * primary, and every handler that reads a short-answer EditText goes through it.
     */
    class QuestionPagerAdapter extends PagerAdapter {
        private View currentView;

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public int getCount() {
            return questionBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(QuestionsActyivity.this, R.layout.item_question_sourse, null);

            TextView question = (TextView) view.findViewById(R.id.tv_question);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_answer);
            LinearLayout questionSource = (LinearLayout) view.findViewById(R.id.ll_questions);

            // Question content is padded by one twelfth of the screen width on each side, matching
            // the next button's margins.
            questionSource.setPadding((int) (ScreenMetrics.screenWidth / 12), 0, (int) (ScreenMetrics.screenWidth / 12), 0);
            ImageView questionImg = (ImageView) view.findViewById(R.id.iv_question);

            // The page is attached to the container before it is filled, and the filled view is
            // returned as the key the pager later hands to setPrimaryItem and destroyItem.
            container.addView(view);

            initItemData(position, question, layout, questionSource, questionImg);

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentView = (View) object;
        }

        /**
         * Removed pages lose their views. Their state survives only in map, mHashMap and
         * AppSession, which setData reads when the page is built again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
