/*
 * Shows one notice passed in as JSON: its HTML body goes into a text view and its comma-separated
 * attachment URLs become a four-column grid. onCreate parses the notice and splits the URLs into
 * fj_str, and showdata then builds the grid from that shared array. Tapping a PDF attachment
 * stores its URL and the notice name in LocalStore and opens Inform_pdf_activity, which reads them
 * back. Any other file opens in WebActivity through an online document viewer, and the back arrow
 * closes the screen.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Adapter.InformAdapter;
import com.MyApplication.AppBaseActivity;
import com.bean.Notice_ke_bean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.college.SpaceItemDecoration;
import com.example.foxconniqdemo.tools.LocalStore;
import com.valroto.widght.WebActivity;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;

public class Inform_Activity extends AppBaseActivity implements View.OnClickListener{
    private TextView title,content;
    private ImageView back;
    private RecyclerView recyclerView;
    private SpaceItemDecoration itemDecoration;
    private InformAdapter adapter;
    /**
     * Attachment URLs from the notice, one per grid cell; null when the notice has no URL field.
     */
    private String []fj_str;
    private int postion;
    private String Notice_ke_beans;
    private Notice_ke_bean noticeBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform);
        back=(ImageView)findViewById(R.id.inform_back);
        title=(TextView)findViewById(R.id.inform_title);
        content=(TextView)findViewById(R.id.inform_content);
        recyclerView=(RecyclerView)findViewById(R.id.inform_recy);
        Intent intent=getIntent();
        Notice_ke_beans=intent.getStringExtra("Notice_ke_bean");
        noticeBean=new Gson().fromJson(Notice_ke_beans,Notice_ke_bean.class);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        content.setTextSize(ScreenMetrics.scaledUnit40());
        if(noticeBean.getContent()!=null) {
            content.setText(Html.fromHtml(noticeBean.getContent()));
        }
        if(noticeBean.getUrl()!=null) {
            // A value such as "a/x.pdf,b/y.docx" gives two cells; a value without commas gives
            // one.
            fj_str = noticeBean.getUrl().split(",");
        }
        // Horizontal padding is a 21st of the screen width and vertical padding a 35th of its
        // height, so it scales with the device.
        content.setPadding((int) (ScreenMetrics.screenWidth/21), (int) (ScreenMetrics.screenHeight / 35), (int)(ScreenMetrics.screenWidth/21), (int)(ScreenMetrics.screenHeight/35));
        showclick();
        showdata();
    }
    private void showclick(){
        back.setOnClickListener(this);
    }
    private void showdata(){
        // The grid is built only when the first entry has at least two characters; an empty URL
        // field splits to one empty string and hides the grid instead.
        if(fj_str!=null&&fj_str[0].length()>=2) {
            adapter = new InformAdapter(this, fj_str);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(layoutManager);
            if (itemDecoration == null) {
                // Added only once, so building the grid again does not stack the spacing.
                itemDecoration = new SpaceItemDecoration(40);
                recyclerView.addItemDecoration(itemDecoration);
            }
            adapter.setOnItemClickListener(new InformAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    Log.e("", "" + fj_str[postion]);
                    // Takes the text after the last dot, e.g. "docs/plan.PDF" gives "PDF", which
                    // matches case-insensitively; a URL with no dot yields the whole string.
                    String pdf = fj_str[postion].substring(fj_str[postion].lastIndexOf(".") + 1, fj_str[postion].length());
                    if (pdf.equalsIgnoreCase("pdf")) {
                        // Inform_pdf_activity's onCreate reads these two keys back as its download
                        // URL and title.
                        LocalStore.put(Inform_Activity.this, "keyvalue", "" + fj_str[postion]);
                        LocalStore.put(Inform_Activity.this, "keyvalue_title", "" + noticeBean.getName());
                        Intent intent1 = new Intent(Inform_Activity.this, Inform_pdf_activity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent2 = new Intent(Inform_Activity.this, WebActivity.class);
                        // The attachment URL is appended as is to the viewer address.
                        intent2.putExtra("url", "https://view.officeapps.live.com/op/view.aspx?src=" + fj_str[postion]);
                        intent2.putExtra("title", "" + noticeBean.getName());
                        startActivity(intent2);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inform_back:
                finish();
                break;
        }
    }
}
