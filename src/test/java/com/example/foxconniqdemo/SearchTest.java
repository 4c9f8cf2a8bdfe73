/*
 * Robolectric tests that drive the app's search screens against the test server: a keyword is
 * typed and the search button pressed, then each result tab's list is polled until the expected
 * titles show. Each test first calls ShopTest.started so a user is logged in and screen sizes are
 * set, then acts only through views, clicks and fragments found by class. The static helpers type,
 * click, waitForView and texts are shared with ShopTest, which uses texts to read what a view tree
 * shows, while rows and fragmentView come from ShopTest to read the RecyclerView rows inside a
 * fragment.
 */
package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.ShopTest.fragmentView;
import static com.example.foxconniqdemo.ShopTest.rows;
import static com.example.foxconniqdemo.ShopTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarevex.SearchCommentFragment;
import com.quarevex.SearchCourseNFragment;
import com.quarevex.SearchNewsFragment;
import com.quarevex.SearchSubjectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search: a keyword's courses, articles, topics and projects; history; hot words. */
public class SearchTest extends ServerTest {

    @Test
    public void keywordShowsMatchesInEveryTab() {
        // started logs student1 in and copies the display sizes into ScreenMetrics, both of which
        // the search screen reads when it is built.
        started();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup results = a.findViewById(R.id.fl_replace);
        type(a, "");
        // The empty search comes before any real one so that the server log below can prove no
        // course search request went out.
        a.findViewById(R.id.tv_search).performClick(); // an empty box: the button does nothing
        assertEquals(View.GONE, results.getVisibility());
        // server.log records the requests the server received; no "CourseSearch2" entry means the
        // empty keyword stopped before the network.
        assertFalse(server.log.toString().contains("CourseSearch2"));
        type(a, "lea");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        // The pager appears inside fl_replace only after a search, so it is polled for rather than
        // looked up at once.
        ViewPager pager = waitForView(results, R.id.vp_search);
        FragmentManager fm = a.getSupportFragmentManager();
        // Replies come from worker threads; waitFor keeps idling the main looper until the course
        // tab's rows include this match.
        waitFor(() -> rows(fragmentView(fm, SearchCourseNFragment.class)).contains("Lean Production\n"));
        String courses = rows(fragmentView(fm, SearchCourseNFragment.class));
        // "lea" is matched as part of a word, so both "Lean" and "Leadership" titles count while a
        // Java course must be left out; the rows are the failure message.
        assertTrue(courses, courses.contains("Team Leadership Basics\n") && !courses.contains("Java"));
        Class<?>[] tabs = {SearchNewsFragment.class, SearchSubjectFragment.class, SearchCommentFragment.class};
        String[] expected = {"Five habits of fast learners\n", "Lean Month\n", "Leadership track\n"};
        // Tab 0 is the course tab checked above; tabs 1 to 3 use tabs[tab - 1] and expected[tab -
        // 1], so tab 2 waits on SearchSubjectFragment for "Lean Month".
        for (int tab = 1; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            // The lambda cannot capture the changing loop variable, so the class and the wanted
            // text are copied into locals for each pass.
            Class<?> c = tabs[tab - 1];
            String want = expected[tab - 1];
            waitFor(() -> rows(fragmentView(fm, c)).contains(want));
        }
    }

    @Test
    public void hotWordSearchIsKeptInHistoryUntilCleared() {
        started();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup hot = a.findViewById(R.id.fl_hot_search);
        // Hot words arrive from the server after setup, so their container is polled before its
        // full text is compared.
        waitFor(() -> texts(hot).contains("safety"));
        assertEquals("java\nleadership\nsafety\nplanning\n", texts(hot)); // company 1's hot words
        // The tap on the hot word starts a search by itself, which the course rows below confirm
        // without pressing the button.
        click(hot, "safety");
        waitFor(() -> rows(fragmentView(a.getSupportFragmentManager(), SearchCourseNFragment.class)).contains("Fire Safety at Work"));
        type(a, "safe"); // part of a word in the history is a word of its own
        a.findViewById(R.id.tv_search).performClick();
        // The history must outlive this activity, which is why a second, fresh activity reads it
        // next.
        a.finish();

        SearchActivity b = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ViewGroup history = b.findViewById(R.id.fl_search);
        // The later search, "safe", is listed first, and both keywords are kept even though one is
        // the start of the other.
        assertEquals("safe\nsafety\n", texts(history));
        b.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_answer_but1).performClick(); // 确定
        assertEquals(View.GONE, history.getVisibility());
        // A third activity shows the history was removed from storage and not only hidden; texts
        // gives "" for an empty or hidden container.
        SearchActivity c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        assertEquals("", texts(c.findViewById(R.id.fl_search)));
    }

    @Test
    public void tagResultsShowAgainAfterTheBoxIsCleared() {
        started();
        // The tag result screen takes its keyword from the "key" extra, so results load without
        // typing.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchTagResultActivity.class).putExtra("key", "java");
        SearchTagResultActivity a = Robolectric.buildActivity(SearchTagResultActivity.class, i).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        ViewGroup results = a.findViewById(R.id.fl_replace);
        waitFor(() -> rows(fragmentView(fm, SearchCourseNFragment.class)).contains("Java for Beginners"));
        // iv_dele empties the box, and the results area is expected to hide until a new search.
        a.findViewById(R.id.iv_dele).performClick();
        assertEquals(View.GONE, results.getVisibility());
        type(a, "planning");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        waitFor(() -> rows(fragmentView(fm, SearchCourseNFragment.class)).contains("Project Planning"));
        ((ViewPager) fragmentView(fm, SearchCourseNFragment.class).getParent()).setCurrentItem(2);
        // No topic matches: the topics tab offers the server's hot words, and a hot word searches.
        waitFor(() -> texts(fragmentView(fm, SearchSubjectFragment.class)).contains("java"));
        // The hot word on the empty topics tab does not search in place: the next two checks
        // expect a new SearchActivity carrying it as "key".
        click(fragmentView(fm, SearchSubjectFragment.class), "java");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("java", next.getStringExtra("key"));
    }

    /**
     * Depth-first over the whole tree; every TextView whose full text equals the given text is
     * clicked, not just the first, and nothing happens when none matches.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The user taps the box (focus) and types. */
    static void type(android.app.Activity a, String text) {
        TextView box = a.findViewById(R.id.first_02);
        // Focus and a click come before the text, as a user's tap would, so any focus or click
        // listener on the box runs before the text changes.
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box); // Robolectric's window keeps its own record of the focus
        box.performClick();
        box.setText(text);
    }

    static ViewPager waitForView(ViewGroup root, int id) {
        // findViewById returns the type the caller asks for, so the ViewPager cast happens at the
        // call site; a different view under that id would fail there.
        waitFor(() -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    /** The texts of every TextView shown under v, joined. */
    static String texts(View v) {
        // A hidden subtree adds nothing, so a GONE container reads as "" even when it still holds
        // views.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        // Each TextView gives its text plus a newline, so "a" then "b" read as "a\nb\n"; a
        // TextView's own children are not visited.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
