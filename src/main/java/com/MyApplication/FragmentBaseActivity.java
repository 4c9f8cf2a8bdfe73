package com.MyApplication;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens built on FragmentActivity (MyApplication keeps track of every screen).
 */
public class FragmentBaseActivity extends FragmentActivity {
}
