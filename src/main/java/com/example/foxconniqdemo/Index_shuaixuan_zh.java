/*
 * Shows a course-category browser whose category tree is fetched over HTTP each time the screen is
 * created or the refresh button is pressed. getdata_true shows a progress dialog and requests the
 * categories for the current company and user. On a usable reply, add_json_true saves the raw JSON
 * in preferences, parses it into AppSession.nextAList2 and inserts "全部" placeholder entries at the
 * top of each level; show then binds the list and the child views. A failed, empty or unparsable
 * reply hides the content layout, shows the empty layout and clears nextAList2. A list click on a
 * "全部" entry opens the course list, and any other click stores the position and rebuilds the child
 * views.
 */
package com.example.foxconniqdemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.shuaixuan_listviewadapter;
import com.MyApplication.BaseActivity;
import com.api.AppConfig;
import com.bean.NextBean_A;
import com.bean.NextBean_A.NextBeanX;
import com.bean.NextBean_A.NextBeanX.NextBean;
import com.bean.User_Info;
import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_zh_true;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.view.CategoryGridView;

import java.util.List;

public class Index_shuaixuan_zh extends BaseActivity {
    private ImageView backButton;
    private ListView listView;
    private shuaixuan_listviewadapter listAdapter;
    private String[] names;
    private CategoryGridView categoryView;
    private TextView titleView;
    private NextBean_A nextBean;
    private Button refreshButton;
    private LinearLayout my_li1;
    private LinearLayout contentLayout, emptyLayout;
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor learnEditor;
    private SharedPreferences learnPrefs;
    /**
     * Only what 1 is handled; it refreshes the list once a click has changed the selection.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    private void add_json_true(String json) {
        // The raw reply is saved before parsing, so it is kept even when the parsing below fails;
        // commit writes synchronously.
        learnPrefs = getSharedPreferences("public_index", MODE_PRIVATE);
        learnEditor = learnPrefs.edit();
        // The key combines company and user. currentCompanyId "3" and user "u" give
        // "resultCompanyId=3UserName=u". With no user logged in, the key ends in "UserName=null".
        learnEditor.putString("resultCompanyId=" + AppSession.currentCompanyId + "UserName=" + User_Info.getUser(), json);
        learnEditor.commit();
        Gson gson = new Gson();
        // A malformed reply makes Gson throw a RuntimeException, which reaches the catch in
        // onSuccess.
        AppSession.nextAList2 = gson.fromJson(json, new TypeToken<List<NextBean_A>>() {
        }.getType());
        // Placeholder top-level entry with no children. It goes to index 0, which is why the
        // positions of the real categories start at 1.
        String zcgj = "{\"Next\":[],\"Name\":\"全部\",\"Id\":9999,\"Photo\":\"def.png\"}";
        NextBean_A nextcomm = gson.fromJson(new StringBuffer().append(zcgj).toString(),
                NextBean_A.class);

        AppSession.nextAList2.add(0, nextcomm);
        NextBeanX nextcomm2;
        NextBean nextcomm3;
        // Starts at 1 to skip the placeholder just inserted. Each real category gets its own "全部"
        // child whose Id is the parent Id plus 9999, so a category with Id 12 gets a child with Id
        // 10011.
        for (int i = 1; i < AppSession.nextAList2.size(); i++) {
            String xlzcgj = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList2.get(i).getId() + 9999) + ",\"Photo\":\"def.png\"}";
            nextcomm2 = gson.fromJson(new StringBuffer().append(xlzcgj).toString(),
                    NextBeanX.class);
            AppSession.nextAList2.get(i).getNext().add(0, nextcomm2);
            // Starts at 1 so the child placeholder added just above gets no placeholder of its
            // own. Each real child gets a "全部" grandchild whose Id is offset by 9999 in the same
            // way.
            for (int j = 1; j < AppSession.nextAList2.get(i).getNext().size(); j++) {
                String xlzcgj2 = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (AppSession.nextAList2.get(i).getNext().get(j).getId() + 9999) + ",\"Photo\":\"def.png\"}";
                nextcomm3 = gson.fromJson(new StringBuffer().append(xlzcgj2).toString(),
                        NextBean.class);
                AppSession.nextAList2.get(i).getNext().get(j).getNext().add(0, nextcomm3);
            }
        }

    }

    /*
     * 获取大渠道的名称
     * */
    private void get_firstindex() throws NullPointerException {
        // A null nextAList2 makes size() throw, which show catches and turns into the empty
        // layout.
        names = new String[AppSession.nextAList2.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = AppSession.nextAList2.get(i).getName();
        }
    }

    private void show() {

        // Called on every successful load; setting a listener again replaces the previous one
        // rather than adding a second.
        setListen();

        try {
            get_firstindex();

            // Each load builds a new adapter from the fresh names array.
            listAdapter = new shuaixuan_listviewadapter(this, names);
            listView.setAdapter(listAdapter);
            // Index 0 is the prepended "全部" entry, so selectedCategoryPosition 0 falls back to 1, the first real
            // category. An out-of-range stored value also falls back to 1.
            if (AppSession.nextAList2.size() > AppSession.selectedCategoryPosition && AppSession.selectedCategoryPosition != 0) {

                get_indexdata(AppSession.selectedCategoryPosition);

            } else {
                AppSession.selectedCategoryPosition = 1;
                get_indexdata(1);

            }

        } catch (NullPointerException e) {
            // Either kind of failure during binding, such as an out-of-range position, hides the
            // content and shows the empty layout.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void get_indexdata(int index) {

        // Old child views are removed so that a new selection or a reload replaces them instead of
        // adding to them.
        if (my_li1.getChildCount() != 0)
            my_li1.removeAllViews();

        for (int j = 0; j < AppSession.nextAList2.get(index).getNext().size(); j++) {

            categoryView = new CategoryGridView(this);

            // index must be valid in nextAList2, and the child bean is passed as both arguments.
            View v = categoryView.createView(AppSession.nextAList2.get(index).getNext().get(j), AppSession.nextAList2.get(index).getNext().get(j));

            my_li1.addView(v);

        }

    }

    public void getdata_true() {
        // setContentView comes after show because ProgressDialog installs its own layout when it
        // is first shown, and this call replaces that layout with the custom one.
        progressDialog.show();
        progressDialog.setContentView(R.layout.customprogressdialog2);
        String isuser;
        String urlkc = AppConfig.courseCategoryUrl;
        // With a user logged in the parameters look like "&CompanyId=3&&UserName=u"; without one
        // only "&CompanyId=3" is sent.
        if (User_Info.getUser() != null) {
            isuser = "&CompanyId=" + AppSession.currentCompanyId + "&&UserName=" + User_Info.getUser();
        } else {
            isuser = "&CompanyId=" + AppSession.currentCompanyId;
        }
        // The parameter string and the URL passed to execute both go to HttpRequestTask, and the
        // outcome arrives in onSuccess or onFailure.
        new HttpRequestTask(isuser, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // Content is made visible first and is hidden again below if the reply turns out
                // to be unusable.
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // A reply of 4 characters or fewer, such as "[]", or the text "null" counts as no
                // data.
                if (result != null && !result.equalsIgnoreCase("null") && result.length() > 4) {
                    try {
                        add_json_true(result);
                        show();
                    } catch (RuntimeException e) {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        // Clearing the shared list keeps a half-built tree from a failed parse
                        // from being used later.
                        AppSession.nextAList2 = null;
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppSession.nextAList2 = null;
                }
            }

            @Override
            public void onFailure() {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                // A network failure clears the list too, so no earlier tree survives a failed
                // request.
                AppSession.nextAList2 = null;
            }
        }).execute(urlkc);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_shuaixuan_zh);
        my_li1 = (LinearLayout) findViewById(R.id.index_li1);
        backButton = (ImageView) findViewById(R.id.book_return);
        listView = (ListView) findViewById(R.id.index_listview);
        titleView = (TextView) findViewById(R.id.index_t1);
        refreshButton = (Button) findViewById(R.id.index_tool_bt1);
        contentLayout = (LinearLayout) findViewById(R.id.index_content_li1);
        emptyLayout = (LinearLayout) findViewById(R.id.index_content_li2);
        titleView.setTextSize(ScreenMetrics.scaledUnit35());
        refreshButton.setTextSize(ScreenMetrics.scaledUnit45());
        progressDialog = new ProgressDialog(this, R.style.dialog);
        // The request runs on every creation, and the refresh button below repeats it.
        getdata_true();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata_true();

            }
        });

    }

    @Override
    protected void onDestroy() {
        AppSession.removeHistory("课程分类");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        // Adds the history entry only while the history holds fewer than two items; onDestroy
        // removes it.
        if (AppSession.historyList.size() < 2) {
            AppSession.addHistory("课程分类");
        }
        super.onResume();
    }

    public void setListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A matching entry opens the course list at level 1 with no company check. For the
                // top placeholder at index 0, the category Id is 9999.
                if (AppSession.nextAList2.get(position).getName().equalsIgnoreCase("全部")) {
                    CourseCategoryBean courseCategoryBean = new CourseCategoryBean();
                    courseCategoryBean.setLevel(1);
                    courseCategoryBean.setCategoryId(AppSession.nextAList2.get(position).getId());
                    courseCategoryBean.setName(AppSession.nextAList2.get(position).getName());
                    AppSession.currentCategory = courseCategoryBean;
                    startActivity(new Intent(Index_shuaixuan_zh.this, Theme_kechenglist_zh_true.class));
                } else {
                    // Stored so that a refresh or the next show restores this selection.
                    AppSession.selectedCategoryPosition = position;
                    get_indexdata(position);
                    messageHandler.sendEmptyMessage(1);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

    }

}
