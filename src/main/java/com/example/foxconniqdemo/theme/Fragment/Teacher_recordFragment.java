/*
 * Shows a paged list of records selected by flag, fetched from the course record endpoint starting
 * at page 1. onCreateView binds the views and calls loadRecords, which replaces records and builds
 * the adapter through initAdapter, or shows the tappable error text on failure. Footer pulls
 * increment page and call loadMore. It appends rows and notifies only the inserted range, or posts
 * to handler to report a failure or the end of the data. Tapping a row saves its class id and flag
 * to LocalStore and opens the child record activity.
 */
package com.example.foxconniqdemo.theme.Fragment;

import Listview.AbPullToRefreshView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.TeacherRecordAdapter;
import com.bean.Teacher_recordBean;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Activity_CL.Teacher_recordActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Teacher_record_childActivity;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.example.foxconniqdemo.tools.LocalStore;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;

import java.util.ArrayList;

/*
\u751f\u6d3b\u8bb0\u5f55
 */
public class Teacher_recordFragment extends Fragment implements AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener {
    private RecyclerView recyclerView;
    private TeacherRecordAdapter adapter;
    private ArrayList<Teacher_recordBean> records;
    private ProgressDialog progressDialog;
    private TextView emptyText;
    private AbPullToRefreshView refreshView;
    /**
     * Page numbering starts at 1; loadRecords resets to it and each footer pull moves one page
     * further.
     */
    private int page=1;
    /**
     * Static, so it is shared by every instance and each newInstance call overwrites it. The
     * dialog, adapter, toasts and row clicks all use it.
     */
    private static Teacher_recordActivity activity;
    SpaceItemDecoration itemDecoration;
    /**
     * Sent with every request and saved to LocalStore when a row is tapped.
     */
    private int flag=1;

    /*
    handler
     */
    private Handler handler=new Handler(){
        // Code 0 means a page came back empty, so footer loading is turned off; code 2 reports a
        // failed request.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://加载完毕
                    Toast.makeText(activity,"已全部加载",Toast.LENGTH_SHORT).show();
                    refreshView.setLoadMoreEnable(false);
                    break;
                case 2://网络错误
                    Toast.makeText(activity,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /*
    初始化
     */
    public static Teacher_recordFragment newInstance(Activity itemActivity){
        Teacher_recordFragment recordFragment=new Teacher_recordFragment();
        activity=(Teacher_recordActivity)itemActivity;

        return recordFragment;
    }

    /*
    加载数据
     */
    private void loadRecords(){
        // The dialog is dismissed in both callbacks, so it stays up for the whole request.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.customprogressdialog2);
        page=1;
        String url= AppConfig.courseRecordListUrl;//接口
        // With flag 1 and page 1 the query is "?&flag=1&page=1".
        String content="?&flag="+flag+"&page="+page;//参数设置
        HttpRequestTask request=new HttpRequestTask(content, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                progressDialog.dismiss();
                showEmpty();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                showContent();//展示真实页面
                // Same emptiness test as in loadMore: null, "[]" or at most four characters.
                if (result==null||result.equalsIgnoreCase("[]")||result.length()<=4){
                    showEmpty();
                    // Must follow showEmpty, whose setOnClickListener makes the text clickable
                    // again.
                    emptyText.setText("没有相关记录!");
                    emptyText.setClickable(false);
                }else{
                    Gson gson=new Gson();
                    // Replaces the whole list; initAdapter then builds a new adapter and a new
                    // click listener around it.
                    records=gson.fromJson(result,new TypeToken<ArrayList<Teacher_recordBean>>(){}.getType());
                    initAdapter();
                }
            }
        });
        request.execute(url);
    }

    /*
    初始化adapter
     */
    private void initAdapter(){
        adapter=new TeacherRecordAdapter(activity,records);
        recyclerView.setLayoutManager(new GridLayoutManager(activity,1));
        // The field is never set back to null, so the spacing is added only once per fragment
        // instance.
        if (null==itemDecoration){
            itemDecoration=new SpaceItemDecoration(40);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TeacherRecordAdapter.TeacherRecordItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads records at click time, so rows appended by loadMore can be tapped too. The
                // class id and flag are stored as strings.
                LocalStore.save(activity,"teacher_classes",""+records.get(position).getCLASSID());
                LocalStore.save(activity,"teacher_flag",""+flag);
                Intent intent1=new Intent(activity,Teacher_record_childActivity.class);
                startActivity(intent1);
            }
        });
    }

    /*
    显示正常页面
     */
    private void showContent(){
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /*
    显示空界面
     */
    private void showEmpty(){
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Footer loading stays on here, so loadMore can still run after a failed first load; it
        // handles the missing list and adapter.
        emptyText.setOnClickListener(this);
    }

    /*
    设置空界面的监听器
     */
    private void setEmptyClickListener(){
        // Makes the default failure text tappable before the first response arrives.
        emptyText.setOnClickListener(this);
    }

    /*
    加载更多
     */
    private void loadMore(){
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.customprogressdialog2);
        String url= AppConfig.courseRecordListUrl;//接口
        String content="?&flag="+flag+"&page="+page;//参数设置
        HttpRequestTask request=new HttpRequestTask(content, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                refreshView.onFooterLoadFinish();
                progressDialog.dismiss();
                // Rolls back the increment from onFooterLoad so the next pull retries the same
                // page.
                page--;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(String result) {
                refreshView.onFooterLoadFinish();
                progressDialog.dismiss();
                // Also reveals the list when the first load had failed and this page is the first
                // data to arrive.
                showContent();//展示真实页面
                if (result==null||result.equalsIgnoreCase("[]")||result.length()<=4){
                    handler.sendEmptyMessage(0);
                }else{
                    Gson gson=new Gson();
                    ArrayList<Teacher_recordBean> records2=gson.fromJson(result,new TypeToken<ArrayList<Teacher_recordBean>>(){}.getType());
                    // Still null when no full load has produced a list, as after a failed first
                    // load.
                    if (records==null){
                        records=new ArrayList<Teacher_recordBean>();
                    }
                    // The insert starts at the old size: with 10 rows and 5 new ones, rows 10 to
                    // 14 are notified.
                    int start=records.size();
                    records.addAll(records2);
                    // Builds the adapter if none exists yet, otherwise tells the existing adapter
                    // about the appended rows so the scroll position is kept.
                    if (adapter==null){
                        initAdapter();
                    }else{
                        adapter.notifyItemRangeInserted(start,records2.size());
                    }
                }
            }
        });
        request.execute(url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.teacher_recored_fragment,container,false);
        // Uses the static activity, so newInstance must have run before the view is created.
        progressDialog=new ProgressDialog(activity,R.style.dialog);
        recyclerView=(RecyclerView)view.findViewById(R.id.teacher_re_recy);
        emptyText=(TextView)view.findViewById(R.id.teacher_re_network_content);
        refreshView=(AbPullToRefreshView)view.findViewById(R.id.teacher_re_mPullRefreshView);
        emptyText.setTextSize(ScreenMetrics.scaledUnit35());
        refreshView.setOnFooterLoadListener(this);//加载更多
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));//progressbar样式
        refreshView.setPullRefreshEnable(false);//下拉刷新
        emptyText.setText("网络连接失败,请点击刷新");
        Log.e("相关:","相关:0");

        // The listener is set before loading so the error text can trigger a reload whenever it is
        // shown.
        setEmptyClickListener();
        loadRecords();
        return view;
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // After loadRecords page is 1, so the first pull requests page 2.
        page++;
        loadMore();
    }

    /**
     * Call before the view is created for the first load to use it; later loads read the current
     * value.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_re_network_content: //重新请求数据
                // Restarts from page 1 and replaces the list and adapter.
                loadRecords();
                break;
        }
    }
}
