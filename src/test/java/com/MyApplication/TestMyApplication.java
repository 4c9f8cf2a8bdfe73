package com.MyApplication;

import com.facebook.soloader.SoLoader;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;

import java.lang.reflect.Field;
import java.util.TimerTask;

/**
 * The test host's side of the application start (Robolectric uses this class in place of
 * MyApplication): Fresco's native libraries can't load on the JVM, so SoLoader runs in its test
 * mode; and since every test is a new app process on a device but shares this JVM's statics, the
 * previous test's timers are stopped and their tasks made schedulable again.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        AppSession.cancelHeartbeat();
        if (BigDataReporter.uploadTimer != null) BigDataReporter.uploadTimer.cancel();
        fresh(AppSession.class, "heartbeatTask");
        fresh(BigDataReporter.class, "uploadTask");
        super.onCreate();
    }

    private static void fresh(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            TimerTask task = (TimerTask) f.get(null);
            task.cancel();
            Field state = TimerTask.class.getDeclaredField("state");
            state.setAccessible(true);
            state.setInt(task, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
