/*
 * Shows a screen for choosing between two registration paths, sizing its views from ScreenMetrics
 * screen dimensions once the layout is inflated. Clicks are routed by view id: the close icon
 * finishes the activity, and each of the two text options starts its own registration activity.
 * Each resume reports to AppSession and each pause starts AppSession's idle timer, so those calls
 * bracket the time the screen is visible.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

public class RegisterCategoryActivity extends BaseActivity implements View.OnClickListener
{

	private TextView foxconnUser;
	private TextView normalUser;
	/**
	 * Reused by every option click; it holds only the most recently launched intent.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_category);

		// Must run after setContentView, because findViewById finds views only in the inflated
		// layout.
		initView();
	}

	private void initView()
	{
		normalUser = (TextView) findViewById(R.id.tv_normal_user);
		foxconnUser = (TextView) findViewById(R.id.tv_foxconn_user);

		RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) foxconnUser.getLayoutParams();
		// Left margin, width and right margin add up to the full screenWidth: with 1600, that is
		// 200 + 1200 + 200.
		userParams.setMargins(((int) ScreenMetrics.screenWidth) / 8, (int) (ScreenMetrics.screenHeight / 30), (int) ScreenMetrics.screenWidth / 8, 0);
		userParams.width = ((int) ScreenMetrics.screenWidth) * 3 / 4;
		userParams.height = (int) ScreenMetrics.screenHeight / 10;
		foxconnUser.setTextSize(ScreenMetrics.scaledUnit35());

		userParams = (RelativeLayout.LayoutParams) normalUser.getLayoutParams();
		// Only top and right margins are set for this option, so its horizontal position relies on
		// the layout's own placement rules.
		userParams.setMargins(0, (int) (ScreenMetrics.screenHeight / 30), (int) ScreenMetrics.screenWidth / 8, 0);
		userParams.width = ((int) ScreenMetrics.screenWidth) * 3 / 4;
		userParams.height = (int) ScreenMetrics.screenHeight / 10;
		normalUser.setTextSize(ScreenMetrics.scaledUnit35());

		// The activity itself is the listener for all three clickable views, so onClick must tell
		// them apart by id.
		normalUser.setOnClickListener(this);
		foxconnUser.setOnClickListener(this);

		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) iv_close.getLayoutParams();
		iv_params.setMargins(0, (int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenWidth / 20), 0);

		TextView tv_tital = (TextView) findViewById(R.id.tv_tatil);
		tv_tital.setTextSize(ScreenMetrics.scaledUnit35());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_tital.getLayoutParams();
		params.setMargins((int) ScreenMetrics.screenWidth / 8, (int) ScreenMetrics.screenHeight / 9, 0, 0);

		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		params = (RelativeLayout.LayoutParams) tv_desc.getLayoutParams();
		params.setMargins(0, (int) ScreenMetrics.screenHeight / 100, 0, 0);
		// The description is 10/12 of the 40 unit, so a unit of 24 gives a size of 20.
		tv_desc.setTextSize(ScreenMetrics.scaledUnit40Float() * 10.0F / 12.0F);

	}



	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_normal_user:
			intent = new Intent(this, NormalUserRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_foxconn_user:
			intent = new Intent(this, FoxconnUserRegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		// The session hook runs before super.onResume, and the idle timer starts before
		// super.onPause.
		AppSession.reportLoginSuccess();
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}
}
