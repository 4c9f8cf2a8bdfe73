/*
 * Fetches the change-notice list from AppConfig.transationNoticeListUrl, parses the JSON array
 * with Gson into Notice_ke_bean items and shows them in a one-column RecyclerView. load_data
 * drives the screen: it shows a modal progress dialog, and its callback either fills the list
 * through show_view or swaps in the network TextView as an error or empty-state message. Tapping a
 * notice that has a usable URL or content serializes that item back to JSON and opens
 * Inform_Activity with it. Tapping the message view calls load_data again.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Adapter.NoticeAdapter2;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.Notice_ke_bean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class Notice_ydActivity extends AppBaseActivity implements View.OnClickListener {
    private NoticeAdapter2 noticeAdapter;
    private ImageView back;
    private TextView title;
    private TextView network;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;

    /**
     * Holds the parsed notices and is replaced on each successful load; the item click handler
     * indexes it with the position the adapter reports.
     */
    private ArrayList<Notice_ke_bean> list;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_kc);
        progressDialog = new ProgressDialog(this, R.style.dialog);
        back = findViewById(R.id.notice_kc_back);
        title = findViewById(R.id.notice_kc_title);
        recyclerView = findViewById(R.id.notice_kc_recy);
        network = findViewById(R.id.notice_kc_network_content);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        network.setText("网络连接失败,请点击刷新");
        title.setText("异动通知");

        showclick();

        load_data();
    }

    private void appear_view() {
        network.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the message view in place of the list and re-attaches this activity as its listener so
     * a tap retries through onClick. The empty-result branch then turns clicks off again with
     * setClickable(false).
     */
    private void disapper_view() {
        network.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        network.setOnClickListener(this);
    }

    private void load_data() {

        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // This call comes after show() so the custom spinner layout replaces the one
        // ProgressDialog builds when it is first shown.
        progressDialog.setContentView(R.layout.customprogressdialog2);
        String url = AppConfig.transationNoticeListUrl;
        HttpRequestTask httpRequestTask = new HttpRequestTask("", new HttpRequestTask.RequestCallback() {

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                disapper_view();
            }

            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                appear_view();
                // A response counts as data only if it is non-null, is not "[]" in any case and is
                // longer than 4 characters. A body of "null", at exactly 4 characters, therefore
                // goes to the empty-state branch instead of being parsed.
                if (s != null && !s.equalsIgnoreCase("[]") && s.length() > 4) {
                    Gson gson = new Gson();

                    list = gson.fromJson(s, new TypeToken<ArrayList<Notice_ke_bean>>() {
                    }.getType());

                    show_view();
                } else {
                    disapper_view();
                    // This is the same view as the failure message, but with new text and clicks
                    // disabled, so an empty result cannot be reloaded by tapping.
                    network.setText("暂无相关通知!");
                    network.setClickable(false);
                }

            }
        });
        httpRequestTask.execute(url);

    }

    private void show_view() {
        //通知
        noticeAdapter = new NoticeAdapter2(Notice_ydActivity.this, list);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(Notice_ydActivity.this, 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));

        recyclerView.setAdapter(noticeAdapter);
        noticeAdapter.setItemClickListener(new NoticeAdapter2.NoticeItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // && binds tighter than ||, so the detail page opens when the URL has at least 2
                // characters or the content has at least 2 characters. For example, url "a" with
                // content null is ignored, while url null with content "ab" opens the page.
                if (list.get(postion).getUrl() != null && list.get(postion).getUrl().length() >= 2 || list.get(postion).getContent() != null && list.get(postion).getContent().length() >= 2) {
                    Intent intent = new Intent(Notice_ydActivity.this, Inform_Activity.class);
                    Gson gson = new Gson();
                    // The whole item travels as one JSON String extra under the key
                    // "Notice_ke_bean".
                    intent.putExtra("Notice_ke_bean", gson.toJson(list.get(postion)));
                    startActivity(intent);
                }


            }
        });
    }

    private void showclick() {
        back.setOnClickListener(this);
        network.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_kc_back:
                finish();
                break;
            // Tapping the message view reruns the full load, progress dialog included.
            case R.id.notice_kc_network_content:
                load_data();
                break;

        }
    }

}
