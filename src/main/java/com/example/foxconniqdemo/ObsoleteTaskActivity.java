/*
 * Shows the papers of one test task, passed in as the "data" extra, in a vertical list. onCreate
 * starts two separate requests: one for the user's results per paper (descs) and one for the
 * task's course list. The course-list callback builds the adapter. The results callback refreshes
 * that adapter if it already exists, so rows end up showing results whichever reply arrives first.
 * The boolean extra isTestObsoleteFragment picks ObsoleteResultAdapter, which merges descs into
 * each row, or ObsoleteCourseAdapter, whose rows open QuestionsActyivity when tapped.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.QuestionDescBean;
import com.domain.TestTaskBean;
import com.domain.TestTaskCourseBean;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;

public class ObsoleteTaskActivity extends BaseActivity
{
	/**
	 * Stays null until the course list arrives; the results callback checks it before notifying.
	 */
	private RecyclerView.Adapter myadapter;
	private RecyclerView recyclist;
	TestTaskBean data;
	/**
	 * Stays null until the results request succeeds; ObsoleteResultAdapter skips the score columns
	 * while it is null.
	 */
	List<QuestionDescBean> descs;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_obsolete);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// The task must be in the intent, because both requests call data.getTaskId() straight
		// away.
		data=(TestTaskBean) getIntent().getSerializableExtra("data");
		initView();
		// Both requests run at once with no order between their replies; the shared fields
		// myadapter and descs let the later reply finish the work.
		getDescDataFromServer();
		getdataFromServer();
		initData();
	}

	private void initData() {
		
	}

	private void getDescDataFromServer() {
		HashMap<String,String> params=new HashMap<String,String>();
		// This request sends the user name as well as TaskId, while the course-list request sends
		// only TaskId.
		params.put("UserName", UserInfoUtil.getUserName(this));
		params.put("TaskId", ""+data.getTaskId());
		HttpUtls.getResult(this, ApiUrls.questionDescUrl, params, new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				descs=(List<QuestionDescBean>) DataUtils.parseJson(result, new TypeToken<List<QuestionDescBean>>(){}.getType(), ObsoleteTaskActivity.this);
				// If the course list has not arrived yet there is nothing to refresh; the adapter
				// built later reads descs when it binds its rows.
				if(myadapter!=null)
				{
					myadapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
		
	}

	private void initView() {
		recyclist=(RecyclerView) findViewById(R.id.rec_list);
		findViewById(R.id.sv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		TextView tv_study_title = (TextView) findViewById(R.id.tv_study_title);
		// The title size comes from ScreenMetrics, so it scales with the screen and not from the
		// layout file.
		float scaledUnit35 = ScreenMetrics.scaledUnit35();
		tv_study_title.setTextSize(scaledUnit35);
		
	}

	private void getdataFromServer() {
		// The dialog is dismissed in both callbacks, so a failed request does not leave it on
		// screen.
		ProgressDialogUtils.displayProgressDialog(this, "加载中");
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("TaskId", ""+data.getTaskId());
		HttpUtls.getResult(this, ApiUrls.taskCourseListUrl, params, new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				ProgressDialogUtils.dismissProgressDialog();
				List<TestTaskCourseBean> courses=(List<TestTaskCourseBean>) DataUtils.parseJson(result, new TypeToken<List<TestTaskCourseBean>>(){}.getType(),ObsoleteTaskActivity.this);
				// The extra defaults to false, so an intent without it gets the plain course
				// adapter.
				if(getIntent().getBooleanExtra("isTestObsoleteFragment", false))
				{
					myadapter=new ObsoleteResultAdapter(courses);
				}else{
					myadapter=new ObsoleteCourseAdapter(courses);
				}
				recyclist.setAdapter(myadapter);
				// A vertical, non-reversed linear list.
				recyclist.setLayoutManager(new LinearLayoutManager(ObsoleteTaskActivity.this,LinearLayoutManager.VERTICAL ,false));
				// Adds a gray divider between rows. It runs once per successful reply, so a second
				// success would add a second divider.
				recyclist.addItemDecoration(new DividerItemDecoration(ObsoleteTaskActivity.this,0,2,getResources().getColor(R.color.gray_C0C0C0)));
				
			}
			
			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(ObsoleteTaskActivity.this, "网络连接失败");
				
			}
		});
		
	}

	/**
	 * Lists each paper's name, question count, attempt limit, publishing unit and the task's
	 * publish day. Tapping a row starts the paper.
	 */
	class ObsoleteCourseAdapter extends RecyclerView.Adapter<ObsoleteCourseAdapter.CourseViewHolder>
	{

		private List<TestTaskCourseBean> courses;
		
		public ObsoleteCourseAdapter(List<TestTaskCourseBean> courses)
		{
			
			this.courses=courses;
		}

		@Override
		public int getItemCount() {
			
			return courses.size();
		}

		@Override
		public void onBindViewHolder(CourseViewHolder holder, int position) {
			bindHolder(holder,position);
			
		}

		@Override
		public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			return createHolder(parent,viewType);
		}
		/**
		 * Inflates with a null parent. The row size is then set in code by CourseViewHolder, not
		 * taken from the layout.
		 */
		public CourseViewHolder  createHolder(ViewGroup parent, int viewType)
		{
			View view=View.inflate(ObsoleteTaskActivity.this, R.layout.item_testtask_courselist, null);
			CourseViewHolder holder=new CourseViewHolder(view);
			return holder;
		}
		public void bindHolder(CourseViewHolder holder, final int position) {
			// Keeps only the text before the first space in the publish time, so "day time" shows
			// as "day". The same value appears on every row.
			holder.timeText.setText(data.getPublishTime().split(" ")[0]);
			holder.titleText.setText(courses.get(position).getName());
			holder.questionCountText.setText("共"+courses.get(position).getExamCount()+"题");
			// A limit of 0 shows the unlimited label; any other value N shows the limit text with
			// N, for example 3 gives "限考3次".
			if(courses.get(position).getLimitCount()==0)
			{
				holder.limitCountText.setText("不限次数");
			}else{
				holder.limitCountText.setText("限考"+courses.get(position).getLimitCount() + "次");
			}
			holder.departmentText.setText(data.getReleaseUnit());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the paper's PageId and the task's TaskId as extras. It also stores
					// the whole course in AppSession.testTaskCourse before starting the next
					// screen.
					Intent intent=new Intent(ObsoleteTaskActivity.this, QuestionsActyivity.class);
					intent.putExtra("PageId", courses.get(position).getPageId());
					intent.putExtra("TaskId", data.getTaskId());
					AppSession.testTaskCourse = courses.get(position);
					startActivity(intent);
					
				}
			});
		}
		/**
		 * Holds references to every text view in the row layout, including score columns this
		 * adapter never fills.
		 */
		class CourseViewHolder extends RecyclerView.ViewHolder
		{
			View itemView;
			TextView titleText;
			TextView remainCountText;
			TextView scoreSortText;
			TextView scoreSortValueText;
			TextView highScoreText;
			TextView highScoreValueText;
			TextView testedCountText;
			TextView testedCountValueText;
			TextView questionCountText;
			TextView limitCountText;
			TextView departmentText;
			TextView timeText;
			
			public CourseViewHolder(View view) {
				super(view);
				itemView=view;
				// Row height is one sixth of screenHeight, for example 1080 / 6 = 180 px.
				RecyclerView.LayoutParams params=new RecyclerView.LayoutParams((int)ScreenMetrics.screenWidth,(int)(ScreenMetrics.screenHeight/6.0F));
				itemView.setLayoutParams(params);
				bindViews();
			}

			private void bindViews() {
				titleText=(TextView) itemView.findViewById(R.id.tv_question_ttile);
				android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
				// Titles and value texts use scaledUnit40, labels use scaledUnit45, and all come
				// from ScreenMetrics.
				titleText.setTextSize(ScreenMetrics.scaledUnit40());
				remainCountText=(TextView) itemView.findViewById(R.id.tv_remaincount);
				remainCountText.setTextSize(ScreenMetrics.scaledUnit40());
				// Right padding is screenWidth / 20, for example 1920 / 20 = 96 px.
				remainCountText.setPadding(0, 0,  (int)(ScreenMetrics.screenWidth/20.0F), 0);

				questionCountText=(TextView) itemView.findViewById(R.id.timu);
				questionCountText.setTextSize(ScreenMetrics.scaledUnit45());
				departmentText=(TextView) itemView.findViewById(R.id.departmant);
				departmentText.setTextSize(ScreenMetrics.scaledUnit45());
				limitCountText=(TextView) itemView.findViewById(R.id.limitcount);
				limitCountText.setTextSize(ScreenMetrics.scaledUnit45());
				
				highScoreText=(TextView) itemView.findViewById(R.id.hightscore);
				highScoreText.setTextSize(ScreenMetrics.scaledUnit45());
				testedCountText=(TextView) itemView.findViewById(R.id.testedcount);
				testedCountText.setTextSize(ScreenMetrics.scaledUnit45());
				scoreSortText=(TextView) itemView.findViewById(R.id.scoresort);
				scoreSortText.setTextSize(ScreenMetrics.scaledUnit45());
				
				scoreSortValueText=(TextView) itemView.findViewById(R.id.scoresortre);
				scoreSortValueText.setTextSize(ScreenMetrics.scaledUnit40());
				testedCountValueText=(TextView) itemView.findViewById(R.id.testedcountre);
				testedCountValueText.setTextSize(ScreenMetrics.scaledUnit40());
				highScoreValueText=(TextView) itemView.findViewById(R.id.hightscorere);
				highScoreValueText.setTextSize(ScreenMetrics.scaledUnit40());
				
				timeText=(TextView) itemView.findViewById(R.id.tv_timw);
				// Gets the same right padding as remainCountText, screenWidth / 20.
				timeText.setPadding(0, 0, (int)(ScreenMetrics.screenWidth/20.0F), 0);
				timeText.setTextSize(ScreenMetrics.scaledUnit45());
				
			}
			
		}
	}

	/**
	 * Same course rows as ObsoleteCourseAdapter, but taller: one fifth of screenHeight, 1080 / 5 =
	 * 216 px. Each row also shows the user's best score, attempt count and ranking from descs.
	 */
	class ObsoleteResultAdapter extends RecyclerView.Adapter<ObsoleteResultAdapter.ResultViewHolder>{
		private List<TestTaskCourseBean> courses;
		public ObsoleteResultAdapter(List<TestTaskCourseBean> courses)
		{
			
			this.courses=courses;
		}
		
		@Override
		public int getItemCount() {
			return courses.size();
		}

		@Override
		public void onBindViewHolder(ResultViewHolder holder, int position) {
			bindHolder(holder,position);
			
		}

		@Override
		public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
		
		public ResultViewHolder createHolder(ViewGroup parent, int viewType)
		{
			View view=View.inflate(ObsoleteTaskActivity.this, R.layout.item_testtask_courselist, null);
			ResultViewHolder holder=new ResultViewHolder(view);
			return holder;
		}
		
		/**
		 * Fills the same fields as the course adapter, then fills the score columns when descs has
		 * loaded. Rows for papers with no matching desc keep the layout's default texts.
		 */
		public void bindHolder(ResultViewHolder holder, final int position)
		{
			holder.timeText.setText(data.getPublishTime().split(" ")[0]);
			holder.titleText.setText(courses.get(position).getName());
			holder.questionCountText.setText("共"+courses.get(position).getExamCount()+"题");
			if(courses.get(position).getLimitCount()==0)
			{
				holder.limitCountText.setText("不限次数");
			}else{
				holder.limitCountText.setText("限考"+courses.get(position).getLimitCount() + "次");
			}
			holder.departmentText.setText(data.getReleaseUnit());
			// merge the user's results for this paper once they have been loaded
			if(descs!=null)
			{
				int leftCount=0;
				if(courses.get(position).getLimitCount()!=0)
				{
					leftCount=courses.get(position).getLimitCount();
				}
				// Every desc whose page id equals this paper's page id is applied, so if several
				// match, the last one's values stay on screen.
				for(int i=0;i<descs.size();i++)
				{
					if(descs.get(i).getPageid()==courses.get(position).getPageId())
					{
						if(descs.get(i).getCount()!=-1)
						{
							leftCount=descs.get(i).getCount();
						}
						// Hides the remaining-count text for any paper that has a matching result.
						holder.remainCountText.setVisibility(View.INVISIBLE);
						fillResult(descs.get(i),holder);
						
					}
				}
			}
		}
		
		/**
		 * A value of -1 in max, count or ranking means the paper was not taken and shows the "未考"
		 * label. A real max is formatted through DataUtils.subZeroAndDot.
		 */
		private void fillResult(QuestionDescBean bean,ResultViewHolder holder)
		{
			holder.highScoreValueText.setText(bean.getMax()==-1?"未考":DataUtils.subZeroAndDot(bean.getMax()+""));
			holder.testedCountValueText.setText(bean.getCount()==-1?"未考":bean.getCount()+"");
			holder.scoreSortValueText.setText(bean.getRanking()==-1?"未考":bean.getRanking()+"");
		}
		
		
		/**
		 * Same view references as CourseViewHolder. The sizes differ: rows are taller, the labels
		 * use scaledUnit50, and three icons get their own drawables.
		 */
		class ResultViewHolder extends RecyclerView.ViewHolder{
			View itemView;
			TextView titleText;
			TextView remainCountText;
			TextView scoreSortText;
			TextView scoreSortValueText;
			TextView highScoreText;
			TextView highScoreValueText;
			TextView testedCountText;
			TextView testedCountValueText;
			TextView questionCountText;
			TextView limitCountText;
			TextView departmentText;
			TextView timeText;
			/**
			 * Row width is the full screen width and row height is screenHeight / 5.
			 */
			public ResultViewHolder(View itemView) 
			{
				super(itemView);
				this.itemView=itemView;
				RecyclerView.LayoutParams params=new RecyclerView.LayoutParams((int)ScreenMetrics.screenWidth,(int)(ScreenMetrics.screenHeight/5.0F));
				itemView.setLayoutParams(params);
				bindViews();
			}
			
			private void bindViews()
			{
				titleText=(TextView) itemView.findViewById(R.id.tv_question_ttile);
				// Left padding of screenWidth / 100, for example 1920 / 100 = 19.2, cast down to
				// 19 px.
				titleText.setPadding((int)(ScreenMetrics.screenWidth/100.0F), 0, 0, 0);
				titleText.setTextSize(ScreenMetrics.scaledUnit40());
				remainCountText=(TextView) itemView.findViewById(R.id.tv_remaincount);
				remainCountText.setTextSize(ScreenMetrics.scaledUnit40());
				remainCountText.setPadding(0, 0, (int)(ScreenMetrics.screenWidth/20.0F), 0);

				questionCountText=(TextView) itemView.findViewById(R.id.timu);
				questionCountText.setTextSize(ScreenMetrics.scaledUnit50());
				departmentText=(TextView) itemView.findViewById(R.id.departmant);
				departmentText.setTextSize(ScreenMetrics.scaledUnit50());
				limitCountText=(TextView) itemView.findViewById(R.id.limitcount);
				limitCountText.setTextSize(ScreenMetrics.scaledUnit50());
				
				highScoreText=(TextView) itemView.findViewById(R.id.hightscore);
				highScoreText.setTextSize(ScreenMetrics.scaledUnit50());
				testedCountText=(TextView) itemView.findViewById(R.id.testedcount);
				testedCountText.setTextSize(ScreenMetrics.scaledUnit50());
				scoreSortText=(TextView) itemView.findViewById(R.id.scoresort);
				scoreSortText.setTextSize(ScreenMetrics.scaledUnit50());
				
				scoreSortValueText=(TextView) itemView.findViewById(R.id.scoresortre);
				scoreSortValueText.setTextSize(ScreenMetrics.scaledUnit40());
				testedCountValueText=(TextView) itemView.findViewById(R.id.testedcountre);
				testedCountValueText.setTextSize(ScreenMetrics.scaledUnit40());
				highScoreValueText=(TextView) itemView.findViewById(R.id.hightscorere);
				highScoreValueText.setTextSize(ScreenMetrics.scaledUnit40());
				
				timeText=(TextView) itemView.findViewById(R.id.tv_timw);
				timeText.setPadding(0, 0, (int)(ScreenMetrics.screenWidth/20.0F), 0);
				timeText.setTextSize(ScreenMetrics.scaledUnit45());
				// Each of the three icons gets a drawable and a height of screenHeight / 55. The
				// heights are changed on the existing layout params, so they apply when the row is
				// laid out.
				ImageView dw=(ImageView) itemView.findViewById(R.id.dw);
				dw.setImageResource(R.drawable.danwei);
				android.view.ViewGroup.LayoutParams layoutParams2 = dw.getLayoutParams();
				// Icon height is screenHeight / 55, truncated by the int cast, for example 1080 /
				// 55 = 19.6 → 19 px.
				layoutParams2.height=(int)(ScreenMetrics.screenHeight/55.0F);
				ImageView xkcs=(ImageView) itemView.findViewById(R.id.xkcs);
				xkcs.setImageResource(R.drawable.xiankao);
				android.view.ViewGroup.LayoutParams layoutParams3 = xkcs.getLayoutParams();
				layoutParams3.height=(int)(ScreenMetrics.screenHeight/55.0F);
				ImageView tm=(ImageView) itemView.findViewById(R.id.tm);
				tm.setImageResource(R.drawable.tmdisabled);
				android.view.ViewGroup.LayoutParams layoutParams4 = tm.getLayoutParams();
				layoutParams4.height=(int)(ScreenMetrics.screenHeight/55.0F);
				
				
			}
			
		}
		
	}
	
	
	@Override
	protected void onPause() {
		// AppSession.startIdleTimer() runs whenever the screen leaves the foreground.
		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// AppSession.reportLoginSuccess() runs whenever the screen comes back.
		AppSession.reportLoginSuccess();
		super.onResume();
	}
}
