package com.example.foxconniqdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.utils.DataBaseOpenHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Base of the reading jobs' tests: the user "student1" logged in, as a login leaves it. */
public abstract class ReadTest extends ServerTest {

    /** Like waitFor, letting the screen lay out and draw its frames meanwhile. */
    protected static void waitShown(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    protected static void login() {
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        DataBaseOpenHelper db = DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, sqls);
        ContentValues values = new ContentValues();
        values.put("username", "@student1");
        values.put("isloogin", 1);
        db.insert("userinfo", values);
        db.clear();
        User_Info.setUser("student1");
    }
}
