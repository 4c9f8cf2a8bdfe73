/*
 * Tests of a category's course list screens, which read their category, company and paging state
 * from AppSession static fields; each test therefore sets those fields before building the
 * activity. The tests wait on the GridView's adapter count or names, load further pages with
 * onFooterLoad(null), narrow the list through the filter popup with pick, and follow started
 * activities with CategoryIndexTest.follow.
 */
package com.example.foxconniqdemo.Second_class;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.domain.CourseCategoryBean;
import com.example.foxconniqdemo.CategoryIndexTest;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.example.foxconniqdemo.theme.Activity_CL.ContentQr_skipActivity;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A category's course list (Theme_kechenglist): paging, the filter panel, a course opens the player. */
public class CategoryListTest extends ServerTest {

    /**
     * Builds only the four fields the list screens are given here; other fields of the bean stay
     * at their defaults.
     */
    public static CourseCategoryBean category(int id, String name, int level, int company) {
        CourseCategoryBean c = new CourseCategoryBean();
        c.setCategoryId(id);
        c.setName(name);
        c.setLevel(level);
        c.setCompanyId(company);
        return c;
    }

    /** Taps entry {@code position} of the filter panel's row {@code row} (0 is the first level). */
    static void pick(PopupWindow panel, int row, int position) {
        ViewGroup rows = panel.getContentView().findViewById(R.id.theme_kechenglist_select_li1);
        // Inside the panel's list container, each level's row starts at child index 2 and holds
        // its GridView as child 1, so row 0 is child 2 and row 1 is child 3.
        GridView grid = (GridView) ((ViewGroup) rows.getChildAt(2 + row)).getChildAt(1);
        grid.performItemClick(null, position, position);
        // Idling runs the work the click posts, so the next level's grid is filled before the next
        // pick.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void allPublicCoursesPageByPageThenTheFilterNarrowsThem() {
        // Opened from a company-1 QR code or banner while the Topics tab was on company 2.
        AppSession.nextAList1 = null;
        // The session names company 2 while the category belongs to company 1, and the list is
        // still expected to show the category's courses.
        AppSession.currentCompanyId = "2";
        AppSession.currentCategory = category(9999, "全部", 1, 1);
        Theme_kechenglist list = Robolectric.buildActivity(Theme_kechenglist.class).setup().get();
        GridView grid = list.findViewById(R.id.theme_kechenglist_gridview2);
        // Pages come four at a time: the first page gives 4, the next gives 8, and the last adds a
        // single course for 9.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        list.onFooterLoad(null);
        waitFor(() -> grid.getAdapter().getCount() == 8);
        list.onFooterLoad(null);
        waitFor(() -> grid.getAdapter().getCount() == 9);

        list.findViewById(R.id.theme_kechenglist_sx).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(panel, 0, 2);   // Technology
        pick(panel, 1, 2);   // Networks
        panel.dismiss();     // a tap outside closes the panel, which applies the filter
        // Technology on the first level and Networks on the second leave one course, checked by
        // name below.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Network Fundamentals", ((com.bean.Kecheng_tj) grid.getAdapter().getItem(0)).getName());

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), next.getComponent().getClassName());
        // Tapping a course stores it in AppSession.currentTj before the player starts, so its id
        // 2004 is read from there.
        assertEquals(2004, AppSession.currentTj.getCourseId());
    }

    @Test
    public void aQrCodesCategoryOfAnotherCompanyListsItsCourses() {
        // A plain Activity stands as the screen that receives the scanned link.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A link of Type=C carries the category's id, name and level and a CompanyId of 2, which
        // differs from any session company.
        ContentQr_skipActivity.open(home, "fxbd://scanresult?Type=C&CategoryId=22&CategoryName=Safety&CategoryLevel=1&CompanyId=2");
        ContentQr_skipActivity skip = CategoryIndexTest.follow(home, ContentQr_skipActivity.class);
        // The skip screen starts the list only after its own work ends, so the next started
        // activity is polled for before it is followed.
        waitFor(() -> shadowOf(skip).peekNextStartedActivity() != null);
        Theme_kechenglist_ad list = CategoryIndexTest.follow(skip, Theme_kechenglist_ad.class);
        GridView grid = list.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("First Aid;Fire Safety at Work;", CategoryIndexTest.names(grid));
    }

    @Test
    public void aGenreZonesLaterPagesKeepItsFreeFilter() {
        AppSession.currentCompanyId = "1";
        // Clearing nextDList2 makes the zone start paging from the first page rather than from a
        // list left by another test.
        AppSession.nextDList2 = null;
        AppSession.currentCategory = category(32, "IT", 1, 1);
        Theme_kechenglist_project zone = Robolectric.buildActivity(Theme_kechenglist_project.class).setup().get();
        GridView grid = zone.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("Clean Code;Python Basics;Network Fundamentals;", CategoryIndexTest.names(grid));
        zone.onFooterLoad(null);
        // This toast marks that nothing more came back; the count staying at 3 shows a later page
        // added no course beyond the free filter.
        waitFor(() -> "数据已全部加载完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aZoneOfACompanyWithoutGenresStopsLoading() {
        AppSession.currentCompanyId = "1";
        AppSession.nextDList2 = null;
        AppSession.currentCategory = category(32, "IT", 1, 3);   // company 3 has no genres: the tree is []
        Robolectric.buildActivity(Theme_kechenglist_project.class).setup();
        waitFor(() -> server.log.toString().contains("CourseGenre"));
        // The loading dialog has to close once the genre request is answered with an empty tree,
        // instead of staying open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
