package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search (SearchActivity, SearchTagResultActivity): the tabs courses, articles,
 * topics and projects for the keyword "keywords", each page loading when shown. "from" names how
 * the search was started, and "hotKey" the hot words a page offers when it finds nothing.
 */
public class SearchRelativeFragmentN extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_tabs, null);
        String keyword = getArguments().getString("keywords");
        String from = getArguments().getString("from");
        String[] hotKey = getArguments().getStringArray("hotKey");
        // The topic and project pages read the source when they report a selection.
        AppSession.searchSource = from;

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SearchCourseNFragment.newInstance(keyword, hotKey));
        fragments.add(SearchNewsFragment.newInstance(keyword, hotKey));
        fragments.add(SearchSubjectFragment.newInstance(keyword, hotKey));
        fragments.add(SearchCommentFragment.newInstance(keyword, hotKey));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_search);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), getActivity(), from, fragments));
        ((TabPageIndicator) rootView.findViewById(R.id.ti_search)).setViewPager(viewPager);
        return rootView;
    }
}
