/*
 * Loads the teacher list from AppConfig.teacherInfoListUrl, parses the JSON array into TeacherBean
 * objects with Gson and shows them in a single-column RecyclerView. Tapping a teacher passes that
 * item as JSON to Teacher_childActivity. onCreate wires the views and calls load_data, whose
 * callback either shows the list through show_view or, on failure, shows the tap-to-retry message.
 * The message view gets its click listener only from disapper_view, so a retry is possible only
 * after a failed request.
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

import com.Adapter.TeacherAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.TeacherBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

public class TeacherActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView back;
    private TeacherAdapter teacherAdapter;
    private TextView title;
    private TextView network;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Holds the teachers from the last successful load; the click handler indexes it with the
     * adapter position, so it must be the list the adapter was built with.
     */
    private ArrayList<TeacherBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher);
        progressDialog = new ProgressDialog(this, R.style.dialog);
        back = findViewById(R.id.teacher_back);
        title = findViewById(R.id.teacher_title);
        recyclerView = findViewById(R.id.teacher_recy);
        network = findViewById(R.id.teacher_network_content);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        // The success branch never changes this text, so it is the only message this view shows.
        network.setText("网络连接失败,请点击刷新");
        showclick();

        load_data();
    }

    private void appear_view() {
        network.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    private void disapper_view() {
        network.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        network.setOnClickListener(this);
    }

    private void load_data() {


        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // This call comes after show() so the custom spinner layout replaces the one the dialog
        // builds when it is first shown.
        progressDialog.setContentView(R.layout.customprogressdialog2);
        String url = AppConfig.teacherInfoListUrl;
        HttpRequestTask httpRequestTask = new HttpRequestTask("", new HttpRequestTask.RequestCallback() {

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                disapper_view();
            }

            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                // The list is made visible before the response is checked, so a null, "[]" or
                // short body leaves a visible RecyclerView with no new adapter and no message.
                appear_view();
                // This is the same test as the notice list: the body must be non-null, not "[]"
                // and over 4 characters long, so "null" is not parsed.
                if (s != null && !s.equalsIgnoreCase("[]") && s.length() > 4) {
                    Gson gson = new Gson();

                    list = gson.fromJson(s, new TypeToken<ArrayList<TeacherBean>>() {
                    }.getType());
                    show_view();
                }

            }
        });
        httpRequestTask.execute(url);


    }


    private void show_view() {
        teacherAdapter = new TeacherAdapter(this, list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        recyclerView.setAdapter(teacherAdapter);
        teacherAdapter.setItemClickListener(new TeacherAdapter.TeacherItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                Intent intent = new Intent(TeacherActivity.this, Teacher_childActivity.class);
                Gson gson = new Gson();

                // Every tap opens the detail page with no content check. The item is sent as one
                // JSON string under "TeacherBean", the key Teacher_childActivity reads.
                intent.putExtra("TeacherBean", gson.toJson(list.get(postion)));
                startActivity(intent);

            }
        });
    }

    private void showclick() {
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_back:
                finish();
                break;
            // This case is reached only after disapper_view has attached this activity as the
            // message view's listener.
            case R.id.teacher_network_content:
                load_data();
                break;

        }
    }
}
