/*
 * Activity that lists six fixed example titles. xUtils injects the ListView and binds the
 * item-click handler, and tapping a row shows that row's title in a short toast.
 */
package com.telnolio.glycuresis;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.MyApplication.AppBaseActivity;
import com.example.foxconniqdemo.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExampleListActivity extends AppBaseActivity {
    @ViewInject(R.id.lv_example)
    private ListView lv_example;
    private List<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_list);
        // Injection has to follow setContentView and come before initData, because lv_example
        // stays null until the view tree exists and is injected.
        x.view().inject(this);
        initData();
    }
    private void initData(){
        list=new ArrayList<>();
        list.add("Chart");
        list.add("HTTP");
        list.add("DataBase");
        list.add("Share");
        list.add("Pay");
        list.add("IM");
        // Each title is shown in the tv_title text view of an item_example_list row. The adapter
        // is given the same list the click handler reads from.
        lv_example.setAdapter(new ArrayAdapter(this,R.layout.item_example_list,R.id.tv_title,list));
    }

    /**
     * xUtils routes item clicks on lv_example to this private method. position indexes the list
     * given to the adapter.
     */
    @Event(value = R.id.lv_example,type= AdapterView.OnItemClickListener.class)
    private void onItemClickLis(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this,list.get(position),Toast.LENGTH_SHORT).show();
    }
}
