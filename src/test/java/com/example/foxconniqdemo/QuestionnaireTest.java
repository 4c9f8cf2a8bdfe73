/*
 * Tests the questionnaire screen Ask, using the fake server's survey data for student1. The shared
 * setup logs in, opens Ask and taps the first project so its first category's questions show. The
 * tests then answer questions of each style and check what the server received, swap in a server
 * reply with more options than the layout has buttons, or switch category through the title's
 * popup list. The answers are read from views by id, through two small helpers that read text and
 * tick buttons.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.foxconniqdemo.second_Activity.Ask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The questionnaire (Ask): a project, its categories, questions of each style, the submission. */
public class QuestionnaireTest extends ServerTest {
    /**
     * Built in the setup with the server's default survey; the test that replaces the survey
     * builds it again.
     */
    private Ask ask;

    /**
     * The title check at the end fails the setup early if the first project does not open its
     * first category.
     */
    @Before
    public void openFirstCategory() {
        TakeExamTest.login("student1");
        ask = Robolectric.buildActivity(Ask.class).setup().get();
        ListView projects = ask.findViewById(R.id.ask_category_listview);
        waitFor(() -> projects.getAdapter() != null);
        // getView builds a detached row for position 0, and clicking its text view selects the
        // first project.
        projects.getAdapter().getView(0, null, projects).findViewById(R.id.ask_category_jtextview).performClick();
        assertEquals("Course Quality", text(R.id.tilleName));
    }

    /**
     * Reads the text of any TextView on the Ask screen by id.
     */
    private String text(int id) {
        return ((TextView) ask.findViewById(id)).getText().toString();
    }

    /**
     * Ticks a radio button or check box by id through the CompoundButton interface.
     */
    private void check(int id) {
        ((CompoundButton) ask.findViewById(id)).setChecked(true);
    }

    @Test
    public void questionsOfEachStyleAreAnsweredAndSubmitted() {
        assertEquals("How useful was the course?", text(R.id.Tittle));
        check(R.id.radio1);                                        // single choice
        ask.findViewById(R.id.NextOne).performClick();
        // A four-choice question with a remark field uses the maxradio buttons, with the first
        // option on maxradio0.
        assertEquals("Too slow", text(R.id.maxradio0));            // four choices and a remark
        check(R.id.maxradio1);
        ((EditText) ask.findViewById(R.id.maxeditText123)).setText("ok pace");
        ask.findViewById(R.id.NextOne).performClick();
        check(R.id.checkBox1);                                     // multiple choice
        check(R.id.checkBox3);
        ask.findViewById(R.id.NextOne).performClick();
        ((EditText) ask.findViewById(R.id.editText123)).setText("More cases");   // free text
        // Nextwo acts on the last question and asks for confirmation before the submission.
        ask.findViewById(R.id.Nextwo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_2_true).performClick();
        waitFor(() -> "问卷调查提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> got = new HashMap<>();
        // Keys each submitted answer by question id as option, a space, then answer, so 9002 with
        // option 2 and remark "ok pace" becomes "2 Right,,,,ok pace".
        for (JsonObject a : server.exam.surveyAnswers) got.put(a.get("id").getAsString(), a.get("option").getAsString() + " " + a.get("answer").getAsString());
        assertEquals("1 Useful", got.get("9001"));                 // as given, though a style-5 question follows
        assertEquals("2 Right,,,,ok pace", got.get("9002"));
        assertEquals("2 Videos,Notes", got.get("9003"));
        // The free-text question is submitted with option 0 and its text as the answer.
        assertEquals("0 More cases", got.get("9004"));
        // The category is marked done for this user.
        assertEquals("Course Quality", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Training Surveystudent1", 0).getString("Course Quality", null));
    }

    @Test
    public void aSingleChoiceOfThreeFollowsOneOfSix() {
        // the server's questionnaire: six options (one button past the layout's five), then three
        server.on("sendquestion_servlet", r -> {
            JsonArray survey = new JsonArray();
            survey.add(single("9201", "Which day suits you?", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"));
            survey.add(single("9202", "Which time suits you?", "Morning", "Noon", "Evening"));
            return survey;
        });
        // Ask is rebuilt because the instance from the setup already fetched the default survey.
        ask = Robolectric.buildActivity(Ask.class).setup().get();
        ListView projects = ask.findViewById(R.id.ask_category_listview);
        waitFor(() -> projects.getAdapter() != null);
        projects.getAdapter().getView(0, null, projects).findViewById(R.id.ask_category_jtextview).performClick();
        assertEquals("Which day suits you?", text(R.id.Tittle));
        check(R.id.radio1);
        ask.findViewById(R.id.NextOne).performClick();
        assertEquals("Which time suits you?", text(R.id.Tittle));
        // The second question's third option lands on radio2, so button ids count from 0.
        assertEquals("Evening", text(R.id.radio2));
        // Buttons beyond a question's options are hidden, even after a question that needed more.
        assertEquals(View.GONE, ask.findViewById(R.id.radio3).getVisibility());
    }

    /** A single choice of the category "Schedule", in the form the server sends. */
    private static JsonObject single(String id, String question, String... options) {
        JsonObject q = new JsonObject();
        q.addProperty("Project_Name", "Training Survey");
        q.addProperty("Kecheng_Name", "Schedule");
        q.addProperty("ids", id);
        q.addProperty("styles", "1");
        q.addProperty("question", question);
        q.addProperty("foreword", "When should the next course run?");
        // Always fills select1 to select20, writing "NULL" past the given options, so three
        // options leave select4 to select20 as "NULL".
        for (int i = 0; i < 20; i++) q.addProperty("select" + (i + 1), i < options.length ? options[i] : "NULL");
        return q;
    }

    /**
     * Switches category through the popup that opens when the category title is tapped.
     */
    @Test
    public void anotherCategoryShowsItsOwnQuestions() {
        ask.findViewById(R.id.tilleName).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = popup.getContentView().findViewById(R.id.listviewss);
        // Position 1 is the second category, whose first question uses the four-choice layout.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        assertEquals("How clear was the trainer?", text(R.id.Tittle));
        assertEquals("Very clear", text(R.id.maxradio0));
        check(R.id.maxradio1);
        ask.findViewById(R.id.NextOne).performClick();
        assertEquals("How well were questions answered?", text(R.id.Tittle));
        assertEquals("Well", text(R.id.maxradio0));
    }
}
