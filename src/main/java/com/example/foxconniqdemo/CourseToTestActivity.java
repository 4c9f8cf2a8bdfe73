/*
 * Shows a summary screen before a course test, built from a question list passed as the serialized
 * "questionBeans" extra. onCreate sets AppSession.started, then runs initView before initData,
 * because initData writes text into the TextView fields that initView looks up and sizes from
 * ScreenMetrics. Exam time, scores and attempt limits are all read from the first question only.
 * The next button opens QuestionsActyivity and finishes this screen, and the back image just
 * finishes it. Text goes through two helpers that differ only in the UiUtils span call they make.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.bean.User_Info;
import com.domain.QuestionBean;
import com.example.foxconniqdemo.tools.LocalStore;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.UiUtils;

import java.util.List;

/**
 * 进入测试之前的界面
 *
 */
public class CourseToTestActivity extends AppBaseActivity {

	private LinearLayout titlelayout;
	private TextView tvCount;
	private TextView tvAnswerTime;
	private TextView tvSumScore;
	private TextView tvPassScore;
	private TextView tvLimitCount;
	private TextView tvRemainCount;
	private void initData() {
		// If the extra is missing or empty, no label is filled and the views keep the text from
		// the layout.
		List<QuestionBean> questionBeans=(List<QuestionBean>) getIntent().getSerializableExtra("questionBeans");
		if(questionBeans!=null && questionBeans.size()>0){
			QuestionBean questionBean=questionBeans.get(0);
			// The label is prefix resource, then list size, then suffix resource, so 20 questions
			// gives question_count + "20" + question_countv.
			setTextResource(getString(R.string.question_count)+questionBeans.size()+getString(R.string.question_countv),tvCount);
			// An exam time of 0 means no time limit. That case uses the single-size text style and
			// a slightly larger top margin (height/32 rather than height/37).
			if(questionBean.getExamTime()==0){
				setTextResource1(getString(R.string.answer_time)+getString(R.string.nolimit_count),tvAnswerTime);
				RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) tvAnswerTime.getLayoutParams();
				lParams1.setMargins(0,  (int) ScreenMetrics.screenHeight / 32, 0, 0);//モニタの解像度に応じて
			}else{
				setTextResource(getString(R.string.answer_time)+questionBean.getExamTime()+getString(R.string.answer_timev),tvAnswerTime);
				RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) tvAnswerTime.getLayoutParams();
				lParams1.setMargins(0, (int) ScreenMetrics.screenHeight / 37, 0, 0);//モニタの解像度に応じて
			}
			setTextResource(getString(R.string.sum_score)+questionBean.getTotalScore()+getString(R.string.answer_timev),tvSumScore);
			setTextResource(getString(R.string.pass_score)+questionBean.getPassValue()+getString(R.string.answer_timev),tvPassScore);

			// A limit count of 0 means unlimited, and then both the limit and remaining labels
			// show the no-limit text with the single-size style.
			if(questionBean.getLimitCount()!=0){
				setTextResource(getString(R.string.limit_count)+questionBean.getLimitCount()+getString(R.string.limit_countv),tvLimitCount);
				// The remaining count comes from LocalStore under a key made of "username_count=",
				// the user, "courseid=" and the course id, with 0 as the default. Integer.parseInt
				// throws NumberFormatException if the stored value is not numeric.
				setTextResource(getString(R.string.remain_count)
						+(Integer.parseInt(LocalStore.getValue(CourseToTestActivity.this, "username_count="+User_Info.getUser()+"courseid="+questionBeans.get(0).getCourseId(), 0).toString()))
						+getString(R.string.limit_countv),tvRemainCount);
			}else{
				setTextResource1(getString(R.string.limit_count)+getString(R.string.nolimit_count),tvLimitCount);
				setTextResource1(getString(R.string.remain_count)+getString(R.string.nolimit_count),tvRemainCount);
			}
		}
	}

	private void initView() {
		TextView nextButton=(TextView) findViewById(R.id.tv_psd_find_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the course id from AppSession.currentTj is passed on, not the question list
				// this screen received.
				Intent intent=new Intent(CourseToTestActivity.this,QuestionsActyivity.class);
				intent.putExtra("courseid", AppSession.currentTj.getCourseId());
				startActivity(intent);
				finish();
			}
		});
		((TextView)findViewById(R.id.videoc_title)).setTextSize(ScreenMetrics.scaledUnit35());
		((ImageView)findViewById(R.id.backvideo)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The next button gets a side margin of widthDiv10 on each side and a top margin of 1% of
		// screen height, so 1080 gives 10 px.
		int padding = ScreenMetrics.widthDiv10();
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) nextButton
				.getLayoutParams();
		lParams.setMargins(padding, (int) (ScreenMetrics.screenHeight / 100f),
				padding, 0);

		nextButton.setTextSize(ScreenMetrics.scaledUnit35());
		
		((TextView)findViewById(R.id.tv_title_test)).setTextSize(ScreenMetrics.scaledUnit35());
		titlelayout = (LinearLayout) findViewById(R.id.titlelayout);

		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCount.setTextSize(ScreenMetrics.scaledUnit40());
		RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) tvCount
				.getLayoutParams();
		// The top margin is height/35, so a 1080 px screen gives 30 px.
		lParams1.setMargins(0, (int) ScreenMetrics.screenHeight / 35, 0, 0);//モニタの解像度に応じて
		tvAnswerTime = (TextView) findViewById(R.id.tv_answer_time);
		tvAnswerTime.setTextSize(ScreenMetrics.scaledUnit40());
		tvSumScore = (TextView) findViewById(R.id.tv_sum_score);
		tvSumScore.setTextSize(ScreenMetrics.scaledUnit40());
		RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tvSumScore
				.getLayoutParams();
		// The sum and pass score rows get equal top and bottom margins of height/20, which is 54
		// px at 1080.
		lParams2.setMargins(0, (int) ScreenMetrics.screenHeight / 20, 0, (int) ScreenMetrics.screenHeight / 20);//モニタの解像度に応じて

		tvPassScore = (TextView) findViewById(R.id.tv_pass_score);
		tvPassScore.setTextSize(ScreenMetrics.scaledUnit40());
		RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) tvPassScore
				.getLayoutParams();
		lParams3.setMargins(0, (int) ScreenMetrics.screenHeight / 20, 0, (int) ScreenMetrics.screenHeight / 20);//モニタの解像度に応じて

		tvLimitCount = (TextView) findViewById(R.id.tv_limit_count);
		tvLimitCount.setTextSize(ScreenMetrics.scaledUnit40());
		tvRemainCount = (TextView) findViewById(R.id.tv_remain_count);
		tvRemainCount.setTextSize(ScreenMetrics.scaledUnit40());
	}
	
	/**
	 * The span covers index 4 up to one before the last character, so a 12-character message gives
	 * 4 to 11. The sizes 1.4f and 0.8f are passed to UiUtils along with that range.
	 */
	private void setTextResource(String msg,TextView tv){
		UiUtils.setTextRelativeSizeSpan3(msg,1.4f,0.8f, tv, 4, msg.length()-1);
	}
	/**
	 * Uses the same 4 to length-1 range with a single 1.2f factor, and is used for the no-limit
	 * cases.
	 */
	private void setTextResource1(String msg,TextView tv){
		UiUtils.setTextRelativeSizeSpan4(msg,1.2f, tv, 4, msg.length()-1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_to_test);
		// The flag is set before any view is built or data is read.
		AppSession.started = true;
		initView();
		initData();
	}
}
