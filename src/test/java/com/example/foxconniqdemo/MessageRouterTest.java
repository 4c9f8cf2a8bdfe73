/*
 * Feeds MessageRouter messages parsed with Gson into MyMessageBean.DataBean and checks which
 * screen each Type opens and what it leaves in AppSession. Type "D" opens the course player and
 * sets currentTj. Type "P" opens the project's series screen and sets currentProject. Type "g"
 * opens the genre's course list, whose grid fills asynchronously.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.domain.MyMessageBean;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project_ad;
import com.google.gson.Gson;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A message's target (MessageRouter, the routing the home banners share): a course, a project, a genre. */
public class MessageRouterTest extends ServerTest {

    private void dispatch(Activity from, String json) {
        MessageRouter.dispatchMessage(new Gson().fromJson(json, MyMessageBean.DataBean.class), from);
        // The route may start its screen only after a server lookup; peek leaves the intent in
        // place so the caller can still take it with getNextStartedActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    @Test
    public void courseProjectAndGenreMessagesOpenTheirScreens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        dispatch(from, "{\"Type\":\"D\",\"CourseId\":\"2005\"}");
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // Course 2005 on the test server has this name, so the session holds the looked-up course.
        assertEquals("Lean Production", AppSession.currentTj.getName());

        dispatch(from, "{\"Type\":\"P\",\"ProjectId\":503}");
        CategoryIndexTest.follow(from, Kecheng_series.class);
        assertEquals("Safe Factory", AppSession.currentProject.getName());

        // Cleared first so the list checked below can only come from this genre message.
        AppSession.nextDList1 = null;
        // Called directly rather than through dispatch, leaving the wait for the started screen to
        // CategoryIndexTest.follow.
        MessageRouter.dispatchMessage(new Gson().fromJson(
                "{\"Type\":\"g\",\"CategoryId\":\"41\",\"Text\":\"Production\",\"CategoryLevel\":1,\"CompanyId\":2}",
                MyMessageBean.DataBean.class), from);
        Theme_kechenglist_project_ad list = CategoryIndexTest.follow(from, Theme_kechenglist_project_ad.class);
        GridView grid = list.findViewById(R.id.theme_kechenglist_gridview2);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("5S Workplace;", CategoryIndexTest.names(grid));   // the genre's free courses
    }
}
