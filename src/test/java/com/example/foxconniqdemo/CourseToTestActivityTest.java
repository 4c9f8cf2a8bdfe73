/*
 * Opens the test intro with no server. It sets the user and current course, passes two questions
 * as a Serializable extra and seeds the stored attempt count. It then checks the five labels, and
 * that next starts QuestionsActyivity with the course id and finishes the intro.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.domain.QuestionBean;
import com.example.foxconniqdemo.tools.LocalStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test's intro as the player's bar opens it: the course's questions and the attempts the bar stored. */
@RunWith(RobolectricTestRunner.class)
public class CourseToTestActivityTest {

    @Test
    public void theIntroShowsTheTestAndNextOpensItsQuestions() {
        User_Info.setUser("student1");
        AppSession.currentTj = new Gson().fromJson("{CourseId:2001,Name:'Team Leadership Basics'}", Kecheng_tj.class);
        // Only the first bean carries the time, pass score and limit, while the count label shows
        // the list's size of 2.
        ArrayList<QuestionBean> questions = new Gson().fromJson(
                "[{CourseId:2001,PageId:7,ExamTime:30,TotalScore:100,PassValue:60,LimitCount:3},{CourseId:2001,PageId:7}]",
                new TypeToken<ArrayList<QuestionBean>>() {}.getType());
        // The key is built from the user name and course id, and the stored 2 is what the
        // remaining-count label shows as 剩余次数2次.
        LocalStore.putValue(RuntimeEnvironment.getApplication(), "username_count=student1courseid=2001", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseToTestActivity.class);
        // The cast selects the putExtra(Serializable) overload; an ArrayList is Serializable.
        intent.putExtra("questionBeans", (Serializable) questions);
        CourseToTestActivity intro = Robolectric.buildActivity(CourseToTestActivity.class, intent).setup().get();

        assertEquals("题目数量2题", text(intro, R.id.tv_count));
        assertEquals("答题时间30分", text(intro, R.id.tv_answer_time));
        assertEquals("及格分数60分", text(intro, R.id.tv_pass_score));
        assertEquals("限考次数3次", text(intro, R.id.tv_limit_count));
        assertEquals("剩余次数2次", text(intro, R.id.tv_remain_count));

        intro.findViewById(R.id.tv_psd_find_next).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(QuestionsActyivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("courseid", 0));
        // Moving on to the questions finishes the intro, so back does not return to it.
        assertTrue(intro.isFinishing());
    }

    private static String text(CourseToTestActivity intro, int id) {
        return ((TextView) intro.findViewById(id)).getText().toString();
    }
}
