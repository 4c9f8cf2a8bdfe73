/*
 * Shows a course-category browser backed by the shared list AppSession.nextAList1. A ListView
 * holds the top-level names, and a LinearLayout holds one CategoryGridView for each child of the
 * selected top-level entry. onCreate asks CategoryCache to load the list only when it is null or
 * empty. It then builds the names, binds the adapter and rebuilds the child views for the stored
 * AppSession.selectedCategoryPosition. A list click either opens the whole category's course list
 * or stores the new position and rebuilds the children, while the lifecycle hooks keep the session
 * history entry and the idle timer in step with this screen.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.shuaixuan_listviewadapter;
import com.MyApplication.BaseActivity;
import com.bean.NextBean_A;
import com.app.cart.CategoryCache;
import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.view.CategoryGridView;

public class Index_shuaixuan extends BaseActivity {
    private ImageView backButton;
    private ListView listView;
    private shuaixuan_listviewadapter listAdapter;
    private String[] names;
    private CategoryGridView categoryView;
    private TextView titleView;
    private NextBean_A nextBean;
    private CategoryCache dataLoader = new CategoryCache();
    private LinearLayout my_li1;


    /**
     * Created without a Looper, so it runs on the thread that builds the activity. Only what 1
     * does anything: it refreshes the list after a click has changed the selection.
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

    /*
     * 获取大渠道的名称
     * */
    private void get_firstindex() throws NullPointerException {
        // A null list makes size() throw NullPointerException, which onCreate catches. Entry i of
        // names is the name at position i of nextAList1, so list positions map straight back to
        // the shared list.
        names = new String[AppSession.nextAList1.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = AppSession.nextAList1.get(i).getName();
        }
    }


    public void get_indexdata(int index) {

        // Clearing first keeps old children from piling up when the user switches between
        // categories.
        if (my_li1.getChildCount() != 0)
            my_li1.removeAllViews();

        // index must be a valid position in nextAList1. Each child gets its own CategoryGridView,
        // so the categoryView field ends up holding only the last one built, and the child bean is
        // passed as both arguments of createView.
        for (int j = 0; j < AppSession.nextAList1.get(index).getNext().size(); j++) {

            categoryView = new CategoryGridView(this);

            View v = categoryView.createView(AppSession.nextAList1.get(index).getNext().get(j), AppSession.nextAList1.get(index).getNext().get(j));

            my_li1.addView(v);

        }

    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_shuaixuan);
        my_li1 = (LinearLayout) findViewById(R.id.index_li1);
        backButton = (ImageView) findViewById(R.id.book_return);
        listView = (ListView) findViewById(R.id.index_listview);
        titleView = (TextView) findViewById(R.id.index_t1);
        titleView.setTextSize(ScreenMetrics.scaledUnit35());

        // The loader runs only when nothing is cached, so returning to this screen reuses the list
        // already held in AppSession.
        if (AppSession.nextAList1 == null || AppSession.nextAList1.size() == 0) {

            dataLoader.init(this, 1);
        }

        // Listeners are attached before the data is read, so they are in place even if the setup
        // below throws.
        setListen();

        // Any exception below ends setup at that step and is caught and ignored, leaving the
        // screen with whatever was built before it.
        try {
            get_firstindex();

            listAdapter = new shuaixuan_listviewadapter(this, names);
            listView.setAdapter(listAdapter);
            // selectedCategoryPosition 0 counts as "nothing stored". With 5 entries, a selectedCategoryPosition of 3 is
            // restored, while 5 or 0 falls back to 1. With a single entry, index 1 throws and the
            // catch below absorbs it.
            if (AppSession.nextAList1.size() > AppSession.selectedCategoryPosition && AppSession.selectedCategoryPosition != 0) {

                get_indexdata(AppSession.selectedCategoryPosition);

            } else {
                AppSession.selectedCategoryPosition = 1;
                get_indexdata(1);

            }

        } catch (NullPointerException e) {

        } catch (Exception e) {

        }

    }


    @Override
    protected void onDestroy() {
        // Drops the history entry that onResume adds.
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
        // The entry is added only while the history holds fewer than two items.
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
                // The "全部" entry, matched ignoring case, opens the course list for the whole
                // category instead of showing its children. This happens only when currentCompanyId is
                // "1".
                if (AppSession.nextAList1.get(position).getName().equalsIgnoreCase("全部")) {
                    CourseCategoryBean courseCategoryBean = new CourseCategoryBean();
                    courseCategoryBean.setLevel(1);
                    courseCategoryBean.setCategoryId(AppSession.nextAList1.get(position).getId());
                    courseCategoryBean.setName(AppSession.nextAList1.get(position).getName());
                    AppSession.currentCategory = courseCategoryBean;
                    String defaultLevel = AppSession.currentCompanyId;
                    if (defaultLevel.equalsIgnoreCase("1")) {
                        startActivity(new Intent(Index_shuaixuan.this, Theme_kechenglist.class));
                    }
                } else {
                    // Storing the position lets a later onCreate restore this selection.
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
