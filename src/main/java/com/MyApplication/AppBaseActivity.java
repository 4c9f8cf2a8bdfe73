package com.MyApplication;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens built on AppCompatActivity (MyApplication keeps track of every screen).
 */
public class AppBaseActivity extends AppCompatActivity {
}
