package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.ExamTasksTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bean.Kecheng_tj;
import com.domain.StudyTaskBean;
import com.google.gson.JsonParser;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Study tasks: the open and expired tabs, and a task's detail with its deadline and courses. */
@Config(qualifiers = "h4000dp")
public class StudyTasksTest extends ServerTest {

    @Test
    public void tasksWithTheirCoursesAndADetailThatOpensACourse() {
        TakeExamTest.login("student1");
        ShopTest.sized(); // the record strip's rows are sized from them
        // Project Planning and Fire Safety at Work (Safety Week's course) played to their end
        for (String ware : new String[]{"2002, wareid: 200301, progress: 150", "2002, wareid: 200302, progress: 90", "2006, wareid: 200701, progress: 100"}) {
            server.player.records.add(JsonParser.parseString("{username: student1, courseid: " + ware + ", page: 0}").getAsJsonObject());
        }
        StudyTasksActivity a = Robolectric.buildActivity(StudyTasksActivity.class).setup().get();
        waitFor(() -> a.studyPendingFragment != null && find(a.studyPendingFragment.getView(), "New Staff Onboarding") != null);
        View open = a.studyPendingFragment.getView();
        ((View) find(open, "共3门课程，已完成1门").getParent()).performClick(); // opens the task's record strip
        ReadTest.waitShown(() -> find(open, "进度33.0%") != null); // Team Leadership Basics: 1 of 3 wares
        String strip = SearchTest.texts(open);
        assertTrue(strip, strip.contains("Team Leadership Basics\n进度33.0%") && strip.contains("Project Planning\n已完成"));
        assertNotNull(find(open, "Networks Next Year"));          // not started yet
        assertNull(find(open, "Safety Week"));                    // expired: the other tab
        ((RadioButton) a.findViewById(R.id.rb_obsolete)).setChecked(true);
        waitFor(() -> find(a.studyObsoleteFragment.getView(), "任务已过期(完成)") != null);

        ExamTasksTest.tapRow(open, "New Staff Onboarding");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(701, ((StudyTaskBean) detail.getSerializableExtra("data")).getTaskId());
        StudyTaskDetailActivity d = Robolectric.buildActivity(StudyTaskDetailActivity.class, detail).setup().get();
        assertEquals("New Staff Onboarding", ((TextView) d.findViewById(R.id.tv_item_titel)).getText().toString());
        // The deadline is years away: the day count runs in the thousands.
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_hour)).getText().length() >= 4);
        // The task's courses with their progress; one opens in the player.
        waitFor(() -> find(d.getWindow().getDecorView(), "Time Management") != null);
        String rows = SearchTest.texts(d.findViewById(R.id.rec_list));
        assertTrue(rows, rows.contains("Team Leadership Basics\nAn introduction for new staff.\n已学习1/3课\n")
                && rows.contains("Project Planning\nAn introduction for new staff.\n已学习2/2课\n")
                && rows.contains("Time Management\nAn introduction for new staff.\n已学习0/3课\n")); // its 3 wares to play
        ExamTasksTest.tapRow(d.getWindow().getDecorView(), "Project Planning");
        Intent player = shadowOf(d).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), player.getComponent().getClassName());
        assertEquals(2002, ((Kecheng_tj) player.getSerializableExtra("sdata")).getCourseId());
    }
}
