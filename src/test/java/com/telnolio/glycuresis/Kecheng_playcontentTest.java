/*
 * Tests of the course player, each opened through PlayerTestBase. The cases are: a chosen chapter
 * plays its SD video, and study time and progress are sent when another course is picked; a
 * failing device check; a course detail request that keeps failing; an empty recommendation reply;
 * a PDF ware; a note added at the current play time; and a cancelled note. Play time is moved
 * forward by idling the main looper for a duration. server.on replaces one endpoint's handler so
 * that it can throw or answer empty.
 */
package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.cart.CacheDirHelper;
import com.domain.NoteBean;
import com.example.foxconniqdemo.NotedDetailActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Watching a course: chapters, playing, study records and notes. */
public class Kecheng_playcontentTest extends PlayerTestBase {

    @Test
    public void aChosenChapterPlaysItsSdVideoAndTheStudyIsSentOnSwitchingCourse() {
        Kecheng_playcontent player = open(FREE);
        // A child view for group 0, child 0 is built directly from the adapter and read for its
        // chapter title.
        assertEquals("1.1 网络分层", ((TextView) chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters)
                .findViewById(R.id.fragment2_adapter_tx1)).getText().toString());
        // rbtn1 opens the introduction tab, whose title is the course name.
        player.findViewById(R.id.rbtn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network Fundamentals", ((TextView) player.findViewById(R.id.fragment1_li1_tx1)).getText().toString());

        // choose registers media info for this file under server.base() + "SD/", so the shadow
        // media player can prepare it.
        choose(0, "200501.mp4");
        // Waits for videoController1.state to reach 2 before any time is advanced.
        waitFor(() -> player.videoController1.state == 2);
        // The data source is server base plus SD/, so the SD definition set in open is the one
        // played.
        assertEquals(server.base() + "SD/200501.mp4", JCMediaManager.instance().mediaPlayer.getDataSource());

        // Idling the looper for 20 seconds moves the player's clock, and the session's play
        // position reaches at least 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> AppSession.playPositionSeconds >= 20);
        // rbtn3 opens the related tab. Tapping its row 0 switches to another course, and that
        // switch is when the study data goes out.
        player.findViewById(R.id.rbtn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView related = player.findViewById(R.id.fragment_MyGridView);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
        related.performItemClick(null, 0, 0);
        // Waits for a study-time post and for four progress records on the server; the record at
        // index 3 is the one checked.
        waitFor(() -> !server.player.studyTimes.isEmpty() && server.player.records.size() == 4);
        assertTrue(server.player.studyTimes.get(0), server.player.studyTimes.get(0).contains("\"coursewareid\":200501"));
        JsonObject record = server.player.records.get(3);
        assertEquals(200501, record.get("wareid").getAsInt());
        // The progress recorded is at least the 20 seconds played.
        assertTrue(record.get("progress").getAsInt() >= 20);
        // The current course has moved away from 2004.
        assertTrue(AppSession.currentTj.getCourseId() != 2004);
    }

    @Test
    public void aDeviceCheckThatCannotBeMadeLeavesOnlyItsRetryDialog() {
        server.on("loginGet.do", r -> { throw new IllegalStateException("down"); }); // the check gets no answer
        open("{CourseId:2004,Name:'Network Fundamentals',CategoryName1:'Technology',Price:0,DisCount:1,"
                + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'network',Mobile:'13800000000'}");
        // The failure dialog asks the user to check the network after the device check fails.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "设备验证失败,请检查你的网络~!".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Every shown dialog carrying the in-progress message 设备验证中 must have been dismissed, so
        // only the failure dialog stays up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "设备验证中~!".equals("" + shadowOf((AlertDialog) d).getMessage())) assertFalse(d.isShowing());
        }
    }

    @Test
    public void aCourseDetailThatCannotBeLoadedIsAskedForAgainAfterAPause() throws Exception {
        // Every CourseList request throws on the server, so the course detail never loads.
        server.on("CourseList", r -> { throw new IllegalStateException("down"); });
        Kecheng_playcontent player = open("{CourseId:2004,Name:'Network Fundamentals',Price:0,DisCount:1,UnitChapter:'A',IsPermit:'Y',CompanyId:1}");
        player.findViewById(R.id.rbtn1).performClick();   // the course has no category yet, so its detail is fetched
        waitFor(() -> detailRequests() >= 1);
        // About 400 ms of real time passes with idles but no fake time, and only one request is
        // made. So the repeat does not run at once.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, detailRequests());
        // Moving the looper clock forward 3 seconds lets the delayed repeat run, which makes a
        // second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> detailRequests() == 2);
    }

    /**
     * Counts the server log lines for the detail request of course 2004.
     */
    private long detailRequests() {
        return server.log.stream().filter(l -> l.contains("CourseList?lists&CourseId=2004")).count();
    }

    @Test
    public void anEmptyRecommendationReplyShowsThereAreNone() {
        server.on("SimilarCourse", r -> ""); // an empty body instead of a course list
        Kecheng_playcontent player = open(FREE);
        player.findViewById(R.id.rbtn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView none = player.findViewById(R.id.fragment3_error);
        // The related tab shows 本课程暂无相关推荐 (no related courses) in its error text.
        waitFor(() -> "本课程暂无相关推荐~!".equals(none.getText().toString()));
    }

    @Test
    public void aChosenPdfWareOpensWithItsPages() {
        open("{CourseId:2001,Name:'Team Leadership Basics',Price:0,DisCount:1,UnitChapter:'A',IsPermit:'Y',CompanyId:1}");
        waitFor(() -> AppSession.playIndex.getWareId() == 200201); // it goes on from the ware studied last
        choose(1, null); // 1.2 团队讲义, 6 pages
        // The PDF screen is started from the player activity. peek only checks that it was
        // started, and get then hands its intent to a built PDF_read.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        PDF_read pdf = Robolectric.buildActivity(PDF_read.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        SeekBar pages = pdf.findViewById(R.id.pageSlider);
        // 6 pages give a slider maximum of 5, because pages are counted from 0.
        waitFor(() -> pages.getMax() == 5);
        assertEquals("1.2 团队讲义", ((TextView) pdf.findViewById(R.id.PDF_title)).getText().toString());
    }

    @Test
    public void aNoteAddedAtTheCurrentTimeIsListed() {
        Kecheng_playcontent player = open(FREE);
        choose(0, "200501.mp4");
        waitFor(() -> player.videoController1.state == 2);
        // 35 seconds of looper time, so the note's play time is at least 35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        waitFor(() -> AppSession.playPositionSeconds >= 35);
        PopupWindow bar = popup();
        // The bar's note button opens a second popup where the note is typed.
        bar.getContentView().findViewById(R.id.kecheng_play_note).performClick();
        PopupWindow add = popup();
        ((EditText) add.getContentView().findViewById(R.id.kecheng_play_note_ed1)).setText("分层要记牢");
        add.getContentView().findViewById(R.id.kecheng_play_note_add).performClick();
        waitFor(() -> ShadowToast.showedToast("笔记添加成功"));
        // The bar then shows its noted row with a count of 1.
        waitFor(() -> bar.getContentView().findViewById(R.id.kecheng_play_note_rl1).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) bar.getContentView().findViewById(R.id.kecheng_play_noteed_tx1)).getText().toString());

        // Opening the noted list and then its first entry starts NotedDetailActivity, with the
        // notes as a serializable list under "data".
        bar.getContentView().findViewById(R.id.kecheng_play_noteed).performClick();
        popup().getContentView().findViewById(R.id.kecheng_play_note_tv1).performClick();
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent notes = shadowOf(player).getNextStartedActivity();
        assertEquals(NotedDetailActivity.class.getName(), notes.getComponent().getClassName());
        NoteBean note = ((List<NoteBean>) notes.getSerializableExtra("data")).get(0);
        assertEquals("分层要记牢", note.getText());
        assertEquals(200501, note.getWareid());
        // The play time is stored as a string and must be at least the 35 seconds played.
        assertTrue(Integer.parseInt(note.getPlaytime()) >= 35);
    }

    @Test
    public void aCancelledNoteIsReportedOnce() throws Exception {
        Kecheng_playcontent player = open(FREE);
        popup().getContentView().findViewById(R.id.kecheng_play_note).performClick();
        popup().getContentView().findViewById(R.id.kecheng_play_note_cancel).performClick();
        // The player writes bigdata/bigdata.txt under the folder CacheDirHelper gives.
        String bigData = new String(Files.readAllBytes(Paths.get(new CacheDirHelper(player).getCacheDir() + "/bigdata/bigdata.txt")), "UTF-8");
        // One NoteEnd with text after it splits into 2 parts. split drops trailing empty strings,
        // so a NoteEnd at the very end would add no part.
        assertEquals("one NoteEnd record", 2, bigData.split("NoteEnd").length);
    }
}
