/*
 * Tests what follows an exam: the report card and the review of a wrong answer against the key, an
 * empty paper's zero score, and the lottery offer dialog. TakeExamTest's static helpers log in,
 * open a paper by its ids and pick answers. The report card and review are built from the intents
 * each screen starts, and the results are checked against the fake server's exam records and
 * request log.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After an exam: the wrong answers reviewed against the key; an empty paper. */
public class ReviewTest extends ServerTest {

    @Test
    public void aWrongAnswerIsShownBesideTheKey() {
        TakeExamTest.login("student1");
        // Opens paper 402 of exam 302 and waits until it is ready.
        QuestionsActyivity a = TakeExamTest.openExam(402, 302, "Leadership Exam").get();
        TakeExamTest.pick(a, 1);                      // judge: B (right statement), right
        TakeExamTest.pick(a, 1);                      // single choice: B, wrong (A)
        // Next on the last question submits the paper and starts the report card.
        a.findViewById(R.id.tv_next_question).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ReportCardActivity report = Robolectric.buildActivity(ReportCardActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // One right answer out of two gives 50.0.
        assertEquals("50.0", ((TextView) report.findViewById(R.id.tv_score)).getText().toString());
        GridView grid = report.findViewById(R.id.gv_report_number);
        // Grid item 1 is the second question, the one answered wrong.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ErrorQuestionsActivity review = Robolectric.buildActivity(ErrorQuestionsActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        // The review lays out every question, so the question's page is found by its text.
        View page = ExamTasksTest.find(review.getWindow().getDecorView(), "Which helps a team most?");
        while (page.findViewById(R.id.ll_answer) == null) page = (View) page.getParent();
        ViewGroup options = page.findViewById(R.id.ll_answer);
        // The picked option is crossed out, the key's is not.
        assertEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.select_imag).getVisibility());
        // The key's option A keeps its mark invisible.
        assertEquals(View.INVISIBLE, options.getChildAt(0).findViewById(R.id.select_imag).getVisibility());
    }

    @Test
    public void anEmptyPaperScoresNothingAndAnUnknownPaperLeavesNoDialog() {
        TakeExamTest.login("student1");
        QuestionsActyivity a = TakeExamTest.openExam(401, 301, "Fire Safety Exam").get();
        // Submits paper 401 without picking any answer.
        ReportCardActivity report = TakeExamTest.submit(a);
        // The server's latest result for that paper has a score of 0.
        assertEquals(0.0, server.exam.results.get(server.exam.results.size() - 1).get("Score").getAsDouble(), 0);
        assertEquals("0.0", ((TextView) report.findViewById(R.id.tv_score)).getText().toString());
        // The empty paper still ranks, at position 2.
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_rank_num)).getText().toString());
        // Waits for the report's dialog to close before the paper is removed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The attempt count of a paper the server does not know comes back as "error".
        server.exam.papers.remove(401);
        // A new report card for the same intent now asks the server about a paper it no longer
        // has.
        Robolectric.buildActivity(ReportCardActivity.class, report.getIntent()).setup().get();
        // The lottery request is the last one the report makes, so it shows that the "error"
        // attempt count was handled.
        waitFor(() -> server.log.get(server.log.size() - 1).contains("LotteryServlet"));
        // The "error" reply must leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLotteryOfferOpensTheDraw() {
        // ReportCardActivity offers the lottery the server grants after an exam.
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("lotteryid", "7001");
        // The offer is built directly with a lottery id, as the report card would start it.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.but_cj).performClick();
        Intent draw = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("7001", draw.getStringExtra("lotteryid"));
        // Starting the draw also closes the offer.
        assertTrue(dialog.isFinishing());
    }
}
