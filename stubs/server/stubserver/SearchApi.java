/*
 * Part of the server stand-in (see StubServer): search. A search returns the page of records whose
 * name (or text) holds the keyword, ignoring case, among the courses, projects (the topics of the
 * "专题" tab) and genres (the "专案" tab) of data/course.json and the articles of data/read.json
 * (both read only; an article's counts are those the seed gives). Each company's hot words are
 * seeded from data/search.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SearchApi {
    static final int PAGE_SIZE = 10;

    private final JsonObject catalogue = StubServer.data("course.json");
    private final JsonObject read = StubServer.data("read.json");
    private final JsonObject seed = StubServer.data("search.json");

    SearchApi(StubServer s) {
        s.on("CourseSearch2", r -> search(r.p("type", "C"), r.p("key", ""), r.i("page", 0), "http://" + r.headers.get("host") + "/v1/"));
        s.on("GetSearchKD_servlet", r -> hotWords(r.p("CompanyId", "1")));
    }

    /** type C courses, N articles, P projects, G genres; the page'th slice of the matches. */
    private List<JsonElement> search(String type, String key, int page, String newsBase) {
        String k = key.trim().toLowerCase();
        JsonArray pool;
        String[] fields;
        switch (type) {
            case "N": pool = read.getAsJsonArray("news"); fields = new String[]{"headline", "description"}; break;
            case "P": pool = catalogue.getAsJsonArray("projects"); fields = new String[]{"Name", "Summary"}; break;
            case "G": pool = catalogue.getAsJsonArray("genres"); fields = new String[]{"Name"}; break;
            default: pool = catalogue.getAsJsonArray("courses"); fields = new String[]{"Name", "Tags", "Summary"};
        }
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement e : pool) {
            for (String f : fields) {
                if (!k.isEmpty() && e.getAsJsonObject().get(f).getAsString().toLowerCase().contains(k)) {
                    hits.add(type.equals("N") ? article(e.getAsJsonObject(), newsBase) : type.equals("G") ? genre(e.getAsJsonObject()) : e);
                    break;
                }
            }
        }
        int from = Math.min(Math.max(page, 0) * PAGE_SIZE, hits.size());
        return hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()));
    }

    /** An article as the news list gives it, its page and pictures under the news base. */
    private JsonObject article(JsonObject n, String base) {
        String id = n.get("id").getAsString();
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "headline", "description", "author", "timestamp", "page_view"}) out.add(k, n.get(k));
        out.addProperty("news_url", base + "news/" + id + "/page");
        JsonArray images = new JsonArray();
        for (JsonElement i : n.getAsJsonArray("images")) images.add(base + "news/" + id + "/images/" + i.getAsJsonObject().get("name").getAsString());
        out.add("images", images);
        int comments = 0;
        for (JsonElement c : read.getAsJsonArray("comments")) if (c.getAsJsonObject().get("target").getAsString().equals(id)) comments++;
        out.addProperty("comment_count", comments);
        JsonArray likes = read.getAsJsonObject("likes").getAsJsonArray(id);
        out.addProperty("likes_count", likes == null ? 0 : likes.size());
        out.addProperty("likes_status", false);
        out.addProperty("favorite_status", false);
        return out;
    }

    /** A genre as the search's genre bean names it: GenreId, its Level in the tree, and the rest. */
    private JsonObject genre(JsonObject g) {
        JsonObject out = new JsonObject();
        out.add("GenreId", g.get("Id"));
        int level = 1;
        for (JsonObject p = g; p != null && p.get("ParentId").getAsInt() != 0; level++) p = genreById(p.get("ParentId").getAsInt());
        out.addProperty("Level", level);
        for (String k : new String[]{"Name", "ParentId", "CompanyId", "Photo"}) out.add(k, g.get(k));
        return out;
    }

    private JsonObject genreById(int id) {
        for (JsonElement e : catalogue.getAsJsonArray("genres")) if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** The company's hot words, comma separated (company 1's for a company with none). */
    private String hotWords(String companyId) {
        JsonObject all = seed.getAsJsonObject("hotWords");
        JsonArray words = all.has(companyId) ? all.getAsJsonArray(companyId) : all.getAsJsonArray("1");
        List<String> out = new ArrayList<>();
        for (JsonElement w : words) out.add(w.getAsString());
        return String.join(",", out);
    }
}
