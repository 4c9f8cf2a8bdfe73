package com.example.foxconniqdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.api.AppConfig;
import com.api.ApiUrls;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Base of the job tests: the server stand-in, with the app's address settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.create().start();
        server.pointAt(AppConfig.class, ApiUrls.class);
        com.utils.DataUtils.publicKey = stubserver.AccountApi.publicKey;
    }

    /**
     * Lets the replies still on their way land in this test, not the next one (the main looper
     * outlives the test): waits until the server has been quiet a while, running what they post.
     */
    @After
    public void stopServer() {
        long end = System.currentTimeMillis() + 3000;
        while (!server.quiet(300) && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } catch (RuntimeException | InterruptedException e) {
                // the test is over; what its leftovers do no longer counts
            }
        }
        try {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException | InterruptedException e) {
            // as above: the last replies' callbacks (and the pictures they load) run here
        }
        server.stop();
    }

    /** Runs the main looper's posted work until {@code done} holds (replies come from worker threads). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
