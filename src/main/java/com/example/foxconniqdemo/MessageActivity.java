/*
 * Hosts two message fragments of one class in a shared container, one per tab, created with index
 * 0 or 1 and switched by a RadioGroup. A fragment is created the first time its tab is picked and
 * is afterwards hidden and shown rather than replaced, so each keeps its state. After recreation
 * the fragments are found again by the tags "tab_qy" and "tab_fb". The edit button forwards to the
 * fragment of the current tab, and onResume and onPause notify AppSession.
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
import com.pelvalix.ScreenMetrics;

public class MessageActivity extends FragmentBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private com.quarevex.MyMeassageFragment fragment; //企业信息内容
    private com.quarevex.MyMeassageFragment myFragment; //个人辅导意见内容
    private static final int STATE_QY_TAB = 0;
    private static final int STATE_FB_TAB = 1;
    private FragmentTransaction transaction;
    /**
     * Tracks the visible tab so onClick knows which fragment to put into edit mode. It starts at
     * tab 0, which matches the button checked in initView.
     */
    private int currentStateTab = STATE_QY_TAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // After recreation the FragmentManager has already restored both tagged fragments. Looking
        // them up keeps the fields pointing at them, so selecting a tab shows the existing
        // fragment instead of adding a second copy to the container.
        if (savedInstanceState != null) {
            fragment = (com.quarevex.MyMeassageFragment) getSupportFragmentManager().findFragmentByTag("tab_qy");
            myFragment = (com.quarevex.MyMeassageFragment) getSupportFragmentManager().findFragmentByTag("tab_fb");
        }
        initView();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Null fields are skipped because a tab that was never selected has no fragment yet.
        if (fragment != null) transaction.hide(fragment);
        if (myFragment != null) transaction.hide(myFragment);
    }

    private void initView() {
        TextView editTv = (TextView) findViewById(R.id.tv_message_edit);
        editTv.setOnClickListener(this);
        editTv.setTextSize(ScreenMetrics.scaledUnit40());
        ImageView returnIv = (ImageView) findViewById(R.id.message_return);
        returnIv.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_message);
        RadioButton rbQYMessage = (RadioButton) findViewById(R.id.rb_qymessage);
        // The listener is attached before setChecked(true). Checking the first button therefore
        // runs onCheckedChanged and creates the tab-0 fragment at startup.
        radioGroup.setOnCheckedChangeListener(this);
        rbQYMessage.setChecked(true);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setTextSize(ScreenMetrics.scaledUnit35());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each change starts a new transaction that hides both fragments, then adds or shows only
        // the selected one, and commits once at the end.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (checkedId) {
            case R.id.rb_qymessage:
                currentStateTab = STATE_QY_TAB;
                if (fragment == null) {
                    fragment = com.quarevex.MyMeassageFragment.newInstance(STATE_QY_TAB);
                    // The tag used here is what the savedInstanceState lookup in onCreate searches
                    // for, so the two strings must stay the same.
                    transaction.add(R.id.message_layout_cutline, fragment, "tab_qy");
                } else {
                    transaction.show(fragment);
                }
                break;
            case R.id.rb_fbfeedback:
                currentStateTab = STATE_FB_TAB;
                if (myFragment == null) {
                    myFragment = com.quarevex.MyMeassageFragment.newInstance(STATE_FB_TAB);
                    transaction.add(R.id.message_layout_cutline, myFragment, "tab_fb");
                } else {
                    transaction.show(myFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message_edit:
                // The null checks cover a tab whose fragment does not exist yet; in that case the
                // edit click does nothing.
                if (currentStateTab == STATE_QY_TAB && fragment != null)
                    fragment.enterEditMode();
                else if (currentStateTab == STATE_FB_TAB && myFragment != null)
                    myFragment.enterEditMode();
                break;
            case R.id.message_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // AppSession is told about the resume before super.onResume, and onPause starts the idle
        // timer in the same way before super.
        com.pelvalix.AppSession.reportLoginSuccess();
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.pelvalix.AppSession.startIdleTimer();
        super.onPause();
    }
}
