/*
 * Launch screen that restores session state, measures the display and then picks the next screen:
 * an ad page, the intro pages or the main screen. onCreate copies saved values, seeds default
 * settings, fills AppSession from stored login data, records screen metrics and tablet size, and
 * starts two delayed runnables. Two HttpRequestTask requests run alongside: one fills
 * AppSession.introList, and the other may return an ad list that routes to Ad_activity through the
 * handler. The shared skip flag lets whichever comes first, a non-empty ad response or the 2000 ms
 * runnable, choose the route.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.AppConfig;
import com.bean.Intro_bean;
import com.bean.User_Info;
import com.bean.ad_skip;
import com.example.foxconniqdemo.Guide.Ad_activity;
import com.example.foxconniqdemo.Guide.NavigationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.SharedPreferenceUtil;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class AtyBeginning extends BaseActivity {

    private ImageView fontImage;


    private SharedPreferences.Editor editors;
    private TextView startText;
    private SharedPreferences preferences;
    /**
     * Once true, no later callback or runnable navigates or stores intro data; onCreate clears it
     * and navigation or onDestroy sets it.
     */
    private boolean skip=false;
    private SharedPreferences sharedPreferences;
    /**
     * Assigned only by the ad response. handleMessage reads element 0, and getdata sends the
     * message only after checking that the list is non-empty.
     */
    private ArrayList<ad_skip> list;
    /**
     * Message 1 is the only case handled: it publishes the first ad to AppSession, then opens
     * Ad_activity and finishes this screen.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent i=new Intent(AtyBeginning.this, Ad_activity.class);
                    AppSession.adSkip=list.get(0);
                    startActivity(i);
                    finish();
                    break;
            }
        }
    };
    /**
     * 获取当前屏幕的密度
     */
    private void getWindowInfo() {
        AppSession.setFontScale((float) (ScreenMetrics.screenWidth / 1600.0 / ScreenMetrics.density));
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Raw pixel size and density of the default display. For 1080 x 1920 at density 3.0,
        // unitSize below comes to roughly 14.
        ScreenMetrics.screenWidth = metrics.widthPixels;
        ScreenMetrics.screenHeight = metrics.heightPixels;
        ScreenMetrics.density = metrics.density;// 密度
        // Its static initializer ran before any size was known.
        ScreenMetrics.unitSize = ScreenMetrics.screenHeight / 45 / ScreenMetrics.density;
    }

    /**
     * The parsed list is stored only while skip is false. The 2000 ms runnable opens
     * NavigationActivity only when this list is non-null, so a slow or failed request sends even a
     * first-time user to Aty_action and leaves "first" set for the next launch.
     */
    private void get_intro(){
        String introUrl = AppConfig.introPageListUrl;
        new HttpRequestTask("", new HttpRequestTask.RequestCallback() {

            @Override
            public void onSuccess(String str) {

                    if (!skip) {
                        Gson gson = new Gson();
                        AppSession.introList = gson.fromJson(str, new TypeToken<List<Intro_bean>>() {
                        }.getType());
                    }

            }

            @Override
            public void onStart() {

            }

        }).execute(introUrl);
    }
    private void getdata(){
        String adUrl = AppConfig.advertisListUrl2;
        new HttpRequestTask("", new HttpRequestTask.RequestCallback() {

            @Override
            public void onSuccess(String str) {

                if (!skip) {
                    Gson gson = new Gson();
                    list = gson.fromJson(str, new TypeToken<List<ad_skip>>() {
                    }.getType());
                    // A null or empty parse leaves skip false, so the 2000 ms runnable still
                    // decides the route.
                    if (list != null && !list.isEmpty()) {
                        skip=true;
                        handler.sendEmptyMessage(1);
                    }
                }

            }
            @Override
            public void onStart() {

            }
        }).execute(adUrl);
    }
    /**
     * 是否为平板
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits; LARGE and XLARGE count as tablet, while SMALL
        // and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * 跳入导航页
     */
    private void shipToNavigationOrFrame() {
        // This runs on the main looper, so the sleep blocks the UI for 600 ms. The ad request
        // therefore starts about 1300 ms after launch, and only when the ad switch is set. An ad page
        // appears only if its response beats the 2000 ms runnable.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (Exception e) {
                }
                if (  preferences.getBoolean("", false)) {
                    getdata();
                }
            }
        }, 700);
        new Handler().postDelayed(new Runnable() {
            /**
             * 启动导航页面
             */
            public void run() {
                    if (!skip) {
                        // Set before starting the activity, so a late ad response cannot open a
                        // second screen.
                        skip=true;
                        sharedPreferences = getSharedPreferences("flag", MODE_PRIVATE);
                        // Defaults to true, so a fresh install counts as a first launch; the flag
                        // is cleared only when the intro pages are actually shown.
                        boolean isFirst = sharedPreferences.getBoolean("first", true);
                        Intent intent = new Intent();
                        if (isFirst && AppSession.introList != null) {
                            intent.setClass(AtyBeginning.this, NavigationActivity.class);
                            //将first 设置为false
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("first", false);
                            // apply() writes to disk asynchronously, but the in-memory value reads
                            // false at once.
                            editor.apply();
                        } else {
                            // 跳入首页
                            intent.setClass(AtyBeginning.this, Aty_action.class);

                        }
                        startActivity(intent);
                        finish();
                    }
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atybeginning);
        startText = (TextView) findViewById(R.id.start_tv);

        fontImage = (ImageView) findViewById(R.id.start_sdv);
        preferences=getSharedPreferences("phone_move", MODE_PRIVATE);
        editors=preferences.edit();
        get_intro();
        // Keeps the stored last_end value as last_ends; commit() writes synchronously before the
        // rest of startup.
        if (preferences.getString("last_end", null) != null) {
            editors.putString("last_ends", preferences.getString("last_end", null));
            editors.commit();
        }
        // Seeds defaults only when definition has never been set, so later changes to net and
        // remake are not reset.
        if ((SharedPreferenceUtil.getSettingString(this, "definition", null) == null) ) {
            SharedPreferenceUtil.setSettingString(this, "definition", "SD");
            SharedPreferenceUtil.setSettingboolean(this, "net",false);
            SharedPreferenceUtil.setSettingboolean(this, "remake",false);
        }
        if (UserInfoUtil.getUserName(this) != null) {
            User_Info.setUser(UserInfoUtil.getUserName(this));
            // The stored ids are split on commas and the first becomes current: "5,8" gives
            // companyIds {"5","8"} and currentCompanyId "5".
            AppSession.companyIds= UserInfoUtil.getCompanyIds2(this).split(",");
            AppSession.currentCompanyId=AppSession.companyIds[0];
            AppSession.isLoggedIn = true;

        } else {
            AppSession.isLoggedIn = false;
            User_Info.setUser(null);
            AppSession.companyIds =null;
            // When logged out, the company id falls back to "1".
            AppSession.currentCompanyId="1";
        }
        // Must run before the sizing below, which reads the metrics it stores.
        getWindowInfo();
        startText.setTextSize((int)  (ScreenMetrics.screenHeight / 40.0F / ScreenMetrics.density));
        fontImage.getLayoutParams().width = (int) (ScreenMetrics.screenWidth * (0.6));
        // Height keeps a 618:370 ratio to the width. A 1080 px screen gives 648 px wide and 648 /
        // 618 * 370, truncated to 387 px, high.
        fontImage.getLayoutParams().height = (int) (ScreenMetrics.screenWidth * (0.6) / 618.0 * 370.0);
        AppSession.isTablet = isTablet(this);
        // Cleared before the timers start, so a newly created screen begins with no route chosen.
        skip=false;
        shipToNavigationOrFrame();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    protected void onDestroy() {
        // Stops pending callbacks and runnables that check skip from navigating or storing intro
        // data after this screen is gone.
        skip=true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
