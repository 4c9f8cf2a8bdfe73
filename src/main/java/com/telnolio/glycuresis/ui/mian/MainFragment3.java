/*
 * Shows a grid of courses recommended for the current course and lets the user switch playback to
 * one of them. loadCourses sends the company and course ids from AppSession to
 * AppConfig.similarCourseUrl. Its callback posts code 1, 2 or 3 to messageHandler, which binds the
 * list to the grid, shows a retry message, or shows a no-recommendations message. Tapping a course
 * saves the outgoing course's progress, uploads a learning record, swaps the tapped course into
 * AppSession.currentTj and restarts the host Kecheng_playcontent. onAttach must store the host
 * before initView reads its SharedPreferences.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.api.AppConfig;
import com.bean.Course_tb;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.net.HttpRequestTask;
import com.net.HttpRequestTask.RequestCallback;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.utils.StudyTimeTracker;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;

import java.util.List;

public class MainFragment3 extends BaseFragment {
	/**
	 * Host activity, set in onAttach; it supplies the SharedPreferences, the Toast context, and
	 * the restart and fresh calls.
	 */
	private Kecheng_playcontent playContent;
    /**
     * Replaced by each successful parse; item clicks then edit it in place, so it holds the
     * recommendations minus the course now playing.
     */
    private List<Kecheng_tj> courseList;  
    private GridView gridView; 
    private TextView errorText;
    private  mybaseadpate_public courseAdapter;
	private List<Course_tb> courseTbList =null;
    /**
     * Both refer to the private "is_learn" preferences file; each put is committed right away in
     * the click handler.
     */
    private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	
    public MainFragment3(){
        fragmentTag = "MainFragment3";
    }
    
    /**
	 * empty handler
	 */
	private Handler noopHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}

		}
	};
    
  //根据加载状态，处理不同的显示(1表示加载失败，其他表示没有相关课程推荐)  
  private void showState(int type){
		gridView.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		if(type==1){
			errorText.setGravity(Gravity.CENTER);
			errorText.setTextColor(0xff33b7fe);
			errorText.setText("网络连接失败,请重新连接");
			errorText.setClickable(true);
		}else{		
			errorText.setGravity(Gravity.LEFT|Gravity.TOP);
			errorText.setTextColor(0xff000000);
			errorText.setText("本课程暂无相关推荐~!");
			errorText.setClickable(false);
		}
	}
  private void showList(){
		gridView.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
		errorText.setClickable(true);	
	}
  
  
  
	// 根据不同状态进行处理的 Handler
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);            
            switch (msg.what) {
            case 1:
            	// A new adapter is built on each code 1 because onSuccess assigns a new list
            	// object to courseList.
            	courseAdapter=new mybaseadpate_public(getActivity(), courseList,0);      
                 gridView.setAdapter(courseAdapter);
                 courseAdapter.notifyDataSetChanged();
                 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     				@Override
     				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     					// Closes out timing for the outgoing course before any of its state is
     					// saved or replaced.
     					StudyTimeTracker.stopStudyWhenInactive();
						StudyTimeTracker.currentCourse = null;

     					// Progress is saved under the key of the outgoing course, so this must run
     					// before currentTj is replaced below. The value is "wareId,offset", with
     					// currentPdfPage used when playPositionSeconds is 0; ware 12 at offset 0 with currentPdfPage
     					// 300 saves "12,300".
     					if(AppSession.playIndex!=null)
     						{
     						  //保存上一个课时的播放进度
	     						prefsEditor.putString("learn_ing_username="+User_Info.getUser()+"&courseid="+AppSession.currentTj.getCourseId(),AppSession.playIndex.getWareId()+","+(AppSession.playPositionSeconds==0? AppSession.currentPdfPage:AppSession.playPositionSeconds));
	     						 prefsEditor.commit(); // 提交更改  
     						}
     					Log.e("发送的学习记录", "mainfragment3");
     					StudyRecorder.uploadLearningRecord(AppSession.completeStatus, noopHandler);
     					//替换当前视频
     					courseList.add(AppSession.currentTj);
     					AppSession.currentTj=courseList.get(position);
     					courseList.remove(AppSession.currentTj);
     					courseAdapter.notifyDataSetChanged();
     					// Purchase and exam flags belong to a single course, so they are cleared
     					// before the player restarts on the new one.
     					AppSession.isCoursePurchased=false;
     					AppSession.examReportViewed=false;
                        		playContent.restart();
                        		StudyTimeTracker.isStudying = false;
     				}
     			});
            	 showList();
            	 break;
            case 2:
            	Toast.makeText(playContent,"网络连接失败", Toast.LENGTH_SHORT).show();
                showState(1);
            	break;
            //没有相关课程推荐
            case 3:
            	showState(2);
        	default:
                break;
            }

        }
    }; 
  //获取并解析推荐课程
  private void loadCourses(){
		String url = AppConfig.similarCourseUrl; 

		// AppSession.currentTj must already be set, since its course id is read here.
		String paramStr = "CompanyId=" + AppSession.currentCompanyId +"&CourseId="+AppSession.currentTj.getCourseId();
		HttpRequestTask task = new HttpRequestTask(paramStr, new RequestCallback() {
		
			@Override
			public void onFailure() {
				messageHandler.sendEmptyMessage(2);			
			}

			@Override
			public void onSuccess(String result) {
				// Null, "[]" and "Fail" all count as no recommendations (code 3); any other reply
				// is parsed as a JSON array of Kecheng_tj, an empty body counting as none and an
				// unparseable one as a failure (code 2).
				if(result != null&&(!result.equals("[]"))&&(!result.equals("Fail")))
				{
					//解析json 
					Gson gson = new Gson(); // json解析
					List<Kecheng_tj> parsed;
					try {
						// The TypeToken keeps the List element type, so Gson builds Kecheng_tj
						// objects rather than maps.
						parsed = gson.fromJson(result, new TypeToken<List<Kecheng_tj>>(){}.getType());
					} catch (JsonParseException e) {
						messageHandler.sendEmptyMessage(2);
						return;
					}
					if (parsed == null) {
						messageHandler.sendEmptyMessage(3);
						return;
					}
					// Assigned before posting code 1, so the handler binds this list.
					courseList = parsed;
			        messageHandler.sendEmptyMessage(1);	
				} 
				else	         
					messageHandler.sendEmptyMessage(3);								
			}
		});
		task.execute(url);
	}

			
	@Override
	protected void initView(View viewContent) {	
        // Relies on onAttach having already cast and stored the host activity.
        prefs = playContent.getSharedPreferences("is_learn", Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		gridView = (GridView) viewContent.findViewById(R.id.fragment_MyGridView);
	    errorText = (TextView) viewContent.findViewById(R.id.fragment3_error);
		errorText.setText("加载中...");
		errorText.setClickable(false);
		errorText.setTextColor(0xff33b7fe);
		
		
		// The request starts before the retry listener is attached; the text stays non-clickable
		// until a failure state enables it.
		loadCourses();
	    errorText.setTextSize(ScreenMetrics.scaledUnit45());
	    errorText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On retry the host refreshes first, then the loading text is restored and the
				// request is sent again.
				playContent.fresh();
				 errorText.setText("加载中...");
				 errorText.setTextColor(0xff33b7fe);
				 errorText.setClickable(false);
				 loadCourses();			
			}
		});
		return;
		}
	@Override
	protected void initData() {}

	@Override
	protected void initListener() {}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment3;		
	}
	@Override
	public void onAttach(Activity activity) {
		// A host that is not a Kecheng_playcontent makes this cast throw ClassCastException.
		playContent =(Kecheng_playcontent) activity;
		super.onAttach(activity);
	}
}
