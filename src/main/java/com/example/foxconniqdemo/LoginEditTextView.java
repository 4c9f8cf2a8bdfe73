/*
 * Provides a reusable login form row: an icon, one text field, and optionally a country-code
 * picker, a password-visibility checkbox and a send-code button with a countdown. Layout
 * attributes choose the parts shown and the input type; initView inflates the layout and sizes it
 * from ScreenMetrics. Tapping send calls the host's CodeListener, then getPhoneCode sends an SMS
 * code either through the app server (requestSmsCode) or through SMSSDK, and starts a countdown.
 * submitCode checks the entered code through the matching channel. On success it either calls
 * CodeRightListener or posts the stored login request through postLogin, whose response body goes
 * to CleaningListener. The country code and SMS vendor that pick the channel are shared through
 * AppSession.
 */
package com.example.foxconniqdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.DefaultOnSendMessageHandler;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.api.ApiUrls;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.CheckNetwork;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class LoginEditTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The res-auto namespace lets the two-argument constructor read the app's custom attributes by
     * plain name, without a styleable array.
     */
    private String resAutoNamespace = "http://schemas.android.com/apk/res-auto";
    private String textContent;
    private int imageResId;
    private EditText usernameEditText, countryCodeEditText;
    private boolean showCountryCode;
    private boolean showSendCode;
    private boolean showPasswordCode;
    /**
     * Chooses the branch in applyInputType; -1 from the attribute default matches no case, so the
     * layout's own input type is kept.
     */
    private int editTextType;
    private String inputText;
    private TextView sendCodeView;
    private Context context;
    private int countryCode = 86;
    Timer countdownTimer;
    /**
     * Seconds left in the resend countdown; startCountdown shows and decrements it, and
     * resetCountdown puts it back to 60.
     */
    int countdown = 60;
    /**
     * Called on a send-code tap before any code is sent.
     */
    private CodeListener codeListener;
    private CodeRightListener codeRightListener;
    /**
     * Set by the host through setPhoneNumber; getPhoneCode and submitCode send it, and an empty
     * value stops a send.
     */
    private String phoneNumber;
    private ProgressDialog progressDialog;
    private EventHandler eventHandler;
    private CheckBox checkBox;
    /**
     * Set by submitCode; when true and a progress dialog exists, a verified code calls
     * codeRightListener instead of postLogin.
     */
    private boolean loginPending;
    /**
     * requestUrl and requestParams are stored by setCallbackArgs and replayed by postLogin after a
     * code is verified; they must be set before verification succeeds.
     */
    private String requestUrl;
    private HashMap<String, String> requestParams;
    /**
     * codeType is sent as "type" to the app server, and codeTemplate is passed to SMSSDK as a
     * string; both come from setCodeLisener.
     */
    private int codeType;
    private int codeTemplate;
    private CleaningListener cleaningListener;
    private AlertDialog countryCodeDialog;

    public LoginEditTextView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Attribute fields are read before initView, because initView uses them to decide visibility,
     * icon, hint and input type.
     */
    public LoginEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textContent = attrs.getAttributeValue(resAutoNamespace, "text_content");
        imageResId = attrs.getAttributeResourceValue(resAutoNamespace, "image_src", -1);
        showCountryCode = attrs.getAttributeBooleanValue(resAutoNamespace, "country_code_display", false);
        showSendCode = attrs.getAttributeBooleanValue(resAutoNamespace, "send_code_display", false);
        editTextType = attrs.getAttributeIntValue(resAutoNamespace, "edit_text_type", -1);
        showPasswordCode = attrs.getAttributeBooleanValue(resAutoNamespace, "password_code_display", false);
        initView(context);
    }

    public LoginEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the row layout into this view, applies screen-based sizes, shows only the optional
     * parts the attributes turn on, and wires the click and check listeners.
     */
    private void initView(Context context) {

        this.context = context;
        View.inflate(context, R.layout.view_login_edittext, this);
        // One tenth of the screen width is used as the side margin of both the input row and the
        // divider.
        int layoutMarging = ScreenMetrics.widthDiv10();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_password);
        LinearLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
        params.setMargins(layoutMarging, 0, layoutMarging, 0);
        // h2 drives the icon's bottom padding (h2/10) and the divider's top margin (h2/2); an h2
        // of 100 gives 10 and 50.
        int h2 = ScreenMetrics.scaledUnit50Float();
        ImageView imageView = (ImageView) findViewById(R.id.iv_user);
        imageView.setPadding(0, 0, 0, h2 / 10);
        // -1 is the attribute default, so the layout's own icon stays when no image_src is given.
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }
        usernameEditText = (EditText) findViewById(R.id.et_username);
        usernameEditText.setTextSize(ScreenMetrics.scaledUnit40Float());
        View v = (View) findViewById(R.id.v_divider);
        LayoutParams params1 = (LayoutParams) v.getLayoutParams();
        params1.setMargins(layoutMarging, h2 / 2, layoutMarging, 0);
        // Without a text_content attribute the hint from the layout stays.
        if (!TextUtils.isEmpty(textContent))
            usernameEditText.setHint(textContent);

        countryCodeEditText = (EditText) findViewById(R.id.et_country_code);
        countryCodeEditText.setTextSize(ScreenMetrics.scaledUnit40Float());
        // This view handles clicks on both the country-code field and the send button; onClick
        // tells them apart by id.
        countryCodeEditText.setOnClickListener(this);
        sendCodeView = (TextView) findViewById(R.id.tv_SendCode);
        // Horizontal padding is screenWidth/50 and vertical is screenHeight/100; 1920 by 1080
        // gives 38 and 10.
        sendCodeView.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenHeight / 100,
                (int) ScreenMetrics.screenWidth / 50, (int) (ScreenMetrics.screenHeight / 100f));
        // The button text is 10/12 of the input text size, so a size of 48 gives 40.
        sendCodeView.setTextSize(10 * ScreenMetrics.scaledUnit40Float() / 12);
        sendCodeView.setOnClickListener(this);
        if (showCountryCode)
            countryCodeEditText.setVisibility(View.VISIBLE);
        if (showSendCode)
            sendCodeView.setVisibility(View.VISIBLE);
        checkBox = (CheckBox) findViewById(R.id.iv_codeV);
        // The listener is only attached when the checkbox is shown, so hidden checkboxes never
        // change the transformation.
        if (showPasswordCode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setPasswordVisible(isChecked);
                }
            });
        }
        // Runs last so the input type is applied to the fully set-up field.
        applyInputType();
    }

    /**
     * 请求短信验证码
     *
     * @param phoneNumber
     */
    private void requestSmsCode(String countryCode, String phoneNumber) {
        // The countryCode argument is not used. Only the mobile number and codeType are sent, as
        // "mobile=…&type=…" encrypted into a single "data" field, so the country code never
        // reaches the server.
        try {
            StringBuilder builder = new StringBuilder();
            // With a phone of 13800000000 and codeType 1 the plain text is
            // "mobile=13800000000&type=1" before encryption.
            builder.append("mobile=" + phoneNumber + "&type=" + codeType);
            // 加密处理
            String data = DataUtils.encryptByPublicKey(builder.toString());
            HashMap<String, String> maps = new HashMap<>();
            maps.put("data", data);
            HttpUtls.getResult(context, ApiUrls.sendSmsCodeUrl, maps, new HttpUtls.ResultListener() {
                @Override
                public void onSuccess(final String obj) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    // Gson parses JSON numbers into Double for an Object map, so the code arrives
                    // as e.g. 200.0 and is parsed as a double, then cast to int.
                    HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.parseJson(obj, type, context);
                    if (map != null) {
                        Object code = map.get("code");
                        Object msg = map.get("msg");
                        // A missing "code" makes code.toString() throw, which is caught here and
                        // shown as a send failure.
                        try {
                            if ((int) Double.parseDouble(code.toString()) == 200) {
                                ToastUtils.showToast(context, "验证码发送成功");
                            } else {
                                if (msg != null && !TextUtils.isEmpty(msg.toString())) {
                                    ToastUtils.showToast(context, msg.toString());
                                } else {
                                    ToastUtils.showToast(context, "验证码发送失败，请重试");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "验证码发送失败，请重试");
                        }
                    } else {
                        ToastUtils.showToast(context, "验证码发送失败，请重试");
                    }
                }

                @Override
                public void onFailure() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(context, "请检查你的网络连接");
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(context, "验证码发送失败");
        }
    }

    /**
     * 验证短信验证码
     *
     * @param code
     * @param phoneNumber
     * @param smscode
     */
    private void verifySmsCode(String countryCode, String phoneNumber, String smscode) {
        // Same request shape as requestSmsCode, but the plain text is "mobile=…&code=…" and the
        // server answer also carries an "auth" value.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("mobile=" + phoneNumber + "&code=" + smscode);
            String data = DataUtils.encryptByPublicKey(builder.toString());// 加密处理
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("data", data);
            HttpUtls.getResult(context, ApiUrls.verifySmsCodeUrl, dataMap, new HttpUtls.ResultListener() {
                @Override
                public void onSuccess(String obj) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.parseJson(obj, type, context);
                    if (map != null) {
                        Object code = map.get("code");
                        Object msg = map.get("msg");
                        // The auth value is stored before the code is checked, so it is written
                        // even when the server rejects the code, and may be null.
                        AppSession.smsAuthKey = map.get("auth");
                        try {
                            if ((int) Double.parseDouble(code.toString()) == 200) {
                                // When the host is in a login flow with a visible dialog, the host
                                // finishes the step through codeRightListener; otherwise this view
                                // posts the stored login request itself.
                                if (loginPending && progressDialog != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            loginPending = false;
                                            if (codeRightListener != null) {
                                                codeRightListener.onCodeVerified();
                                            }
                                        }
                                    });
                                } else {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // postLogin iterates requestParams, so setCallbackArgs
                                            // must have supplied a non-null map before this point.
                                            postLogin(requestUrl, requestParams);
                                        }
                                    });
                                }
                            } else {
                                if (msg != null && !TextUtils.isEmpty(msg.toString())) {
                                    ToastUtils.showToast(context, msg.toString());
                                } else {
                                    ToastUtils.showToast(context, "验证码错误，请重试");
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(context, "验证码错误，请重试");
                        }
                    } else {
                        ToastUtils.showToast(context, "验证码错误，请重试");
                    }
                }

                @Override
                public void onFailure() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(context, "请检查你的网络连接");
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(context, "验证码错误，请重试");
        }
    }


    /**
     * 展示密码
     */
    private void setPasswordVisible(boolean b) {
        // Both branches move the cursor back to the end of the text after the transformation
        // changes.
        if (b) {
            usernameEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            usernameEditText.setSelection(usernameEditText.length());
        } else {
            usernameEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            usernameEditText.setSelection(usernameEditText.length());
        }
    }

    /**
     * 设置输入类型
     */
    private void applyInputType() {
        // Maps edit_text_type 0–4 to visible password, hidden password, phone, date and signed
        // number; any other value leaves the input type unchanged.
        switch (editTextType) {
            case 0:// 密码明文
                usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case 1:// 密码暗码
                usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 2:// 手机号
                usernameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                usernameEditText.setMaxEms(11);
                break;
            case 3:// 日期
                usernameEditText.setInputType(InputType.TYPE_CLASS_DATETIME
                        | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;
            case 4:// 数字
                usernameEditText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void getPhoneCode() {
        // Chooses the SMS channel: vendor "Both" or no update info sends through the app server
        // only for country code 86 and through SMSSDK otherwise; "Mob" always uses SMSSDK and
        // "Ali" always uses the app server. submitCode repeats the same choice, so a code is
        // verified through the channel that sent it as long as the vendor and country code do not
        // change in between.
        if (CheckNetwork.isConnectedToNet(context)) {
            if (AppSession.updateInfo != null) {
                if (AppSession.updateInfo.getSmsVendor().equals("Both")) {
                    if (AppSession.defaultCountryCode == 86) {
                        requestSmsCode(AppSession.defaultCountryCode + "", phoneNumber);
                    } else {
                        // The SMSSDK handler is registered only on these paths, and it is what
                        // later reports both send and verify results from SMSSDK.
                        registerSmsEventHandler();
                        SMSSDK.getVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, codeTemplate + "", new DefaultOnSendMessageHandler());
                    }
                } else if (AppSession.updateInfo.getSmsVendor().equals("Mob")) {
                    registerSmsEventHandler();
                    SMSSDK.getVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, codeTemplate + "", new DefaultOnSendMessageHandler());
                } else if (AppSession.updateInfo.getSmsVendor().equals("Ali")) {
                    requestSmsCode(AppSession.defaultCountryCode + "", phoneNumber);
                }
            } else {
                if (AppSession.defaultCountryCode == 86) {
                    requestSmsCode(AppSession.defaultCountryCode + "", phoneNumber);
                } else {
                    registerSmsEventHandler();
                    SMSSDK.getVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, codeTemplate + "", new DefaultOnSendMessageHandler());
                }
            }

            // The countdown starts as soon as a request is issued, whatever the send result and
            // even when an unmatched vendor value sends nothing.
            startCountdown();
        } else {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示国家代码弹窗
     */
    private void showCountryCodeDialog() {
        // Picking an entry writes the code to AppSession.defaultCountryCode, which every send and
        // verify call reads, and shows it as "+code" in the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择国家地区");
        builder.setSingleChoiceItems(AppSession.countryNames, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                countryCode = AppSession.countryCodes[which];
                AppSession.defaultCountryCode = AppSession.countryCodes[which];
                countryCodeEditText.setText("+" + AppSession.countryCodes[which]);
            }
        });
        countryCodeDialog = builder.create();
        countryCodeDialog.show();
        try {
            WindowManager.LayoutParams params = countryCodeDialog.getWindow().getAttributes();
            // Width comes from screenWidth and height from screenHeight, each times 3/4; 1920 by
            // 1080 gives 1440 by 810.
            params.width = (int) ScreenMetrics.screenWidth * 3 / 4;
            params.height = (int) ScreenMetrics.screenHeight * 3 / 4;
            countryCodeDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // A new timer is created on each call; the button is made unclickable on the first tick,
        // which blocks further sends until the countdown ends.
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's thread, so the UI update is posted to this view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // With countdown at 60 the label shows 60 down to 0 over 61 ticks, one per
                        // second; on the next tick countdown is -1 and resetCountdown restores the
                        // button and cancels the timer.
                        if (countdown >= 0) {
                            sendCodeView.setText("获取验证码(" + (countdown--) + "s" + ")");
                            sendCodeView.setClickable(false);
                        } else {
                            resetCountdown();
                        }
                    }
                });
            }
        };
        countdownTimer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     * 注册短信事件处理器
     */
    private void registerSmsEventHandler() {
        // 先注销旧的处理器，避免重复回调
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, final Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // A verified code takes the same two routes as a successful server
                    // verification in verifySmsCode.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //验证码已通过
                        //登录后台
                        if (loginPending && progressDialog != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    loginPending = false;
                                    if (codeRightListener != null) {
                                        codeRightListener.onCodeVerified();
                                    }
                                }
                            });

                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    postLogin(requestUrl, requestParams);
                                }
                            });

                        }
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //已经获取验证码
                        post(new Runnable() {
                            @Override
                            public void run() {

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // On failure data is treated as a Throwable whose message is JSON with a
                    // "detail" field; if that parsing or lookup throws, a connection error is
                    // detected from the text of data, and any other error shows a generic message.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Type type = new TypeToken<HashMap<String, Object>>() {
                                }.getType();
                                HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.parseJson(((Throwable) data).getMessage().toString(), type, context);

                                ToastUtils.showToast(context, map.get("detail").toString());
                            } catch (Exception e) {
                                if (data != null && data.toString().contains("java.net.ConnectException")) {
                                    ToastUtils.showToast(context, "请检查你的网络连接");
                                } else {
                                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Always returns the trimmed text, even when empty; the toast for an empty field depends on
     * this view's id, and ids not listed here show no toast, so callers still have to check for an
     * empty result.
     */
    public String getInputText() {
        inputText = usernameEditText.getText().toString().trim();
        switch (this.getId()) {
            case R.id.fl_fox_phone_code:
            case R.id.fl_findpassword_phone_code:
            case R.id.fl_normal_phone_code:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_normal_phonenumber:
            case R.id.fl_findpassword_phonenum:
            case R.id.fl_fox_phone_number:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_password:
            case R.id.fl_normal_password:
            case R.id.fl_fox_password:
            case R.id.fl_submit_password:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_jobnumber:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "工号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_username:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_join_date:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "入厂日期不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_auth_number:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "身份证后六位不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_submit_confirm_password:
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(context, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return inputText;
    }

    /**
     * 展示自定义进度弹窗
     */
    public void showProgressDialog(String content) {
        // A new dialog is created on every call and replaces the stored reference, which is the
        // one the other methods dismiss.
        progressDialog = new ProgressDialog(context, R.style.dialog);
        progressDialog.setMessage(content + "！！");
        progressDialog.show();
        // The custom layout replaces the default one, so the visible tip is the tipTextViews text
        // with "..." if that view is found.
        progressDialog.setContentView(R.layout.customprogressdialog2);
        TextView t = (TextView) progressDialog.getWindow().findViewById(R.id.tipTextViews);
        if (t != null) {
            t.setText(content + "...");
        }
    }

    /**
     * Stores the URL and form fields that postLogin sends after a code is verified.
     */
    public void setCallbackArgs(String requestUrl, HashMap<String, String> pushLst) {

        this.requestUrl = requestUrl;
        this.requestParams = pushLst;
    }

    /**
     * 提交验证码
     *
     * @param isLogining
     */
    public void submitCode(String code, boolean isLogining) {
        // Stored before the network check so the verification callbacks can read it later.
        loginPending = isLogining;
        if (CheckNetwork.isConnectedToNet(context)) {
            if (AppSession.updateInfo != null) {
                if (AppSession.updateInfo.getSmsVendor().equals("Both")) {
                    if (AppSession.defaultCountryCode == 86) {
                        verifySmsCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                    } else {
                        // The result of this call arrives only through the eventHandler registered
                        // by an earlier SMSSDK send in getPhoneCode.
                        SMSSDK.submitVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                    }
                } else if (AppSession.updateInfo.getSmsVendor().equals("Mob")) {
                    SMSSDK.submitVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                } else if (AppSession.updateInfo.getSmsVendor().equals("Ali")) {
                    verifySmsCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                }
            } else {
                if (AppSession.defaultCountryCode == 86) {
                    verifySmsCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                } else {
                    SMSSDK.submitVerificationCode(AppSession.defaultCountryCode + "", phoneNumber, code);
                }
            }
        } else {
            // Without a network no request is made, so the progress dialog is closed here instead
            // of by a callback.
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 复位计时器
     */
    public void resetCountdown() {
        sendCodeView.setText("发送验证码");
        sendCodeView.setClickable(true);
        countdown = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * psot方式提交用户密码
     *
     * @param requestUrl
     * @param pushLst
     */
    public void postLogin(final String requestUrl, final HashMap<String, String> pushLst) {
        // Each key and value is copied through toString, so a null key or value in the map throws
        // here.
        RequestParams params1 = new RequestParams();
        Iterator iter = pushLst.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            params1.put(entry.getKey().toString(), entry.getValue().toString());
        }
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        // Uses the Apache HTTP socket factory with browser-compatible hostname checking for this
        // client.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);// 校验证书主机名
        client.setSSLSocketFactory(sf);
        client.post(context, requestUrl, params1, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                try {
                    Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    // A "No peer certificate" error gets a second toast asking the user to adjust
                    // the device time and log in again.
                    if (arg3 != null && arg3.getMessage() != null && arg3.getMessage().contains("No peer certificate")) {
                        ToastUtils.showToast(context, "请调整设备的网络时间，重启后重新登录");
                    }
                    resetCountdown();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The response bytes are decoded with the platform default charset before being
                // passed on.
                String string = new String(arg2);
                resetCountdown();
                if (cleaningListener != null) {
                    cleaningListener.onResult(string);
                }
                // For the login URL the dialog stays open, so the host must close it, for example
                // with dismissProgressDialog, after handling the result.
                if (!requestUrl.equals(ApiUrls.loginUrl) && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 反注册处理器
     */
    public void unregisterSmsEventHandler() {
        // eventHandler stays null until one of the SMSSDK send paths in getPhoneCode has run.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        usernameEditText.setText("");
    }

    /**
     * 清除输入框内容
     */
    public void clearInputField() {
        usernameEditText.setText("");
    }

    /**
     * 隐藏自定义进度弹窗
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取国家区号
     *
     * @return
     */
    public int getCountryCode() {
        // Returns the shared session value, so a pick made through any instance's dialog is seen
        // by all of them.
        return AppSession.defaultCountryCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_country_code:
                showCountryCodeDialog();
                break;
            case R.id.tv_SendCode:
                // The listener runs before the phone check, so a host can call setPhoneNumber
                // inside it; with no listener, or an empty number afterwards, nothing is sent and
                // no countdown starts.
                if (codeListener != null) {
                    codeListener.codeLisener();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        getPhoneCode();
                    }
                }
                break;
        }
    }

    public void setCodeLisener(CodeListener codeLisener, int codeType, int codeTemplate) {
        this.codeListener = codeLisener;
        this.codeType = codeType;
        this.codeTemplate = codeTemplate;
    }

    public void setCodeRightLisener(CodeRightListener codeRightLisener) {
        this.codeRightListener = codeRightLisener;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = AppSession.defaultCountryCode;
    }


    public void setOnCleaningLisener(CleaningListener onCleaningLisener) {
        this.cleaningListener = onCleaningLisener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTextPhone(String phoneNumber) {
        // Only the view with id fl_course_permit_phonenum is filled and locked; setTextPhone1 does
        // the same for any view.
        if (this.getId() == R.id.fl_course_permit_phonenum) {
            usernameEditText.setText(phoneNumber);
            usernameEditText.setTextColor(getResources().getColor(R.color.add_fail_tips_color));
            //不可编辑
            usernameEditText.setEnabled(false);
        }
    }

    public void setTextPhone1(String phoneNumber) {
        usernameEditText.setText(phoneNumber);
        usernameEditText.setTextColor(getResources().getColor(R.color.add_fail_tips_color));
        //不可编辑
        usernameEditText.setEnabled(false);
    }

    /**
     * Called when the send-code button is tapped, before the phone number is checked.
     */
    public interface CodeListener {
        void codeLisener();
    }

    /**
     * Called after a successful verification when submitCode was given isLogining true and a
     * progress dialog exists.
     */
    public interface CodeRightListener {
        void onCodeVerified();
    }

    /**
     * Receives the raw response body of a successful postLogin request.
     */
    public interface CleaningListener {
        void onResult(String result);
    }

}
