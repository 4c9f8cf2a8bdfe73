/*
 * Shows one list row per score category, reading three parallel lists held in GradeData's static
 * fields. The row for index i combines categoryNames, courseCounts and credits at that same index.
 */
package com.example.foxconniqdemo.myscore.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;
import com.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学分分类：MyScore 最近一次载入的年份，每个分类的课程数与学分(GradeData 的统计)
 */
public class CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_category);
        // Slides the page in from the right.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        findViewById(R.id.backcategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> rows = new ArrayList<String>();
        // With no categories loaded the list is simply empty.
        if (GradeData.categoryNames != null) {
            // courseCounts and credits must hold at least as many entries as categoryNames, or
            // get(i) fails.
            for (int i = 0; i < GradeData.categoryNames.size(); i++) {
                // Each row shows the name, its course count in parentheses, then the credits
                // formatted by DataUtils.getDouble1.
                rows.add(GradeData.categoryNames.get(i) + "(共" + GradeData.courseCounts.get(i) + "门课程)  "
                        + DataUtils.getDouble1(GradeData.credits.get(i).doubleValue()) + "(分)");
            }
        }
        ((ListView) findViewById(R.id.categorylist)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
