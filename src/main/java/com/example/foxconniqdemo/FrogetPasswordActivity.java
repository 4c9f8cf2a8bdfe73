/*
 * Verifies a phone number by SMS code and then either binds that number to an account or continues
 * to password reset. When the launching intent carries an account extra, onClick submits the code
 * and sets callback arguments for bindPhoneUrl. The cleaning listener then reports success on
 * ModifyMobileSuccess or shows the first parsed error. Without the extra, onClick submits the code
 * with the true flag, and the verified listener opens FrogetPasswordSubmitActivity with the phone
 * number. The auth link switches to PersonValidateActivity instead.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ParseXMLUtils;
import com.utils.ToastUtils;

import java.util.HashMap;

public class FrogetPasswordActivity extends BaseActivity implements
		View.OnClickListener, LoginEditTextView.CodeListener {

	private TextView auth;
	private LoginEditTextView phoneNumber;
	private LoginEditTextView phoneCode;
	/**
	 * Set on each click of the next button and read later by the verified callback and the binding
	 * request.
	 */
	private String phonen;
	/**
	 * Binds phonen to the account extra through bindPhoneUrl; the code is submitted with the false
	 * flag and the request arguments are given to the code field afterwards.
	 */
	private void addPhoneNum(String code) {
		phoneCode.submitCode(code, false);

		// add phone
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", getIntent().getStringExtra("account"));
		params.put("mobile", phonen);
		phoneCode.setCallbackArgs(ApiUrls.bindPhoneUrl, params);
	}

	private void initData() {

		phoneCode.setCodeRightLisener(new LoginEditTextView.CodeRightListener() {

			@Override
			public void onCodeVerified() {
				// The phone number travels as the phonen extra, which the submit screen uses to
				// choose its reset-by-phone path.
				finish();
				Intent intent = new Intent(FrogetPasswordActivity.this,
						FrogetPasswordSubmitActivity.class);
				intent.putExtra("phonen", phonen);
				startActivity(intent);
			}
		});

		phoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {

			@Override
			public void onResult(String data) {
				// Any reply without ModifyMobileSuccess counts as an error. Its first parsed
				// message is shown, or a generic failure text if parsing throws, and the code
				// input is cleared for another try.
				if (data.contains("ModifyMobileSuccess")) {
					ToastUtils.showToast(FrogetPasswordActivity.this, "手机号绑定成功");
					finish();
				} else {
					try {
						String[] errorArray = ParseXMLUtils
								.ParseResultRejister(data);
						ToastUtils.showToast(FrogetPasswordActivity.this,
								errorArray[0]);
						phoneCode.clearInput();
					} catch (Exception e) {
						ToastUtils.showToast(FrogetPasswordActivity.this,
								"绑定手机号码失败");
						phoneCode.clearInput();
					}
				}
			}
		});
	}

	private void initView() {
		TextView tv_psd_find_next = (TextView) findViewById(R.id.tv_psd_find_next);
		tv_psd_find_next.setOnClickListener(this);

		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setBackListener(new TitleView.TitleBackListener() {

			@Override
			public void onBackClick() {
				FrogetPasswordActivity.this.finish();
			}
		});

		int button_left_right_margin = ScreenMetrics.widthDiv10();
		LinearLayout.LayoutParams textViewParam = (LinearLayout.LayoutParams) tv_psd_find_next
				.getLayoutParams();
		textViewParam.setMargins(button_left_right_margin,
				(int) (ScreenMetrics.screenHeight / 100.0F), button_left_right_margin, 0);
		tv_psd_find_next.setTextSize(ScreenMetrics.scaledUnit35());

		phoneNumber = (LoginEditTextView) findViewById(R.id.fl_findpassword_phonenum);

		phoneCode = (LoginEditTextView) findViewById(R.id.fl_findpassword_phone_code);
		phoneCode.setCodeLisener(this, 1001, 12300695);

		auth = (TextView) findViewById(R.id.tv_auth);
		auth.setTextSize(ScreenMetrics.scaledUnit50());
		auth.setPadding(0, 0, button_left_right_margin, 0);
		// Opens identity validation instead and closes this screen.
		auth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FrogetPasswordActivity.this,
						PersonValidateActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		phonen = phoneNumber.getInputText();
		// The phone number is handed to the code field before the empty check, so even an empty
		// value replaces what the field held.
		phoneCode.setPhoneNumber(phonen);
		if (TextUtils.isEmpty(phonen)) {
			return;
		}
		String authCode = phoneCode.getInputText();
		if (TextUtils.isEmpty(authCode)) {
			return;
		}
		phoneCode.showProgressDialog("正在提交");
		// The account extra picks the path: present means bind this phone to that account, absent
		// means verify for password reset.
		String temp = getIntent().getStringExtra("account");
		if (!TextUtils.isEmpty(temp)) {
			addPhoneNum(authCode);

		} else {
			phoneCode.submitCode(authCode, true);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initData();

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
		phoneCode.unregisterSmsEventHandler();
		AppSession.defaultCountryCode = 86;
		super.onDestroy();
	}

	@Override
	public void codeLisener() {
		// Called by the code field when it needs the phone number currently typed.
		phoneCode.setPhoneNumber(phoneNumber.getInputText());
	}
}
