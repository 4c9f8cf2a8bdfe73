/*
 * Part of the server stand-in (see StubServer): exams, study tasks, the questionnaire and credits.
 * Seeded from data/exam.json and kept in memory: exam tasks and their papers (questions with their
 * answer keys), the attempts made (a submitted paper is scored against the keys, counted and
 * ranked), study tasks (each user's course progress from the study records), the questionnaire
 * and its answers, and the credits each user has earned.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamApi {
    public final List<JsonObject> tasks = new ArrayList<>(), studyTasks = new ArrayList<>();
    public final Map<Integer, JsonObject> papers = new LinkedHashMap<>();
    /** Attempts: UserName, PageId, Score, Date; answers of the questionnaire: User, id, option, answer. */
    public final List<JsonObject> results = new ArrayList<>(), surveyAnswers = new ArrayList<>(), credits = new ArrayList<>();
    public final JsonObject creditTypes;
    private final StubServer s;
    private final JsonArray questionnaire;

    ExamApi(StubServer s) {
        this.s = s;
        JsonObject d = StubServer.data("exam.json");
        for (JsonElement e : d.getAsJsonArray("tasks")) tasks.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("studyTasks")) studyTasks.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("papers")) papers.put(e.getAsJsonObject().get("PageId").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("results")) results.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("credits")) credits.add(e.getAsJsonObject());
        creditTypes = d.getAsJsonObject("creditTypes");
        questionnaire = d.getAsJsonArray("questionnaire");
        s.on("ExamTaskList", r -> r.p("TaskId") != null ? ranges(r.p("UserName"), task(r.i("TaskId", 0))) : examTasks(r));
        s.on("ExamPapers", this::questions);
        s.on("examResults_servlet", r -> submit(r.p("result")));
        s.on("examTimes_servlet", r -> papers.containsKey(r.i("PageId", 0)) ? "" + attempts(r.p("UserName"), r.i("PageId", 0)).size() : "error");
        s.on("QuestionDesc", r -> questionDesc(r.p("UserName"), task(r.i("TaskId", 0))));
        s.on("StudyTaskList", this::studyTaskList);
        s.on("sendquestion_servlet", r -> survey());
        s.on("receiveanswer_servlet", r -> answers(r.p("answer", "")));
        s.on("Get_PersonScore_Servlet", r -> personScores(r.p("UserName"), r.p("Year", "")));
        s.on("InsertScore", r -> insertScore(r.p("course", "")));
        s.on("TestScoreList", r -> testScores(r.p("UserName"), r.i("CourseId", 0)));
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String now() { return new SimpleDateFormat(TIME).format(new Date()); }

    static long time(String t) {
        try { return new SimpleDateFormat(TIME).parse(t).getTime(); } catch (ParseException e) { return 0; }
    }

    JsonObject task(int id) {
        for (JsonObject t : tasks) if (t.get("TaskId").getAsInt() == id) return t;
        return null;
    }

    List<JsonObject> attempts(String user, int pageId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : results) {
            if (a.get("PageId").getAsInt() == pageId && a.get("UserName").getAsString().equals(user)) out.add(a);
        }
        return out;
    }

    double best(String user, int pageId) {
        double max = -1;
        for (JsonObject a : attempts(user, pageId)) max = Math.max(max, a.get("Score").getAsDouble());
        return max;
    }

    /** 1 + the number of users whose best score on the paper is higher; -1 before a first attempt. */
    int rank(String user, int pageId) {
        double mine = best(user, pageId);
        if (mine < 0) return -1;
        Map<String, Double> bests = new LinkedHashMap<>();
        for (JsonObject a : results) {
            if (a.get("PageId").getAsInt() != pageId) continue;
            bests.merge(a.get("UserName").getAsString(), a.get("Score").getAsDouble(), Math::max);
        }
        int rank = 1;
        for (double b : bests.values()) if (b > mine) rank++;
        return rank;
    }

    double total(JsonObject paper) {
        double sum = 0;
        for (JsonElement q : paper.getAsJsonArray("Questions")) sum += q.getAsJsonObject().get("Score").getAsDouble();
        return sum;
    }

    /** A task as TestTaskBean, with the status, attempts, best score, rank and records of this user. */
    private List<JsonObject> examTasks(StubServer.Req r) {
        String user = r.p("UserName");
        List<String> companies = java.util.Arrays.asList(r.p("CompanyId", "").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks) {
            if (!companies.contains(t.get("CompanyId").getAsString())) continue;
            JsonObject o = t.deepCopy();
            int pageId = t.getAsJsonArray("Pages").get(0).getAsInt();
            JsonObject paper = papers.get(pageId);
            JsonObject exam = new JsonObject();
            exam.addProperty("PageId", pageId);
            exam.addProperty("LimitCount", paper.get("LimitCount").getAsInt());
            exam.addProperty("ExamCount", paper.getAsJsonArray("Questions").size());
            exam.addProperty("TotalScore", (int) total(paper));
            exam.addProperty("PassScore", paper.get("PassValue").getAsInt());
            JsonArray exams = new JsonArray();
            exams.add(exam);
            o.add("Exam", exams);
            o.add("Range", StubServer.GSON.toJsonTree(ranges(user, t)));
            List<JsonObject> mine = attempts(user, pageId);
            boolean passed = best(user, pageId) >= paper.get("PassValue").getAsInt();
            long now = System.currentTimeMillis();
            int status = now < time(t.get("StartTime").getAsString()) ? 1
                    : now <= time(t.get("CompletionTime").getAsString()) ? (mine.isEmpty() ? 2 : passed ? 3 : 4)
                    : (mine.isEmpty() || passed ? 5 : 6);
            o.addProperty("CompletionStatus", status);
            o.addProperty("t", mine.isEmpty());
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            for (JsonObject a : mine) {
                JsonObject rec = new JsonObject();
                rec.addProperty("Score", a.get("Score").getAsString());
                rec.addProperty("Status", "" + (a.get("Score").getAsDouble() >= paper.get("PassValue").getAsInt()));
                byDate.computeIfAbsent(a.get("Date").getAsString().substring(0, 10), k -> new JsonArray()).add(rec);
            }
            JsonArray records = new JsonArray();
            byDate.forEach((date, recs) -> {
                JsonObject g = new JsonObject();
                g.addProperty("Date", date);
                g.add("Records", recs);
                records.add(g);
            });
            o.add("Records", records);
            out.add(o);
        }
        return out;
    }

    /** The RangeBean list of a task: attempts, best score and rank on its first paper (-1: none). */
    private List<JsonObject> ranges(String user, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        if (t == null) return out;
        int pageId = t.getAsJsonArray("Pages").get(0).getAsInt();
        JsonObject range = new JsonObject();
        int count = attempts(user, pageId).size();
        range.addProperty("Count", count == 0 ? -1 : count);
        range.addProperty("Max", best(user, pageId));
        range.addProperty("Ranking", rank(user, pageId));
        out.add(range);
        return out;
    }

    /** QuestionDescBean per paper of the task. */
    private List<JsonObject> questionDesc(String user, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        if (t == null) return out;
        for (JsonElement p : t.getAsJsonArray("Pages")) {
            JsonObject o = new JsonObject();
            int count = attempts(user, p.getAsInt()).size();
            o.addProperty("pageid", p.getAsInt());
            o.addProperty("count", count == 0 ? -1 : count);
            o.addProperty("max", best(user, p.getAsInt()));
            o.addProperty("ranking", rank(user, p.getAsInt()));
            out.add(o);
        }
        return out;
    }

    /** The questions of a task's paper (TaskId, PageId) or of a course's test (CourseId), as QuestionBean. */
    private Object questions(StubServer.Req r) {
        JsonObject paper = null;
        if (r.p("CourseId") != null) {
            for (JsonObject p : papers.values()) {
                if (p.has("CourseId") && p.get("CourseId").getAsInt() == r.i("CourseId", 0)) paper = p;
            }
        } else {
            JsonObject t = task(r.i("TaskId", 0));
            int pageId = r.i("PageId", 0);
            if (t != null && t.getAsJsonArray("Pages").contains(new JsonPrimitive(pageId))) paper = papers.get(pageId);
        }
        if (paper == null) return "[]";
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("Questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("PageId", paper.get("PageId").getAsInt());
            q.addProperty("CourseId", paper.has("CourseId") ? paper.get("CourseId").getAsInt() : 0);
            q.addProperty("Count", q.has("Options") ? q.getAsJsonArray("Options").size() : 0);
            q.addProperty("TotalScore", (int) total(paper));
            for (String k : new String[]{"ExamTime", "PassValue", "LimitCount", "Track"}) q.add(k, paper.get(k));
            out.add(q);
        }
        return out;
    }

    /**
     * A submitted paper: each answer in "subject" is scored against the key (short answers wait for
     * review), the attempt is counted unless the paper's limit is reached (then the reply is empty),
     * and the reply holds the score, the attempts and the rank.
     */
    private Object submit(String result) {
        JsonObject in = JsonParser.parseString(result).getAsJsonObject();
        String user = in.get("username").getAsString();
        JsonObject paper = papers.get(in.get("pageid").getAsInt());
        if (paper == null) return "";
        int limit = paper.get("LimitCount").getAsInt();
        if (limit != 0 && attempts(user, paper.get("PageId").getAsInt()).size() >= limit) return "";
        double score = 0;
        if (in.has("subject") && in.get("subject").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("subject")) {
                JsonObject a = e.getAsJsonObject();
                for (JsonElement qe : paper.getAsJsonArray("Questions")) {
                    JsonObject q = qe.getAsJsonObject();
                    if (q.get("ObjectId").getAsLong() != a.get("objectid").getAsLong() || !a.has("answer")) continue;
                    String key = q.get("Answer").getAsString();
                    if (!key.isEmpty() && key.equals(a.get("answer").getAsString())) score += q.get("Score").getAsDouble();
                }
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("UserName", user);
        attempt.addProperty("PageId", paper.get("PageId").getAsInt());
        attempt.addProperty("Score", score);
        attempt.addProperty("Date", now());
        results.add(attempt);
        Map<String, Float> reply = new LinkedHashMap<>();
        reply.put("score", (float) score);
        reply.put("count", (float) attempts(user, paper.get("PageId").getAsInt()).size());
        reply.put("ranking", (float) rank(user, paper.get("PageId").getAsInt()));
        return reply;
    }

    /** A study task as StudyTaskBean, with this user's progress on each of its courses (wares finished, MeApi's). */
    private List<JsonObject> studyTaskList(StubServer.Req r) {
        String user = r.p("UserName");
        List<String> companies = java.util.Arrays.asList(r.p("CompanyId", "").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : studyTasks) {
            if (!companies.contains(t.get("CompanyId").getAsString())) continue;
            JsonObject o = t.deepCopy();
            o.remove("Courses");
            JsonArray records = new JsonArray();
            boolean done = true;
            for (JsonElement c : t.getAsJsonArray("Courses")) {
                JsonObject rec = new JsonObject();
                String id = c.getAsString();
                JsonObject learned = s.me.progress(s.course.course(c.getAsInt()), user);
                int wares = learned.get("wares").getAsInt();
                double p = wares == 0 ? 0 : (double) learned.getAsJsonArray("Finish").size() / wares;
                done &= p >= 1;
                rec.addProperty("CourseId", id);
                rec.addProperty("Name", courseName(c.getAsInt()));
                rec.addProperty("StudyProgress", p);
                records.add(rec);
            }
            o.add("StudyRecord", records);
            long now = System.currentTimeMillis();
            o.addProperty("CompletionStatus", now < time(t.get("StartTime").getAsString()) ? 1
                    : now <= time(t.get("CompletionTime").getAsString()) ? (done ? 3 : 2) : (done ? 5 : 6));
            out.add(o);
        }
        return out;
    }

    static String courseName(int id) {
        for (JsonElement c : StubServer.data("course.json").getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("CourseId").getAsInt() == id) return c.getAsJsonObject().get("Name").getAsString();
        }
        return "";
    }

    /** The questionnaire in the form QuestionLoader reads: options as select1..select20 ("NULL" after the third). */
    private JsonArray survey() {
        JsonArray out = new JsonArray();
        for (JsonElement e : questionnaire) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonArray options = q.remove("options").getAsJsonArray();
            for (int i = 0; i < 20; i++) q.addProperty("select" + (i + 1), i < options.size() ? options.get(i).getAsString() : i < 3 ? "" : "NULL");
            out.add(q);
        }
        return out;
    }

    /** "user-[{id, option, answer}, ...]": kept when every id is a question of the questionnaire. */
    private String answers(String answer) {
        int dash = answer.indexOf('-');
        if (dash < 1) return "error";
        JsonArray list = JsonParser.parseString(answer.substring(dash + 1)).getAsJsonArray();
        if (list.size() == 0) return "error";
        for (JsonElement e : list) {
            boolean known = false;
            for (JsonElement q : questionnaire) known |= q.getAsJsonObject().get("ids").getAsString().equals(e.getAsJsonObject().get("id").getAsString());
            if (!known) return "error";
        }
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("User", answer.substring(0, dash));
            surveyAnswers.add(a);
        }
        return "ok";
    }

    /** "user,course name,credit type,credit": the credit is kept for the user, dated now. */
    private String insertScore(String course) {
        String[] f = course.split(",");
        if (f.length != 4 || f[0].isEmpty() || !creditTypes.has(f[2])) return "Fail";
        JsonObject c = new JsonObject();
        c.addProperty("UserName", f[0]);
        c.addProperty("Type", f[2]);
        c.addProperty("Course", f[1]);
        c.addProperty("Date", now());
        c.addProperty("Credit", Double.parseDouble(f[3]));
        c.addProperty("Teacher", "N");
        credits.add(c);
        return "Success";
    }

    /** The user's credits of a year, grouped by credit type: [{"<type name>": [{CCLASS, ...}]}]. */
    private JsonArray personScores(String user, String year) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject c : credits) {
            if (!c.get("UserName").getAsString().equals(user) || !c.get("Date").getAsString().startsWith(year)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("CCLASS", c.get("Course").getAsString());
            o.addProperty("CCLASSTYPE", c.get("Type").getAsString());
            o.addProperty("CDATE", c.get("Date").getAsString());
            o.addProperty("CJOBNO", user);
            o.addProperty("IHAVEHOUR", c.get("Credit").getAsDouble());
            o.addProperty("IIFTEACHER", c.get("Teacher").getAsString());
            byType.computeIfAbsent(creditTypes.get(c.get("Type").getAsString()).getAsString(), k -> new JsonArray()).add(o);
        }
        JsonArray out = new JsonArray();
        byType.forEach((name, list) -> {
            JsonObject g = new JsonObject();
            g.add(name, list);
            out.add(g);
        });
        return out;
    }

    /** A course's test attempts of the user by date, and the course's credit: earned (with its date) or not. */
    private JsonObject testScores(String user, int courseId) {
        JsonObject out = new JsonObject();
        JsonArray records = new JsonArray();
        for (JsonObject p : papers.values()) {
            if (!p.has("CourseId") || p.get("CourseId").getAsInt() != courseId) continue;
            for (JsonObject a : attempts(user, p.get("PageId").getAsInt())) {
                JsonObject g = new JsonObject(), rec = new JsonObject();
                JsonArray recs = new JsonArray();
                rec.addProperty("score", a.get("Score").getAsString());
                rec.addProperty("status", "" + (a.get("Score").getAsDouble() >= p.get("PassValue").getAsInt()));
                recs.add(rec);
                g.addProperty("date", a.get("Date").getAsString().substring(0, 10));
                g.add("records", recs);
                records.add(g);
            }
        }
        JsonObject credit = new JsonObject(), rec = new JsonObject();
        JsonArray earned = new JsonArray();
        String name = courseName(courseId), date = "";
        for (JsonObject c : credits) {
            if (c.get("UserName").getAsString().equals(user) && c.get("Course").getAsString().equals(name)) date = c.get("Date").getAsString().substring(0, 10);
        }
        for (JsonElement c : StubServer.data("course.json").getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("CourseId").getAsInt() == courseId) rec.addProperty("score", c.getAsJsonObject().get("CreditValue").getAsString());
        }
        rec.addProperty("status", "" + !date.isEmpty());
        earned.add(rec);
        credit.addProperty("date", date);
        credit.add("records", earned);
        out.add("courseCredit", credit);
        out.add("examRecords", records);
        return out;
    }
}
