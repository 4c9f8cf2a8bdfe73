/*
 * Part of the server stand-in (see StubServer): the offline classroom (the iescore lists, the
 * offline learning entries) and the QR login (scan state, confirm, OAuth token). Seeded from
 * data/classroom.json and kept in memory; lists are filtered by the request's user, group, month,
 * class and page, and a confirm with a valid token marks the scan confirmed by its user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClassroomApi {
    private final StubServer s;
    private final JsonObject data;
    private final int pageSize;
    /** The web-login scans by key; "state" goes from waiting to confirmed, with the confirming "user". */
    public final Map<String, JsonObject> scans = new LinkedHashMap<>();
    /** Issued tokens: access token to user, refresh token to user. */
    private final Map<String, String> access = new HashMap<>(), refresh = new HashMap<>();
    private int issued;

    ClassroomApi(StubServer s) {
        this.s = s;
        data = StubServer.data("classroom.json");
        pageSize = data.get("pageSize").getAsInt();
        for (JsonElement e : data.getAsJsonArray("scans")) scans.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            access.put(t.get("access_token").getAsString(), t.get("username").getAsString());
            refresh.put(t.get("refresh_token").getAsString(), t.get("username").getAsString());
        }
        JsonObject notices = data.getAsJsonObject("notices");
        for (String name : notices.keySet()) if (!name.equals("ImportNoticeList")) s.on(name, r -> attached(notices.get(name)));
        // Without nid: the important notices; with nid: that notice group (3: the course plan), by month and page from 0.
        s.on("ImportNoticeList", r -> r.p("nid") == null ? attached(notices.get("ImportNoticeList"))
                : page(months(data.getAsJsonObject("nidGroups").getAsJsonArray(r.p("nid")), r.i("months", 0)), r.i("page", 0)));
        s.on("offlinelearning", r -> data.get("offlinelearning"));
        s.on("TeacherInfoList", r -> data.get("teachers"));
        s.on("ClassRoomMap", r -> data.get("classRoomMap"));
        s.on("ClassRecordVMList", r -> where(data.getAsJsonArray("classRecords"), "username", r.p("username", "")));
        s.on("AttendanceCheckList", r -> attendance(r.p("username", ""), r.p("ICOURSEARRANGEID")));
        s.on("CourseRecordList", r -> courseRecords(r.p("flag", ""), r.p("classid"), r.i("page", 1)));
        s.on("classNoticeList2", r -> classNotices(r));
        s.on("token", r -> token(r));
        s.on("confirm", r -> confirm(r.p("key", ""), r.p("access_token", "")));
        s.on("scanresult", r -> scans.containsKey(r.p("key", "")) ? scans.get(r.p("key")) : new JsonObject());
    }

    /** An OAuth error: answered with an error status and the body {"error": ...} (see StubServer.serve). */
    static class OAuthError extends Exception {
        OAuthError(String error) { super(error); }
        @Override public String toString() { return "{\"error\":\"" + getMessage() + "\"}"; }
    }

    /** The user's courses; with an arrangement id, that course's sessions. */
    private JsonArray attendance(String user, String arrangement) {
        JsonArray mine = where(data.getAsJsonArray("attendance"), "username", user);
        if (arrangement == null) return without(mine, "sessions");
        JsonArray course = where(mine, "ICOURSEARRANGEID", arrangement);
        return course.size() == 0 ? course : course.get(0).getAsJsonObject().getAsJsonArray("sessions");
    }

    /** A page (from 1) of the group's classes taught; with a class id, of that class's sessions. */
    private JsonArray courseRecords(String flag, String classid, int page) {
        JsonArray group = where(data.getAsJsonArray("teachingRecords"), "flag", flag);
        if (classid == null) return page(without(group, "sessions"), page - 1);
        JsonArray course = where(group, "CLASSID", classid);
        return course.size() == 0 ? course : page(course.get(0).getAsJsonObject().getAsJsonArray("sessions"), page - 1);
    }

    /** A page (from 1) of the class notices by factory, date range and key; the factories come with the first page. */
    private JsonObject classNotices(StubServer.Req r) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("classNotices")) {
            JsonObject n = e.getAsJsonObject();
            String date = n.get("CDATE").getAsString(), key = r.p("key", "");
            if (r.p("factoryid") != null && !n.get("CFACTORYIID").getAsString().equals(r.p("factoryid"))) continue;
            if (date.compareTo(r.p("startdate", date)) < 0 || date.compareTo(r.p("enddate", date)) > 0) continue;
            if (n.get("CCOURSENAME").getAsString().contains(key) || n.get("CNAME").getAsString().contains(key)) found.add(n);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page(found, r.i("page", 1) - 1));
        if (r.i("page", 1) == 1) reply.add("factory", data.get("factories"));
        return reply;
    }

    private Object token(StubServer.Req r) throws OAuthError {
        String auth = r.headers.getOrDefault("authorization", "").replaceFirst("^Basic ", "");
        String client = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8);
        if (!data.getAsJsonArray("clients").contains(new JsonPrimitive(client))) throw new OAuthError("invalid_client");
        String user;
        if ("password".equals(r.p("grant_type"))) {
            JsonObject u = s.account.find(r.p("username", ""));
            if (u == null || !u.get("Password").getAsString().equals(r.p("password"))) throw new OAuthError("invalid_grant");
            user = u.get("UserName").getAsString();
        } else if ("refresh_token".equals(r.p("grant_type"))) {
            user = refresh.remove(r.p("refresh_token", ""));
            if (user == null) throw new OAuthError("invalid_grant");
        } else {
            throw new OAuthError("unsupported_grant_type");
        }
        issued++;
        JsonObject t = new JsonObject();
        t.addProperty("access_token", "a-" + user + "-" + issued);
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", "r-" + user + "-" + issued);
        t.addProperty("expires_in", 43199);
        access.put(t.get("access_token").getAsString(), user);
        refresh.put(t.get("refresh_token").getAsString(), user);
        return t;
    }

    private Object confirm(String key, String token) throws OAuthError {
        String user = access.get(token);
        if (user == null) throw new OAuthError("invalid_token");
        JsonObject scan = scans.get(key);
        JsonObject reply = new JsonObject();
        if (scan == null || !scan.get("state").getAsString().equals("waiting")) {
            reply.addProperty("code", 4004);
            reply.addProperty("msg", "二维码已失效,请刷新网页后重新扫描");
        } else {
            scan.addProperty("state", "confirmed");
            scan.addProperty("user", user);
            reply.addProperty("code", 2000);
            reply.addProperty("msg", "success");
        }
        return reply;
    }

    /** The notices, each attachment of their "url" list an address on this server. */
    private JsonElement attached(JsonElement list) {
        JsonElement out = list.deepCopy();
        for (JsonElement e : out.getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("url", n.get("url").getAsString().replaceAll("(^|,)(?=[^,])", "$1" + s.base()));
        }
        return out;
    }

    /** The records whose {@code field} is {@code value}. */
    private static JsonArray where(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (e.getAsJsonObject().get(field).getAsString().equals(value)) out.add(e);
        return out;
    }

    /** The plan entries held in {@code month}, or all for month 0. */
    private static JsonArray months(JsonArray all, int month) {
        if (all == null) return new JsonArray();
        if (month == 0) return all;
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (e.getAsJsonObject().getAsJsonArray("Months").contains(new JsonPrimitive(month))) out.add(e);
        return out;
    }

    /** Page {@code index} (from 0) of {@code all}. */
    private JsonArray page(JsonArray all, int index) {
        JsonArray out = new JsonArray();
        for (int i = index * pageSize; i < all.size() && i < (index + 1) * pageSize; i++) out.add(all.get(i));
        return out;
    }

    /** Copies of the records without their nested {@code field}. */
    private static JsonArray without(JsonArray all, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove(field);
            out.add(o);
        }
        return out;
    }
}
