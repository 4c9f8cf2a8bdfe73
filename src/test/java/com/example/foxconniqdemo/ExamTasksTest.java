/*
 * Tests three exam-task screens for student1 against the stub server. `find` walks the view tree
 * depth first for a shown TextView containing a string. `tapRow` climbs from that text to its list
 * row and clicks it the way that list type expects. `open` builds a screen and waits until text
 * containing "Exam" appears. The tests check which tasks each tab shows and what the started
 * screen receives. The tall h4000dp qualifier lets RecyclerView lay out rows that a normal screen
 * height would leave off-screen, where `find` could not reach them.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.domain.TestTaskBean;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The exam-task lists: the tabs sort the tasks by status, and a row opens what it offers. */
@Config(qualifiers = "h4000dp")
public class ExamTasksTest extends ServerTest {

    @Before
    public void user() {
        TakeExamTest.login("student1");
    }

    /** The TextView showing text, or null. */
    public static TextView find(View v, String text) {
        // The match uses contains, so partial text counts, and isShown skips hidden views; the
        // first match in child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the list row that shows text. */
    static void tapRow(View page, String text) {
        View row = find(page, text);
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // A ListView row must go through performItemClick with its position for the list's item
        // listener to fire, while a RecyclerView row holds its own click listener.
        if (row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        // Every task name here contains "Exam", so its appearance shows that the list has loaded.
        waitFor(() -> find(a.getWindow().getDecorView(), "Exam") != null);
        return a;
    }

    @Test
    public void pendingAndExpiredTabsStartAnExamOrShowTheResults() {
        TestTasksActivity2 a = open(TestTasksActivity2.class);
        View root = a.testPendingFragment.getView();
        assertNotNull(find(root, "Fire Safety Exam"));        // open, not yet taken
        assertNotNull(find(root, "Leadership Exam"));         // passed, still open
        // This countdown text only appears for the task that has not started yet, and it may show
        // after the rest of the list.
        waitFor(() -> find(root, "距离考试开始还有") != null);   // the one that has not started
        assertNull(find(root, "Basics Exam Week"));        // expired: the other tab
        tapRow(root, "Fire Safety Exam");
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(401, exam.getIntExtra("PageId", 0));
        assertEquals(301, exam.getIntExtra("TaskId", 0));
        // Starting an exam also stores the chosen task in AppSession.testTaskCourse.
        assertEquals("Fire Safety Exam", AppSession.testTaskCourse.getName());

        ((RadioButton) a.findViewById(R.id.rb_obsolete)).setChecked(true);
        View expired = a.testObsoleteFragment.getView();
        waitFor(() -> find(expired, "Basics Exam Week") != null);
        assertNotNull(find(expired, "任务已过期(通过)"));
        tapRow(expired, "Basics Exam Week");
        Intent papers = shadowOf(a).getNextStartedActivity();
        assertEquals(ObsoleteTaskActivity.class.getName(), papers.getComponent().getClassName());
        assertEquals(801, ((TestTaskBean) papers.getSerializableExtra("data")).getTaskId());
        // The flag tells the papers screen that the expired tab opened it.
        assertTrue(papers.getBooleanExtra("isTestObsoleteFragment", false));
    }

    @Test
    public void anOpenTasksAttemptsShowEachDateWithDots() {
        JsonObject again = new JsonObject(); // Leadership Exam taken again on another day
        again.addProperty("UserName", "student1");
        again.addProperty("PageId", 402);
        again.addProperty("Score", 90);
        again.addProperty("Date", "2024-05-06 10:00:00");
        // The extra result goes into the server's list before the screen opens, so the first load
        // includes it.
        server.exam.results.add(again);
        ShopTest.sized(); // the attempt rows are sized from them
        TestTasksActivity2 a = open(TestTasksActivity2.class);
        View root = a.testPendingFragment.getView();
        waitFor(() -> find(root, "Leadership Exam") != null);
        View row = find(root, "Leadership Exam");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.ll_question_list).performClick(); // opens its attempts
        // Result dates show with dots, so "2024-05-06 10:00:00" appears as 2024.05.06; the
        // 2024.03.05 entry must come from the seeded result.
        waitFor(() -> find(root, "2024.03.05") != null);
        assertNotNull(find(root, "2024.05.06"));
    }

    @Test
    public void theFinishedTabListsPassedTasksAndOpensTheirPapers() {
        TestTasksActivity a = open(TestTasksActivity.class);
        ((RadioButton) a.findViewById(R.id.rb_close)).setChecked(true);
        View finished = a.testFinshFragment.getView();
        // The best-score line appears only once the finished list has loaded.
        waitFor(() -> find(finished, "最高成绩100.0") != null);
        // Fire Safety Exam is open but not passed, so it must be missing from the finished tab.
        assertNull(find(finished, "Fire Safety Exam"));
        tapRow(finished, "Leadership Exam");
        Intent papers = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionsListActyivity.class.getName(), papers.getComponent().getClassName());
        // The "index" extra names the fragment that opened the papers screen.
        assertEquals("TestFinshFragment", papers.getStringExtra("index"));
        assertEquals(302, ((TestTaskBean) papers.getSerializableExtra("data")).getTaskId());
    }

    @Test
    public void theSingleListStartsAnOpenExam() {
        TestTasksActivity1 a = open(TestTasksActivity1.class);
        // The single list marks passed tasks with 考试已通过 and still lists open ones.
        assertNotNull(find(a.getWindow().getDecorView(), "考试已通过"));
        tapRow(a.getWindow().getDecorView(), "Fire Safety Exam");
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionsActyivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(401, exam.getIntExtra("PageId", 0));
    }
}
