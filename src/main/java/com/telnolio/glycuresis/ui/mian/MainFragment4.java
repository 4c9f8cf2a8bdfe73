/*
 * Shows the current course's comments page by page in a list inside a pull-to-refresh view,
 * fetching the next page whenever the footer is pulled. loadComments sends the course id and
 * pageIndex to AppConfig.sendMessageUrl. Its callback parses the JSON array into Pinglun_message
 * objects and posts a code to messageHandler: 1 for the first page or empty state, 2 for failure,
 * 3 for end of comments, 5 for an appended page. onAttach also hands this handler to the host,
 * which can post code 6 with a new comment to insert at the top. pageIndex and commentList are
 * shared by the callback and the handler, and initView resets both before the first load.
 */
package com.telnolio.glycuresis.ui.mian;

import Listview.AbPullToRefreshView3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.fengmian_listAdapter;
import com.api.AppConfig;
import com.bean.Pinglun_message;
import com.example.foxconniqdemo.R;
import com.net.HttpRequestTask;
import com.net.HttpRequestTask.RequestCallback;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the footer listener is what links a footer pull to loadComments(2).
 */
public class MainFragment4 extends BaseFragment implements  AbPullToRefreshView3.OnFooterLoadListener {
	private Kecheng_playcontent playContent;
	private RelativeLayout emptyLayout;
	private AbPullToRefreshView3 pullRefreshView;
	private TextView emptyText;
	private ListView listView;
	private fengmian_listAdapter commentAdapter;
	/**
	 * Next page to request; it rises only when a non-empty reply arrives, so a failed page is
	 * asked for again with the same number.
	 */
	private int pageIndex = 0;//评论页数指示器
	/**
	 * Null means nothing is loaded; the handler treats a null or empty list as "no comments".
	 */
	private  List<Pinglun_message>  commentList=null;
	
	public MainFragment4() {
		fragmentTag = "MainFragment4";
	}
   
  //根据加载状态，处理不同的显示(1表示加载失败，其他表示没有评论)  
  private void showState(int type){
		listView.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		if(type==1){
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextColor(0xff33b7fe);
			emptyText.setText("网络连接失败,请重新连接");
			emptyText.setClickable(true);
		}else{		
			emptyText.setGravity(Gravity.LEFT|Gravity.TOP);
			emptyText.setTextColor(0xff000000);
			emptyText.setText("本课程暂无评论~!");
			emptyText.setClickable(false);
		}
	}
  //解析评论数据
  private void parseComments(String result){
		Gson gson = new Gson();
		// Replaces the whole list, which a first load or a retry needs.
		commentList = gson.fromJson(result, new TypeToken<List<Pinglun_message>>() {}.getType());					
	}
  //获取评论数据，decision表示评论加载类型（1表示第一次加载，2表示加载更多）
  private void loadComments(final int decision)
    {
		String url = AppConfig.sendMessageUrl; 
		String paramStr = "send=" + AppSession.currentTj.getCourseId() + "&&page=" + pageIndex;
		HttpRequestTask task = new HttpRequestTask(paramStr, new RequestCallback() {
		
			@Override
			public void onFailure() {
				messageHandler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(String result) {
				if(result != null&&(!result.equals("[]")))
				{
					// The page counts as fetched once a non-empty body arrives, before parsing.
					pageIndex++;
					Log.e("APS", result);
					switch (decision) {
					//第一次加载					
					case 1:
						parseComments(result);
						messageHandler.sendEmptyMessage(1);						
						break;
					//	加载更多
					case 2:
						// With no list yet, the page is shown as a first load.
						if (commentList == null) {
							parseComments(result);
							messageHandler.sendEmptyMessage(1);
							break;
						}
						// Appends to the same list object the adapter already holds, so code 5
						// only has to notify it.
						appendComments(result);
						messageHandler.sendEmptyMessage(5);
					default:
						break;
					}					 
				}else if(result.equals("[]")){//如果没有更多评论							
						// "[]" after at least one page means the end was reached. At pageIndex 0
						// the course has no comments: the list is cleared and code 1 shows the
						// empty state. For example, page 0 returning "[]" leaves pageIndex at 0
						// and ends in showState(2).
						if(pageIndex>0){
							messageHandler.sendEmptyMessage(3);
						}
						else{
							commentList=null;
							 messageHandler.sendEmptyMessage(1);							
						}							
					}				
			}
		});
		task.execute(url);
	}

	private void appendComments(String result) {
		//解析json 
		Gson gson = new Gson(); // json解析
		List<Pinglun_message> s =gson
				.fromJson(result, new TypeToken<List<Pinglun_message>>(){}.getType());
		commentList.addAll(s);		
	}
	
	// 根据不同状态进行处理的 Handler
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            //第一次加载评论
            case 1:
           	    // Stops the footer spinner; codes 3 and 5 and the later-page branch of code 2 do
           	    // the same.
           	    pullRefreshView.finishFooterLoad();
      			if (commentList != null&&commentList.size()>=1){				
					commentAdapter = new fengmian_listAdapter(getActivity(),commentList);				
					listView.setAdapter(commentAdapter);
					showList();				
					commentAdapter.notifyDataSetChanged();					
				} else
				 showState(2);//没有评论
        	break;
            case 2:
            	//第一次加载失败
            if(pageIndex==0){
            	showState(1);
            	}else{
            	//加载更多时加载失败	
            	pullRefreshView.finishFooterLoad();	
            	Toast.makeText(playContent,"网络加载失败", Toast.LENGTH_SHORT).show();
            	}
            break;
            // 评论已全部加载
			case 3:
				pullRefreshView.finishFooterLoad();
				Toast.makeText(playContent, "评论已全部加载", Toast.LENGTH_SHORT).show();
				break;
            case 5:
            //加载更多评论成功	
            pullRefreshView.finishFooterLoad();
    
            if (commentList != null&&commentList.size()>=1){
         	emptyText.setVisibility(View.GONE);
	     	listView.setVisibility(View.VISIBLE);	     	    
	     	commentAdapter.notifyDataSetChanged();
            }else
            {
    		emptyText.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
            }
            break;
            
            //发评论后回调
			case 6:
				if (commentList != null && commentList.size() >= 1) {
					// msg.obj must be a Pinglun_message; it goes to index 0 so the newest comment
					// appears first. With no list yet, a list and an adapter are created and the
					// list is made visible.
					commentList.add(0, ((Pinglun_message) msg.obj));
				} else {
					commentList = new ArrayList<Pinglun_message>();
					commentList.add(0, ((Pinglun_message) msg.obj));
					commentAdapter = new fengmian_listAdapter(getActivity(), commentList);
					listView.setAdapter(commentAdapter);
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				commentAdapter.notifyDataSetChanged();
				break;
            default:
                break;
            }

        }
    };
    private void showList()
	{
     	listView.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
     
	}
    
	@Override
	protected void initView(View viewContent) {
		// Reset so a recreated view starts again from page 0 with no list.
		pageIndex=0;
		commentList=null;		
		emptyLayout= (RelativeLayout) viewContent.findViewById(R.id.video_pinglun_li);
		listView = (ListView) viewContent.findViewById(R.id.video_pinglun_list);
		pullRefreshView = (AbPullToRefreshView3) viewContent. findViewById(R.id.fragment4_mPullRefreshView);
		pullRefreshView.setOnFooterLoadListener(this);
		pullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// Asks the parent not to intercept touch events.
		listView.getParent().requestDisallowInterceptTouchEvent(true);
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		    
		    // Margins scale with the screen: a 1080-pixel width gives about 29 px on the left, and
		    // a 1920-pixel height gives 48 px on the right.
		    params.setMargins((int)(ScreenMetrics.screenWidth / 36.7),0, (int)(ScreenMetrics.screenHeight / 40f),0);
			listView.setLayoutParams(params);
			emptyText = (TextView) viewContent.findViewById(R.id.video_pinglun_text);
			emptyText.setText("加载中...");
			emptyText.setClickable(false);
			emptyText.setTextColor(0xff33b7fe);
			// One fortieth of the screen height in pixels, divided by density; 1920 / 40 / 3.0
			// gives 16.
			emptyText.setTextSize(ScreenMetrics.screenHeight / 40f / ScreenMetrics.density);
			emptyText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  emptyText.setText("加载中...");
					emptyText.setTextColor(0xff33b7fe);
					emptyText.setClickable(false);
					// The retry runs as a first load; pageIndex is still 0 after a first-load
					// failure.
					loadComments(1);			
				}
			});	
			loadComments(1);
		
	}
	@Override
	protected void initData() { }

	@Override
	protected void initListener() {}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment4;		
	}
	@Override
	public void onAttach(Activity activity) {
		playContent =(Kecheng_playcontent) activity;
		// The host gets the handler here, before the view exists, so it can post code 6 after a
		// comment is sent.
		playContent.setPinglunHandler(messageHandler);
		super.onAttach(activity);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView3 view) {

		// Requests page pageIndex; the reply is appended, or shown as a first load if no list
		// exists yet.
		loadComments(2);
	}

	
}
