/*
 * Confirms a user's phone number with an SMS code before a password reset. On creation it sizes
 * the views from ScreenMetrics and, when the intent carries a userName, looks up that account's
 * mobile number to fill in the phone field. The next button hands the typed phone and code to the
 * code field for submission. initData registers the handler for the replies the code field
 * reports: a reply with a user id leads to a login, and one containing UnLockSuccess opens the
 * password-submit screen. A separate link switches to identity verification instead.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.net.Uri;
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
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;

import java.util.HashMap;

public class ValidateActivity extends BaseActivity implements View.OnClickListener, LoginEditTextView.CodeListener {
    private LoginEditTextView phoneNumber;//电话号码校验
    private LoginEditTextView phoneCode;//验证码校验
    TextView findPasswordNextButton;//下一步按钮
    /**
     * The phone number read at the last click. It is passed to the next screen on a successful
     * unlock.
     */
    private String phonen;//电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        initView();
        initData();
    }

    private void initView() {
        findPasswordNextButton = (TextView) findViewById(R.id.tv_psd_find_next);
        findPasswordNextButton.setOnClickListener(this);

        TitleView setPasswordTitleView = (TitleView) findViewById(R.id.titleView);
        setPasswordTitleView.setBackListener(new TitleView.TitleBackListener() {

            @Override
            public void onBack() {
                finish();
            }
        });
        // One shared horizontal inset, used for the button margins, the hint text margins and the
        // right padding of both links.
        int padding= ScreenMetrics.widthDiv10();
        ((LinearLayout.LayoutParams)findPasswordNextButton.getLayoutParams()).setMargins(padding,(int)( ScreenMetrics.screenHeight/100f),padding,0);
        findPasswordNextButton.setTextSize(ScreenMetrics.scaledUnit35());
        phoneNumber = (LoginEditTextView) findViewById(R.id.fl_findpassword_phonenum);
        phoneCode = (LoginEditTextView) findViewById(R.id.fl_findpassword_phone_code);
        phoneCode.setCodeLisener(this, 1002, 4660063);
        ((TextView)findViewById(R.id.tv_yc)).setTextSize(ScreenMetrics.scaledUnit45());
        TextView toast= (TextView) findViewById(R.id.tv_toast);
        toast.setTextSize(ScreenMetrics.scaledUnit50());
        ((LinearLayout.LayoutParams)toast.getLayoutParams()).setMargins(padding, 0,padding, 0);
        TextView sx=  (TextView) findViewById(R.id.tv_sx);
        sx.setPadding(0,0,padding, 0);
        sx.setTextSize(ScreenMetrics.scaledUnit50());
        TextView auth=(TextView) findViewById(R.id.tv_auth);
        auth.setPadding(0,0,padding, 0);
        auth.setTextSize(ScreenMetrics.scaledUnit50());
        auth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ValidateActivity.this, PersonValidateActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Runs last, after phoneNumber is bound, because the reply callback writes into that
        // field.
        getUserPhoneFromServer(toast);
    }

    private void getUserPhoneFromServer(final TextView toast) {
        String useraccount = getIntent().getStringExtra("userName");
        // Without a userName extra no lookup is made, and the phone field keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(useraccount)) {
            HttpUtls.getResult1(ApiUrls.accountUrl + "?account=" + Uri.encode(useraccount),
                    new HttpUtls.ResultListener() {
                        @Override
                        public void onSuccess(String responseContent) {
                            UserInfoBean userInfo = ParseXMLUtils.getData(responseContent);
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.MobileNumber)) {
                                // A number of eleven zeros counts as no phone on file. The field
                                // is cleared and the next button is disabled and greyed out.
                                if (!TextUtils.isEmpty(userInfo.MobileNumber) && !userInfo.MobileNumber.equals("00000000000")) {
                                    phoneNumber.setTextPhone1(userInfo.MobileNumber);
                                } else {
                                    findPasswordNextButton.setEnabled(false);
                                    phoneNumber.setTextPhone1("");
                                    findPasswordNextButton.setBackgroundResource(R.drawable.btn_disabled);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
    }

    @Override
    public void codeLisener() {
        // Called by the code field through CodeListener. It passes along the phone number
        // currently typed.
        phoneCode.setPhoneNumber(phoneNumber.getInputText());
    }

    @Override
    public void onClick(View v) {
        // 发送验证码
        phonen = phoneNumber.getInputText();
        // The code field gets the phone number before the empty check, so it is updated even when
        // the click goes no further.
        phoneCode.setPhoneNumber(phonen);
        if (TextUtils.isEmpty(phonen)) {
            return;
        }

        String code = phoneCode.getInputText();
        // An empty phone or code ends the click silently, with no message to the user.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        phoneCode.showProgressDialog("正在提交");
        phoneCode.submitCode(code, false);
        HashMap<String, String> args = new HashMap<String, String>();
        // The account sent with the follow-up request is the phone number itself, under the key
        // "account".
        args.put("account", phonen);
        phoneCode.setCallbackArgs(ApiUrls.accountUrl, args);
    }

    @Override
    protected void onDestroy() {
        // 注销短信验证
        phoneCode.unregisterSmsEventHandler();
        super.onDestroy();
    }

    private void initData() {
        phoneCode.setOnCleaningLisener(new LoginEditTextView.CleaningListener() {
            @Override
            public void onResult(String result) {
                // 解析返回的Xml
                UserInfoBean data = ParseXMLUtils.getData(result);
                // A reply carrying a user id starts a login with that id as "uid" instead of
                // showing a result.
                if (data != null && !TextUtils.isEmpty(data._ID)) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("uid", data._ID);
                    phoneCode.postLogin(ApiUrls.loginUrl, args);
                } else {
                    // 请求成功 解析返回的返回值
                    try {
                        String[] registerState = ParseXMLUtils.ParseResultRejister(result);
                        // The first element parsed from the reply is shown as a toast, whether or
                        // not the unlock succeeded.
                        Toast.makeText(ValidateActivity.this, registerState[0], Toast.LENGTH_SHORT)
                                .show();
                        // 解锁成功
                        if (result.contains("UnLockSuccess")) {
                            if (phoneCode != null) {
                                phoneCode.dismissProgressDialog();
                            }
                            phoneCode.clearInput();
                            // 将手机号传给下一个页面
                            Intent intent = new Intent(ValidateActivity.this,
                                    FrogetPasswordSubmitActivity.class);
                            intent.putExtra("phonen", phonen);
                            startActivity(intent);
                            Activityfinish();
                        } else {
                            if (phoneCode != null) {
                                phoneCode.dismissProgressDialog();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or showing the reply becomes a generic
                        // failure toast, and the progress dialog is still closed.
                        Toast.makeText(ValidateActivity.this, "解锁失败", Toast.LENGTH_SHORT).show();
                        if (phoneCode != null) {
                            phoneCode.dismissProgressDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Besides finishing, it resets the session's default country code to 86.
     */
    public void Activityfinish() {
        this.finish();
        AppSession.defaultCountryCode = 86;
    }

}
