/*
 * Shows reviewed questions one per page in a ViewPager, with a number indicator. The question
 * count and starting page come from the launching Intent; the questions and saved answers come
 * from AppSession. For each page, instantiateItem inflates a layout and calls findView to point
 * the shared question, questionImage and answerLayout fields at that page. It then calls initData,
 * which fills those fields, so findView must run first. initData fills in the question text and
 * image and then calls setAnswerData. setAnswerData shows the saved text for short-answer
 * questions. For other questions it highlights the correct options and marks the user's picks when
 * their combination was wrong.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.bumptech.glide.Glide;
import com.domain.AnswerBean;
import com.domain.QuestionBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.view.TabPageIndicator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ErrorQuestionsActivity extends BaseActivity implements View.OnClickListener {
	//ViewPager
	ViewPager viewPager;
	//问题标题Text
	TextView question;
	//图片问题的图片
	ImageView questionImage;
	//选项的布局
	LinearLayout optiosLayout;
	/**
	 * Points at the answer area of the page most recently built. Each new page reassigns it, so it
	 * is only valid during that page's setup.
	 */
	LinearLayout answerLayout;
	//问题的个数
	private int questioncount;
	//上下文对象
	private Context mContent;
	//题号指示器
	TabPageIndicator titleIndicator;
	//问题的集合
	private List<QuestionBean> questionBeans;
	//保存答案的集合 key 问题位置 值 答案实体
	private HashMap<Integer,AnswerBean> mHashMap;
	
	//初始化控件
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_error_question);
		// The top padding is one fiftieth of the screen height: 1920 gives 38.
		viewPager.setPadding(0, (int) (ScreenMetrics.screenHeight /50), 0, 0);
		TextView tvQuestionTitle = (TextView) findViewById(R.id.tv_question_title);
		tvQuestionTitle.setTextSize(ScreenMetrics.scaledUnit35());
		titleIndicator = (TabPageIndicator) findViewById(R.id.ti_number);
		SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.sdv_back_im);
		simpleDraweeView.setOnClickListener(this);
	}
	//设置数据
	private void setData(){
		//获取传递过来的问题的数量
		Intent intent = getIntent();
		// Defaults to 0, which leaves the pager with no pages.
		questioncount = intent.getIntExtra("questioncount",0);
		//获得问题的集合
		questionBeans = AppSession.questionList;
		//获得保存答案的集合
		mHashMap = AppSession.answerMap;
		
		QuestionPagerAdapter adapter = new QuestionPagerAdapter();
		viewPager.setAdapter(adapter);
		//绑定指示器
		titleIndicator.setViewPager(viewPager);
		//点击第几个问题进来默认显示该位置
		int position = intent.getIntExtra("position", 0);
		viewPager.setCurrentItem(position);	
	}
	
	

	//ViewPager适配器
	class QuestionPagerAdapter extends PagerAdapter{
		
		//销毁Viewpage给之开辟的内存空间,避免浪费内存资源
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as its key.
			container.removeView((View) object);
		}

		//返回页卡的个数
		@Override
		public int getCount() {
			return questioncount;
		}
		//返回标题，指示器的标题
		@Override
		public CharSequence getPageTitle(int position) {
			// Indicator labels are 1-based: position 0 shows "1".
			return position + 1 + "";
		}

		//返回一个对象，该对象能够辨别ViewPage，这个空间可以是页卡本身
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContent, R.layout.view_error_questions, null);
			//findview
			findView(view);
			//绑定数据 
			initData(position);
			container.addView(view);
			return view;
		}
		
		//判断页卡和当前返回的object是否是同一个
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
	}
	
	//根据问题类型设置数据
	private void initData(int position){
		//问题的类型
		String type = questionBeans.get(position).getType();
		String photo = questionBeans.get(position).getPhoto();
		String pixelRatio = questionBeans.get(position).getPixelRatio();
		
		
		// Swaps the one-letter type code for its display label. An unrecognised code is shown as
		// it is.
		if ("S".equals(type)) {
			type = "单选";
		} else if ("M".equals(type)) {
			type = "多选";
		} else if ("J".equals(type)) {
			type = "判断";
		} else if ("Q".equals(type)) {
			type = "简答";
		}
		//有图片时按比例设置图片高度
		if (!TextUtils.isEmpty(photo)) {
			// pixelRatio must hold two integers as "w:h" whenever a photo is present. Height = h *
			// screenWidth / w: with "4:3" and screenWidth 1920 this gives 3 * 1920 / 4 = 1440.
			String[] ratio = pixelRatio.split(":");
			int w = Integer.parseInt(ratio[0]);
			int h = Integer.parseInt(ratio[1]);
			questionImage.getLayoutParams().height = (int) (h * ScreenMetrics.screenWidth / w);
			//设置图片
			String url = ApiUrls.htmlBaseUrl + questionBeans.get(position).getPageId() + "/" + photo;
			Glide.with(this).load(url).placeholder(R.drawable.ad_01).error(R.drawable.ad_01).into(questionImage);
		}
		//设置问题的标题和类型
		String string = "(" + type + ")" + questionBeans.get(position).getText();
		// The type label is put in parentheses before the question text.
		question.setText(string);
		question.setTextSize(ScreenMetrics.scaledUnit40());
		setAnswerData(position);
	}
	
	//设置问题的答案
	private void setAnswerData(int position) {
		String type = questionBeans.get(position).getType();

		// Short-answer questions show the user's saved text, looked up by the question's object
		// id.
		if ("Q".equals(type)) {
			Long id = questionBeans.get(position).getObjectId();
			HashMap<Long, String> mMaps = AppSession.shortAnswerTexts;
			String string;
			if (mMaps == null) {
				string = "";
			} else {
				string = mMaps.get(id);
			}
			// Both a missing map and a missing entry end up as an empty string.
			if (string == null) {
				string = "";
			}
			View view = View.inflate(ErrorQuestionsActivity.this, R.layout.view_jianda_answer, null);
			EditText editText = (EditText) view.findViewById(R.id.et_jianda);
			editText.setText(string);
			// Disabling and removing focus make the field display-only.
			editText.setEnabled(false);
			editText.setFocusable(false);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Side margins are a tenth of the screen width each: 1920 gives 192.
			params.setMargins((int) ScreenMetrics.screenWidth / 10, 0, (int) ScreenMetrics.screenWidth / 10, 0);
			editText.setLayoutParams(params);

			answerLayout.addView(view);
		} else if ("J".equals(type)) {
			//选项
			String[] options = {"A","B"};
			String[] abs = {"错误", "正确"};
			for (int i = 0; i < 2; i++) {
				View view = View.inflate(ErrorQuestionsActivity.this, R.layout.view_answer1, null);
				optiosLayout = (LinearLayout) view.findViewById(R.id.ll_answer_error);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optiosLayout
						.getLayoutParams();
				// The left margin is a 24th of the screen width: 1920 gives 80. The vertical
				// padding uses a 40th and an 80th of the screen height.
				layoutParams.setMargins((int) ScreenMetrics.screenWidth / 24, 0, 0, 0);
				optiosLayout.setPadding((int) ScreenMetrics.screenWidth / 24, (int) ScreenMetrics.screenHeight / 40,
						(int) ScreenMetrics.screenWidth / 24, (int) ScreenMetrics.screenHeight / 80);

				//选中图标
				ImageView view2 = (ImageView) view.findViewById(R.id.select_imag);
				// 设置标题
				TextView codeView = (TextView) view.findViewById(R.id.tv_option);
				// The label width is a 13th of the screen width: 1920 / 13 truncates to 147.
				codeView.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 13.0F);
				String value = options[i];
				codeView.setText(value + "：");
				codeView.setTextSize(ScreenMetrics.scaledUnit40());
				
				String answer = questionBeans.get(position).getAnswer();
				// The stored answer may be "0" or "1". These are mapped to A and B, matching the
				// option order above.
				if (answer.equals("0")) {
					answer = "A";
				}
				if (answer.equals("1")) {
					answer = "B";
				}
				if (answer.contains(value)) {
					optiosLayout.setBackgroundResource(R.drawable.right_answer_bg);
				} else {
					optiosLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				if (mHashMap != null) {
					// Saved answers are keyed by page position, and only a non-empty selection is
					// checked.
					if (mHashMap.containsKey(position) && mHashMap.get(position).selectAnswer.size() > 0) {
						StringBuilder result = new StringBuilder();
						List<String> answerList = mHashMap.get(position).selectAnswer;
						for (int l = 0; l < answerList.size(); l++) {
							// Removes the full-width colon from each picked entry before the
							// entries are joined.
							String string = answerList.get(l).replace("：", "");
							result.append(string);
						}
						char[] h = result.toString().toCharArray();
						// Sorting makes the comparison independent of pick order. Picks "C" then
						// "A" become "AC", which matches an answer of "AC". The error icon is then
						// hidden on both options. Against an answer of "A", the icon is shown on A
						// and on C.
						Arrays.sort(h);
						if (result.toString().contains(value)) {
							if (answer.equals(new String(h))) {// 答对时隐藏错号，答错时显示错号
								view2.setVisibility(View.INVISIBLE);
							} else {
								view2.setVisibility(View.VISIBLE);
							}

						} else {
							view2.setVisibility(View.INVISIBLE);
						}
					} else {
						view2.setVisibility(View.INVISIBLE);
					}
				} else {
					view2.setVisibility(View.INVISIBLE);
				}
                //选项的内容
				TextView tvAnswerA = (TextView) view.findViewById(R.id.tv_answera);
				tvAnswerA.setText(abs[i]);
				tvAnswerA.setTextSize(ScreenMetrics.scaledUnit40());

				answerLayout.addView(view);
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
				// The right margin is set after addView, because the LinearLayout params exist
				// only once the view is attached.
				layoutParams2.setMargins(0, 0, (int) ScreenMetrics.screenWidth / 12, 0);
			}
		} else {
			// Builds one row per option, up to the question's declared option count.
			for (int i = 0; i < questionBeans.get(position).getCount(); i++) {
				View view = View.inflate(ErrorQuestionsActivity.this, R.layout.view_answer1, null);
				optiosLayout = (LinearLayout) view.findViewById(R.id.ll_answer_error);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optiosLayout.getLayoutParams();
				layoutParams.setMargins((int) ScreenMetrics.screenWidth / 24, 0, 0, 0);
				optiosLayout.setPadding((int) ScreenMetrics.screenWidth / 24, (int) ScreenMetrics.screenHeight / 40,
						(int) ScreenMetrics.screenWidth / 24, (int) ScreenMetrics.screenHeight / 80);
				//选项图片
				ImageView imageView = (ImageView) view.findViewById(R.id.im_answer);
				String photo = questionBeans.get(position).getOptions().get(i).getPhoto();
				String rate = questionBeans.get(position).getOptions().get(i).getPixelRatio();
				// An option image is shown only when the option has a photo. Its pixelRatio must
				// then hold two integers.
				if (!TextUtils.isEmpty(photo)) {
					imageView.setVisibility(View.VISIBLE);
					String[] config = rate.split(":");
					int w = Integer.parseInt(config[0]);
					int h = Integer.parseInt(config[1]);
					// Images narrower than half the screen width keep their ratio values as pixel
					// size. Otherwise the width is capped and the height scaled in integer math:
					// with "1200:600" and screenWidth 1920, width = 960 and height = 600 * 960 /
					// 1200 = 480.
					if (ScreenMetrics.screenWidth / 2 > w) {
						imageView.getLayoutParams().width = w;
						imageView.getLayoutParams().height = h;
					} else {
						imageView.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 2);
						imageView.getLayoutParams().height = (h * (int) (ScreenMetrics.screenWidth / 2)) / w;
					}
					String url1 = ApiUrls.htmlBaseUrl + questionBeans.get(position).getOptions().get(i).getPageId()
							+ "/" + photo;
					Glide.with(this).load(url1).placeholder(R.drawable.ad_01).error(R.drawable.ad_01).into(imageView);

				}
				// 设置标题
				ImageView view3 = (ImageView) view.findViewById(R.id.select_imag);

				TextView codeView = (TextView) view.findViewById(R.id.tv_option);
				codeView.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 13.0F);
				String value = questionBeans.get(position).getOptions().get(i).getValue();
				codeView.setText(value + "：");
				codeView.setTextSize(ScreenMetrics.scaledUnit40());

				// A multi-letter answer highlights every letter it contains: "AC" highlights both
				// A and C.
				if (questionBeans.get(position).getAnswer().contains(value)) {
					optiosLayout.setBackgroundResource(R.drawable.right_answer_bg);
				} else {
					optiosLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				if (mHashMap != null) {
					if (mHashMap.containsKey(position) && mHashMap.get(position).selectAnswer.size() > 0) {
						StringBuilder result = new StringBuilder();
						List<String> answerList = mHashMap.get(position).selectAnswer;
						for (int l = 0; l < answerList.size(); l++) {
							String string = answerList.get(l).replace("：", "");
							result.append(string);
						}
						char[] h = result.toString().toCharArray();
						Arrays.sort(h);
						if (result.toString().contains(value)) {
							if (questionBeans.get(position).getAnswer().equals(new String(h))) {// 答对时隐藏错号，答错时显示错号
								view3.setVisibility(View.INVISIBLE);
							} else {
								view3.setVisibility(View.VISIBLE);
							}

						} else {
							view3.setVisibility(View.INVISIBLE);
						}
					}else{
						view3.setVisibility(View.INVISIBLE);
					}
				}else{
					view3.setVisibility(View.INVISIBLE);
				}
				
				TextView tvAnswerA = (TextView) view.findViewById(R.id.tv_answera);
				tvAnswerA.setText(questionBeans.get(position).getOptions().get(i).getText());
				tvAnswerA.setTextSize(ScreenMetrics.scaledUnit40());

				
				answerLayout.addView(view);
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams2.setMargins(0, 0, (int) ScreenMetrics.screenWidth / 12, 0);
			}
		}
	}

	//view.findViewById 问题控件
	public void findView(View view) {
		//图片问题的标题
		question = (TextView) view.findViewById(R.id.tv_question);
		// Side padding is a 12th of the screen width: 1920 gives 160.
		question.setPadding((int) ScreenMetrics.screenWidth / 12, 0, (int) ScreenMetrics.screenWidth / 12, 0);
		//选项总布局
		answerLayout = (LinearLayout) view.findViewById(R.id.ll_answer);
		//图片问题
		questionImage = (ImageView) view.findViewById(R.id.iv_question);
		questionImage.setPadding((int) ScreenMetrics.screenWidth / 12, 0, (int) ScreenMetrics.screenWidth / 12, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sdv_back_im:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_questions);
		// instantiateItem inflates pages with this context, so it is set before setData attaches
		// the adapter.
		mContent = this;
		//初始化View
		initView();
		//绑定数据
		setData();
	}
	
	@Override
	protected void onResume() {
		// AppSession is told of the resume before the superclass runs, and the idle timer is
		// started when the activity pauses.
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}

}
