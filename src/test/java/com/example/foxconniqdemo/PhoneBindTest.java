/*
 * Tests the forced phone-number bind that follows logging in to an account without a number, a
 * bind for a user arriving by uid and type, and an SMS unlock of a locked account. The shared
 * helper logs in as "nophone", enters student2's number with its SMS code and confirms the
 * takeover dialog. The two bind-after-login tests differ only in the server's reply to
 * compelMobile.do. Each test reads the result both from the app's stored user info and from the
 * fake server's account records.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PhoneBindTest extends AccountTestBase {

    @Test
    public void loginWithoutPhoneForcesABindThatMayTakeAnotherAccountsNumber() {
        BindPhoneActivity1 a = bindStudent2sNumberToNophone();
        waitFor(a::isFinishing);
        assertEquals("nophone", UserInfoUtil.getUserName(a));
        assertEquals("13800000002", UserInfoUtil.getUserPhone(a));
        // A successful takeover leaves student2 with an empty MobileNumber on the server.
        assertEquals("", server.account.find("student2").get("MobileNumber").getAsString());
    }

    @Test
    public void aForcedBindThatTheServerRefusesKeepsTheScreenOpen() {
        // Overrides the bind endpoint so it answers with an AccountError string instead of
        // success.
        server.on("compelMobile.do", r -> "<?xml version=\"1.0\" encoding=\"utf-8\"?><string>AccountError:用户名不存在</string>");
        BindPhoneActivity1 a = bindStudent2sNumberToNophone();
        waitFor(() -> "绑定手机号码失败".equals(toast()));
        assertFalse(a.isFinishing());
        // After a refused bind, student2 still holds the number.
        assertEquals("13800000002", server.account.find("student2").get("MobileNumber").getAsString());
    }

    /** Logs in as "nophone", enters student2's number with its SMS code and confirms taking it over. */
    private BindPhoneActivity1 bindStudent2sNumberToNophone() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.fl_username, "nophone");
        type(login, R.id.fl_password, "pass000");
        click(login, R.id.tv_login);
        // The login screen finishes before the bind screen it started can be followed.
        waitFor(login::isFinishing);
        BindPhoneActivity1 a = follow(login, BindPhoneActivity1.class);
        type(a, R.id.fl_findpassword_phonenum, "13800000002");
        smsCode(a, R.id.fl_findpassword_phone_code, "13800000002");
        click(a, R.id.tv_psd_find_next);
        // The takeover confirmation is an AlertDialog shown after the server replies, so the wait
        // lasts until it is showing and contains the dialog_2_true button.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_2_true) != null;
        });
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_2_true).performClick();
        return a;
    }

    @Test
    public void newFlnetUserBindsAPhoneAndIsLoggedIn() {
        // Opened directly with uid and type extras and no login, so the bind itself has to create
        // and log in the account.
        BindPhoneActivity1 a = open(BindPhoneActivity1.class, "uid", "flnet-uuid-2", "type", "FLNET");
        type(a, R.id.fl_findpassword_phonenum, "13900000011");
        smsCode(a, R.id.fl_findpassword_phone_code, "13900000011");
        click(a, R.id.tv_psd_find_next);
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("13900000011", UserInfoUtil.getUserName(a));
        // The stored user id has to equal the _Id the server gave the account it created for the
        // number.
        assertEquals(server.account.find("13900000011").get("_Id").getAsString(), UserInfoUtil.getUserId(a));
    }

    @Test
    public void lockedAccountIsUnlockedByAnSmsCodeToItsPhone() {
        // Five failed tries on student2 make the correct password lead to ValidateActivity instead
        // of a normal login.
        server.account.find("student2").addProperty("Tries", 5);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.fl_username, "student2");
        type(login, R.id.fl_password, "pass456");
        click(login, R.id.tv_login);
        // peekNextStartedActivity leaves the started intent in the queue, unlike
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ValidateActivity a = follow(login, ValidateActivity.class);
        EditText phone = a.findViewById(R.id.fl_findpassword_phonenum).findViewById(R.id.et_username);
        // The phone field is filled in asynchronously with the account's number, so the SMS code
        // can only be requested once it appears.
        waitFor(() -> "13800000002".equals(phone.getText().toString()));
        smsCode(a, R.id.fl_findpassword_phone_code, "13800000002");
        click(a, R.id.tv_psd_find_next);
        waitFor(a::isFinishing);
        assertEquals("解锁成功", toast());
        assertEquals("13800000002", shadowOf(a).getNextStartedActivity().getStringExtra("phonen"));
        // Unlocking resets the server's try count to zero.
        assertEquals(0, server.account.find("student2").get("Tries").getAsInt());
    }
}
