/*
 * Drives the main screen, Aty_action, against ServerTest's server. launch builds the activity and
 * waits until either the tabs or the error bar appear. The tests cover several behaviours: mapping
 * of the fetched URL list, falling back to the list cached in the "phone_move" preferences, and
 * choosing tabs from the saved user's company ids. They also cover logging in again with a saved
 * password, sending the login record, and uploading recorded actions when the screen is destroyed.
 * The remaining ones are a rejected saved password, the update offer, and the back-key exit popup.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.api.ApiUrls;
import com.api.AppConfig;
import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.utils.DataBaseOpenHelper;
import com.utils.SharedPreferenceUtil;
import com.utils.UserInfoUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: the URL list, the tabs, the repeated login, the update offer, the exit. */
public class Aty_actionTest extends ServerTest {

    /**
     * The URL list arrives asynchronously, so launch waits for either outcome and returns without
     * knowing which one happened.
     */
    private Aty_action launch() {
        Aty_action main = Robolectric.buildActivity(Aty_action.class).setup().get();
        waitFor(() -> main.getTabHost().getTabWidget().getTabCount() > 0
                || main.findViewById(R.id.theme_tool_bt1_re).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The account a successful login leaves: the SQLite user row and the saved name and password. */
    static void saveAccount(String user, String password, String companyIds) {
        // Puts an "@"-prefixed username and the company ids into the userinfo table of the "user"
        // database, version 1, with the table built from UserInfoBean. It also stores the plain
        // name and password in preferences.
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<String> create = new ArrayList<>();
        create.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        ContentValues row = new ContentValues();
        row.put("username", "@" + user);
        row.put("companyIds", companyIds);
        DataBaseOpenHelper.getInstance(c, "user", 1, create).insert("userinfo", row);
        SharedPreferenceUtil.setUserPasswordString(c, "username", user);
        SharedPreferenceUtil.setUserPasswordString(c, "password", password);
    }

    /**
     * Selecting each tab makes the TabHost start that tab's activity. The result reads like
     * "Tab1=Public_user_test1 Tab3=Read_Activity".
     */
    private static String tabs(Aty_action main) {
        TabHost host = main.getTabHost();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            host.setCurrentTab(i);
            sb.append(host.getCurrentTabTag()).append('=').append(main.getCurrentActivity().getClass().getSimpleName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void mapsTheFetchedUrlListAndFallsBackToTheCachedOne() {
        launch();
        // The login URL gets its value once the fetched list has been mapped onto the server's
        // base address.
        waitFor(() -> ApiUrls.loginUrl.equals(server.base() + "loginGet.do"));
        assertEquals(server.base() + "IntroPageList", AppConfig.introPageListUrl);
        assertEquals(server.base() + "AdvertisList?", AppConfig.advertisListUrl);

        // With the list unreachable, the second launch has to take its URLs from the cache the
        // first launch left. Nulling loginUrl first shows that the value really came back from
        // that cache.
        server.on("ApiUrlList", r -> { throw new IllegalStateException("down"); }); // both addresses fail
        ApiUrls.loginUrl = null;
        Aty_action cached = launch();
        assertEquals(server.base() + "loginGet.do", ApiUrls.loginUrl);
        assertEquals(3, cached.getTabHost().getTabWidget().getTabCount());

        // Clearing "phone_move" removes the cached list too, leaving no URLs. The result is no
        // tabs and the connection-failure text.
        RuntimeEnvironment.getApplication().getSharedPreferences("phone_move", Context.MODE_PRIVATE).edit().clear().commit();
        Aty_action none = launch();
        assertEquals(0, none.getTabHost().getTabWidget().getTabCount());
        assertEquals("服务器连接失败,请检查你的网络连接!", ((TextView) none.findViewById(R.id.theme_tool_tx1_re)).getText().toString());
    }

    @Test
    public void showsTopicsOnlyForAUserWithCompanies() {
        // Without a saved account Tab2 is absent; saving companies "1,2" adds it.
        assertEquals("Tab1=Public_user_test1 Tab3=Read_Activity Tab4=Personal_center", tabs(launch()));
        saveAccount("student1", "pass123", "1,2");
        assertEquals("Tab1=Public_user_test1 Tab2=ThemeActivity_test Tab3=Read_Activity Tab4=Personal_center", tabs(launch()));
    }

    @Test
    public void logsInAgainWithTheSavedAccount() {
        // userInfo starts as null, so the wait below can only pass once the new login has filled
        // it in.
        com.pelvalix.AppSession.userInfo = null;
        saveAccount("student1", "pass123", "1,2");
        launch();
        waitFor(() -> com.pelvalix.AppSession.userInfo != null && "Student One".equals(com.pelvalix.AppSession.userInfo.NiceName));
        assertEquals("student1", User_Info.getUser());
        assertEquals("1,2", UserInfoUtil.getCompanyIds2(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void sendsTheLoginRecordAndUploadsTheRecordedActionsAtExit() {
        saveAccount("student1", "pass123", "1,2");
        ActivityController<Aty_action> main = Robolectric.buildActivity(Aty_action.class).setup();
        // Waits for two things: the big-data URL now pointing at the test server, and a login
        // record naming student1.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("phone_move", Context.MODE_PRIVATE)
                .getString("BigDataUrlWang", "").startsWith(server.base())
                && server.start.loginRecords.stream().anyMatch(r -> r.contains("\"username\":\"student1\",\"deviceid\"")));
        // Destroying the activity must upload the recorded actions, with an APP Exit action first.
        main.pause().stop().destroy();
        waitFor(() -> !server.start.bigData.isEmpty());
        assertTrue(server.start.bigData.get(0).contains("\"Action\":{\"ActionKind\":\"APP\",\"Action\":\"Exit\"}"));
    }

    @Test
    public void aWrongSavedPasswordClearsTheAccountAndOpensLogin() {
        // The server rejects "stale", so the saved account must be dropped.
        saveAccount("student1", "stale", "1,2");
        Aty_action main = launch();
        // The version check may ask for the storage permission first: look past it.
        waitFor(() -> opened(main, LoginActivity.class));
        assertNull(User_Info.getUser());
        assertNull(UserInfoUtil.getUserName(main));
        // Three tabs is the set shown to a user with no company.
        assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void offersAnUpdateOnlyWhenTheServersVersionIsNewer() {
        launch();
        // Waits until the version check has reached the server. The server's version is not newer,
        // so no offer is shown.
        waitFor(() -> server.log.stream().anyMatch(r -> r.contains("APPVersionUpdate")));
        assertNull(offer());

        // Raising the server's VersionNumber to "2" makes it newer than the app's, so the next
        // launch shows the offer.
        server.start.version.addProperty("VersionNumber", "2");
        launch();
        waitFor(() -> offer() != null);
        assertEquals("本次更新了以下内容:\nFaster course lists.", offer().getText().toString());
    }

    /** The text of the update offer on screen, or null. */
    private static TextView offer() {
        // Only a dialog that is still showing and contains ver_content counts as the offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().findViewById(R.id.ver_content) != null) return d.getWindow().findViewById(R.id.ver_content);
        }
        return null;
    }

    @Test
    public void asksBeforeExit() {
        Aty_action main = launch();
        // The back key opens the exit popup. exit_false must close it and leave the activity
        // running.
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.exit_false).performClick();
        assertTrue(!ask.isShowing() && !main.isFinishing());

        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // exit_true must finish the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit_true).performClick();
        assertTrue(main.isFinishing());
    }

    private static boolean opened(Activity a, Class<?> screen) {
        // Drains the queue of started activities until the wanted screen turns up, skipping others
        // such as a permission request. Intents it reads are consumed. It returns false once the
        // queue is empty, letting waitFor try again.
        for (android.content.Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }
}
