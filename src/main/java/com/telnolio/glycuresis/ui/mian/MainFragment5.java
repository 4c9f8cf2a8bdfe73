/*
 * Fetches the signed-in user's course credits and exam records for the current course and shows
 * them as two timeline-style lists. initView finds and styles the views, then calls loadData. The
 * HTTP callback parses the body with Gson into courseCredit and testScore, and showCourseCredits
 * and showTestScores then size each list and give it an adapter. The loading text also works as a
 * retry button: showNetworkError makes it clickable, and a click on it, or a call to refresh(),
 * runs loadData again. The host activity must be a Kecheng_playcontent, because onAttach casts it
 * and the adapters use it as their context.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.CourseCreditBean;
import com.bean.TestScore;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.utils.UserInfoUtil;
import com.view.CustomLinearLayoutManager;
import com.view.InerRecyview;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment5 extends BaseFragment{

    /**
     * contentLayout wraps both lists and is hidden while loading or after an error. testLayout
     * holds the exam section and is hidden when no exam records are usable. scoreHeightLayout is
     * the header that initViews sizes.
     */
    private LinearLayout contentLayout, testLayout, scoreHeightLayout;
    /**
     * loadingText shows the loading, refreshing and error messages. It accepts taps only after
     * showNetworkError has made it clickable.
     */
    private TextView loadingText, courseCreditTab, testTab;
    private InerRecyview testScoreList, courseCreditList;
    /**
     * Results of the last successful parse. They are reset to null in onAttach and overwritten on
     * each successful response.
     */
    private CourseCreditBean courseCredit = null;
    private TestScore testScore = null;
    /**
     * Set in onAttach. It serves as the adapters' context, and its fresh() is called before a
     * retry.
     */
    private Kecheng_playcontent playContentActivity;

    /**
     * Sets the inherited tag field to this class's name.
     */
    public MainFragment5() {
        tag = "MainFragment5";
    }

    /**
     * score may be null. In that case setupCreditAdapter builds an empty list, so the credit list
     * shows no rows.
     */
    private void showCourseCredits(CourseCreditBean score) {
        int courseNum = 0;

        if(score != null && score.getRecords().size() > 0) {

            for (int i = 0; i < score.getRecords().size(); i++) {
                courseNum += score.getRecords().size();
            }

        }

        courseCreditList.setPullRefreshEnabled(false);
        setupCreditAdapter(score);
    }

    /**
     * Counts records across all exam groups and sizes the list to at most three rows of
     * screenHeight / 10. With a 1080 px height, one record gives 108 px, three or more give 324 px,
     * and none gives 0.
     */
    private void showTestScores(TestScore score) {

        int testNum = 0;

        if(score != null && score.getExamRecords().size() > 0) {

            for (int i = 0; i < score.getExamRecords().size(); i++) {
                testNum += score.getExamRecords().get(i).getRecords().size();
            }

        }

        // Show at most three rows without scrolling
        if(testNum >= 3) testScoreList.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3.0f / 10.0f);
        else testScoreList.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * testNum / 10.0f);

        // Pull-to-refresh is off, so reloading goes only through the retry text or refresh().
        testScoreList.setPullRefreshEnabled(false);
        setupScoreAdapter(score);
    }

    /**
     * Copies the credit records into a new list but leaves the dates map empty. In
     * CourseCreditAdapter, only row 0 therefore gets a date (from score.getDate()), and every
     * later row shows the no-credit text.
     */
    private void setupCreditAdapter(final CourseCreditBean score) {

        HashMap<Integer, String> dates = new HashMap<Integer, String>();
        ArrayList<CourseCreditBean.RecordsBean> records = new ArrayList<CourseCreditBean.RecordsBean>();

        if(score != null && score.getRecords().size() > 0) {

            records.clear();
            dates.clear();
            records.addAll(score.getRecords());

            int position = 0;
            for (int i = 0; i < score.getRecords().size() - 1; i++) {
                position += score.getRecords().size();
            }

        }

        // The adapter keeps score for row 0's date. When score is null the record list is empty,
        // so no row is bound and the null is never read.
        CourseCreditAdapter adapter = new CourseCreditAdapter(playContentActivity, score, records, dates);
        courseCreditList.setAdapter(adapter);
        // The credit list gets a CustomLinearLayoutManager with scrolling turned off, unlike the
        // exam list's plain vertical manager.
        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(playContentActivity);
        llm.setScrollEnabled(false);
        courseCreditList.setLayoutManager(llm);
    }

    /**
     * Flattens the records of every exam group, in group order, into one list. It also builds a
     * map from the first row of each later group to that group's date. The adapter takes row 0's
     * date directly from the first group.
     */
    private void setupScoreAdapter(final TestScore score) {

        HashMap<Integer, String> dates = new HashMap<Integer, String>();
        ArrayList<TestScore.ExamRecordsBean.RecordsBeanX> records = new ArrayList<TestScore.ExamRecordsBean.RecordsBeanX>();

        if(score != null && score.getExamRecords().size() > 0) {

            records.clear();
            dates.clear();

            for (int i = 0; i < score.getExamRecords().size(); i++) {
                records.addAll(score.getExamRecords().get(i).getRecords());
            }

            // Map the first list position of each following exam group to that group's date
            int position = 0;
            // The loop stops one short of the group count because it reads group i+1. Example:
            // groups of 2, 3 and 1 records give 6 rows and the map {2: group 1's date, 5: group
            // 2's date}. Rows 1, 3 and 4 have no entry and show no date.
            for (int i = 0; i < score.getExamRecords().size() - 1; i++) {
                position += score.getExamRecords().get(i).getRecords().size();
                dates.put(position, score.getExamRecords().get(i+1).getDate());
            }

        }

        TestScoreAdapter adapter = new TestScoreAdapter(playContentActivity, score, records, dates);
        testScoreList.setAdapter(adapter);
        // The exam list uses a plain vertical manager, with its height capped at three rows by
        // showTestScores.
        testScoreList.setLayoutManager(new LinearLayoutManager(playContentActivity, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment5;
    }

    /**
     * The views must be found before loadData runs, because its callback reads them straight away.
     */
    @Override
    protected void initView(View view) {
        initViews();
        loadData();
    }

    private void initViews() {
        loadingText = ((TextView) rootView.findViewById(R.id.fragment5_tv1));
        testScoreList = ((InerRecyview) rootView.findViewById(R.id.fragment5_recyview));
        courseCreditList = ((InerRecyview) rootView.findViewById(R.id.fragment5_recyview2));
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment5_li1);
        testLayout = (LinearLayout) rootView.findViewById(R.id.fragment5_test_li1);
        scoreHeightLayout = (LinearLayout) rootView.findViewById(R.id.fragment5_score_height);
        courseCreditTab = (TextView) rootView.findViewById(R.id.fragment5_learn);
        testTab = (TextView) rootView.findViewById(R.id.fragment5_test);

        // While a request is in flight the text is not clickable, so tapping it cannot start a
        // second request.
        loadingText.setText("加载中...");
        loadingText.setClickable(false);

        loadingText.setTextSize(ScreenMetrics.scaledUnit45());
        courseCreditTab.setTextSize(ScreenMetrics.scaledUnit40());
        testTab.setTextSize(ScreenMetrics.scaledUnit40());
        courseCreditTab.setText("课程学分");
        testTab.setText("考试记录");
        loadingText.setVisibility(View.VISIBLE);
        // Becomes active only after showNetworkError. A tap asks the host to refresh, restores the
        // loading state and requests the data again.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playContentActivity.fresh();
                loadingText.setText("加载中...");
                loadingText.setClickable(false);
                loadData();
            }
        });
        // The header is one sixth of the screen height, so 1080 px gives 180 px.
        scoreHeightLayout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 6.0f);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Shows the lists and hides the loading text. It runs before parsing, so a parse error that
     * follows switches back to the retry text.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        loadingText.setClickable(false);
    }

    /**
     * Used when examRecords is empty or too short, or when rendering throws. The credit list stays
     * visible and the exam section is hidden.
     */
    private void showContentWithoutTest() {
        contentLayout.setVisibility(View.VISIBLE);
        testLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadingText.setClickable(false);
    }

    /**
     * Hides the content and turns the loading text into a clickable retry message.
     */
    private void showNetworkError() {
        contentLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("网络连接失败,请重新连接");
        loadingText.setClickable(true);
    }

    /**
     * Public entry for the host to reload. It shows the refreshing text, keeps it non-clickable
     * and calls loadData.
     */
    public void refresh() {
        contentLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("刷新中...");
        loadingText.setClickable(false);
        loadData();
    }

    /**
     * The query string carries the current course id from AppSession and the user name from
     * User_Info. HttpRequestTask receives it together with the URL passed to execute.
     */
    private void loadData() {
        String url = AppConfig.testScoreListUrl;
        String param = "&CourseId=" + AppSession.currentTj.getCourseId() + "&UserName=" + User_Info.getUser();
        new HttpRequestTask(param, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A null or "[]" body shows the retry text instead of the content.
                if(result == null || result.equals("[]")) { showNetworkError(); return; }
                // The content is shown before parsing; a parse error switches to the retry text.
                showContent();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // courseCredit is parsed from the text of the body's "courseCredit" field.
                    // testScore is parsed from the whole body, so TestScore reads examRecords at
                    // the top level. A missing key makes getString throw JSONException, which
                    // leads to the retry text.
                    courseCredit = gson.fromJson(object.getString("courseCredit").toString(), CourseCreditBean.class);
                    testScore = gson.fromJson(result, TestScore.class);
                } catch (JSONException e) {
                    showNetworkError();
                    return;
                } catch(NullPointerException e) {
                    showNetworkError();
                    return;
                } catch(Exception e) {
                    showNetworkError();
                    return;
                }

                try {

                    // A null courseCredit goes straight through and gives an empty list. A date
                    // that is null or at most one character long is replaced with the no-credit
                    // text, which row 0 then shows. For example, "" is replaced and "2" is
                    // replaced, while "12" is kept.
                    if(courseCredit == null || (courseCredit.getDate() != null && courseCredit.getDate().length() > 1)) {
                        showCourseCredits(courseCredit);
                    } else {
                        courseCredit.setDate("暂未获取学分");
                        showCourseCredits(courseCredit);
                    }

                    // Exam records are shown only when the raw text of the examRecords field is
                    // longer than 4 characters. "[]" and "[{}]" (exactly 4 characters) both fall
                    // to showContentWithoutTest.
                    if(object.getString("examRecords").toString() != null &&
                            !object.getString("examRecords").toString().equalsIgnoreCase("[]") &&
                            object.getString("examRecords").toString().length() > 4)
                        showTestScores(testScore);
                    else
                        showContentWithoutTest();

                } catch(NullPointerException e) {
                    showContentWithoutTest();
                } catch(Exception e) {
                    showContentWithoutTest();
                }

            }
            @Override
            public void onFailure() {
                showNetworkError();
            }
        }).execute(url);
    }

    @Override
    public void onAttach(Activity activity) {
        // Casting to Kecheng_playcontent throws ClassCastException if the host is any other
        // activity. The stored results are cleared so that a new attachment starts empty.
        playContentActivity = (Kecheng_playcontent) activity;
        courseCredit = null;
        testScore = null;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws credit records as timeline rows, with a date label and dot, user name, score and a
     * status. It shares its item layout with TestScoreAdapter.
     */
    class CourseCreditAdapter extends RecyclerView.Adapter<CourseCreditAdapter.CourseCreditViewHolder> {

        private Context context;
        private ArrayList<CourseCreditBean.RecordsBean> records;
        private HashMap<Integer, String> dates;
        private CourseCreditBean courseCredit;

        private CourseCreditAdapter(Context context, CourseCreditBean score, ArrayList<CourseCreditBean.RecordsBean> records, HashMap<Integer, String> dates) {
            this.context = context;
            this.courseCredit = score;
            this.records = records;
            this.dates = dates;
        }

        @Override
        public CourseCreditViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the layout params of the XML root. The view
            // holder therefore sets its own RecyclerView.LayoutParams.
            return new CourseCreditViewHolder(View.inflate(context, R.layout.item_question_score, null));
        }

        @Override
        public void onBindViewHolder(CourseCreditViewHolder viewHolder, int i) {

            // The top segment is hidden on the first row and the bottom segment on the last, so
            // the line starts and ends at a dot. With one row, both segments are hidden.
            if(i == 0) viewHolder.timeLineTop.setVisibility(View.INVISIBLE);
            else viewHolder.timeLineTop.setVisibility(View.VISIBLE);

            if(i == getItemCount() - 1) viewHolder.timeLine.setVisibility(View.INVISIBLE);
            else viewHolder.timeLine.setVisibility(View.VISIBLE);

            // Rows without a map entry show the no-credit text and collapse the dot to zero
            // height. Because setupCreditAdapter passes an empty map, every row after row 0 takes
            // this branch.
            if(i != 0 && !dates.containsKey(i)) {
                viewHolder.stationText.setText("暂未获取学分");
                viewHolder.dotImage.getLayoutParams().height = 0;
                viewHolder.dotImage.setVisibility(View.INVISIBLE);
            }
            else {
                // Holders are recycled, so a collapsed dot and a hidden label must be restored to
                // WRAP_CONTENT and made visible on every bind.
                viewHolder.dotImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.dotImage.setVisibility(View.VISIBLE);
                viewHolder.stationText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.stationText.setVisibility(View.VISIBLE);

                // Row 0 reads the adapter's own courseCredit date, which may be the no-credit text
                // set in loadData. Dashes are turned into dots.
                if(i == 0) viewHolder.stationText.setText(courseCredit.getDate().replace("-", "."));
                else viewHolder.stationText.setText(dates.get(i));
            }

            viewHolder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            // The score gets the 分 suffix. Only the exact status string "false" gives the pink 未获取
            // label; any other value, null included, gives the blue 已获取 label.
            viewHolder.scoreText.setText(records.get(i).getScore() + "分");
            if("false".equals(records.get(i).getStatus())) {
                viewHolder.statusText.setTextColor(0xffff7f9f);
                viewHolder.statusText.setText("未获取");
            } else {
                viewHolder.statusText.setTextColor(0xff66c0f9);
                viewHolder.statusText.setText("已获取");
            }

            // Rows respond to clicks with an empty listener, so a tap does nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Gives 0 when the list is null or empty, so an empty response binds no rows.
            if(records != null && records.size() > 0) return records.size();
            else return 0;
        }

        class CourseCreditViewHolder extends RecyclerView.ViewHolder {
            private View itemView, timeLineTop, timeLine;
            private TextView stationText, userText, scoreText, statusText;
            private ImageView dotImage;

            private CourseCreditViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Credit rows are screenHeight / 9 tall, which is 120 px at a 1080 px height. Test
                // rows use / 10.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 9.0f)));
                timeLine = itemView.findViewById(R.id.time_line_view);
                timeLineTop = itemView.findViewById(R.id.time_line_view1);
                // The top segment is screenHeight / 115, which is 9 px at a 1080 px height.
                timeLineTop.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115.0f);
                // The bottom segment is screenHeight / 12, which is 90 px at a 1080 px height.
                timeLine.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 12.0f);
                stationText = (TextView) itemView.findViewById(R.id.accept_station_tv);
                userText = (TextView) itemView.findViewById(R.id.tv_question_user);
                scoreText = (TextView) itemView.findViewById(R.id.tv_question_score);
                statusText = (TextView) itemView.findViewById(R.id.tv_exam_stuse);

                stationText.setTextSize(ScreenMetrics.scaledUnit50());
                userText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());
                dotImage = (ImageView) itemView.findViewById(R.id.dot_iv);
            }

        }

    }

    /**
     * Same timeline layout as the credit list, but the dates come from exam groups, and a row with
     * no date hides its label instead of replacing its text. The status shows pass or fail.
     */
    class TestScoreAdapter extends RecyclerView.Adapter<TestScoreAdapter.TestScoreViewHolder> {

        private Context context;
        private ArrayList<TestScore.ExamRecordsBean.RecordsBeanX> records;
        private HashMap<Integer, String> dates;
        private TestScore testScore;

        private TestScoreAdapter(Context context, TestScore score, ArrayList<TestScore.ExamRecordsBean.RecordsBeanX> records, HashMap<Integer, String> dates) {
            this.context = context;
            this.testScore = score;
            this.records = records;
            this.dates = dates;
        }

        @Override
        public TestScoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TestScoreViewHolder(View.inflate(context, R.layout.item_question_score, null));
        }

        @Override
        public void onBindViewHolder(TestScoreViewHolder viewHolder, int i) {
            if(i == 0) viewHolder.timeLineTop.setVisibility(View.INVISIBLE);
            else viewHolder.timeLineTop.setVisibility(View.VISIBLE);

            if(i == getItemCount() - 1) viewHolder.timeLine.setVisibility(View.INVISIBLE);
            else viewHolder.timeLine.setVisibility(View.VISIBLE);

            // Rows inside a group after its first hide the date label (INVISIBLE keeps its space)
            // and collapse the dot, so each date appears once per group.
            if(i != 0 && !dates.containsKey(i)) {
                viewHolder.stationText.setVisibility(View.INVISIBLE);
                viewHolder.dotImage.getLayoutParams().height = 0;
                viewHolder.dotImage.setVisibility(View.INVISIBLE);
            }
            else {
                // Text size is set again on each bind, as well as in the view holder.
                viewHolder.stationText.setTextSize(ScreenMetrics.scaledUnit50());
                viewHolder.dotImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.dotImage.setVisibility(View.VISIBLE);
                viewHolder.stationText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.stationText.setVisibility(View.VISIBLE);

                // Row 0's date comes from the first group with dashes turned into dots, so "a-b"
                // shows as "a.b". Later dates come from the map, turned the same way.
                if(i == 0) viewHolder.stationText.setText(testScore.getExamRecords().get(i).getDate().replace("-", "."));
                else viewHolder.stationText.setText(dates.get(i).replace("-", "."));
            }

            viewHolder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            viewHolder.scoreText.setText(records.get(i).getScore() + "分");
            // Only the exact status "false" shows the pink 未通过 label; any other value shows the
            // blue 通过 label.
            if("false".equals(records.get(i).getStatus())) {
                viewHolder.statusText.setTextColor(0xffff7f9f);
                viewHolder.statusText.setText("未通过");
            } else {
                viewHolder.statusText.setTextColor(0xff66c0f9);
                viewHolder.statusText.setText("通过");
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Gives 0 for a null or empty list, so showTestScores with no records leaves an empty
            // list of zero height.
            if(records != null && records.size() > 0) return records.size();
            else return 0;

        }

        class TestScoreViewHolder extends RecyclerView.ViewHolder {
            private View itemView, timeLineTop, timeLine;
            private TextView stationText, userText, scoreText, statusText;
            private ImageView dotImage;

            /**
             * Looks up the shared row views once per holder and sizes them from the screen height,
             * as CourseCreditViewHolder does with different divisors.
             */
            private TestScoreViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Test rows are screenHeight / 10 tall, which is 108 px at a 1080 px height. The
                // bottom segment uses / 11, and the list height in showTestScores uses / 10.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 10.0f)));
                timeLine = itemView.findViewById(R.id.time_line_view);
                timeLineTop = itemView.findViewById(R.id.time_line_view1);
                timeLineTop.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115.0f);
                timeLine.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 11.0f);
                stationText = (TextView) itemView.findViewById(R.id.accept_station_tv);
                userText = (TextView) itemView.findViewById(R.id.tv_question_user);
                scoreText = (TextView) itemView.findViewById(R.id.tv_question_score);
                statusText = (TextView) itemView.findViewById(R.id.tv_exam_stuse);

                stationText.setTextSize(ScreenMetrics.scaledUnit50());
                userText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());
                dotImage = (ImageView) itemView.findViewById(R.id.dot_iv);
            }

        }

    }

}
