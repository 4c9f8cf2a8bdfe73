/*
 * Shows a numbered grid with one cell per question and lets the user jump back to a question or
 * submit. The "questioncount" Intent extra sizes both the grid adapter and the progress label.
 * Tapping a cell closes this screen and opens QuestionsActyivity at that index. Submitting closes
 * it and calls a listener held in a static field, which another screen must set through
 * setSendDataLisner beforehand.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Adapter.GridNumberAdater;
import com.MyApplication.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.view.MyGridView;

public class AnswerCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Called on submit, after finish(), so the implementation runs while this activity is already
     * finishing.
     */
    static interface SubmitListener {
        void onSubmit();
    }

    private void initView() {

        TextView tv_answer_title = (TextView) findViewById(R.id.tv_answer_title);
        tv_answer_title.setTextSize(ScreenMetrics.scaledUnit35());

        SimpleDraweeView sv_back = (SimpleDraweeView) findViewById(R.id.sv_back);
        sv_back.setOnClickListener(this);

        MyGridView gv_answer_number = (MyGridView) findViewById(R.id.gv_answer_number);

         // Defaults to 0 when the extra is missing, so the label reads 共0道题 and the adapter
         // receives 0.
         int questioncount = getIntent().getIntExtra("questioncount",0);

        gv_answer_number.setAdapter(new GridNumberAdater(this, questioncount));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv_answer_number
                .getLayoutParams();
        // The cast binds before the division, so this is integer division. For example, 1080 / 15
        // gives 72 px. screenWidth holds the display width, as assigned at startup.
        params.setMargins((int) ScreenMetrics.screenWidth / 15, (int) ScreenMetrics.screenHeight / 50, (int) ScreenMetrics.screenWidth / 15, 0);
        // Dividing by 20.0F keeps the fraction until the cast: a height of 1920 gives 96 px
        // between rows.
        gv_answer_number.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 20.0F));
        gv_answer_number.setOnItemClickListener(this);

        TextView tv_answer_progress = (TextView) findViewById(R.id.tv_answer_progress);
        tv_answer_progress.setText("共" + questioncount + "道题");
        tv_answer_progress.setTextSize(ScreenMetrics.scaledUnit40());

        TextView tv_submit_but = (TextView) findViewById(R.id.tv_submit_but);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_submit_but
                .getLayoutParams();
        // Multiplying before dividing keeps more precision: 1920 * 6 / 100 = 115 px of button
        // height.
        params2.height = (int) ScreenMetrics.screenHeight * 6 / 100;
        params2.setMargins((int) ScreenMetrics.screenWidth / 12, (int) ScreenMetrics.screenHeight / 30, (int) ScreenMetrics.screenWidth / 12, (int) ScreenMetrics.screenHeight / 30);
        tv_submit_but.setTextSize(ScreenMetrics.scaledUnit35());
        tv_submit_but.setOnClickListener(this);
    }

    /**
     * Static, so it survives across instances of this screen and stays set until it is replaced.
     */
    static SubmitListener submitListener;
    public static void setSendDataLisner(SubmitListener setSendDataLisner) {
        submitListener = setSendDataLisner;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_back:
                finish();
                break;
            case R.id.tv_submit_but:
                // With no listener set, a submit tap neither closes the screen nor submits.
                if (submitListener != null) {
                    finish();
                    submitListener.onSubmit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_card);

        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // finish() before startActivity takes this card off the back stack, so Back from the
        // question screen does not return here.
        finish();
        Intent intent = new Intent(AnswerCardActivity.this,QuestionsActyivity.class);
        // The grid index is zero-based, so tapping the first cell sends position 0.
        intent.putExtra("position",position);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Pausing starts AppSession's idle timer and resuming reports a login success, the same
        // pairing BigDataActivity uses.
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }
}
