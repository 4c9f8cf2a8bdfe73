/*
 * Lists featured courses that arrive as a serialized list in the "data" intent extra, and opens
 * the player for the tapped one. Tapping a course stores it in AppSession, adds a playback history
 * entry and remembers its id. Leaving the screen, by the back arrow or the system back key,
 * reports Return4 with that id, which is 0 if no course was tapped. onResume adds a history entry
 * for this list screen, and onDestroy removes it.
 */
package com.example.foxconniqdemo.Second_class;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.mybaseadpate_public;
import com.MyApplication.BaseActivity;
import com.bean.Kecheng_tj;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.util.HashMap;
import java.util.List;

public class Theme_jp_more extends BaseActivity {
	private ImageView back;
	private ListView gv;
	private TextView title;
	private List<Kecheng_tj> alist;
	private  mybaseadpate_public mp;
	private int course_id=0;
		private Handler hdl=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){//添加toast，修改为未连接网络状态。
				case 0:Toast.makeText(Theme_jp_more.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					
						break;
					default:
						break;
				}
			};
		} ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_jp_more);
		if (this.getIntent().getSerializableExtra("data") != null) {
			alist = (List<Kecheng_tj>) this.getIntent() .getSerializableExtra(
					"data");
		}
		back=(ImageView) findViewById(R.id.theme_jp_more_return);
		title=(TextView) findViewById(R.id.theme_jp_more_title);
		gv=(ListView) findViewById(R.id.theme_jp_more_gridview);
		title.setTextSize(ScreenMetrics.scaledUnit40());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect_rerurn();
				Theme_jp_more.this.finish();
			}
		});
		// A missing or empty list sets no adapter and no click listener, so the list stays blank.
		if(alist!=null&&alist.size()>0){
			mp=new mybaseadpate_public(Theme_jp_more.this,
					alist, 0);
			 gv.setAdapter(mp);
			 gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) { 
					AppSession.currentTj=alist.get(position);
					AppSession.addHistory("视频播放");
					// Kept so the return report can name the last course opened from this list.
					course_id=AppSession.currentTj.getCourseId();
					Intent intent=new Intent(Theme_jp_more.this,Kecheng_playcontent.class); //进入播放页面。
					startActivity(intent);
				}
			});
		}
	
	}
	public void collect_bigdata(){
		String[] actions = { "Browse", "Seclected" };
		HashMap<String, String> data_key = new HashMap<String, String>();
		data_key.put("CourseID", "" + course_id);
		BigDataReporter.reportAction(actions, data_key);

	}
	//按了返回键后才访问的大数据
	public void collect_rerurn(){
		String[] action = { "Browse", "Return4" };
		  HashMap<String, String> data_key = new HashMap<String, String>();
		  data_key.put("CourseID", "" + course_id);
		  BigDataReporter.reportAction(action, data_key);

	}
	@Override
	protected void onResume() {
		AppSession.addHistory("精品课程列表");
		AppSession.reportLoginSuccess();
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		collect_rerurn();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		AppSession.removeHistory("精品课程列表");
		super.onDestroy();
	}
	
}
