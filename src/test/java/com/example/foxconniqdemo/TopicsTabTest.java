/*
 * Tests ThemeActivity_test, the Topics tab, against the test server. A saved account is logged in
 * again when the screen opens, and each of the user's companies becomes a tab backed by a
 * Fragment_theme_all page. Zone, course and college screens open from those pages. Tests store the
 * account through Aty_actionTest.saveAccount. Where they bypass Aty_action, they copy what it
 * leaves behind: User_Info's user and AppSession.companyIds. topicsTab instead opens the real main
 * screen. Failures are injected with server.on handlers that throw, and requests counts the logged
 * calls to show whether the client asked again.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project;
import com.example.foxconniqdemo.theme.Activity_CL.CheckActivity;
import com.example.foxconniqdemo.theme.Activity_CL.Theme_collegeActivity;
import com.example.foxconniqdemo.theme.Fragment_theme_all;
import com.pelvalix.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Topics tab (ThemeActivity_test): the user's company zones as tabs, each zone's courses. */
public class TopicsTabTest extends ServerTest {

    /**
     * Takes the fragment for tab i straight from the FragmentPagerAdapter's getItem; the tests
     * read its view and call its load methods, so it has to be the instance the pager shows.
     */
    private static Fragment_theme_all zone(ThemeActivity_test topics, int i) {
        ViewPager pager = topics.findViewById(R.id.toolbar_viewpager);
        return (Fragment_theme_all) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * Fragment.getView is null until the fragment's view exists, so callers use this only after
     * the tabs have appeared.
     */
    private static View page(ThemeActivity_test topics, int i) {
        return zone(topics, i).getView();
    }

    @Test
    public void logsInAgainShowsTheCompanyZonesAndThePickerSwitchesZone() {
        // Clearing userInfo makes the later NiceName check prove that the screen logged in again
        // by itself.
        AppSession.userInfo = null;
        Aty_actionTest.saveAccount("student1", "pass123", "1,2");
        // As Aty_action leaves it before it opens the tab for a user with companies.
        com.bean.User_Info.setUser("student1");
        AppSession.companyIds = new String[]{"1", "2"};
        ThemeActivity_test topics = Robolectric.buildActivity(ThemeActivity_test.class).setup().get();
        TabLayout tabs = topics.mToolbar.findViewById(R.id.toolbar_tab);
        // Two tabs, one per id in companyIds; tab 0 is labelled Public.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Student One", AppSession.userInfo.NiceName);   // logged in again with the saved account
        assertEquals("Public", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        GridView recommended = page(topics, 0).findViewById(R.id.public_gridview2);
        // The recommended grid fills with four items first; one onFooterLoad asks for the next
        // page and the count reaches eight.
        waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 4);
        zone(topics, 0).onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 8);
        topics.findViewById(R.id.fliter_imv_theme).performClick();
        assertEquals(Index_shuaixuan_zh.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());

        topics.mToolbar_true_imv.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The company picker is the first child of theme_kechenglist_select_li1 inside the latest
        // popup. Robolectric gives it no layout pass, so it is measured and laid out by hand
        // before findViewByPosition can return a row.
        RecyclerView companies = (RecyclerView) ((ViewGroup) picker.getContentView().findViewById(R.id.theme_kechenglist_select_li1)).getChildAt(0);
        companies.measure(0, 0);
        companies.layout(0, 0, 480, 200);
        // Position 1 is the second company: picking it sets currentCompanyId to 2, and the second
        // tab's grid then lists that company's four courses.
        companies.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("2", AppSession.currentCompanyId);
        GridView factory = page(topics, 1).findViewById(R.id.public_gridview2);
        waitFor(() -> factory.getAdapter() != null);
        assertEquals("Fire Safety at Work;First Aid;5S Workplace;Lean Production;", CategoryIndexTest.names(factory));

        // The second company has two zones; entry 0, Production, opens Theme_kechenglist_project,
        // whose grid holds only that zone's one course.
        RecyclerView zones = page(topics, 1).findViewById(R.id.theme_za_gridview);
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getItemCount() == 2);
        zones.measure(0, 0);
        zones.layout(0, 0, 480, 100);
        zones.getLayoutManager().findViewByPosition(0).performClick();            // Production
        Theme_kechenglist_project zone = CategoryIndexTest.follow(topics, Theme_kechenglist_project.class);
        GridView courses = zone.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> courses.getAdapter() != null);
        assertEquals("5S Workplace;", CategoryIndexTest.names(courses));
    }

    @Test
    public void aZoneRowKeptFromTheLastVisitStillOpensItsZoneWhenItCannotBeRefreshed() {
        Aty_actionTest.saveAccount("student1", "pass123", "1,2");
        com.bean.User_Info.setUser("student1");
        AppSession.companyIds = new String[]{"1", "2"};
        // The first visit loads the zone rows normally. On the second, CourseGenre throws, so the
        // fragment's refresh fails while the rows from the first visit are still shown.
        for (int visit = 0; visit < 2; visit++) {
            if (visit == 1) server.on("CourseGenre", r -> { throw new IllegalStateException("down"); });
            ThemeActivity_test topics = Robolectric.buildActivity(ThemeActivity_test.class).setup().get();
            TabLayout tabs = topics.mToolbar.findViewById(R.id.toolbar_tab);
            waitFor(() -> tabs.getTabCount() == 2);
            tabs.getTabAt(1).select();                                          // Factory
            RecyclerView zones = page(topics, 1).findViewById(R.id.theme_za_gridview);
            waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getItemCount() == 2);
            // Nothing is tapped on the first visit; it only leaves rows behind for the second.
            if (visit == 0) continue;
            // categoryList going back to null marks the failed refresh; tapping Production must
            // still start the zone screen.
            waitFor(() -> zone(topics, 1).categoryList == null);               // the refresh failed
            zones.measure(0, 0);
            zones.layout(0, 0, 480, 100);
            zones.getLayoutManager().findViewByPosition(0).performClick();        // Production
            assertEquals(Theme_kechenglist_project.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRefusedLoginSaysWhyAndOffersTheLoginScreen() {
        // The saved password no longer matches the server's, so the automatic login is refused.
        // The screen shows the server's message in theme_tool_tx1 and a retry button that opens
        // LoginActivity.
        Aty_actionTest.saveAccount("student1", "changed", "1,2");
        com.bean.User_Info.setUser("student1");
        ThemeActivity_test topics = Robolectric.buildActivity(ThemeActivity_test.class).setup().get();
        View retry = topics.findViewById(R.id.theme_tool_bt1);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("密码错误,还可以尝试4次", ((TextView) topics.findViewById(R.id.theme_tool_tx1)).getText().toString());
        retry.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFactorysOfflineCategoryOpensTheCollegeAndItsOfflineEntries() {
        Aty_actionTest.saveAccount("student1", "pass123", "1,2");
        ThemeActivity_test topics = topicsTab();
        TabLayout tabs = topics.mToolbar.findViewById(R.id.toolbar_tab);
        waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();                                              // Factory
        // theme_fragment_cate1 gains one child, the offline category strip; child 0 of its
        // ViewPager's first page is the Classroom entry.
        ViewGroup offline = page(topics, 1).findViewById(R.id.theme_fragment_cate1);
        waitFor(() -> offline.getChildCount() == 1);
        ViewGroup firstPage = (ViewGroup) ((ViewGroup) offline.findViewById(R.id.viewpager)).getChildAt(0);
        firstPage.getChildAt(0).performClick();                                 // Classroom, beside its picture

        Theme_collegeActivity college = CategoryIndexTest.follow(topics, Theme_collegeActivity.class);
        TextView location = college.findViewById(R.id.theme_cl_title_icon_true);
        // The college title shows the picked location once it has loaded; imv2_true moves its
        // pager to page 1 and imv1_false back to page 0.
        waitFor(() -> location.getText().toString().equals("Classroom"));
        ViewPager pager = college.findViewById(R.id.theme_cl_toolbar_viewpager);
        college.findViewById(R.id.theme_cl_imv2_true).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView entries = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // The view of page 1 is itself the RecyclerView of offline entries, twelve of them; entry
        // 0, attendance, opens CheckActivity with two courses.
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 12);
        entries.measure(0, 0);
        entries.layout(0, 0, 1080, 2000);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();   // attendance
        CheckActivity attendance = CategoryIndexTest.follow(college, CheckActivity.class);
        RecyclerView courses = attendance.findViewById(R.id.check_recy);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        college.findViewById(R.id.theme_cl_imv1_false).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aLoginRetriedOfflineAfterARefusalTriesAgain() {
        Aty_actionTest.saveAccount("student1", "changed", "1,2");
        com.bean.User_Info.setUser("student1");
        ActivityController<ThemeActivity_test> screen = Robolectric.buildActivity(ThemeActivity_test.class).setup();
        View retry = screen.get().findViewById(R.id.theme_tool_bt1);
        TextView why = screen.get().findViewById(R.id.theme_tool_tx1);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);                  // refused: the password changed
        // From here on every login request throws. loginGet.do is then asked once on open, once on
        // the resume and once on the retry tap, hence the count of three.
        server.on("loginGet.do", r -> { throw new IllegalStateException("down"); });
        screen.pause().resume();                                                // back from the login screen, offline
        waitFor(() -> "登录失败,请检查你的网络连接!".equals(why.getText().toString()));
        retry.performClick();
        waitFor(() -> requests(".*loginGet\\.do") == 3 && retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCourseTreeThatCouldNotBeLoadedIsAskedForAgainOnTheNextVisit() {
        Aty_actionTest.saveAccount("student1", "pass123", "1,2");
        server.on("coursecategory", r -> { throw new IllegalStateException("down"); });
        TabLayout tabs = topicsTab().mToolbar.findViewById(R.id.toolbar_tab);
        // The server going quiet is part of the wait, so the count taken next covers every
        // coursecategory request the first load made for company 1.
        waitFor(() -> tabs.getTabCount() == 2 && server.quiet(300));
        long asked = requests(".*coursecategory\\?.*CompanyId=1&.*");
        tabs.getTabAt(1).select();                                              // Factory
        tabs.getTabAt(0).select();                                              // Public again
        // Leaving Public and coming back must send exactly one more request for company 1's course
        // tree, since the earlier one failed.
        waitFor(() -> requests(".*coursecategory\\?.*CompanyId=1&.*") == asked + 1);
    }

    @Test
    public void aPulledRefreshLetsTheRecommendedCoursesPageAgain() {
        Aty_actionTest.saveAccount("student1", "pass123", "1,2");
        ThemeActivity_test topics = topicsTab();
        TabLayout tabs = topics.mToolbar.findViewById(R.id.toolbar_tab);
        waitFor(() -> tabs.getTabCount() == 2);
        GridView recommended = page(topics, 0).findViewById(R.id.public_gridview2);
        waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 4);
        // Pages grow the grid 4, 8, 9: the third page is partial, and one more footer load only
        // brings the toast saying everything has loaded.
        for (int count : new int[]{8, 9}) {
            zone(topics, 0).onFooterLoad(null);
            waitFor(() -> recommended.getAdapter().getCount() == count);
        }
        zone(topics, 0).onFooterLoad(null);
        waitFor(() -> "数据已全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        // A header refresh resets the grid to the first four items, after which the footer loads a
        // second page again.
        zone(topics, 0).onHeaderRefresh(null);
        waitFor(() -> server.quiet(300) && recommended.getAdapter().getCount() == 4);
        zone(topics, 0).onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 8);
    }

    /** The Topics tab as the main screen opens it. */
    private static ThemeActivity_test topicsTab() {
        // Opens the main screen, waits for its four tabs and switches to Tab2, whose embedded
        // activity is the Topics screen.
        Aty_action main = Robolectric.buildActivity(Aty_action.class).setup().get();
        waitFor(() -> main.getTabHost().getTabWidget().getTabCount() == 4);
        main.getTabHost().setCurrentTabByTag("Tab2");
        return (ThemeActivity_test) main.getCurrentActivity();
    }

    private long requests(String regex) {
        // Counts logged request lines that match regex. It synchronizes on server.log, so the
        // count never runs while another thread holding that lock adds to the log.
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.matches(regex)).count();
        }
    }
}
