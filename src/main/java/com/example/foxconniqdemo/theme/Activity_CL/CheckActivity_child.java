/*
 * Shows the check-in records of one course arrangement. onCreate reads the "id" extra from
 * CheckActivity, and load_data then queries the same check-list endpoint with the user name plus
 * ICOURSEARRANGEID=id. Results go through show_view into a single-column list. A failure or an
 * empty result swaps the list for the status label, which works as a retry button only after a
 * network failure. get_checklist sends the query without the course filter and sets is_second; on
 * an empty result it leaves the views unchanged.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Adapter.CheckOfflineChildAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.Check_offline;
import com.bean.Check_offline_child;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/**
 * 功能：签到记录
 * */

public class CheckActivity_child extends AppBaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView tv_back;
    private TextView title;
    private RecyclerView rcy;
    private TextView network;
    private TextView t1,t2,t3;
    private CheckOfflineChildAdapter childAdapter;
    private ArrayList<Check_offline_child> check_offline_children;
    private ProgressDialog pd;
    /**
     * Course arrangement id from the launching intent. It is concatenated into the query as is, so
     * a missing extra becomes the text "null".
     */
    private String id;
    private boolean is_second=false;
    private void appear_view()
    {
        // The list and the status label share one slot, and each helper makes exactly one of them
        // visible.
        network.setVisibility(View.GONE);
        rcy.setVisibility(View.VISIBLE);
    }
    private void disapper_view()
    {
        network.setVisibility(View.VISIBLE);
        rcy.setVisibility(View.GONE);
        network.setOnClickListener(this);
    }
    /**
     * 获取当前用户的全部签到列表
     * */
    private void get_checklist()
    {
        is_second=true;
        pd.show();
        pd.setCanceledOnTouchOutside(false);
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
                // Unlike in load_data, a null, "[]" or short body here only dismisses the dialog,
                // and neither the list nor the label changes.
                if(content!=null&&!content.equalsIgnoreCase("[]") && content.length() > 4) {
                    Gson gson = new Gson();
                    check_offline_children = gson.fromJson(content, new TypeToken<ArrayList<Check_offline>>() {
                    }.getType());
                    show_view();
                    appear_view();
                }
            }
        }).execute(url);
    }
    private void load_data()
    {
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setContentView(R.layout.customprogressdialog2);
        String url= AppConfig.attendanceCheckListUrl;
        // For example, user u1 and id 7 give the query "?username=u1&ICOURSEARRANGEID=7".
        String postInfo="?username="+User_Info.getUser()+"&ICOURSEARRANGEID="+id;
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
                // As on the list screen, a body of four characters or fewer, or "[]" in any letter
                // case, counts as no records.
                if(content!=null&&!content.equalsIgnoreCase("[]") && content.length() > 4) {
                    //解析签到记录
                    Gson gson = new Gson();
                    check_offline_children = gson.fromJson(content, new TypeToken<ArrayList<Check_offline_child>>() {
                    }.getType());
                    show_view();
                }else{
                    // disapper_view registers the click listener again, which makes the label
                    // clickable, so setClickable(false) must come after it or a tap would reload.
                    disapper_view();
                    network.setText("暂无相关记录!");
                    network.setClickable(false);
                }
            }
        }).execute(url);
    }
    private void show_view()
    {
        // A new adapter replaces the previous one on every successful load, so after a retry the
        // list shows only the latest records.
        childAdapter=new CheckOfflineChildAdapter(this,check_offline_children);
        rcy.setLayoutManager(new GridLayoutManager(this,1));
        rcy.addItemDecoration(new SpaceItemDecoration(40));
        rcy.setAdapter(childAdapter);
    }
    private void showclick()
    {
        tv_back.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.checkac_ch_back:
            // The text back label and the back arrow both close the screen.
            case R.id.check_ch_back:finish();break;
            // This case only triggers while the label still holds the retry text, because the
            // no-records branch makes it unclickable.
            case R.id.check_ch_network_content:load_data();break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_child);
        pd=new ProgressDialog(this, R.style.dialog);
        back=(ImageView)findViewById(R.id.check_ch_back);
        tv_back=(TextView) findViewById(R.id.checkac_ch_back);
        title=(TextView)findViewById(R.id. check_ch_title);
        rcy=(RecyclerView)findViewById(R.id.check_ch_recy);
        network=(TextView) findViewById(R.id.check_ch_network_content);
        t1=(TextView)findViewById(R.id.check_child_t1);
        t2=(TextView)findViewById(R.id.check_child_t2);
        t3=(TextView) findViewById(R.id.check_child_t3);
        // Must be read before load_data runs below, because the query embeds it.
        id=getIntent().getStringExtra("id");
        t1.setTextSize(ScreenMetrics.scaledUnit40());
        t2.setTextSize(ScreenMetrics.scaledUnit40());
        t3.setTextSize(ScreenMetrics.scaledUnit40());
        tv_back.setTextSize(ScreenMetrics.scaledUnit45());
        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        // Default text for the failure case. load_data overwrites it when the server returns no
        // records.
        network.setText("网络连接失败,请点击刷新");
        showclick();
        load_data();
    }
}
