/*
 * Supplies pager pages from the fragments list. getCount and instantiateItem both read that list
 * and log its size, and instantiateItem returns the fragment at the given position as the page
 * key. destroyItem leaves every page in place.
 */
package com.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPagerListAdapter extends PagerAdapter {
    /**
     * Must be set before the pager queries the adapter, because both getCount and instantiateItem
     * dereference it.
     */
    ArrayList<Fragment> fragments;

    @Override
    public int getCount() {
        Log.e("数据量:", "" + fragments.size());
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("数据量S2:", "" + fragments.size());
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面不移除
    }
}
