/*
 * Shows a paged list of course plans for the host activity's nid, optionally filtered by months.
 * onCreateView binds the views and calls loadPlans, which fetches page 0 behind a progress dialog.
 * On success it builds the RecyclerView adapter through initRecycler; on failure it shows the
 * error text through showEmpty. Each footer pull increments page and calls loadMore, whose
 * callbacks append to planList and post to handler, which redraws the list, reports a failure or
 * turns off further loading. Tapping the error text reruns loadPlans from page 0.
 */
package com.example.foxconniqdemo.theme.Fragment;

import Listview.AbPullToRefreshView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.KechengPlanAdapter2;
import com.bean.Kecheng_plan_bean;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Activity_CL.Kecheng_plan_Activity;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;

import java.util.ArrayList;

/*

\u8bfe\u7a0b\u8ba1\u5212
 */
public class Kecheng_planFragment extends Fragment  implements AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener {
    private ScrollView scrollView;//空数据的界面
    private TextView networkErrorView;//空数据的界面
    private AbPullToRefreshView refreshView;//刷新控件
    private ProgressDialog progressDialog;
    private KechengPlanAdapter2 adapter;
    private RecyclerView recyclerView;
    private ArrayList<Kecheng_plan_bean> planList;//数据资源
    /**
     * Set by newInstance and taken again from the host in onCreateView, which builds the dialog
     * with it and reads activity.nid through loadPlans.
     */
    private  Kecheng_plan_Activity activity;
    /**
     * When 0, the query leaves out the months parameter; any other value is appended as &months=.
     * It is read on every request, so a change affects the next loadPlans or loadMore.
     */
    private int months=0;
    /**
     * Index of the last page requested: the first load asks for page 0, each footer pull
     * increments it before the request, and a failed request decrements it.
     */
    private int page=0;
    /*
    handler
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), "网络连接失败~!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The new rows are already in planList, so a full redraw shows them; the
                    // footer spinner is stopped only after that.
                    adapter.notifyDataSetChanged();
                    refreshView.onFooterLoadFinish();
                    break;
                case 16:
                    refreshView.setLoadMoreEnable(false);
                    Toast.makeText(getActivity(), "数据已全部加载完成", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    SpaceItemDecoration itemDecoration=null;

    /*
   初始化
    */
    public static Kecheng_planFragment newInstance(Activity mactivity){
        Kecheng_planFragment ktFragment=new Kecheng_planFragment();
        ktFragment.activity=(Kecheng_plan_Activity)mactivity;
        return ktFragment;
    }

    /*
    加载课程列表
     */
    private void loadPlans() {
        // Resetting to 0 means that after a reload the next footer pull asks for page 1 again.
        page=0;
        progressDialog.show();// 加载中的dialog
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.customprogressdialog2);
        String url= AppConfig.importNoticeListUrl;//接口
        String content="";//参数设置
        if (months==0){
            content="?nid="+activity.nid+"&page="+"0";
        }else{
            content="?nid="+activity.nid+"&page="+"0"+"&months="+months;
        }
        // Turned back on here because an earlier empty result or end of data turned it off.
        refreshView.setLoadMoreEnable(true);
        HttpRequestTask httpRequestTask= new HttpRequestTask(content,new HttpRequestTask.RequestCallback(){
            @Override
            public void onFailure() {//fail
                progressDialog.dismiss();
                showEmpty();
            }

            @Override
            public void onSuccess(String result) {//success
                progressDialog.dismiss();
                showContent();
                // A result counts as empty when it is null, "[]" or four characters or fewer, so
                // "[{}]" (4 characters) is treated as no data.
                if (result==null||result.equalsIgnoreCase("[]")||result.length()<=4){
                    showEmpty();
                    // These two calls must come after showEmpty, whose setOnClickListener makes
                    // the view clickable again. The no-data text therefore cannot be tapped, while
                    // the failure text can.
                    networkErrorView.setText("暂无课程计划!");
                    networkErrorView.setClickable(false);
                }else{
                    Gson gson=new Gson();
                    // The list is replaced outright, and initRecycler then builds a new adapter
                    // for it.
                    planList=gson.fromJson(result,new TypeToken<ArrayList<Kecheng_plan_bean>>(){}.getType());
                    initRecycler();
                }
            }
        });
        httpRequestTask.execute(url);
    }

    /*
    加载更多进来的数据
     */
    private void loadMore() {
        String url= AppConfig.importNoticeListUrl;//接口
        String content="";//参数设置
        if (months==0){
            content="?nid="+activity.nid+"&page="+page;
        }else{
            content="?nid="+activity.nid+"&page="+page+"&months="+months;
        }
        HttpRequestTask httpRequestTask= new HttpRequestTask(content,new HttpRequestTask.RequestCallback(){
            @Override
            public void onFailure() {
                // Rolls the counter back so the same page is retried: if page 2 fails, page
                // returns to 1 and the next pull asks for 2 again.
                page--;
                handler.sendEmptyMessage(0);
                refreshView.onFooterLoadFinish();
            }

            @Override
            public void onSuccess(String result) {
                if (result==null||result.equalsIgnoreCase("[]")||result.length()<=4){
                    handler.sendEmptyMessage(16);
                    refreshView.onFooterLoadFinish();
                }else{
                    Gson gson=new Gson();
                    ArrayList<Kecheng_plan_bean> list=gson.fromJson(result,new TypeToken<ArrayList<Kecheng_plan_bean>>(){}.getType());
                    planList.addAll(list);
                    handler.sendEmptyMessage(1);
                }
            }
        });
        httpRequestTask.execute(url);
    }

    /*
    初始化rec
     */
    private void initRecycler(){
        // Each full load gets a new adapter around the freshly parsed planList.
        adapter =new KechengPlanAdapter2(activity,planList);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        // The decoration is added only once per view. Adding it on every reload would stack another 40 of
        // spacing each time.
        if (null==itemDecoration){
            itemDecoration=new SpaceItemDecoration(40);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }

    /*
    有数据显示的界面
     */
    private void showContent() {
        networkErrorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshView.setLoadMoreEnable(true);//加载更多
    }

    /*
    空数据显示的界面
     */
    private void showEmpty() {
        networkErrorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Tapping the error text reloads through onClick. Footer loading is turned off so no page
        // request runs while the list is hidden.
        networkErrorView.setOnClickListener(this);
        refreshView.setLoadMoreEnable(false);//禁止加载更多
    }

    /**
     * Call this before the view is created to filter the first load; later calls affect only the
     * next request.
     */
    public void setMonths(int months) {
        this.months = months;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kecheng_plan_network_content:
                loadPlans();//重新加载
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is used when it has the right type; otherwise the value set by
        // newInstance is kept.
        if (getActivity() instanceof Kecheng_plan_Activity){
            activity=(Kecheng_plan_Activity)getActivity();
        }
        // Each new view has a fresh RecyclerView without spacing, so clearing this lets
        // initRecycler add the decoration again.
        itemDecoration=null;
        View view=inflater.inflate(R.layout.kecheng_plan_fragment,container,false);
        // The dialog is built with activity, so activity must already be set at this point.
        progressDialog =new ProgressDialog(activity,R.style.dialog);
        refreshView=(AbPullToRefreshView)view.findViewById(R.id.kecheng_plan_mPullRefreshView);
        scrollView=(ScrollView)view.findViewById(R.id.kecheng_plan_scroll);
        networkErrorView=(TextView)view.findViewById(R.id.kecheng_plan_network_content);
        recyclerView=(RecyclerView)view.findViewById(R.id.kecheng_plan_recy);
        refreshView.setOnFooterLoadListener(this);//加载更多
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));//progressbar样式
        refreshView.setPullRefreshEnable(false);//下拉刷新
        networkErrorView.setTextSize(ScreenMetrics.scaledUnit35());
        networkErrorView.setText("网络连接失败,请点击刷新");
        // Runs last because loadPlans uses the dialog, refreshView and the error view bound above.
        loadPlans();
        return view;
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // After the first load page is 0, so the first pull requests page 1.
        page++;
        loadMore();
    }
}
