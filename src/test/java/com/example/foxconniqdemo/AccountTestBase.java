package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.content.ContentValues;

import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.google.gson.JsonObject;
import com.pelvalix.AppSession;
import com.utils.DataBaseOpenHelper;
import com.utils.UserInfoUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account tests' base: a fresh start (no saved user, country code 86) and input helpers. */
public abstract class AccountTestBase extends ServerTest {

    @Before
    public void freshStart() {
        AppSession.defaultCountryCode = 86;
        UserInfoUtil.exitLogin(app(), null);
    }

    /** The user row a login that keeps the user's id leaves behind (FlnetLoginActivity, BindPhoneActivity1). */
    protected void loggedIn(String name) {
        JsonObject user = server.account.find(name);
        ContentValues row = new ContentValues();
        row.put("_ID", user.get("_Id").getAsString());
        row.put("username", "@" + name);
        row.put("MobileNumber", user.get("MobileNumber").getAsString());
        row.put("companyIds", user.get("companyIds").getAsString());
        row.put("isloogin", true);
        row.put("icon", user.get("icon").getAsString());
        ArrayList<String> create = new ArrayList<>();
        create.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        DataBaseOpenHelper.getInstance(app(), "user", 1, create).insert("userinfo", row);
        User_Info.setUser(name);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts {@code screen} the way its callers do, with the extras given as name, value pairs. */
    protected static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen {@code from} started last, which must be {@code screen}. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types {@code text} into the LoginEditTextView {@code field}. */
    protected static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field).findViewById(R.id.et_username)).setText(text);
    }

    /** Asks for an SMS code on the code field {@code field}, types the code the server sent to {@code mobile}. */
    protected void smsCode(Activity a, int field, String mobile) {
        View send = a.findViewById(field).findViewById(R.id.tv_SendCode);
        assertTrue(send.isShown());
        send.performClick();
        waitFor(() -> server.account.sentCode(mobile) != null);
        type(a, field, server.account.sentCode(mobile));
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
