/*
 * Shows a paged list of course records for one class, fetched over HTTP, and lets the user load
 * further pages by pulling up the list footer. onCreate reads the class id and flag from local
 * storage and calls load_data, which fetches page 1 and replaces the list; each footer pull raises
 * page and calls load_add, which appends the next page. Both paths end in show_view, which
 * rebuilds the adapter over the shared list. The network text view does two jobs: it shows the
 * failure message as a retry button, or an empty-result message that cannot be clicked.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import Listview.AbPullToRefreshView;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.TeacherRecordChildAdapter;
import com.MyApplication.AppBaseActivity;
import com.api.AppConfig;
import com.bean.Teacher_record_childBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.example.foxconniqdemo.tools.LocalStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/*
* 老师课程记录回顾
* */
public class Teacher_record_childActivity extends AppBaseActivity implements AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener {

    private ImageView back;
    private TextView title,network;
    private AbPullToRefreshView AbPullToRefreshView;
    private RecyclerView rcy;
    private ProgressDialog pd;
    /**
     * Read from local storage in onCreate and sent as query parameters with every request. Each is
     * an empty string until then, and also when nothing is stored.
     */
    private String CLASSID = "", flag = "";
    /**
     * Number of the page last requested. load_data resets it to 1 and onFooterLoad raises it
     * before load_add. A failed load_add lowers it again, so the next pull asks for the same page.
     */
    private int page = 1;
    private TeacherRecordChildAdapter adapter;
    /**
     * Rows shown by the adapter. load_data replaces the whole list, and load_add appends to it, so
     * load_add relies on an earlier successful load_data having set it.
     */
    private ArrayList<Teacher_record_childBean> list;

    /**
     * Created with the activity on the main thread, so these toasts and the footer change run
     * there. Message 0 means a further page came back empty and turns footer loading off; message
     * 2 means a further-page request failed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(Teacher_record_childActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                    AbPullToRefreshView.setLoadMoreEnable(false);
                    break;
                case 2:
                    Toast.makeText(Teacher_record_childActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private void appear_view(){
        network.setVisibility(View.GONE);
        rcy.setVisibility(View.VISIBLE);
    }
    /**
     * Swaps the list for the message view and makes that view a retry button, handled in onClick.
     */
    private void disapper_view(){
        network.setVisibility(View.VISIBLE);
        rcy.setVisibility(View.GONE);
        network.setOnClickListener(this);
    }
    /*
    * 加载下一页数据
    * */
    private void load_add() {
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setContentView(R.layout.customprogressdialog2);
        String account = AppConfig.courseRecordListUrl;
        // Built from the current page, so a third page is requested with page=3. The base URL is
        // handed separately to execute below.
        String urls = "?&flag=" + flag +"&page="+page+"&classid="+CLASSID;
        HttpRequestTask task = new HttpRequestTask(urls, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The footer spinner is stopped on both success and failure, so the view can take
                // another pull.
                AbPullToRefreshView.onFooterLoadFinish();
                pd.dismiss();
                appear_view();
                // A reply of at most four characters, such as "[]" or "null", is treated as no
                // more rows.
                if (result == null || result.equalsIgnoreCase("[]") || result.length() <= 4) {
                    handler.sendEmptyMessage(0);
                }else {
                    Gson gson=new Gson();
                    ArrayList<Teacher_record_childBean> list2= gson.fromJson(result, new TypeToken<ArrayList<Teacher_record_childBean>>(){}.getType());
                    list.addAll(list2);
                    show_view();
                }
            }

            @Override
            public void onFailure() {
                AbPullToRefreshView.onFooterLoadFinish();
                pd.dismiss();
                // Undoes the increment made in onFooterLoad, so a later pull retries this page.
                page--;
                handler.sendEmptyMessage(2);
            }
        });
        task.execute(account);
    }
    /*
    * 加载数据
    * */
    private void load_data() {
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setContentView(R.layout.customprogressdialog2);
        // A full load always restarts from the first page, whatever earlier pulls reached.
        page=1;
        String account = AppConfig.courseRecordListUrl;
        String urls = "?&flag=" + flag +"&page="+page+"&classid="+CLASSID;
        HttpRequestTask task = new HttpRequestTask(urls, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                appear_view();
                if (result == null || result.equalsIgnoreCase("[]") || result.length() <= 4) {
                    // setOnClickListener inside disapper_view makes the view clickable, so
                    // setClickable(false) has to come after it; otherwise the no-records message
                    // would act as a retry button.
                    disapper_view();
                    network.setText("没有相关记录!");
                    network.setClickable(false);
                }else {
                    Gson gson=new Gson();
                    list= gson.fromJson(result, new TypeToken<ArrayList<Teacher_record_childBean>>(){}.getType());
                    show_view();
                }
            }

            @Override
            public void onFailure() {
                pd.dismiss();
                // The failure text set in onCreate stays, and the view becomes a retry button that
                // calls load_data.
                disapper_view();
            }
        });
        task.execute(account);
    }
    /**
     * Builds a new adapter on every call. It saves the scroll state of any existing layout manager
     * first and restores it after setAdapter, so appending a page keeps the list where the user
     * was.
     */
    private void show_view(){
        RecyclerView.LayoutManager lm = rcy.getLayoutManager();
        Parcelable state = lm == null ? null : lm.onSaveInstanceState();
        adapter=new TeacherRecordChildAdapter(this,list);
        if (lm == null) {
            // A grid with one span gives a single-column list. It is created only on the first
            // call.
            rcy.setLayoutManager(new GridLayoutManager(this, 1));
        }
        // Added only once; adding the decoration on every call would stack the 40-unit spacing
        // again with each page.
        if (spaceDecoration == null) {
            spaceDecoration = new SpaceItemDecoration(40);
            rcy.addItemDecoration(spaceDecoration);
        }
        rcy.setAdapter(adapter);
        if (state != null) {
            rcy.getLayoutManager().onRestoreInstanceState(state);
        }
    }
    private void showclick(){
        back.setOnClickListener(this);
        network.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_record_child);
        pd = new ProgressDialog(this, R.style.dialog);
        back=(ImageView)findViewById(R.id.teacher_record_child_back);
        title=(TextView)findViewById(R.id.teacher_record_child_title);
        rcy=(RecyclerView)findViewById(R.id.teacher_record_child_recy);
        network=(TextView)findViewById(R.id.teacher_record_child_network_content);
        AbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.teacher_record_child_mPullRefreshView);

        network.setTextSize(ScreenMetrics.scaledUnit35());
        AbPullToRefreshView.setOnFooterLoadListener(this);
        AbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        AbPullToRefreshView.setPullRefreshEnable(false);
        CLASSID = LocalStore.get(this, "teacher_classes", "").toString();
        flag = LocalStore.get(this, "teacher_flag", "").toString();

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        network.setText("网络连接失败,请点击刷新");
        showclick();//显示点击
        load_data();//加载数据
    }

    SpaceItemDecoration spaceDecoration;
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        page++;
        load_add();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_record_child_back:
                finish();
                break;
            // Retry starts over from page 1 through load_data.
            case R.id.teacher_record_child_network_content:
                load_data();
                break;
        }
    }
}
