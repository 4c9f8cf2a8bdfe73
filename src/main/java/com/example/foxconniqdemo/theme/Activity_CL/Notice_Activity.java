/*
 * Shows a list of notices fetched from the server when the screen opens. load_data runs the
 * request behind a progress dialog, and the callback either parses the JSON array into list and
 * passes it to show_view, or switches to the message text. show_view wires a one-column
 * RecyclerView with item spacing and a click handler that opens Inform_Activity with the chosen
 * notice serialized as JSON. The message text acts as a retry button after a failure, but after an
 * empty reply it shows a "no notices" label that cannot be tapped.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Adapter.NoticeAdapter;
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

//公告
public class Notice_Activity extends AppBaseActivity implements View.OnClickListener {

    private TextView title, network;
    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Parsed reply. The click handler indexes it by adapter position, so it must be the same list
     * that NoticeAdapter was given.
     */
    private ArrayList<Notice_ke_bean> list;
    private NoticeAdapter adapter ;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);

        pd = new ProgressDialog(this, R.style.dialog);
        back = findViewById(R.id.notice_back);
        title = findViewById(R.id.notice_title);
        recyclerView = findViewById(R.id.notice_recy);
        network = findViewById(R.id.notice_network_content);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        network.setText("网络连接失败,请点击刷新");

        showclick();
        load_data();
    }

    private void load_data(){
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // The custom layout is applied after show() because the dialog creates its default content
        // on first show, which would overwrite anything set earlier.
        pd.setContentView(R.layout.customprogressdialog2);
        String url = AppConfig.importNoticeListUrl;
        new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String data) {//请求成功后回调 。 data是返回的数据
                pd.dismiss();
                // The list is made visible before the check, and the empty branch below undoes
                // that through disapper_view.
                appear_view();
                // Any reply of four characters or fewer, such as "[{}]", is treated as empty. A
                // five-character reply such as "[{ }]" goes to Gson.
                if (!(data == null || data.equalsIgnoreCase("[]") || data .length() <= 4)) {
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<ArrayList<Notice_ke_bean>>() {
                    }.getType());
                    show_view();
                } else {
                    disapper_view();
                    network.setText("暂无相关公告!");
                    // setOnClickListener inside disapper_view makes the view clickable again, so
                    // this call has to come after it for the empty-list label to ignore taps.
                    network.setClickable(false);
                }
            }

            @Override
            public void onFailure() {
                pd.dismiss();
                // The text stays whatever was last set and becomes tappable, so a tap here reloads
                // through onClick.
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
        adapter = new NoticeAdapter(Notice_Activity.this, list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Adds a SpaceItemDecoration of 40 between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen opens only when the URL or the content has at least 2
                // characters. For example, a notice with a null URL and content "x" does nothing
                // when tapped.
                if ((list.get(position).getUrl() != null && list.get(position).getUrl().length() >= 2) ||
                        (list.get(position).getContent() != null && list.get(position).getContent().length() >= 2)) {
                    Intent intent = new Intent(Notice_Activity.this, Inform_Activity.class);
                    // The notice travels as a Gson JSON string under the key "Notice_ke_bean", so
                    // the receiving screen must read it back under that same key.
                    intent.putExtra("Notice_ke_bean", new Gson().toJson(list.get(position)));
                    startActivity(intent);
                }
            }
        });
    }

    private void showclick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back finishes the activity. The message text reloads only while it is clickable, which
        // holds after a failure but not after an empty reply.
        switch (view.getId()) {
            case R.id.notice_back:
                finish();
                break;
            case R.id.notice_network_content://重新请求
                load_data();
                break;
        }
    }

}
