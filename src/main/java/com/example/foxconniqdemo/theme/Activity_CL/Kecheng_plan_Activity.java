/*
 * Builds a month-filtered course plan screen: a scrollable TabLayout over a ViewPagers pager
 * holding thirteen Kecheng_planFragment pages, where index 0 is all months and 1 to 12 are the
 * months. onCreate binds the views, wires the clicks and calls load_viewpage, which creates
 * titles, b_f, the fragments and the adapter, links the tabs to the pager, and then lets
 * setTabView give every tab a custom layout. The tv_all label outside the tab strip mirrors page
 * 0: selecting page 0 highlights it, selecting any other page clears it, and clicking it returns
 * to page 0.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Fragment.Kecheng_planFragment;
import com.example.foxconniqdemo.theme.TabPagerAdapter;
import com.pelvalix.ScreenMetrics;
import com.view.ViewPagers;

import java.util.ArrayList;
import java.util.List;

public class Kecheng_plan_Activity extends AppBaseActivity implements View.OnClickListener {
    private TabLayout toolbar_tab;
    public ViewPagers toolbar_viewpager;
    /**
     * Public so other classes can read it.
     */
    public int nid=3;
    private String[] titles;
    /**
     * One flag per title, all set to true, and passed to TabPagerAdapter.
     */
    public boolean[] b_f;
    private TabPagerAdapter ftp;
    private List<Kecheng_planFragment> list;
    private ImageView back;
    private TextView title,tv_all;
    private TabHolder holder;
    private LinearLayout li1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.kecheng_plan);
        this.title = ((TextView)findViewById( R.id.kecheng_plan_title));
        this.tv_all = ((TextView)findViewById( R.id.kecheng_plan_toolbar_all));
        this.back = ((ImageView)findViewById( R.id.kecheng_plan_back));
        this.toolbar_viewpager = ((ViewPagers)findViewById( R.id.kecheng_plan_viewpager));
        this.toolbar_tab = ((TabLayout)findViewById( R.id.kecheng_plan_toolbar_tab));
        this.li1 = ((LinearLayout)findViewById( R.id.kecheng_plan_toolbar_li1));
        this.title.setTextSize(ScreenMetrics.scaledUnit35());
        showclick();
        load_viewpage();
        this.tv_all.setTextSize(ScreenMetrics.scaledUnit35());
        // Must run after the views are bound. The width change only touches the params object held
        // by li1.
        ViewGroup.LayoutParams params = li1.getLayoutParams();
        // Width is screenWidth/4.5. For example, 1920 gives 426 px.
        params.width =(int)(ScreenMetrics.screenWidth/4.5);
    }

    private void load_viewpage() {
        // Thirteen titles, and each index is also the month number given to the matching fragment.
        this.titles = new String[] { "全部", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
        this.b_f = new boolean[ this.titles.length];
        for (int i=0;i < this.b_f.length;i++) {
            this.b_f[i] = true;
        }
        this.list = new ArrayList();
        int i =0;
        while ( i < this.titles.length) {
            // Each fragment gets this activity and its index, so fragment i filters for month i,
            // and 0 means all.
            Kecheng_planFragment fragment =  Kecheng_planFragment.newInstance(this);
            fragment.setMonths(i);
            this.list.add( fragment);
            i++;
        }
        this.ftp = new TabPagerAdapter(getSupportFragmentManager(), this.list, this.titles, this.b_f);
        // Keeps up to two pages on each side of the current page alive, so nearby months aren't
        // rebuilt on each swipe.
        this.toolbar_viewpager.setOffscreenPageLimit(2);
        this.toolbar_viewpager.setAdapter(this.ftp);
        this.toolbar_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int position) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                // Keeps tv_all in step with the pager: highlighted only while the all-months page
                // is showing.
                if(position==0){
                    select_all();
                }
                else{
                    unselect_all();
                }
                Kecheng_plan_Activity.this.toolbar_viewpager.setCurrentItem(position);
            }
        });
        this.toolbar_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager creates the tabs from the adapter, and the loop below then overwrites
        // each tab's text from titles.
        this.toolbar_tab.setupWithViewPager( this.toolbar_viewpager);
        this.toolbar_tab.setSelectedTabIndicatorHeight(0);
        int i1 = 0;
        while (i1 < this.toolbar_tab.getTabCount())
        {
            this.toolbar_tab.getTabAt(i1).setText(this.titles[i1]);
            i1++;
        }
        // Runs after the tabs exist, so every tab gets the custom layout and page 0 is selected.
        setTabView(0, true);
    }

    private void select_all(){
        this.tv_all.setTextColor(0xFFFFFFFF);
        this.tv_all.setBackgroundResource(R.drawable.shape_kc_plan);
    }

    private void unselect_all(){
        this.tv_all.setTextColor(0xFF000000);
        this.tv_all.setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Puts the tab_item_plan layout on each tab, with its text taken from titles, and moves the
     * pager to position. An exception on one tab is swallowed, so the remaining tabs are still
     * processed.
     */
    private void setTabView(int position, boolean paramBoolean) {
        // holder ends up pointing at the last tab's views, because it is overwritten on each pass.
        this.holder = null;
        int i = 0;
        while (i < this.toolbar_tab.getTabCount()) {

            try {
                TabLayout.Tab tab = this.toolbar_tab.getTabAt(i);
                tab.setCustomView( R.layout.tab_item_plan);
                this.holder = new TabHolder(tab.getCustomView());
                this.holder.tabName.setText(this.titles[i]);
                this.holder.tabName.setTextSize(ScreenMetrics.scaledUnit40());
                if (i == position) {
                    if (paramBoolean) {
                        this.toolbar_viewpager.setCurrentItem(position);
                    }else{
                        this.toolbar_viewpager.setCurrentItem(position);
                    }
                }
            }
            catch (IndexOutOfBoundsException e)
            {
            }
            catch (Exception e)
            {
            }
            i++;
        }
    }

    private void showclick(){
        this.back.setOnClickListener(this);
        this.tv_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kecheng_plan_back:
                finish();
                break;
            case R.id.kecheng_plan_toolbar_all:
                // Going to page 0 triggers onPageSelected, which highlights tv_all.
                this.toolbar_viewpager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Caches the text view inside one custom tab layout.
     */
    class TabHolder {
        TextView tabName;

        public TabHolder(View view) {
            this.tabName = ((TextView)view.findViewById(R.id.tv_tab_names));
        }
    }
}
