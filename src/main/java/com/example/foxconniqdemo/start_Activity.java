/*
 * Splash screen that waits one second, then either shows an advertisement image with a countdown
 * or goes straight to Aty_action. The ad branch needs flag to equal "1" and an image decoded from
 * filePath. It then shows the clock, loads the counter animation and starts a one-second tick
 * through handler. Each tick decrements count, shows the new value and replays the animation, and
 * reaching zero opens Aty_action.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.bean.User_Info;

public class start_Activity extends BaseActivity {
    private Animation animation;
    private TextView textView;
    private ImageView mWelcome;
    private LinearLayout lin_clock;
    /**
     * Seconds left on the ad countdown. getCount decrements it before each display, so starting at
     * 3 the ticks show 2, 1 and then 0, which also navigates.
     */
    private int count;
    public static String ISADV = "isAdv";
    public static String ADV_IMAGE_NAME = "adv_image";
    private String flag;
    private String url;
    private String filePath;
    private Bitmap bitmap;// 读取过的本地图片

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                textView.setText(getCount() + "");
                // Each tick schedules the next one a second later. Resetting the animation lets it
                // replay on every tick.
                handler.sendEmptyMessageDelayed(0, 1000);
                animation.reset();
                textView.startAnimation(animation);
            }
        }

        ;
    };

    private Handler handler_animation = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lin_clock.setVisibility(View.VISIBLE);
                    mWelcome.setImageBitmap(bitmap);
                    // The animation is loaded here, one second before the first tick, because the
                    // tick handler starts it.
                    animation = AnimationUtils.loadAnimation(start_Activity.this, R.anim.add_score_anim);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;

                default:
                    break;
            }
        }
    };

    /*
     * 获取当前广告剩余时间 返回当前秒数 时间到返回 0
     */
    private int getCount() {
        // Only an exact zero triggers navigation. The decremented value is returned for display.
        count--;
        if (count == 0) {
            turnMainAnXinActivity();
        }
        return count;
    }

    /*
     *  让状态栏透明化
     */
    private void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS needs API level 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void turnMainAnXinActivity() {
        startActivity(new Intent(start_Activity.this, Aty_action.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the default user set before super.onCreate runs.
        setContentView(R.layout.start_activity);
        mWelcome = (ImageView) findViewById(R.id.welcome);
        textView = (TextView) findViewById(R.id.textViewss);
        lin_clock = (LinearLayout) findViewById(R.id.lin_clock);
        //默认工号
        User_Info.setUser("F0000000");
        setTranslucentStatus();
        super.onCreate(savedInstanceState);
        // decodeFile returns null for a null path or undecodable file, which sends the delayed
        // check to direct navigation.
        bitmap = BitmapFactory.decodeFile(filePath);

        // The posted check runs on the main thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ad is shown only when both conditions hold. Otherwise the splash goes
                // straight to Aty_action after the one-second wait.
                if ("1".equals(flag) && bitmap != null) {
                    handler_animation.sendEmptyMessage(1);
                    if (!TextUtils.isEmpty(url)) {
                        mWelcome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                } else {
                    turnMainAnXinActivity();
                }
            }
        }, 1000);
    }
}
