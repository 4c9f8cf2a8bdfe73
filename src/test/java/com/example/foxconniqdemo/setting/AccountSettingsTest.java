/*
 * Tests the account settings reached from AccountManageActivity against the test server. It covers
 * the bound-accounts list and phone change, password change, logout, the course permit by SMS
 * code, and the bind-phone prompt. Screens are opened and followed with the AccountTestBase
 * helpers, and rows of the rv_se list are tapped by position through row. Each result is checked
 * on screen and in the account the server stores.
 */
package com.example.foxconniqdemo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.User_Info;
import com.example.foxconniqdemo.AccountTestBase;
import com.example.foxconniqdemo.BindPhoneActivity;
import com.example.foxconniqdemo.CoursePermitActivity;
import com.example.foxconniqdemo.DialogBgActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.BigDataReporter;
import com.utils.UserInfoUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountSettingsTest extends AccountTestBase {

    @Test
    public void accountPageListsTheBoundAccountsAndChangesThePhone() {
        loggedIn("student1");
        // Row 1 of the manage list opens AccountLogin; its own list then holds six rows, row 3
        // showing the WeChat binding and row 5 the Flnet account FL001.
        AccountLogin a = follow(row(open(AccountManageActivity.class), 1), AccountLogin.class);
        RecyclerView rows = a.findViewById(R.id.rv_se);
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals("Student One (WeChat)", label(rows, 3));
        assertEquals("FL001", label(rows, 5));
        // Tapping row 1 here asks to confirm the phone change; dialog_2_true accepts it and opens
        // BindPhoneActivity, which stores the new number once the SMS code is entered.
        row(a, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_2_true).performClick();
        BindPhoneActivity bind = follow(a, BindPhoneActivity.class);
        type(bind, R.id.fl_findpassword_phonenum, "13900000012");
        smsCode(bind, R.id.fl_findpassword_phone_code, "13900000012");
        click(bind, R.id.tv_psd_find_next);
        waitFor(bind::isFinishing);
        assertEquals("13900000012", server.account.find("student1").get("MobileNumber").getAsString());
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        loggedIn("student1");
        // Row 2 opens SetPassword; the old password typed first must match the stored one.
        SetPassword a = follow(row(open(AccountManageActivity.class), 2), SetPassword.class);
        ((EditText) a.findViewById(R.id.beforpassword)).setText("pass123");
        ((EditText) a.findViewById(R.id.password1)).setText("changed2020");
        ((EditText) a.findViewById(R.id.password2)).setText("changed2020");
        click(a, R.id.Up_Submitbtn);
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("changed2020", server.account.find("student1").get("Password").getAsString());

        // symbols in a password are sent as typed
        SetPassword b = follow(row(open(AccountManageActivity.class), 2), SetPassword.class);
        ((EditText) b.findViewById(R.id.beforpassword)).setText("changed2020");
        ((EditText) b.findViewById(R.id.password1)).setText("a&b=c+d%2020");
        ((EditText) b.findViewById(R.id.password2)).setText("a&b=c+d%2020");
        click(b, R.id.Up_Submitbtn);
        waitFor(b::isFinishing);
        // The characters &, =, + and % would split or alter a form-encoded body if sent unescaped;
        // the stored value must equal the text exactly.
        assertEquals("a&b=c+d%2020", server.account.find("student1").get("Password").getAsString());

        // a server that takes the change and never answers: it fails, and the screen is free again
        CountDownLatch answer = new CountDownLatch(1);
        // The handler holds the request open for up to 15 seconds, so the client must give up on
        // its own, show the failure toast and close its dialog.
        server.on("modifyPassword.do", r -> { answer.await(15, TimeUnit.SECONDS); return "no answer"; });
        SetPassword c = follow(row(open(AccountManageActivity.class), 2), SetPassword.class);
        ((EditText) c.findViewById(R.id.beforpassword)).setText("a&b=c+d%2020");
        ((EditText) c.findViewById(R.id.password1)).setText("changed2021");
        ((EditText) c.findViewById(R.id.password2)).setText("changed2021");
        click(c, R.id.Up_Submitbtn);
        waitFor(() -> "重置密码失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Releasing the latch lets the blocked handler return instead of holding the server
        // thread.
        answer.countDown();
    }

    @Test
    public void logoutForgetsTheUser() {
        loggedIn("student1");
        AccountManageActivity a = open(AccountManageActivity.class);
        // Logout asks for confirmation; accepting finishes the screen and clears both User_Info's
        // user and the stored username.
        click(a, R.id.btn_exit);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_2_true).performClick();
        assertTrue(a.isFinishing());
        assertNull(User_Info.getUser());
        assertNull(UserInfoUtil.getUserName(a));
    }

    @Test
    public void coursePermitSmsCodeAuthorisesThisDevice() {
        loggedIn("student1");
        // A one-element array lets the lambda record the value the permit listener receives.
        boolean[] permit = new boolean[1];
        CoursePermitActivity.setOnGetPermitlisen(b -> permit[0] = b);
        CoursePermitActivity a = open(CoursePermitActivity.class, "userphone", "13800000001");
        smsCode(a, R.id.fl_findpassword_phone_code, "13800000001");
        click(a, R.id.tv_psd_find_next);
        // Waiting for modifyADev.do in the log as well as for the finish ensures the device change
        // reached the server before its Device field is compared with this device's id.
        waitFor(() -> a.isFinishing() && server.log.stream().anyMatch(l -> l.contains("modifyADev.do")));
        assertTrue(permit[0]);
        assertEquals(BigDataReporter.getDeviceId(), server.account.find("student1").get("Device").getAsString());
    }

    @Test
    public void bindPhonePromptOpensTheBindScreenForTheAccount() {
        // Given account nophone, DialogBgActivity shows a dialog whose tv_answer_but2 closes the
        // screen and opens BindPhoneActivity for that same account.
        DialogBgActivity a = open(DialogBgActivity.class, "account", "nophone");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_answer_but2).performClick();
        assertTrue(a.isFinishing());
        assertEquals("nophone", follow(a, BindPhoneActivity.class).getIntent().getStringExtra("account"));
    }

    /** Taps row {@code position} of the screen's list. */
    private static <T extends Activity> T row(T a, int position) {
        // findViewHolderForAdapterPosition finds nothing until rows are laid out, so the list is
        // measured and laid out at 1080x1920 first. The activity is returned so the call can feed
        // follow.
        RecyclerView rows = a.findViewById(R.id.rv_se);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return a;
    }

    private static String label(RecyclerView rows, int position) {
        // Same layout step as row, then reads the row's person_center_text.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.person_center_text))
                .getText().toString();
    }
}
