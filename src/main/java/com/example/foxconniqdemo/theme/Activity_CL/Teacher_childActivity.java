/*
 * Shows one teacher's profile, received as a JSON TeacherBean string in the intent extra
 * "TeacherBean", as up to five titled sections. Each section is a fixed layout with its own
 * heading and single-column RecyclerView. onCreate parses the bean and drops every root group
 * named "图标". It also pulls the certificate URL out of the group named "证书地址", removes that group,
 * and hands the remaining groups to list for show_appear. show_appear fills sections 1 to n for n
 * groups and hides the rest, and the certificate TextView opens the URL in WebActivity when one
 * was found.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Adapter.TeacherChildAdapter;
import com.MyApplication.AppBaseActivity;
import com.bean.TeacherBean;
import com.example.foxconniqdemo.R;
import com.valroto.widght.WebActivity;
import com.google.gson.Gson;
import com.pelvalix.ScreenMetrics;

public class Teacher_childActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private TextView title1, title2, title3, title4, title5;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5, rcy;
    private TeacherChildAdapter childAdapter1, childAdapter2, childAdapter3, childAdapter4, childAdapter5;
    /**
     * Raw JSON from the intent, used only for logging and parsing. Because it shares its name with
     * the bean class, the parse below spells out com.bean.TeacherBean.
     */
    private String TeacherBean;
    /**
     * A pre-built holder whose root is set to the filtered groups; show_appear reads only this
     * object, never list_data.
     */
    private TeacherBean list = new TeacherBean();
    private LinearLayout layout1, layout2, layout3, layout4, layout5;
    /**
     * The bean parsed from the intent; the filtering loop edits its root list in place.
     */
    private TeacherBean list_data;

    private ScrollView scrollView;

    private TextView tvCertificate;//教师资格证

    /**
     * Value of the first data item in the "证书地址" group. It stays null when no such group exists,
     * and the certificate click handler checks for that.
     */
    private String teacherCertUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_child);
        back = findViewById(R.id.teacher_back);
        title = findViewById(R.id.teacher_title);
        scrollView = findViewById(R.id.teacher_child_scroll);
        title1 = findViewById(R.id.teacher_child_title1);
        title2 = findViewById(R.id.teacher_child_title2);
        title3 = findViewById(R.id.teacher_child_title3);
        title4 = findViewById(R.id.teacher_child_title4);
        title5 = findViewById(R.id.teacher_child_title5);
        tvCertificate = findViewById(R.id.teacher_jsz);
        recyclerView1 = findViewById(R.id.teacher_child_recy1);
        recyclerView2 = findViewById(R.id.teacher_child_recy2);
        recyclerView3 = findViewById(R.id.teacher_child_recy3);
        recyclerView4 = findViewById(R.id.teacher_child_recy4);
        recyclerView5 = findViewById(R.id.teacher_child_recy5);
        layout1 = findViewById(R.id.teacher_child_li1);
        layout2 = findViewById(R.id.teacher_child_li2);
        layout3 = findViewById(R.id.teacher_child_li3);
        layout4 = findViewById(R.id.teacher_child_li4);
        layout5 = findViewById(R.id.teacher_child_li5);

        TeacherBean = getIntent().getStringExtra("TeacherBean");
        Log.e("TeacherBean::", "" + TeacherBean);

        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing extra leaves list_data null. The
        // getRoot() calls below need a bean with a non-null root list.
        list_data = gson.fromJson(TeacherBean, com.bean.TeacherBean.class);

        title.setTextSize(ScreenMetrics.scaledUnit35());
        title1.setTextSize(ScreenMetrics.scaledUnit35());
        title2.setTextSize(ScreenMetrics.scaledUnit35());
        title3.setTextSize(ScreenMetrics.scaledUnit35());
        title4.setTextSize(ScreenMetrics.scaledUnit35());
        title5.setTextSize(ScreenMetrics.scaledUnit35());
        tvCertificate.setTextSize(ScreenMetrics.scaledUnit35());
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView3.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView4.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView5.setLayoutManager(new GridLayoutManager(this, 1));
        // Turning focus off keeps the nested lists from taking focus as they load, which could
        // otherwise scroll the ScrollView to them instead of leaving it at the top.
        recyclerView1.setFocusable(false);
        recyclerView2.setFocusable(false);
        recyclerView3.setFocusable(false);
        recyclerView4.setFocusable(false);
        recyclerView5.setFocusable(false);
        // Padding is derived from the scaled text unit. With a unit of 20, the scroll view gets 40
        // left, 20 top, 40 right and 0 bottom.
        int max = ScreenMetrics.scaledUnit35();
        //left,top,right,down
        scrollView.setPadding(2 * max, max, 2 * max, 0);


        // passes is fixed at the starting group count, so the inner scan runs that many times. The
        // "证书地址" branch removes without stepping k back, so the entry that slides into that slot
        // is not checked in the same pass, and a later pass catches it. For example, with [A,
        // 证书地址, 图标], the first pass removes 证书地址 and skips 图标, and the second pass removes 图标.
        for (int h = 0, passes = list_data.getRoot().size(); h < passes; h++) {
            for (int k = 0; k < list_data.getRoot().size(); k++) {
                if (list_data.getRoot().get(k).getName().equalsIgnoreCase("图标")) {
                    list_data.getRoot().remove(k);
                    // the next entry has moved to index k; check it in the next pass
                    k--;
                    continue;
                }
                if (list_data.getRoot().get(k).getName().equalsIgnoreCase("证书地址")) {
                    // Only the first data item's value is read, so this group must hold at least
                    // one item. If several such groups appear, the one scanned last sets the URL.
                    teacherCertUrl = list_data.getRoot().get(k).getData().get(0).getValue();

                    list_data.getRoot().remove(k);

                }
            }
        }
        // From here on, list holds the filtered groups that show_appear lays out.
        list.setRoot(list_data.getRoot());
        showclick();

        show_appear();

    }

    /**
     * Maps n groups onto sections 1 to n. Each case hides layouts n+1 to 5, builds one
     * TeacherChildAdapter per group and titles the section with the group's name. The switch has
     * no default, so a count of 0 or more than 5 sets no adapters and hides no section.
     */
    private void show_appear() {
        if (list != null) {


            switch (list.getRoot().size()) {
                case 1:


                    layout5.setVisibility(View.GONE);

                    layout4.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    childAdapter1 = new TeacherChildAdapter(this, list.getRoot().get(0).getData());
                    recyclerView1.setAdapter(childAdapter1);
                    // Concatenating with "" makes a null name show as the text "null" instead of
                    // passing null to setText.
                    title1.setText("" + list.getRoot().get(0).getName());
                    break;
                case 2:
                    layout5.setVisibility(View.GONE);

                    layout4.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    childAdapter1 = new TeacherChildAdapter(this, list.getRoot().get(0).getData());
                    childAdapter2 = new TeacherChildAdapter(this, list.getRoot().get(1).getData());


                    recyclerView1.setAdapter(childAdapter1);
                    recyclerView2.setAdapter(childAdapter2);

                    title1.setText("" + list.getRoot().get(0).getName());
                    title2.setText("" + list.getRoot().get(1).getName());

                    break;
                case 3:

                    layout5.setVisibility(View.GONE);

                    layout4.setVisibility(View.GONE);


                    childAdapter1 = new TeacherChildAdapter(this, list.getRoot().get(0).getData());
                    childAdapter2 = new TeacherChildAdapter(this, list.getRoot().get(1).getData());
                    childAdapter3 = new TeacherChildAdapter(this, list.getRoot().get(2).getData());
                    recyclerView1.setAdapter(childAdapter1);
                    recyclerView2.setAdapter(childAdapter2);
                    recyclerView3.setAdapter(childAdapter3);

                    title1.setText("" + list.getRoot().get(0).getName());
                    title2.setText("" + list.getRoot().get(1).getName());
                    title3.setText("" + list.getRoot().get(2).getName());
                    break;
                case 4:
                    layout5.setVisibility(View.GONE);

                    childAdapter1 = new TeacherChildAdapter(this, list.getRoot().get(0).getData());
                    childAdapter2 = new TeacherChildAdapter(this, list.getRoot().get(1).getData());
                    childAdapter3 = new TeacherChildAdapter(this, list.getRoot().get(2).getData());
                    childAdapter4 = new TeacherChildAdapter(this, list.getRoot().get(3).getData());
                    recyclerView1.setAdapter(childAdapter1);
                    recyclerView2.setAdapter(childAdapter2);
                    recyclerView3.setAdapter(childAdapter3);
                    recyclerView4.setAdapter(childAdapter4);
                    title1.setText("" + list.getRoot().get(0).getName());
                    title2.setText("" + list.getRoot().get(1).getName());
                    title3.setText("" + list.getRoot().get(2).getName());
                    title4.setText("" + list.getRoot().get(3).getName());
                    break;
                case 5:
                    childAdapter1 = new TeacherChildAdapter(this, list.getRoot().get(0).getData());
                    childAdapter2 = new TeacherChildAdapter(this, list.getRoot().get(1).getData());
                    childAdapter3 = new TeacherChildAdapter(this, list.getRoot().get(2).getData());
                    childAdapter4 = new TeacherChildAdapter(this, list.getRoot().get(3).getData());
                    childAdapter5 = new TeacherChildAdapter(this, list.getRoot().get(4).getData());
                    recyclerView1.setAdapter(childAdapter1);
                    recyclerView2.setAdapter(childAdapter2);
                    recyclerView3.setAdapter(childAdapter3);
                    recyclerView4.setAdapter(childAdapter4);
                    recyclerView5.setAdapter(childAdapter5);
                    title1.setText("" + list.getRoot().get(0).getName());
                    title2.setText("" + list.getRoot().get(1).getName());
                    title3.setText("" + list.getRoot().get(2).getName());
                    title4.setText("" + list.getRoot().get(3).getName());
                    title5.setText("" + list.getRoot().get(4).getName());
                    break;


            }
        }
    }

    private void showclick() {
        back.setOnClickListener(this);

        tvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "证书地址" entry, teacherCertUrl stays null and no page is opened.
                if (teacherCertUrl == null) {
                    return;
                }
                Intent intent = new Intent(Teacher_childActivity.this, WebActivity.class);
                intent.putExtra("url", teacherCertUrl + "");
                intent.putExtra("title", "教师资格证");
                startActivity(intent);

            }
        });


    }

    /**
     * Only the back arrow routes here; the certificate view has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_back:
                finish();
                break;

        }
    }
}
