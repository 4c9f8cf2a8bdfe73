/*
 * Drives a task's exam through the screens in order: questions, answer card, report card. The
 * static helpers are reused by other tests. login leaves the user in SQLite and User_Info, and
 * openExam sets AppSession.testTaskCourse before launching QuestionsActyivity with PageId and
 * TaskId. It then waits for AppSession.questionList. pick clicks an option on the pager's current
 * page, and submit goes from the answer card to the report card the exam screen starts.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.User_Info;
import com.domain.TestTaskCourseBean;
import com.domain.UserInfoBean;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;
import com.utils.DataBaseOpenHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Taking a task's exam: answer, jump back from the answer card, submit, the report card. */
public class TakeExamTest extends ServerTest {

    /** The state a successful login leaves: the user row in SQLite and User_Info. */
    static void login(String name) {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<String> sql = new ArrayList<>();
        // The table's columns come from UserInfoBean's fields.
        sql.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        ContentValues v = new ContentValues();
        // The stored username carries an "@" prefix while User_Info gets the bare name.
        v.put("username", "@" + name);
        v.put("companyIds", "1,2");
        v.put("actCompanyId", "1");
        v.put("icon", "");
        // Rows go into the "user" database at version 1.
        DataBaseOpenHelper.getInstance(c, "user", 1, sql).insert("userinfo", v);
        User_Info.setUser(name);
    }

    /** Opens the exam the way the exam-task list does. */
    static ActivityController<QuestionsActyivity> openExam(int pageId, int taskId, String name) {
        // The exam screen reads the paper's name from AppSession, so it must be set before the
        // launch.
        AppSession.testTaskCourse = new TestTaskCourseBean();
        AppSession.testTaskCourse.setName(name);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActyivity.class)
                .putExtra("PageId", pageId).putExtra("TaskId", taskId);
        ActivityController<QuestionsActyivity> c = Robolectric.buildActivity(QuestionsActyivity.class, i).setup();
        // The questions arrive from the server; the controller is returned only once the list is
        // set.
        waitFor(() -> AppSession.questionList != null);
        return c;
    }

    static void pick(QuestionsActyivity a, int option) {
        com.view.CustomViewPager pager = a.findViewById(R.id.vp_question);
        // Options are looked up on the adapter's current page view, not on an arbitrary pager
        // child.
        View page = ((QuestionsActyivity.QuestionPagerAdapter) pager.getAdapter()).getCurrentView();
        ((LinearLayout) page.findViewById(R.id.ll_answer)).getChildAt(option).performClick();
        // Runs the work the click posted, such as moving to the next question.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int page(Activity a) {
        return ((com.view.CustomViewPager) a.findViewById(R.id.vp_question)).getCurrentItem();
    }

    /** Submits from the answer card and opens the report card the exam screen starts. */
    static ReportCardActivity submit(QuestionsActyivity a) {
        a.findViewById(R.id.tv_answer_card).performClick();
        // The answer card is built from the intent the exam screen just started.
        AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.tv_submit_but).performClick();
        // The report card is started once the server answers the submission, not by the click
        // itself.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReportCardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void answersAreScoredRankedAndTheExamCanBeRetaken() {
        login("student1");
        ActivityController<QuestionsActyivity> c = openExam(401, 301, "Fire Safety Exam");
        QuestionsActyivity a = c.get();
        // Four questions; the counter starts at the first.
        assertEquals("1/4", ((TextView) a.findViewById(R.id.tv_question_counts)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_question_time)).getText().toString().matches("\\d+:\\d+"));
        pick(a, 1);                                   // single choice: B, right; moves on
        assertEquals(1, page(a));
        pick(a, 0);                                   // multiple choice: A only, wrong (A and C)
        a.findViewById(R.id.tv_next_question).performClick();
        assertEquals(2, page(a));
        // The answer card jumps back to the first question.
        a.findViewById(R.id.tv_answer_card).performClick();
        AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        GridView grid = card.findViewById(R.id.gv_answer_number);
        // Taps grid position 0 with a freshly made item view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Delivers the card's intent back to the same exam activity, which then jumps to the
        // chosen page.
        c.newIntent(shadowOf(card).getNextStartedActivity());
        assertEquals(0, page(a));
        ((com.view.CustomViewPager) a.findViewById(R.id.vp_question)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(a, 0);                                   // judge: A (wrong statement), right
        // The short answer stays blank; submitting scores 25 + 25 on the server.
        ReportCardActivity report = submit(a);
        // The newest entry in the server's result list is this submission.
        JsonObject attempt = server.exam.results.get(server.exam.results.size() - 1);
        assertEquals("student1", attempt.get("UserName").getAsString());
        // The right single choice gives 25 and the right judge question 25; the wrong multiple
        // choice and blank short answer give nothing.
        assertEquals(50.0, attempt.get("Score").getAsDouble(), 0);
        assertEquals("50.0", ((TextView) report.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_rank_num)).getText().toString());
        // One of three attempts used: the retake opens the same paper.
        waitFor(() -> report.findViewById(R.id.tv_next_test).isEnabled());
        report.findViewById(R.id.tv_next_test).performClick();
        Intent retake = shadowOf(report).getNextStartedActivity();
        assertEquals(QuestionsActyivity.class.getName(), retake.getComponent().getClassName());
        // The retake is marked as coming from the report card.
        assertTrue(retake.getBooleanExtra("ReportCardActivity", false));
        // Destroying the controller runs the exam screen's teardown before the test ends.
        c.destroy();
    }
}
