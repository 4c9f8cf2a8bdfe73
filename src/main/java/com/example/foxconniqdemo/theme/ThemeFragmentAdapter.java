package com.example.foxconniqdemo.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The company tabs of the topic screen: TabPagerAdapter's pages, with titles from a list and data
 * that can be replaced when the companies change.
 */
public class ThemeFragmentAdapter extends TabPagerAdapter {

    public ThemeFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments,
                                List<String> titles, boolean[] updateFlags) {
        super(fm, fragments, titles.toArray(new String[0]), updateFlags);
    }

    public void setData(List<? extends Fragment> fragments, List<String> titles, boolean[] updateFlags) {
        setData(fragments, titles.toArray(new String[0]), updateFlags);
    }
}
