/*
 * Serves a FragmentPagerAdapter from a fragment list supplied by the caller. The page count is the
 * list's size and page i is the list's i-th fragment, so the list order is the page order.
 */
package com.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** One page per fragment of the list, in order. */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
