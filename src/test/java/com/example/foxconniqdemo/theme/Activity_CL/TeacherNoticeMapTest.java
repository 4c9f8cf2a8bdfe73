/*
 * Exercises the teacher, teaching-record, notice and classroom-map screens against the test
 * server's classroom data, as student1. Each test opens a list, polls with waitFor until the
 * loaded row count is reached, then taps a row and opens the next screen from the recorded intent.
 * It checks texts, section visibility and the URLs handed to WebActivity. Lists inside ViewPager
 * fragments are counted with the local rows(Fragment), which reports 0 until the fragment's view
 * and adapter exist.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.Fragment.Teacher_recordFragment;
import com.valroto.widght.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherNoticeMapTest extends ClassroomTest {

    @Test
    public void teacherProfileShowsItsSectionsAndCertificate() {
        TeacherActivity list = open(TeacherActivity.class, new Intent());
        waitFor(() -> rows(list, R.id.teacher_recy) == 2);
        RecyclerView teachers = list.findViewById(R.id.teacher_recy);
        tap(teachers, 0);
        assertEquals("高级讲师", text(row(teachers, 0), R.id.teacher_recy_class));

        Teacher_childActivity profile = open(Teacher_childActivity.class, next(list));
        assertEquals("授课课程", ((TextView) profile.findViewById(R.id.teacher_child_title2)).getText().toString());
        // For this teacher the third section is hidden entirely (GONE), not just left empty.
        assertEquals(View.GONE, profile.findViewById(R.id.teacher_child_li3).getVisibility());
        // The certificate button opens the teacher's certificate page in WebActivity.
        profile.findViewById(R.id.teacher_jsz).performClick();
        Intent cert = next(profile);
        assertEquals(WebActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals("http://cert.example/wang.html", cert.getStringExtra("url"));
    }

    @Test
    public void teachingRecordsPageByGroupAndShowAClassesSessions() {
        Teacher_recordActivity records = open(Teacher_recordActivity.class, new Intent());
        ViewPager pager = records.findViewById(R.id.teacher_re_viewpager);
        Teacher_recordFragment ie = (Teacher_recordFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        Teacher_recordFragment other = (Teacher_recordFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // The two group pages load separately, with 3 rows and 1 row. onFooterLoad with a null
        // view then adds a fourth row to page 0 only.
        waitFor(() -> rows(ie) == 3 && rows(other) == 1);
        ie.onFooterLoad(null);
        waitFor(() -> rows(ie) == 4);

        // The row is in the fragment's list, but the started intent is read from the hosting
        // activity, through which a fragment starts activities.
        tap((RecyclerView) ie.getView().findViewById(R.id.teacher_re_recy), 0);
        Teacher_record_childActivity review = open(Teacher_record_childActivity.class, next(records));
        waitFor(() -> rows(review, R.id.teacher_record_child_recy) == 2);
    }

    @Test
    public void noticeOpensItsDetailAndAttachments() {
        Notice_Activity notices = open(Notice_Activity.class, new Intent());
        waitFor(() -> rows(notices, R.id.notice_recy) == 2);
        RecyclerView list = notices.findViewById(R.id.notice_recy);
        tap(list, 1);
        // The second notice starts no screen, so next returns null.
        assertEquals(null, next(notices));
        tap(list, 0);

        Inform_Activity detail = open(Inform_Activity.class, next(notices));
        assertEquals("3月2日开课,请准时签到。", ((TextView) detail.findViewById(R.id.inform_content)).getText().toString().trim());
        RecyclerView attachments = detail.findViewById(R.id.inform_recy);
        tap(attachments, 1); // a spreadsheet: in a web page, through the online viewer
        WebActivity sheet = open(WebActivity.class, next(detail));
        // The page title comes from the notice title, and the WebView loads the viewer URL with
        // the file's address on the test server after src=.
        assertEquals("春季开学安排", sheet.getTitle().toString());
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + server.base() + "File/doc/rooms.xlsx",
                shadowOf((WebView) sheet.findViewById(R.id.wv_big)).getLastLoadedUrl());
        tap(attachments, 0); // the PDF: its pages in the PDF reader
        Inform_pdf_activity plan = open(Inform_pdf_activity.class, next(detail));
        SeekBar slider = plan.findViewById(R.id.pageSlider);
        // The slider's max reaches 2 once the PDF is loaded.
        waitFor(() -> slider.getMax() == 2);
        ((ReaderView) ((ViewGroup) plan.findViewById(R.id.layout_rel)).getChildAt(0)).setDisplayedViewIndex(2);
        // Moving the reader to view index 2 must move the slider to the same position.
        assertEquals(2, slider.getProgress());
    }

    @Test
    public void noticeListsOfEachKind() {
        Notice_kaikeActivity start = open(Notice_kaikeActivity.class, new Intent());
        waitFor(() -> rows(start, R.id.notice_kc_recy) == 1);
        assertEquals("工业机器人基础开课", text(row(start.findViewById(R.id.notice_kc_recy), 0), R.id.notice_kc_recy_title));

        Notice_otherActivity other = open(Notice_otherActivity.class, new Intent());
        TextView empty = other.findViewById(R.id.notice_kc_network_content);
        // With no notices of this kind, the screen shows this message in a text view instead of
        // rows.
        waitFor(() -> empty.getText().toString().equals("暂无相关公告!"));
    }

    @Test
    public void classNoticesShowTheFirstPageAndOfferTheFactories() {
        All_KC_Activity notices = open(All_KC_Activity.class, new Intent());
        waitFor(() -> rows(notices, R.id.all_recy) == 3);
        assertEquals("王老师", text(row(notices.findViewById(R.id.all_recy), 0), R.id.kecheng_plan_learntime_code));
        // all_cq opens a popup whose list offers the two factories.
        notices.findViewById(R.id.all_cq).performClick();
        ListView factories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.theme_meau_list);
        assertEquals(2, factories.getAdapter().getCount());
    }

    @Test
    public void classroomMapShowsEachBuildingWithItsMaps() {
        Map_classroomActivity map = open(Map_classroomActivity.class, new Intent());
        LinearLayout areas = map.findViewById(R.id.map_recy);
        // The map layout ends up with 4 children. The third is the label B栋, and the fourth is a
        // group whose first child is that building's map list, holding one entry.
        waitFor(() -> areas.getChildCount() == 4);
        assertEquals("B栋", ((TextView) areas.getChildAt(2)).getText().toString());
        assertEquals(1, ((RecyclerView) ((ViewGroup) areas.getChildAt(3)).getChildAt(0)).getAdapter().getItemCount());
    }

    /**
     * The same 0-until-loaded count as in AttendanceAndPlanTest, but for the teaching-record list.
     */
    private static int rows(Fragment page) {
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.teacher_re_recy);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
