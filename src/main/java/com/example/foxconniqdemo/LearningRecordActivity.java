/*
 * Shows learning records in two tabs chosen with a RadioGroup. Each tab is its own
 * MyleanRecodFragment1, created on first selection with argument 0 or 1 and kept in one shared
 * container. Switching tabs hides both fragments and shows the chosen one, so neither is rebuilt,
 * and the chosen tab is also written to AppSession.showFinishedRecords. After recreation the
 * fragments are found again by tag so they are not added twice.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MyApplication.FragmentBaseActivity;
import com.quarevex.MyleanRecodFragment1;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

public class LearningRecordActivity extends FragmentBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ImageView backvideo;
    private TextView videoc_title;
    private MyleanRecodFragment1 fragment;
    private MyleanRecodFragment1 myFragment;
    private FragmentTransaction transaction;
    private float width, height, density;

    /**
     * Hides every fragment that exists so that only the one shown afterwards stays visible; null
     * ones are skipped.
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
        // Plays the slide-in transition as the screen opens.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        width = ScreenMetrics.screenWidth;
        height = ScreenMetrics.screenHeight;
        density = ScreenMetrics.density;
        videoc_title = (TextView) findViewById(R.id.videoc_title);
        // The size is screen height / 35 / density, truncated; a 1920-pixel height at density 3
        // gives 18.
        videoc_title.setTextSize((int) (height / 35 / density));
        backvideo = (ImageView) findViewById(R.id.backvideo);
        backvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup rg_recordSelect = (RadioGroup) findViewById(R.id.rg_message);
        RadioButton rb_allcourse = (RadioButton) findViewById(R.id.rb_qymessage);
        rb_allcourse.setTextSize(ScreenMetrics.scaledUnit40());
        RadioButton rb_mycourse = ((RadioButton) findViewById(R.id.rb_fbfeedback));
        rb_mycourse.setTextSize(ScreenMetrics.scaledUnit40());
        // The listener is set before setChecked, so checking the first tab runs onCheckedChanged
        // and creates its fragment.
        rg_recordSelect.setOnCheckedChangeListener(this);
        rb_allcourse.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction is needed for each change because a committed one cannot be reused.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (checkedId) {
            case R.id.rb_qymessage:
                if (fragment == null) {
                    fragment = MyleanRecodFragment1.newInstance(0);
                    // The tag matches the lookup in onCreate.
                    transaction.add(R.id.message_layout_cutline, fragment, "record_tab_0");
                } else {
                    transaction.show(fragment);
                }
                // AppSession records which tab is active: false here and true for the second tab.
                AppSession.showFinishedRecords = false;
                break;
            case R.id.rb_fbfeedback:
                if (myFragment == null) {
                    myFragment = MyleanRecodFragment1.newInstance(1);
                    transaction.add(R.id.message_layout_cutline, myFragment, "record_tab_1");
                } else {
                    transaction.show(myFragment);
                }
                AppSession.showFinishedRecords = true;
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_record);
        // On recreation the fragment manager restores the fragments itself. Picking them up by tag
        // keeps onCheckedChanged from adding new copies.
        if (savedInstanceState != null) {
            fragment = (MyleanRecodFragment1) getSupportFragmentManager().findFragmentByTag("record_tab_0");
            myFragment = (MyleanRecodFragment1) getSupportFragmentManager().findFragmentByTag("record_tab_1");
        }
        initView();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();

    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();

    }
}
