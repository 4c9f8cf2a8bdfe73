/*
 * Shows one prize voucher taken from the launching Intent and closes when the back icon is tapped.
 * All the work is done once in onCreate: it reads the serialized LottoryBean under the "dat" key
 * and writes its fields into five text views, with the expiry date formatted by DateUtils.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.domain.LottoryBean;
import com.utils.DateUtils;

/**
 * 兑换奖券：显示 MyDeprizeFragment1 传来的奖券("dat")——名称、面值、兑换码(序列号)、截止日期与说明。
 */
public class ExchagePrizeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_prize);
        // This is called right after setContentView, so the entry animation applies to this
        // screen's opening.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        // The extra must be a LottoryBean; getSerializableExtra returns it as a Serializable and
        // the cast restores the type.
        LottoryBean prize = (LottoryBean) getIntent().getSerializableExtra("dat");
        ((TextView) findViewById(R.id.tv_prize_name)).setText(prize.getName());
        ((TextView) findViewById(R.id.tv_prize_award)).setText(prize.getWinAward());
        ((TextView) findViewById(R.id.tv_prize_code)).setText(prize.getSerialNumber());
        ((TextView) findViewById(R.id.tv_prize_time)).setText(DateUtils.str2Datem(prize.getExpiryDate()) + "止");
        ((TextView) findViewById(R.id.tv_prize_message)).setText(prize.getMessage());
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
