/*
 * Tests the home screen for a guest against the stub server. `guest` logs out and clears
 * AppSession.companyIds. The first test waits for the recommended grid, featured grid, project row
 * and category strip, follows each to its next screen and checks what AppSession holds, then pages
 * the recommended courses with onFooterLoad. The other tests check that a first page that changed
 * since the last visit is followed by a request for page=1, and that search, the QR button and
 * pull-down refresh each work.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.SeriesTest;
import com.example.foxconniqdemo.Second_class.Theme_jp_more;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.example.foxconniqdemo.Second_class.ZhuanTi_more;
import com.karics.library.zxing.android.CaptureActivity;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Home tab (Public_user_test1) against the server stand-in, for a guest. */
public class HomeTabTest extends ServerTest {

    @Before
    public void guest() {
        SeriesTest.loggedIn(null, null);
        // AppSession fields are static and outlive a test, so the company ids are reset here.
        AppSession.companyIds = null;
    }

    @Test
    public void homeShowsTheCatalogueAndPagesTheRecommendedCourses() {
        Public_user_test1 home = Robolectric.buildActivity(Public_user_test1.class).setup().get();
        GridView recommended = home.findViewById(R.id.public_gridview2);
        GridView featured = home.findViewById(R.id.public_jingpin_gridview2);
        LinearLayout projects = home.findViewById(R.id.my_li1_public);
        LinearLayout categories = home.findViewById(R.id.ll_categroy_photo);
        // Like the other screens, the home keeps the display's width as ScreenMetrics.screenWidth.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, ScreenMetrics.screenWidth, 0);
        // The four sections load separately, so all four are awaited together before any count is
        // read.
        waitFor(() -> recommended.getAdapter() != null && featured.getAdapter() != null
                && projects.getChildCount() == 1 && categories.getChildCount() == 1);
        // The first page of recommended courses holds 4.
        assertEquals(4, recommended.getAdapter().getCount());
        ViewGroup bannerDots = home.findViewById(R.id.cource_view);        // one dot per home ad of company 1
        waitFor(() -> bannerDots.getChildCount() == 2);
        // The banner's height is a third of the screen width, truncated by the cast; a 480-pixel
        // width, for example, gives 160.
        assertEquals((int) (ScreenMetrics.screenWidth / 3f), home.findViewById(R.id.ids).getLayoutParams().height);
        assertEquals(1, featured.getAdapter().getCount());
        home.findViewById(R.id.public_jingpin_tj_more).performClick();
        Theme_jp_more featuredMore = CategoryIndexTest.follow(home, Theme_jp_more.class);
        ListView all = featuredMore.findViewById(R.id.theme_jp_more_gridview);
        assertEquals(3, all.getAdapter().getCount());
        // The item click passes no view, only position 2 and id 2, which is the row that selects
        // course 2007.
        all.performItemClick(null, 2, 2);
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(featuredMore).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2007, AppSession.currentTj.getCourseId());

        projects.getChildAt(0).findViewById(R.id.more_true).performClick();
        ZhuanTi_more topics = CategoryIndexTest.follow(home, ZhuanTi_more.class);
        RecyclerView rows = topics.findViewById(R.id.zhuanti_more_recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        // findViewByPosition works only because the RecyclerView has already laid out its rows;
        // position 1 is the Java Journey topic.
        rows.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(Kecheng_series.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Java Journey", AppSession.currentProject.getName());

        // Page 0 of the category pager holds the icons, and each icon's clickable view is the
        // first child of its cell.
        ViewGroup icons = (ViewGroup) ((ViewGroup) categories.findViewById(R.id.viewpager)).getChildAt(0);
        ((ViewGroup) icons.getChildAt(2)).getChildAt(0).performClick();     // the Programming icon
        assertEquals(Theme_kechenglist.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(121, AppSession.currentCategory.getCategoryId());

        // Each footer load fetches the next page: the count goes from 4 to 8, then to 9, and a
        // third load finds nothing and shows the all-loaded toast.
        home.onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 8);
        home.onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 9);
        home.onFooterLoad(null);
        waitFor(() -> "数据已全部加载完成".equals(ShadowToast.getTextOfLatestToast()));

        // After paging, position 1 is course 2011.
        recommended.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), next.getComponent().getClassName());
        assertEquals(2011, AppSession.currentTj.getCourseId());
    }

    @Test
    public void aFirstPageThatChangedSinceTheLastVisitIsFollowedBySecondPage() {
        // This first visit leaves the first page cached for the visit below.
        GridView before = Robolectric.buildActivity(Public_user_test1.class).setup().get().findViewById(R.id.public_gridview2);
        waitFor(() -> before.getAdapter() != null);
        // Renaming on the server after the cache was filled makes the next first page differ from
        // the cached one.
        server.course.course(2011).addProperty("Name", "Renamed");
        Public_user_test1 home = Robolectric.buildActivity(Public_user_test1.class).setup().get();
        GridView recommended = home.findViewById(R.id.public_gridview2);
        waitFor(() -> recommended.getAdapter() != null && CategoryIndexTest.names(recommended).contains("Renamed"));   // the cached page, then the new one
        home.onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 8);
        // The reduce keeps the last RecommendCourse request in the log.
        String last = server.log.stream().filter(l -> l.contains("RecommendCourse")).reduce((a, b) -> b).get();
        // The request line is also the assertion message, so a failure shows what was asked for.
        assertTrue(last, last.contains("page=1"));
    }

    @Test
    public void searchBoxAndQrButtonOpenTheirScreensAndPullDownReloads() {
        // Granting CAMERA up front lets the QR button start the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Public_user_test1 home = Robolectric.buildActivity(Public_user_test1.class).setup().get();
        home.findViewById(R.id.first_li2_theme).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.qrcode).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The wait for the initial load's single request means a count of 2 below comes from
        // exactly one refresh.
        waitFor(() -> server.log.stream().filter(l -> l.contains("RecommendCourse")).count() == 1);
        home.onHeaderRefresh(null);
        // A refresh requests both the recommended courses and CoursePrefer once more.
        waitFor(() -> server.log.stream().filter(l -> l.contains("RecommendCourse")).count() == 2
                && server.log.stream().filter(l -> l.contains("CoursePrefer")).count() == 2);
    }
}
