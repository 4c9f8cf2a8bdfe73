/*
 * Tests My courses, opened from the Me tab's Course entry, with study records held by the stub
 * server. It adds a record finishing one of Project Planning's wares and checks both unfinished
 * rows' progress labels. It then opens Team Leadership Basics in the player, reads its PDF ware to
 * the last page, and reopens the list to see that progress is unchanged. Finally it switches to
 * the finished tab and waits for its empty message.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.domain.LearningRecordBean;
import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.example.foxconniqdemo.Second_class.PdfReadTest;
import com.google.gson.JsonParser;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My courses (the Me tab's 我的课程): the unfinished and the finished courses from the study records. */
public class LearningRecordTest extends AccountTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void listsUnfinishedCoursesAndOpensOne() {
        loggedIn("student1");
        // The record is added before the screen opens, so the first load counts it.
        server.player.records.add(JsonParser.parseString( // the first of Project Planning's two wares played to its end
                "{username: student1, courseid: 2002, chapterid: 3, wareid: 200301, progress: 150, page: 0, playtime: 150}").getAsJsonObject());
        LearningRecordActivity a = Robolectric.buildActivity(LearningRecordActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Course")).setup().get();
        // Fragment 0 is the unfinished tab, which is shown first.
        View unfinished = a.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = unfinished.findViewById(R.id.lv_note);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        assertEquals(2, rows.getItemCount());
        // One holder is created here and rebound below for each row and for the reloaded list.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, rows.getItemViewType(1));
        rows.onBindViewHolder(row, 1);
        assertEquals("Project Planning", ((TextView) row.itemView.findViewById(R.id.textView3)).getText().toString());
        // 1/2 reflects the finished ware from the record added above.
        assertEquals("已学习1/2课", ((TextView) row.itemView.findViewById(R.id.tv_dec)).getText().toString());
        rows.onBindViewHolder(row, 0);
        assertEquals("Team Leadership Basics", ((TextView) row.itemView.findViewById(R.id.textView3)).getText().toString());
        assertEquals("已学习1/3课", ((TextView) row.itemView.findViewById(R.id.tv_dec)).getText().toString());
        row.itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), play.getComponent().getClassName());
        assertEquals(2001, ((LearningRecordBean) play.getSerializableExtra("ldata")).getCourseId());

        // its PDF ware (1.2, 6 pages, learned already) read through page by page: still 1 of 3 learned
        SharedPreferenceUtil.setSettingString(app(), "definition", "SD"); // as the start (AtyBeginning) leaves it
        // playIndex is static, so clearing it means the wait below only ends once the player sets
        // it.
        AppSession.playIndex = null; // as the app starts
        Kecheng_playcontent player = Robolectric.buildActivity(Kecheng_playcontent.class, play).setup().get();
        ExpandableListView chapters = player.findViewById(R.id.fragment_li1);
        waitFor(() -> AppSession.playIndex != null && AppSession.playIndex.getWareId() == 200201); // it goes on from the ware studied last
        // With the first chapter expanded, flat position 0 is its group row and positions 1 and 2
        // are its children, so 2 is child 1, the PDF ware.
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(0, 1, false, null, chapters), 2, 0);
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        ActivityController<PDF_read> pdf = Robolectric.buildActivity(PDF_read.class, shadowOf(player).getNextStartedActivity()).setup();
        ViewGroup frame = pdf.get().findViewById(R.id.layout_rel);
        // The tap position depends on the reader's width, so the wait covers both its presence and
        // a laid-out width.
        ReadTest.waitShown(() -> PdfReadTest.reader(frame) != null && PdfReadTest.reader(frame).getWidth() > 0);
        ReaderView reader = PdfReadTest.reader(frame);
        // Five taps move from page 1 to page 6, and getCurrent counts from 0, so it reads 5.
        for (int page = 2; page <= 6; page++) PdfReadTest.tap(reader, reader.getWidth() - 5); // the right edge turns the page
        assertEquals(5, reader.getCurrent());
        // The reader goes through pause, stop and destroy, as when the user leaves it, before the
        // list is loaded again.
        pdf.pause().stop().destroy();
        LearningRecordActivity again = Robolectric.buildActivity(LearningRecordActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Course")).setup().get();
        RecyclerView relisted = again.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_note);
        waitFor(() -> relisted.getAdapter() != null);
        // The new list's row 0 is bound into the old holder, whose view type matches.
        relisted.getAdapter().onBindViewHolder(row, 0);
        // The ware was already learned, so reading it again leaves the count at 1 of 3.
        assertEquals("已学习1/3课", ((TextView) row.itemView.findViewById(R.id.tv_dec)).getText().toString());

        ((RadioButton) a.findViewById(R.id.rb_fbfeedback)).setChecked(true);
        // The finished tab's fragment is only added after its radio button is checked.
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        Fragment finished = a.getSupportFragmentManager().getFragments().get(1);
        TextView none = finished.getView().findViewById(R.id.tv_learning_record);
        // With no finished courses, the tab shows the no-records text, which arrives
        // asynchronously.
        waitFor(() -> "你还没有学习记录".equals(none.getText().toString()));
    }
}
