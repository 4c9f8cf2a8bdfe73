/*
 * Opens a paid course as student1 on a device that appears to have WeChat installed, then tries a
 * chapter item and accepts the buy prompt. It pays once through WeChat and once through Alipay,
 * and the test server answers both as unpaid. Afterwards three checks show the course stays
 * locked: the session purchase flag, the stored buy marker for this user and course, and the
 * absence of any started activity.
 */
package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying a paid course from the player (opened the way a course list opens it). */
public class Kecheng_playcontentBuyTest extends PlayerTestBase {
    /**
     * Price 99 with DisCount 1 appears on the pay sheet as ¥99.0.
     */
    private static final String PAID = "{CourseId:2003,Name:'Java for Beginners',CategoryName1:'Technology',Price:99,DisCount:1,"
            + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'java'}";

    @Test
    public void aPaidCourseStaysLockedWhenWeChatAndAlipayAnswerUnpaid() throws Exception {
        // A package named com.tencent.mm is registered with the shadow package manager, so the app
        // finds WeChat installed.
        PackageInfo weChat = new PackageInfo(); // a device with WeChat
        weChat.packageName = "com.tencent.mm";
        // The signature is taken by reflection from the WeChat SDK's own constant, so the fake
        // package's signature equals the value that SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Kecheng_playcontent player = open(PAID);
        // Waits until the player has asked the server whether student1 bought course 2003.
        waitFor(() -> server.log.toString().contains("FindPurchursed?UserName=student1&CourseId=2003"));
        // Choosing the second item of the first chapter group of an unbought course brings up the
        // buy prompt.
        choose(1, null);
        PopupWindow prompt = popup();
        assertEquals("请购买课程后观看,是否购买?", ((TextView) prompt.getContentView().findViewById(R.id.exit_top)).getText().toString());
        prompt.getContentView().findViewById(R.id.exit_true).performClick();
        PopupWindow pay = popup();
        assertEquals("¥99.0", ((TextView) pay.getContentView().findViewById(R.id.pay_value_money_data)).getText().toString());
        pay.getContentView().findViewById(R.id.pay_select_wx).performClick();
        pay.getContentView().findViewById(R.id.pay_value_pay).performClick();
        // Choosing WeChat leads to a unified-order POST, after a WeiXinAppPay request for this
        // user and course.
        waitFor(() -> server.log.toString().contains("POST /pay/unifiedorder"));
        assertTrue(server.log.toString().contains("WeiXinAppPay?UserName=student1&CourseIds=2003"));
        pay.getContentView().findViewById(R.id.pay_select_zfb).performClick();
        pay.getContentView().findViewById(R.id.pay_value_pay).performClick();
        // The Alipay path ends with the 支付失败 (payment failed) toast.
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(server.log.toString().contains("alipay?UserName=student1&CourseIds=2003"));
        assertFalse(AppSession.isCoursePurchased);
        // The preference key joins user name and course id. false means no purchase was recorded
        // in is_learn.
        assertFalse(player.getSharedPreferences("is_learn", 0).getBoolean("buy_username=student1courseid=2003", false));
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
