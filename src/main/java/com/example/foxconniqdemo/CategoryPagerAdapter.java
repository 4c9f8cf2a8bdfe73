/*
 * Supplies a view pager with one ReadHotFragment page for each category in a NewsListBean, using
 * the category name as the page title. setNewsList swaps in a new list by removing every fragment
 * this adapter has created and then asking the pager to rebuild. getItemPosition always returns
 * POSITION_NONE, so the pager drops existing pages instead of reusing them.
 */
package com.example.foxconniqdemo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.domain.NewsListBean;
import com.quarevex.ReadHotFragment;

import java.util.ArrayList;
import java.util.List;

class CategoryPagerAdapter extends FragmentPagerAdapter {
    private NewsListBean newsList;
    /**
     * Holds each fragment handed out by getItem so that setNewsList can remove it. Entries build
     * up until the next setNewsList call.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public CategoryPagerAdapter(FragmentManager fm, NewsListBean newsList) {
        super(fm);
        this.newsList = newsList;
        fragments = new ArrayList<>();
        this.fragmentManager = fm;
    }

    public void setNewsList(NewsListBean newsList) {
        if (fragments != null) {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals at once, so the old fragments are gone before notifyDataSetChanged
            // asks for new pages.
            fragmentManager.executePendingTransactions();
            fragments.clear();
        }
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list or a null category list gives zero pages.
        return newsList != null && newsList.getCategories() != null ? newsList.getCategories().size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        ReadHotFragment fragment = ReadHotFragment.newInstance(newsList, position);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((NewsListBean.CategoriesBean) newsList.getCategories().get(position)).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stores the position in ReadHotFragment's static state before the superclass finds or
        // creates the fragment for it.
        ReadHotFragment.setCurrentPosition(position);
        return super.instantiateItem(container, position);
    }
}
