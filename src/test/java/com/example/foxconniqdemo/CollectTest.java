/*
 * Checks the favourites screen against the stub server. A POST favours article n101 before the
 * screen opens, so the article tab has a row, and the screen is built from the intent behind the
 * Me tab's Collect entry. Each of the three radio tabs is then selected, and its list is read
 * through `tab` and `row`, which call the adapter directly rather than rely on layout. A tap is
 * checked through the next activity the screen started, and deleting the course is checked both in
 * the adapter's count and in the server's collects set.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My favourites (the Me tab's 我的收藏): courses listed, opened and removed; topics and articles listed and opened. */
public class CollectTest extends AccountTestBase {

    /** The list of the tab's fragment once it shows {@code count} rows. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> tab(CollectActivity c, int tab, int radio, int count) {
        ((RadioButton) c.findViewById(radio)).setChecked(true);
        // The wait ends once the manager holds more than `tab` fragments, so the `get(tab)` below
        // is in range.
        waitFor(() -> c.getSupportFragmentManager().getFragments().size() > tab);
        Fragment f = c.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = f.getView().findViewById(R.id.rv_list);
        // The list fills asynchronously, so the wait needs both an adapter and the expected row
        // count; a count that only matches later is still caught.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list.getAdapter();
    }

    private static RecyclerView.ViewHolder row(RecyclerView.Adapter<RecyclerView.ViewHolder> a, int i) {
        // The holder is created with a null parent and bound by hand, outside the RecyclerView, so
        // its views and click listeners exist without any layout pass.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(null, a.getItemViewType(i));
        a.onBindViewHolder(h, i);
        return h;
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOpensAndRemovesFavourites() throws Exception {
        loggedIn("student1");
        // The token names the same user that `loggedIn` set, so the favour lands in student1's
        // article list.
        HttpURLConnection favor = (HttpURLConnection) new URL(server.base() + "v1/news/n101/favor?access_token=student1").openConnection();
        favor.setRequestMethod("POST");
        assertEquals(200, favor.getResponseCode());
        CollectActivity c = Robolectric.buildActivity(CollectActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Collect")).setup().get();

        // Index 0 is the course tab, and exactly one favoured course is expected there.
        RecyclerView.Adapter<RecyclerView.ViewHolder> courses = tab(c, 0, R.id.rb_qymessage, 1);
        RecyclerView.ViewHolder course = row(courses, 0);
        assertEquals("Network Fundamentals", text(course, R.id.textView3));
        assertEquals("免费", text(course, R.id.textView4));
        course.itemView.performClick();
        Intent play = shadowOf(c).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), play.getComponent().getClassName());
        boolean passed = false;
        // The bean's extra key is not fixed, so every extra is scanned for a StudyTaskCourseBean
        // whose course id is 2004.
        for (String key : play.getExtras().keySet()) {
            passed |= play.getExtras().get(key) instanceof StudyTaskCourseBean
                    && ((StudyTaskCourseBean) play.getExtras().get(key)).getCourseId() == 2004;
        }
        assertTrue(passed);
        // Deleting empties the adapter at once, but the server's record disappears later, which is
        // why the set is polled rather than asserted.
        course.itemView.findViewById(R.id.ll_delete).performClick();
        assertEquals(0, courses.getItemCount());
        waitFor(() -> !server.course.collects.contains("student1,C,2004"));

        RecyclerView.ViewHolder topic = row(tab(c, 1, R.id.rb_fbfeedback, 1), 0);
        assertEquals("Java Journey", text(topic, R.id.tv_topic));
        topic.itemView.performClick();
        assertEquals(Kecheng_series.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        RecyclerView.ViewHolder article = row(tab(c, 2, R.id.rb_fbnew, 1), 0);
        assertEquals("New training centre opens", text(article, R.id.read_tv_title));
        article.itemView.performClick();
        Intent read = shadowOf(c).getNextStartedActivity();
        assertEquals(ReadDetailActivity.class.getName(), read.getComponent().getClassName());
        // The "id" extra carries the article favoured at the start.
        assertEquals("n101", read.getStringExtra("id"));
    }
}
