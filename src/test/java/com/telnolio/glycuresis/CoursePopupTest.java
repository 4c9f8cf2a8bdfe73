/*
 * Opens the free course, which student1 has collected, and works the collect button in the
 * player's course bar. The title first shows collected, one tap uncollects the course on the
 * server, and another collects it again. The server keeps collects as "user,C,course id" entries,
 * so each tap is checked there as well as on screen.
 */
package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.foxconniqdemo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The player's course bar (com.view.CoursePopup): the course's collect state, uncollecting and collecting it. */
public class CoursePopupTest extends PlayerTestBase {

    @Test
    public void aCollectedCourseShowsCollectedAndTogglesOnTheServer() {
        open(FREE);                                                   // Network Fundamentals, collected by student1
        PopupWindow bar = popup();
        TextView state = bar.getContentView().findViewById(R.id.kecheng_play_collect_title);
        // Waits for 已收藏 (collected) as the state label.
        waitFor(() -> "已收藏".equals(state.getText().toString()));

        bar.getContentView().findViewById(R.id.kecheng_play_collect).performClick();
        waitFor(() -> "课程取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.course.collects.contains("student1,C,2004"));
        // After the uncollect toast, the label reads 收藏 (collect) again.
        assertEquals("收藏", state.getText().toString());

        bar.getContentView().findViewById(R.id.kecheng_play_collect).performClick();
        waitFor(() -> "课程收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same entry "student1,C,2004" is back in the server's set after the second tap.
        assertTrue(server.course.collects.contains("student1,C,2004"));
    }
}
