/*
 * Shows the signed-in user's class records in a one-column list, lets the user filter them by
 * text, and opens a detail screen for a chosen record. onCreate binds the views and calls
 * load_data, which fetches the records with HttpRequestTask, parses the JSON into list with Gson
 * and hands it to show_view. A search fills list_search from list and shows it through
 * show_view_search, and key_value carries the search term into the adapter. The Intent for the
 * detail screen carries whichever list is on screen, so the position it passes indexes that same
 * list. If the fetch fails, network_fail replaces the list and acts as a retry button.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.KaikeAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.ClassRecord;
import com.bean.User_Info;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KaiKeActivity extends AppBaseActivity implements View.OnClickListener {
    private RecyclerView rcy;
    /**
     * list holds every parsed record and is null until the first non-empty response. list_search
     * is rebuilt from list on each search.
     */
    private ArrayList<ClassRecord> list,list_search;
    private KaikeAdapter courseAdapter;
    private TextView network_fail,tv_search;
    private ImageView back;
    private AutoCompleteTextView searchView;
    private ProgressDialog pd;
    /**
     * Kept in a field so repeated show_view or show_view_search calls add the spacing decoration
     * only once instead of stacking it.
     */
    private SpaceItemDecoration gridDecoration;
    /**
     * Last search term, passed to every new KaikeAdapter.
     */
    private String key_value="";
    /**
     * Message 1 is sent from either item-click listener when a record has no sub-list, and it
     * shows a toast instead of opening the detail screen.
     */
    private Handler hdl= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    Toast.makeText(KaiKeActivity.this, "本课程暂无教室开课!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs on every response, so the search button only gets its listener once a response has
     * arrived.
     */
    private void appear_view(){
        network_fail.setVisibility(View.GONE);
        rcy.setVisibility(View.VISIBLE);
        tv_search.setOnClickListener(this);
    }
    /**
     * Does nothing while no view has focus (getCurrentFocus() is null, e.g. before the search box
     * was touched).
     */
    private void close_key(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void disapper_view(){
        network_fail.setVisibility(View.VISIBLE);
        rcy.setVisibility(View.GONE);
        network_fail.setOnClickListener(this);
    }

    /**
     * An empty box restores the full list through show_view. Otherwise the matching records are
     * copied into list_search and shown with show_view_search.
     */
    private void fresh_seachdata(){
        if(searchView.getText()==null || searchView.getText().toString().length()<1){
            show_view();
        }
        else {
            String httpkey=searchView.getText().toString();
            list_search = new ArrayList<>();
            // The list null check makes a search run before any data has loaded give an empty
            // result instead of failing.
            for(int i=0;list!=null && i<list.size();++i) {
                // A record is kept if the text occurs in any of the four fields (case-sensitive
                // substring match). For example, searching "Ma" keeps a record whose course name
                // is "Math" even if its other fields don't match.
                if(list.get(i).getCCOURSENAME().indexOf(httpkey)!=-1 || list.get(i).getTRUENAME().indexOf(httpkey)!=-1 || list.get(i).getPHONE().indexOf(httpkey)!=-1 || list.get(i).getJSXM().indexOf(httpkey)!=-1) {
                    list_search.add(list.get(i));
                }
            }
            key_value=httpkey;
            show_view_search();
        }
    }

    /**
     * Shows the modal progress dialog, requests the records, and on the callback either fills the
     * list or shows network_fail.
     */
    private void load_data(){
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // Called after show(), once the dialog exists, so this custom layout replaces the dialog's
        // default content.
        pd.setContentView(R.layout.customprogressdialog2);
        String temp_url=AppConfig.classRecordListUrl;
        // The user name is passed to HttpRequestTask as a query-style string alongside the URL
        // given to execute.
        String cookie="?username="+ User_Info.getUser();
        new HttpRequestTask(cookie, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                appear_view();
                // Short bodies count as no records. For example, "[]" (length 2) or "null" (length
                // 4) shows the no-records text, and that text is made non-clickable so it doesn't
                // trigger a reload.
                if(result==null || result.equalsIgnoreCase("[]") || result.length()<=4){
                    disapper_view();
                    network_fail.setText("暂无相关记录!");
                    network_fail.setClickable(false);
                }
                else {
                    Gson gson = new Gson() ;
                    Type t = new TypeToken<ArrayList<ClassRecord>>() {
                    }.getType() ;
                    // Replaces any earlier list, so a retry or reload discards the previous
                    // results.
                    list = gson.fromJson(result, t);
                    show_view();
                }
            }
            @Override
            public void onFailure() {
                pd.dismiss();
                disapper_view();
            }
        }).execute(temp_url) ;
    }

    private void show_view(){
        // Builds a new adapter and re-binds the layout manager on each call instead of updating
        // the old adapter.
        courseAdapter=new KaikeAdapter(KaiKeActivity.this,list,key_value);
        rcy.setLayoutManager(new GridLayoutManager(this, 1));
        if(gridDecoration==null) {
            gridDecoration = new SpaceItemDecoration(40);
            rcy.addItemDecoration(gridDecoration);
        }
        rcy.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new KaikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list here, matching the adapter built from list.
                if(list.get(position).getList()==null || list.get(position).getList().size()==0){
                    hdl.sendEmptyMessage(1);
                }
                else {
                    Intent intent = new Intent(KaiKeActivity.this, KaikeActivity_child.class);
                    // The whole list is serialized rather than one record. KaikeActivity_child
                    // parses it back and picks the record by position.
                    String jsonCars = new Gson().toJson(list);
                    intent.putExtra("ListBean", jsonCars);
                    // Sent as a string, and the child screen parses it with Integer.parseInt.
                    intent.putExtra("position", "" + position);
                    startActivity(intent);
                }
            }
        });
    }

    private void show_view_search(){
        courseAdapter=new KaikeAdapter(KaiKeActivity.this,list_search,key_value);
        rcy.setLayoutManager(new GridLayoutManager(this, 1));
        if(gridDecoration==null) {
            gridDecoration = new SpaceItemDecoration(40);
            rcy.addItemDecoration(gridDecoration);
        }
        rcy.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new KaikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes list_search, the list this adapter was built from, so the chosen row
                // matches what the user sees.
                if(list_search.get(position).getList()==null || list_search.get(position).getList().size()==0){
                    hdl.sendEmptyMessage(1);
                }
                else {
                    Intent intent = new Intent(KaiKeActivity.this, KaikeActivity_child.class);
                    String jsonCars = new Gson().toJson(list_search);
                    intent.putExtra("ListBean", jsonCars);
                    intent.putExtra("position", "" + position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The search button's listener isn't set here; appear_view sets it after a response.
     */
    private void showclick(){
        back.setOnClickListener(this);
        network_fail.setOnClickListener(this);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                close_key();
                fresh_seachdata();
                // Returning false leaves the editor action to the widget's default handling after
                // the search runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.first_01:
                finish();
                break;
            case R.id.kaike_network_content:
                // network_fail doubles as the retry control after a failed load.
                load_data();
                break;
            case R.id.tv_search:
                close_key();
                fresh_seachdata();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaike);
        // Created once and reused by every load_data call.
        pd=new ProgressDialog(this,R.style.dialog);
        network_fail=(TextView)findViewById(R.id.kaike_network_content);
        rcy=(RecyclerView)findViewById(R.id.kaike_recy);
        back=(ImageView)findViewById(R.id.first_01);
        searchView=(AutoCompleteTextView)findViewById(R.id.first_02);
        tv_search=(TextView)findViewById(R.id.tv_search);
        // Left padding is screenWidth/40. For example, a width of 1920 gives 48 px.
        searchView.setPadding((int)(ScreenMetrics.screenWidth/40.0F),0,0,0);
        searchView.setHint("输入要搜索的内容");
        network_fail.setText("网络连接失败,请点击刷新");
        searchView.setTextSize(ScreenMetrics.scaledUnit45());
        tv_search.setTextSize(ScreenMetrics.scaledUnit45());
        network_fail.setTextSize(ScreenMetrics.scaledUnit35());
        // Listeners are set before the first load so back and retry work while the request is
        // pending.
        showclick();
        load_data();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity leaves the foreground.
        close_key();
        super.onPause();
    }
}
