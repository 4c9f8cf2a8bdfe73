/*
 * Hosts two feedback tabs in one container. A RadioGroup switches between MyFeesbackFragment and
 * CjFeesbackFragment; each fragment is added once under a tag and is afterwards only hidden or
 * shown, so it keeps its state. onCreate looks both fragments up by tag before anything else, so
 * fragments the system restored are reused rather than added a second time. The title bar can open
 * the help screen, a row opens FeedbackSendActivity, and the back icon closes the keyboard and
 * finishes. onPause and onResume report to AppSession.
 */
package com.example.foxconniqdemo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.FragmentBaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

/**
 * 意见反馈界面，通过RadioGroup在两个反馈Fragment之间切换
 */

public class FeedBack extends FragmentBaseActivity implements
		OnCheckedChangeListener {
	private TextView tv1;
	private TextView tv2;
	private TextView fengmian_dicuss_et1;

	/**
	 * Null until its tab is first chosen, or until it is found by tag after recreation.
	 */
	private Fragment myFragment;
	private Fragment cjFragment;
	/**
	 * Holds the latest transaction; each tab change begins and commits a new one.
	 */
	private FragmentTransaction transaction;
	private ImageView imageView_reture;
	private EditText editText;
	
	private ListView lv_feedback;
	private ImageButton submitBtn;

	/**
	 * Maps message codes to toasts: 297 shows the thanks text and 296 the network failure. Any
	 * other code is ignored.
	 */
	private Handler hdl=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==297)
			{
				Toast.makeText(FeedBack.this, "谢谢您的反馈意见!", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==296)
			{
				Toast.makeText(FeedBack.this, "网络连接失败,反馈发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Null fragments are skipped because a tab that was never opened has none. Hiding both first
	 * leaves only the fragment shown or added afterwards visible.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (cjFragment != null) {
			transaction.hide(cjFragment);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// 开启事务管理器
		transaction = getSupportFragmentManager().beginTransaction();//需要v4.app.FragmentManager
		// 添加事务（显示）
		hideFragment(transaction); // 相当于先将其他的Fragment隐藏
		// Example: the first tap on rb_cjfeedback hides myFragment, then creates cjFragment and
		// adds it. A later tap on rb_myfeedback hides cjFragment and shows the kept myFragment, so
		// the web page is not reloaded.
		switch (checkedId) {
		case R.id.rb_myfeedback:
			if (myFragment == null) {
				myFragment = new MyFeesbackFragment();
				// 如果fragment没有被添加
				transaction.add(R.id.main_layout_cutline, myFragment, "myfeedback");
			} else {
				// 如果fragment已经被添加了 就都显示就行了
				transaction.show(myFragment);
			}
			break;
		case R.id.rb_cjfeedback:
			if (cjFragment == null) {
				cjFragment = new CjFeesbackFragment();
				// 如果fragment没有被添加
				transaction.add(R.id.main_layout_cutline, cjFragment, "cjfeedback");
			} else {
				// 如果fragment已经被添加了 就都显示就行了
				transaction.show(cjFragment);
			}
			break;
		// An unknown id still commits the hides, which leaves the container empty.
		default:
			break;
		}
		// 提交事务
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_yijianfankui);
		// After a configuration change the fragment manager restores fragments by tag. Reusing
		// them here stops onCheckedChanged from adding duplicates on top.
		myFragment = getSupportFragmentManager().findFragmentByTag("myfeedback");
		cjFragment = getSupportFragmentManager().findFragmentByTag("cjfeedback");

		 final RadioGroup rg = (RadioGroup) findViewById(R.id.rg_feedback);
		 RadioButton rb1=(RadioButton) findViewById(R.id.rb_cjfeedback);
		 // Text size in sp is screenHeight/density/40. For example, 1080 px at density 3 gives
		 // 360/40 = 9.
		 rb1.setTextSize(ScreenMetrics.screenHeight/ScreenMetrics.density/40.0F);
		 
		 // rb2 gets the same size formula. The listener is registered before rb2 is checked as the
		 // default, so that change can reach onCheckedChanged and show the first fragment.
		 RadioButton rb2=(RadioButton) findViewById(R.id.rb_myfeedback);
		 rb2.setTextSize(ScreenMetrics.screenHeight/ScreenMetrics.density/40.0F);
		 
		//设置监听
		rg.setOnCheckedChangeListener(this);
		//设置默认fragment
		rb2.setChecked(true);
		imageView_reture = (ImageView) findViewById(R.id.fankui_return);
		// Called in onCreate, so it sets the enter animation for this screen.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		imageView_reture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager manager = ((InputMethodManager) FeedBack.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE));
				// The keyboard is hidden only when a focused view with a window token exists. The
				// activity finishes either way.
				if (manager.isActive() && FeedBack.this.getCurrentFocus() != null) {
					if (FeedBack.this.getCurrentFocus().getWindowToken() != null) {
						manager.hideSoftInputFromWindow(
								FeedBack.this.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				FeedBack.this.finish();
			}
		});

		tv1 = (TextView) findViewById(R.id.tilleName);
		tv2 = (TextView) findViewById(R.id.fuxueguanjai);
		// The int cast drops fractions. Example at 1920 px tall and density 3: 1920/35/3 = 18.29
		// gives an 18 sp title, and 1920/50/3 = 12.8 gives 12 sp.
		int textSize2 = (int) ((ScreenMetrics.screenHeight) / 35.0F / ScreenMetrics.density);
		tv1.setTextSize(textSize2);
		int textSize3 = (int) ((ScreenMetrics.screenHeight) / 50.0F / ScreenMetrics.density);
		tv2.setTextSize(textSize3);
		final LinearLayout llay_feedback=(LinearLayout) findViewById(R.id.llay_feedback);
		fengmian_dicuss_et1=(TextView) findViewById(R.id.fengmian_dicuss_et1);
		
		// No cast here, so the size keeps its fraction. At 1920 px and density 3 it is 1920/3/45 =
		// 14.22 sp.
		fengmian_dicuss_et1.setTextSize((ScreenMetrics.screenHeight)/ScreenMetrics.density/45.0F);
		// The left padding is in pixels and is derived from the width. For example, 1920/50 = 38
		// px.
		fengmian_dicuss_et1.setPadding((int) (ScreenMetrics.screenWidth/50.0F), 0, 0, 0);

		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), HelpeActivity.class));
			}
		});
		llay_feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						FeedbackSendActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	@Override
	  protected void onPause()
	  {
		// AppSession is called before super on pause and before super on resume.
		// FeedbackSendActivity uses the same pair.
		AppSession.startIdleTimer();
	    super.onPause();
	  }

	  @Override
	  protected void onResume()
	  {
		AppSession.reportLoginSuccess();
	    super.onResume();
	  }
}
