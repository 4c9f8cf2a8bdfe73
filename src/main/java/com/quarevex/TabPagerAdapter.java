/*
 * Supplies a ViewPager with a fixed set of four pages, taking each page's fragment from the list
 * given to the constructor and its title from a fixed four-entry array. The pager framework calls
 * getCount, getItem and getPageTitle, and instantiateItem hands straight to the base class.
 */
package com.quarevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

class TabPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private String[] tabTitles = new String[]{"课程", "文章", "专题", "专案"};
    private List<Fragment> fragments;
    String sessionTag;
    FragmentActivity activity;

    public TabPagerAdapter(FragmentManager fm, FragmentActivity activity, String sessionTag, List<Fragment> fragments) {
        super(fm);
        this.sessionTag = sessionTag;
        this.fragmentManager = fm;
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The count is fixed at 4 whatever the list's size, so the fragment list must hold at
        // least four entries or getItem throws for the missing positions.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by position, so positions 0 to 3 map to the four array entries in
        // order.
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
