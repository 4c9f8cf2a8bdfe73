/*
 * Shows a course PDF in an activity and records study progress. onCreate checks that the PDF
 * plugin file exists with the size stored under "down_so", and fetches it through soHandler if
 * not. init then downloads the PDF into the cache unless it is already there. hdl_pdf message 1
 * sets is_run and calls onResume, so afterViews opens the file with MuPDFCore and builds the
 * ReaderView. changePage updates the page label and slider, uploads a learning record near the end
 * and shows a popup on the last page. The page is saved per course, user and ware in
 * SharedPreferences, restored in createUI, and study time is uploaded in onDestroy.
 */
package com.example.foxconniqdemo.Second_class;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.app.cart.CacheDirHelper;
import com.app.cart.CourseTagHelper;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.domain.CourseResouceListBean;
import com.example.foxconniqdemo.PDF.MuPDFPageAdapter;
import com.example.foxconniqdemo.PDF.OutlineActivity;
import com.example.foxconniqdemo.PDF.MuPDFCore;
import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.location.LocationHelper;
import com.net.DownloadTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.utils.DialogUtil;
import com.utils.UserInfoUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ReaderView's ToggleUIListener, so taps and page changes in the reader call back into
 * toggleUI and changePage.
 */
public class PDF_read  extends BaseActivity implements ReaderView.ToggleUIListener{
	
	private ReaderView mReaderView;
	private TextView mOutlineBtn;
	private TextView title;
	private TextView pdfview_res;
	private RelativeLayout res;
	private TextView textpage;
	private SimpleDraweeView back;
	private SeekBar mPageSlider;
	private int mPageSliderRes;
	private MuPDFCore core;
	private String currenttime;
	private SharedPreferences preferences_page;
	private SharedPreferences.Editor editor_page;
	private PopupWindow lastPagePopup;
	private AlertDialog.Builder mAlertBuilder;
	private boolean is_activity = true;
	private String filepath_pdf=null;
	private String filepath_file=Environment.getExternalStorageDirectory()+"/dictionary/"+"book_content/"+"1.pdf";
	private String url_pdf="http://books.example:8080/book_content/"+"10000968"+"/"+"10000968"+".pdf";
	/**
	 * One-based page currently shown; it is derived from mReaderView.getCurrent()+1, whose index
	 * starts at zero.
	 */
	private Integer pageNumber=0;//當前頁
	private int pageNum=1;
	private int pageNumTemp=0;
	/**
	 * Stays 0 until createUI reads it from the core, and send_learn skips the upload while it is
	 * 0.
	 */
	private int pagecount=0;//總頁數
	
	/**
	 * Set by hdl_pdf message 1 and cleared in onResume, so afterViews runs once for each time the
	 * file becomes ready.
	 */
	private boolean is_run=false;
	private String fileString;
	protected ArrayList<OutlineActivity.Item> mFlatOutline;
	/**
	 * Set when the last-page popup is first created, so further page events on the last page do
	 * not open it again.
	 */
	private boolean pw_false=false;//防止在pdf翻頁時多次彈出結束窗口
	/**
	 * Request code for OutlineActivity, matched in onActivityResult.
	 */
	private int NAVIGATE_REQUEST=2;
	/**
	 * Becomes true after the first learning-record upload, so send_learn uploads at most once per
	 * activity instance.
	 */
	private boolean is_learn=false;
	
	private int gold_con=0;
	
	private boolean mButtonsVisible;
	private CacheDirHelper cacheDirHelper;
	/**
	 * Message 1 means the PDF file is on disk and message 2 means the download or open failed.
	 * Both are posted from download callbacks and handled on the main thread.
	 */
	private Handler hdl_pdf=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				is_run=true;
				// onResume is called directly because afterViews only runs from there when is_run
				// is set.
				onResume();
				if(progressDialog!=null&&progressDialog.isShowing()){
					try{
						progressDialog.dismiss();
					}catch(IllegalArgumentException e){
					}
				}
			}
			if(msg.what==2){
				// Shows the retry view; tapping it downloads again through the listener set in
				// setListen.
				pdfview_res.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			}
		};
	};
	
	private boolean is_plugin=false;//是否已經下載插件了，默認是沒有下載插件的，所以設置false；
    /**
     * Receives the outcome of StudyRecorder.downloadPdfPlugin: 1 is success and continues into
     * init, while 2 and 3 are failures.
     */
    private Handler soHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			/*
			 *下載插件完成 
			 */
			if(msg.what==1){
				plugin_dialog.dismiss();
				is_plugin=true;
				init();
			}
			if(msg.what==2||msg.what==3){
				/*
				 * 插件下載失敗 
				 */
				plugin_dialog.dismiss();
				is_plugin=false;
				// With is_plugin false, the retry view's click downloads the plugin again instead
				// of the PDF.
				pdfview_res.setVisibility(View.VISIBLE);
			}
		};
	};
	private ProgressDialog plugin_dialog;
	private ProgressDialog progressDialog;
	/**
	 * Page to jump to after loading, taken from the intent extra "page" and possibly replaced in
	 * createUI by the saved page.
	 */
	int skip_page=0;
	/**
	 * When true (intent extra "page_true"), createUI does not jump to skip_page.
	 */
	boolean skip_b=false;
	/**
	 * True once the PDF is known to be on disk; leaving while it is false deletes the partial
	 * file.
	 */
	private boolean is_down=false;

	//顯示下載進度的提示文字
	private Handler textHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				try{
					progressTipText.setText(""+msg.obj.toString());
				}catch(NullPointerException e){
				}catch(Exception e){
				}
			}
			if(msg.what==2){
				try{
					pluginTipText.setText(""+msg.obj.toString());
				}catch(NullPointerException e){
				}catch(Exception e){
				}
			}
		};
	};

	private TextView progressTipText;

	private TextView pluginTipText;
	
	/**
	改變component中的值
	**/
	private void changeProcess() {
		// The slider's progress is zero-based, so page 1 maps to progress 0 and its max is
		// pagecount-1.
		mPageSlider.setProgress(pageNumber - 1);
		String PAGE_NUM = (String)"";
		String result = String.format(PAGE_NUM, pageNumber+"", pagecount+"");
		textpage.setText(result);
	}
	
	/**
	 * Resets the page to 1, shows the progress dialog, then either downloads the PDF or posts
	 * message 1 at once if the cached file exists.
	 */
	private void init() {
		AppSession.currentPdfPage=1;
		pageNumber=1;
		
		progressDialog=new ProgressDialog(PDF_read.this,R.style.dialog);
		// When the user has already left, no dialog is shown and no download is started.
		if(is_activity){
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.customprogressdialog2);
			progressTipText=(TextView)progressDialog.findViewById(R.id.tipTextViews);
			progressTipText.setText("");
		}
		//判断文件是否存在
        File file = new File(filepath_pdf);//创建一个文件对象
        if(file.exists()==false&&is_activity){
        	Log.e("pdf_read", "");
        	download_pdf(url_pdf,filepath_pdf);
        }else{
        	Log.e("pdf_read", "");
        	is_down=true;
        	hdl_pdf.sendEmptyMessage(1);
        }
        // Starts hidden; toggleUI shows it on a reader tap.
        mPageSlider.setVisibility(View.INVISIBLE);//要不要顯示pdf工具欄視情況而定
	}

	
	/**
	設置3個監聽器
	**/
	private void initListener() {
		
		// Connects the reader's tap and page-change callbacks to toggleUI and changePage.
		mReaderView.setToggleUIListener(this);
		
		mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			int lastProgress=-1;

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
				// Only user drags update the label and lastProgress; setProgress calls from
				// changeProcess do not move the reader.
				if (fromTouch) {
					lastProgress = progress;
					textpage.setText(((progress+1) + " / " + pagecount));
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
				// Jumps the reader once, when the drag ends, rather than on every progress step.
				mReaderView.setDisplayedViewIndex(lastProgress);
			}
		});

		mOutlineBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current page goes to OutlineActivity both through AppSession and as
				// "POSITION"; the chosen page comes back as the resultCode.
				AppSession.currentPdfPage=pageNumber;
				Intent intent=new Intent(PDF_read.this,OutlineActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("POSITION", pageNumber);
				bundle.putSerializable("OUTLINE", mFlatOutline);
				intent.putExtras(bundle);
				startActivityForResult(intent, NAVIGATE_REQUEST);
			}
		});
	}
	
	/**
	初始化component
	**/
	private void init_id() throws NullPointerException{
		AppSession.playPositionSeconds = 0;
		pw_false=false;
		cacheDirHelper = new CacheDirHelper(this);
		try {
			// The cached PDF is named after the ware id inside a "cache" folder, so each
			// courseware has one file.
			filepath_pdf=cacheDirHelper.getCacheDir()+"/"+"cache"+"/"+AppSession.playIndex.getWareId()+"";//缓存路径
		} catch (NullPointerException e) {
			finish();
		}
		File fileParent;
		// Creates the cache folder so the download task can write the file.
		if(filepath_pdf!=null&&!(fileParent = new File(filepath_pdf).getParentFile()).exists()){
			fileParent.mkdirs();
		}
		// Both path fields point at the same cache file from here on, so showPDF opens this path.
		filepath_file=filepath_pdf;
		url_pdf=AppSession.playIndex.getPdf();//为查看pdf做准备
		pdfview_res=(TextView) findViewById(R.id.pdfview_res);
		res=(RelativeLayout) findViewById(R.id.layout_rel);
		textpage=(TextView) findViewById(R.id.pdfview_text);
		back=(SimpleDraweeView) findViewById(R.id.PDF_back);
		title=(TextView) findViewById(R.id.PDF_title);
		mOutlineBtn=(TextView) findViewById(R.id.outline_button);
		mPageSlider=(SeekBar) findViewById(R.id.pageSlider);
		mReaderView=new ReaderView(this);
		textpage.setTextSize(ScreenMetrics.scaledUnit40());
		title.setTextSize(ScreenMetrics.scaledUnit40());
		mOutlineBtn.setTextSize(ScreenMetrics.fontUnit35());
		pdfview_res.setTextSize(ScreenMetrics.scaledUnit40());
		title.setText(AppSession.playIndex.getName());
		setListen();
	}
	
	/**
	 * Used to limit the last-page popup to portrait and to choose its size.
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
	       return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	private void screty(){
		String ty="";
		ty=ty+(3265L<<999);
		Log.e("", ""+ty);
		long as=Long.parseLong(ty);
		Log.e("", ""+(as>>999));
	}
	
	
	
	/**
	发送学习状态
	**/
	private void send_learn() {
		// Catches the NullPointerException raised when AppSession.currentTj or playIndex is
		// missing; in that case the page is not saved.
		try {
			if(is_learn==false){
				AppSession.currentPdfPage=pageNumber;
				if(pagecount!=0){
					if(pageNumber>=pagecount*80/100){
						is_learn=true;
						StudyRecorder.uploadLearningRecord("", hdl_pdf);
					}else{
						is_learn=true;
						StudyRecorder.uploadLearningRecord("", hdl_pdf);
					}
				}
			}
			// Key format is "page" + course id + "," + user + "," + ware id, the same key createUI
			// reads to restore the page.
			editor_page.putString("page"+AppSession.currentTj.getCourseId()+","+User_Info.getUser()+","+AppSession.playIndex.getWareId(), ""+pageNumber);
			editor_page.commit();
		}catch(NullPointerException e){
			Log.e("PDF_read", "");
		}catch(Exception e){
		}
	}
	
	/**
	設置點擊監聽
	**/
	private void setListen() {
		// The retry view serves two failures: a missing plugin triggers a plugin download,
		// otherwise the PDF is downloaded again.
		pdfview_res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(is_plugin){
					pdfview_res.setVisibility(View.GONE);
					progressDialog.show();
					download_pdf(url_pdf,filepath_pdf);
				}else{
					pdfview_res.setVisibility(View.GONE);
					StudyRecorder.downloadPdfPlugin(soHandler,PDF_read.this,textHandler);
					plugin_dialog.show();
				}
			}
		});
		
		//点击返回键
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaving first clears is_activity, so download callbacks that arrive later no
				// longer post to hdl_pdf through onResult.
				is_activity=false;
				String filepath_so=MyApplication.libsPath+File.separator+"";
				// Removes a plugin file that was not confirmed as downloaded, so the next open
				// fetches it again.
				if(is_activity==false&&is_plugin==false&&new File(filepath_so).exists()){
					new File(filepath_so).delete();
				}
				// Removes a PDF whose download did not finish, so a partial file is not opened
				// next time.
				if(is_activity==false&&is_down==false&&new File(filepath_pdf).exists()){
					new File(filepath_pdf).delete();
				}
				finish();
			}
		});
	}
	/**
	 * 请求pdf文件，下载到本地
	 * @param urlpath
	 * @param filepath_cpk
	 */
	public void download_pdf(final String urlpath,String filepath_cpk) {
		// A non-null result means the file was written. Success and failure reach the UI thread
		// through hdl_pdf, and textHandler receives progress text.
		new DownloadTask("",new DownloadTask.Callback() {
			
			@Override
			public void onResult(String result) {
				if (result != null&&is_activity) {
					is_down=true;
					hdl_pdf.sendEmptyMessage(1);
				}else if(is_activity){
					//下载失败
					hdl_pdf.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onFailure() {
				// Unlike onResult, this posts the failure even after the user has left.
				hdl_pdf.sendEmptyMessage(2);
			}
		},textHandler).execute(urlpath,filepath_cpk);//异步下载
	}
	
	/**
	 * Runs only while the activity is still active, after the PDF file is on disk.
	 */
	void afterViews() {
		if (is_activity) {
			showPDF();
			initListener();
		}
	}
	
	/**
	 * Reports a study event with course, chapter, ware and current page. TimeSum is the seconds
	 * since onCreate recorded currenttime.
	 */
	public void big_data_5S(String page_name,String event_name){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CourseID",AppSession.currentTj.getCourseId()+"");
		params.put("ChapterID",(AppSession.playIndex == null?0:AppSession.playIndex.getChapterId())+"");
		params.put("TimeLine",pageNumber+"");
		params.put("CateogryCourseClass",CourseTagHelper.buildCategoryLabel());
		params.put("WareID",""+(AppSession.playIndex == null?0:AppSession.playIndex.getWareId()));
		params.put("FileType","pdf");
		params.put("GenreCourseClass",CourseTagHelper.buildGenreLabel());
		params.put("TimeSum", StudyRecorder.secondsBetween(currenttime, StudyRecorder.currentTimeString())+"");
		// Any nonzero price reports Bought or NoBuy from AppSession.isCoursePurchased; a price of
		// 0.0 reports Free.
		if(AppSession.currentTj.getPrice()!=0.0){
			params.put("CourseType",AppSession.isCoursePurchased?"Bought":"NoBuy");
		}else{
			params.put("CourseType", "Free");
		}
		BigDataReporter.reportAction(new String[]{page_name, event_name}, params);
	}
	
	/**
	 * 切换页面时的方法
	 */
	@Override
	public void changePage() {
		// Reads the reader's zero-based index; index 0 becomes page 1.
		pageNumber=mReaderView.getCurrent()+1;
		textpage.setText(pageNumber+"/"+pagecount);//改变页面顶部显示的页面数信息
		// Threshold uses integer math: 50 pages gives 50*80/100 = 40, so pages 40 to 50 trigger
		// send_learn.
		if(pageNumber>=pagecount*80/100){
			send_learn();
		}
		if(pageNumber<=0){
			pageNumber=1;
		}else if(pageNumber>pagecount){
			pageNumber=pagecount;
		}
		// A single-page document never shows the end popup; the popup also needs portrait, no
		// popup already showing, and pw_false still false.
		if (pageNumber == core.getPageCount()&&pageNumber!=1) {
			/* 最后一页显示结束弹窗 */
			try {
				if(lastPagePopup==null||!lastPagePopup.isShowing()){
					if(pw_false==false){
						Log.e("","");
						if(isScreenOriatationPortrait(PDF_read.this)){
							pw_false=true;
							createpopuwindows();
						}
					}
				}
			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
		}
		changeProcess();
	}
	
	/**
	 * Connects the open core to the reader, reads the page count and outline, and restores the
	 * saved page. It shows the retry view when core is null.
	 */
	public void createUI() {
		if (core != null&&is_activity) {
			mReaderView.setAdapter(new MuPDFPageAdapter(this, core));
			pageNumber=mReaderView.getCurrent()+1;
			pagecount=core.getPageCount();
			mFlatOutline=core.getOutline();
			// The outline button is shown only when the document has at least one outline entry.
			if(mFlatOutline!=null&&mFlatOutline.size()>0)
			{
				mOutlineBtn.setVisibility(View.VISIBLE);
			}else{
				mOutlineBtn.setVisibility(View.INVISIBLE);
			}
			mPageSlider.setMax(pagecount-1);
			
			changeProcess();
			/**
			进度跳转
			**/ 
			try {
				if(preferences_page.getString("page"+AppSession.currentTj.getCourseId()+","+User_Info.getUser()+","+AppSession.playIndex.getWareId(), null)==null){
				}else{
					int ty=Integer.parseInt(preferences_page.getString("page"+AppSession.currentTj.getCourseId()+","+User_Info.getUser()+","+AppSession.playIndex.getWareId(), null));
					// A saved page replaces the intent page only if it is at least 80% of the way
					// through or no intent page was given. With 50 pages, a saved 30 leaves an
					// intent page 5 in place, while a saved 45 replaces it.
					if(ty>=pagecount*80/100||skip_page==0){
						skip_page=ty;
					}
				}
			} catch (NullPointerException e) {
				Log.e("PDF_READ_ 357", "error_null");
			}
			if (is_activity) {
				try{
					res.addView(mReaderView);
				}catch(NullPointerException e){
				}
				// Keeps the page label above the reader view that was just added.
				textpage.bringToFront();
				if (skip_page != 0 && !skip_b) {
					// skip_page is one-based, so it is converted to the reader's zero-based index.
					mReaderView.setDisplayedViewIndex(skip_page - 1);
				}
			}
		} else if(core==null){
			pdfview_res.setVisibility(View.VISIBLE);  //pdf文件出错要显示的部分
		}
	}
	
	
	/**
	 * Builds the full-screen end-of-document popup under the title. Width and height are swapped
	 * for landscape.
	 */
	public void createpopuwindows(){
		View popuview=LayoutInflater.from(this).inflate(R.layout.pdf_lastpage, null);
		if(isScreenOriatationPortrait(this)){
			lastPagePopup = new PopupWindow(popuview, (int)ScreenMetrics.screenWidth, (int)ScreenMetrics.screenHeight);
		}else{
			lastPagePopup = new PopupWindow(popuview, (int)ScreenMetrics.screenHeight, (int)ScreenMetrics.screenWidth);
		}
		lastPagePopup.setFocusable(true);
		// A background drawable lets setOutsideTouchable dismiss the popup on older Android
		// versions.
		lastPagePopup.setBackgroundDrawable(new ColorDrawable());
		lastPagePopup.setOutsideTouchable(true);
		lastPagePopup.showAsDropDown(title);
		SimpleDraweeView pdf_lastpage_sdv = (SimpleDraweeView)popuview.findViewById(R.id.pdf_lastpage_sdv);
		// Uses the page image URL from the update info when present, otherwise the configured
		// default picture.
		if(AppSession.updateInfo!=null&&AppSession.updateInfo.getPageUrl()!=null){
			pdf_lastpage_sdv.setImageURI(Uri.parse(AppSession.updateInfo.getPageUrl()));
		}else{
			pdf_lastpage_sdv.setImageURI(Uri.parse(AppConfig.pagePicUrl));
		}
		pdf_lastpage_sdv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lastPagePopup.dismiss();
			}
		});
		lastPagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first back-key press, not repeats or releases, with the same cleanup as
		// the back view's click.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0) {
			is_activity=false;
			String filepath_so=MyApplication.libsPath+File.separator+"";
			if(is_activity==false&&is_plugin==false&&new File(filepath_so).exists()){
				new File(filepath_so).delete();
			}
			if(is_activity==false&&is_down==false){
				Log.e("pdf_read_false:","false");
				if(new File(filepath_pdf).exists()){
					new File(filepath_pdf).delete();
				}
			}
			finish();
		}
		return false;
	}

	public void fail_pdf()
	{
		// Reuses the download-failure path so the user sees the retry view.
		hdl_pdf.sendEmptyMessage(2);//文件打开失败，显示重新下载
	}

	public SSLContext getSLLContext() {
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make init use the platform defaults.
			sc.init(null, null, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sc;
	}
	private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform's default hostname check.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * Builds the study-time JSON for upload_study_time. It returns null on a JSON or null-pointer
	 * error, or when there is no user and longitude is "0".
	 */
	public String getjsons(){
		String jsons=null;
		try {
			JSONObject jsonObject = new JSONObject();
			if(User_Info.getUser()!=null){
				jsonObject.put("username", User_Info.getUser());
				jsonObject.put("uid", UserInfoUtil.getUserUid(DialogUtil.mContext));
				jsonObject.put("companyid", AppSession.currentCompanyId);
			}else{
				jsonObject.put("username", "");
				// Without a logged-in user, uid and companyid are sent as "0".
				jsonObject.put("uid", "0");
				jsonObject.put("companyid", "0");
			}
			jsonObject.put("courseid",AppSession.currentTj.getCourseId());
			jsonObject.put("coursename",AppSession.currentTj.getName());
			jsonObject.put("device", "ANDROID");
			jsonObject.put("coursewareid", AppSession.playIndex.getWareId());
			jsonObject.put("coursewarename", AppSession.playIndex.getName());
			jsonObject.put("", BigDataReporter.getLocalIpAddress());
			// Duration counts seconds from onCreate to this call.
			jsonObject.put("duration", StudyRecorder.secondsBetween(currenttime, StudyRecorder.currentTimeString())+"");
			jsonObject.put("starttime", currenttime);
			jsonObject.put("longitude",Double.parseDouble(LocationHelper.longitude));
			jsonObject.put("latitude",Double.parseDouble(LocationHelper.latitude));
			if(User_Info.getUser()!=null||!LocationHelper.longitude.equalsIgnoreCase("0")){
				jsons=jsonObject.toString();
			}
		} catch(JSONException e){
		} catch (NullPointerException e) {
		}
		return jsons;
	}
	
	
	/**
	 * // requestCode-->startActivityForResult第二個參數
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == NAVIGATE_REQUEST)
		{
			// resultCode里包含返回頁碼的整數, 值0 = 無效的值
			if (resultCode >= 1)
			{
				// 显示该页
				mReaderView.setDisplayedViewIndex(resultCode - 1);
				// resultCode is already one-based, so it is stored directly while the reader gets
				// resultCode-1.
				pageNumber=resultCode;
				changeProcess();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes the end popup on rotation to either orientation, because its size was fixed for
		// the old one.
		super.onConfigurationChanged(newConfig);
		//如果旋轉到縱向
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (lastPagePopup != null && lastPagePopup.isShowing()) {
				lastPagePopup.dismiss();
			}
		}

		//如果旋轉成横向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (lastPagePopup != null && lastPagePopup.isShowing()) {
				lastPagePopup.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdfread);
		Log.e("view", "------oncreate()");
		currenttime = StudyRecorder.currentTimeString();
		// All saved pages and the expected plugin size live in the "phone_move" preferences.
		preferences_page=getSharedPreferences("phone_move", MODE_PRIVATE);
		editor_page=preferences_page.edit();
		// An incoming "data" resource replaces AppSession.playIndex, which init_id and later steps
		// read.
		CourseResouceListBean resource= (CourseResouceListBean) getIntent().getSerializableExtra("data");
		if (resource != null) {
			String title = getIntent().getStringExtra("courseName");
			Kecheng_tj kechengTj = new Kecheng_tj();
			Kecheng_play_index index = new Kecheng_play_index();
			index.setWareId(resource.getWareId());
			index.setMonthDirectory(resource.getMonthDirectory());
			index.setFilePrefix(resource.getFilePrefix());
			index.setType(resource.getType());
			index.setPdf(resource.getPdf());
			index.setName(title);
			AppSession.playIndex = index;
		}
		skip_page= getIntent().getIntExtra("page", 0);
		//判断是否跳转到指定的页面
		skip_b=getIntent().getBooleanExtra("page_true", false);
		String filepath_so=MyApplication.libsPath+File.separator+"";
		boolean suc=false;
		try {
			init_id();//初始化控件
			suc=true;
		} catch (NullPointerException e) {
			finish();
		} catch (Exception e) {

			finish();
		}
		if (suc == true) {
			File so = new File(filepath_so);
			// A stored size of 0 skips the check; otherwise a plugin file whose length differs
			// from it is deleted and downloaded again.
			if (preferences_page.getInt("down_so", 0) != 0 && so.exists()) {
				Log.e("SO文件们的大小:", so.length()+","+preferences_page.getInt("down_so", 0));
				if (so.length() != preferences_page.getInt("down_so", 0)) {
					so.delete();
				}
			}
			// Only an existing plugin file lets the PDF load start at once; otherwise the load
			// waits for soHandler message 1.
			if (so.exists() == true) {// 下载过插件了
				is_plugin = true;
				init();
			} else {
				/*
				 * 没有下载插件 先下载插件
				 */
				is_plugin = false;
				//下载插件
				StudyRecorder.downloadPdfPlugin(soHandler, PDF_read.this, textHandler);
				plugin_dialog = new ProgressDialog(PDF_read.this, R.style.dialog);
				plugin_dialog.setCanceledOnTouchOutside(false);
				plugin_dialog.show();
				plugin_dialog.setContentView(R.layout.customprogressdialog2);
				pluginTipText = (TextView) plugin_dialog.findViewById(R.id.tipTextViews);
				pluginTipText.setText("");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Uploads study time before is_activity and the page are reset, because getjsons reads
		// AppSession and currenttime.
		upload_study_time(getjsons());//上传学习时间
		
		if(AppSession.isReviewMode==false){
			big_data_5S("Course","StudyEnd");
		}else{
			big_data_5S("Review","StudyEnd");
		}
		is_activity=false;
		pw_false=false;
		// Runs send_learn once more so the last page is saved even when the 80% mark was never
		// reached.
		send_learn();
		AppSession.currentPdfPage=0;
		if(mReaderView!=null){
			mReaderView.releaseResources();//釋放當前pdf瀏覽控件
		}
		// Dropping the core makes a later showPDF open the file again.
		core = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.e("view", "------onPause()");
		
		AppSession.startIdleTimer();
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.e("view", "------onresume()");
		AppSession.reportLoginSuccess();
		
		try {
			// is_run is checked here because hdl_pdf calls onResume directly when the file is
			// ready, as well as the normal lifecycle.
			super.onResume();
			if(is_run==true){
				afterViews();
				is_run=false;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Takes the same path as a finished download.
	 */
	public void show_pdf() {
		hdl_pdf.sendEmptyMessage(1);
	}
	
	/**
	 * 显示pdf内容，即加载pdf文件的过程
	 */
	public void showPDF() {
        File file = new File(filepath_pdf);//创建一个文件对象
        // Uses filepath_file when it exists, else filepath_pdf; after init_id both hold the cache
        // path.
        if(new File(filepath_file).exists()==false){
        	if(file.exists()==true){
        		fileString=filepath_pdf;
        	}
        }else{
        	fileString=filepath_file;
        }
        if (core == null) {
			try {
				core = new MuPDFCore(fileString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 没有页面的文件视为无效
			if (core != null && core.getPageCount() == 0)
				core = null;
		}
		createUI();
	}
	
	/**
	提交時間線程
	**/
	public void upload_study_time(final String studyjson){
		// Sends the study JSON as the form field "study" on a background thread. All errors are
		// ignored, and the connection manager is shut down in every case.
		new Thread(){
			@Override
			public void run() {
				HttpClient httpclient= new DefaultHttpClient();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("study",studyjson));
					HttpPost httppost = new HttpPost(AppConfig.studyTimeUrl);
					httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					HttpResponse resp = httpclient.execute(httppost);
					Log.e("", resp.getStatusLine().getStatusCode()+",");
					if(resp.getStatusLine().getStatusCode()==200){
						HttpEntity he = resp.getEntity();
						String respStr = EntityUtils.toString(he,HTTP.UTF_8);
						Log.e("", respStr+",");
					}
				} catch (Exception e) {
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * 根據是否顯示toolbar來相反toolbar顯示情況
	 */
	@Override
	public void toggleUI() {
		// A visible slider is hidden. For company id 2 it is shown only when the courseware's
		// finish value is empty; for other companies it is always shown.
		if (mPageSlider.getVisibility() == View.VISIBLE) {
			mPageSlider.setVisibility(View.GONE);
		} else {
			if (AppSession.currentTj.getCompanyId() == 2) {
				if (AppSession.playIndex.getFinish().equals("")) {
					mPageSlider.setVisibility(View.VISIBLE);
				}
			} else {
				mPageSlider.setVisibility(View.VISIBLE);
			}
		}
	}
}
