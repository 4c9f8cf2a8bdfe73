/*
 * Runs PostTask against a JDK HttpServer bound to a free port on 127.0.0.1. The server records
 * each request's method and body, and answers every request with the same UTF-8 body: status 200
 * for the path /ok and 500 for any other path. The post helper builds a one-field form and
 * executes the task. It then polls up to 200 times, 20 ms apart, idling the Robolectric main
 * looper between sleeps so queued main-thread work can run. Finally it asserts that exactly one
 * result arrived.
 */
package com.example.foxconniqdemo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PostTask through Apache HttpClient 4.0.x: a UTF-8 form POST, the body on 200, null otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PostTaskTest {

    private final List<String> received = new ArrayList<>();

    private String post(HttpServer server, String path, String value) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("name", value));
        final List<String> result = new ArrayList<>();
        new PostTask(form, new PostTask.ResponseCallback() {
            @Override
            public void onResult(String r) {
                result.add(r);
            }
        }).execute("http://127.0.0.1:" + server.getAddress().getPort() + path);
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void postsTheFormAndHandsBackTheBodyOnlyOn200() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's own thread and drains the whole body before
            // replying; received keeps it for the encoding check.
            received.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "已保存".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            assertEquals("已保存", post(server, "/ok", "张 三"));
            // The form is URL-encoded as UTF-8: each Chinese character becomes three
            // percent-escaped bytes and the space becomes '+'.
            assertEquals("POST name=%E5%BC%A0+%E4%B8%89", received.get(0));
            // The 500 reply still carries the same body, yet the callback must receive null.
            assertNull(post(server, "/broken", "x"));
        } finally {
            // Stopping in finally releases the port and server threads even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
