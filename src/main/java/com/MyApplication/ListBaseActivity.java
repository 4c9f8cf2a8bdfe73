package com.MyApplication;

import android.app.ListActivity;

/**
 * Base of the app's screens built on ListActivity (MyApplication keeps track of every screen).
 */
public class ListBaseActivity extends ListActivity {
}
