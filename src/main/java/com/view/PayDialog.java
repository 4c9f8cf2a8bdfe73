/*
 * A bottom popup for paying for one or more courses, given as comma-separated ids, by WeChat (mode
 * 1, the default), Alipay (mode 2) or account balance (mode 3). For balance, the pay button posts
 * RSA-encrypted JSON to the purchase URL; the other two modes first fetch an order string, then
 * launch Alipay on a worker thread or hand the order to the WeChat helper. Results return through
 * uiHandler and payResultHandler, which show a toast and report one "Buy" action per course id. On
 * success they also send 18 to the caller's callbackHandler; every dismissal sends 19.
 */
package com.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.api.AppConfig;
import com.bean.Pay_bean;
import com.bean.User_Info;
import com.app.cart.CourseTagHelper;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.net.AuthResult;
import com.net.HttpRequestTask;
import com.net.PayResult;
import com.net.WxPayHelper;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller learns outcomes only through the messages sent to callbackHandler, never through
 * return values.
 */
public class PayDialog extends android.widget.PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity activity;
    /**
     * 1 is WeChat, 2 is Alipay and 3 is balance; it starts at 1, so pressing pay before choosing a
     * method requests a WeChat order.
     */
    private int payMode = 1;
    /**
     * Filled by a successful order request and passed unchanged to the Alipay or WeChat SDK call.
     */
    private String orderInfo = null;
    ProgressDialog progressDialog;//等待框
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the dialog, so
     * network callbacks reach the views through it. Codes: 1 network failure, 2 unusable order
     * response, 3 order ready, 4 balance result. Every message re-enables the pay button that the
     * request methods disabled.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            payButton.setEnabled(true);
            switch (msg.what) {
                case 1:
                    Toast.makeText(activity, "网络连接失败,支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, "生成订单失败,请重新再试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // payMode is read when message 3 arrives, not when the order was requested.
                    if (payMode == 2)
                        startAliPay();
                    else if (payMode == 1) {
                        // Without WeChat installed, the order is dropped with a toast and nothing
                        // is paid.
                        if (isWeChatInstalled())
                            weChatPayHelper.pay(orderInfo);
                        else
                            Toast.makeText(activity, "抱歉,请先安装微信后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:

                    // payBean is set by payWithBalance just before message 4. Success is
                    // recognised only when the result text equals "课程购买成功" ignoring case; any
                    // other text takes the failure branch.
                    if (payBean != null) {
                        if (payBean.getResultMsg().equalsIgnoreCase("课程购买成功")) {
                            callbackHandler.sendEmptyMessage(18);
                            // One report per id, and courseCategories and courseGenres are indexed
                            // at the same position, so each needs at least as many entries as
                            // there are ids.
                            String[] s = courseIds.split(",");
                            for (int i = 0; i < s.length; i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("CourseID", "" + s[i]);
                                map.put("CourseType", "Bought");
                                map.put("PayResult", "Success");
                                map.put("PayType", "Balance");
                                // With a single course and a current play position, chapter, ware
                                // and labels come from that position; otherwise they are zeros and
                                // the per-course arrays. For "7,9", two reports are sent, each
                                // with ChapterID "0".
                                if (AppSession.playIndex != null && s.length == 1) {
                                    map.put("ChapterID", "" + AppSession.playIndex.getChapterId());
                                    map.put("WareID", "" + AppSession.playIndex.getWareId());
                                    map.put("TimeLine", "0");
                                    map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
                                    map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
                                }
                                else {
                                    map.put("ChapterID", "0");
                                    map.put("WareID", "0");
                                    map.put("TimeLine", "0");
                                    map.put("CateogryCourseClass", courseCategories[i]);
                                    map.put("GenreCourseClass", courseGenres[i]);
                                }
                                BigDataReporter
                                        .reportAction(new String[]{"Buy", "Buy"}, map);
                            }

                        } else {
                            // Same report as the success branch, but marked NoBuy and Fail.
                            String[] s = courseIds.split(",");
                            for (int i = 0; i < s.length; i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("CourseID", "" + s[i]);
                                map.put("CourseType", "NoBuy");
                                map.put("PayResult", "Fail");
                                map.put("PayType", "Balance");
                                if (AppSession.playIndex != null && s.length == 1) {
                                    map.put("ChapterID", "" + AppSession.playIndex.getChapterId());
                                    map.put("WareID", "" + AppSession.playIndex.getWareId());
                                    map.put("TimeLine", "0");
                                    map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
                                    map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
                                }
                                else {
                                    map.put("ChapterID", "0");
                                    map.put("WareID", "0");
                                    map.put("TimeLine", "0");
                                    map.put("CateogryCourseClass", courseCategories[i]);
                                    map.put("GenreCourseClass", courseGenres[i]);
                                }
                                BigDataReporter
                                        .reportAction(new String[]{"Buy", "Buy"}, map);
                            }

                        }
                        // The server's message is shown whether the purchase succeeded or failed.
                        Toast.makeText(activity, "" + payBean.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Sent to the server as-is and split on commas only for reporting and purchase flags.
     */
    private String courseIds = null;//要购买的课程id
    private View rootView;
    //SharedPreferences holding purchase flags
    private SharedPreferences prefs;
    /**
     * One editor is kept for the whole dialog and committed after an Alipay success.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * The caller's handler: 18 means the purchase succeeded and 19 means this popup was dismissed.
     */
    private Handler callbackHandler;
    /**
     * Bound to the constructing thread's looper; startAliPay posts the SDK result here as what 1
     * from its worker thread.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The paying ids are cleared from the session as soon as any Alipay result
                    // arrives, whatever its status.
                    AppSession.payingCourseIds = null;
                    payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        callbackHandler.sendEmptyMessage(18);
                        String[] s = courseIds.split(",");
                        for (int i = 0; i < s.length; i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("CourseID", "" + s[i]);
                            map.put("CourseType", "Bought");
                            map.put("PayResult", "Success");
                            map.put("PayType", "AliPay");
                            if (AppSession.playIndex != null && s.length == 1) {
                                map.put("ChapterID", "" + AppSession.playIndex.getChapterId());
                                map.put("WareID", "" + AppSession.playIndex.getWareId());
                                map.put("TimeLine", "0");
                                map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
                                map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
                            }
                            else {
                                map.put("ChapterID", "0");
                                map.put("WareID", "0");
                                map.put("TimeLine", "0");
                                map.put("CateogryCourseClass", courseCategories[i]);
                                map.put("GenreCourseClass", courseGenres[i]);
                            }
                            BigDataReporter
                                    .reportAction(new String[]{"Buy", "Buy"}, map);
                        }

                        // Keys look like "buy_username=" + user + "courseid=" + id; for user u1
                        // and id 7 that gives "buy_username=u1courseid=7". Both branches write the
                        // same keys, because a single id splits into itself. Only this Alipay
                        // success path in this class writes these flags.
                        if (s.length > 1) {
                            for (int i = 0; i < s.length; i++) {
                                prefsEditor.putBoolean("buy_username=" + User_Info.getUser() + "courseid=" + s[i],
                                        true);
                            }
                        } else {
                            prefsEditor.putBoolean("buy_username=" + User_Info.getUser() + "courseid=" + courseIds,
                                    true);
                        }
                        // The commit is synchronous, so the flags are stored before the popup
                        // closes.
                        prefsEditor.commit();
                        // The dismissal reaches onDismiss, so the caller receives 18 and then 19.
                        dismiss();

                    } else {
                        // Failure is reported for every course before the toast and the dismissal.
                        String[] s = courseIds.split(",");
                        for (int i = 0; i < s.length; i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("CourseID", "" + s[i]);
                            map.put("CourseType", "NoBuy");
                            map.put("PayResult", "Fail");
                            map.put("PayType", "AliPay");
                            if (AppSession.playIndex != null && s.length == 1) {
                                map.put("ChapterID", "" + AppSession.playIndex.getChapterId());
                                map.put("WareID", "" + AppSession.playIndex.getWareId());
                                map.put("TimeLine", "0");
                                map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
                                map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
                            }
                            else {
                                map.put("ChapterID", "0");
                                map.put("WareID", "0");
                                map.put("TimeLine", "0");
                                map.put("CateogryCourseClass", courseCategories[i]);
                                map.put("GenreCourseClass", courseGenres[i]);
                            }
                            BigDataReporter
                                    .reportAction(new String[]{"Buy", "Buy"}, map);
                        }
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
        ;
    };
    private Pay_bean payBean;
    private ImageView closeButton;
    private ImageView alipayIcon;
    private ImageView wechatIcon;
    private TextView wechatText;
    private TextView alipayText;
    private TextView balanceText;
    private ImageView wechatSelect;
    private ImageView alipaySelect;
    private ImageView balanceSelect;
    private LinearLayout wechatWay;
    private LinearLayout alipayWay;
    private LinearLayout balanceWay;
    private Button payButton;
    private TextView modeText;
    private TextView moneyText;

    /**
     * Takes the order string from uiHandler case 3 once WeChat is known to be installed.
     */
    private WxPayHelper weChatPayHelper;

    /**
     * Parallel to the comma-separated ids, one category and one genre label per course, used in
     * the reports.
     */
    private String[] courseCategories;
    private String[] courseGenres;

    /**
     * A Base64 X.509 public key, decoded with NO_WRAP in payWithBalance before encryption.
     */
    private String rsaPublicKey   = com.utils.DataUtils.publicKey;

    /**
     * Stores its inputs, publishes them to AppSession, builds and sizes the views, then wires the
     * clicks and the popup window. The amount text is prefixed with "¥".
     */
    @SuppressWarnings("deprecation")
    public PayDialog(final Activity activity, Handler callbackHandler, String courseIds, String[] courseCategories, String[] courseGenres,
                     String moneyText) {
        super(activity);
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity, R.style.dialog);
        this.weChatPayHelper = new WxPayHelper(activity);
        this.callbackHandler = callbackHandler;
        this.courseIds = courseIds;
        this.courseCategories = courseCategories;
        this.courseGenres = courseGenres;
        // Copied into the session so code outside this dialog can see which courses are being paid
        // for; payResultHandler clears the ids after an Alipay result.
        AppSession.payingCourseIds = courseIds;
        AppSession.payingCourseCategories = courseCategories;
        AppSession.payingCourseGenres = courseGenres;
        rootView = LayoutInflater.from(activity).inflate(R.layout.pay_value_all, null);

        // A private preferences file named "is_learn" holds the per-user purchase flags.
        prefs = activity.getSharedPreferences("is_learn", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        closeButton = (ImageView) rootView.findViewById(R.id.pay_value_close);
        alipayIcon = (ImageView) rootView.findViewById(R.id.pay_value_zfb);
        wechatIcon = (ImageView) rootView.findViewById(R.id.pay_value_wx);
        wechatText = (TextView) rootView.findViewById(R.id.pay_wx);
        alipayText = (TextView) rootView.findViewById(R.id.pay_zfb);
        balanceText = (TextView) rootView.findViewById(R.id.pay_ye);
        wechatSelect = (ImageView) rootView.findViewById(R.id.pay_select_wx);
        alipaySelect = (ImageView) rootView.findViewById(R.id.pay_select_zfb);
        balanceSelect = (ImageView) rootView.findViewById(R.id.pay_select_ye);
        wechatWay = (LinearLayout) rootView.findViewById(R.id.pay_way_wx);
        alipayWay = (LinearLayout) rootView.findViewById(R.id.pay_way_zfb);
        balanceWay = (LinearLayout) rootView.findViewById(R.id.pay_way_ye);
        payButton = (Button) rootView.findViewById(R.id.pay_value_pay);
        modeText = (TextView) rootView.findViewById(R.id.pay_value_mode);
        balanceText.setText("余额支付");
        this.moneyText = (TextView) rootView.findViewById(R.id.pay_value_money_data);
        payButton.setTextSize(ScreenMetrics.scaledUnit40());
        modeText.setTextSize(ScreenMetrics.scaledUnit40());
        wechatText.setTextSize(ScreenMetrics.scaledUnit40());
        alipayText.setTextSize(ScreenMetrics.scaledUnit40());
        balanceText.setTextSize(ScreenMetrics.scaledUnit40());
        // The amount is sized at a twentieth of the screen height in density-independent units;
        // for example, a 1920 px screen at density 3 gives 1920 / 20 / 3 = 32.
        this.moneyText.setTextSize(ScreenMetrics.screenHeight / 20F / ScreenMetrics.density);
        payButton.setEnabled(true);
        this.moneyText.setText("¥" + moneyText);
        // Only the close button, the three selector images and the pay button receive clicks; the
        // rows, icons and labels do not.
        bindClickListeners();
        setupWindow();

    }

    /**
     * Resets all three selector images, then marks the chosen one. An index outside 1 to 3 is
     * still stored in payMode, with no image marked.
     */
    private void selectPayWay(int index) {
        wechatSelect.setImageResource(R.drawable.icon_s_select);
        alipaySelect.setImageResource(R.drawable.icon_s_select);
        balanceSelect.setImageResource(R.drawable.icon_s_select);
        this.payMode = index;
        switch (index) {
            case 1:
                wechatSelect.setImageResource(R.drawable.icon_s_selected);
                return;
            case 2:
                alipaySelect.setImageResource(R.drawable.icon_s_selected);
                return;
            case 3:
                balanceSelect.setImageResource(R.drawable.icon_s_selected);
                return;
            default:
                return;
        }
    }

    /**
     * Creates an IWXAPI with a null app id only to ask whether the WeChat app is installed.
     */
    private boolean isWeChatInstalled() {
        IWXAPI weChatAPI = WXAPIFactory.createWXAPI(activity, null);
        boolean isWXInstalled = weChatAPI.isWXAppInstalled();
        return isWXInstalled;
    }

    /**
     * Parses X.509 public key bytes and encrypts them in a single RSA/ECB/PKCS1Padding block. The
     * plaintext must fit the key size minus 11 bytes, for example 245 bytes for a 2048-bit key, or
     * doFinal throws. Key or cipher errors also surface as the thrown Exception.
     */
    public static byte[] rsaEncrypt(byte[] plaintext, byte[] pubKeyBytes) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] result = cipher.doFinal(plaintext);
        return result;
    }

    /**
     * Full width and half the screen height; for example, a 1920 px screen gives a 960 px popup.
     * The non-null background, focus and outside touchability together let a tap outside the popup
     * dismiss it.
     */
    private void setupWindow() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight((int) (ScreenMetrics.screenHeight / 2F));
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.comment_pop_up_anim);
        this.setOutsideTouchable(true);
        this.setContentView(rootView);
        this.setOnDismissListener(this);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        wechatSelect.setOnClickListener(this);
        alipaySelect.setOnClickListener(this);
        balanceSelect.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * Disables the pay button, then posts the user, course ids and device id as form text to the
     * Alipay or WeChat order URL. A body of null, "null", "Error" or "Fail" becomes message 2; any
     * other body is kept as orderInfo and becomes message 3; a transport failure becomes message
     * 1.
     */
    private void requestPayOrder() {
        // 请求支付宝或微信订单
        payButton.setEnabled(false);
        String url = null;
        if (payMode == 2)
            url = AppConfig.alipayUrl;
        else if (payMode == 1)
            url = AppConfig.weixinAppPayUrl;
        String data = "UserName=" + User_Info.getUser() + "&CourseIds=" + courseIds + "&DeviceId=" + AppSession.deviceId;
        new HttpRequestTask(data, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.equalsIgnoreCase("null") || result.equalsIgnoreCase("Error")
                        || result.equalsIgnoreCase("Fail"))
                    uiHandler.sendEmptyMessage(2);
                else {
                    orderInfo = result;
                    uiHandler.sendEmptyMessage(3);
                }

            }

            ;

            @Override
            public void onFailure() {
                uiHandler.sendEmptyMessage(1);
            }
        }).execute(new String[]{url});
    }

    /**
     * Shows a blocking progress dialog, RSA-encrypts a JSON purchase request and posts it as a
     * single Data form field to the purchase URL.
     */
    private void payWithBalance() {
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // setContentView comes after show because the progress dialog builds its default layout
        // when it is first shown, which would replace a layout set earlier.
        progressDialog.setContentView(R.layout.customprogressdialog_pay);
        payButton.setEnabled(false);
        String url = AppConfig.purchaseCourseUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserName", User_Info.getUser());
            jsonObject.put("CourseId", courseIds);
            jsonObject.put("DeviceId", AppSession.deviceId);
            jsonObject.put("DeviceType", "Android");
        } catch (JSONException e) {

        }

        String data = null;
        try {
            // The JSON text is encrypted with the decoded key, and the result is Base64-encoded
            // without line breaks so it fits in one form value.
            byte[] enc = rsaEncrypt(jsonObject.toString().getBytes(), Base64.decode(rsaPublicKey, Base64.NO_WRAP));
            data = "Data=" + Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        new HttpRequestTask(data, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Both the progress dialog and the popup close before the body is parsed, so the
                // caller receives 19 first and then 18 from message 4.
                progressDialog.dismiss();
                dismiss();
                // These bodies end here, with no toast and no report.
                if (result == null || result.equalsIgnoreCase("null") || result.equalsIgnoreCase("Error")
                        || result.equalsIgnoreCase("Fail"))
                    return;
                try {
                    Log.e("s_pay2", result);
                    Gson gson = new Gson();
                    // The parsed bean is left in the payBean field for uiHandler case 4 to read.
                    payBean = gson.fromJson(result, Pay_bean.class);
                    Log.e("s_pay3", result);
                    uiHandler.sendEmptyMessage(4);
                } catch (Exception e) {
                }

            }

            ;

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                dismiss();
                uiHandler.sendEmptyMessage(1);

            }
        }).execute(new String[]{url});
    }

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread and hands its result
     * map back through payResultHandler as what 1.
     */
    private void startAliPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only the five views registered in bindClickListeners reach this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_value_close:
                dismiss();
                break;
            case R.id.pay_value_pay:
                // Balance pays directly; the other modes first need an order from the server.
                if (payMode == 3)
                    payWithBalance();
                else
                    requestPayOrder();
                break;
            case R.id.pay_select_wx:
                selectPayWay(1);
                break;
            case R.id.pay_select_zfb:
                selectPayWay(2);
                break;
            case R.id.pay_select_ye:
                selectPayWay(3);
                break;
        }

    }

    /**
     * Registered in setupWindow, so every dismissal ends here, whether from the close button, an
     * outside tap or a finished payment, and the caller is sent 19 each time.
     */
    @Override
    public void onDismiss() {
        super.dismiss();
        callbackHandler.sendEmptyMessage(19);
    }
}
