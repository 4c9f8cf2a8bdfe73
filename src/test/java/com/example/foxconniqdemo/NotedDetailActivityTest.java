/*
 * Opens NotedDetailActivity with one course's notes taken from the test server, as My notes passes
 * them, for student1 logged in through NoteActivityTest.login. open clears AppSession.playIndex,
 * waits until the screen has set it again and bound one row per note, and keeps the list in rows.
 * One test deletes a note and opens the course in the player. The other adds a page note of a paid
 * course and checks that tapping it asks to buy instead of starting anything.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.domain.NoteBean;
import com.domain.StudyTaskCourseBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's notes as My notes opens them (the course's notes under "data"). */
public class NotedDetailActivityTest extends ServerTest {
    /**
     * Set by open; the tests read rows through it after open returns.
     */
    private RecyclerView rows;

    private ActivityController<NotedDetailActivity> open(int courseId) {
        NoteActivityTest.login();
        // Cleared so the wait below only ends once this screen has loaded the course's play index.
        AppSession.playIndex = null;
        ArrayList<NoteBean> notes = new ArrayList<>();
        for (JsonObject n : server.player.notes) {
            // Only the requested course's notes are passed, as a single course card would pass
            // them.
            if (n.get("courseid").getAsInt() == courseId) notes.add(new Gson().fromJson(n, NoteBean.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotedDetailActivity.class).putExtra("data", notes);
        ActivityController<NotedDetailActivity> controller = Robolectric.buildActivity(NotedDetailActivity.class, intent).setup();
        rows = controller.get().findViewById(R.id.rv_note_detail);
        // The index comes from the server, and one child per note means every row is bound.
        waitFor(() -> AppSession.playIndex != null && rows.getChildCount() == notes.size());
        return controller;
    }

    @Test
    public void aNoteIsDeletedAndTheCourseOpensInThePlayer() {
        NotedDetailActivity screen = open(2001).get();
        assertEquals("00:35", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // Tapping a note's line opens a dialog whose confirm entry deletes that note.
        rows.getChildAt(0).findViewById(R.id.point_line).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean_all).performClick();
        waitFor(() -> ShadowToast.showedToast("删除笔记成功"));
        assertEquals(1, rows.getChildCount());
        assertEquals("先倾听再表达", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Course 2001 had two notes, so one is left on screen, while the server's list drops from
        // three to two.
        assertEquals(2, server.player.notes.size());

        screen.findViewById(R.id.iv_xq).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), player.getComponent().getClassName());
        // The player receives the course as a StudyTaskCourseBean whose id matches the notes'
        // course.
        assertEquals(2001, ((StudyTaskCourseBean) player.getSerializableExtra("")).getCourseId());
    }

    /** Back on the screen (the purchase state reset) a web-page note of an unbought paid course asks to buy it. */
    @Test
    public void aNoteOfAnUnboughtPaidCourseAsksToBuyIt() {
        // Adds a note on course 2003, which the test asserts is a paid course student1 has not
        // bought.
        server.player.notes.add(new Gson().fromJson("{username:'student1',courseid:2003,coursename:'Java for Beginners',"
                + "chapterid:4,wareid:200402,warename:'1.2 语法速查',playtime:'3',remarktime:'2024-06-04 08:00:00',text:'for-each',"
                + "_id:{$oid:'0000000000000000000000ff'}}", JsonObject.class));
        ActivityController<NotedDetailActivity> controller = open(2003);
        // Runs onPause and onResume, so the tap below happens after the screen's return path has
        // run.
        controller.pause().resume();
        TextView page = rows.getChildAt(0).findViewById(R.id.tv_time);
        // For a page note the time column shows the page, here from playtime '3'.
        assertEquals("第3页", page.getText().toString());
        page.performClick();
        // Idles the main looper so anything posted by the tap runs before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("请购买课程后观看,是否购买?", ((TextView) prompt.getContentView().findViewById(R.id.exit_top)).getText().toString());
        // Nothing is started: the course does not open until it is bought.
        assertFalse(shadowOf(controller.get()).getNextStartedActivity() != null);
    }
}
