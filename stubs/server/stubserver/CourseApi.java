/*
 * Part of the server stand-in (see StubServer): the course catalogue. Courses, companies,
 * categories, genres, projects, featured courses and favourites are seeded from data/course.json
 * and kept in memory; a task's courses or papers come from the exam area's data/exam.json (read
 * only). Every list is computed from them: a filter keeps only the matching courses, a page is its
 * slice of PAGE courses, a favourite once added is listed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CourseApi {
    /** Courses per page of a course list. */
    public static final int PAGE = 4;

    public final List<JsonObject> courses = new ArrayList<>();
    public final List<JsonObject> companies = new ArrayList<>();
    public final List<JsonObject> categories = new ArrayList<>();
    public final List<JsonObject> offline = new ArrayList<>();
    public final List<JsonObject> genres = new ArrayList<>();
    public final List<JsonObject> projects = new ArrayList<>();
    /** The exam area's data (data/exam.json, read only): its study tasks' courses and exam tasks' papers. */
    private final JsonObject exam;
    public final List<Integer> featured = new ArrayList<>();
    /** The favourites, each "user,C,courseId" or "user,P,projectId". */
    public final List<String> collects = new ArrayList<>();
    /** The crash reports received, each the JSON text the app posted. */
    public final List<String> crashes = new ArrayList<>();
    private final StubServer server;

    CourseApi(StubServer s) {
        server = s;
        JsonObject d = StubServer.data("course.json");
        fill(d, "courses", courses);
        fill(d, "companies", companies);
        fill(d, "categories", categories);
        fill(d, "offline", offline);
        fill(d, "genres", genres);
        fill(d, "projects", projects);
        exam = StubServer.class.getResource("data/exam.json") == null ? null : StubServer.data("exam.json");
        for (JsonElement e : d.getAsJsonArray("featured")) featured.add(e.getAsInt());
        for (JsonElement e : d.getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            collects.add(c.get("UserName").getAsString() + (c.has("CourseId") ? ",C," + c.get("CourseId") : ",P," + c.get("ProjectId")));
        }
        s.on("coursecategory", r -> tree(categories, company(r), 3));
        s.on("CourseGenre", r -> tree(genres, company(r), 5));
        s.on("CompanyList", r -> companyList(r.p("CompanyId", "")));
        s.on("CourseCategoryPrefer2", r -> categoryPrefer(company(r)));
        s.on("CoursePrefer", r -> featured(company(r)));
        s.on("RecommendCourse", r -> page(recommended(company(r)), r.i("page", 0)));
        s.on("CourseFilterList", r -> page(filter(r, "CategoryName", 3), r.i("page", 0)));
        s.on("CourseFilterGenreList", r -> page(filter(r, "GenreName", 5), r.i("page", 0)));
        s.on("CourseProject", this::project);
        s.on("CourseList", this::courseList);
        s.on("SimilarCourse", r -> similar(company(r), r.i("CourseId", 0)));
        s.on("bookcollect_servlet", this::collect);
        s.on("Crash_servlet", r -> {
            if (r.p("result", "").isEmpty()) return "Fail";
            crashes.add(r.p("result"));
            return "Success";
        });
    }

    private static void fill(JsonObject d, String name, List<JsonObject> into) {
        for (JsonElement e : d.getAsJsonArray(name)) into.add(e.getAsJsonObject());
    }

    private static int company(StubServer.Req r) {
        try { return Integer.parseInt(r.p("CompanyId", "1").split(",")[0].trim()); } catch (NumberFormatException e) { return 1; }
    }

    private static int id(JsonObject o, String name) { return o.get(name).getAsInt(); }

    private static String str(JsonObject o, String name) { return o.has(name) ? o.get(name).getAsString() : ""; }

    public JsonObject course(int courseId) {
        for (JsonObject c : courses) if (id(c, "CourseId") == courseId) return c;
        return null;
    }

    /** A company's category (or genre) tree: the roots, each with its children under "Next". */
    private JsonArray tree(List<JsonObject> nodes, int company, int levels) {
        JsonArray out = new JsonArray();
        for (JsonObject n : nodes) {
            if (id(n, "CompanyId") == company && id(n, "ParentId") == 0) out.add(node(nodes, n, levels - 1));
        }
        return out;
    }

    private JsonObject node(List<JsonObject> nodes, JsonObject n, int below) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "Name", "Photo", "PhotoType", "Caption"}) if (n.has(k)) o.add(k, n.get(k));
        JsonArray next = new JsonArray();
        if (below > 0) {
            for (JsonObject c : nodes) if (id(c, "ParentId") == id(n, "Id")) next.add(node(nodes, c, below - 1));
        }
        o.add("Next", next);
        return o;
    }

    /** The level of a category: 1 for a root, one more per parent. */
    private int level(JsonObject n) {
        int level = 1;
        for (int parent = id(n, "ParentId"); parent != 0; level++) {
            int p = parent;
            parent = 0;
            for (JsonObject c : categories) if (id(c, "Id") == p) parent = id(c, "ParentId");
        }
        return level;
    }

    private JsonArray companyList(String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonObject c : companies) if (id.trim().equals(c.get("CompanyId").getAsString())) out.add(c);
        }
        return out;
    }

    /** The category icons of a company's home: its online categories and offline ones. */
    private JsonObject categoryPrefer(int company) {
        JsonArray online = new JsonArray();
        for (JsonObject n : categories) {
            if (id(n, "CompanyId") != company || !n.has("Online")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("CategoryId", id(n, "Id"));
            o.addProperty("Name", str(n, "Name"));
            o.addProperty("Level", level(n));
            o.addProperty("CompanyId", company);
            o.addProperty("ParentId", id(n, "ParentId"));
            o.addProperty("Photo", str(n, "Photo"));
            online.add(o);
        }
        JsonArray off = new JsonArray();
        for (JsonObject n : offline) if (id(n, "CompanyId") == company) off.add(n);
        JsonObject out = new JsonObject();
        out.add("online", online);
        out.add("offline", off);
        return out;
    }

    private List<JsonObject> featured(int company) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : featured) {
            JsonObject c = course(id);
            if (c != null && id(c, "CompanyId") == company) out.add(c);
        }
        return out;
    }

    /** A company's courses, the most studied first. */
    private List<JsonObject> recommended(int company) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses) if (id(c, "CompanyId") == company) out.add(c);
        out.sort(Comparator.comparingInt((JsonObject c) -> id(c, "Study")).reversed());
        return out;
    }

    /**
     * A company's courses whose names at each level given (prefix1..prefixN) match, "全部" (all)
     * matching any; Pay "free" keeps free courses and "buy" paid ones. Newest first.
     */
    private List<JsonObject> filter(StubServer.Req r, String prefix, int levels) {
        int company = company(r);
        String pay = r.p("Pay", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses) {
            boolean ok = id(c, "CompanyId") == company;
            for (int i = 1; ok && i <= levels; i++) {
                String want = r.p(prefix + i, "");
                if (!want.isEmpty() && !want.equals("全部") && !want.equals(str(c, prefix + i))) ok = false;
            }
            double price = c.get("Price").getAsDouble();
            if (pay.equals("free") && price != 0 || pay.equals("buy") && price == 0) ok = false;
            if (ok) out.add(c);
        }
        out.sort(Comparator.comparing((JsonObject c) -> str(c, "PublishDate")).reversed());
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, int page) {
        int from = Math.max(page, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE, all.size()));
    }

    private JsonObject projectById(int id) {
        for (JsonObject p : projects) if (id(p, "ProjectId") == id) return p;
        return null;
    }

    /** A project as the app reads it (Kecheng_project), without the stand-in's own fields. */
    private static JsonObject projectBean(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("Prefer");
        o.remove("Courses");
        return o;
    }

    private List<JsonObject> coursesOf(JsonObject holder) {
        List<JsonObject> out = new ArrayList<>();
        if (holder != null && holder.has("Courses")) {
            for (JsonElement e : holder.getAsJsonArray("Courses")) if (course(e.getAsInt()) != null) out.add(course(e.getAsInt()));
        }
        return out;
    }

    /** Prefer=company: its featured projects; ProjectDetail=id: that project; ProjectId=id: its courses. */
    private Object project(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.p("ProjectId") != null) return coursesOf(projectById(r.i("ProjectId", 0)));
        if (r.p("ProjectDetail") != null) {
            JsonObject p = projectById(r.i("ProjectDetail", 0));
            if (p != null) out.add(projectBean(p));
            return out;
        }
        int company = r.i("Prefer", 1);
        for (JsonObject p : projects) {
            if (id(p, "CompanyId") == company && p.get("Prefer").getAsBoolean()) out.add(projectBean(p));
        }
        out.sort(Comparator.comparingInt(p -> id(p, "SortId")));
        return out;
    }

    /**
     * CourseId=id[,id…]: those courses (a course's detail); TaskId=id: a study task's courses with
     * UserName's progress (MeApi's) or an exam task's papers with their question counts (from the
     * exam area's data); with neither, every course.
     */
    private Object courseList(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.p("TaskId") != null) {
            if (exam == null) return out;
            for (JsonElement e : exam.getAsJsonArray("studyTasks")) {
                if (id(e.getAsJsonObject(), "TaskId") != r.i("TaskId", 0)) continue;
                for (JsonObject c : coursesOf(e.getAsJsonObject())) out.add(server.me.progress(c, r.p("UserName", "")));
                return out;
            }
            for (JsonElement e : exam.getAsJsonArray("tasks")) {
                if (id(e.getAsJsonObject(), "TaskId") != r.i("TaskId", 0)) continue;
                for (JsonElement page : e.getAsJsonObject().getAsJsonArray("Pages")) {
                    for (JsonElement p : exam.getAsJsonArray("papers")) {
                        JsonObject paper = p.getAsJsonObject();
                        if (!paper.get("PageId").equals(page)) continue;
                        JsonObject o = new JsonObject();
                        for (String k : new String[]{"PageId", "Name", "LimitCount", "CreditTypeCode", "Credit"}) o.add(k, paper.get(k));
                        o.addProperty("ExamCount", paper.getAsJsonArray("Questions").size());
                        out.add(o);
                    }
                }
            }
            return out;
        }
        String ids = r.p("CourseId");
        if (ids == null) return courses;
        for (String id : ids.split("\\D+")) {
            if (!id.isEmpty() && course(Integer.parseInt(id)) != null) out.add(course(Integer.parseInt(id)));
        }
        return out;
    }

    /** The company's other courses of the same top category. */
    private List<JsonObject> similar(int company, int courseId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject of = course(courseId);
        if (of == null) return out;
        for (JsonObject c : courses) {
            if (c != of && id(c, "CompanyId") == company && str(c, "CategoryName1").equals(str(of, "CategoryName1"))) out.add(c);
        }
        return out;
    }

    /**
     * The favourites: isCourse=/isProject=user,id answer "True" or "False"; CourseId=/ProjectId=
     * user,id,Y|N add or remove and answer "sucess"; Course=/Project=user with Page list a page.
     */
    private Object collect(StubServer.Req r) {
        for (String kind : new String[]{"Course", "Project"}) {
            String k = kind.substring(0, 1);
            String[] is = r.p("is" + kind, "").split(",");
            if (is.length == 2) return collects.contains(is[0] + "," + k + "," + is[1].trim()) ? "True" : "False";
            String[] set = r.p(kind + "Id", "").split(",");
            if (set.length == 3) {
                if (server.account != null && server.account.find(set[0]) == null) return "Fail";
                String key = set[0] + "," + k + "," + set[1].trim();
                collects.remove(key);
                if (set[2].trim().equals("Y")) collects.add(key);
                return "sucess";
            }
            if (r.p(kind) != null) {
                List<JsonObject> all = new ArrayList<>();
                for (String c : collects) {
                    String[] f = c.split(",");
                    if (!f[0].equals(r.p(kind)) || !f[1].equals(k)) continue;
                    JsonObject o = k.equals("C") ? course(Integer.parseInt(f[2])) : projectById(Integer.parseInt(f[2]));
                    if (o != null) all.add(k.equals("C") ? o : projectBean(o));
                }
                return page(all, r.i("Page", 0));
            }
        }
        return "Fail";
    }
}
