/*
 * Builds the topic detail with no intent or server and checks its nested lists. The outer list has
 * three sections. Each section renders as a ListView whose row 0 is the section title and whose
 * later rows are courses. The return button then finishes the activity.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A topic's detail (no screen starts it): its three sections, each a titled list of courses. */
@RunWith(RobolectricTestRunner.class)
public class DetailTopicActivityTest {

    @Test
    public void sectionsWithTheirCoursesAndBack() {
        DetailTopicActivity activity = Robolectric.buildActivity(DetailTopicActivity.class).setup().get();
        // The section list is the first child of ll_detail_topic.
        ListView sections = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_detail_topic)).getChildAt(0);
        assertEquals(3, sections.getAdapter().getCount());
        // Calling getView with a null convertView inflates a fresh row, which here is a whole
        // inner ListView.
        ListView first = (ListView) sections.getAdapter().getView(0, null, sections);
        assertEquals("Excel入門函數0", ((TextView) first.getAdapter().getView(0, null, first)).getText().toString());
        View course = first.getAdapter().getView(1, null, first);
        assertEquals("Excel2013操作指南", ((TextView) course.findViewById(R.id.mybase_title_youlike)).getText().toString());
        activity.findViewById(R.id.topic_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
