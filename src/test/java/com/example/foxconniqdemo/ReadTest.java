package com.example.foxconniqdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.pelvalix.AppSession;
import com.utils.DataBaseOpenHelper;
import com.utils.LruJsonCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Base of the reading jobs' tests: the user "student1" logged in, as a login leaves it. */
public abstract class ReadTest extends ServerTest {

    /** Each test is a new app process on a device; here the JVM keeps the reading caches' statics. */
    @Before
    public void freshProcess() throws Exception {
        AppSession.newsLikedMap.clear();
        AppSession.newsFavoritedMap.clear();
        AppSession.newsCommentCounts.clear();
        Field cache = LruJsonCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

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
        db.release();
        User_Info.setUser("student1");
    }
}
