/*
 * Drives the college screen against the test server. A category is placed in the shared session,
 * and page 0 of the pager then lists that category's free courses in a grid. A sort button
 * reorders the grid. A footer load reports that everything is loaded, and tapping the first row
 * starts the course player with that course made current. The session fields are set before the
 * activity is built, so they are in place when it starts.
 */
package com.example.foxconniqdemo.theme.college;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import Listview.AbPullToRefreshView2;

import com.example.foxconniqdemo.CategoryIndexTest;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.example.foxconniqdemo.Second_class.CategoryListTest;
import com.example.foxconniqdemo.theme.Activity_CL.Theme_collegeActivity;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The college's online courses (Fragment_college in Theme_collegeActivity): a category's free courses, sorted, paged. */
public class CollegeCoursesTest extends ServerTest {

    @Test
    public void aCategorysFreeCoursesSortByCreditAndEndWithoutPaidOnes() {
        AppSession.currentCompanyId = "1";
        // Cleared so that a value left by an earlier test cannot carry into this screen.
        AppSession.nextAList2 = null;
        AppSession.currentCategory = CategoryListTest.category(12, "Technology", 1, 1);
        Theme_collegeActivity college = Robolectric.buildActivity(Theme_collegeActivity.class).setup().get();
        ViewPager pager = college.findViewById(R.id.theme_cl_toolbar_viewpager);
        // Page 0 of the pager holds the online course list, and the grid is looked up inside that
        // page's view.
        View online = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        GridView grid = online.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        // This is the order before any sort. Only three names appear, and all are free courses of
        // the category.
        assertEquals("Clean Code;Python Basics;Network Fundamentals;", CategoryIndexTest.names(grid));

        online.findViewById(R.id.theme_kechenglist_pf).performClick();       // 学分: courses with an exam first
        // Only the first 14 characters are compared, and "Python Basics;" is exactly 14 long. So
        // this checks only which course comes first after the credit sort.
        assertEquals("Python Basics;", CategoryIndexTest.names(grid).substring(0, 14));

        // The footer load is called directly on the activity instead of by a pull gesture. The
        // toast then says all data has been loaded, and the count stays at 3, so no rows were
        // appended.
        college.onFooterLoad((AbPullToRefreshView2) college.findViewById(R.id.theme_mPullRefreshView));
        waitFor(() -> "数据已全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping position 0 must start the player and make the course in that row current, which
        // is course 2007 after the sort.
        grid.performItemClick(null, 0, 0);
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2007, AppSession.currentTj.getCourseId());
    }
}
