/*
 * Adds one failed test attempt for student1 to the test server. It then opens a free course that
 * has an exam and a credit and opens its score tab. The tab must list the attempt's date, score
 * and result, together with the course's credit, which is not yet earned.
 */
package com.telnolio.glycuresis;

import static com.example.foxconniqdemo.ExamTasksTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.DisplayMetrics;
import android.view.View;

import com.example.foxconniqdemo.R;
import com.google.gson.JsonObject;
import com.pelvalix.ScreenMetrics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The player's score tab (MainFragment5): the course's credit and its test attempts. */
public class CourseScoresTest extends PlayerTestBase {

    @Test
    public void theCoursesCreditAndTestAttempts() {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("UserName", "student1");
        attempt.addProperty("PageId", 410);
        attempt.addProperty("Score", 50);
        attempt.addProperty("Date", "2024-05-06 10:00:00");
        // The attempt scores 50 on page 410 and is shown later as 50分 with 未通过 (not passed).
        server.exam.results.add(attempt);
        // The sizes the start leaves (AtyBeginning): the score lists are so many rows of them tall.
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = m.widthPixels;
        ScreenMetrics.screenHeight = m.heightPixels;
        // CreditTypeCode, CreditValue and Exam are set on this course; CreditValue 1.0 is the 1.0分
        // checked at the end.
        Kecheng_playcontent player = open("{CourseId:2001,Name:'Team Leadership Basics',CategoryName1:'Management',Price:0,"
                + "DisCount:1,UnitChapter:'A',IsPermit:'Y',CompanyId:1,CreditTypeCode:'A',CreditValue:1.0,Exam:1}");
        View tab = player.findViewById(R.id.rbtn5);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        View root = player.getWindow().getDecorView();
        // The stored date 2024-05-06 10:00:00 appears as 2024.05.06 and is looked up by its text
        // anywhere in the window.
        waitFor(() -> find(root, "2024.05.06") != null);
        assertNotNull(find(root, "50分"));
        assertNotNull(find(root, "未通过"));
        assertNotNull(find(root, "暂未获取学分"));
        assertNotNull(find(root, "1.0分"));       // the course's credit, not earned yet
    }
}
