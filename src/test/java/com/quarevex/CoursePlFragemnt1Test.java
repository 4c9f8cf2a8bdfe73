/*
 * Drives the comment tab of the course player against the test server. open starts the player with
 * a course bean under the empty extra key. comments taps the tab button and waits for the
 * fragment's adapter, and row and likeBox lay out the recycler and read one row's views. The test
 * posts three comments, reopens the player to see that the server kept them, likes the newest, and
 * loads a second page through the recycler's loading listener.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.NoteActivityTest;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The player's comment tab (a course opened from a course list, the course under the blank key). */
public class CoursePlFragemnt1Test extends ServerTest {

    private Kecheng_playcontent open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kecheng_playcontent.class);
        // Gson's fromJson parses leniently, so the unquoted keys and single-quoted strings are
        // accepted.
        intent.putExtra("", new Gson().fromJson("{CourseId:2001,Name:'Team Leadership Basics',CategoryName1:'Management',"
                + "Price:0,DisCount:1,UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'leadership',global_id:'g2001'}", StudyTaskCourseBean.class));
        return Robolectric.buildActivity(Kecheng_playcontent.class, intent).setup().get();
    }

    private static CoursePlFragemnt1 comments(Kecheng_playcontent player) {
        player.findViewById(R.id.rbtn4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoursePlFragemnt1 tab = null;
        // If more than one CoursePlFragemnt1 is attached, the last one in the fragment list is
        // used.
        for (Object f : player.getSupportFragmentManager().getFragments()) if (f instanceof CoursePlFragemnt1) tab = (CoursePlFragemnt1) f;
        // tab is reassigned in the loop, so this effectively final copy is what the lambda
        // captures.
        CoursePlFragemnt1 found = tab;
        waitFor(() -> found.adapter != null);
        return tab;
    }

    /** The comment text of the row at position, as laid out. */
    private static String row(XRecyclerView list, int position) {
        // Measuring at exactly 480×4000 and then laying out makes the recycler bind its rows, so
        // that view holders exist to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Adapter positions are shifted by one because XRecyclerView puts a header row ahead of
        // the data. Comment 0 is therefore at adapter position 1.
        return ((TextView) list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.tv_zan_rouse)).getText().toString();
    }

    /** The like box of the row at position, as laid out by row(). */
    private static CheckBox likeBox(XRecyclerView list, int position) {
        // Valid only after row() has laid the list out; before that the holder can be null.
        return list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.rb_zan);
    }

    @Test
    public void commentsArePostedListedAndPaged() throws Exception {
        NoteActivityTest.login();
        Kecheng_playcontent player = open();
        CoursePlFragemnt1 tab = comments(player);
        // Before anything is posted, the first row is the one comment already on the server.
        assertEquals("Clear and short.", row(tab.recyclerView, 0));
        for (int i = 1; i <= 3; i++) {
            player.findViewById(R.id.play_dv_comment_write_btn).performClick();
            // The write button opens a popup whose first child is the text field and whose second
            // child is the send button.
            LinearLayout popup = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.getChildAt(0)).setText("第" + i + "条评论");
            ((Button) popup.getChildAt(1)).performClick();
            // One comment existed beforehand, so after the i-th post the list holds i + 1 rows.
            // shown is a fresh final copy for the lambda.
            int shown = i + 1;
            waitFor(() -> tab.adapter.getItemCount() == shown);
        }
        // The newest comment heads the list, so the third post is row 0.
        assertEquals("第3条评论", row(tab.recyclerView, 0));

        player.finish();
        // A new player instance lists the posts, so they were stored on the server and not only in
        // the old adapter. Its first load shows 3 rows, and the older comment arrives only with
        // load more.
        CoursePlFragemnt1 again = comments(open());
        assertEquals(3, again.adapter.getItemCount());
        assertEquals("第3条评论", row(again.recyclerView, 0));
        likeBox(again.recyclerView, 0).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The loading listener is private in XRecyclerView. It is read by reflection and its
        // onLoadMore is called directly instead of scrolling.
        Field listener = XRecyclerView.class.getDeclaredField("loadingListener");
        listener.setAccessible(true);
        ((XRecyclerView.LoadingListener) listener.get(again.recyclerView)).onLoadMore();
        // 4 rows: 3 from the first page plus the older comment from the next page.
        waitFor(() -> again.adapter.getItemCount() == 4);
        assertEquals("Clear and short.", row(again.recyclerView, 3));
        assertTrue(likeBox(again.recyclerView, 0).isChecked()); // the next page keeps the like
    }
}
