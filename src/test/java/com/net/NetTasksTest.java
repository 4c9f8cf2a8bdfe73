/*
 * Runs HttpRequestTask and DownloadTask against an HTTP server on the loopback address and records
 * which callbacks they reach. The server echoes each request's raw query back as the body
 * "q=<query>" and answers 404 for the path /missing. The body therefore shows exactly which URL
 * and params a task sent. Each task is started, blocked on until done, and then the main looper is
 * drained so that posted callbacks have run before the recorded list is compared.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tasks against a loopback server: URL + params as sent, every callback form reached. */
@RunWith(RobolectricTestRunner.class)
public class NetTasksTest {
	private HttpServer server;
	private String base;
	/**
	 * Filled by recorder() and by the download callbacks, one tag per call, in the order the calls
	 * happen.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = ("q=" + query).getBytes("UTF-8");
			// The response has a fixed length equal to the body. /missing gets status 404 but the
			// same kind of body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * get() blocks until the background work is done. Idling the main looper then runs the result
	 * callbacks the task posted there.
	 */
	private void await(android.os.AsyncTask<String, ?, String> task) throws Exception {
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each override appends its own tag, so the list shows which callbacks the task invoked and in
	 * what order.
	 */
	private HttpRequestTask.RequestCallback recorder() {
		return new HttpRequestTask.RequestCallback() {
			public void onStart() { calls.add("start"); }
			public void onSuccess(String r) { calls.add("success " + r); }
			public void onResult(String r) { calls.add("result " + r); }
			public void onFailure() { calls.add("failure"); }
			public void onError() { calls.add("error"); }
		};
	}

	@Test
	public void requestTaskAppendsParamsAndReachesEveryOverride() throws Exception {
		// The constructor string is appended to the URL unchanged. With "?lists" the query becomes
		// lists&CompanyId=1&&UserName=u, including the double &.
		HttpRequestTask ok = new HttpRequestTask("&CompanyId=1&&UserName=u", recorder());
		ok.execute(base + "/coursecategory?lists");
		await(ok);
		assertEquals("[start, success q=lists&CompanyId=1&&UserName=u, result q=lists&CompanyId=1&&UserName=u]",
				calls.toString());

		calls.clear();
		// A 404 reply and a port with no server both give start, failure, error. So success and
		// result are not called when a request fails.
		HttpRequestTask missing = new HttpRequestTask("", recorder());
		missing.execute(base + "/missing");
		await(missing);
		HttpRequestTask down = new HttpRequestTask("", recorder());
		down.execute("http://127.0.0.1:1/none");
		await(down);
		assertEquals("[start, failure, error, start, failure, error]", calls.toString());
	}

	@Test
	public void downloadTaskSavesFileReportsProgressAndReachesBothForms() throws Exception {
		final List<Object> progress = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) { progress.add(msg.what + ":" + msg.obj); }
		};
		// The file goes under a pdf subfolder of the cache directory, and the test does not create
		// that folder itself.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf/1.pdf");
		// The two listener forms are both checked. Listener receives onComplete with the saved
		// path, and Callback receives onFailure for the 404.
		DownloadTask listener = new DownloadTask("", new DownloadTask.Listener() {
			public void onComplete(String filename) { calls.add("complete " + filename); }
			public void onFailed() { calls.add("failed"); }
		}, handler);
		// The second argument is the local path. With an empty prefix the server sees the query
		// id=7, which becomes the file's content.
		listener.execute(base + "/book.pdf?id=7", file.getPath());
		await(listener);
		DownloadTask callback = new DownloadTask("", new DownloadTask.Callback() {
			public void onResult(String result) { calls.add("result " + result); }
			public void onFailure() { calls.add("failure"); }
		}, handler);
		callback.execute(base + "/missing", file.getPath() + "2");
		await(callback);

		// Only two entries appear: the first download completes, and the 404 download reports
		// failure and never completes.
		assertEquals("[complete " + file.getPath() + ", failure]", calls.toString());
		assertEquals("q=id=7", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The handler records each progress message as what:obj. 1:100% must be among them, and
		// the whole list is the failure message.
		assertTrue(progress.toString(), progress.contains("1:100%"));
	}
}
