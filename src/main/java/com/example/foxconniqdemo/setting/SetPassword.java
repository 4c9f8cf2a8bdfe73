/*
 * Lets the user change a password from the old password and a new password typed twice, using a
 * single Handler as the hub for all work. The submit button checks the fields locally, shows a
 * non-cancelable progress dialog and posts message 275. That message starts a thread that calls
 * PasswordChangeClient.changePassword, extracts the reply text and posts it back as message 18, or
 * as 273 when parsing fails. getcode registers an SMS SDK listener that posts 275 or 274 while
 * index is 1. Message 1 drives the countdown label on SendCode. A country picker writes the chosen
 * code into mCountryCode and the country3 field.
 */
package com.example.foxconniqdemo.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class SetPassword extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Static reference to this instance, used as the dialog context in showCountryDialog and
		// cleared in onDestroy.
		SetPassword.mcontext = SetPassword.this;
		// Screen height in dp divided by 2200. Example: 1080 px at density 3 gives 360 dp, so
		// 0.1636; times 55 gives about 9 sp for the input fields.
		float textSizeRate = ScreenMetrics.screenHeight / ScreenMetrics.density
				/ 2200;
		View left = findViewById(R.id.imgreturn);
		 //左上返回
		beforpassword = (EditText) findViewById(R.id.beforpassword);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		Up_Submitbtn = (TextView) findViewById(R.id.Up_Submitbtn);
		telephoneNumber = (EditText) findViewById(R.id.telephoneNumber);
		codenum = (EditText) findViewById(R.id.codenum);
		SendCode = (TextView) findViewById(R.id.SendCode);
		TextView setting_title1 = (TextView) findViewById(R.id.setting_title1);
		setting_title1.setTextSize(ScreenMetrics.scaledUnit35());
		
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetPassword.this.finish();
			}
		});
		country3 = (EditText) findViewById(R.id.country3);
		country3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCountryDialog();
			}
		});

		int width = (int) ScreenMetrics.screenWidth;
		int height = (int) ScreenMetrics.screenHeight;
		float density = ScreenMetrics.density;

		beforpassword.setTextSize(textSizeRate * 55);
		codenum.setTextSize(textSizeRate * 55);
		telephoneNumber.setTextSize(textSizeRate * 55);

		password1.setTextSize(textSizeRate * 55);
		password2.setTextSize(textSizeRate * 55);
		country3.setTextSize(textSizeRate * 55);
		// height / 55 is integer division before dividing by density. Example: 1080 / 55 = 19, and
		// 19 / 3 ≈ 6.33.
		SendCode.setTextSize(height / 55 / density);
		// Each side gets one hundredth of the screen height, e.g. 1080 px gives 10 px.
		SendCode.setPadding(height / 100, height / 100, height / 100, height / 100);

		// Created in onCreate on the UI thread, so every branch below runs on the main thread.
		// Background work reports back only by sending messages here. Branches 17, 18, 273 and 274
		// dismiss progressDialog, so they assume the submit flow already created it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 17) {
					progressDialog.dismiss();
					Toast.makeText(SetPassword.this, "请检查网路", Toast.LENGTH_LONG)
							.show();
				}
				// obj carries the server text. All input fields are cleared whatever the outcome,
				// and the screen closes only when the text contains the success word 成功.
				if (msg.what == 18) {
					progressDialog.dismiss();
					Toast.makeText(SetPassword.this, (CharSequence) msg.obj,
							Toast.LENGTH_LONG).show();
					beforpassword.setText(null);
					password1.setText(null);
					password2.setText(null);
					telephoneNumber.setText(null);
					codenum.setText(null);
					if (msg.obj != null && msg.obj.toString().contains("成功")) {
						finish();
					}
				}
				// obj is the remaining seconds as an Integer. For example, 5 shows "(5)", and 0
				// restores the plain label, makes SendCode clickable and drops the timer
				// reference.
				if (msg.what == 1) {
					int s = (Integer) msg.obj;
					SendCode.setText("获取验证码(" + s + ")");
					if (s == 0) {
						SendCode.setText("获取验证码");
						SendCode.setClickable(true);
						timer = null;
					}
				}
				if (msg.what == 273) {
					progressDialog.dismiss();
					ToastUtils.showToast(SetPassword.this, "重置密码失败");
				}
				if (msg.what == 275) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							serverResponse = PasswordChangeClient
									.changePassword(
											UserInfoUtil.getUserId(MyApplication
													.getContext()), befps,
											newPassword);

							try {
								// Keeps the text after the first ':' up to "</string>". For
								// example, "<string>r:修改成功</string>" yields "修改成功". A null reply,
								// or a missing or earlier "</string>", throws inside substring and
								// is reported as 273.
								int index = serverResponse.indexOf(":");
								int eindex = serverResponse.indexOf("</string>");
								String s = serverResponse.substring(index + 1,
										eindex);
								Message message = Message.obtain();
								message.obj = s;
								message.what = 18;
								handler.sendMessage(message);
							} catch (Exception e) {
								handler.sendEmptyMessage(273);
							}

						}
					}).start();
				}
				// Cancels any running countdown, re-enables SendCode and the submit button, and
				// sets index to 0 so later SMS failures no longer post 274.
				if (msg.what == 274) {

					if (timer != null) {
						timer.cancel();
						System.out.println("你是什么东西");
						timer = null;
					}
					progressDialog.dismiss();
					Toast.makeText(SetPassword.this, "验证码错误,请重新获取验证码！",
							Toast.LENGTH_LONG).show();
					System.out.println("怎么还是你");
					SendCode.setText("获取验证码");
					SendCode.setClickable(true);
					Up_Submitbtn.setEnabled(true);
					codenum.setText(null);
					index = 0;

				}
			}

		};
		Up_Submitbtn.setTextSize(height / 35 / density);
		Up_Submitbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneString = telephoneNumber.getText().toString().trim();
				String codenumString = codenum.getText().toString().trim();
				befps = beforpassword.getText().toString().trim();
				newPassword = password1.getText().toString().trim();
				String pssssString = password2.getText().toString().trim();

				// Checks run in order: old password non-empty, new non-empty, new length 8 to 20
				// inclusive after trimming, then the confirmation matches. The first failure shows
				// its toast and stops. For example, "  abcdefg  " trims to 7 characters and is
				// rejected.
				if (!"".equals(befps) && befps != null) {
					if (!"".equals(newPassword) && newPassword != null) {
						if (newPassword.length() < 8
								|| newPassword.length() > 20) {
							Toast.makeText(SetPassword.this,
									"有效的密码长度8~20", Toast.LENGTH_LONG)
									.show();
						} else {
							if (!pssssString.equals(newPassword)) {
								Toast.makeText(SetPassword.this, "两次密码输入不一致",
										Toast.LENGTH_LONG).show();
							} else {
								// Not cancelable, so it stays until message 18 or 273 dismisses
								// it.
								progressDialog = new ProgressDialog(
										SetPassword.this, R.style.dialog);
								progressDialog.setMessage("正在提交,请稍候！！");
								progressDialog.show();
								progressDialog
										.setContentView(R.layout.customprogressdialog2);
								progressDialog.setCancelable(false);
								// Queues the change on the handler; getcode's SMS listener posts
								// this same message.
								handler.sendEmptyMessage(275);
							}

						}
					} else {
						Toast.makeText(SetPassword.this, "新密码不能为空",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SetPassword.this, "旧密码不能为空",
							Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// 收起软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the empty catch absorbs the
			// resulting exception.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if they still point to this instance, so a newer SetPassword
		// that replaced them in onCreate is left untouched.
		if (mcontext == this) {
			country3 = null;
			mcontext = null;
		}
	}

	/**
	 * Static, so it is shared by all instances; null means no countdown is running.
	 */
	private static Timer timer = null;
	private EditText beforpassword;
	private EditText password1;
	private EditText password2;
	private TextView Up_Submitbtn;
	private EditText telephoneNumber;
	private EditText codenum;
	private TextView SendCode;
	/**
	 * When 1, SMS verification results post 275 on success or 274 on failure.
	 */
	int index;
	String befps;
	String newPassword;
	ProgressDialog progressDialog;
	String serverResponse;
	Handler handler;

	String phoneString;
	private static EditText country3;

	private AlertDialog dialog;
	static Context mcontext;

	/**
	 * 显示国家对话框
	 */
	private void showCountryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle("请选择国家地区");

		// Position 0 is preselected, and which indexes AppSession.countryCodes, so the names and
		// codes arrays must be parallel.
		builder.setSingleChoiceItems(AppSession.countryNames, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mCountryCode = AppSession.countryCodes[which];
						country3.setText("+" + AppSession.countryCodes[which]);
					}
				});

		dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The cast applies to screenWidth before the multiply, e.g. 1080 * 3 / 4 = 810.
		layoutParams.width = (int) ScreenMetrics.screenWidth * 3 / 4;
		layoutParams.height = (int) ScreenMetrics.screenHeight * 3 / 4;
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Used until the user picks a country from the dialog.
	 */
	private int mCountryCode = 86;

	/**
	 * Each call registers a further EventHandler with SMSSDK.
	 */
	public void getcode() {

		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 返回正确的数据
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 验证码校验成功，开始提交密码修改
						if (index == 1) {
							handler.sendEmptyMessage(275);
						}
						// Set on every successful code submission, whatever index is.
						SetPassword.isApprove = true;
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 验证码获取成功
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						// 返回支持发送验证码的国家列表
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> countries = (ArrayList<HashMap<String, Object>>) data;

					}
				} else {
					// 错误的数据，显示错误原因//提交验证码失败
					if (index == 1) {
						handler.sendEmptyMessage(274);
					}
					// On failure the SDK's data argument is cast to Throwable, so any other type
					// would throw here.
					Throwable throwable = (Throwable) data;
					throwable.printStackTrace();

				}
			}
		};

		SMSSDK.registerEventHandler(eventHandler);
	}
	static boolean isApprove;

}
