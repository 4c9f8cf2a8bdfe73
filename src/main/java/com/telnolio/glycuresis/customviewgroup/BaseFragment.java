package com.telnolio.glycuresis.customviewgroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template of the course player's tab fragments. onCreateView inflates getLayoutId() into
 * rootView, then calls the hooks in order: initView / initViews (find the views), initData,
 * initListener / initListeners. Subclasses override the hooks they need, under either name.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected String tag;
    protected String fragmentTag;
    protected String fragmentName;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initViews(rootView);
        initData();
        initListener();
        initListeners();
        return rootView;
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }
}
