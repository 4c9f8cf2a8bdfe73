package com.MyApplication;

import android.app.TabActivity;

/**
 * Base of the app's screens built on TabActivity (MyApplication keeps track of every screen).
 */
public class TableBaseActivity extends TabActivity {
}
