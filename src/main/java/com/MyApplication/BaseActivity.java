package com.MyApplication;

import android.app.Activity;

/**
 * Base of the app's screens built on Activity (MyApplication keeps track of every screen).
 */
public class BaseActivity extends Activity {
}
