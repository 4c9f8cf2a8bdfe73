/*
 * Provides the same tab pages and update-flag behaviour as TabPagerAdapter, under a separate type;
 * it adds nothing of its own.
 */
package com.example.foxconniqdemo.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The teaching-record tabs: the same pages as TabPagerAdapter. */
public class TabPagerAdapter2 extends TabPagerAdapter {

    public TabPagerAdapter2(FragmentManager fm, List<? extends Fragment> fragments, String[] titles,
                            boolean[] updateFlags) {
        super(fm, fragments, titles, updateFlags);
    }
}
