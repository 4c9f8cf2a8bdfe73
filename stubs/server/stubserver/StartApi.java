/*
 * Part of the server stand-in (see StubServer): what the app asks for at start. The URL list names
 * this server's own address for every name the app maps; the intro pages, the ads (start ads, or a
 * company's home banners), the latest version and the start-up switches come from data/start.json;
 * device registrations, login records and the big-data uploads are kept as they arrive.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StartApi {
    public final JsonObject data = StubServer.data("start.json");
    /** The latest version offered: VersionNumber, IsMustUpdate, IsStartAD, ... */
    public final JsonObject version = data.getAsJsonObject("version");
    /** Registered devices: alias (user name) to the regId and tags sent. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** The login records (LoginUser, LoginRecord_servlet) and big-data uploads, as sent. */
    public final List<String> loginRecords = new CopyOnWriteArrayList<>(), bigData = new CopyOnWriteArrayList<>();

    StartApi(StubServer s) {
        s.on("ApiUrlList", r -> {
            JsonObject paths = data.getAsJsonObject("urlPaths");
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement n : data.getAsJsonArray("urlNames")) {
                String name = n.getAsString();
                Map<String, String> e = new LinkedHashMap<>();
                e.put("Name", name);
                e.put("Url", s.base() + (paths.has(name) ? paths.get(name).getAsString() : name));
                list.add(e);
            }
            return list;
        });
        s.on("IntroPageList", r -> data.get("intro"));
        s.on("AdvertisList", r -> ads(r.p("CompanyId"), s.base()));
        s.on("APPVersionUpdate", r -> {
            JsonObject v = version.deepCopy();
            for (String k : new String[]{"Address", "BigDataUrlWang", "BigDataUrlGe", "AboutUrl"}) {
                if (v.get(k).getAsString().length() > 0) v.addProperty(k, s.base() + v.get(k).getAsString());
            }
            return v;
        });
        s.on("registerDevice.do", r -> {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("regId", r.p("regId", ""));
            d.put("tags", r.p("tags", ""));
            devices.put(r.p("alias", ""), d);
            return d;
        });
        StubServer.Handler record = r -> { loginRecords.add(r.p("result", "")); return "Success"; };
        s.on("LoginUser", record);
        s.on("LoginRecord_servlet", record);
        StubServer.Handler upload = r -> {
            byte[] body = r.raw;
            if ("gzip".equalsIgnoreCase(r.headers.get("content-encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            bigData.add(new String(body, StandardCharsets.UTF_8));
            return "{\"result\":\"Success\"}";
        };
        s.on("BigDataUrlWang", upload);
        s.on("BigDataUrlGe", upload);
        s.on("TimeStamp_servlet", r -> String.valueOf(System.currentTimeMillis()));
    }

    /** No company asked for: the start ads; else the home banners of the companies asked for. */
    private JsonArray ads(String companyIds, String base) {
        if (companyIds == null) {
            JsonArray out = data.getAsJsonArray("startAds").deepCopy();
            for (JsonElement e : out) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("WebLink", base + o.get("WebLink").getAsString());
            }
            return out;
        }
        List<String> wanted = Arrays.asList(companyIds.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("homeAds")) {
            if (wanted.contains(e.getAsJsonObject().get("CompanyId").getAsString())) out.add(e);
        }
        return out;
    }
}
