/*
 * Tests that passing a course's test earns its credit. `openCourse` logs student1 in and sets
 * AppSession.currentTj to the first course in the stub server's course.json. `passTest` starts
 * QuestionsActyivity for that course, answers both questions and submits, then waits for the next
 * screen to start. Each test then checks a different outcome: the server's credits, results and
 * the local bigdata record; the lottery ticket the report card offers; and, with the score URL
 * unreachable, the copy kept in SharedPreferences and later sent by UpScoreService.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.api.ApiUrls;
import com.app.cart.CacheDirHelper;
import com.bean.Kecheng_tj;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;
import com.utils.SharedPreferenceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A course's test (from CourseToTestActivity): passing it earns the course's credit. */
public class CourseTestCreditTest extends ServerTest {
    private Application app;

    @Before
    public void openCourse() {
        app = RuntimeEnvironment.getApplication();
        TakeExamTest.login("student1");
        // `credited` looks for "Team Leadership Basics", so that course must stay first in the
        // seed data.
        JsonObject course = StubServer.data("course.json").getAsJsonArray("courses").get(0).getAsJsonObject();
        AppSession.currentTj = new Gson().fromJson(course, Kecheng_tj.class);
    }

    /** Answers both questions right and submits from the last one. */
    private QuestionsActyivity passTest() {
        Intent i = new Intent(app, QuestionsActyivity.class).putExtra("courseid", AppSession.currentTj.getCourseId());
        ActivityController<QuestionsActyivity> c = Robolectric.buildActivity(QuestionsActyivity.class, i).setup();
        // The questions arrive asynchronously in AppSession.questionList, and answering before
        // they exist would have nothing to pick.
        waitFor(() -> AppSession.questionList != null);
        QuestionsActyivity a = c.get();
        // There is one `pick` call per question, one for each of the two questions.
        TakeExamTest.pick(a, 1);
        TakeExamTest.pick(a, 1);
        a.findViewById(R.id.tv_next_question).performClick();
        // Peeking leaves the started intent in place, so callers can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    private boolean credited() {
        // A credit counts only if user, course name and a credit of exactly 1.0 all match; an
        // entry for another user or course is skipped.
        for (JsonObject c : server.exam.credits) {
            if (c.get("UserName").getAsString().equals("student1") && c.get("Course").getAsString().equals("Team Leadership Basics")
                    && c.get("Credit").getAsDouble() == 1.0) return true;
        }
        return false;
    }

    @Test
    public void passingCreditsTheCourseAndReportsThePass() throws Exception {
        passTest();
        waitFor(this::credited);
        // The last result in the list is the submission just made, and it must score 100 exactly
        // (zero delta).
        assertEquals(100.0, server.exam.results.get(server.exam.results.size() - 1).get("Score").getAsDouble(), 0);
        // The exam-end record carries the graded result.
        String bigData = new String(Files.readAllBytes(Paths.get(new CacheDirHelper(app).getCacheDir() + "/bigdata/bigdata.txt")), "UTF-8");
        // Both substrings are required, so an ExamEnd record without the Y result fails.
        assertTrue(bigData.contains("ExamEnd") && bigData.contains("\"Result\":\"Y\""));
    }

    @Test
    public void theReportCardOffersTheLotteryTicketTheServerGrants() {
        // one ticket per course: student1's seed holds this course's, so it goes first
        com.google.gson.JsonArray tickets = server.shop.shopper("student1").getAsJsonArray("lotteries");
        // Walking backwards means a removal only shifts entries that have already been visited, so
        // no ticket is skipped.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            if (tickets.get(i).getAsJsonObject().get("CourseId").getAsInt() == 2001) tickets.remove(i);
        }
        QuestionsActyivity a = passTest();
        // The report card is started from the intent that QuestionsActyivity sent, as on a device.
        ReportCardActivity report = Robolectric.buildActivity(ReportCardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        Intent offer = shadowOf(report).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), offer.getComponent().getClassName());
        // The expected serial is the last ticket left after course 2001's tickets were removed.
        assertEquals(tickets.get(tickets.size() - 1).getAsJsonObject().get("SerialNumber").getAsString(),
                offer.getStringExtra("lotteryid"));
    }

    @Test
    public void aCreditThatCannotBeSentIsKeptAndUploadedLater() {
        String insertUrl = ApiUrls.insertScoreUrl;
        // Nothing is expected to listen on loopback port 1, so sending the score fails and the
        // fallback path runs.
        ApiUrls.insertScoreUrl = "http://127.0.0.1:1/InsertScore";
        QuestionsActyivity a = passTest();
        waitFor(() -> !SharedPreferenceUtil.getScoreString(app, "ScoreData", "").isEmpty());
        // The kept score is one comma-separated string: user, course name, "A", credit.
        assertEquals("student1,Team Leadership Basics,A,1.0", SharedPreferenceUtil.getScoreString(app, "ScoreData", ""));
        // Besides keeping the score, the failure starts UpScoreService to retry.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpScoreService.class.getName(), service.getComponent().getClassName());
        // Back online, the service sends it once and forgets it.
        ApiUrls.insertScoreUrl = insertUrl;
        // Only the service's onCreate runs, with the same intent, and that alone must send the
        // kept score.
        Robolectric.buildService(UpScoreService.class, service).create();
        waitFor(() -> SharedPreferenceUtil.getScoreString(app, "ScoreData", "").isEmpty());
        // The kept string is emptied only after the upload, and the server now holds the credit.
        assertTrue(credited());
    }
}
