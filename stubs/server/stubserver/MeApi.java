/*
 * Part of the server stand-in (see StubServer): the "Me" area. The Me tab's menu, the user's
 * messages (listed, marked read, removed) and feedback (listed, posted as text or as a picture) come
 * from data/me.json and are kept in memory. The profile the settings screen reads (PersonInfo) and profile changes (nickname, gender, signature, head icon)
 * are the account area's users (AccountApi), so a later login or read returns them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeApi {
    private final StubServer s;
    private final JsonObject data = StubServer.data("me.json");
    /** Each user's messages and feedback, by user name. */
    public final Map<String, JsonArray> messages = new LinkedHashMap<>(), feedback = new LinkedHashMap<>();
    /** The ids of the messages reported read. */
    public final Set<String> read = new HashSet<>();
    /** The pictures sent as feedback: "user:bytes" for each. */
    public final List<String> pictures = new ArrayList<>();

    MeApi(StubServer s) {
        this.s = s;
        for (String user : data.getAsJsonObject("messages").keySet()) messages.put(user, data.getAsJsonObject("messages").getAsJsonArray(user));
        for (String user : data.getAsJsonObject("feedback").keySet()) feedback.put(user, data.getAsJsonObject("feedback").getAsJsonArray(user));
        s.on("PersonalCenter", r -> withBase(data.getAsJsonArray("menu"), "Url"));
        // Info "account,Read,": that account's profile (its nickname and signature) as a one-element list, or an empty list.
        s.on("PersonInfo", r -> {
            JsonArray out = new JsonArray();
            String[] info = r.p("Info", "").split(",");
            JsonObject u = info.length > 1 && info[1].equals("Read") ? s.account.find(info[0]) : null;
            if (u != null) {
                JsonObject profile = new JsonObject();
                profile.add("NickName", u.get("NiceName"));
                profile.add("Signature", u.get("signature"));
                out.add(profile);
            }
            return out;
        });
        s.on("modifyAInfo.do", this::modify);
        s.on("uploadIcon.do", this::icon);
        s.on("UserMessage_servlet", this::userMessage);
        s.on("userMessagePicServlet", r -> {
            String file = r.p("file", "");
            if (r.p("User") == null || !file.startsWith("file:")) return "upLoadFail";
            pictures.add(r.p("User") + ":" + file.substring(5));
            return "upLoadSuccess";
        });
        s.on("getMsg.do", r -> {
            JsonObject out = new JsonObject();
            out.add("data", withBase(withBase(list(messages, r.p("alias", "")), "Photo"), "WebLink"));
            return out;
        });
        s.on("finishRead.do", r -> code(find(r.p("msgId", "")) != null && read.add(r.p("msgId"))));
        s.on("removeMsg.do", r -> {
            List<JsonElement> gone = new ArrayList<>();
            for (String id : r.p("msgId", "").split(",")) gone.add(find(id));
            if (gone.contains(null)) return code(false);
            for (JsonArray list : messages.values()) for (JsonElement e : gone) list.remove(e);
            return code(true);
        });
    }

    /**
     * The Me area's learning records (studyrecord_servlet with finish or incomplete = user, and Page
     * from 0): the courses the user has study records of (PlayerApi's), each with its progress,
     * finished when every ware is; a page of PAGE courses.
     */
    public Object learningRecords(StubServer.Req r) {
        boolean finished = r.p("finish") != null;
        String user = finished ? r.p("finish") : r.p("incomplete");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject course : s.course.courses) {
            JsonObject o = progress(course, user);
            boolean studied = s.player.records.stream().anyMatch(e -> e.get("username").getAsString().equals(user)
                    && e.get("courseid").getAsInt() == course.get("CourseId").getAsInt());
            if (!studied || (o.getAsJsonArray("Finish").size() == o.get("wares").getAsInt()) != finished) continue;
            out.add(o);
        }
        int from = Math.min(out.size(), r.i("Page", 0) * CourseApi.PAGE);
        return out.subList(from, Math.min(out.size(), from + CourseApi.PAGE));
    }

    /**
     * The catalogue's course with the user's progress from the player's study records: wares (its
     * ware count) and Finish (the wares played to their end; a PDF read to the page where the reader
     * reports it learned, 80 % of its pages).
     */
    public JsonObject progress(JsonObject course, String user) {
        JsonArray chapters = StubServer.data("player.json").getAsJsonArray("chapters");
        int id = course.get("CourseId").getAsInt(), wares = 0;
        JsonArray finish = new JsonArray();
        for (JsonElement c : chapters) {
            if (c.getAsJsonObject().get("CourseId").getAsInt() != id) continue;
            for (JsonElement w : c.getAsJsonObject().getAsJsonArray("wares")) {
                wares++;
                JsonObject ware = w.getAsJsonObject(), rec = null;
                for (JsonObject e : s.player.records) {
                    if (e.get("username").getAsString().equals(user) && e.get("wareid").getAsInt() == ware.get("WareId").getAsInt()) rec = e;
                }
                if (rec != null && (ware.has("Duration") ? rec.get("progress").getAsInt() >= ware.get("Duration").getAsInt()
                        : !ware.has("Page") || rec.get("page").getAsInt() >= ware.get("Page").getAsInt() * 80 / 100)) finish.add(ware.get("WareId"));
            }
        }
        JsonObject o = course.deepCopy();
        o.addProperty("wares", wares);
        o.add("Finish", finish);
        return o;
    }

    /** The user's list (a new empty one for a new user). */
    private static JsonArray list(Map<String, JsonArray> lists, String user) {
        return lists.computeIfAbsent(user, u -> new JsonArray());
    }

    /** A copy of {@code list} whose non-empty {@code field} values are addresses on this server. */
    private JsonArray withBase(JsonArray list, String field) {
        JsonArray out = list.deepCopy();
        for (JsonElement e : out) {
            String v = e.getAsJsonObject().get(field).getAsString();
            if (!v.isEmpty()) e.getAsJsonObject().addProperty(field, s.base() + v);
        }
        return out;
    }

    private JsonElement find(String msgId) {
        for (JsonArray list : messages.values()) {
            for (JsonElement e : list) if (e.getAsJsonObject().get("MsgId").getAsString().equals(msgId)) return e;
        }
        return null;
    }

    private static JsonObject code(boolean ok) {
        JsonObject out = new JsonObject();
        out.addProperty("code", ok ? 200 : 404);
        return out;
    }

    private JsonObject user(String uid) {
        for (JsonObject u : s.account.users) if (u.get("_Id").getAsString().equals(uid)) return u;
        return null;
    }

    /** One field per request: gender (M/F), nickName, or data (the signature, Base64 of its GBK bytes). */
    private String modify(StubServer.Req r) {
        JsonObject u = user(r.p("uid", ""));
        if (u == null) return "UpdateFail";
        if (r.p("gender") != null && Arrays.asList("M", "F").contains(r.p("gender"))) u.addProperty("Sex", r.p("gender"));
        else if (r.p("nickName") != null && !r.p("nickName").trim().isEmpty()) u.addProperty("NiceName", r.p("nickName").trim());
        else if (r.p("data") != null) u.addProperty("signature",
                new String(Base64.getMimeDecoder().decode(r.p("data")), Charset.forName("GBK")));
        else return "UpdateFail";
        return "UpdateSuccess";
    }

    /** The body is "uid=..&data=.." as written, not URL-encoded: read it as it came. */
    private String icon(StubServer.Req r) {
        int data = r.body.indexOf("&data=");
        JsonObject u = r.body.startsWith("uid=") && data > 0 ? user(r.body.substring(4, data)) : null;
        if (u == null || data + 6 == r.body.length()) return "UpdateFail";
        u.addProperty("icon", r.body.substring(data + 6));
        return "UpdateSuccess";
    }

    /**
     * username: that user's feedback; result: a feedback {"username","message"} (FeedbackSendActivity);
     * message: "user,text" (HelpeActivity's question).
     */
    private Object userMessage(StubServer.Req r) {
        if (r.p("username") != null) return list(feedback, r.p("username"));
        String user, text;
        if (r.p("result") != null) {
            JsonObject sent = StubServer.GSON.fromJson(r.p("result"), JsonObject.class);
            user = sent.get("username").getAsString();
            text = sent.get("message").getAsString();
        } else {
            String m = r.p("message", "");
            int comma = m.indexOf(',');
            if (comma < 0) return "Fail";
            user = m.substring(0, comma);
            text = m.substring(comma + 1);
        }
        if (text.trim().isEmpty()) return "Fail";
        JsonObject entry = new JsonObject();
        entry.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        entry.addProperty("message", text);
        list(feedback, user).add(entry);
        return "Success";
    }
}
