/*
 * Checks the notes screens for student1 in the state a login leaves. login stores the video
 * definition setting, sets User_Info and inserts a userinfo row into the "user" SQLite database.
 * The list test checks that notes are grouped per course, opens one course's notes, and clears all
 * notes on the server. The editor test saves a changed note and returns it as the activity result.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.User_Info;
import com.domain.NoteBean;
import com.domain.UserInfoBean;
import com.google.gson.Gson;
import com.utils.DataBaseOpenHelper;
import com.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My notes as the Me menu opens them (no extras), for student1 as the login leaves him (SQLite userinfo). */
public class NoteActivityTest extends ServerTest {

    /** student1 logged in, the way the first start (video definition) and the login (SQLite userinfo) leave it. */
    public static void login() {
        SharedPreferenceUtil.setSettingString(RuntimeEnvironment.getApplication(), "definition", "SD");
        User_Info.setUser("student1");
        ContentValues user = new ContentValues();
        // The row carries only a username; the other userinfo columns stay unset.
        user.put("username", "@student1");
        // The table definition built from UserInfoBean's fields is passed along, so the insert has
        // a userinfo table even when this call creates the database.
        DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1,
                new ArrayList<>(Collections.singletonList(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class))))
                .insert("userinfo", user);
    }

    @Test
    public void notesAreListedByCourseOpenedAndCleared() {
        login();
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView courses = notes.findViewById(R.id.rv_note);
        // Two children means both course cards are bound; their order is not fixed, which is why
        // the cards are sorted below.
        waitFor(() -> courses.getAdapter() != null && courses.getChildCount() == 2);
        List<String> cards = new ArrayList<>();
        int team = -1;
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) courses.getChildAt(i).findViewById(R.id.tv_resouce)).getText().toString();
            cards.add(name + " " + ((TextView) courses.getChildAt(i).findViewById(R.id.tv_date)).getText());
            // Remembers which child holds the course with two notes, because sorting the strings
            // loses positions.
            if (name.equals("Team Leadership Basics")) team = i;
        }
        Collections.sort(cards);
        // Each card shows its course and how many notes it holds: 1 for Project Planning, 2 for
        // Team Leadership Basics.
        assertEquals("[Project Planning 共1次笔记, Team Leadership Basics 共2次笔记]", cards.toString());

        courses.getChildAt(team).performClick();
        Intent open = shadowOf(notes).getNextStartedActivity();
        assertEquals(NotedDetailActivity.class.getName(), open.getComponent().getClassName());
        // The course's notes reach the detail screen as a serializable list under "data".
        List<NoteBean> opened = (List<NoteBean>) open.getSerializableExtra("data");
        assertEquals(2, opened.size());
        assertEquals("团队角色要分清", opened.get(0).getText());

        notes.findViewById(R.id.tv_message_edit).performClick();
        // The edit button opens a dialog whose clear-all entry removes every note.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean_all).performClick();
        // After clearing, the list holds a single empty-state row.
        waitFor(() -> courses.getChildCount() == 1);
        assertEquals("你还没有笔记", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_empty)).getText().toString());
        // The deletion reaches the server asynchronously, so the wait is on the server's list.
        waitFor(() -> server.player.notes.isEmpty());
        // reopened, the notes stay gone
        RecyclerView again = Robolectric.buildActivity(NoteActivity.class).setup().get().findViewById(R.id.rv_note);
        waitFor(() -> again.getAdapter() != null && again.getChildCount() == 1);
        assertEquals("你还没有笔记", ((TextView) again.getChildAt(0).findViewById(R.id.tv_empty)).getText().toString());
    }

    /** The editor as the course's notes screen opens it (the note under "data", for a result). */
    @Test
    public void editingANoteSavesItsNewText() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNoteDetailActivity.class);
        // The first server note, converted with Gson, is passed as the course notes screen would
        // pass it.
        intent.putExtra("data", new Gson().fromJson(server.player.notes.get(0), NoteBean.class));
        EditNoteDetailActivity editor = Robolectric.buildActivity(EditNoteDetailActivity.class, intent).setup().get();
        assertEquals("1.1 认识团队", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        editor.findViewById(R.id.tv_time).performClick();
        // Saving with unchanged text is refused with this toast.
        assertEquals("笔记内容没有变化", ShadowToast.getTextOfLatestToast());

        EditText content = editor.findViewById(R.id.tv_content);
        // Focus on the content field, as a user's typing would leave it.
        shadowOf(editor).setCurrentFocus(content);
        content.setText("团队角色要分清，各司其职");
        editor.findViewById(R.id.tv_time).performClick();
        waitFor(editor::isFinishing);
        // The saved text replaces the first note's text on the server.
        assertEquals("团队角色要分清，各司其职", server.player.notes.get(0).get("text").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result carries the updated note back under "data" for the calling screen.
        assertEquals("团队角色要分清，各司其职", ((NoteBean) shadowOf(editor).getResultIntent().getSerializableExtra("data")).getText());
    }
}
