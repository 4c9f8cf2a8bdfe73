/*
 * Stand-in for Umeng share's WXCallbackActivity (com.umeng.umsdk:share-wx, not served here): the
 * base of the app's WeChat entry screen. It hands the Intent it was started with to
 * handleIntent, which subclasses override.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
    }
}
