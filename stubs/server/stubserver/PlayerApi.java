/*
 * Part of the server stand-in (see StubServer): the course player. Chapters and wares, study
 * records, notes and course announcements are seeded from data/player.json and kept in memory;
 * course names and prices come from data/course.json. The payment endpoints (FindPurchursed,
 * alipay, WeiXinAppPay, WeChat's unifiedorder, the balance payment PurchaseCourse, which the URL
 * list names IapPurchaseCourse) stand in for billing services that can't be had: they answer unpaid
 * and nothing here marks a course bought, so a paid course stays locked (only a test may add to
 * `purchased`).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerApi {
    public final List<JsonObject> records = new ArrayList<>(), notes = new ArrayList<>(), orders = new ArrayList<>();
    /** Bodies of the study-time, study-map and "I'm learning" reports, in order. */
    public final List<String> studyTimes = new ArrayList<>(), studyMaps = new ArrayList<>(), learners = new ArrayList<>();
    /** "user/courseId" of bought courses: empty, and no endpoint adds to it. */
    public final Set<String> purchased = new HashSet<>();
    private final JsonArray chapters, announcements;
    private final Map<Integer, JsonObject> courses = new HashMap<>();
    private final StubServer s;
    private int lastId;

    PlayerApi(StubServer s) {
        this.s = s;
        JsonObject d = StubServer.data("player.json");
        chapters = d.getAsJsonArray("chapters");
        announcements = d.getAsJsonArray("announcements");
        for (JsonElement e : d.getAsJsonArray("records")) records.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("notes")) addNote(e.getAsJsonObject());
        for (JsonElement e : StubServer.data("course.json").getAsJsonArray("courses")) {
            courses.put(e.getAsJsonObject().get("CourseId").getAsInt(), e.getAsJsonObject());
        }
        s.on("CourseWareList", r -> wares(r.i("CourseId", 0), r.p("UnitChapter", "")));
        s.on("studyrecord_servlet", r -> r.p("data") != null ? saveRecord(json(r.p("data")))
                : r.p("finish") != null || r.p("incomplete") != null ? s.me.learningRecords(r) : lastRecords(r));
        s.on("studyrecordcount_servlet", r -> keep(learners, r.p("study")));
        s.on("studytime_servlet", r -> keep(studyTimes, r.p("study")));
        s.on("studymap_servlet", r -> keep(studyMaps, r.p("map")));
        s.on("notebook_servlet", this::notebook);
        s.on("classNoticeList", r -> announcements);
        s.on("FindPurchursed", r -> String.valueOf(purchased.contains(r.p("UserName") + "/" + r.p("CourseId"))));
        s.on("alipay", r -> order(r, "AliPay"));
        s.on("WeiXinAppPay", r -> order(r, "WeiXin"));
        s.on("unifiedorder", r -> "<xml><return_code>FAIL</return_code><return_msg>"
                + (find(orders, "no", tag(r.body, "out_trade_no")) == null ? "ORDERNOTEXIST" : "NOTPAY") + "</return_msg></xml>");
        for (String name : new String[]{"PurchaseCourse", "IapPurchaseCourse"}) s.on(name, r -> "{\"ResultMsg\": \"课程购买失败\"}");
    }

    /**
     * The course's wares: one list for UnitChapter "A", else one {chapter: list} per chapter. The
     * request names no user, so no ware is finished or partly played (progress comes with the
     * study records).
     */
    private JsonArray wares(int courseId, String unit) {
        JsonArray out = new JsonArray(), all = new JsonArray();
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CourseId").getAsInt() != courseId) continue;
            JsonArray list = new JsonArray();
            for (JsonElement w : c.getAsJsonArray("wares")) list.add(ware(c, w.getAsJsonObject()));
            all.addAll(list);
            JsonObject group = new JsonObject();
            group.add(c.get("Name").getAsString(), list);
            out.add(group);
        }
        return unit.equals("A") ? all : out;
    }

    private JsonObject ware(JsonObject chapter, JsonObject w) {
        JsonObject o = new JsonObject();
        String file = w.get("File").getAsString(), type = w.get("Type").getAsString();
        o.add("WareId", w.get("WareId"));
        o.add("ChapterId", chapter.get("ChapterId"));
        o.add("Name", w.get("Name"));
        o.addProperty("Type", type);
        o.addProperty("Duration", w.has("Duration") ? w.get("Duration").getAsDouble() : 0);
        o.addProperty("Page", w.has("Page") ? w.get("Page").getAsInt() : 0);
        o.addProperty("Playtime", 0);
        o.addProperty("Finish", "N");
        o.addProperty("VideoSD", type.equals("mp4") ? s.base() + "SD/" + file : "");
        o.addProperty("VideoHD", type.equals("mp4") ? s.base() + "HD/" + file : "");
        o.addProperty("Pdf", type.equals("pdf") ? s.base() + "File/pdf/" + file : "");
        o.addProperty("Html", type.equals("html") ? s.base() + "Html/" + file : "");
        return o;
    }

    /** A record replaces the user's earlier one of the same ware and becomes the latest. */
    private String saveRecord(JsonObject rec) {
        JsonObject old = null;
        for (JsonObject r : records) {
            if (r.get("username").getAsString().equals(rec.get("username").getAsString())
                    && r.get("wareid").getAsInt() == rec.get("wareid").getAsInt()) old = r;
        }
        records.remove(old);
        records.add(rec);
        return "Success";
    }

    /** The user's records of the course, latest first, as {wareid, progress, page}. */
    private List<JsonObject> lastRecords(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : records) {
            if (!rec.get("username").getAsString().equals(r.p("username")) || rec.get("courseid").getAsInt() != r.i("courseid", 0)) continue;
            JsonObject o = new JsonObject();
            o.add("wareid", rec.get("wareid"));
            o.add("progress", rec.get("progress"));
            o.add("page", rec.get("page"));
            out.add(0, o);
        }
        return out;
    }

    /** Adds ("data"), updates ("update", sent URL-encoded), deletes ("del") or lists the user's notes. */
    private Object notebook(StubServer.Req r) throws Exception {
        if (r.p("data") != null) {
            addNote(json(r.p("data")));
            return "Success";
        }
        if (r.p("update") != null) {
            JsonObject u = json(URLDecoder.decode(r.p("update"), "UTF-8"));
            JsonObject n = note(u.get("_id").getAsString());
            for (String k : u.keySet()) if (!k.equals("_id")) n.add(k, u.get(k));
            return "Success";
        }
        if (r.p("del") != null) {
            notes.remove(note(r.p("del")));
            return "Success";
        }
        JsonArray out = new JsonArray();
        for (JsonObject n : notes) {
            if (n.get("username").getAsString().equals(r.p("username"))
                    && (r.p("courseid") == null || n.get("courseid").getAsString().equals(r.p("courseid")))) out.add(n);
        }
        return out;
    }

    private void addNote(JsonObject n) {
        JsonObject id = new JsonObject();
        id.addProperty("$oid", String.format("%024x", ++lastId));
        n.add("_id", id);
        n.addProperty("playtime", n.get("playtime").getAsString());
        notes.add(n);
    }

    private JsonObject note(String oid) {
        for (JsonObject n : notes) if (n.getAsJsonObject("_id").get("$oid").getAsString().equals(oid)) return n;
        throw new IllegalArgumentException("no note " + oid);
    }

    /** An order for the courses: Alipay's order string or WeChat's order XML; "Error" for an unknown or free course. */
    private String order(StubServer.Req r, String way) {
        double amount = 0;
        StringBuilder names = new StringBuilder();
        for (String id : r.p("CourseIds", "").split(",")) {
            JsonObject c = id.matches("\\d+") ? courses.get(Integer.parseInt(id)) : null;
            if (c == null || c.get("Price").getAsDouble() == 0 || r.p("UserName") == null) return "Error";
            amount += c.get("Price").getAsDouble() * c.get("DisCount").getAsDouble();
            names.append(names.length() == 0 ? "" : ",").append(c.get("Name").getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("no", String.valueOf(System.currentTimeMillis() * 10 + orders.size()));
        o.addProperty("user", r.p("UserName"));
        o.addProperty("courses", r.p("CourseIds"));
        o.addProperty("way", way);
        orders.add(o);
        String no = o.get("no").getAsString();
        if (way.equals("AliPay")) {
            return "out_trade_no=" + no + "&subject=" + names + "&total_amount=" + String.format("%.2f", amount);
        }
        return "<xml><appid>stubserver</appid><mch_id>stubserver</mch_id><nonce_str>" + no + "</nonce_str><body>" + names
                + "</body><out_trade_no>" + no + "</out_trade_no><total_fee>" + Math.round(amount * 100)
                + "</total_fee><trade_type>APP</trade_type></xml>";
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    private static String tag(String xml, String name) {
        int a = xml.indexOf("<" + name + ">"), b = xml.indexOf("</" + name + ">");
        return a < 0 || b < 0 ? "" : xml.substring(a + name.length() + 2, b);
    }

    private static String keep(List<String> list, String body) {
        list.add(body);
        return "Success";
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
