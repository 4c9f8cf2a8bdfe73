package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.Second_class.SeriesTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarevex.SearchSubjectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search (issue 16): a keyword's courses, articles, topics and projects; history; hot words. */
public class SearchTest extends ServerTest {

    @Test
    public void keywordShowsMatchesInEveryTab() {
        loggedIn("student1", "1,2");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup results = a.findViewById(R.id.fl_replace);
        type(a, "");
        a.findViewById(R.id.tv_search).performClick(); // an empty box: the button does nothing
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(server.log.toString().contains("CourseSearch2"));
        type(a, "lea");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        ViewPager pager = waitForView(results, R.id.vp_search);
        String[] expected = {"Team Leadership Basics", "Five habits of fast learners", "Lean Month", "Leadership track"};
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            String want = expected[tab];
            waitFor(() -> texts(pager).contains(want));
        }
        assertFalse(texts(pager).contains("Java for Beginners") || texts(pager).contains("Fire drill"));
    }

    @Test
    public void hotWordSearchIsKeptInHistoryUntilCleared() {
        loggedIn("student1", "1,2");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup hot = a.findViewById(R.id.fl_hot_search);
        waitFor(() -> texts(hot).contains("safety"));
        assertEquals("java\nleadership\nsafety\nplanning\n", texts(hot)); // company 1's hot words
        click(hot, "safety");
        waitFor(() -> texts(a.findViewById(R.id.fl_replace)).contains("Fire Safety at Work"));
        type(a, "safe"); // part of a word in the history is a word of its own
        a.findViewById(R.id.tv_search).performClick();
        a.finish();

        SearchActivity b = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup history = b.findViewById(R.id.fl_search);
        assertEquals("safe\nsafety\n", texts(history));
        b.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_answer_but1).performClick(); // 确定
        assertEquals(View.GONE, history.getVisibility());
        SearchActivity c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        assertEquals("", texts(c.findViewById(R.id.fl_search)));
    }

    @Test
    public void tagResultsShowAgainAfterTheBoxIsCleared() {
        loggedIn("student1", "1,2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchTagResultActivity.class).putExtra("key", "java");
        SearchTagResultActivity a = Robolectric.buildActivity(SearchTagResultActivity.class, i).setup().get();
        ViewGroup results = a.findViewById(R.id.fl_replace);
        waitFor(() -> texts(results).contains("Java for Beginners"));
        a.findViewById(R.id.iv_dele).performClick();
        assertEquals(View.GONE, results.getVisibility());
        type(a, "planning");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        waitFor(() -> texts(results).contains("Project Planning"));
        ViewPager pager = waitForView(results, R.id.vp_search);
        pager.setCurrentItem(2); // no topic matches: the topics tab offers the server's hot words
        waitFor(() -> texts(tab(a, SearchSubjectFragment.class)).contains("java"));
        click(tab(a, SearchSubjectFragment.class), "java");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("java", next.getStringExtra("key"));
    }

    /** The view of the results' tab of that class. */
    static View tab(FragmentActivity a, Class<?> c) {
        for (Fragment results : a.getSupportFragmentManager().getFragments()) {
            for (Fragment f : results.getChildFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        }
        throw new AssertionError(c);
    }

    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The user taps the box (focus) and types. */
    static void type(android.app.Activity a, String text) {
        TextView box = a.findViewById(R.id.first_02);
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box); // Robolectric's window keeps its own record of the focus
        box.performClick();
        box.setText(text);
    }

    static ViewPager waitForView(ViewGroup root, int id) {
        waitFor(() -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    /** The texts of every TextView shown under v, joined. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
