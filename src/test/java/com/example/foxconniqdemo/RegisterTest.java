/*
 * Tests registration: a phone user reaching the form from the Me tab's login link, a code that no
 * longer matches a changed number, and a company user activating a job number with a phone from
 * another country. The screens are chained through the started intents, and each result is checked
 * in the fake server's accounts. SMS codes come either from the inherited smsCode helper or from
 * SMSSDK.getSentCode, keyed by country code and number.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.bean.updatebean;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AccountTestBase {

    @Test
    public void afterTheStartTheMeTabsLoginLinksToTheKindChooserAndAPhoneUserRegisters() {
        // The old updateInfo reference is kept so the wait can detect that the start-up check
        // replaced it.
        updatebean before = AppSession.updateInfo;
        Aty_action main = Robolectric.buildActivity(Aty_action.class).setup().get();
        // Waits both for the update check to finish and for the three tabs to exist.
        waitFor(() -> AppSession.updateInfo != before && main.getTabHost().getTabWidget().getTabCount() == 3);
        while (shadowOf((android.app.Activity) main).getNextStartedActivity() != null) ; // past the start's storage permission request
        main.getTabHost().setCurrentTabByTag("Tab4");
        // The person_center_head view belongs to the Tab4 activity, so it is reached through
        // getCurrentActivity.
        main.getCurrentActivity().findViewById(R.id.person_center_head).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterCategoryActivity kinds = follow(login, RegisterCategoryActivity.class);
        click(kinds, R.id.tv_normal_user);
        NormalUserRegisterActivity a = follow(kinds, NormalUserRegisterActivity.class);
        type(a, R.id.fl_normal_phonenumber, "13900000009");
        smsCode(a, R.id.fl_normal_phone_code, "13900000009");
        type(a, R.id.fl_normal_password, "newpass99");
        click(a, R.id.tv_nomal_regist);
        waitFor(a::isFinishing);
        assertEquals("注册成功", toast());
        // The server stores the password in plain text, so it can be compared directly.
        assertEquals("newpass99", server.account.find("13900000009").get("Password").getAsString());
    }

    @Test
    public void aNumberChangedAfterItsCodeWasSentIsNotRegistered() {
        NormalUserRegisterActivity a = open(NormalUserRegisterActivity.class);
        type(a, R.id.fl_normal_phonenumber, "13900000009");
        smsCode(a, R.id.fl_normal_phone_code, "13900000009");
        // The number changes after the code was sent for a different number.
        type(a, R.id.fl_normal_phonenumber, "13900000008");
        type(a, R.id.fl_normal_password, "newpass99");
        click(a, R.id.tv_nomal_regist);
        // Waits for either outcome, so a registration that goes through fails on the next assert
        // instead of timing out.
        waitFor(() -> "验证码错误".equals(toast()) || a.isFinishing());
        assertEquals("验证码错误", toast());
        // No account is created for the changed number.
        assertNull(server.account.find("13900000008"));
    }

    @Test
    public void companyUserActivatesTheJobNumberWithAPhoneOfAnotherCountry() {
        RegisterCategoryActivity kinds = open(RegisterCategoryActivity.class);
        click(kinds, R.id.tv_foxconn_user);
        FoxconnUserRegisterActivity a = follow(kinds, FoxconnUserRegisterActivity.class);
        type(a, R.id.fl_jobnumber, "F3000001");
        type(a, R.id.fl_join_date, "2016-03-01");
        type(a, R.id.fl_fox_password, "emp12345");
        type(a, R.id.fl_fox_phone_number, "61234567");
        // Opens the country-code chooser inside the phone field.
        a.findViewById(R.id.fl_fox_phone_number).findViewById(R.id.et_country_code).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        a.findViewById(R.id.fl_fox_phone_code).findViewById(R.id.tv_SendCode).performClick();
        // Item 2 is expected to give country code 852, and the code is read back once SMSSDK has
        // recorded a send to that number.
        waitFor(() -> SMSSDK.getSentCode("852", "61234567") != null);
        type(a, R.id.fl_fox_phone_code, SMSSDK.getSentCode("852", "61234567"));
        click(a, R.id.tv_register);
        EditText jobNumber = a.findViewById(R.id.fl_jobnumber).findViewById(R.id.et_username);
        // The cleared job-number field is the only sign on screen that activation finished.
        waitFor(() -> jobNumber.getText().length() == 0);
        JsonObject user = server.account.find("F3000001");
        // Activation marks the job number active and stores the phone and password given on the
        // form.
        assertTrue(user.get("Active").getAsBoolean());
        assertEquals("61234567", user.get("MobileNumber").getAsString());
        assertEquals("emp12345", user.get("Password").getAsString());
    }
}
