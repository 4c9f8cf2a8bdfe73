/*
 * Hosts a DialogUtil dialog that prompts the user to bind a phone number, with no layout of its
 * own. The positive button finishes and opens BindPhoneActivity with addPhone="phone" and the
 * incoming "account" extra. The negative button only finishes.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;

import com.MyApplication.BaseActivity;
import com.utils.DialogUtil;

public class DialogBgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.showDialog(this);
        DialogUtil.setTitle("为了您的账号安全，请绑定手机号","以后再说",  "现在就去");
        // The listener is registered through static DialogUtil calls after the dialog is shown and
        // titled.
        DialogUtil.setOnButClickLisener(new DialogUtil.OnButClickLisener() {
			
			@Override
			public void onPositiveClickLisener() {
				DialogBgActivity.this.finish();
				Intent registerIntent = new Intent(DialogBgActivity.this, BindPhoneActivity.class);
                registerIntent.putExtra("addPhone", "phone");
                // The account is read from this activity's own intent, which is still readable
                // after finish().
                registerIntent.putExtra("account", DialogBgActivity.this.getIntent().getStringExtra("account"));
                DialogBgActivity.this.startActivity(registerIntent);
			}
			
			@Override
			public void onNegativeClickLisener() {
				DialogBgActivity.this.finish();
			}
		});

    }
}
