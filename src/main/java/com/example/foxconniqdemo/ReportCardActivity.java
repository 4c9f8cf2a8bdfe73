/*
 * Shows exam results: score, rank, credit and a numbered grid of questions, built from intent
 * extras and shared AppSession state. After the views are built, onCreate asks the server how many
 * attempts were used. Only a successful reply computes the remaining attempts, enables the retake
 * button and chains a lottery request, which opens DialogActivity for any reply other than "Fail".
 * The retake button checks limitCount and remainCount before reopening the questions. Grid taps
 * open wrong-answer review when the first question allows tracking. Pausing marks the report as
 * viewed in AppSession.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Adapter.NumberGrideAdapter;
import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.QuestionDescBean;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.MyGridView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReportCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    TextView rankNum;
    int rank;
    TextView reTextBut;
    List<QuestionDescBean> descs;
    /**
     * Attempts already used, as parsed from the server's answer-count reply.
     */
    int count;
    int questioncount;
    /**
     * Attempt limit taken from the first question; retakeTestIfAllowed treats 0 as no limit.
     */
    int limitCount;
    /**
     * Stays 0 unless the server reply parses, so a missing count blocks retakes whenever a limit
     * exists.
     */
    int remainCount;
    /**
     * Set when any question in AppSession.questionList has type "Q".
     */
    boolean isJianda = false;
    /**
     * Running total that countCorrectAnswers adds to and returns.
     */
    private int rightQuestionsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_card);
        initView();
        getDescDataFromServer();
    }

    private void getDescDataFromServer()
    {
        // The dialog is dismissed in both callbacks, so it cannot outlive the request.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("UserName", UserInfoUtil.getUserName(this));
        // Both blocks read the first question, so questionList must be non-empty whenever a task
        // or course id is set; with both ids set, PageId is written twice with the same value.
        if (AppSession.examTaskId != -1)
        {
            mParams.put("TaskId", AppSession.examTaskId + "");
            mParams.put("PageId", AppSession.questionList.get(0).getPageId() + "");
        }
        if (AppSession.examCourseId != -1)
        {
            mParams.put("CourseId", AppSession.examCourseId + "");
            mParams.put("PageId", AppSession.questionList.get(0).getPageId() + "");
        }
        HttpUtls.getResult(this, ApiUrls.answerCountUrl, mParams, new HttpUtls.ResultListener()
        {

            @Override
            public void onSuccess(String result)
            {
                // Read before the result is checked, so the limit is known even when the reply is
                // "error".
                limitCount = AppSession.questionList.get(0).getLimitCount();
                ProgressDialogUtils.dismissProgressDialog();

                // On a null or "error" reply, count and remainCount keep their old values and the
                // button's enabled state is left untouched.
                if (result != null && !result.equalsIgnoreCase("error"))
                {
                    try
                    {
                        // With a limit of 3 and a reply of "2", remainCount becomes 1; a reply
                        // that does not parse is ignored.
                        count = Integer.parseInt(result);
                        remainCount = limitCount - count;
                    } catch (Exception e)
                    {

                    }
                    reTextBut.setEnabled(true);
                }
                // The lottery request runs only after this success path, never after a network
                // failure.
                getLotteryDataFromServer();

            }

            @Override
            public void onFailure()
            {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(ReportCardActivity.this, "网络连接失败");

                // Disabling the button keeps retakes from being attempted when the used-attempt
                // count is unknown.
                reTextBut.setEnabled(false);

            }
        });

    }

    private void retakeTestIfAllowed()
    {
        // A limit of 0 allows a retake at once; otherwise a limit of 3 with 3 used gives
        // remainCount 0 and only shows a toast.
        if (limitCount == 0)
        {
            Intent intent = new Intent(this, QuestionsActyivity.class);
            // Marks the launch as coming from this screen; this activity then finishes, so back
            // does not return to it.
            intent.putExtra("ReportCardActivity", true);
            startActivity(intent);
            this.finish();
        } else
        {
            if (remainCount > 0)
            {
                Intent intent = new Intent(this, QuestionsActyivity.class);
                intent.putExtra("ReportCardActivity", true);
                startActivity(intent);
                this.finish();
            } else
            {
                ToastUtils.showToast(this, "剩余答题次数为0");
            }
        }

    }
    private void getLotteryDataFromServer()
    {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("UserName", UserInfoUtil.getUserName(this));
        // CourseId is sent even when no course is set, in which case it is "-1".
        mParams.put("CourseId", AppSession.examCourseId + "");
        HttpUtls.getResult(getApplicationContext(), ApiUrls.lotteryUrl, mParams, new HttpUtls.ResultListener()
        {

            @Override
            public void onSuccess(String result)
            {

                if (result != null)
                {
                    // Any non-null reply other than "Fail" is passed on unchanged as the lottery
                    // id.
                    if (!"Fail".equals(result))
                    {
                        Intent intent = new Intent(ReportCardActivity.this, DialogActivity.class);
                        intent.putExtra("lotteryid", result);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure()
            {

            }

        });

    }


    private void initView()
    {

        final ScrollView scv_card = (ScrollView) findViewById(R.id.scv_card);

        // Posting defers the scroll until after layout, so fullScroll can move to the top of
        // content that has been measured.
        scv_card.post(new Runnable()
        {

            @Override
            public void run()
            {
                scv_card.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.iv_back_img);
        back.setOnClickListener(this);
        back.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenWidth / 50, (int) (ScreenMetrics.screenWidth / 50));

        RelativeLayout rl_a = (RelativeLayout) findViewById(R.id.rl_a);
        LayoutParams params = rl_a.getLayoutParams();
        // The top score area takes half the screen height.
        int height = (int) ScreenMetrics.screenHeight / 2;
        params.height = height;

        TextView tv_title = (TextView) findViewById(R.id.tv_report_title);
        tv_title.setTextSize(ScreenMetrics.scaledUnit40());
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setTextSize(ScreenMetrics.scaledUnit50());

        MyGridView gridView = (MyGridView) findViewById(R.id.gv_report_number);
        LinearLayout.LayoutParams itemparams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        itemparams.height = LayoutParams.WRAP_CONTENT;

        questioncount = getIntent().getIntExtra("questioncount", 0);
        // A missing extra gives 0, which means an empty grid and no questions counted by countCorrectAnswers.
        NumberGrideAdapter mAdapter = new NumberGrideAdapter(this, getIntent().getIntExtra("questioncount", 0));
        gridView.setAdapter(mAdapter);
        LinearLayout.LayoutParams Gridparams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        Gridparams.setMargins((int) ScreenMetrics.screenWidth / 15, (int) ScreenMetrics.screenHeight / 50, (int) ScreenMetrics.screenWidth / 15, 0);
        gridView.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 20));
        gridView.setOnItemClickListener(this);
        reTextBut = (TextView) findViewById(R.id.tv_next_test);
        LinearLayout.LayoutParams butparams = (LinearLayout.LayoutParams) reTextBut.getLayoutParams();

        int i = ScreenMetrics.widthDiv10();
        // The cast applies to screenHeight before the multiplication, so 1080 gives 6480 / 100 =
        // 64 pixels.
        int j = (int) ScreenMetrics.screenHeight * 6 / 100;
        butparams.height = j;
        butparams.setMargins(i, (int) (ScreenMetrics.screenHeight / 40), i, (int) (ScreenMetrics.screenHeight / 30));
        reTextBut.setTextSize(ScreenMetrics.scaledUnit40());
        reTextBut.setOnClickListener(this);

        TextView tv_score_desc = (TextView) findViewById(R.id.tv_score_desc);
        tv_score_desc.setTextSize(ScreenMetrics.scaledUnit40());
        TextView tv_score_num = (TextView) findViewById(R.id.tv_score_num);
        tv_score_num.setTextSize(ScreenMetrics.scaledUnit35());

        TextView tv_rank_desc = (TextView) findViewById(R.id.tv_rank_desc);
        tv_rank_desc.setTextSize(ScreenMetrics.scaledUnit40());
        rankNum = (TextView) findViewById(R.id.tv_rank_num);
        rankNum.setTextSize(ScreenMetrics.scaledUnit35());
        // -1 stands for no ranking; when scoreMap exists, its "ranking" value is truncated to an
        // int.
        int rankText = -1;
        if (AppSession.scoreMap != null)
        {
            rankText = (int) (AppSession.scoreMap.get("ranking").floatValue());
        }
        if (rankText == -1)
        {
            rankNum.setText("无记录");
        } else
        {
            rankNum.setText(rankText + "");
        }

        TextView tv_score = (TextView) findViewById(R.id.tv_score);
        // The score is drawn at three times the 35 unit, so it dominates the card.
        tv_score.setTextSize(ScreenMetrics.scaledUnit35() * 3);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_score.getLayoutParams();
        layoutParams.setMargins(0, (int) (ScreenMetrics.screenHeight / 5.8), 0, 0);
        float douScore = getIntent().getFloatExtra("userScore", 0);
        // Rounds to one decimal: 87.46 becomes 874.6, rounds to 875, and displays as 87.5.
        tv_score.setText((Math.round(douScore * 10) / 10.0F) + "");

        // Stays 0 if the first question cannot be read, so any non-negative score then counts as a
        // pass.
        double passValue = 0;
        
        try
        {
             passValue = AppSession.questionList.get(0).getPassValue();
          
        } catch (Exception e)
        {

        }
        // A pass with a course shows that course's credit value; a pass without a course leaves
        // the layout's own text in place.
        if (douScore >= passValue)
        {
            if (AppSession.examCourseId != -1)
            {
                tv_score_num.setText(AppSession.currentTj.getCreditValue() + "");
            }
        } else
        {

            tv_score_num.setText("0.0");
        }

        // For an exam task, the credit label and value are replaced whatever the score, overriding
        // the pass branch above.
        if (AppSession.examTaskId != -1)
        {
            tv_score_desc.setText("考试任务");
            tv_score_num.setText("无学分");
        }
        String tag = null;

        if (null != AppSession.questionList)
        {
            // The scan stops at the first "Q" question, because one is enough to set isJianda.
            for (int i2 = 0; i2 < AppSession.questionList.size(); i2++)
            {
                tag = AppSession.questionList.get(i2).getType();
                if ("Q".equals(tag))
                {
                    isJianda = true;
                    break;
                }

            }
            // With such a question and errorCount 0, score, rank and credit are all replaced by
            // the pending text. The score moves lower: on a 1080 height, 1080/5.5 = 196 versus
            // 1080/5.8 = 186.
            if (isJianda && AppSession.errorCount == 0)
            {

                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tv_score.getLayoutParams();
                layout.setMargins(0, (int) (ScreenMetrics.screenHeight / 5.5), 0, 0);
                tv_score_num.setText("阅卷中");
                rankNum.setText("阅卷中");
                tv_score.setText("阅卷中");
                tv_score.setTextSize(ScreenMetrics.scaledUnit35() * 2);
            }

        }

    }

    /**
     * For each index below questioncount that has a non-empty selection, concatenates the selected
     * options with full-width colons removed, sorts the characters and compares them with the
     * stored answer. Selections "B：" and "A：" give "BA", which sorts to "AB" and matches an answer
     * of "AB". Answers of "0" and "1" are first mapped to "A" and "B".
     */
    public int countCorrectAnswers()
    {
        if (AppSession.answerMap != null)
        {
            for (int i = 0; i < questioncount; i++)
            {

                if (AppSession.answerMap.containsKey(i))
                {
                    if (AppSession.answerMap.get(i).selectAnswer.size() > 0)
                    {
                        StringBuilder sb = new StringBuilder();
                        List<String> selectAnswer = AppSession.answerMap.get(i).selectAnswer;
                        String answerString = AppSession.answerMap.get(i).mQuestionBean.getAnswer();
                        if (answerString.equals("0"))
                        {
                            answerString = "A";
                        }
                        if (answerString.equals("1"))
                        {
                            answerString = "B";
                        }
                        for (int j = 0; j < selectAnswer.size(); j++)
                        {
                            sb.append(selectAnswer.get(j).replace("：", ""));
                        }
                        char[] chars = sb.toString().toCharArray();
                        Arrays.sort(chars);
                        // Sorting makes the order of selection irrelevant, but the stored answer
                        // must itself be in sorted order to match.
                        if (new String(chars).equals(answerString))
                        {
                            rightQuestionsCount++;
                        }

                    }
                }
            }
        }
        return rightQuestionsCount;

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back_img:
                finish();
                break;
            case R.id.tv_next_test:
                retakeTestIfAllowed();
                break;
            default:
                break;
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
        // Recorded on every pause, including when a retake or wrong-answer review is launched from
        // here.
        AppSession.examReportViewed=true;
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (AppSession.questionList != null)
        {
            if (AppSession.questionList.get(0) != null)
            {
                // A track value of 0 on the first question disables review; otherwise the tapped
                // grid position and the question count are passed to ErrorQuestionsActivity.
                if (AppSession.questionList.get(0).getTrack() == 0)
                {
                    ToastUtils.showToast(this, "该试题无法查看错题集");
                }else{
                    Intent intent = new Intent(this, ErrorQuestionsActivity.class);
                    intent.putExtra("questioncount", questioncount);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
              
            }
        }
    }

}
