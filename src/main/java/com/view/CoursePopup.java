/*
 * Drives the bottom control panel of the course play screen: price and buy button, a three-state
 * learn area, an exam button, and collect, note, comment and share buttons. The constructor binds
 * views, shows prices, calls refreshBuyState, then starts the question load and sizes the row.
 * refreshBuyState, isBuy, setMoreData and isCollect settle purchase, learned and collected state
 * from the "is_learn" preferences first and then from the server. Network callbacks change views
 * directly or through messageHandler, and most taps are forwarded to the host through
 * parentHandler. Course, price and purchase state are shared through AppSession.currentTj and
 * AppSession.isCoursePurchased.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.bean.User_Info;
import com.domain.NoteBean;
import com.domain.QuestionBean;
import com.example.foxconniqdemo.CourseToTestActivity;
import com.example.foxconniqdemo.LoginActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.LocalStore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.app.cart.CourseTagHelper;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.utils.ToastUtils2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button registered in initListener, and as its own
 * dismiss listener.
 */
public class CoursePopup extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    /**
     * Inflated once in the constructor, used for every findViewById, and set as the popup content
     * in initPopupWindow.
     */
    private View contentView;
    /**
     * Exam button. getQuest, attconut, saveAttempCount, getCount and onClick set its text,
     * background colour and clickability.
     */
    private TextView attdownush;
    /**
     * Shows the price to pay: the discounted price when a discount applies, otherwise the list
     * price.
     */
    private TextView kecheng_play_value;
    /**
     * Shows the list price with a strike-through line, and is visible only when a discount
     * applies.
     */
    private TextView kecheng_play_value2;
    private TextView kecheng_play_buy;
    private TextView tx_height_buy;
    private TextView tx_height;
    private SimpleDraweeView kecheng_play_pl;
    private SimpleDraweeView kecheng_play_fx;
    private SimpleDraweeView kecheng_play_note;
    private SimpleDraweeView kecehng_play_noted;
    private RelativeLayout kecheng_play_note_rl1;
    private TextView kecheng_play_noted_tx1;
    private SimpleDraweeView kecheng_play_collect;
    private TextView kecheng_play_collect_title;
    private TextView kecheng_play_note_title;
    private TextView kecheng_play_noted_title;
    private TextView kecheng_play_pl_title;
    private TextView kecheng_play_fx_title;
    private LinearLayout kecheng_play_fx_li;
    private LinearLayout kecheng_play_pl_li;
    private LinearLayout kecheng_play_collect_li1;
    private LinearLayout kecheng_play_note_li;
    /**
     * Learn button. Visible only in the not-learned state set by setNoLearn.
     */
    private Button kc_learn;
    /**
     * Learn area shown once the course counts as learned (setAlreadyLearn).
     */
    private LinearLayout kc_learn_li1;
    /**
     * Learn area shown by setLearn for a paid course that is not yet bought. checkLearnOnPlay
     * tests its visibility to tell this state apart.
     */
    private LinearLayout kc_learn_li2;
    /**
     * Preference file "is_learn". It caches purchase ("buy_username=..."), learned
     * ("courseid:..."), collected ("is_collect...") and note count ("note...") per user and
     * course.
     */
    private SharedPreferences pref;
    /**
     * Shared editor. Each write is followed by commit, so values are written synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Current collected state for the user and course. setMoreData seeds it from the cache,
     * isCollect updates it from the server, and a successful setCollected request flips it.
     */
    private boolean collected = false;
    /**
     * Learned flag read from the cache in setMoreData.
     */
    private boolean isLearn = false;
    private Kecheng_playcontent mContext;
    /**
     * Question list parsed in getQuest. Element 0 supplies the attempt limit, page id and course
     * id for the exam logic. It is set to null when parsing throws.
     */
    private ArrayList<QuestionBean> questions;
    private List<NoteBean> note;
    private int courseId = -1;
    /**
     * Toast text for messageHandler case 1. It must be set before message 1 is sent, because the
     * handler reads it when the message runs.
     */
    private String message = null;
    /**
     * True while a question load is in progress or after one has succeeded. showCachedNoteCount,
     * loadNoteCount and refreshBuyState start getQuest only while it is false.
     */
    private boolean LoadingQuestion = false;
    /**
     * Remaining exam attempts for a course with an attempt limit. saveAttempCount and getCount set
     * it, and onClick refuses the exam when it is 0 or below.
     */
    public int attempTime = 0;
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the popup. Case 1 shows the message toast, case 2 redraws purchase state,
     * and cases 3 and 4 show error toasts.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The purchase result arrived or was restored from cache. A bought course goes
                    // to the learned and collect setup, and an unbought one shows its prices and
                    // the buy layout.
                    if (AppSession.isCoursePurchased) {
                        setMoreData();
                    } else {
                        // Same price rule as the constructor. For example, price 100 with discount
                        // 0.8 shows "¥ 100.0" struck through and "¥ 80.0" as the price to pay.
                        if (AppSession.currentTj.getDisCount() != 1.0) {
                            kecheng_play_value2.setVisibility(View.VISIBLE);
                            kecheng_play_value2.setText("¥ "
                                    + formatPrice(AppSession.currentTj.getPrice()));
                            kecheng_play_value
                                    .setText("¥ "
                                            + formatPrice(AppSession.currentTj.getPrice() *
                                                    AppSession.currentTj.getDisCount()));
                        } else {
                            kecheng_play_value2.setVisibility(View.GONE);
                            kecheng_play_value
                                    .setText("¥ "
                                            + formatPrice(AppSession.currentTj.getPrice()));
                        }
                        setLearn();
                    }
                    break;
                case 3:
                    Toast.makeText(mContext, "书籍是否购买获取失败,服务器参数错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mContext, "加载试题失败,请检查网络",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }

        ;
    };
    /**
     * Host screen handler. It receives codes 1, 2, 4, 17, 22 and 4660 from this popup.
     */
    private Handler parentHandler;

    public CoursePopup(Kecheng_playcontent context, int courseId, Handler handler) {
        super(context);
        mContext = context;
        parentHandler = handler;
        this.courseId = courseId;
        // All cached flags live in this one private preference file and are shared with any other
        // code that opens the same name.
        pref = context.getSharedPreferences("is_learn", Context.MODE_PRIVATE);
        editor = pref.edit();
        contentView = LayoutInflater.from(context).inflate(
                R.layout.comment_popup_layout_learn, null);

        attdownush = (TextView) contentView
                .findViewById(R.id.kecheng_play_attack_);
        tx_height = (TextView) contentView.findViewById(R.id.tx_height);
        tx_height_buy = ((TextView) contentView.findViewById(R.id.tx_height_buy));
        kecheng_play_value = (TextView) contentView
                .findViewById(R.id.kecheng_play_value);
        kecheng_play_value2 = (TextView) contentView
                .findViewById(R.id.kecheng_play_value2);
        kecheng_play_buy = (TextView) contentView
                .findViewById(R.id.kecheng_play_buy);
        kecheng_play_pl = (SimpleDraweeView) contentView
                .findViewById(R.id.kecheng_play_pl);
        kecheng_play_fx = (SimpleDraweeView) contentView
                .findViewById(R.id.kecheng_play_fx);
        kecheng_play_note = (SimpleDraweeView) contentView
                .findViewById(R.id.kecheng_play_note);
        kecehng_play_noted = (SimpleDraweeView) contentView
                .findViewById(R.id.kecheng_play_noteed);
        kecheng_play_noted_tx1 = (TextView) contentView
                .findViewById(R.id.kecheng_play_noteed_tx1);
        kecheng_play_note_rl1 = (RelativeLayout) contentView
                .findViewById(R.id.kecheng_play_note_rl1);
        kecheng_play_collect = (SimpleDraweeView) contentView
                .findViewById(R.id.kecheng_play_collect);
        kecheng_play_collect_title = (TextView) contentView
                .findViewById(R.id.kecheng_play_collect_title);
        kecheng_play_note_title = (TextView) contentView
                .findViewById(R.id.kecheng_play_note_title);
        kecheng_play_noted_title = (TextView) contentView
                .findViewById(R.id.kecheng_play_noteed_title);

        kecheng_play_pl_title = (TextView) contentView.findViewById(R.id.kecheng_play_pl_title);
        kecheng_play_fx_title = (TextView) contentView.findViewById(R.id.kecheng_play_fx_title);
        kecheng_play_fx_li = (LinearLayout) contentView.findViewById(R.id.kecheng_play_fx_li);
        kecheng_play_pl_li = (LinearLayout) contentView.findViewById(R.id.kecheng_play_pl_li);

        kecheng_play_collect_li1 = (LinearLayout) contentView.findViewById(R.id.kecheng_play_collect_li1);
        kecheng_play_note_li = (LinearLayout) contentView.findViewById(R.id.kecheng_play_note_li);
        kc_learn = (Button) contentView.findViewById(R.id.kc_learn);
        kc_learn_li1 = (LinearLayout) contentView.findViewById(R.id.kc_learn_li1);
        kc_learn_li2 = (LinearLayout) contentView.findViewById(R.id.kc_learn_li2);


        // Price and learn views are set only for paid courses. refreshBuyState below may then switch the
        // learn views.
        if (AppSession.currentTj.getPrice() != 0) {
            // A discount of exactly 1.0 means no discount. Any other value shows both prices, e.g.
            // 200 with 0.5 gives a struck "¥ 200.0" and "¥ 100.0".
            if (AppSession.currentTj.getDisCount() != 1.0) {
                kecheng_play_value2.setVisibility(View.VISIBLE);
                kecheng_play_value2.setText("¥ "
                        + formatPrice(AppSession.currentTj.getPrice()));
                kecheng_play_value.setText("¥ "
                        + formatPrice(AppSession.currentTj.getPrice() *
                                AppSession.currentTj.getDisCount()));
            } else {
                kecheng_play_value2.setVisibility(View.GONE);
                kecheng_play_value.setText("¥ "
                        + formatPrice(AppSession.currentTj.getPrice()));
            }
            // The strike-through flag is added whether or not the view is visible, so it is in
            // place whenever case 2 of messageHandler shows the view later.
            kecheng_play_value2.setPaintFlags(
                    kecheng_play_value2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setLearn();
        }
        // Runs after the price block, so a purchased or free course can replace the learn layout
        // chosen by setLearn.
        refreshBuyState();
        kecheng_play_buy.setText("立即购买");
        // Button text sizes are multiples of ScreenMetrics.scaledUnit40, so they scale with the
        // screen. For example, a unit of 30 gives a size of 36.
        kc_learn.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.2)));
        attdownush.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.2)));
        kecheng_play_buy.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.2)));
        kecheng_play_value.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.0)));
        kecheng_play_value2.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.0)));
        tx_height.setTextSize(ScreenMetrics.scaledUnit40() * 2);
        tx_height_buy.setTextSize(ScreenMetrics.scaledUnit40() * 2);
        kecheng_play_noted_tx1.setTextSize(ScreenMetrics.scaledUnit65());
        kecheng_play_collect_title.setTextSize(ScreenMetrics.scaledUnit65());
        kecheng_play_note_title.setTextSize(ScreenMetrics.scaledUnit65());
        kecheng_play_noted_title.setTextSize(ScreenMetrics.scaledUnit65());
        kecheng_play_pl_title.setTextSize(ScreenMetrics.scaledUnit65());
        kecheng_play_fx_title.setTextSize(ScreenMetrics.scaledUnit65());
        // Horizontal padding of 1/48 of the screen height, which is 22 px on a 1080 px screen.
        kecheng_play_note_rl1.setPadding((int) ScreenMetrics.screenHeight / 48, 0, (int) ScreenMetrics.screenHeight / 48, 0);

        kc_learn.setPadding(0, ScreenMetrics.scaledUnit40(), 0, ScreenMetrics.scaledUnit40());

        // initPopupWindow needs contentView fully bound, and the listeners go on after it.
        // getQuest then shows the loading text on the exam button until the question list returns.
        initPopupWindow();
        initListener();
        getQuest();
        // Runs last because it replaces layout params on views that the earlier steps already
        // configured.
        setLayoutWidth();
    }

    /**
     * Returns the whole value for integral prices, the one-decimal value when that is exact, and
     * otherwise the value rounded to two decimals. For example, 80.0 gives 80, 19.9 gives 19.9 and
     * 12.3456 gives 12.35.
     */
    private double formatPrice(double price) {
        // Locale.US symbols fix '.' as the decimal separator, so Double.parseDouble can read back
        // the formatted text on any device locale.
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        double aaa;
        if ((int) price == price) {
            aaa = (int) price;
        } else if (Double.parseDouble(df.format(price)) == price) {
            aaa = Double.parseDouble(df.format(price));
        } else {
            DecimalFormat df2 = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            aaa = Double.parseDouble(df2.format(price));
        }
        return aaa;
    }

    /**
     * Fire-and-forget upload of a study record on a new thread. Nothing is reported back, and
     * every exception is swallowed.
     */
    public static void postStudyRecord(final String study) {
        Log.e("我要学习5-3S", "跳进去了");
        new Thread() {
            @Override
            public void run() {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    List<BasicNameValuePair> lv = new ArrayList<BasicNameValuePair>();
                    lv.add(new BasicNameValuePair("study", study));
                    HttpPost httpPost = new HttpPost(AppConfig.studyRecordCountUrl);

                    httpPost.addHeader("DeviceType", "android");
                    // The device headers identify the platform, the user id and the hardware for
                    // the study record endpoint.
                    httpPost.addHeader("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext()));
                    // The value reads model,,ANDROID,appVersionName,brand, with an empty field after
                    // the model.
                    httpPost.addHeader("DeviceHardware",
                            android.os.Build.MODEL + "," + "," + "ANDROID" + "," + AppSession.appVersionName + "," + Build.BRAND);
                    httpPost.addHeader("DeviceVersionStr", "3");

                    // The JSON from getPostString is sent as one URL-encoded form field named
                    // "study", encoded as UTF-8.
                    HttpEntity entity = new UrlEncodedFormEntity(lv, "UTF-8");
                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // On status 200 the body is read and discarded, which consumes the response
                    // before the connection manager is shut down.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on both success and failure, so the client created for this one request
                    // is released.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * Replaces the note button with a badge showing text, the note count. isLearnDismiss runs
     * first, so an unlearned course whose learn button is visible is marked learned.
     */
    private void setNotes(String text) {
        isLearnDismiss();
        kecheng_play_noted_tx1.setText(text);
        kecheng_play_note_li.setVisibility(View.GONE);
        kecheng_play_note_rl1.setVisibility(View.VISIBLE);
        // The badge is a square of scaledUnit65 × (density + 1) px. For example, 30 × (3 + 1)
        // gives 120 px.
        kecheng_play_noted_tx1.getLayoutParams().width = (int) (ScreenMetrics.scaledUnit65() * (ScreenMetrics.density + 1.0F));
        kecheng_play_noted_tx1.getLayoutParams().height = (int) (ScreenMetrics.scaledUnit65() * (ScreenMetrics.density + 1.0F));

        kecheng_play_note_rl1.invalidate();
        contentView.invalidate();
    }

    /**
     * collect is "Y" to add and "N" to remove, and onClick chooses it from the current collected
     * flag. Only the exact reply "sucess" flips and caches the state and reports the event. Any
     * other reply leaves everything unchanged and shows no message.
     */
    private void setCollected(String collect) {
        // collectRequestIdle is false while a collect request is in flight, so further taps are ignored
        // until either callback sets it back to true.
        if (collectRequestIdle) {
            collectRequestIdle = false;
            String url = AppConfig.bookCollectQueryUrl;
            // The command text is "CourseId=<user>,<course id>,<Y|N>", sent to the same URL that
            // isCollect queries.
            String command = "CourseId=" + User_Info.getUser() + ","
                    + AppSession.currentTj.getCourseId() + "," + collect;
            new HttpRequestTask(command,
                    new HttpRequestTask.RequestCallback() {
                        @Override
                        public void onError() {
                            collectRequestIdle = true;
                            // collected has not changed yet on error, so it still tells whether
                            // the failed request was a remove or an add.
                            if (collected) {
                                message = "网络错误,取消收藏失败";
                            } else {
                                message = "网络错误,收藏失败";
                            }
                            messageHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onResult(String result) {
                            collectRequestIdle = true;
                            if (result != null && result.equals("sucess")) {
                                if (collected) {
                                    reportPlayEvent("FavoriteCourse", "CancelFavorite");
                                    collected = false;
                                    editor.putBoolean("is_collect"
                                            + AppSession.currentTj.getCourseId()
                                            + "username" + User_Info.getUser(), false);
                                    editor.commit();
                                    message = "课程取消收藏成功";
                                    messageHandler.sendEmptyMessage(1);
                                } else {
                                    reportPlayEvent("FavoriteCourse", "Favorite");
                                    collected = true;
                                    editor.putBoolean("is_collect"
                                            + AppSession.currentTj.getCourseId()
                                            + "username" + User_Info.getUser(), true);
                                    editor.commit();
                                    message = "课程收藏成功";
                                    messageHandler.sendEmptyMessage(1);
                                }
                                showCollectState();
                            }
                        }
                    }).execute(url);
        }
    }

    /**
     * Guard for setCollected. It starts true, so the first tap is always sent.
     */
    private boolean collectRequestIdle = true;

    /**
     * Shows the share button only when the course belongs to company "1", found either in the
     * comma-separated belongCompanyIds or, when that is null, in companyId. Otherwise the share
     * button is hidden and the remaining buttons are widened to fill the row.
     */
    private void setLayoutWidth() {
        boolean hasFenxiang = false;
        if (AppSession.currentTj.getBelongCompanyIds() != null) {
            String[] companyIds = AppSession.currentTj.getBelongCompanyIds().split(",");
            for (int i = 0; i < companyIds.length; i++) {
                // Exact string match on each id, so " 1" with a space after a comma does not
                // match.
                if (companyIds[i].equals("1")) {
                    hasFenxiang = true;
                }
            }
        } else {
            if (AppSession.currentTj.getCompanyId() == 1) {
                hasFenxiang = true;
            }
        }
        if (!hasFenxiang) {
            kecheng_play_fx_li.setVisibility(View.GONE);
            // The four remaining buttons each get screenHeight / 100 × 52 / 3 px, and the exam
            // button gets 48 %. For a height of 1920 that is 332 px each and 921 px for the exam
            // button.
            kecheng_play_pl_li.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 100.0 * 52 / 3), LinearLayout.LayoutParams.MATCH_PARENT));
            kecheng_play_collect_li1.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 100.0 * 52 / 3), LinearLayout.LayoutParams.MATCH_PARENT));
            kecheng_play_note_li.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 100.0 * 52 / 3), LinearLayout.LayoutParams.MATCH_PARENT));
            kecheng_play_note_rl1.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 100.0 * 52 / 3), LinearLayout.LayoutParams.MATCH_PARENT));
            attdownush.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 100.0 * 48), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Greys out and disables the exam button until getQuest or attconut restores it.
     */
    private void showLoadingQuestionText() {
        attdownush.setText("加载试题...");
        attdownush.setClickable(false);
        attdownush.setBackgroundColor(0xffbbbbbb); //灰色按钮颜色
    }

    /**
     * 查询是否已经购买，成功则isFirstLaunch=true
     */
    private void isBuy() {
        // The query is "UserName=<user>&CourseId=<id>". A null result does nothing, and "error" in
        // any letter case leads to toast case 3.
        String url = AppConfig.findPurchasedUrl;
        String command = "UserName=" + User_Info.getUser() + "&" + "CourseId"
                + "=" + AppSession.currentTj.getCourseId();
        new HttpRequestTask(command, new HttpRequestTask.RequestCallback() {
            @Override
            public void onError() {
                // On a network error the last cached purchase result is used instead.
                loadCachedBuyState();
            }

            @Override
            public void onResult(String result) {
                if (result != null && !result.equalsIgnoreCase("error")) {
                    // Sent for every non-error reply, before the purchase flag is decided.
                    parentHandler.sendEmptyMessage(22);
                    // Only the exact text "true" counts as bought. Any other non-error reply is
                    // cached as not bought.
                    if (result.equals("true")) {
                        AppSession.isCoursePurchased = true;
                        // Purchase cache key "buy_username=<user>courseid=<id>", read back in
                        // loadCachedBuyState and refreshBuyState.
                        editor.putBoolean("buy_username=" + User_Info.getUser()
                                + "courseid=" + AppSession.currentTj.getCourseId(), true);
                        editor.commit();
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        AppSession.isCoursePurchased = false;
                        editor.putBoolean("buy_username=" + User_Info.getUser()
                                + "courseid=" + AppSession.currentTj.getCourseId(), false);
                        editor.commit();
                        messageHandler.sendEmptyMessage(2);
                    }
                } else if (result != null && result.equalsIgnoreCase("error")) {
                    messageHandler.sendEmptyMessage(3);
                }
            }
        }).execute(url);
    }

    /**
     * Boolean.parseBoolean(null) is false, so a user and course never cached count as not bought.
     * The result is drawn through messageHandler case 2.
     */
    private void loadCachedBuyState() {
        AppSession.isCoursePurchased = pref.getBoolean("buy_username="
                        + User_Info.getUser() + "courseid="
                        + AppSession.currentTj.getCourseId(),
                Boolean.parseBoolean(null));
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Both states use the same scale type. Only the icon and the label text differ.
     */
    private void showCollectState() {
        if (collected) {
            kecheng_play_collect
                    .setImageResource(R.drawable.collected);
            kecheng_play_collect_title.setText("已收藏");
            kecheng_play_collect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            kecheng_play_collect.setImageResource(R.drawable.collect);
            kecheng_play_collect_title.setText("收藏");
            kecheng_play_collect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * 检查本课程是否收藏
     */
    private void isCollect() {
        // Sends "isCourse=<user>,<course id>". Only the exact replies "True" and "False" change
        // and cache the flag. Any other non-null reply just redraws the current state, and errors
        // are ignored.
        String url = AppConfig.bookCollectQueryUrl;
        String command = "isCourse=" + User_Info.getUser() + ","
                + AppSession.currentTj.getCourseId();
        new HttpRequestTask(command, new HttpRequestTask.RequestCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onResult(String result) {
                if (result != null) {
                    if (result.equals("False")) {
                        collected = false;
                        editor.putBoolean("is_collect"
                                + AppSession.currentTj.getCourseId() + "username"
                                + User_Info.getUser(), false);
                        editor.commit();
                    } else if (result.equals("True")) {
                        collected = true;
                        editor.putBoolean("is_collect"
                                + AppSession.currentTj.getCourseId() + "username"
                                + User_Info.getUser(), true);
                        editor.commit();
                    }
                    showCollectState();
                }
            }
        }).execute(url);
    }

    /**
     * Full width and content height. It is not focusable and ignores outside touches, so it stays
     * open while the activity behind it keeps input.
     */
    private void initPopupWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.comment_pop_up_anim);
        setOutsideTouchable(false);
        setContentView(contentView);
        // The popup listens to its own dismissal, which onDismiss handles.
        setOnDismissListener(this);
    }

    /**
     * One of three mutually exclusive learn states, alongside setNoLearn and setAlreadyLearn. Each
     * shows exactly one of kc_learn, kc_learn_li1 and kc_learn_li2.
     */
    private void setLearn() {
        kc_learn.setVisibility(View.GONE);
        kc_learn_li2.setVisibility(View.VISIBLE);
        kc_learn_li1.setVisibility(View.GONE);
    }

    /**
     * Maps a share platform's enum name to the label sent in share reports, e.g. "WEIXIN_CIRCLE"
     * gives "Friendzone". Any other name gives null.
     */
    public String getShareType(String Sharetype) {
        String type = null;
        if (Sharetype.equals("QQ")) {
            type = "QQ";
        }
        if (Sharetype.equals("QZONE")) {
            type = "QQzone";
        }
        if (Sharetype.equals("WEIXIN")) {
            type = "WeiXin";
        }
        if (Sharetype.equals("WEIXIN_CIRCLE")) {
            type = "Friendzone";
        }
        if (Sharetype.equals("WEIXIN_FAVORITE")) {
            type = "WeiXinCollect";
        }
        return type;
    }

    public void getQuest() {
        // Only the failure paths clear this flag. After a successful load it stays true, so
        // showCachedNoteCount, loadNoteCount and refreshBuyState do not fetch the questions again.
        LoadingQuestion = true;
        showLoadingQuestionText();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId", AppSession.currentTj.getCourseId()
                + "");
        String url = ApiUrls.questionListUrl;
        // HttpUtls calls back onSuccess with the raw JSON body, or onFailure. The exam button is
        // greyed until one of them runs.
        HttpUtls.getResult(mContext, url, params,
                new HttpUtls.ResultListener() {

                    @Override
                    public void onSuccess(String entity) {
                        Gson gson = new Gson();
                        try {
                            questions = gson.fromJson(entity,
                                    new TypeToken<List<QuestionBean>>() {
                                    }.getType());
                            // For an empty list, get(0) throws, and the catch below shows the
                            // no-questions state.
                            if (questions != null
                                    && questions.size() >= 0) {
                                //是否有考试次数限制，0：无次数限制
                                Log.e("考试次数", questions.get(0).getLimitCount() + "");
                                // A limit of 0 enables the exam at once. Otherwise attconut asks
                                // the server how many attempts the user has used.
                                if (questions.get(0).getLimitCount() == 0) {
                                    attdownush.setText("立即考试");
                                    attdownush.setBackgroundColor(0xff33b7fe);
                                    attdownush.setClickable(true);
                                } else {
                                    attconut(questions.get(0).getPageId());
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or index error clears the questions, so later taps cannot
                            // use a partial list.
                            questions = null;
                            attdownush.setText("暂无考题");
                            attdownush.setBackgroundColor(0xffbbbbbb);
                            attdownush.setClickable(false);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Clearing the flag lets a later note or purchase refresh retry the load.
                        LoadingQuestion = false;
                        attdownush.setText("加载试题失败");
                        attdownush.setBackgroundColor(0xffbbbbbb);
                        attdownush.setClickable(false);
                        messageHandler.sendEmptyMessage(4);
                    }
                });
    }

    /**
     * The query is "UserName=...&CourseId=...&PageId=<pageid>". The server returns the attempts
     * already used, and the remaining count is the limit minus that. For example, limit 3 and
     * result "1" gives 2.
     */
    public void attconut(int pageid) {
        String downloadUrl = AppConfig.examTimesUrl;
        String command = "UserName=" + User_Info.getUser()
                + "&CourseId=" + AppSession.currentTj.getCourseId()
                + "&PageId=" + pageid;
        new HttpRequestTask(command, new HttpRequestTask.RequestCallback() {

            @Override
            public void onResult(String result) {
                Log.e("考试试题次数", result + "");
                if (result != null && !result.equalsIgnoreCase("error")) {
                    saveAttempCount(questions.get(0).getLimitCount()
                            - (Integer.parseInt(result)));
                } else {
                    LoadingQuestion = false;
                    attdownush.setText("加载错误");
                    attdownush.setBackgroundColor(0xffbbbbbb);
                    attdownush.setClickable(false);
                }

            }

            @Override
            public void onError() {
                // Only the flag is reset. The exam button keeps its grey loading text until the
                // next getQuest.
                LoadingQuestion = false;
            }
        }).execute(downloadUrl);
    }

    /**
     * Builds the analytics payload shared with reportShareEvent and sends it under the two labels.
     * Without a current play index, ChapterID and WareID fall back to 0 and FileType to "mp4".
     */
    public void reportPlayEvent(String eventLabel, String actionName) {
        HashMap<String, String> reportData = new HashMap<String, String>();
        reportData.put("CourseID", AppSession.currentTj.getCourseId() + "");
        reportData.put("ChapterID",
                (AppSession.playIndex == null ? 0 : AppSession.playIndex.getChapterId()) + "");
        // The player position is in milliseconds and integer division gives whole seconds. For
        // example, 65432 gives 65.
        reportData.put("TimeLine",
                mContext.videoController1.getCurrentPositionWhenPlaying() / 1000
                        + "");
        reportData.put("CateogryCourseClass",
                CourseTagHelper.buildCategoryLabel());
        reportData.put("WareID", (AppSession.playIndex == null ? 0 : AppSession.playIndex.getWareId())
                + "");
        reportData.put("FileType",
                (AppSession.playIndex == null ? "mp4" : AppSession.playIndex.getType()) + "");
        reportData.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
        // Free means a price of 0. Otherwise the course is Bought or NoBuy according to
        // AppSession.isCoursePurchased.
        if (AppSession.currentTj.getPrice() != 0) {
            if (AppSession.isCoursePurchased) {
                reportData.put("CourseType", "Bought");
            } else {
                reportData.put("CourseType", "NoBuy");
            }
        } else {
            reportData.put("CourseType", "Free");
        }

        String[] labels = {eventLabel, actionName};
        BigDataReporter.reportAction(labels, reportData);
    }

    /**
     * Same payload as reportPlayEvent, plus ShareWay (a label from getShareType, possibly null)
     * and ShareResult.
     */
    public void reportShareEvent(String eventLabel, String actionName, String shareStatus, String sharePlatform) {
        HashMap<String, String> reportData = new HashMap<String, String>();
        reportData.put("CourseID", AppSession.currentTj.getCourseId() + "");
        reportData.put("ChapterID",
                (AppSession.playIndex == null ? 0 : AppSession.playIndex.getChapterId()) + "");
        reportData.put("TimeLine",
                mContext.videoController1.getCurrentPositionWhenPlaying() / 1000
                        + "");
        reportData.put("CateogryCourseClass",
                CourseTagHelper.buildCategoryLabel());
        reportData.put("WareID", (AppSession.playIndex == null ? 0 : AppSession.playIndex.getWareId())
                + "");
        reportData.put("FileType",
                (AppSession.playIndex == null ? "mp4" : AppSession.playIndex.getType()) + "");
        reportData.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
        if (AppSession.currentTj.getPrice() != 0) {
            if (AppSession.isCoursePurchased) {
                reportData.put("CourseType", "Bought");
            } else {
                reportData.put("CourseType", "NoBuy");
            }
        } else {
            reportData.put("CourseType", "Free");
        }
        reportData.put("ShareWay", sharePlatform);
        reportData.put("ShareResult", shareStatus);

        String[] labels = {eventLabel, actionName};
        BigDataReporter.reportAction(labels, reportData);
    }

    /**
     * Restores the remaining-attempt text from the LocalStore value that saveAttempCount wrote,
     * with a default of 0 when none is stored. Unlimited exams leave the text unchanged. Any
     * exception, such as questions being null, is swallowed and leaves the view unchanged.
     */
    public void getCount() {
        try {
            attempTime = Integer.parseInt(LocalStore
                    .getValue(mContext,
                            "username_count="
                                    + User_Info.getUser()
                                    + "courseid="
                                    + questions.get(0).getCourseId(),
                            Integer.valueOf(0)).toString());
            if (questions.get(0).getLimitCount() != 0) {
                if (attempTime > 0) {
                    attdownush.setText("立即考试"
                            + "(剩余" + attempTime
                            + "次机会)");
                } else if (attempTime <= 0) {
                    attdownush.setText("考试已完成");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the remaining count under "username_count=<user>courseid=<id>" and reads it back, so
     * attempTime matches what getCount will read later. A count above 0 enables the exam, and 0 or
     * below shows the finished state.
     */
    public void saveAttempCount(int count) {
        attempTime = count;
        LocalStore.putValue(mContext, "username_count="
                + User_Info.getUser() + "courseid="
                + questions.get(0).getCourseId(), attempTime);
        attempTime = Integer.parseInt(LocalStore
                .getValue(mContext,
                        "username_count="
                                + User_Info.getUser()
                                + "courseid="
                                + questions.get(0)
                                .getCourseId(), Integer.valueOf(0))
                .toString());
        // A negative result, when the server reports more attempts used than the limit, is treated
        // like 0.
        if (attempTime > 0) {
            attdownush.setText("立即考试" + "(剩余"
                    + attempTime + "次机会)");
            attdownush.setTextSize(ScreenMetrics.scaledUnit45());
            attdownush.setBackgroundColor(0xff33b7fe);
            attdownush.setClickable(true);
        } else {
            attdownush.setText("考试已完成");
            attdownush.setBackgroundColor(0xffbbbbbb);
            attdownush.setClickable(false);
        }
    }

    /**
     * Offline fallback for loadNoteCount. It also restarts the question load if no load is in
     * progress.
     */
    public void showCachedNoteCount() {
        if (!LoadingQuestion)
            getQuest();
        // Uses the note count cached by loadNoteCount. A count of 0 means no notes, and the note
        // button shows instead.
        if (pref.getInt(
                "note" + AppSession.currentTj.getCourseId() + "username"
                        + User_Info.getUser(), 0) != 0
                && User_Info.getUser() != null) {
            AppSession.noteCount = pref.getInt("note"
                    + AppSession.currentTj.getCourseId() + "username"
                    + User_Info.getUser(), 0);
            setNotes(AppSession.noteCount + "");
        } else {
            AppSession.noteCount = 0;
            kecheng_play_note_li.setVisibility(View.VISIBLE);
            kecheng_play_note_rl1.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's notes for the course, caches the count and shows it as a badge. A failed
     * request falls back to showCachedNoteCount.
     */
    public void loadNoteCount() {
        if (!LoadingQuestion)
            getQuest();
        String url = AppConfig.notebookUrl;
        String command = "?" + "username" + "=" + User_Info.getUser() + "&"
                + "courseid" + "=" + AppSession.currentTj.getCourseId();
        new HttpRequestTask(command, new HttpRequestTask.RequestCallback() {
            @Override
            public void onError() {
                showCachedNoteCount();
            }

            @Override
            public void onResult(String response) {
                // Replies of 4 characters or fewer, such as "[]", count as no notes and bring back
                // the plain note button.
                if (response != null && response.length() > 4) {
                    Gson gson = new Gson();
                    note = gson.fromJson(response,
                            new TypeToken<List<NoteBean>>() {
                            }.getType());
                    // A non-empty reply that parses to an empty list changes nothing on screen.
                    if (note != null && note.size() >= 1) {
                        // Cache the count so showCachedNoteCount can show it when this request fails.
                        editor.putInt(
                                "note" + AppSession.currentTj.getCourseId() + "username"
                                        + User_Info.getUser(), note.size());
                        editor.commit();
                        setNotes(note.size() + "");
                    }
                } else {
                    AppSession.noteCount = 0;
                    kecheng_play_note_li.setVisibility(View.VISIBLE);
                    kecheng_play_note_rl1.setVisibility(View.GONE);
                }
            }
        }).execute(url);
    }

    /**
     * Settles purchase state in order: question load if needed, note count, the cached purchase
     * flag, then the learned and collect setup for bought or free courses. A paid course that is
     * not known to be bought is sent to the server, and a logged-out user goes straight to case 2
     * of messageHandler.
     */
    public void refreshBuyState() {
        if (!LoadingQuestion) {
            getQuest();
        }
        if (User_Info.getUser() != null) {
            loadNoteCount();
            // A cached "true" skips the server query, so a purchase is only confirmed again if the
            // cache says it is not bought.
            AppSession.isCoursePurchased = pref.getBoolean(
                    "buy_username=" + User_Info.getUser() + "courseid="
                            + AppSession.currentTj.getCourseId(),
                    Boolean.parseBoolean(null));
        } else {
            AppSession.isCoursePurchased = false;
        }

        if (AppSession.isCoursePurchased) {
            setMoreData();
        } else {
            if (AppSession.currentTj.getPrice() != 0) {
                if (User_Info.getUser() != null) {
                    queryBuyState();
                } else {
                    AppSession.isCoursePurchased = false;
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                setMoreData();
            }
        }
    }

    /**
     * Public entry point for the purchase query, used by refreshBuyState when the cache does not
     * show a purchase.
     */
    public void queryBuyState() {
        isBuy();
    }

    /**
     * The learn area shows as learned when the cache says learned, when the course is bought, or
     * when no user is logged in. The collect icon is drawn from the cache first, then corrected by
     * isCollect.
     */
    public void setMoreData() {
        isLearn = pref.getBoolean("courseid:" + AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(), Boolean.parseBoolean(null));
        if (isLearn || AppSession.isCoursePurchased || User_Info.getUser() == null) {
            setAlreadyLearn();
        } else {
            setNoLearn();
        }
        if (User_Info.getUser() != null) {
            collected = pref.getBoolean("is_collect"
                            + AppSession.currentTj.getCourseId() + "username"
                            + User_Info.getUser(),
                    Boolean.parseBoolean(null));
            isCollect();
        } else {
            collected = false;
        }
        showCollectState();
    }

    /**
     * The not-learned state: only the learn button is visible.
     */
    public void setNoLearn() {
        kc_learn_li2.setVisibility(View.GONE);
        kc_learn.setVisibility(View.VISIBLE);
        kc_learn_li1.setVisibility(View.GONE);
    }

    /**
     * Every tap on these buttons is routed to onClick, which tells them apart by view id.
     */
    public void initListener() {
        attdownush.setOnClickListener(this);
        kc_learn.setOnClickListener(this);
        kecheng_play_collect.setOnClickListener(this);
        kecheng_play_note.setOnClickListener(this);
        kecheng_play_pl.setOnClickListener(this);
        kecheng_play_buy.setOnClickListener(this);
        kecehng_play_noted.setOnClickListener(this);
        kecheng_play_fx.setOnClickListener(this);
    }

    /**
     * Moves to the learned state only from the not-learned state, so a visible kc_learn_li2 stays
     * as it is.
     */
    public void isLearnDismiss() {
        if (kc_learn.getVisibility() == View.VISIBLE) {
            setAlreadyLearn();
        }

    }

    /**
     * Posts the study record at most once per user and course. The cached "courseid:" flag is set
     * right after posting, so later calls only switch the views.
     */
    public void setAlreadyLearn() {
        if (User_Info.getUser() != null) {
            if (!pref.getBoolean("courseid:" + AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(), Boolean.parseBoolean(null))) {
                String study = getPostString();
                postStudyRecord(study);
                editor.putBoolean(
                        "courseid:" + AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(), true);
                editor.commit();
            }
        }
        kc_learn.setVisibility(View.GONE);
        kc_learn_li2.setVisibility(View.GONE);
        kc_learn_li1.setVisibility(View.VISIBLE);
    }

    /**
     * For the li2 state, it records study only for a logged-in user on a bought or free course and
     * leaves the views unchanged. In any other state it delegates to setAlreadyLearn.
     */
    public void checkLearnOnPlay() {
        if (kc_learn_li2.getVisibility() == View.VISIBLE) {
            if (User_Info.getUser() != null &&
                    (AppSession.isCoursePurchased || AppSession.currentTj.getPrice() == 0)) {
                if (!pref.getBoolean("courseid:" + AppSession.currentTj.getCourseId()
                        + "username" + User_Info.getUser(), Boolean.parseBoolean(null))) {
                    String study = getPostString();
                    postStudyRecord(study);
                    Log.e("我要学习5-2S", "跳进去了");
                    editor.putBoolean("courseid:" + AppSession.currentTj.getCourseId()
                            + "username" + User_Info.getUser(), true);
                    editor.commit();
                }
            } else {
                Log.e("我要学习5-2S", "没跳进去");
            }
        } else {
            setAlreadyLearn();
        }
    }

    /**
     * Builds {"username":...,"courseid":...} for postStudyRecord. It returns null if
     * JSONObject.put throws.
     */
    public String getPostString() {
        String jsonString = null;
        try {
            JSONObject jb = new JSONObject();
            jb.put("username", User_Info.getUser());
            jb.put("courseid", AppSession.currentTj.getCourseId());
            jsonString = jb.toString();
        } catch (JSONException e) {
        }
        return jsonString;
    }

    @Override
    public void onClick(View view) {
        // All buttons except kc_learn need a logged-in user. Without one, any tap shows a toast
        // and opens the login screen.
        if (User_Info.getUser() != null) {
            switch (view.getId()) {
                case R.id.kecheng_play_buy:
                    //点击购买按钮，确认是否购买时打点上报
                    reportPlayEvent("Buy", "Buy");
                    parentHandler.sendEmptyMessage(17);
                    break;
                case R.id.kecheng_play_pl:
                    parentHandler.sendEmptyMessage(1);
                    break;
                case R.id.kecheng_play_fx:
                    // The share query carries user, course, unit chapter, company and poster. It
                    // is appended to shareHtmlUrl to form the shared video link.
                    String url = "username=" + User_Info.getUser() + "&CourseId=" + AppSession.currentTj.getCourseId() + "&UnitChapter=" + AppSession.currentTj.getUnitChapter() + "&CompanyId=" + AppSession.currentTj.getCompanyId() + "&poster=" + AppSession.currentTj.getPhoto();
                    String urlString = AppConfig.shareHtmlUrl + url;
                    UMVideo umVideo = new UMVideo(urlString);
                    umVideo.setTitle(AppSession.currentTj.getName() + "");
                    umVideo.setThumb(new UMImage(mContext, AppConfig.courseMediumPhotoUrl + AppSession.currentTj.getPhoto() + ""));
                    umVideo.setDescription(AppSession.currentTj.getSummary() + "");

                    // Opens the share panel for the five listed platforms. Outcomes go to
                    // shareListener.
                    new ShareAction(mContext)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                            .withMedia(umVideo)
                            .setCallback(shareListener).open();
                    break;
                case R.id.kecheng_play_attack_:
                    // The exam opens only after all wares are learned. Then a limited exam with no
                    // attempts left is greyed instead of opened.
                    if (AppSession.allWaresLearned) {
                        if (questions.get(0).getLimitCount() != 0 && attempTime <= 0) {
                            // 提示不能考试
                            attdownush.setTextSize((int) (ScreenMetrics.scaledUnit40() * (1.2)));
                            attdownush.setText("考试已完成");
                            attdownush.setBackgroundColor(0xffbbbbbb);
                            attdownush.setClickable(false);
                        } else {
                            AppSession.started = true;
                            Intent intent = new Intent(mContext,
                                    CourseToTestActivity.class);

                            if (questions != null && questions.get(0) != null) {
                                // The question list goes to the exam screen as an extra, so it
                                // must be the serializable ArrayList that getQuest parsed.
                                intent.putExtra("questionBeans", questions);
                            }
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Reached only when allWaresLearned is false. The toast text depends on
                        // hasMultipleChapters.
                        if (AppSession.hasMultipleChapters) {
                            ToastUtils2.showToast(mContext, "完成所有课件学习才能考试");
                        } else {
                            ToastUtils2.showToast(mContext, "完成课件学习才能考试");
                        }
                    }
                    break;
                case R.id.kecheng_play_collect:
                    // The current collected flag chooses the request: "N" removes the collect and
                    // "Y" adds it.
                    if (collected) {
                        setCollected("N");
                    } else {
                        setCollected("Y");
                    }
                    break;
                case R.id.kecheng_play_note:
                    parentHandler.sendEmptyMessage(2);
                    break;
                case R.id.kecheng_play_noteed:
                    parentHandler.sendEmptyMessage(4);
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
        // Runs after the login check whatever the login state, so the learn button always records
        // the flag and switches to the learned view.
        switch (view.getId()) {
            case R.id.kc_learn:
                // The study record is posted only for a logged-in user, but the flag below is
                // written even when the user is null.
                if (User_Info.getUser() != null) {
                    String study = getPostString();
                    postStudyRecord(study);
                }
                // Tells the host that learning started, before the flag is cached and the views
                // are switched.
                parentHandler.sendEmptyMessage(4660);
                editor.putBoolean(
                        "courseid:" + AppSession.currentTj.getCourseId() + "username" + User_Info.getUser(), true);
                editor.commit();
                setAlreadyLearn();
                break;
            default:
                break;
        }


    }

    /**
     * Runs after the popup closes and calls PopupWindow.dismiss on this popup.
     */
    @Override
    public void onDismiss() {
        super.dismiss();
    }

    /**
     * Each platform callback shows a toast for cancel, error or success. The analytics share event
     * is sent from onStart, with status "Success", before the share outcome is known.
     */
    protected UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // platform + "" gives the enum's name, which getShareType maps to the report label.
            String platformString = getShareType(platform + "");
            reportShareEvent("ShareCourse", "Share", "Success", platformString);
        }
    };

}
