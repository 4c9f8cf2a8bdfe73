package com.quarevex;

import android.os.Bundle;

import com.domain.NewsListBean;

/**
 * One news category page of Read_Activity's pager. ReadBaseFragment does the loading, refresh,
 * load-more and item taps; this page names its category.
 */
public class ReadHotFragment extends ReadBaseFragment {
    /** The category list of the pager, shared by all pages (ReadBaseFragment reads its ids). */
    public static NewsListBean newsListBean;
    /** The page the pager is instantiating now. */
    private static int currentPosition;

    public static ReadHotFragment newInstance(NewsListBean newsList, int position) {
        newsListBean = newsList;
        ReadHotFragment fragment = new ReadHotFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public void initView() {
        selectCategory(newsListBean, getArguments().getInt("position", currentPosition));
    }
}
