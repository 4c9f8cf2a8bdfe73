/*
 * Part of the server stand-in (see StubServer): reading. The news REST base (ApiUrls.updateNewsBase,
 * under ".../v1/"): categories, a category's news paged by cursor, an article and its page and
 * pictures, article likes and favourites, comments and replies (on an article or, for
 * CoursePlFragemnt1, on a course's global_id), comment likes and likers. Also the PDF files
 * (".../File/pdf/<name>.pdf", written from data/read.json's sections, with an outline) and the PDF
 * plug-in per ABI (".../Libs/<abi>", the AndroidPdfSo address). The user is the access_token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers the reading endpoints from read.json, holding comments, likes and favourites in memory
 * so that each post changes what later reads return. rest splits the path after the v1 base into
 * parts and drops a leading "cancel" part, which turns a like into an unlike. It then branches on
 * the number and names of the parts to reach categories, a paged news list, an article, its page
 * or pictures, likes, favourites, comments, replies and comment likes. Lists are paged by cursor
 * in steps of pageSize, with comments and replies newest first. missing throws, so an unknown
 * record, or a post or favour without an access_token, ends the request there. pdf writes a PDF by
 * hand and records each object's offset for the cross-reference table as it appends that object.
 */
public class ReadApi {
    private final JsonObject data = StubServer.data("read.json");
    private final int pageSize = data.get("pageSize").getAsInt();
    private final Map<String, JsonObject> news = new LinkedHashMap<>();
    private final Set<String> courses = new LinkedHashSet<>();
    /** Per article (or course) its comments in order of posting; a comment's "replies" likewise. */
    public final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    /** Per article the users who like it; per user the articles they keep. */
    public final Map<String, Set<String>> likes = new LinkedHashMap<>(), favorites = new LinkedHashMap<>();
    private final StubServer server;
    private int nextId = 100;

    ReadApi(StubServer s) {
        server = s;
        for (JsonElement e : data.getAsJsonArray("news")) news.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        for (JsonElement e : StubServer.data("course.json").getAsJsonArray("courses")) courses.add(e.getAsJsonObject().get("global_id").getAsString());
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            comments.computeIfAbsent(c.get("target").getAsString(), k -> new ArrayList<>()).add(c);
        }
        for (String id : data.getAsJsonObject("likes").keySet()) likes.put(id, strings(data.getAsJsonObject("likes").getAsJsonArray(id)));
        s.onPath("(.*/v1/)((?:news|categories|favorites|cancel)(?:/.*)?)", this::rest);
        s.onPath(".*/File/pdf/([^/]+)\\.pdf", r -> pdf(r.match.group(1)));
        s.onPath(".*/Libs/([^/]*)", r -> {
            JsonElement size = data.getAsJsonObject("plugins").get(r.match.group(1));
            // The plug-in this serves is only a run of zero bytes, as many as read.json lists for
            // the ABI, not a loadable library as the AndroidPdfSo address would give. An ABI that
            // read.json doesn't list throws through missing.
            return size == null ? missing() : new byte[size.getAsInt()];
        });
    }

    private Object rest(StubServer.Req r) throws Exception {
        String user = r.p("access_token", "");
        if (user.equals("null")) user = "";
        String base = "http://" + r.headers.get("host") + r.match.group(1);
        String[] p = r.match.group(2).split("/");
        boolean post = r.method.equals("POST"), cancel = p[0].equals("cancel");
        if (cancel) p = java.util.Arrays.copyOfRange(p, 1, p.length);
        int cursor = r.i("cursor", 0);
        if (p.length == 1 && p[0].equals("news")) {
            JsonObject out = new JsonObject();
            out.add("categories", data.get("categories"));
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(data.get("current").getAsString())) out.add("current_category", c);
            }
            return out;
        }
        if (p.length == 2 && p[0].equals("categories")) {
            List<String> ids = new ArrayList<>();
            for (JsonObject n : news.values()) if (n.get("category").getAsString().equals(p[1])) ids.add(n.get("id").getAsString());
            return newsPage(ids, cursor, base, user, base + "categories/" + p[1]);
        }
        if (p.length == 1 && p[0].equals("favorites")) {
            if (user.isEmpty()) return missing();
            return newsPage(new ArrayList<>(favorites.getOrDefault(user, new LinkedHashSet<>())), cursor, base, user, base + "favorites");
        }
        if (p.length < 2 || !p[0].equals("news")) return missing();
        JsonObject article = news.get(p[1]);
        if (p.length == 2) return article == null ? missing() : newsBean(article, base, user);
        if (p.length == 3 && p[2].equals("page") && article != null) return page(article, base);
        if (p.length == 4 && p[2].equals("images") && article != null) return image(article, p[3]);
        if (user.isEmpty() && (post || p[p.length - 1].equals("favor"))) return missing();
        if (p.length == 3 && p[2].equals("likes") && post && article != null) return likeReply(like(likes, p[1], user, !cancel), likes.get(p[1]));
        if (p.length == 3 && p[2].equals("favor") && article != null) {
            Set<String> kept = favorites.computeIfAbsent(user, k -> new LinkedHashSet<>());
            JsonObject out = new JsonObject();
            out.addProperty("favorite_status", kept.remove(p[1]) ? false : kept.add(p[1]));
            return out;
        }
        boolean target = article != null || courses.contains(p[1]);
        if (p.length == 3 && p[2].equals("comments") && target) {
            List<JsonObject> list = comments.computeIfAbsent(p[1], k -> new ArrayList<>());
            if (post) {
                if (article != null && article.has("comments") && !article.get("comments").getAsBoolean()) return missing();
                JsonObject c = added(r, user);
                c.add("replies", new JsonArray());
                list.add(c);
                return comment(c, user);
            }
            JsonObject out = new JsonObject();
            JsonArray page = new JsonArray();
            List<JsonObject> newest = reversed(list);
            for (int i = cursor; i < Math.min(newest.size(), cursor + pageSize); i++) page.add(comment(newest.get(i), user));
            out.add("comments", page);
            out.addProperty("next_cursor", cursor + pageSize < newest.size() ? base + "news/" + p[1] + "/comments?cursor=" + (cursor + pageSize) : "");
            return out;
        }
        JsonObject c = null;
        for (JsonObject each : target ? comments.getOrDefault(p[1], new ArrayList<>()) : new ArrayList<JsonObject>()) {
            if (p.length == 4 && each.get("id").getAsString().equals(p[2])) c = each;
        }
        if (c == null) return missing();
        if (p[3].equals("reply")) {
            JsonArray replies = c.getAsJsonArray("replies");
            if (post) {
                JsonObject reply = added(r, user);
                replies.add(reply);
                JsonObject out = new JsonObject();
                out.addProperty("nickname", nickname(user));
                out.addProperty("reply_to_name", c.get("username").getAsString());
                out.addProperty("content", reply.get("content").getAsString());
                return out;
            }
            JsonObject out = new JsonObject();
            JsonArray page = new JsonArray();
            for (int i = replies.size() - 1 - cursor; i >= Math.max(0, replies.size() - cursor - pageSize); i--) {
                page.add(comment(replies.get(i).getAsJsonObject(), user));
            }
            out.add("reply", page);
            out.addProperty("next_cursor", cursor + pageSize < replies.size() ? base + "news/" + p[1] + "/" + p[2] + "/reply?cursor=" + (cursor + pageSize) : "");
            return out;
        }
        if (!p[3].equals("likes")) return missing();
        Set<String> by = strings(c.getAsJsonArray("likes"));
        if (post) {
            if (cancel) by.remove(user); else by.add(user);
            JsonArray keep = new JsonArray();
            for (String u : by) keep.add(u);
            c.add("likes", keep);
            return likeReply(!cancel, by);
        }
        List<JsonObject> out = new ArrayList<>();
        for (String u : by) {
            JsonObject o = new JsonObject();
            o.addProperty("username", nickname(u).isEmpty() ? u : nickname(u));
            o.addProperty("avatar_url", "");
            out.add(o);
        }
        return out;
    }

    /** Adds or removes the user in the map's set for key; returns the new state. */
    private static boolean like(Map<String, Set<String>> map, String key, String user, boolean on) {
        Set<String> set = map.computeIfAbsent(key, k -> new LinkedHashSet<>());
        if (on) set.add(user); else set.remove(user);
        return on;
    }

    /** No such record (or not allowed): the stand-in answers with an error status. */
    private static Object missing() {
        throw new IllegalStateException("not found");
    }

    private static JsonObject likeReply(boolean status, Set<String> by) {
        JsonObject out = new JsonObject();
        out.addProperty("likes_status", status);
        out.addProperty("likes_count", by.size());
        return out;
    }

    /** A new comment or reply from the JSON body {"username","content"}, posted by user. */
    private JsonObject added(StubServer.Req r, String user) {
        JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("id", "m" + (nextId++));
        c.addProperty("username", user);
        c.addProperty("content", body.get("content").getAsString());
        c.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        c.add("likes", new JsonArray());
        return c;
    }

    private JsonObject comment(JsonObject c, String user) {
        Set<String> by = strings(c.getAsJsonArray("likes") == null ? new JsonArray() : c.getAsJsonArray("likes"));
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "username", "content", "timestamp"}) out.add(k, c.get(k));
        out.addProperty("nickname", nickname(c.get("username").getAsString()));
        out.addProperty("avatar_url", "");
        out.addProperty("likes_count", by.size());
        out.addProperty("likes_status", by.contains(user));
        JsonArray replies = c.has("replies") ? c.getAsJsonArray("replies") : new JsonArray();
        out.addProperty("reply_count", replies.size());
        JsonArray first = new JsonArray();
        for (int i = replies.size() - 1; i >= Math.max(0, replies.size() - 2); i--) {
            JsonObject reply = replies.get(i).getAsJsonObject(), shown = new JsonObject();
            shown.addProperty("nickname", nickname(reply.get("username").getAsString()));
            shown.addProperty("reply_to_name", c.get("username").getAsString());
            shown.add("content", reply.get("content"));
            first.add(shown);
        }
        out.add("reply_comments", first);
        return out;
    }

    /** The nickname: the account's NiceName, else read.json's users, else "". */
    private String nickname(String user) {
        if (server.account != null && server.account.find(user) != null) return server.account.find(user).get("NiceName").getAsString();
        JsonElement n = data.getAsJsonObject("users").get(user);
        return n == null ? "" : n.getAsString();
    }

    private JsonObject newsPage(List<String> ids, int cursor, String base, String user, String first) {
        JsonObject out = new JsonObject();
        JsonArray page = new JsonArray();
        for (int i = cursor; i < Math.min(ids.size(), cursor + pageSize); i++) page.add(newsBean(news.get(ids.get(i)), base, user));
        out.add("news", page);
        out.addProperty("next_cursor", cursor + pageSize < ids.size() ? first + "?cursor=" + (cursor + pageSize) : "");
        out.addProperty("previous_cursor", cursor > 0 ? first + "?cursor=" + Math.max(0, cursor - pageSize) : "");
        return out;
    }

    private JsonObject newsBean(JsonObject n, String base, String user) {
        String id = n.get("id").getAsString();
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "headline", "description", "author", "timestamp", "page_view"}) out.add(k, n.get(k));
        out.addProperty("news_url", base + "news/" + id + "/page");
        out.add("images", imageUrls(n, base));
        boolean open = !n.has("comments") || n.get("comments").getAsBoolean();
        out.addProperty("comment_count", open ? comments.getOrDefault(id, new ArrayList<>()).size() : -1);
        Set<String> by = likes.getOrDefault(id, new LinkedHashSet<>());
        out.addProperty("likes_count", by.size());
        out.addProperty("likes_status", by.contains(user));
        out.addProperty("favorite_status", favorites.getOrDefault(user, new LinkedHashSet<>()).contains(id));
        return out;
    }

    private JsonArray imageUrls(JsonObject n, String base) {
        JsonArray urls = new JsonArray();
        for (JsonElement i : n.getAsJsonArray("images")) urls.add(base + "news/" + n.get("id").getAsString() + "/images/" + i.getAsJsonObject().get("name").getAsString());
        return urls;
    }

    /** The article's page: its text and pictures; a tap on a picture hands them to AndroidJs.getData. */
    private String page(JsonObject n, String base) {
        StringBuilder urls = new StringBuilder();
        for (JsonElement u : imageUrls(n, base)) urls.append(urls.length() == 0 ? "" : ",").append(u.getAsString());
        StringBuilder html = new StringBuilder("<html><body><h1>" + n.get("headline").getAsString() + "</h1><p>" + n.get("body").getAsString() + "</p>");
        int i = 0;
        for (JsonElement u : imageUrls(n, base)) {
            html.append("<img src=\"").append(u.getAsString()).append("\" onclick=\"AndroidJs.getData('").append(i++)
                    .append("','").append(urls).append("')\">");
        }
        return html.append("</body></html>").toString();
    }

    /** A picture: a plain coloured PNG, with a QR code of its "qr" text when it has one. */
    private Object image(JsonObject n, String name) throws Exception {
        for (JsonElement e : n.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject();
            if (!i.get("name").getAsString().equals(name)) continue;
            BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
            int color = Color.decode(i.get("color").getAsString()).getRGB();
            for (int x = 0; x < 240; x++) for (int y = 0; y < 320; y++) img.setRGB(x, y, color);
            if (i.has("qr")) {
                BitMatrix m = new QRCodeWriter().encode(i.get("qr").getAsString(), BarcodeFormat.QR_CODE, 200, 200);
                for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(20 + x, 60 + y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        }
        return missing();
    }

    /** A PDF with the named entry's pages (each showing its number) and one outline item per section. */
    private Object pdf(String name) {
        JsonObject doc = null;
        for (JsonElement e : data.getAsJsonArray("pdfs")) if (e.getAsJsonObject().get("name").getAsString().equals(name)) doc = e.getAsJsonObject();
        if (doc == null) return missing();
        JsonArray sections = doc.getAsJsonArray("sections");
        int pages = 0;
        for (JsonElement s : sections) pages += s.getAsJsonObject().get("pages").getAsInt();
        // objects: 1 catalog, 2 pages, 3 outlines, 4.. one per outline item, then page and content pairs
        int firstPage = 4 + sections.size();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(firstPage + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Outlines /First 4 0 R /Last " + (3 + sections.size()) + " 0 R /Count " + sections.size() + " >>");
        int start = 0;
        for (int s = 0; s < sections.size(); s++) {
            JsonObject sec = sections.get(s).getAsJsonObject();
            objs.add("<< /Title " + textString(sec.get("title").getAsString()) + " /Parent 3 0 R"
                    + (s > 0 ? " /Prev " + (3 + s) + " 0 R" : "") + (s < sections.size() - 1 ? " /Next " + (5 + s) + " 0 R" : "")
                    + " /Dest [" + (firstPage + 2 * start) + " 0 R /Fit] >>");
            start += sec.get("pages").getAsInt();
        }
        for (int i = 0; i < pages; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents " + (firstPage + 2 * i + 1) + " 0 R >>");
            String text = "BT /F1 24 Tf 100 200 Td (Page " + (i + 1) + ") Tj ET";
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int at = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PDF text string: Latin-1 text as it is, any other as UTF-16BE after its byte-order mark, in hex. */
    private static String textString(String text) {
        if (StandardCharsets.ISO_8859_1.newEncoder().canEncode(text)) return "(" + text + ")";
        StringBuilder hex = new StringBuilder("<FEFF");
        for (byte b : text.getBytes(StandardCharsets.UTF_16BE)) hex.append(String.format("%02X", b));
        return hex.append('>').toString();
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static List<JsonObject> reversed(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }
}
