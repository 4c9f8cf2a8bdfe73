/*
 * Runs both ways of resetting a password and checks that the new one lands in the test server's
 * account store. The SMS route goes from the login screen through FrogetPasswordActivity, checks
 * the phone code and moves to FrogetPasswordSubmitActivity. The ID-card route rejects a wrong
 * number, and once the right one is typed it reaches the same submit screen. setNewPassword fills
 * in and submits that screen.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PasswordResetTest extends AccountTestBase {

    @Test
    public void smsCodeOnThePhoneLetsTheUserSetANewPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        // The forgotten-password link starts FrogetPasswordActivity, which is built from the
        // intent the tap started.
        FrogetPasswordActivity a = follow(login, FrogetPasswordActivity.class);
        type(a, R.id.fl_findpassword_phonenum, "13800000002");
        smsCode(a, R.id.fl_findpassword_phone_code, "13800000002");
        click(a, R.id.tv_psd_find_next);
        waitFor(a::isFinishing);
        FrogetPasswordSubmitActivity submit = follow(a, FrogetPasswordSubmitActivity.class);
        setNewPassword(submit, "again2020");
        assertEquals("密码重置成功", toast());
        assertEquals("again2020", server.account.find("student2").get("Password").getAsString());
    }

    @Test
    public void idCardCheckGivesTheKeyTheResetNeeds() {
        PersonValidateActivity a = open(PersonValidateActivity.class);
        type(a, R.id.fl_username, "student1");
        type(a, R.id.fl_auth_number, "999999");
        click(a, R.id.tv_forget_password_submit);
        waitFor(() -> "身份证信息不匹配".equals(toast()));
        // A mismatch keeps the validation screen open so the number can be typed again.
        assertFalse(a.isFinishing());
        type(a, R.id.fl_auth_number, "011234");
        click(a, R.id.tv_forget_password_submit);
        waitFor(a::isFinishing);
        FrogetPasswordSubmitActivity submit = follow(a, FrogetPasswordSubmitActivity.class);
        setNewPassword(submit, "idcard2020");
        assertEquals("idcard2020", server.account.find("student1").get("Password").getAsString());
    }

    private void setNewPassword(FrogetPasswordSubmitActivity a, String password) {
        type(a, R.id.fl_submit_password, password);
        // The confirmation repeats the password exactly; the submit screen finishes once the reset
        // succeeds.
        type(a, R.id.fl_submit_confirm_password, password);
        click(a, R.id.tv_forget_password_submit);
        waitFor(a::isFinishing);
    }
}
