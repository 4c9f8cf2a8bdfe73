/*
 * Tests of a project's course series screen: which courses it lists, who may open them, and
 * collecting the project. loggedIn rebuilds what a login leaves, a user row in the "user" SQLite
 * database plus User_Info's current user, and open sets AppSession.currentProject, then waits for
 * the series grid to get its adapter. Each test switches users between calls to open so the same
 * project is seen as a guest and as a member.
 */
package com.example.foxconniqdemo.Second_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.GridView;
import android.widget.TextView;

import com.bean.Kecheng_project;
import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.example.foxconniqdemo.CategoryIndexTest;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.pelvalix.AppSession;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataBaseOpenHelper;
import com.utils.UserInfoUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A project's course series (Kecheng_series): its courses, who may open them, collecting it. */
public class SeriesTest extends ServerTest {

    /** The state a login leaves: the user's row in SQLite and the current user. Null logs out. */
    public static void loggedIn(String user, String companyIds) {
        // Logging out first removes any user a previous test left, so a null user leaves a guest.
        UserInfoUtil.exitLogin(RuntimeEnvironment.getApplication(), null);
        User_Info.setUser(user);
        if (user == null) return;
        ContentValues row = new ContentValues();
        // The stored username is the given name with an "@" in front.
        row.put("username", "@" + user);
        row.put("companyIds", companyIds);
        ArrayList<String> create = new ArrayList<>();
        // The create statement is passed to getInstance so the userinfo table exists when the row
        // is inserted.
        create.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, create).insert("userinfo", row);
    }

    private Kecheng_series open(int projectId) {
        Kecheng_project p = new Kecheng_project();
        p.setProjectId(projectId);
        p.setName("Safe Factory");
        // The series screen reads its project from AppSession.currentProject, so it is set before
        // the activity is built.
        AppSession.currentProject = p;
        Kecheng_series series = Robolectric.buildActivity(Kecheng_series.class).setup().get();
        GridView grid = series.findViewById(R.id.kecheng_series_gridview);
        waitFor(() -> grid.getAdapter() != null);
        return series;
    }

    @Test
    public void aGuestFindsAnotherCompanysCourseClosedAUserOpensAndCollectsIt() {
        loggedIn(null, null);
        Kecheng_series series = open(503);
        GridView grid = series.findViewById(R.id.kecheng_series_gridview);
        // A guest still sees the project's courses; the guest only meets a dialog when opening
        // one.
        assertEquals("Fire Safety at Work;First Aid;", CategoryIndexTest.names(grid));
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // 本课程暂未开放

        // student1 with companies 1 and 2 may open the same first course, which now starts the
        // player.
        loggedIn("student1", "1,2");
        series = open(503);
        grid = series.findViewById(R.id.kecheng_series_gridview);
        grid.performItemClick(null, 0, 0);
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        series.findViewById(R.id.kecheng_series_sdv2).performClick();
        waitFor(() -> "专题收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("√  已收藏", ((TextView) series.findViewById(R.id.kecheng_series_sdv2)).getText().toString());
        // The server keeps a collect as user, "P" for a project and the project id, joined by
        // commas.
        assertTrue(server.course.collects.contains("student1,P,503"));
    }
}
