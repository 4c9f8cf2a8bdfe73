/*
 * Shows a page whose only action is its back button.
 */
package com.example.foxconniqdemo.setting;

import android.os.Bundle;
import android.view.View;

import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;

/**
 * 个人信息页 "zz" 一项打开的页面。它的调用方不传数据也不取结果，别处也没有它的内容，
 * 所以只有返回。
 */
public class Activity01 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity01);
        // Slides in from the right.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // The return image closes the page without setting a result.
        findViewById(R.id.imgreturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
