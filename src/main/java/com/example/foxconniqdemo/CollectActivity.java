/*
 * Shows a user's collections under three radio-button tabs, each backed by its own fragment in one
 * container. A tab change runs one transaction that hides every fragment already created, then
 * adds the selected one the first time or shows it afterwards, so each fragment is created once
 * and keeps its state while hidden. Fragments are tagged with their class name, which lets
 * onCreate find them again after the activity is recreated instead of adding duplicates. Resume
 * and destroy add and remove two entries in the AppSession history.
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
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.quarevex.MyCollectFragment1;
import com.quarevex.MyCollectFragment2;
import com.quarevex.MyCollectNewsFragment;

public class CollectActivity extends FragmentBaseActivity implements RadioGroup.OnCheckedChangeListener{
	// 声明变量
	private FragmentTransaction transaction;
	/**
	 * One fragment per tab; each stays null until its tab is first selected or it is recovered by
	 * tag after recreation.
	 */
	private Fragment fragment, myNeswFragment, myFragment;
	private final static int STATE_QY_TAB = 0;
	private final static int STATE_FB_TAB = 1;
	private final static int STATE_NEW_TAB = 2;
	/**
	 * Holds the constant of the tab selected last; it is written on each tab change.
	 */
	private int currentStateTab = STATE_QY_TAB;

	/**
	 * Hides every non-null fragment, so only the one shown later in the same transaction is
	 * visible.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (fragment != null) {
			transaction.hide(fragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (myNeswFragment != null) {
			transaction.hide(myNeswFragment);
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A fresh transaction is begun for each change, since a committed transaction cannot be
		// reused.
		transaction = getSupportFragmentManager().beginTransaction();
		hideFragment(transaction);
		switch (checkedId) {
		case R.id.rb_qymessage:
			currentStateTab = STATE_QY_TAB;
			if (fragment == null) {
				fragment = new MyCollectFragment1();
				transaction.add(R.id.message_layout_cutline, fragment, MyCollectFragment1.class.getName());
			} else {
				transaction.show(fragment);
			}
			break;

		case R.id.rb_fbfeedback:
			currentStateTab = STATE_FB_TAB;
			if (myFragment == null) {
				myFragment = new MyCollectFragment2();
				transaction.add(R.id.message_layout_cutline, myFragment, MyCollectFragment2.class.getName());
			} else {
				transaction.show(myFragment);
			}
			break;

		case R.id.rb_fbnew:
			currentStateTab = STATE_NEW_TAB;
			if (myNeswFragment == null) {
				myNeswFragment = new MyCollectNewsFragment();
				transaction.add(R.id.message_layout_cutline, myNeswFragment, MyCollectNewsFragment.class.getName());
			} else {
				transaction.show(myNeswFragment);
			}
			break;
		}
		transaction.commit();
		
	}

	private void initView() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		TextView t=(TextView) findViewById(R.id.videoc_title);
		t.setTextSize(ScreenMetrics.scaledUnit35());
		// 返回
		findViewById(R.id.backvideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 收藏列表
		RadioGroup rgMessage = (RadioGroup) findViewById(R.id.rg_message);
		RadioButton rb=(RadioButton) findViewById(R.id.rb_qymessage);
		rb.setTextSize(ScreenMetrics.scaledUnit40());
		// The listener is set before the first button is checked, so setChecked fires
		// onCheckedChanged and the first tab's fragment is added at startup.
		rgMessage.setOnCheckedChangeListener(this);
		rb.setChecked(true);
		RadioButton rb2=(RadioButton) findViewById(R.id.rb_fbfeedback);
		rb2.setTextSize(ScreenMetrics.scaledUnit40());
		RadioButton rb3=(RadioButton) findViewById(R.id.rb_fbnew);
		rb3.setTextSize(ScreenMetrics.scaledUnit40());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// After recreation the fragment manager has already re-added the fragments; the fields are
		// refilled by tag so the null checks in onCheckedChanged find them and show them instead
		// of adding copies.
		if (savedInstanceState != null) {
			fragment = getSupportFragmentManager().findFragmentByTag(MyCollectFragment1.class.getName());
			myFragment = getSupportFragmentManager().findFragmentByTag(MyCollectFragment2.class.getName());
			myNeswFragment = getSupportFragmentManager().findFragmentByTag(MyCollectNewsFragment.class.getName());
		}
		initView();
	}
	@Override
	protected void onDestroy() {
		AppSession.removeHistory("我的收藏");
		AppSession.removeHistory("收藏列表");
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
		AppSession.addHistory("我的收藏");
		AppSession.addHistory("收藏列表");
		super.onResume();
	}
}
