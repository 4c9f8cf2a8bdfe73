/*
 * Hosts two tabs of teaching records, one Teacher_recordFragment per title, in a ViewPagers pager
 * linked to a scrollable TabLayout. load_viewpage builds the fragments with flags 1 and 2, then
 * hands them with the titles and an all-true b_f array to TabPagerAdapter2. It then links the tabs
 * to the pager. Finally, setTabView gives every tab a custom layout showing its title at
 * scaledUnit40 size and selects the first page.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Fragment.Teacher_recordFragment;
import com.example.foxconniqdemo.theme.TabPagerAdapter2;
import com.pelvalix.ScreenMetrics;
import com.view.ViewPagers;

import java.util.ArrayList;
import java.util.List;

//教师授课记录
public class Teacher_recordActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;

    public ViewPagers toolbar_viewpager;

    private TabLayout toolbar_tab;
    /**
     * The tab count comes from this array: b_f, the fragment list and the tab views are all sized
     * or indexed by it, so adding a title adds a page.
     */
    private String[] titles = {"IE學院授課記錄", "其他事業群授課記錄"};
    /**
     * Holds one flag per tab; load_viewpage sets them all to true and passes them to
     * TabPagerAdapter2.
     */
    public boolean[]
            b_f;
    private List<Teacher_recordFragment> list;
    private TabViewHolder holder;
    TabPagerAdapter2 ftp;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_record);
        back = findViewById(R.id.teacher_re_back);
        title = findViewById(R.id.teacher_re_title);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        toolbar_viewpager = findViewById(R.id.teacher_re_viewpager);
        toolbar_tab = findViewById(R.id.teacher_re_toolbar_tab);

        back.setOnClickListener(this);

        load_viewpage();
    }


    //实现viewPager
    private void load_viewpage() {
        //初始化b_f,每个tab都为true
        b_f = new boolean[titles.length];
        for (int i = 0; i < b_f.length; i++) {
            b_f[i] = true;

        }
        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {

                Teacher_recordFragment fragment = Teacher_recordFragment.newInstance(this);
                // The fragment for titles[0] gets flag 1 and the one for titles[1] gets 2.
                fragment.setFlag(i + 1);
                list.add(fragment);


        }


         ftp = new TabPagerAdapter2(getSupportFragmentManager(), list, titles, b_f);
        // A limit of 2 covers the one other page, so both fragments are kept when the user
        // switches tabs.
        toolbar_viewpager.setOffscreenPageLimit(2);
        toolbar_viewpager.setAdapter(ftp);

        toolbar_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                toolbar_viewpager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolbar_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        toolbar_tab.setupWithViewPager(toolbar_viewpager);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles are set only after
        // it.
        for (int i = 0; i < toolbar_tab.getTabCount(); i++) {
            toolbar_tab.getTabAt(i).setText(titles[i]);

        }
        setTabView(0, true);
    }
    /**
     * 设置tabView
     */
    private void setTabView(int position, boolean isChoose) {
        holder = null;
        for (int i = 0; i < toolbar_tab.getTabCount(); i++) {
            final int index = i;
            // An exception while decorating one tab, such as a null tab, is swallowed, so the
            // remaining tabs are still handled.
            try {
                TabLayout.Tab tab = toolbar_tab.getTabAt(i);
                tab.setCustomView(R.layout.tab_item_teacher_record);
                holder = new TabViewHolder(tab.getCustomView());
                holder.tabName.setText(titles[index]);
                holder.tabName.setTextSize(ScreenMetrics.scaledUnit40());
                // Only the tab matching position moves the pager; load_viewpage passes 0.
                if (i == position) {
                    if (isChoose) {
                        toolbar_viewpager.setCurrentItem(position);
                    } else {
                        toolbar_viewpager.setCurrentItem(position);
                    }
                }
            } catch (IndexOutOfBoundsException e) {

            } catch (Exception e) {
            }
        }
    }
    //优化tabView 初始化
    class TabViewHolder {
        /**
         * This view is looked up once per tab from that tab's custom view; the holder field keeps
         * only the last holder built.
         */
        TextView tabName;


        public TabViewHolder(View v) {
            tabName = v.findViewById(R.id.tv_tab_names);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.teacher_re_back:
                finish();
                break;


        }
    }
}
