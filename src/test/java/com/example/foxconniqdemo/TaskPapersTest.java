/*
 * Shows a task's exam papers with the user's results on two screens fed by the same intent. The
 * TestTaskBean is parsed from JSON and put in as the "data" extra. ObsoleteTaskActivity is then
 * opened with and without its results flag, and QuestionsListActyivity as the open or finished
 * list. row() finds a paper by its title text and climbs to the RecyclerView's item view, whose
 * fields and click are then checked.
 */
package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.ExamTasksTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.domain.TestTaskBean;
import com.google.gson.Gson;
import com.pelvalix.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A task's papers (the task's list of exams comes from CourseList) with the user's results. */
@Config(qualifiers = "h4000dp")
public class TaskPapersTest extends ServerTest {
    /**
     * Rebuilt before each test; each test then changes its target class and extras.
     */
    private Intent intent;

    @Before
    public void task() {
        TakeExamTest.login("student1");
        // Gson's default parsing accepts the unquoted keys and single quotes used here.
        TestTaskBean task = new Gson().fromJson("{TaskId: 801, Name: 'Basics Exam Week', Photo: 't801.png', ReleaseUnit: 'Training Office',"
                + " PublishTime: '2024-01-01 08:00:00', CompletionTime: '2024-06-30 18:00:00'}", TestTaskBean.class);
        intent = new Intent().putExtra("data", task);
    }

    private View row(Activity a, String paper) {
        // The view is found again after the wait because the wait's lambda returns only a boolean.
        waitFor(() -> find(a.getWindow().getDecorView(), paper) != null);
        View row = find(a.getWindow().getDecorView(), paper);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The item view carries the row's click handler and enabled state.
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anExpiredTasksPapersWithTheResultsOrToRetake() {
        // With the results flag the rows show attempt count, best score and rank.
        intent.setClass(RuntimeEnvironment.getApplication(), ObsoleteTaskActivity.class).putExtra("isTestObsoleteFragment", true);
        ObsoleteTaskActivity results = Robolectric.buildActivity(ObsoleteTaskActivity.class, intent).setup().get();
        View taken = row(results, "Leadership Basics Exam");
        // Results load after the titles, so the attempt count is awaited before checking the other
        // fields.
        waitFor(() -> "2".equals(text(taken, R.id.testedcountre)));
        assertEquals("100", text(taken, R.id.hightscorere));
        assertEquals("1", text(taken, R.id.scoresortre));
        // A paper with no attempt shows this text in place of a count.
        assertEquals("未考", text(row(results, "Java Basics Exam"), R.id.testedcountre));

        // Without the results flag a paper opens, handed on to the exam screen.
        intent.removeExtra("isTestObsoleteFragment");
        // Same task, without the flag: rows open their paper instead of showing results.
        ObsoleteTaskActivity papers = Robolectric.buildActivity(ObsoleteTaskActivity.class, intent).setup().get();
        row(papers, "Java Basics Exam").performClick();
        Intent exam = shadowOf(papers).getNextStartedActivity();
        // The paper's id is handed on as PageId, and its name goes through AppSession.
        assertEquals(9002, exam.getIntExtra("PageId", 0));
        assertEquals("Java Basics Exam", AppSession.testTaskCourse.getName());
    }

    @Test
    public void papersWithAttemptsLeftOpenAndFinishedOnesDoNot() {
        intent.setClass(RuntimeEnvironment.getApplication(), QuestionsListActyivity.class);
        QuestionsListActyivity list = Robolectric.buildActivity(QuestionsListActyivity.class, intent).setup().get();
        View taken = row(list, "Leadership Basics Exam");
        // The remaining-attempts text fills in after the row appears.
        waitFor(() -> "剩余1次".equals(text(taken, R.id.tv_remaincount)));
        assertEquals("剩余2次", text(row(list, "Java Basics Exam"), R.id.tv_remaincount));
        taken.performClick();
        assertEquals(9001, shadowOf(list).getNextStartedActivity().getIntExtra("PageId", 0));
        assertEquals("Leadership Basics Exam", AppSession.testTaskCourse.getName());

        // This index value switches the list to finished papers.
        intent.putExtra("index", "TestFinshFragment");
        QuestionsListActyivity done = Robolectric.buildActivity(QuestionsListActyivity.class, intent).setup().get();
        View finished = row(done, "Leadership Basics Exam");
        waitFor(() -> "已完成".equals(text(finished, R.id.tv_remaincount)));
        // A finished row is disabled, so it cannot open the paper again.
        assertFalse(finished.isEnabled());
        assertNotNull(find(finished, "100"));
    }
}
