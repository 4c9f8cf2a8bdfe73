/*
 * Shows the sub-list of one class record chosen on the previous screen. onCreate reads the JSON
 * array and the position string from the Intent, rebuilds the list with Gson, titles the screen
 * with that record's course name, and gives the record's getList() rows to CheckChildAdapter
 * through show_view.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Adapter.CheckChildAdapter;
import com.MyApplication.AppBaseActivity;
import com.bean.ClassRecord;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KaikeActivity_child extends AppBaseActivity implements View.OnClickListener {
    private ArrayList<ClassRecord> list;
    private RecyclerView rcy;
    private CheckChildAdapter childAdapter;
    /**
     * Raw JSON of the full list sent by the caller, logged and then parsed into list.
     */
    private String ListBean;
    private ImageView back;
    private TextView title,t1,t2,t3;
    /**
     * Index into list of the record whose sub-list is displayed.
     */
    private int postion;

    private void show_view(){
        // Only the chosen record's nested list is shown. The rest of list is used for nothing else
        // here.
        childAdapter=new CheckChildAdapter(this,list.get(postion).getList());
        rcy.setLayoutManager(new GridLayoutManager(this, 1));
        // Adds a new decoration on each call, which is fine because show_view runs once, from
        // onCreate.
        rcy.addItemDecoration(new SpaceItemDecoration(40));
        rcy.setAdapter(childAdapter);
    }


    private void showclick(){
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kaike_ch_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaike_child);
        back=(ImageView)findViewById(R.id.kaike_ch_back);
        title=(TextView)findViewById(R.id.kaike_ch_title);
        rcy=(RecyclerView)findViewById(R.id.kaike_ch_recy);
        t1=(TextView)findViewById(R.id.kaike_child_t1);
        t2=(TextView)findViewById(R.id.kaike_child_t2);
        t3=(TextView)findViewById(R.id.kaike_child_t3);
        Intent intent=getIntent();
        ListBean=intent.getStringExtra("ListBean");
        // The caller sends the position as a string, so it is parsed back to an int here. A
        // missing or non-numeric extra throws.
        postion=Integer.parseInt(intent.getStringExtra("position"));
        Gson gson = new Gson() ;
        Log.e("value:",""+ListBean);
        Type t = new TypeToken<ArrayList<ClassRecord>>() {
        }.getType() ;
        // Must come before the title and show_view, which both index list.
        list=gson.fromJson(ListBean, t);
        t1.setTextSize(ScreenMetrics.scaledUnit40());
        t2.setTextSize(ScreenMetrics.scaledUnit40());
        t3.setTextSize(ScreenMetrics.scaledUnit40());
        title.setTextSize(ScreenMetrics.scaledUnit35());
        title.setText(list.get(postion).getCCOURSENAME());
        showclick();
        show_view();
    }
}
