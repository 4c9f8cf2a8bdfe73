/*
 * Fetches the classroom map list when the screen opens, and again each time the retry text is
 * tapped, then builds the screen by hand from the reply. load_data shows a progress dialog that
 * cannot be dismissed by tapping outside, then runs the request. Its callback either parses the
 * JSON array into list and has show_view append a name header and a one-column RecyclerView for
 * each item, or falls back to the retry text. appear_view and disapper_view switch between the
 * item container and that text, and onClick routes taps on the back arrow and the retry text.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.MapClassroomAdapter;
import com.MyApplication.AppBaseActivity;
import com.bean.ClassRoomMap_bean;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;

import java.util.ArrayList;

//地图 ——— 在这里处理数据（取值 显示）
public class Map_classroomActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView title, network;
    private ImageView back;
    private LinearLayout container;
    /**
     * Parsed reply, replaced on each successful load and handed whole to every per-item adapter
     * that show_rcy builds.
     */
    private ArrayList<ClassRoomMap_bean> list;
    /**
     * Holds only the adapter made for the last item, since show_rcy reassigns it on every pass.
     */
    private MapClassroomAdapter adapter ;
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_classroom);

        // Created once and reused: each load_data call shows it and both callback branches dismiss
        // it.
        pd = new ProgressDialog(this, R.style.dialog);
        back = findViewById(R.id.map_back);
        title = findViewById(R.id.map_title);
        container = findViewById(R.id.map_recy);
        network = findViewById(R.id.map_network_content);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        network.setTextSize(ScreenMetrics.scaledUnit35());
        // This text is visible only after a failed or empty request, and disapper_view is what
        // makes it tappable for a retry.
        network.setText("网络连接失败,请点击刷新");

        showclick();
        load_data();
    }

    private void load_data(){
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // The custom content is set after show() because the dialog builds its default body when
        // first shown, which would replace a view set earlier.
        pd.setContentView(R.layout.customprogressdialog2);
        String url = AppConfig.classRoomMapUrl;
        new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String data) {//请求成功后回调 。 data是返回的数据
                pd.dismiss();
                // The container is made visible only when there is data. An empty reply shows
                // the retry message instead.
                // A reply of four characters or fewer, such as "[]", "[{}]" or "null", counts as
                // empty and is never parsed.
                if (!(data == null || data.equalsIgnoreCase("[]") || data .length() <= 4)) {
                    appear_view();
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<ArrayList<ClassRoomMap_bean>>() {
                    }.getType());
                    show_view();
                } else {
                    disapper_view();
                }
            }

            @Override
            public void onFailure() {
                pd.dismiss();
                disapper_view();
            }
        }).execute(url);
    }

    private void appear_view(){
        network.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    private void disapper_view(){
        network.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        // Registering the listener here, on the failure and empty path, is what makes the retry
        // text respond to taps.
        network.setOnClickListener(this);
    }

    private void showclick() {
        back.setOnClickListener(this);
    }

    private void show_view() {
        // Each item adds two children, so a reply of 3 items gives the container 6 views in this
        // order: header 0, grid 0, header 1, grid 1, header 2, grid 2.
        for (int i = 0; i < list.size(); i++) {
            container.addView(show_cq((list.get(i).getName())));
            container.addView(show_rel((i)));
        }
    }

    private TextView show_cq(String cqm) {
        TextView textView = new TextView(this);
        textView.setText(cqm);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(ScreenMetrics.scaledUnit35());
        textView.setBackgroundColor(Color.WHITE);
        // Top and bottom padding are each five scaled units, with no side padding. Horizontal
        // centering comes from the gravity set below.
        textView.setPadding(0, 5 * ScreenMetrics.scaledUnit40(), 0, 5 * ScreenMetrics.scaledUnit40());
        // Fake bold thickens the strokes through the paint, so it needs no bold typeface.
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private RelativeLayout show_rel(int trr) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // Blocking descendant focus here, together with setFocusable(false) on the grid, keeps
        // focus out of the nested list when it is attached.
        relativeLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        relativeLayout.addView(show_rcy(trr));
        return relativeLayout;
    }

    private RecyclerView show_rcy(int trr) {
        RecyclerView recyclerView = new RecyclerView(this);
        // The adapter receives the whole list plus the item index trr, so every grid is built from
        // the same list and is told which entry it belongs to.
        adapter = new MapClassroomAdapter(this, list, trr);
        // A span count of 1 makes the grid lay its rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. A tap on the retry text starts a fresh request through
        // load_data, and any other id is ignored.
        switch (view.getId()) {
            case R.id.map_back:
                finish();
                break;
            case R.id.map_network_content://重新请求
                load_data();
                break;
        }
    }

}
