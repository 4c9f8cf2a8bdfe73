/*
 * Hosts an OfflineCategoryView in a bare Activity with one category parsed from JSON, then clicks
 * the first item on the view pager's first page. Theme_offlineActivity is built from the intent
 * that click started, and its back button must finish it.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.view.OfflineCategoryView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollegeTest extends ClassroomTest {

    @Test
    public void offlineCategoryOpensTheOfflineHome() {
        Activity topics = Robolectric.buildActivity(Activity.class).setup().get();
        CourseCategoryBean offline = new Gson().fromJson("{\"CategoryId\":1,\"Name\":\"线下\",\"Level\":1,\"CompanyId\":2}", CourseCategoryBean.class);
        OfflineCategoryView view = new OfflineCategoryView(topics, Collections.singletonList(offline));
        topics.setContentView(view.getView());
        waitFor(() -> true);
        // The item sits three levels down: the pager's first page, that page's first child group,
        // and that group's first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) view.getView().findViewById(R.id.viewpager)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();

        Theme_offlineActivity home = open(Theme_offlineActivity.class, next(topics));
        home.findViewById(R.id.theme_offline_back).performClick();
        assertTrue(home.isFinishing());
    }
}
