/*
 * Shows the course-start notice list under the title "开课通知", using the notice_kc layout that the
 * other notice screens in this package share. onCreate sets the title, registers the click
 * listeners and calls load_data, which runs the request behind a progress dialog. The callback
 * parses the JSON array into list and passes it to show_view, or on an empty or failed reply shows
 * the message text instead. show_view fills a one-column RecyclerView through NoticeAdapter2, and
 * its item click opens Inform_Activity with the chosen notice as JSON.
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
import com.bean.Notice_ke_bean;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;

import java.util.ArrayList;

//公告 ——— kc类
public class Notice_kaikeActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView title, network;
    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Parsed reply. The item click handler looks notices up in it by position, so it must stay the
     * list passed to NoticeAdapter2.
     */
    private ArrayList<Notice_ke_bean> list;
    private NoticeAdapter2 adapter ;
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_kc);

        pd = new ProgressDialog(this, R.style.dialog);
        back = findViewById(R.id.notice_kc_back);
        title = findViewById(R.id.notice_kc_title);
        recyclerView = findViewById(R.id.notice_kc_recy);
        network = findViewById(R.id.notice_kc_network_content);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        network.setText("网络连接失败,请点击刷新");

        // The notice_kc layout also backs other notice screens, so this screen writes its own
        // title over the layout's text.
        title.setText("开课通知");
        showclick();
        load_data();
    }

    private void load_data(){
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // Applied after show() because the dialog creates its default content on first show, which
        // would replace a layout set before it.
        pd.setContentView(R.layout.customprogressdialog2);
        String url = AppConfig.startNoticeListUrl;
        new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String data) {//请求成功后回调 。 data是返回的数据
                pd.dismiss();
                // The list is made visible first, and the empty branch reverses that through
                // disapper_view.
                appear_view();
                // A reply of four characters or fewer, such as "[]" or "null", is treated as
                // having no notices and is never parsed.
                if (!(data == null || data.equalsIgnoreCase("[]") || data .length() <= 4)) {
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<ArrayList<Notice_ke_bean>>() {
                    }.getType());
                    show_view();
                } else {
                    disapper_view();
                    network.setText("暂无相关通知!");
                    // disapper_view has just attached a listener, which makes the view clickable,
                    // so clickability is switched off afterwards to leave the "no notices" label
                    // inert.
                    network.setClickable(false);
                }
            }

            @Override
            public void onFailure() {
                pd.dismiss();
                // On failure the text is left as last set and is made clickable, so tapping it
                // retries.
                disapper_view();
            }
        }).execute(url);
    }

    private void appear_view(){
        network.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void disapper_view(){
        network.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        network.setOnClickListener(this);
    }

    private void show_view() {
        adapter = new NoticeAdapter2(Notice_kaikeActivity.this, list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Adds a SpaceItemDecoration of 40 between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new NoticeAdapter2.NoticeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A notice opens only if its URL or its content is at least 2 characters long. A
                // notice whose fields are null or a single character ignores the tap.
                if ((list.get(position).getUrl() != null && list.get(position).getUrl().length() >= 2) ||
                        (list.get(position).getContent() != null && list.get(position).getContent().length() >= 2)) {
                    Intent intent = new Intent(Notice_kaikeActivity.this, Inform_Activity.class);
                    // The notice is passed as a JSON string under the key "Notice_ke_bean", and
                    // the receiving activity reads it under that key.
                    intent.putExtra("Notice_ke_bean", new Gson().toJson(list.get(position)));
                    startActivity(intent);
                }
            }
        });
    }

    private void showclick() {
        back.setOnClickListener(this);
        // The listener is attached up front, but the text starts hidden and a view set to GONE
        // gets no taps, so retries are possible only once disapper_view shows it.
        network.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes the screen, and the message text, while clickable, triggers a new
        // load_data call.
        switch (view.getId()) {
            case R.id.notice_kc_back:
                finish();
                break;
            case R.id.notice_kc_network_content://重新请求
                load_data();
                break;
        }
    }

}
