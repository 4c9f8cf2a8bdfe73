package com.valroto.widght;

import android.os.Bundle;

import com.example.foxconniqdemo.BigDataActivity;

/**
 * Shows the page at extra "url" (BigDataActivity's web view) under the title in extra "title".
 */
public class WebActivity extends BigDataActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
