/*
 * Collects a job number, join date, password, phone number and SMS code, then hands the first four
 * to the code field for activation. onClick returns silently at the first empty field. Once all
 * five are filled, the four values go into params, which the code field receives as callback
 * arguments for activeUrl before the code is submitted. codeLisener supplies the phone number and
 * country code when the code field asks for them, and onDestroy unregisters its SMS handler and
 * resets the shared default country code.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.HashMap;

public class FoxconnUserRegisterActivity extends BaseActivity implements
		View.OnClickListener, LoginEditTextView.CodeListener {

	private LoginEditTextView jobNumber;
	private LoginEditTextView joinDate;
	private LoginEditTextView foxPassword;
	private LoginEditTextView foxPhoneNumber;
	private LoginEditTextView foxPhoneCode;
	private String phone;
	/**
	 * Reused across clicks; each submit overwrites the same four keys.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foxconnuser_register);
		initView();
	}

	private void cleanAll() {

		jobNumber.clearInput();
		joinDate.clearInput();
		foxPassword.clearInput();
		foxPhoneNumber.clearInput();
		foxPhoneCode.clearInput();
	}

	private void initView() {

		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setBackListener(new TitleView.TitleBackListener() {

			@Override
			public void onBackClick() {
				finish();
			}

		});

		int button_left_right_margin = ScreenMetrics.widthDiv10();
		TextView register = (TextView) findViewById(R.id.tv_register);
		LinearLayout.LayoutParams textViewParam = (LinearLayout.LayoutParams) register
				.getLayoutParams();
		// The top margin is screenHeight / 100 truncated, e.g. 1920 gives 19 px; the side margins
		// come from ScreenMetrics.widthDiv10().
		textViewParam.setMargins(button_left_right_margin,
				(int) (ScreenMetrics.screenHeight / 100.0F), button_left_right_margin, 0);
		register.setTextSize(ScreenMetrics.scaledUnit35());
		register.setOnClickListener(this);

		jobNumber = (LoginEditTextView) findViewById(R.id.fl_jobnumber);
		joinDate = (LoginEditTextView) findViewById(R.id.fl_join_date);
		foxPassword = (LoginEditTextView) findViewById(R.id.fl_fox_password);
		foxPhoneNumber = (LoginEditTextView) findViewById(R.id.fl_fox_phone_number);
		foxPhoneCode = (LoginEditTextView) findViewById(R.id.fl_fox_phone_code);
		// Whatever result the code field reports through this listener, every input field is
		// cleared.
		foxPhoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {

			@Override
			public void onResult(String data) {
				cleanAll();
			}
		});

		// This activity is the code field's CodeListener, so codeLisener below is where it gets
		// the phone number and country code.
		foxPhoneCode.setCodeLisener(this, 0, 0);
	}

	@Override
	public void codeLisener() {
		foxPhoneCode.setPhoneNumber(foxPhoneNumber.getInputText());
		foxPhoneCode.setCountryCode(foxPhoneNumber.getCountryCode());
	}

	@Override
	public void onClick(View v) {
		String job_number = jobNumber.getInputText();
		if (TextUtils.isEmpty(job_number)) {
			return;
		}
		String join_date = joinDate.getInputText();
		if (TextUtils.isEmpty(join_date)) {
			return;
		}
		String pws = foxPassword.getInputText();
		if (TextUtils.isEmpty(pws)) {
			return;
		}
		phone = foxPhoneNumber.getInputText();
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		String authCode = foxPhoneCode.getInputText();
		if (TextUtils.isEmpty(authCode)) {
			return;
		}

		params.put("account", job_number);
		params.put("joinDate", join_date);
		params.put("password", pws);
		params.put("mobile", phone);
		// The callback arguments are set before submitCode so the code field already holds
		// activeUrl and params when the code goes in.
		foxPhoneCode.setCallbackArgs(ApiUrls.activeUrl, params);
		foxPhoneCode.submitCode(authCode, false);
		foxPhoneCode.showProgressDialog("正在激活");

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

		// The code field's SMS handler is unregistered before the screen goes away, and the shared
		// default country code is set back to 86.
		foxPhoneCode.unregisterSmsEventHandler();
		AppSession.defaultCountryCode = 86;
		super.onDestroy();
	}

}
