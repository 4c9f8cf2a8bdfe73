/*
 * Shared setup for the player tests. open logs in student1, sets the stored definition to SD and
 * fakes a connected Wi-Fi network. It then starts the player with the course JSON parsed into the
 * bean under the empty extra key and waits until the chapter list has groups. choose taps a child
 * of the first chapter group, first registering a video file with the shadow media player when one
 * is given. popup idles the main looper and returns the latest popup window. open sets controller
 * and chapters, which choose and the subclasses read, so open must run first.
 */
package com.telnolio.glycuresis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.bean.User_Info;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.google.gson.Gson;
import com.utils.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The player opened the way a course list opens it (MyCollectFragment1: the course under the blank extra key). */
public abstract class PlayerTestBase extends ServerTest {
    /**
     * Course 2004 at Price 0.
     */
    static final String FREE = "{CourseId:2004,Name:'Network Fundamentals',CategoryName1:'Technology',Price:0,DisCount:1,"
            + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'network'}";
    ActivityController<Kecheng_playcontent> controller;
    ExpandableListView chapters;

    /** Logged in as student1 on Wi-Fi, the start's default definition (SD); waits for the chapters. */
    Kecheng_playcontent open(String course) {
        User_Info.setUser("student1");
        // The SD setting is why the expected video URLs contain SD/.
        SharedPreferenceUtil.setSettingString(RuntimeEnvironment.getApplication(), "definition", "SD");
        // The active network is set to connected Wi-Fi before the activity is built, so the player
        // sees it from the start.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kecheng_playcontent.class);
        intent.putExtra("", new Gson().fromJson(course, StudyTaskCourseBean.class));
        // windowFocusChanged(true) gives the activity's window focus after setup, as a visible
        // activity would have.
        controller = Robolectric.buildActivity(Kecheng_playcontent.class, intent).setup().windowFocusChanged(true);
        chapters = controller.get().findViewById(R.id.fragment_li1);
        // Waits until the adapter has at least one group, because choose works on group 0.
        waitFor(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() > 0);
        return controller.get();
    }

    void choose(int child, String videoFile) {
        if (videoFile != null) {
            // The shadow player treats that data source as 200000 ms long, with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "SD/" + videoFile),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // In an ExpandableListView the flat position of child n in group 0 is n + 1, because the
        // group header takes position 0.
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(0, child, false, null, chapters), child + 1, 0);
    }

    static PopupWindow popup() {
        // Idles first, so a popup shown by posted work exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
