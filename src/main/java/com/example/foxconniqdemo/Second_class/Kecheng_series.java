/*
 * Shows one course topic: its title, summary and background image, a grid of its courses, and a
 * button to favourite the topic. All of it works on AppSession.currentProject, which onCreate sets
 * from the launching intent and which must be set before the rest runs. On create, get_add loads
 * the course list into the grid, and get_state shows the favourite state first from the "series"
 * SharedPreferences cache and then, for a logged-in user, from the server. Tapping a course checks
 * company access with is_look and either opens the player or shows a notice, reporting each choice
 * to BigDataReporter.
 */
package com.example.foxconniqdemo.Second_class;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.net.HttpRequestTask;
import com.domain.CommentCourseBean;
import com.domain.SerchRelativeBean;
import com.parser.CourseJsonParser;
import com.example.foxconniqdemo.LoginActivity;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.List;

public class Kecheng_series extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SimpleDraweeView back,kecheng_series_sdv,series_background;//sdv:返回键。
	private TextView collect,title,series_title,series_summary,tx_hint;//title：系列课程  sdv2：收藏 
	private GridView gv;
	/**
	 * Stays null until the first non-empty load, and get_add only builds the adapter while it is
	 * null, so a later successful reload leaves the grid as it is.
	 */
	private List<Kecheng_tj> list_url=null;
	private int page=0;
	private boolean iscollect=false;//判断是否收藏.
	private SharedPreferences is_learn;
	private SharedPreferences.Editor editor_learn;
	private mybaseadpate_public mpd2;
	private String str_collect=null;
	private ProgressDialog pd;

	/**
	 * Acts as an in-flight guard: it is cleared when a favourite request starts and restored in
	 * both callbacks, so taps made while a request is pending are ignored.
	 */
	private boolean start_url_collect=true;
	/**
	 * Message 1 toasts whatever str_collect holds, so str_collect must be set before the message
	 * is sent.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Kecheng_series.this, str_collect, Toast.LENGTH_SHORT).show(); //用于判断是收藏还是取消
				break;
			default:
				break;
			}
		}
	};
	//====================进行文本框显示=====================//
	private void add(String content){ //运用textView
		  tx_hint.setText(content);
			hint_apper();
	}
	//====================收藏与否=======================//
	private void show_collect_state(){
		if(iscollect==true){   //已经收藏
			collect.setText("√  已收藏");
			collect.setBackgroundResource(R.drawable.series_collect_back_ed);
		}else {
			collect.setText("+  收藏");
			collect.setBackgroundResource(R.drawable.series_collect_back);
		}
	}
	//==================判断是取消还是收藏；将用户信息与专题绑定====================//
	private void collect_data(String todo){
		if( start_url_collect==true){
			start_url_collect=false;
			String uri =AppConfig.bookCollectQueryUrl;
			// The request sends the user, the project id and the action as one comma-joined value,
			// e.g. "ProjectId=u1,42,Y".
			String params="ProjectId="+User_Info.getUser()+","+AppSession.currentProject.getProjectId()
					+","+todo;
			new HttpRequestTask( params, new HttpRequestTask.RequestCallback() {
				
				@Override
				public void onSuccess(String result) {
					start_url_collect=true;
					if(result!=null&&result.equals("sucess")){
						if(iscollect==true){
							bigdata("CancelFavorite");
							iscollect=false;
							editor_learn.putBoolean("is_collect"+AppSession.currentProject.getProjectId(), iscollect);
							editor_learn.commit();
							str_collect="专题取消收藏成功";
							handler.sendEmptyMessage(1);
						}else {
							bigdata("Favorite");
							iscollect=true;
							editor_learn.putBoolean("is_collect"+AppSession.currentProject.getProjectId(), iscollect);
							editor_learn.commit();
							str_collect="专题收藏成功";
							handler.sendEmptyMessage(1);
						}
						show_collect_state();   //若成功，调用函数，看是否显示已收藏.
					}
					
				}
				
				@Override
				public void onError() {
					start_url_collect=true;
					  // iscollect has not changed yet, so it still tells which action failed.
					  if(iscollect==true){
						  str_collect="网络错误,取消收藏失败";
					  }else {
						  str_collect="网络错误,收藏失败";
					}
					
					handler.sendEmptyMessage(1);               //表示网络错误。
					
				}
			}).execute(uri);
		
		
		}
	}
	//查询下,看已经有没有被收藏(服务端)
	private void getcollect(){
		String uri =AppConfig.bookCollectQueryUrl;
		String params="isProject="+User_Info.getUser()+","+AppSession.currentProject.getProjectId();
		new HttpRequestTask( params, new HttpRequestTask.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				if(result!=null){
					if(result.equals("False")){
						iscollect=false;
						editor_learn.putBoolean("is_collect"+AppSession.currentProject.getProjectId(), iscollect);
						editor_learn.commit();
					}else if(result.equals("True")){
						iscollect=true;
						editor_learn.putBoolean("is_collect"+AppSession.currentProject.getProjectId(), iscollect);
						editor_learn.commit();
					}else {
						//没有获得信息。
					}
					show_collect_state();   //若成功，调用函数，看是否显示已收藏.
				}
				
			}
			
			@Override
			public void onError() {
				
			}
		}).execute(uri);
	}
	//====================连接服务器==========================//
	private Handler hdl=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 0:
				add("网络连接失败,请连接网络后点击刷新");
				tx_hint.setTextColor(0xFF33B7FE); //添加点击更多效果.
				tx_hint.setClickable(true);
				Toast.makeText(Kecheng_series.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
			case 1: case 2:add("该专题暂无课程,请切换其他专题");
			                    tx_hint.setTextColor(0xFF000000);
			                   tx_hint.setClickable(false);  
			                   break;
			case 16:Toast.makeText(Kecheng_series.this, "数据已全部加载完成", Toast.LENGTH_SHORT).show();
			        break;
			default: break;
			}
		};
	} ;
	//======================隐藏上拉刷新===========================//
	private void hint_close(){
		tx_hint.setVisibility(View.GONE);
		
	}
	//=====================上拉刷新显示==========================//
	private void hint_apper(){
		tx_hint.setVisibility(View.VISIBLE);
	}
	/**
	 * Reports a favourite action (str_do) under the FavoritePanel category, tagged with the
	 * displayed title.
	 */
	public void bigdata(String str_do){
		  HashMap<String, String> data_key = new HashMap<String, String>();
		  data_key.put("Panel", "" +title.getText().toString());
		  String[] action = { "FavoritePanel",str_do};

		  BigDataReporter.reportAction(action, data_key);
	}
	//======================返回键。============// 
	public void collect_rerurn(){
		String[] action = { "Browse", "Return1" };
		  HashMap<String, String> data_key = new HashMap<String, String>();
		  data_key.put("Panel", "" + AppSession .currentProject.getName());
		  BigDataReporter.reportAction(action, data_key);

	}
	//=======================更多专题============================//
	public void get_add() {
		pd.show();
		pd.setContentView(R.layout.customprogressdialog2);
		String uri = AppConfig.courseProjectListUrl;
		String params="ProjectId="+AppSession.currentProject.getProjectId();
		new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				if (result!=null&&!result .equals("[]")) {
					if(list_url==null){
						hint_close();
							page++;
						  list_url=CourseJsonParser.parseCourses(result);
							   mpd2=new mybaseadpate_public(Kecheng_series.this, list_url, 0);
							    gv.setAdapter(mpd2);
						}
					}
				else {
					hdl.sendEmptyMessage(2);// 没有专题。
				}
				

			}
			@Override
			public void onError() {
				pd.dismiss();
				hdl.sendEmptyMessage(0);
			}
		}).execute(uri);
	}
	/**
	 * The cached value comes first so the button has a state at once. Boolean.parseBoolean(null)
	 * is false, so a project with no cache entry shows as not favourited. The server query runs
	 * only for a logged-in user and may overwrite the cached value.
	 */
	public void get_state(){
		iscollect=is_learn.getBoolean("is_collect"+AppSession.currentProject.getProjectId(), Boolean.parseBoolean(null));
		show_collect_state();
		if(User_Info.getUser()!=null){
			getcollect();  //远程访问是否名下收藏这此课程。
		}
		
	}
	//===============权限访问=================//
	public boolean is_look(Kecheng_tj ktj){
		boolean is_do = false;
		String companyIdStr;
		if(ktj.getBelongCompanyIds()!=null){
			String str=ktj.getBelongCompanyIds()+","+ktj.getCompanyId();
			companyIdStr=str;
			
		}else{
		 companyIdStr = "" + ktj.getCompanyId();
		}
		String[] companyIds = companyIdStr.split(",");		
	try{
	   	
		if(User_Info.getUser() == null ){  //未登陆的用户
			for(int i = 0; i < companyIds.length; i++){
				if(companyIds[i].equals("1")){
					is_do = true;
				}
			}
		}else {
			String user_company= "1"+ "," + UserInfoUtil.getCompanyIds2(MyApplication.getContext());
			String[] Companies = user_company.split(",");      //企业
			for(int i = 0; i < companyIds.length; i++){
				for(int j = 0;j< Companies.length; j++){
					if(Companies[j].equals(companyIds[i])){
						is_do = true;
					}
				}				
			}

		}
		   }catch(NullPointerException e2){
			   
		  }catch(Exception e){
			 
	}
		return is_do;
	}
	//点击退出返回系统大数据传入。
	@Override
	public void onBackPressed() {
		  collect_rerurn();
		  super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.kecheng_series_sdv1: //返回键
			  collect_rerurn();
			  finish();
			  break;
		  case R.id.kecheng_series_sdv2://收藏
			  if(User_Info.getUser()!=null){
					// The action sent is the opposite of the current state: "N" cancels an
					// existing favourite and "Y" adds one.
					if(iscollect==true){
						collect_data("N");
					}else {
						collect_data("Y");
					}
					break;     
				}else {
					Toast.makeText(Kecheng_series.this, "收藏前,请先登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(Kecheng_series.this, LoginActivity.class);
					startActivity(intent);
					break;
				}              
		default:
			break;
		}
		
	}
	//默认设置。
	private void setListen() {
		collect.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kecheng_series);
		pd=new ProgressDialog(this,R.style.dialog);
		//二个界面调入。  SerchRelativeBean.subjectBean
		if (this.getIntent().getSerializableExtra("data2") != null) { 
			SerchRelativeBean.subjectBean bean=(SerchRelativeBean.subjectBean) this.getIntent() .getSerializableExtra("data2");
			Kecheng_project kp = new Kecheng_project();
			kp.setCompanyId(bean.getCompanyId());
			kp.setName(bean.getName());
			kp.setPhoto(bean.getPhoto());
			kp.setProjectId(bean.getProjectId());
			kp.setSummary(bean.getSummary());
			kp.setSortId(bean.getSortId());
			AppSession.currentProject=kp;
			
		}
			if(this.getIntent().getSerializableExtra("data1")!=null){
				CommentCourseBean bean=(CommentCourseBean) this.getIntent().getSerializableExtra("data1");  //判断是系列课程还是专题。
				Kecheng_project ktj=new Kecheng_project();
				ktj.setCompanyId(bean.getCompanyId());
				ktj.setName(bean.getName());
				ktj.setPhoto(bean.getPhoto());
				ktj.setProjectId(bean.getProjectId());
				ktj.setSummary(bean.getSummary());
				ktj.setSortId(bean.getSortId());
				AppSession.currentProject=ktj;
			}
			//本地信息。
			is_learn=getSharedPreferences("series", 0);
			editor_learn=is_learn.edit();
			
			back=(SimpleDraweeView) findViewById(R.id.kecheng_series_sdv1);
			kecheng_series_sdv=(SimpleDraweeView) findViewById(R.id.kecheng_series_sdv);
			series_background=(SimpleDraweeView) findViewById(R.id.series_background);
			collect=(TextView) findViewById(R.id.kecheng_series_sdv2);
			title=(TextView) findViewById(R.id.kecheng_series_title);
			series_title=(TextView) findViewById(R.id.series_title);
			series_summary=(TextView) findViewById(R.id.series_summary);
			gv=(GridView) findViewById(R.id.kecheng_series_gridview);
			tx_hint=(TextView) findViewById(R.id.kecheng_series_tv);
			tx_hint.setTextSize(ScreenMetrics.scaledUnit45());
			collect.setTextSize(ScreenMetrics.scaledUnit40());
			tx_hint.setTextColor(0xFF000000);
			// The left and top padding is 1/40 of the screen height, e.g. 1080 px gives 27 px.
			tx_hint.setPadding((int) (ScreenMetrics.screenHeight/40.0f), (int)(ScreenMetrics.screenHeight/40.0f), 0, 0); //距顶部距离
			tx_hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					get_add();	
				}
			});
			title.setTextSize(ScreenMetrics.fontUnit35());
			series_title.setTextSize(ScreenMetrics.scaledUnit40());
			series_summary.setTextSize(ScreenMetrics.scaledUnit50());
			title.setText(AppSession.currentProject.getName());  //课程标题名
			series_summary.setText(getResources().getString(R.string.series_indu)+AppSession.currentProject.getSummary());//此课程整体介绍。
			// get_add and get_state both read AppSession.currentProject, so they run only after
			// the extras above have set it.
			get_add();
			setListen();
			gv.setOnItemClickListener(this);
			get_state();
			series_background.setImageURI(Uri.parse(AppConfig.projectLargePhotoUrl+AppSession.currentProject.getPhoto()));
			
			
			series_background.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//访问权限
		AppSession.replaceTjList(list_url);// 设置集合
		AppSession.currentTj = list_url.get(arg2);
		
		if(is_look(list_url.get(arg2))==false){  //访问权限。
			// A closed course shows the notice and reports Choosed with Available=NO. The player
			// is not opened.
			show();
			  //不可访问
			  HashMap<String, String> data_key = new HashMap<String, String>();
			  String[] action2 = { "Browse", "Choosed" };
			  data_key.put("CourseID", "" + AppSession.currentTj.getCourseId());
			  data_key.put("Panel", "" + AppSession .currentProject.getName());
			  data_key.put("Available", "NO");
			  BigDataReporter.reportAction(action2, data_key);
		}else {
			//可访问
			HashMap<String, String> data_key = new HashMap<String, String>();
			String[] action3 = { "Browse", "Selected" };
			data_key.put("CourseID", "" + AppSession.currentTj.getCourseId());
			data_key.put("Panel", "" + AppSession .currentProject.getName());
			 HashMap<String, String> data_key2 = new HashMap<String, String>();
			  String[] action2 = { "Browse", "Choosed" };
			  data_key2.put("CourseID", "" + AppSession.currentTj.getCourseId());
			  data_key2.put("Panel", "" + AppSession .currentProject.getName());
			  data_key2.put("Available", "YES");
			  // An open course records the topic in history, reports Choosed/YES, then records
			  // playback in history and reports Selected before starting the player.
			  AppSession.addHistory("专题");
			  BigDataReporter.reportAction(action2, data_key2);

			//视频播放当前
			  AppSession.addHistory("视频播放");
			  BigDataReporter.reportAction(action3, data_key);
			  
			  Intent intent=new Intent(Kecheng_series.this,Kecheng_playcontent.class); //进入播放页面。
				startActivity(intent);
		}
		
		
	}
	private void show(){
		AlertDialog.Builder b=new AlertDialog.Builder(Kecheng_series.this);
		b.setIcon(R.drawable.ic_launcher);
		b.setMessage("本课程暂未开放~!");
		b.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
			}
		});
		b.setCancelable(false);
		b.show();
	 	}
	@Override
	protected void onResume() {
		  // The topic's history entry is removed and then added again each time the screen
		  // resumes.
		  AppSession.removeHistory("专题");
  	AppSession.addHistory("专题");
		AppSession.reportLoginSuccess();
		// Sets the height of that image view to zero.
		kecheng_series_sdv.getLayoutParams().height=0;
		super.onResume();
	}
	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		 AppSession.removeHistory("视频播放");
		 AppSession.removeHistory("专题");
		 // The progress dialog is dismissed here so it is not left showing on a finished activity.
		 if(pd!=null&&pd.isShowing()){
			 pd.dismiss();
		 }
		super.onDestroy();
	}
}
