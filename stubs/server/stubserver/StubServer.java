/*
 * Stand-in for the platform's server, which can't be had: a small plain-JDK HTTP server on
 * 127.0.0.1 (com.sun.net.httpserver). Its state lives in memory, seeded from the JSON files in
 * data/ beside this class; each area's endpoints (the *Api classes here) compute their replies from
 * the request and that state. Used by the tests and the start (see README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request: path, method, headers, and the query and form values together. */
    public static class Req {
        public String method, path, body;
        public byte[] raw;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public Matcher match;

        public String p(String name) { return params.get(name); }
        public String p(String name, String dflt) { String v = params.get(name); return v == null ? dflt : v; }
        public int i(String name, int dflt) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (Exception e) { return dflt; }
        }
    }

    /** Returns the reply: a String is sent as it is, anything else as JSON. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Each area's endpoints and state. */
    public AccountApi account;
    public ShopApi shop;
    public StartApi start;
    public ClassroomApi classroom;
    public MeApi me;
    public CourseApi course;
    public PlayerApi player;
    public ExamApi exam;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> byName = new LinkedHashMap<>();
    private final List<Object[]> byPattern = new ArrayList<>();
    private HttpServer http;
    /** Every request served, in order, as "METHOD path". */
    public final List<String> log = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastDone;

    /** The stand-in with every area's endpoints, each area's state freshly seeded. */
    public static StubServer create() {
        StubServer s = new StubServer();
        s.account = new AccountApi(s);
        s.shop = new ShopApi(s); new SearchApi(s);
        s.start = new StartApi(s);
        s.classroom = new ClassroomApi(s);
        s.me = new MeApi(s);
        new ReadApi(s);
        s.course = new CourseApi(s);
        s.player = new PlayerApi(s);
        s.exam = new ExamApi(s);
        return s;
    }

    /** Handles requests whose last path segment is {@code name} (case-insensitive). */
    public StubServer on(String name, Handler h) { byName.put(name.toLowerCase(), h); return this; }

    /** Handles requests whose whole path matches {@code regex}; its groups are in {@link Req#match}. */
    public StubServer onPath(String regex, Handler h) { byPattern.add(new Object[]{Pattern.compile(regex), h}); return this; }

    public static JsonObject data(String file) {
        InputStream in = StubServer.class.getResourceAsStream("data/" + file);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() { http.stop(0); }

    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /**
     * Points the app's address settings at this server: every public static String field of the
     * given classes that holds an http(s) address keeps its path and gets this server's host.
     */
    public void pointAt(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || !Modifier.isPublic(m) || Modifier.isFinal(m) || f.getType() != String.class) continue;
                String v = (String) f.get(null);
                if (v == null) continue;
                Matcher mm = Pattern.compile("^\\s*https?://[^/]+/*(.*)$", Pattern.DOTALL).matcher(v);
                if (mm.matches()) f.set(null, base() + mm.group(1));
            }
        }
    }

    /** True when no request is being served and none ended in the last {@code ms} milliseconds. */
    public boolean quiet(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastDone > ms;
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try { answer(ex); } finally { lastDone = System.currentTimeMillis(); busy.decrementAndGet(); }
    }

    private void answer(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        r.raw = readAll(ex.getRequestBody());
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        form(ex.getRequestURI().getRawQuery(), r.params);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) form(r.body, r.params);
        else if (type.startsWith("multipart/form-data")) multipart(r, type);
        synchronized (log) { log.add(r.method + " " + ex.getRequestURI()); }
        Object out;
        int code = 200;
        try {
            Handler h = find(r);
            if (h == null) { code = 404; out = "not found"; }
            else { synchronized (this) { out = h.handle(r); } }
        } catch (Exception e) {
            code = 500; out = String.valueOf(e);
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Handler find(Req r) {
        for (Object[] p : byPattern) {
            Matcher m = ((Pattern) p[0]).matcher(r.path);
            if (m.matches()) { r.match = m; return (Handler) p[1]; }
        }
        String last = r.path.replaceAll("/+$", "");
        last = last.substring(last.lastIndexOf('/') + 1);
        return byName.get(decode(last).toLowerCase());
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) { if (!pair.isEmpty()) into.put(decode(pair), ""); continue; }
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** Text parts become params; a file part is kept under its name with its bytes' length. */
    private static void multipart(Req r, String type) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) r.params.put(name.group(1), "file:" + value.length());
            else r.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
