package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.User_Info;
import com.domain.NoteBean;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.NotedDetailActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;
import com.google.gson.Gson;
import com.pelvalix.AppSession;
import com.utils.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.a;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player opened the way a course list opens it (MyCollectFragment1: the course under the blank extra key). */
public class Kecheng_playcontentTest extends ServerTest {
    private static final String FREE = "{CourseId:2004,Name:'Network Fundamentals',CategoryName1:'Technology',Price:0,DisCount:1,"
            + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'network'}";
    private static final String PAID = "{CourseId:2003,Name:'Java for Beginners',CategoryName1:'Technology',Price:99,DisCount:1,"
            + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'java'}";
    private ActivityController<Kecheng_playcontent> controller;
    private ExpandableListView chapters;

    /** Logged in as student1 on Wi-Fi, the start's default definition (SD); waits for the chapters. */
    private Kecheng_playcontent open(String course) {
        User_Info.setUser("student1");
        SharedPreferenceUtil.setSettingString(RuntimeEnvironment.getApplication(), "definition", "SD");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kecheng_playcontent.class);
        intent.putExtra("", new Gson().fromJson(course, StudyTaskCourseBean.class));
        controller = Robolectric.buildActivity(Kecheng_playcontent.class, intent).setup().windowFocusChanged(true);
        chapters = controller.get().findViewById(R.id.fragment_li1);
        waitFor(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() > 0);
        return controller.get();
    }

    private void choose(int child, String videoFile) {
        if (videoFile != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "SD/" + videoFile),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(0, child, false, null, chapters), child + 1, 0);
    }

    private static PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void choosingAChapterPlaysItsSdVideoAndTheStudyTimeIsSent() {
        Kecheng_playcontent player = open(FREE);
        assertEquals("1.1 网络分层", ((TextView) chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters)
                .findViewById(R.id.fragment2_adapter_tx1)).getText().toString());
        player.findViewById(R.id.rbtn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network Fundamentals", ((TextView) player.findViewById(R.id.fragment1_li1_tx1)).getText().toString());

        choose(0, "200501.mp4");
        waitFor(() -> player.videoController1.state == 2);
        assertEquals(server.base() + "SD/200501.mp4", a.a().b.getDataSource());

        player.onBackPressed();
        waitFor(() -> !server.player.studyTimes.isEmpty());
        assertTrue(server.player.studyTimes.get(0), server.player.studyTimes.get(0).contains("\"coursewareid\":200501"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aNoteAddedAtTheCurrentTimeIsListed() {
        Kecheng_playcontent player = open(FREE);
        choose(0, "200501.mp4");
        waitFor(() -> player.videoController1.state == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        waitFor(() -> AppSession.scrollOffset >= 35);
        PopupWindow bar = popup();
        bar.getContentView().findViewById(R.id.kecheng_play_note).performClick();
        PopupWindow add = popup();
        ((EditText) add.getContentView().findViewById(R.id.kecheng_play_note_ed1)).setText("分层要记牢");
        add.getContentView().findViewById(R.id.kecheng_play_note_add).performClick();
        waitFor(() -> ShadowToast.showedToast("笔记添加成功"));
        waitFor(() -> bar.getContentView().findViewById(R.id.kecheng_play_note_rl1).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) bar.getContentView().findViewById(R.id.kecheng_play_noteed_tx1)).getText().toString());

        bar.getContentView().findViewById(R.id.kecheng_play_noteed).performClick();
        popup().getContentView().findViewById(R.id.kecheng_play_note_tv1).performClick();
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent notes = shadowOf(player).getNextStartedActivity();
        assertEquals(NotedDetailActivity.class.getName(), notes.getComponent().getClassName());
        NoteBean note = ((List<NoteBean>) notes.getSerializableExtra("data")).get(0);
        assertEquals("分层要记牢", note.getText());
        assertEquals(200501, note.getWareid());
        assertTrue(Integer.parseInt(note.getPlaytime()) >= 35);
    }

    @Test
    public void aPaidCourseStaysLockedWhenWeChatAndAlipayAnswerUnpaid() throws Exception {
        PackageInfo weChat = new PackageInfo(); // a device with WeChat
        weChat.packageName = "com.tencent.mm";
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Kecheng_playcontent player = open(PAID);
        waitFor(() -> server.log.toString().contains("FindPurchursed?UserName=student1&CourseId=2003"));
        choose(1, null);
        PopupWindow prompt = popup();
        assertEquals("请购买课程后观看,是否购买?", ((TextView) prompt.getContentView().findViewById(R.id.exit_top)).getText().toString());
        prompt.getContentView().findViewById(R.id.exit_true).performClick();
        PopupWindow pay = popup();
        assertEquals("¥99.0", ((TextView) pay.getContentView().findViewById(R.id.pay_value_money_data)).getText().toString());
        pay.getContentView().findViewById(R.id.pay_select_wx).performClick();
        pay.getContentView().findViewById(R.id.pay_value_pay).performClick();
        waitFor(() -> server.log.toString().contains("POST /pay/unifiedorder"));
        assertTrue(server.log.toString().contains("WeiXinAppPay?UserName=student1&CourseIds=2003"));
        pay.getContentView().findViewById(R.id.pay_select_zfb).performClick();
        pay.getContentView().findViewById(R.id.pay_value_pay).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(server.log.toString().contains("alipay?UserName=student1&CourseIds=2003"));
        assertFalse(AppSession.isFirstLaunch);
        assertFalse(player.getSharedPreferences("is_learn", 0).getBoolean("buy_username=student1courseid=2003", false));
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
