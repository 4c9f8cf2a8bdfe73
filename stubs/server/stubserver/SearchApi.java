/*
 * Part of the server stand-in (see StubServer): search. The courses are those of data/course.json
 * (read only); articles, projects (the topics of the "专题" tab) and genres (the "专案" tab) and each
 * company's hot words are seeded from data/search.json. A search returns the page of records whose
 * name (or text) holds the keyword, ignoring case.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SearchApi {
    static final int PAGE_SIZE = 10;

    private final JsonArray courses = StubServer.data("course.json").getAsJsonArray("courses");
    private final JsonObject seed = StubServer.data("search.json");

    SearchApi(StubServer s) {
        s.on("CourseSearch2", r -> search(r.p("type", "C"), r.p("key", ""), r.i("page", 0)));
        s.on("GetSearchKD_servlet", r -> hotWords(r.p("CompanyId", "1")));
    }

    /** type C courses, N articles, P projects, G genres; the page'th slice of the matches. */
    private List<JsonElement> search(String type, String key, int page) {
        String k = key.trim().toLowerCase();
        JsonArray pool;
        String[] fields;
        switch (type) {
            case "N": pool = seed.getAsJsonArray("articles"); fields = new String[]{"headline", "description"}; break;
            case "P": pool = seed.getAsJsonArray("projects"); fields = new String[]{"Name", "Summary"}; break;
            case "G": pool = seed.getAsJsonArray("genres"); fields = new String[]{"Name"}; break;
            default: pool = courses; fields = new String[]{"Name", "Tags", "Summary"};
        }
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement e : pool) {
            for (String f : fields) {
                if (!k.isEmpty() && e.getAsJsonObject().get(f).getAsString().toLowerCase().contains(k)) {
                    hits.add(e);
                    break;
                }
            }
        }
        int from = Math.min(Math.max(page, 0) * PAGE_SIZE, hits.size());
        return hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()));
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
