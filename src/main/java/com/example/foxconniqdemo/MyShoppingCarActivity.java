/*
 * Shows the shopping cart as two tabs, each backed by a fragment placed in the same container and
 * chosen through a radio group. onCreate first recovers both fragments by their tags after a
 * recreation. initView then checks the first tab, which fires onCheckedChanged to add or show that
 * tab's fragment. Every tab change hides both fragments in one transaction before adding or
 * showing the chosen one, so at most one is visible. onResume adds two history entries to
 * AppSession and onDestroy removes the same two.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MyApplication.FragmentBaseActivity;
import com.quarevex.MyShoppingFragment;
import com.quarevex.MyShoppingFragment1;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

/**
 * 购物车的显示
 */
public class MyShoppingCarActivity extends FragmentBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab ids stored in currentStateTab when a tab is chosen; the first tab is the starting value.
     */
    private static final int STATE_QY_TAB = 0;
    private static final int STATE_FB_TAB = 1;
    /**
     * Replaced on every tab change, because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;
    private int currentStateTab = STATE_QY_TAB;
    /**
     * First-tab fragment, created on first selection and added under the tag "qy"; null until then
     * unless restored in onCreate.
     */
    private Fragment fragment;
    /**
     * Second-tab fragment, created lazily and added under the tag "fb".
     */
    private Fragment myFragment;

    /**
     * Skips fragments that are still null, which covers a tab that has never been opened.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    private void initView() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((TextView) findViewById(R.id.videoc_title)).setTextSize(ScreenMetrics.scaledUnit35());
        findViewById(R.id.backvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_message);
        RadioButton group = (RadioButton) findViewById(R.id.rb_qymessage);
        group.setTextSize(ScreenMetrics.scaledUnit40());
        // The listener must be attached before setChecked on the next line, otherwise checking the
        // first button would not add its fragment and the container would stay empty.
        radioGroup.setOnCheckedChangeListener(this);
        group.setChecked(true);
        ((RadioButton) findViewById(R.id.rb_fbfeedback)).setTextSize(ScreenMetrics.scaledUnit40());

    }

    /**
     * 购物车退出时，移除大数据指标
     */
    private void removeShopCarBigData() {
        AppSession.removeHistory("购物车");
        AppSession.removeHistory("购物车列表");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (checkedId) {
            case R.id.rb_qymessage:
                currentStateTab = STATE_QY_TAB;
                if (fragment == null) {
                    fragment = new MyShoppingFragment1();
                    Bundle bundle = new Bundle();
                    // The course id from the launching intent is forwarded to the first-tab
                    // fragment; it is -1 when the extra is missing.
                    int courseid = getIntent().getIntExtra("courseid", -1);
                    bundle.putInt("courseid", courseid);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.message_layout_cutline, fragment, "qy");
                } else {
                    // An existing fragment is only shown again, so its state survives tab switches
                    // instead of being rebuilt.
                    transaction.show(fragment);
                }
                break;

            case R.id.rb_fbfeedback:
                currentStateTab = STATE_FB_TAB;
                if (myFragment == null) {
                    myFragment = new MyShoppingFragment();
                    transaction.add(R.id.message_layout_cutline, myFragment, "fb");
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        transaction.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // After a recreation the fragment manager already holds the fragments, so they are looked
        // up by tag; creating new ones would stack duplicates in the container.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentByTag("qy");
            myFragment = getSupportFragmentManager().findFragmentByTag("fb");
        }
        initView();
    }


    @Override
    protected void onDestroy() {
        removeShopCarBigData();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        AppSession.addHistory("购物车");
        AppSession.addHistory("购物车列表");
        super.onResume();
    }
}
