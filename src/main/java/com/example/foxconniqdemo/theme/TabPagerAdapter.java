package com.example.foxconniqdemo.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab pages: one fragment of the list per title. updateFlags holds one flag per page: while a
 * page's flag is set, the fragment shown there is replaced by the list's fragment the next time the
 * page is built (a fragment kept by the FragmentManager from before would otherwise stay), and the
 * flag is cleared.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<? extends Fragment> fragments;
    private String[] titles;
    private boolean[] updateFlags;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles,
                           boolean[] updateFlags) {
        super(fm);
        this.fragmentManager = fm;
        setData(fragments, titles, updateFlags);
    }

    protected void setData(List<? extends Fragment> fragments, String[] titles, boolean[] updateFlags) {
        this.fragments = fragments;
        this.titles = titles;
        this.updateFlags = updateFlags;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position < updateFlags.length && updateFlags[position]) {
            updateFlags[position] = false;
            Fragment current = fragments.get(position);
            if (fragment != current) {
                String tag = fragment.getTag();
                fragmentManager.beginTransaction().remove(fragment)
                        .add(container.getId(), current, tag).commit();
                fragment = current;
            }
        }
        return fragment;
    }
}
