/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core, which no registry here
 * serves). Signing in through QQ or Sina is an outside sign-in service that can't be had: every
 * authorisation starts and then fails with an error, on the main thread, as the SDK reports a
 * platform it can't reach.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.context = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 0, new Throwable(platform + " sign-in is not available"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
