/*
 * Verifies a phone number by SMS code and reports the outcome to a caller through a static
 * PermitListener. The number comes from the userphone intent extra. Submitting sends the typed
 * code through the phoneCode view, either plainly or, when an account extra is present, together
 * with arguments for binding that number to the account. A verified code reports true, sends a
 * device report and closes; back navigation reports false. Callers register the listener with
 * setOnGetPermitlisen before starting and clear it with removeLisen.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.api.ApiUrls;
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.util.HashMap;

public class CoursePermitActivity extends BaseActivity implements View.OnClickListener, LoginEditTextView.CodeListener{
	private LoginEditTextView phoneNumber;
	private LoginEditTextView phoneCode;
	/**
	 * Static, so it outlives this activity; every exit path checks it for null before use.
	 */
	public static PermitListener lisnP;
	private String phonen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_permit);
		initView();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		phoneCode.setCodeRightLisener(new LoginEditTextView.CodeRightListener() {
			@Override
			public void onCodeVerified() {
				// The device report is sent only when a caller is waiting; the screen closes
				// either way.
				if(lisnP!=null){
					lisnP.onPermitResult(true);
					sendDiv();
				}
				finish();
			}
		});
		
		phoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {
			
			@Override
			public void onResult(String jsonResult) {
				// A reply containing ModifyMobileSuccess means the bind worked. Otherwise the
				// first string parsed from the reply is shown, or a generic message if parsing
				// throws, and the code input is cleared for another try.
				if(jsonResult.contains("ModifyMobileSuccess")){
					ToastUtils.showToast(CoursePermitActivity.this, "手机号绑定成功");
					finish();					
				}else{
					try{
						String info[] = ParseXMLUtils.ParseResultRejister(jsonResult);
						ToastUtils.showToast(CoursePermitActivity.this, info[0]);
						phoneCode.clearInput();
					}catch(Exception e){
						ToastUtils.showToast(CoursePermitActivity.this, "绑定手机号码失败");
						phoneCode.clearInput();
					}					
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		TextView submit=(TextView) findViewById(R.id.tv_psd_find_next);
		submit.setOnClickListener(this);
		((TitleView) findViewById(R.id.titleView)).setOnBackListener(new TitleView.TitleBackListener() {
			@Override
			public void onBack() {
				if(lisnP!=null){
					lisnP.onPermitResult(false);
				}
				finish();
			}
		});
		int margin = ScreenMetrics.widthDiv10();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submit.getLayoutParams();
		layoutParams.setMargins(margin, (int) (ScreenMetrics.screenHeight/100f),
				margin, 0);
		submit.setTextSize(ScreenMetrics.scaledUnit35());
		phoneNumber=(LoginEditTextView) findViewById(R.id.fl_course_permit_phonenum);
		phoneNumber.setTextPhone(getIntent().getStringExtra("userphone"));
		phoneCode = (LoginEditTextView) findViewById(R.id.fl_findpassword_phone_code);
		// Registers this activity as the CodeListener, so codeLisener runs when a code is
		// requested.
		phoneCode.setCodeLisener(this,1003, 11069386 );
	}

	/**
	 * 设置获得权限监听
	 */
	public static void setOnGetPermitlisen(PermitListener li){
		lisnP = li;
	}
	
	@Override
	public void codeLisener() {
		// Copies the number field into phoneCode so the code goes to the number on screen.
		phoneCode.setPhoneNumber(phoneNumber.getInputText());
	}

	/**
	 * 通知获得权限
	 */
	private void sendDiv() {
		HashMap<String, String> pars = new HashMap<>();
		pars.put("uid", UserInfoUtil.getUserId(MyApplication.getContext()));
		// device and key always carry a value: an empty string when no device id exists, and a key
		// built from the user id when no SMS auth key is stored. The replies are ignored.
		pars.put("device",
				BigDataReporter.getDeviceId() == null ? "" : BigDataReporter.getDeviceId());
		if (AppSession.smsAuthKey != null) {
			pars.put("key", AppSession.smsAuthKey.toString());
		} else {
			pars.put("key", "GAT=" + UserInfoUtil.getUserId(MyApplication.getContext()));
		}
		HttpUtls.getResult(this, ApiUrls.SEND_DEVICE_URL, pars, new HttpUtls.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
		
	}
	
	/**
	 * 删除监听
	 */
	public static void removeLisen(){
		lisnP = null;
	}

	@Override
	public void onClick(View v) {
		// The number is taken from the intent extra, not from what is typed, and written back into
		// the field; nothing happens unless both the number and the code are non-empty.
		phonen = getIntent().getStringExtra("userphone");
		phoneNumber.setPhoneNumber(phonen);
		if(!TextUtils.isEmpty(phonen)){
			String code = phoneCode.getInputText();
			if(!TextUtils.isEmpty(code)){
				phoneCode.showProgressDialog("正在提交");
				if(!TextUtils.isEmpty(getIntent().getStringExtra("account"))){
					addPhoneNum(code);
				}else{					
					phoneCode.submitCode(code, true);	
				}
			}			
		}	
	}
	
	/**
	 * 添加新手机号
	 */
	private void addPhoneNum(String code) {
		// Submits with false, then gives phoneCode the add-mobile URL with the account and number
		// as parameters.
		phoneCode.submitCode(code, false);
		HashMap<String, String> pars = new HashMap<>();
		pars.put("account", getIntent().getStringExtra("account"));
		pars.put("mobile", phonen);
		phoneCode.setCallbackArgs(ApiUrls.ADD_MOBILE_URL, pars);
	}

	@Override
	public void onBackPressed() {
		// Reports failure before leaving, so the caller is not left waiting.
		if(lisnP!=null){
			lisnP.onPermitResult(false);
		}
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Releases the SMS event handler and resets the shared default country code.
		phoneCode.unregisterSmsEventHandler();	
		AppSession.defaultCountryCode = 86;
		super.onDestroy();
	}
}
