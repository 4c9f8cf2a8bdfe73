/*
 * Shows the current user's offline course check-in list: onCreate binds the views and calls
 * load_data, which requests the list for User_Info.getUser() and then either fills the
 * RecyclerView or switches to the status label. The label and the list share one slot, and
 * appear_view and disapper_view toggle between them. After a network failure the label also works
 * as a retry button. Tapping a row opens CheckActivity_child with that row's ICOURSEARRANGEID as
 * the "id" extra.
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

import com.Adapter.CheckOfflineAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.Check_offline;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/**
 * 功能：签到页面（范围：线下课程）
 * */

public class CheckActivity extends AppBaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private RecyclerView rcy;
    private TextView network;
    private CheckOfflineAdapter adapter;
    /**
     * Parsed response. show_view and the row click listener both read it, so a row position maps
     * directly to an entry in this list.
     */
    private ArrayList<Check_offline> check_offlines;
    private ProgressDialog pd;
    private void appear_view()
    {
        // The status label and the list occupy the same place, and each of these two helpers
        // leaves exactly one of them visible.
        network.setVisibility(View.GONE);
        rcy.setVisibility(View.VISIBLE);
    }
    private void disapper_view()
    {
        network.setVisibility(View.VISIBLE);
        rcy.setVisibility(View.GONE);
        // Registering the listener makes the label clickable, so the empty-result branch must call
        // setClickable(false) after this to stop taps from reloading.
        network.setOnClickListener(this);
    }
    private void load_data()
    {
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // Called after show() so the custom layout replaces the default one the dialog installs
        // when it is first shown.
        pd.setContentView(R.layout.customprogressdialog2);
        String url= AppConfig.attendanceCheckListUrl;
        String postInfo="?username="+User_Info.getUser();
        new HttpRequestTask(postInfo, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                pd.dismiss();
                disapper_view();
            }

            @Override
            public void onSuccess(String content) {
                pd.dismiss();
                appear_view();
                // A body of four characters or fewer, such as "[{}]", counts as no records, and so
                // do null and "[]" in any letter case.
                if(content!=null&&!content.equalsIgnoreCase("[]") && content.length() > 4) {
                    //解析签到列表
                    Gson gson = new Gson();
                    check_offlines = gson.fromJson(content, new TypeToken<ArrayList<Check_offline>>() {
                    }.getType());
                    show_view();
                }else{
                    disapper_view();
                    // Switches the label from its retry text to a "no records" message that does
                    // not react to taps.
                    network.setText("暂无相关记录!");
                    network.setClickable(false);
                }
            }
        }).execute(url);
    }
    private void show_view()
    {
        adapter=new CheckOfflineAdapter(this,check_offlines);
        rcy.setLayoutManager(new GridLayoutManager(this,1));
        // A single-column grid stacks the rows vertically, with spacing of 40 from
        // SpaceItemDecoration.
        rcy.addItemDecoration(new SpaceItemDecoration(40));
        rcy.setAdapter(adapter);
        adapter.setClickListener(new CheckOfflineAdapter.CheckOfflineItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(CheckActivity.this,CheckActivity_child.class);
                // The child screen reads this value with getStringExtra("id") and sends it as its
                // ICOURSEARRANGEID filter.
                intent.putExtra("id", check_offlines.get(position).getICOURSEARRANGEID());
                startActivity(intent);
            }
        });
    }
    private void showclick()
    {
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.check_back:finish();break;
            // This case can only run while the label is visible and clickable, which is after a
            // failed request.
            case R.id.check_network_content:load_data();break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check);
        pd=new ProgressDialog(this, R.style.dialog);
        back=(ImageView)findViewById(R.id.check_back);
        title=(TextView)findViewById(R.id.check_title);
        rcy=(RecyclerView)findViewById(R.id.check_recy);
        network=(TextView) findViewById(R.id.check_network_content);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        network.setText("网络连接失败,请点击刷新");
        showclick();
        load_data();
    }
}
