/*
 * Shows a lottery popup whose root and inner box are sized from the screen dimensions and whose
 * root animates in with lottryanim. The draw button forwards the incoming "lotteryid" extra to
 * LotteryActivity and finishes. The close icon only finishes.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.MyApplication.BaseActivity;
import com.pelvalix.ScreenMetrics;

public class DialogActivity extends BaseActivity implements View.OnClickListener {
    private String lotteryid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The value may be null if the extra is absent and is passed on unchanged.
        lotteryid = getIntent().getStringExtra("lotteryid");
        initView();
    }

    private void initView() {
    	ImageView but_cj=(ImageView) findViewById(R.id.but_cj);
    	but_cj.setOnClickListener(this);
		RelativeLayout Rl_iv=(RelativeLayout) findViewById(R.id.iv);
		ViewGroup.LayoutParams lParams=Rl_iv.getLayoutParams();
		// The width is derived from screenWidth and the height from screenHeight. With 1920 and
		// 1080, the width is 1920*20/45 = 853 and the height 1080/4 = 270.
		lParams.width=(int) ((ScreenMetrics.screenWidth*20/45));
		lParams.height=(int) (ScreenMetrics.screenHeight/4f);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The close icon is placed at an absolute offset. With 1920x1080 that is left 1228
		// (1920*32/50) and top 189 (1080*10/57), truncated.
		lp.setMargins((int) ((ScreenMetrics.screenWidth*32/50f)), (int) ((ScreenMetrics.screenHeight*10/57f)), 0, 0);
		iv_close.setLayoutParams(lp);
		iv_close.setOnClickListener(this);
    	RelativeLayout rl= (RelativeLayout) findViewById(R.id.activity_dialog);
    	// The height is cast to int before the integer multiply and divide, so 1080 gives
    	// 1080*10/15 = 720. The width is 1920*4/5 = 1536.
    	rl.setLayoutParams(new FrameLayout.LayoutParams((int)(ScreenMetrics.screenWidth*4/5f), (int)ScreenMetrics.screenHeight*10/15));
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.lottryanim);
    	rl.startAnimation(anim);   
    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_cj:
			Intent intent=new Intent(DialogActivity.this, LotteryActivity.class);
			intent.putExtra("lotteryid", lotteryid );
			startActivity(intent);
			// Finishing after the start keeps this popup from reappearing when LotteryActivity is
			// closed.
			this.finish();
			break;
		case R.id.iv_close:
			this.finish();
			break;
		default:
			break;
		}
	}
}
