/*
 * Shows the chapter and courseware list for the course held in AppSession.currentTj, checks
 * whether the viewer may open it, and passes the chosen item to the host Kecheng_playcontent
 * activity. onAttach stores the host and creates the lists. initView then posts the study-map
 * record, wires up the list, and starts loadCourseList and applyCourseInfo side by side. The list
 * response is parsed as grouped chapters ("B") or one flat list ("A"). showMultiGroups or
 * showSingleGroup then builds the adapter and sends message 1 to handler, which opens or plays the
 * item by its type. State is shared through static AppSession fields and the static
 * expandableList, which lets refreshGroup and the handler reach the current list.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Adapter.ChapterAdapter;
import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.api.ApiUrls;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.example.foxconniqdemo.CoursePermitActivity;
import com.example.foxconniqdemo.LoginActivity;
import com.example.foxconniqdemo.PermitListener;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.valroto.widght.WebActivity;
import com.location.LocationHelper;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.utils.ParseXMLUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.UserInfoUtil;
import com.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a Kecheng_playcontent activity, because onAttach casts the host to that
 * type.
 */
public class MainFragment2 extends BaseFragment{
  private Kecheng_playcontent playContent; 
  private ArrayList<ArrayList<SparseArray<Object>>> sparseGroups=new ArrayList<ArrayList<SparseArray<Object>>>();
  
 /**
  * Set true in initView and false in onDestroy; a list response is only parsed while this is true.
  */
 private boolean viewReady = false;
 private StatusView statusView;
  /**
   * Static so that the static refreshGroup can reach it; onResume rebinds it and onDestroyView
   * clears it.
   */
  private static ExpandableListView expandableList;

  private TextView statusText;
  private ChapterAdapter adapter ;
  private Kecheng_play_index currentPlay;
  private ArrayList<Kecheng_play_index> playList;
  /**
   * Holds one inner list per chapter. It is created in onAttach and the parse methods append to
   * it; click and selection code index it as [group][child].
   */
  public  ArrayList<ArrayList<Kecheng_play_index>> groupList;
  ArrayList<Kecheng_play_index> parsedGroup;
  /**
   * Holds chapter titles, taken from the single key of each JSON object in a grouped response;
   * passed to ChapterAdapter only in multi-chapter mode.
   */
  private String[] groupKeys;
 public AlertDialog.Builder dialogBuilder;
  /**
   * Modal "verifying" dialog created in verifyDevice; the network and permit callbacks dismiss it.
   */
  public AlertDialog verifyDialog;
  private SharedPreferences learnPrefs;
  { fragmentTag="MainFragment2";
 
  }
 
  /**
   * 访问被拒绝对话框
   */
  
  private void showAccessDialog(int i){  
	  // An argument of 1 gives the internal-course message; any other value gives the
	  // confidential-course message. The dialog cannot be cancelled, so the only way out is the
	  // button, which finishes the host activity.
	  AlertDialog.Builder builer = new AlertDialog.Builder(getActivity()) ;  
	  builer.setIcon(R.drawable.ic_launcher);
        
        switch(i){
          case  1:
        	  builer.setMessage("您当前浏览课程为专区内部课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");     
          break;
          default:
        	  builer.setMessage("您当前浏览课程为专区内部机密课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");    
          break;
        }
        
          //为对话框设置一个肯定的按钮  
        builer.setPositiveButton("关闭", new DialogInterface.OnClickListener(){   
                  
            @Override   
            public void onClick(DialogInterface dialog, int which) {   
               getActivity().finish();  
                
            }   
        });   
        
        builer.setCancelable(false);
       builer.show();//显示对话框         
	  
  }
	
 /**
  * 提交学习地图轨迹
  * @param paramsJSON
  */
  public static void submitMap(final String  paramsJSON){
 
	  // Runs on its own thread because Android blocks network calls on the main thread. Failures
	  // are swallowed, and only the status code and body are logged.
	  new Thread(){
		public void run(){			 
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("map",paramsJSON));						
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost post = new HttpPost(AppConfig.studyMapUrl);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8"); 
				post.addHeader("DeviceType","android");
				post.addHeader("DeviceUserId",UserInfoUtil.getUserId(MyApplication.getContext()));
				post.addHeader("DeviceVersionStr","3");
				post.setEntity(entity);
				 HttpResponse response = httpclient.execute(post);	
				 Log.e("我要学习5",response.getStatusLine().getStatusCode()+",");
				 if(response.getStatusLine().getStatusCode() == 200){
					 String result = EntityUtils.toString(response.getEntity(), "UTF-8");
					 Log.e("我要学习5S",result+",");
				 } 				 
			} catch (Exception e) {	}
		}
	}.start();	  
  }
 
  /**
   * Expects an array of single-key objects, e.g. [{"Ch1":[...]},{"Ch2":[...]}]. That example gives
   * groupKeys ["Ch1","Ch2"] and appends two lists to groupList.
   */
  private void parseGroupJson(String s){  	

		  try {
				JSONArray array2=new JSONArray(s); 
				groupKeys= new String[array2.length()];
				 Gson gson2=new Gson();
				 for(int t=0;t<array2.length();t++){
					 JSONObject object2=new JSONObject(array2.getString(t)); 
					 // The chapter title is the first key name of the object; the array under that
					 // key is parsed into play items.
					 String s2=array2.getJSONObject(t).names().getString(0);
					 groupKeys[t]=s2;
					 // With an empty key, no group is appended for that entry.
					 if(groupKeys[t].equals(null)||groupKeys[t].length()<1){
						 continue;
					   }
					 parsedGroup=
							 gson2.fromJson(object2.getJSONArray(s2).toString(),
								new TypeToken<ArrayList<Kecheng_play_index>>(){ }.getType()
									);
					
														 			
					    groupList.add(parsedGroup);
					    // The flag is rewritten for every key, so the last key decides it. A last
					    // key of "Ch2" sets it true; a one-character key such as "1" sets it
					    // false.
					    if(groupKeys[t].length()>1){
					    	AppSession.hasMultipleChapters = true; 
					      }else{
					    	  AppSession.hasMultipleChapters = false;
					      }
					    }  
				    
				
			
			
				 }catch (JSONException e1) {
				
					
				} catch (NullPointerException e2){
					
				}
		  // Runs even after a parse exception, so an adapter is still built from whatever was
		  // added.
		  showMultiGroups();
  }

  /**
   * 解析单组List数据
   * @param s
   */
  private void parseSingleList(String s){
	  // A null, "[]" or "Fail" response adds nothing; any other response becomes a single group
	  // holding the whole array.
	  if(s==null||s.equals("[]")||s.equals("Fail")){
		
		 
	  }else{
		  Gson gson2=new Gson();    
			 ArrayList<Kecheng_play_index> indexList =  gson2.fromJson(
						s,
						new TypeToken<ArrayList<Kecheng_play_index>>(){ }.getType()
							);
			 groupList.add(indexList);
	  }
	  
	  // The multi-chapter flag is true only when groupList holds more than one list.
	  if(groupList!=null&&groupList.size()>1){
		   AppSession.hasMultipleChapters = true;
		}else{
		 AppSession.hasMultipleChapters = false;
	    }
	  showSingleGroup();
  }
  
   
	/**
	 * 刷新总有列表
	 */
public static void refreshGroup(){
	
	 // Collapsing and then expanding the last-selected group forces its rows to redraw. Any
	 // exception, such as an index no longer valid for the adapter, is ignored.
	 try{
		 if(expandableList!=null){			 
		        expandableList.collapseGroup(  AppSession.lastIndex);
		        expandableList.expandGroup( AppSession.lastIndex);
		        
		 }
	  }catch(NullPointerException e){
		  
	  }catch(Exception e2){
		
		  
	  }
}

/**
 * "Retry" runs verifyDevice again, which opens a fresh verifying dialog; "Exit" finishes the host
 * activity.
 */
private void showDeviceFailDialog(){
	AlertDialog.Builder builer = new AlertDialog.Builder(getActivity()) ;  
  
        builer.setMessage("设备验证失败,请检查你的网络~!");     
      
      
        //为对话框设置一个肯定的按钮  
    builer.setPositiveButton("重试", new DialogInterface.OnClickListener(){   
              
        @Override   
        public void onClick(DialogInterface dialog, int which) {   
       verifyDevice();  
            
        }   
    });    
    builer.setNegativeButton("退出", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			playContent.finish();
			
		}
	});
    builer.setCancelable(false);
   builer.show();//显示对话框         

	
	
	
	
}
private void showUpdateLoginDialog(){
	
	AlertDialog.Builder builer = new AlertDialog.Builder(getActivity()) ;  
  
        builer.setMessage("检测到有更新设备登录，验证身份才可以继续观看该课程");     
      
      
        //为对话框设置一个肯定的按钮  
    builer.setPositiveButton("立即验证", new DialogInterface.OnClickListener(){   
              
        @Override   
        public void onClick(DialogInterface dialog, int which) {   
        	// The static listener is registered before CoursePermitActivity starts, so its result
        	// can return here. Both outcomes dismiss verifyDialog; a failure also offers a retry.
        	CoursePermitActivity.setOnGetPermitlisen(new PermitListener() {
    			
    			@Override
    			public void onPermitResult(boolean b) {
    				if(b){
    					verifyDialog.dismiss();
    				}else{
    					verifyDialog.dismiss();
    					showDeviceFailDialog();
    				}
    				
    			}
    		});
          Intent permitIntent = new Intent(getActivity(),CoursePermitActivity.class);
           // Uses the phone number from permitInfo, which applyCourseInfo sets before it calls
           // verifyDevice.
           permitIntent.putExtra("userphone", permitInfo.getMobile());
           getActivity().startActivity(permitIntent);  
          
            
        }   
    });    
    builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			playContent.finish();
			
		}
	});
    builer.setCancelable(false);
   builer.show();//显示对话框         

	
	
	
}
    /**
     * Shows a modal dialog, then checks the device in one of two ways. A logged-in user is checked
     * by reposting the stored account, password and AppSession.deviceId to the login URL. Anyone
     * else is sent to LoginActivity, whose result arrives in onVerifyResult.
     */
    private void verifyDevice(){
    	dialogBuilder = new AlertDialog.Builder(getActivity());
      dialogBuilder.setMessage("设备验证中~!");
     
      dialogBuilder.setCancelable(false);  
      verifyDialog = dialogBuilder.show();
      verifyDialog.show();
      

      
    	
  
     if(User_Info.getUser()!=null){
    	
    	 AsyncHttpClient   httpClient = new AsyncHttpClient();		 
   		 RequestParams param = new RequestParams();
   		 param.put("account", SharedPreferenceUtil.getUserPasswordString(getActivity(),"username",""));
   		 param.put("password",SharedPreferenceUtil.getUserPasswordString(getActivity(),"password",""));
   		param.put("device",AppSession.deviceId);
   		 // Sets up the HTTPS socket factory with browser-compatible hostname matching for this
   		 // client.
   		 SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
   		 sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
   	     httpClient.setSSLSocketFactory(sf);
   		 httpClient.post(getActivity(),ApiUrls.loginUrl, param, new AsyncHttpResponseHandler() {		 			
   			
   		 				@Override
   		 				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
   		 				    String s = new String(arg2);
   		 					UserInfoBean userinfo=ParseXMLUtils.getData(s);   
   		 					
   		 				// Cuts the raw response after the 13-character marker "isAllowDeivce" and
   		 				// takes the text between quotes. For a remainder of ="true" ..., the first
   		 				// quote is at 1 and the second search, starting at 2, finds 6, so
   		 				// substring(2,6) gives true.
   		 				String value = s.substring(s.indexOf("isAllowDeivce")+13,s.length());
   		 				userinfo.isAllowDevice=value.substring(value.indexOf("\"")+1,value.indexOf("\"", 2));
   		 				// Any value other than "true" (in any case) leads to the identity-check
   		 				// dialog, and verifyDialog stays open behind it.
   		 				if(userinfo.isAllowDevice.equalsIgnoreCase("true")){
   		 					verifyDialog.dismiss();
   		 				}else{
   		 			  		// 检测到有更新设备登录，验证身份才可以继续观看该课程。立即验证
   		 	   		        showUpdateLoginDialog();
   		 				}
   		 					 
   		 					
   		 				}

   		 				@Override
   		 				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
   		 						Throwable arg3) {
   		 					// Runs on a network failure or a non-success status.
   		 					verifyDialog.dismiss();
   		 					showDeviceFailDialog();
   		 				}
   		 			});
     }else{
    	
    	 LoginActivity.setOnGetPermitlisen(new PermitListener() {		
 			@Override
 			public void onPermitResult(boolean b) {
 				onVerifyResult(b);				
 			}
 		    });
    	 Intent intent = new Intent(getActivity(),LoginActivity.class);
    	 getActivity().startActivity(intent);
    	 
	 }
    	
    }
    
    /**
     * 展示课程列表
     */
private void showList(){
	// Returns early when the view has been torn down and expandableList was cleared.
	if(expandableList==null){
		return;
	}
	expandableList.setVisibility(View.VISIBLE);
	statusText.setVisibility(View.GONE);
	statusText.setClickable(true);	
}
/**
 * 无网络连接提示
 */
private void showError(){
	if(expandableList==null){
		return;
	}
	expandableList.setVisibility(View.GONE);
	statusText.setVisibility(View.VISIBLE);
	statusText.setText("网络连接失败,请重新连接");
	statusText.setClickable(true);
	
}  


protected void loadData() {
	
}



/**
 * The AppSession indices are reset to 0 first, so the first load selects group 0, row 0. The list
 * request and the access check then run together.
 */
@Override
protected void initView(View rootView) {
	Log.e("加载中...", "A-A");
	  MainFragment2.submitMap(buildPlayParams());
	  viewReady = true ;
	  AppSession.rowIndex = 0;
		AppSession.lastIndex = 0;
		AppSession.tabIndex =0;
	   
		expandableList = (ExpandableListView)rootView.findViewById(R.id.fragment_li1);
		expandableList.setGroupIndicator(null);
	 
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Saves the position in AppSession so that refreshGroup and later rebuilds
				// reselect it.
				AppSession.rowIndex =childPosition;
				AppSession.lastIndex = groupPosition;				
				 AppSession.playIndex= groupList.get(groupPosition).get(childPosition);				 
				 expandableList.collapseGroup(groupPosition);
		        expandableList.expandGroup(groupPosition);
				    Message msg = handler.obtainMessage();
	                msg.what = 1;
	                msg.obj =groupList.get(groupPosition).get(childPosition);
	                // arg1 3 makes the handler call is_show. arg2 stays 0, so the item takes the
	                // path that checks purchase status and opens or plays it.
	                msg.arg1 = 3;
	                handler.sendMessage(msg);
				
				return true;
			}
		});
		
	    statusText = (TextView)rootView.findViewById(R.id.fragment2_tv1); 
	    statusText.setText("加载中...");
	    statusText.setClickable(false);
	    statusText.setTextSize(ScreenMetrics.scaledUnit45());
	    statusText.setVisibility(View.VISIBLE);
	    
	    statusText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the error text starts a reload; the text is made unclickable until the
				// next error.
				playContent.fresh();
			    statusText.setText("加载中...");
			    statusText.setClickable(false);			  
			    loadCourseList();
			}
		});
	  
	learnPrefs = playContent.getSharedPreferences("is_learn", 0);
	  loadCourseList();
	  applyCourseInfo(AppSession.currentTj);
	
}

private Kecheng_tj permitInfo;
/**
 * There are three outcomes. A phone number longer than 4 characters triggers device verification
 * only. An IsPermit of "Y" requires a company match. Any other value shows the confidential
 * dialog.
 */
public void applyCourseInfo(Kecheng_tj kecheng_tj) {
	permitInfo = kecheng_tj;
	boolean havePermit = false;
	Log.e("权限："+kecheng_tj.getIsPermit(), kecheng_tj.getMobile()+","+kecheng_tj.getCompanyId()+",:"+kecheng_tj.getBelongCompanyIds());
	if(kecheng_tj.getMobile()!=null&&kecheng_tj.getMobile().length()>4){
		verifyDevice();
	}else{
		if(kecheng_tj.getIsPermit().equalsIgnoreCase("Y")){
			     String [] compIds = null;    
			    try{
			       if(kecheng_tj.getBelongCompanyIds() != null){
				          // Course company ids are the belong list plus the own id. For example,
				          // belong "5,7" and company 9 give ["5","7","9"].
				          compIds = (kecheng_tj.getBelongCompanyIds()+","+kecheng_tj.getCompanyId()).split(",");	
				       }else{
				    	   compIds = new  String []{""+kecheng_tj.getCompanyId()};
				      }
				     
			       
				      if(User_Info.getUser()==null){
				    	  
				    	  
				    	    // A guest passes only when the course lists company "1".
				    	    for(int i=0;i<compIds.length;i++){
						           if(compIds[i].equals("1")){
							          havePermit = true;
							        }
						     }		          
				      }else{
				  // The user's ids are prefixed with "1", so any course listing company "1"
				  // matches. For example, user ids "7,12" give ["1","7","12"], which matches "7"
				  // in the course list.
				  String []   datamUserCompIds    =       ("1,"+ UserInfoUtil.getCompanyIds2(getActivity()) ).split(",") ;
					    
					     for(int i=0;i<compIds.length;i++){
						    for(int t = 0; t<datamUserCompIds.length ; t++){
							    if(datamUserCompIds[t].equals(compIds[i])){
								     havePermit = true;
							     }
						     }
				     
					     } 
				    }        
				
			    }catch(NullPointerException e){
			
			    }catch(Exception e2){
			
					    }
		  
			  // An exception in the matching leaves havePermit false, so it ends in the
			  // internal-course dialog.
			  if(!havePermit){
				  showAccessDialog(1);        			   
			   }
	    }else{			  
		    showAccessDialog(2);
	        }	
	}


}


/**
 * Called with the LoginActivity result. On success it reruns the access check for the current
 * course; on failure it offers a retry.
 */
public void onVerifyResult(boolean b){
	if(b){
		verifyDialog.dismiss();
		applyCourseInfo(AppSession.currentTj);
	}else{
		verifyDialog.dismiss();
		showDeviceFailDialog();
	}
	
}

@Override
protected void initListeners() {
	
}





@Override
protected int getLayoutId() {
	return R.layout.fragment2;
}


/**
 * Builds the study-map JSON. A guest is sent as "游客" with uid and company "0".
 */
public String buildPlayParams(){
	JSONObject json = null;
	String mapJSON = null;
	 try {
		json = new JSONObject();
		if(User_Info.getUser() != null){
		json.put("username", User_Info.getUser());
		json.put("uid", UserInfoUtil.getUserUid(getContext()));
		json.put("companyid", AppSession.currentCompanyId);		
		}else{ 
		json.put("username","游客");
		json.put("uid","0");
		json.put("companyid","0");
		}
		json.put("courseid",  AppSession.currentTj.getCourseId());
		json.put("coursename",AppSession.currentTj.getName());
		json.put("device", "ANDROID");
		json.put("ip", BigDataReporter.getLocalIpAddress());
		json.put("longitude", Double.parseDouble(LocationHelper.longitude));
		json.put("latitude", Double.parseDouble(LocationHelper.latitude));
		// Returns null for a guest whose longitude string is "0", so submitMap then posts a null
		// map value.
		if(User_Info.getUser() != null||(!LocationHelper.longitude.equalsIgnoreCase("0"))){
			mapJSON = json.toString();
		} 
	} catch (JSONException e) {	}
	return mapJSON;
}


/**
 * Clears the rows and posts CourseId and UnitChapter. "B" is parsed as grouped and "A" as flat;
 * any other value parses nothing. The host's get_current_play runs after every non-"Fail" result.
 */
public void loadCourseList(){
	if(statusView!=null){
		statusView.loading=true;
	  }
	if(expandableList!=null&&expandableList.getChildCount() != 0){
		 expandableList.removeAllViewsInLayout();
	}
	 String urlString = AppConfig.courseWareListUrl;
	 String postData = "&CourseId="+ AppSession.currentTj.getCourseId()+"&UnitChapter="+AppSession.currentTj.getUnitChapter();
	 HttpRequestTask task = new HttpRequestTask(postData, new HttpRequestTask.RequestCallback() {
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onResult(String result) {
				if(result!=null&&(!result.equals("Fail"))){						
					  showList();
					 if(AppSession.currentTj.getUnitChapter().equals("B")&&viewReady){
					  parseGroupJson(result);
					 }else if(AppSession.currentTj.getUnitChapter().equals("A")&&viewReady) {
						 parseSingleList(result);
					 }
					 playContent.get_current_play();
					
					}else{
						// A null result only switches the list on. A "Fail" result or a transport
						// error shows the retry text.
						if(result!=null&&result.equals("Fail")){
							showError();
						}
						
					}
			}
		}); 
	 task.execute(urlString);
}

public void showMultiGroups(){
	// With no chapters or no groups, an empty adapter is set and message 10 tells the host there
	// is nothing to play.
	if(groupKeys==null||groupKeys.length<1||groupList==null||groupList.size()<1){				
		AppSession.allWaresLearned =  false;				
		adapter = new ChapterAdapter(expandableList, getActivity(), null, null);
		expandableList.setAdapter(adapter); 
		for(int i=0;i<adapter.getGroupCount();i++){
				expandableList.expandGroup(i);
			}
		handler.sendEmptyMessage(10);		   
	  }else{
		    collectUnfinishedWares();
		adapter = new ChapterAdapter(expandableList, getActivity(), groupList, groupKeys);
		expandableList.setAdapter(adapter); 
		for(int i=0;i<adapter.getGroupCount();i++){
				expandableList.expandGroup(i);
			}
		// Selects the item at AppSession.lastIndex/rowIndex. These indices must be valid for the
		// new groups; initView resets them to 0.
		AppSession.playIndex = (Kecheng_play_index) groupList.get(AppSession.lastIndex).get(AppSession.rowIndex);
    	Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj =groupList.get(AppSession.lastIndex).get(AppSession.rowIndex);
        // arg2 1 marks an automatic selection after loading. The handler then only notifies the
        // host for non-video items instead of opening them.
        msg.arg2 = 1;
        handler.sendMessage(msg);
		
	}
	
}





public void showSingleGroup(){
	
	// Same as showMultiGroups except that no chapter titles are passed, so the groups have no
	// keys.
	if(groupList==null||groupList.size()<1){				
		AppSession.allWaresLearned = false;
		adapter = new ChapterAdapter(expandableList, getActivity(), null, null);
		expandableList.setAdapter(adapter); 
		for(int i=0;i<adapter.getGroupCount();i++){
				expandableList.expandGroup(i);
			}
		handler.sendEmptyMessage(10);
		   
	  }else{
		  collectUnfinishedWares();
		adapter = new ChapterAdapter(expandableList, getActivity(), groupList, null);
		expandableList.setAdapter(adapter); 
		for(int i=0;i<adapter.getGroupCount();i++){
				expandableList.expandGroup(i);
			}
		AppSession.playIndex =groupList.get(AppSession.lastIndex).get(AppSession.rowIndex);
			
		Message msg = handler.obtainMessage();
	        msg.what = 1;
	        msg.obj =groupList.get(AppSession.lastIndex).get(AppSession.rowIndex);
	        msg.arg2 = 1;
	        handler.sendMessage(msg);
		
	}	
	
}


  /**
   * 统计未学习过的课程编号
   */
 public void collectUnfinishedWares(){
	String allKey = null;	
	
	for(int g =0;g<groupList.size();g++){
		ArrayList<Kecheng_play_index> groupItem= groupList.get(g);
		for(int c=0;c<groupItem.size();c++){
			if(groupItem.get(c).getFinish().equals("N")){
				allKey=allKey==null?""+groupItem.get(c).getWareId():allKey+","+groupItem.get(c).getWareId();				
			}
		}
	}
	
	Log.e("还未学习的课程:", allKey+"");
	if(allKey==null){
		AppSession.allWaresLearned=true;
		AppSession.unlearnedWareIds = null;
	}else{
		AppSession.allWaresLearned=false;
		AppSession.unlearnedWareIds = allKey.split(",");		
	}
			
}
   
/**
 * Message 1 opens or plays an item, 10 signals an empty list, and 16 rebuilds the list for the
 * current unit chapter.
 */
public Handler handler=new Handler(){    
    
    @Override  
    public void handleMessage(Message msg) {   
        super.handleMessage(msg);  
        if(msg.what==1){   
            currentPlay = ((Kecheng_play_index)msg.obj);
            // Playback position and PDF page start at 0 for every newly chosen item.
            AppSession.playPositionSeconds = 0;
			AppSession.currentPdfPage =  0;
            // For an automatic selection (arg2 1) of a non-video item, the host only gets a type
            // label: "pdf", "html" or "123" for other types.
            if(msg.arg2 == 1&&!currentPlay.getType().equalsIgnoreCase("mp4")){
            	if(currentPlay.getType().equalsIgnoreCase("pdf")){
            		playContent.play_video_false("pdf");
            	}else if(currentPlay.getType().equalsIgnoreCase("html")){
            		playContent.play_video_false("html");
            	}else{
            		playContent.play_video_false("123");
            	}
            }else{
            	if(currentPlay.getType().equalsIgnoreCase("PDF")){
             		
            		// A paid course (price not 0) opens only when AppSession.isCoursePurchased is
            		// set; otherwise the host shows a purchase prompt. A free course opens
            		// directly.
            		if(AppSession.currentTj.getPrice() != 0){
                			if(AppSession.isCoursePurchased){
                				Intent pdfanswer = new Intent(playContent,PDF_read.class);     				
                	     		playContent.startActivity(pdfanswer);
                	     		playContent.play_video_false("PDF");			
                			}else{

                				playContent.exit_press("请购买课程后观看,是否购买?");
                				
                			}
                		}else{
                			Intent pdfanswer = new Intent(playContent,PDF_read.class); 	
            		        playContent.startActivity(pdfanswer);
                		    playContent.play_video_false("PDF");			
                		}
                	}else if(currentPlay.getType().equalsIgnoreCase("Html")){
                		if(AppSession.currentTj.getPrice() != 0){
                			if(AppSession.isCoursePurchased){
                				Intent htmlanswer = new Intent(playContent,WebActivity.class); 
                                      htmlanswer.putExtra("title",currentPlay.getName());  
                	     		   htmlanswer.putExtra("url",currentPlay.getHtml());
                	     		      startActivity(htmlanswer); 
                	     	 
                	     		playContent.play_video_false("html");     			
                			}else{
                				playContent.exit_press("请购买课程后观看,是否购买?");
                				
                			}
                		
                		}else{
                			Intent htmlanswer = new Intent(playContent,WebActivity.class); 
                			      htmlanswer.putExtra("title",currentPlay.getName());
              		        	htmlanswer.putExtra("url",currentPlay.getHtml());
            		          startActivity(htmlanswer);
                		       playContent.play_video_false("html");     			
                		}                		
         	    	
                	}else if(currentPlay.getType().equalsIgnoreCase("mp4")) {
	                	     String url="";
	             	    	 String definitionInfo = SharedPreferenceUtil.getSettingString(playContent, "definition", null);
	             	    	 Log.e("当前的清晰度:", definitionInfo+"");
	             	    	 // A "SD" setting, in any case, picks the SD url; any other value,
	             	    	 // including an unset null, picks HD.
	             	    	 if("SD".equalsIgnoreCase(definitionInfo)){
			            		 url=currentPlay.getVideoSD();	        
			        	     }else{			             	    	 
			            	    url=currentPlay.getVideoHD();	            	    	
		             		 }
                            
			        	     Log.e("kpi:",currentPlay.getName());
			        	     // A selection after loading starts playback with play_video; a user
			        	     // click uses play_video_second.
			        	     if(msg.arg2 == 1){
			        	     playContent.play_video(url,currentPlay.getName());
			        	    }else{
			        		playContent.play_video_second(url,currentPlay.getName());
			        		}
			       }
            	}	
                
                if(msg.arg1==3){
                	playContent.is_show();
                	
                	
                }
        }
        if(msg.what == 10){
        	playContent.play_video_false("123");
      }
        
     // The rebuild removes the old rows first. A null-pointer exception while building is logged
     // rather than thrown.
     if(msg.what == 16){
    	 if(AppSession.currentTj.getUnitChapter().equals("A")){
    		    if(expandableList!=null&&expandableList.getChildCount() != 0){
    	 		  expandableList.removeAllViewsInLayout();
    	 	   }
    		    try{
    		       showSingleGroup();
    		    }catch(NullPointerException e){
    		    	Log.e("空值MainFragment2:", "178");
    		    	e.printStackTrace();
    		    }
	         }else{
	             if(expandableList!=null&&expandableList.getChildCount() != 0){
		  		    expandableList.removeAllViewsInLayout();
		  	     }
		  	  try{
		  	   showMultiGroups();
		  	  }catch(NullPointerException e){
		  		Log.e("空值MainFragment2:", "189");
		  		e.printStackTrace();
		  	  }
	    }
    	 
        }
        }  
};  

@Override
public void onAttach(Activity activity){

	// The cast comes first because the handler and dialogs use playContent. The lists are created
	// here so that they exist before initView and the parsers run.
	playContent = (Kecheng_playcontent)activity;
	super.onAttach(activity);
	playList = new ArrayList<Kecheng_play_index>();	
	groupList = new ArrayList<ArrayList<Kecheng_play_index>>();
	
	
	
}


 



@Override
public void onDestroy(){
	viewReady = false ; 
	super.onDestroy();
}
@Override
public void onDestroyView(){
	// Drops the static listeners registered in verifyDevice and showUpdateLoginDialog.
	LoginActivity.removelisen();
	CoursePermitActivity.removeLisen();
	// Clears the shared static only if it still points at this fragment's list.
	if(expandableList==rootView.findViewById(R.id.fragment_li1)){
		expandableList = null;
	}
	super.onDestroyView();
}
@Override
public void onResume(){
	super.onResume();
	// Rebinds the static list to this fragment's view, which another instance may have replaced or
	// onDestroyView may have cleared.
	expandableList = (ExpandableListView)rootView.findViewById(R.id.fragment_li1);
}
}
