package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.pelvalix.AppSession;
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
        ViewGroup page = (ViewGroup) ((ViewGroup) view.getView().findViewById(R.id.viewpager)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();

        Theme_offlineActivity home = open(Theme_offlineActivity.class, next(topics));
        home.findViewById(R.id.theme_offline_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void collegeIconsSwitchPagesAndOfflineEntriesOpenTheirScreens() {
        // a category the course area serves, as the category views would have set it
        AppSession.defaultLevel = "1";
        AppSession.nextAList2 = null;
        AppSession.currentCategory = new Gson().fromJson("{\"CategoryId\":12,\"Name\":\"Technology\",\"Level\":1,\"CompanyId\":1}", CourseCategoryBean.class);
        Theme_collegeActivity college = open(Theme_collegeActivity.class, new Intent());
        ViewPager pager = college.findViewById(R.id.theme_cl_toolbar_viewpager);
        college.findViewById(R.id.theme_cl_imv2_true).performClick();
        assertEquals(1, pager.getCurrentItem());

        RecyclerView entries = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 12);
        tap(entries, 3);
        assertEquals(TeacherActivity.class.getName(), next(college).getComponent().getClassName());
        tap(entries, 10);
        assertEquals(Map_classroomActivity.class.getName(), next(college).getComponent().getClassName());

        college.findViewById(R.id.theme_cl_imv1_false).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
