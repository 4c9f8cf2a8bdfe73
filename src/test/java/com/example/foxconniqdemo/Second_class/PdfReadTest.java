/*
 * Tests of the PDF reader screen, opened as the player would open a course's PDF ware; @Before
 * logs in and fills AppSession.currentTj and playIndex, whose Pdf URL points at the test server.
 * Tests find the ReaderView inside layout_rel with reader, the page view it shows with shown, and
 * turn pages or show the slider with tap. The last test reaches the reader from the notes of a
 * course instead, clearing playIndex so that screen must set it.
 */
package com.example.foxconniqdemo.Second_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_tj;
import com.domain.NoteBean;
import com.example.foxconniqdemo.NoteActivityTest;
import com.example.foxconniqdemo.NotedDetailActivity;
import com.example.foxconniqdemo.PDF.MuPDFPageView;
import com.example.foxconniqdemo.PDF.OutlineActivity;
import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A course's PDF ware, opened from the player's chapter list: pages, counter, outline, plug-in. */
public class PdfReadTest extends ReadTest {

    @Before
    public void playing() {
        login();
        AppSession.currentTj = new Gson().fromJson("{\"CourseId\":2002,\"Name\":\"Project Planning\",\"CompanyId\":1}", Kecheng_tj.class);
        // The Pdf address is built from server.base(), so the reader downloads its file from the
        // test server; an empty Finish and Type "PDF" describe the ware.
        AppSession.playIndex = new Gson().fromJson("{\"WareId\":3001,\"Name\":\"Planning slides\",\"Type\":\"PDF\",\"Finish\":\"\",\"Pdf\":\""
                + server.base() + "File/pdf/w3001.pdf\"}", Kecheng_play_index.class);
    }

    @Test
    public void openPageThroughAndJumpByTheOutline() {
        PDF_read activity = Robolectric.buildActivity(PDF_read.class, new Intent(RuntimeEnvironment.getApplication(), PDF_read.class)).setup().get();
        ViewGroup frame = activity.findViewById(R.id.layout_rel);
        // waitShown polls until the reader is added and holds a page view, since the file loads in
        // the background.
        waitShown(() -> reader(frame) != null && shown(reader(frame)) != null);
        ReaderView reader = reader(frame);
        SeekBar slider = activity.findViewById(R.id.pageSlider);
        // The slider is zero-based, so a maximum of 4 means five pages.
        assertEquals(4, slider.getMax());

        tap(reader, reader.getWidth() - 5); // the right edge turns the page
        assertEquals(1, reader.getCurrent());
        assertEquals(1, slider.getProgress());
        tap(reader, reader.getWidth() / 2); // the middle shows the page slider
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Calls the slider's listener as a drag to position 2 would; the counter shows position
        // plus one over the page count, "3 / 5".
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 2, true);
        assertEquals("3 / 5", ((TextView) activity.findViewById(R.id.pdfview_text)).getText().toString());

        activity.findViewById(R.id.outline_button).performClick();
        Intent outline = shadowOf(activity).getNextStartedActivity();
        // The outline intent the reader started is used to build OutlineActivity directly, so the
        // test plays both screens.
        OutlineActivity contents = Robolectric.buildActivity(OutlineActivity.class, outline).setup().get();
        ListView list = contents.getListView();
        assertEquals(3, list.getCount());
        list.performItemClick(null, 2, 2);
        assertEquals(4, shadowOf(contents).getResultCode()); // "Summary" starts on page 4
        // The result code is the entry's one-based page; handing back 4 moves the zero-based
        // reader to index 3.
        shadowOf(activity).receiveResult(outline, 4, null);
        assertEquals(3, reader.getCurrent());
        // The page view for index 3 is drawn after the jump, so it is polled for.
        waitShown(() -> shown(reader) != null && shown(reader).getPage() == 3);
    }

    @Test
    public void pluginAnsweredNotFoundClosesItsDialog() {
        // With the file at MyApplication.libsPath removed, the reader cannot find it and takes its
        // plug-in path instead of rendering pages.
        new File(MyApplication.libsPath).delete();
        PDF_read activity = Robolectric.buildActivity(PDF_read.class, new Intent(RuntimeEnvironment.getApplication(), PDF_read.class)).setup().get();
        waitFor(() -> activity.findViewById(R.id.pdfview_res).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A nonzero down_so in the "phone_move" preferences records that the plug-in step ran.
        assertTrue(activity.getSharedPreferences("phone_move", 0).getInt("down_so", 0) != 0);
    }

    /** A note on the course's PDF ware, opened from the course's notes in My notes: the reader fetches that ware's PDF. */
    @Test
    public void aNoteOnAPdfWareOpensItsPdfPages() {
        NoteActivityTest.login();
        // A note on ware 200102 of course 2001 is added to the server's notes so it is listed with
        // that course's other notes.
        server.player.notes.add(new Gson().fromJson("{username:'student1',courseid:2001,coursename:'Team Leadership Basics',chapterid:1,"
                + "wareid:200102,warename:'1.2 团队讲义',playtime:'2',remarktime:'2024-06-04 08:00:00',text:'角色表',"
                + "_id:{$oid:'0000000000000000000000fe'}}", JsonObject.class));
        ArrayList<NoteBean> notes = new ArrayList<>();
        // Only course 2001's notes are turned into NoteBeans and passed as the "data" extra.
        for (JsonObject n : server.player.notes) if (n.get("courseid").getAsInt() == 2001) notes.add(new Gson().fromJson(n, NoteBean.class));
        // Cleared so the wait below can see the course screen set playIndex itself.
        AppSession.playIndex = null;
        NotedDetailActivity course = Robolectric.buildActivity(NotedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotedDetailActivity.class).putExtra("data", notes)).setup().get();
        RecyclerView rows = course.findViewById(R.id.rv_note_detail);
        waitFor(() -> AppSession.playIndex != null && rows.getChildCount() > 0);
        // Measuring and laying out the list gives it a size, so view holders exist for the
        // positions read below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TextView page = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_time);
        assertEquals("第2页", page.getText().toString());
        page.performClick();
        PDF_read pdf = Robolectric.buildActivity(PDF_read.class, shadowOf(course).getNextStartedActivity()).setup().get();
        SeekBar pages = pdf.findViewById(R.id.pageSlider);
        waitFor(() -> pages.getMax() == 5); // 200102.pdf's 6 pages
        pdf.findViewById(R.id.outline_button).performClick();
        OutlineActivity contents = Robolectric.buildActivity(OutlineActivity.class, shadowOf(pdf).getNextStartedActivity()).setup().get();
        ListView outline = contents.getListView();
        // These two titles come from ware 200102's own outline, showing the reader opened that
        // ware's file and not ware 3001's from @Before.
        assertEquals("团队角色", ((TextView) outline.getAdapter().getView(0, null, outline).findViewById(R.id.pdfread_index_title)).getText().toString());
        assertEquals("分工", ((TextView) outline.getAdapter().getView(1, null, outline).findViewById(R.id.pdfread_index_title)).getText().toString());
    }

    /**
     * Returns the first ReaderView child, or null while the reader has not been added yet.
     */
    public static ReaderView reader(ViewGroup frame) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ReaderView) return (ReaderView) frame.getChildAt(i);
        }
        return null;
    }

    private static MuPDFPageView shown(ReaderView reader) {
        // The first child is the page on screen; null before any page has been laid out.
        return reader.getChildCount() == 0 ? null : (MuPDFPageView) reader.getChildAt(0);
    }

    public static void tap(View view, float x) {
        // A down and an up at the same point, 10 ms apart at y 10, make one tap; x decides whether
        // the reader turns the page or toggles its controls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
