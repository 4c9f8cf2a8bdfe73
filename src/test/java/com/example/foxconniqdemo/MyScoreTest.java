/*
 * Seeds the test server with credits for student2 in the current and the previous year, logs in,
 * and checks MyScore's yearly total and its per-type groups. The total is filled asynchronously,
 * so each check waits for it. Picking a row from the year popup under the title switches to that
 * year. For example, this year is 1.5 + 1.0 = 2.5 over two type-A courses, and last year is one
 * type-B course of 0.5.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.foxconniqdemo.myscore.view.MyScore;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My credits: the current year's by credit type, and another year picked from the title. */
public class MyScoreTest extends ServerTest {

    private void credit(int year, String type, String course, double credit) {
        JsonObject c = new JsonObject();
        c.addProperty("UserName", "student2");
        c.addProperty("Type", type);
        c.addProperty("Course", course);
        // Only the year varies; the year in the date decides which year's total a credit counts
        // toward.
        c.addProperty("Date", year + "-03-04 09:00:00");
        c.addProperty("Credit", credit);
        c.addProperty("Teacher", "N");
        server.exam.credits.add(c);
    }

    @Test
    public void creditsOfTheYearAndOfAPickedYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        credit(year, "A", "Project Planning", 1.5);
        credit(year, "A", "Team Leadership Basics", 1.0);
        credit(year - 1, "B", "Safety Drill", 0.5);
        TakeExamTest.login("student2");
        MyScore a = Robolectric.buildActivity(MyScore.class).setup().get();
        TextView total = a.findViewById(R.id.zongrade);
        waitFor(() -> "2.5".equals(total.getText().toString()));
        assertNotNull(ExamTasksTest.find(a.findViewById(R.id.gradelist), "Online courses(共2门课程)"));

        a.findViewById(R.id.grade_title).performClick();
        // The popup is read from the application shadow; row 1 of its list is the previous year,
        // as the title check below shows.
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = years.getContentView().findViewById(R.id.listviewss);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Picking a year rewrites the title to that year and reloads the credits.
        assertEquals((year - 1) + "年学分", ((TextView) a.findViewById(R.id.grade_title)).getText().toString());
        waitFor(() -> "0.5".equals(total.getText().toString()));
        // Type B is grouped as Classroom, while type A above is grouped as Online courses.
        assertNotNull(ExamTasksTest.find(a.findViewById(R.id.gradelist), "Classroom(共1门课程)"));
    }
}
