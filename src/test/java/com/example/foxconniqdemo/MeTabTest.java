/*
 * Builds the Me tab (Personal_center) against the test server and checks what it shows and where
 * its entries lead. meTab points ApiUrls.personalCenterUrl at the server before building the
 * activity, then waits until the menu list has an adapter. entry and unread read that menu row by
 * row through the adapter's getView, and entry taps a row and returns whatever activity it
 * started. The task badges and the unread note are only read once the ReportFlags counters are
 * non-negative. A logged-out user gets a toast instead of the entry's screen, and the head image
 * opens the login screen.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls;
import com.pelvalix.ReportFlags;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Me tab: the user's name, the two task tiles and the menu, each entry opening its screen. */
public class MeTabTest extends AccountTestBase {

    /** The Me tab as Aty_action starts it, once the URL list has named the menu's address; its menu loaded. */
    public static Personal_center meTab(String base) {
        // The static URL must be set before the activity is built, because the wait below depends
        // on the menu loaded from it; meTab(server.base()) yields base + "PersonalCenter".
        ApiUrls.personalCenterUrl = base + "PersonalCenter";
        Personal_center me = Robolectric.buildActivity(Personal_center.class, new Intent(app(), Personal_center.class)).setup().get();
        // The adapter appears only once the menu has arrived, so returning earlier would leave
        // entry with no rows to search.
        waitFor(() -> ((ListView) me.findViewById(R.id.person_center_lv)).getAdapter() != null);
        return me;
    }

    /** Taps the menu entry labelled {@code label}; returns the screen it started, or null. */
    public static Intent entry(Personal_center me, String label) {
        ListView menu = me.findViewById(R.id.person_center_lv);
        // Rows are built fresh with no convertView, so every entry is reachable without laying out
        // the list; the first row whose label matches exactly wins.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            if (((TextView) row.findViewById(R.id.person_center_text)).getText().toString().equals(label)) {
                row.performClick();
                // Null when the tap started nothing, as for a logged-out user;
                // getNextStartedActivity consumes the intent, so a later call sees only newer
                // ones.
                return shadowOf(me).getNextStartedActivity();
            }
        }
        // A label missing from the menu fails the test here rather than as a null pointer in the
        // caller.
        throw new AssertionError("no entry " + label);
    }

    /** The to-do count shown on task tile {@code i}, or "" when hidden. */
    private static String badge(android.widget.GridView tiles, int i) {
        TextView count = tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.person_gv_data1);
        // A hidden count reads as "", so a tile without to-dos compares as empty instead of
        // showing leftover text.
        return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void showsTheUserAndOpensEachEntry() {
        loggedIn("student1");
        UserInfoUtil.updateUserNiceName(app(), "Student One");
        Personal_center me = meTab(server.base());
        assertEquals("Student One", ((TextView) me.findViewById(R.id.person_center_name)).getText().toString());
        android.widget.GridView tiles = me.findViewById(R.id.person_center_gv);
        assertEquals("StudyTask", ((TextView) tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.person_gv_title)).getText().toString());
        // The counts are filled asynchronously; until both are non-negative the badges may still
        // be hidden.
        waitFor(() -> ReportFlags.studyTaskCount >= 0 && ReportFlags.testTaskCount >= 0);
        // Tile 0 and tile 1 joined by a space: for student1 the server's data gives 2 study and 4
        // test to-dos.
        assertEquals("2 4", badge(tiles, 0) + " " + badge(tiles, 1));
        List<String> opened = new ArrayList<>();
        for (String label : new String[]{"Course", "Note", "Collect", "Score", "Message", "ClassNotice", "Research",
                "ShoppingCart", "Balance", "Lottery", "BigData", "FeedBack", "Setting"}) {
            // The greedy regex strips everything up to the last dot, so ".myscore.view.MyScore"
            // becomes "MyScore".
            opened.add(entry(me, label).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals("[LearningRecordActivity, NoteActivity, CollectActivity, MyScore, NoticeActivity, CourseAnnouncementActivity, Ask,"
                + " MyShoppingCarActivity, MyBalanceActivity, MyPrizeActivity, BigDataActivity, FeedBack, AccountManageActivity]", opened.toString());
        ListView menu = me.findViewById(R.id.person_center_lv);
        android.view.View reused = menu.getAdapter().getView(3, menu.getAdapter().getView(0, null, menu), menu); // scrolled: row 0's view shows row 3
        assertEquals(android.view.View.VISIBLE, reused.findViewById(R.id.person_boder).getVisibility());         // row 3 starts a group
    }

    /** What the 我的消息 entry says under its label, once the messages are counted ("" when hidden). */
    private static String unread(Personal_center me) {
        // The note under the entry depends on the message count, so reading it earlier could show
        // it before the count is applied.
        waitFor(() -> ReportFlags.messageCount >= 0);
        ListView menu = me.findViewById(R.id.person_center_lv);
        // Runs until the "Message" row is found; the loop has no upper bound and relies on that
        // row being in the menu.
        for (int i = 0; ; i++) {
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            TextView note = row.findViewById(R.id.person_indrouce);
            if (((TextView) row.findViewById(R.id.person_center_text)).getText().toString().equals("Message")) {
                return note.getVisibility() == android.view.View.VISIBLE ? note.getText().toString() : "";
            }
        }
    }

    @Test
    public void theMessagesEntryShowsHowManyAreUnread() {
        loggedIn("student1");
        assertEquals("3条消息未读", unread(meTab(server.base())));
        // Logs student1 out so that student2's count comes from a freshly built tab and not from
        // the first user's state.
        UserInfoUtil.exitLogin(app(), null);
        loggedIn("student2");
        // student2 has no unread messages on the server, so the note is hidden and reads as "".
        assertEquals("", unread(meTab(server.base())));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() {
        // No loggedIn call here, so the tab is opened without a stored user.
        Personal_center me = meTab(server.base());
        assertEquals("", ((TextView) me.findViewById(R.id.person_center_name)).getText().toString());
        // While logged out, the entry starts no activity and a login prompt is toasted instead.
        assertNull(entry(me, "Setting"));
        assertEquals("请先登录", toast());
        me.findViewById(R.id.person_center_head).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
