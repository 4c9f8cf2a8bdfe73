/*
 * Shows a fixed screen with a title, sized from the screen metrics, and a back button that closes
 * the activity. onCreate binds both views and then registers the click listener. onClick reacts
 * only to the back button's id.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

public class Theme_offlineActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;

    private void showclick(){
        back.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_offline);
        back=(ImageView)findViewById(R.id.theme_offline_back);
        title=(TextView)findViewById(R.id.theme_offline_title);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        showclick();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.theme_offline_back:
                finish();
                break;
        }
    }
}
