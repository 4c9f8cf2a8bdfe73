/*
 * Collects a new password twice and sends a reset request by one of two paths. With a phonen
 * extra, onClick first posts the phone as account to resetPasswordUrl. The reply reaches the
 * confirm field's cleaning listener, which, if the reply parses to a user with an _ID, posts that
 * uid and the password to submitPasswordUrl. Without the extra, onClick posts uid, password and
 * key from intent extras straight to submitPasswordUrl. A reply with no user _ID shows its first
 * parsed message and closes the screen on ModifyPasswordSuccess.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.UserInfoBean;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ParseXMLUtils;

import java.util.HashMap;

public class FrogetPasswordSubmitActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Saved by onClick so the listener's second request can send the same password.
	 */
	private String password;
	private LoginEditTextView passwordTextView;
	private LoginEditTextView confirmPasswordTextView;
	/**
	 * Shared by both requests; each path clears it before filling, so keys from one request are
	 * not carried into the next.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	private void initData() {
		confirmPasswordTextView
				.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {
					@Override
					public void onResult(String data) {
						UserInfoBean user = ParseXMLUtils.getData(data);
						// No user or an empty _ID means the reply is a final status rather than
						// the user lookup; e.g. a ModifyPasswordSuccess reply clears the fields
						// and finishes, while other text only shows its message.
						if (null == user
								|| TextUtils.isEmpty(user._ID)) {
							try {
								String[] errorArray = ParseXMLUtils.ParseResultRejister(data);
								Toast.makeText(FrogetPasswordSubmitActivity.this, errorArray[0], Toast.LENGTH_SHORT).show();

								if (data.contains("ModifyPasswordSuccess")) {
									clearAll();
									FrogetPasswordSubmitActivity.this.finish();
								}

							} catch (Exception e) {
								Toast.makeText(FrogetPasswordSubmitActivity.this, "重置密码失败",
										Toast.LENGTH_SHORT).show();
							}
							return;
						}
						// A reply that yields a user id answers the phone lookup and triggers the
						// second request with that uid.
						params.clear();
						params.put("uid", user._ID);
						params.put("password", password);
						confirmPasswordTextView.postLogin(
										ApiUrls.submitPasswordUrl, params);
					}
				});
	}

	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setBackListener(new TitleView.TitleBackListener() {

			@Override
			public void onBackClick() {
				FrogetPasswordSubmitActivity.this.finish();
			}
		});

		int button_left_right_margin = ScreenMetrics.widthDiv10();
		TextView psd_next_submit = (TextView) findViewById(R.id.tv_forget_password_submit);
		LinearLayout.LayoutParams textViewParam = (LinearLayout.LayoutParams) psd_next_submit
				.getLayoutParams();
		textViewParam.setMargins(button_left_right_margin,
				(int) (ScreenMetrics.screenHeight / 100.0F), button_left_right_margin, 0);
		psd_next_submit.setTextSize(ScreenMetrics.scaledUnit35());
		psd_next_submit.setOnClickListener(this);

		passwordTextView = (LoginEditTextView) findViewById(R.id.fl_submit_password);
		confirmPasswordTextView = (LoginEditTextView) findViewById(R.id.fl_submit_confirm_password);

	}

	public void clearAll() {
		passwordTextView.clearInput();
		confirmPasswordTextView.clearInput();
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: an empty password returns silently, fewer than 8 characters warns,
		// then a missing or differing confirmation warns; e.g. "abc12345" with confirm "abc12346"
		// passes the length check and fails the match.
		password = passwordTextView.getInputText();
		if (TextUtils.isEmpty(password)) {
			return;
		}
		String confirmPassword = confirmPasswordTextView.getInputText();
		if (password.length() < 8) {
			Toast.makeText(FrogetPasswordSubmitActivity.this, "密码不能少于8位",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(confirmPassword)
				|| !confirmPassword.equals(password)) {
			Toast.makeText(FrogetPasswordSubmitActivity.this, "输入两次密码不一致",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The phonen extra comes from the forgot-password screen after SMS verification.
		if (getIntent().getStringExtra("phonen") != null) {
			params.clear();
			params.put("account", getIntent().getStringExtra("phonen"));
			confirmPasswordTextView.showProgressDialog("提交中");
			confirmPasswordTextView.postLogin(
					ApiUrls.resetPasswordUrl, params);

		} else {
			params.clear();
			confirmPasswordTextView.showProgressDialog("提交中");
			// Missing userid or key extras are sent as empty strings rather than left out.
			params.put(
					"uid",
					getIntent().getStringExtra("userid") == null ? ""
							: getIntent().getStringExtra("userid"));
			params.put("password", password);
			params.put(
					"key",
					getIntent().getStringExtra("key") == null ? "" : getIntent()
							.getStringExtra("key"));
			confirmPasswordTextView
					.postLogin(ApiUrls.submitPasswordUrl,
							params);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword_submit);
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
}
