package com.example.foxconniqdemo.theme.college;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.Adapter.TabFragmentAdapter;

import java.util.List;

/** The college's two course pages: one page per fragment, as TabFragmentAdapter. */
public class CollegePagerAdapter extends TabFragmentAdapter {

    public CollegePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
