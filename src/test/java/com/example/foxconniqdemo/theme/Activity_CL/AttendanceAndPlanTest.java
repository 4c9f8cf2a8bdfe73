/*
 * Covers the attendance, course-plan and open-class screens against the test server's classroom
 * data. Each screen is opened with ClassroomTest's helpers, and waitFor polls until the
 * asynchronously loaded list reaches its expected size. A row tap records a started intent, which
 * the next step builds into the child screen, so the intents and their extras carry the flow from
 * list to detail.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.foxconniqdemo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.example.foxconniqdemo.theme.Fragment.Kecheng_planFragment;

public class AttendanceAndPlanTest extends ClassroomTest {

    @Test
    public void attendanceListsTheUsersCoursesAndACoursesSessions() {
        CheckActivity list = open(CheckActivity.class, new Intent());
        waitFor(() -> rows(list, R.id.check_recy) == 2);
        RecyclerView courses = list.findViewById(R.id.check_recy);
        tap(courses, 1);
        Intent intent = next(list);
        // Tapping the second course passes its id, A102, to the sessions screen in the "id" extra.
        assertEquals("A102", intent.getStringExtra("id"));

        CheckActivity_child child = open(CheckActivity_child.class, intent);
        waitFor(() -> rows(child, R.id.check_ch_recy) == 1);
        RecyclerView sessions = child.findViewById(R.id.check_ch_recy);
        // That course has one session, which shows 未刷 in its attendance column.
        assertEquals("未刷", text(row(sessions, 0), R.id.check1_child_t2));
        child.findViewById(R.id.checkac_ch_back).performClick();
        assertTrue(child.isFinishing());
    }

    @Test
    public void aSessionRowReusedForAnOnTimeSessionLosesTheLateColour() {
        CheckActivity list = open(CheckActivity.class, new Intent());
        waitFor(() -> rows(list, R.id.check_recy) == 2);
        tap(list.findViewById(R.id.check_recy), 0);
        CheckActivity_child child = open(CheckActivity_child.class, next(list));
        waitFor(() -> rows(child, R.id.check_ch_recy) == 2);
        RecyclerView sessions = child.findViewById(R.id.check_ch_recy);
        assertEquals("迟到", text(row(sessions, 1), R.id.check1_child_t2));
        // Takes the holder showing the late session and binds it to session 0, as RecyclerView
        // does when it reuses a row. The on-time text must then take the row's ordinary colour, as
        // read from check1_child_t1, instead of keeping the late colour.
        RecyclerView.ViewHolder late = sessions.findViewHolderForAdapterPosition(1);
        sessions.getAdapter().onBindViewHolder(late, 0);                    // scrolled: the row shows session 0
        TextView attended = late.itemView.findViewById(R.id.check1_child_t2);
        assertEquals("正常", attended.getText().toString());
        assertEquals(((TextView) late.itemView.findViewById(R.id.check1_child_t1)).getCurrentTextColor(), attended.getCurrentTextColor());
    }

    @Test
    public void coursePlanPagesAndFiltersByMonth() {
        Kecheng_plan_Activity plan = open(Kecheng_plan_Activity.class, new Intent());
        ViewPager pager = plan.findViewById(R.id.kecheng_plan_viewpager);
        Kecheng_planFragment all = (Kecheng_planFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // Page 0 lists every plan. The first load gives 3 rows, and onFooterLoad fetches the next
        // page, adding 2.
        waitFor(() -> rows(all) == 3);
        all.onFooterLoad(all.getView().findViewById(R.id.kecheng_plan_mPullRefreshView));
        waitFor(() -> rows(all) == 5);

        // Page 3 loads its own filtered list of 3 rows, whose third entry is 六西格玛.
        pager.setCurrentItem(3);
        Kecheng_planFragment march = (Kecheng_planFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        waitFor(() -> rows(march) == 3);
        RecyclerView list = march.getView().findViewById(R.id.kecheng_plan_recy);
        assertEquals("六西格玛", text(row(list, 2), R.id.kecheng_plan_ad_title));
    }

    @Test
    public void openClassesSearchAndShowAClassesRooms() {
        KaiKeActivity kaike = open(KaiKeActivity.class, new Intent());
        waitFor(() -> rows(kaike, R.id.kaike_recy) == 2);
        ((TextView) kaike.findViewById(R.id.first_02)).setText("李老师");
        // The count is checked right after the click, with no wait, so the search filters the rows
        // already loaded.
        kaike.findViewById(R.id.tv_search).performClick();
        RecyclerView records = kaike.findViewById(R.id.kaike_recy);
        assertEquals(1, rows(kaike, R.id.kaike_recy));
        tap(records, 0);
        waitFor(() -> true);
        // The one class matching 李老师 has no rooms, so tapping it shows this toast and opens no
        // screen.
        assertEquals("本课程暂无教室开课!", ShadowToast.getTextOfLatestToast());

        ((TextView) kaike.findViewById(R.id.first_02)).setText("");
        // An empty search term restores the full list; its first class has rooms and opens
        // KaikeActivity_child with two of them.
        kaike.findViewById(R.id.tv_search).performClick();
        tap(records, 0);
        KaikeActivity_child child = open(KaikeActivity_child.class, next(kaike));
        assertEquals("工业机器人基础", ((TextView) child.findViewById(R.id.kaike_ch_title)).getText().toString());
        assertEquals(2, rows(child, R.id.kaike_ch_recy));
    }

    /**
     * Reports 0 while the page's view or adapter doesn't exist yet, so waitFor can poll before
     * loading finishes.
     */
    private static int rows(Fragment page) {
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.kecheng_plan_recy);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
