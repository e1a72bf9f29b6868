package trainserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替代培训服务器的一部分：种子数据（seed.json）和运行中记下的状态（会话、学习、收藏点赞、评论、
 * 考试记录、订单、反馈）。种子里的 "{base}" 换成服务器自己的地址；"xxxDay" 是相对今天的天数，
 * 载入时变成 "xxxTime"（yyyy-MM-ddTHH:mm:ss），所以日期总在 App 默认的时间窗口内。
 */
final class Data {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String TRAIN = "5200", COLUMN = "5204";

    final LocalDate today = LocalDate.now();
    final List<JSONObject> companies, versions, users, types, lessons, courses, columns, banners, notices, plans,
            exams, helps, messages;
    /** 媒体文件路径（/files/..）-> 时长秒数，来自课程和专栏视频的 VideoLength */
    final Map<String, String> durations = new HashMap<>();

    final Map<String, String> sessions = new HashMap<>();          // guid -> UserCode
    final Map<String, Study> studies = new LinkedHashMap<>();      // UserCode|CourseID
    final List<Mark> marks = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final Map<String, ExamRecord> records = new LinkedHashMap<>(); // UserCode|ExamID
    final Set<String> paid = new HashSet<>();                      // UserCode|LessonID
    final List<JSONObject> orders = new ArrayList<>(), feedbacks = new ArrayList<>();

    /** 一个学员学完一门课程的记录 */
    static final class Study {
        String user, course;
        LocalDateTime start, end;
        long seconds;
    }

    /** 收藏（kind "1"）或点赞（kind "0"），fun 为 5200 课程 / 5204 专栏 */
    static final class Mark {
        String user, fun, id, kind;
        LocalDateTime time;
    }

    /** 一个学员的一场考试：开始即建，交卷后有 complete、答案和分数 */
    static final class ExamRecord {
        String user, exam;
        LocalDateTime start, complete;
        Map<String, String> answers = new HashMap<>();
        int score, right;
        long useTime;
    }

    Data(Path seedFile, String base) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", base);
        JSONObject seed = new JSONObject(text);
        companies = list(seed, "companies");
        users = list(seed, "users");
        types = list(seed, "types");
        lessons = list(seed, "lessons");
        courses = list(seed, "courses");
        columns = list(seed, "columns");
        banners = list(seed, "banners");
        notices = list(seed, "notices");
        plans = list(seed, "plans");
        exams = list(seed, "exams");
        helps = list(seed, "helps");
        messages = list(seed, "messages");
        versions = list(seed, "versions");
        for (JSONObject c : courses) {
            JSONObject lesson = find(lessons, "LessonID", c.getString("LessonID"));
            c.put("LessonName", lesson.getString("LessonName"));
            c.put("CompanyID", lesson.getString("CompanyID"));
        }
        for (List<JSONObject> l : List.of(users, courses, columns, notices, plans, exams)) {
            for (JSONObject o : l) {
                JSONObject co = find(companies, "ID", o.optString("CompanyID"));
                o.put("CompanyName", co == null ? "" : co.getString("Name"));
            }
        }
        for (JSONObject u : users) {
            JSONArray p = u.optJSONArray("PaidLessons");
            for (int i = 0; p != null && i < p.length(); i++) {
                paid.add(u.getString("UserCode") + "|" + p.getString(i));
            }
        }
        Path files = seedFile.toAbsolutePath().getParent().resolve("files");
        for (JSONObject o : courses) {
            mediaLength(o, base, files);
        }
        for (JSONObject o : columns) {
            mediaLength(o, base, files);
        }
        for (JSONObject s : list(seed, "studies")) {
            study(s.getString("UserCode"), s.getString("CourseID"), parse(s.getString("EndTime")), s.getLong("Seconds"));
        }
        for (JSONObject m : list(seed, "marks")) {
            mark(m.getString("UserCode"), m.getString("FunType"), m.getString("CourseID"), m.getString("Kind"),
                    parse(m.getString("Time")));
        }
        for (JSONObject c : list(seed, "comments")) {
            comment(c.getString("UserCode"), c.getString("FunType"), c.getString("CourseID"), c.getString("Grade"),
                    c.getString("Content"), parse(c.getString("CreationTime")));
        }
        for (JSONObject r : list(seed, "examRecords")) {
            ExamRecord rec = record(r.getString("UserCode"), r.getString("ExamID"), parse(r.getString("StartTime")));
            JSONObject a = r.getJSONObject("Answers");
            for (Iterator<String> it = a.keys(); it.hasNext(); ) {
                String k = it.next();
                rec.answers.put(k, a.getString(k));
            }
            submit(rec, r.getLong("UseTime"), rec.start.plusSeconds(r.getLong("UseTime")));
        }
    }

    /** 记下媒体的时长；课程还得到所指文件的扩展名和大小（课件统计用） */
    private void mediaLength(JSONObject o, String base, Path files) throws IOException, JSONException {
        String url = o.optString("VideoUrl");
        if (url.startsWith(base + "/files/")) {
            durations.put(url.substring(base.length()), o.optString("VideoLength"));
        }
        String file = "1".equals(o.optString("FileType")) ? url : o.optString("Remark");
        if (file.startsWith(base + "/files/")) {
            Path f = files.resolve(file.substring(base.length() + 7));
            o.put("FileTypeExpand", file.substring(file.lastIndexOf('.')));
            o.put("FileSize", Files.exists(f) ? (Files.size(f) + 1023) / 1024 + "KB" : "0KB");
        }
    }

    /** 一条评论（种子里的和 ADD_COMMENT 新加的都走这里） */
    JSONObject comment(String user, String fun, String id, String grade, String content, LocalDateTime time)
            throws JSONException {
        JSONObject u = user(user), c = new JSONObject();
        c.put("CourseID", id);
        c.put("FunType", fun);
        c.put("UserCode", user);
        c.put("CompanyID", u.getString("CompanyID"));
        c.put("CompanyName", u.getString("CompanyName"));
        c.put("NickName", u.getString("UserName"));
        c.put("HeadImg", u.getString("UserPhoto"));
        c.put("CreatorId", u.getString("UserID"));
        c.put("Grade", grade);
        c.put("Content", content);
        c.put("CreationTime", iso(time));
        c.put("IsSecret", "0");
        c.put("IsValid", "1");
        comments.add(c);
        return c;
    }

    /** 只取给定的键（逗号分隔），缺的键为 ""，值一律是字符串 */
    static JSONObject pick(JSONObject src, String keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys.split(",")) {
            Object v = src.opt(k);
            o.put(k, v == null || v == JSONObject.NULL ? "" : v.toString());
        }
        return o;
    }

    /** 读一个列表，并把 "xxxDay"（相对今天的天数）换成 "xxxTime" */
    private List<JSONObject> list(JSONObject seed, String name) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            List<String> dayKeys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.endsWith("Day")) {
                    dayKeys.add(k);
                }
            }
            for (String k : dayKeys) {
                LocalTime at = k.startsWith("End") ? LocalTime.of(18, 0) : LocalTime.of(9, 0);
                o.put(k.substring(0, k.length() - 3) + "Time", iso(today.plusDays(o.getLong(k)).atTime(at)));
                o.remove(k);
            }
            out.add(o);
        }
        return out;
    }

    // ---- 查找与公司层级 ----

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    JSONObject user(String code) {
        return find(users, "UserCode", code);
    }

    JSONObject company(String id) {
        return find(companies, "ID", id);
    }

    /** company 是 ancestor 本身或在它下面 */
    boolean under(String company, String ancestor) {
        for (JSONObject c = company(company); c != null; c = company(c.optString("ParentID"))) {
            if (c.optString("ID").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** 用户所在公司能看到归属 owner 的内容：owner 是它本身或上级 */
    boolean visible(String owner, String userCompany) {
        return under(userCompany, owner);
    }

    /** 统计时一个公司相关的内容：上级下发的和下级自己的 */
    boolean related(String owner, String company) {
        return visible(owner, company) || under(owner, company);
    }

    List<JSONObject> children(String id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : companies) {
            if (c.optString("ParentID").equals(id)) {
                out.add(c);
            }
        }
        return out;
    }

    List<JSONObject> usersUnder(String company) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) {
            if (under(u.optString("CompanyID"), company)) {
                out.add(u);
            }
        }
        return out;
    }

    // ---- 学习、收藏点赞、考试 ----

    Study study(String user, String course) {
        return studies.get(user + "|" + course);
    }

    /** 记一次学完：首次学习建记录，再次学习累加时长并更新结束时间 */
    Study study(String user, String course, LocalDateTime end, long seconds) {
        Study s = studies.computeIfAbsent(user + "|" + course, k -> new Study());
        LocalDateTime start = end.minusSeconds(seconds);
        if (s.user == null) {
            s.user = user;
            s.course = course;
            s.start = start;
        } else if (start.isBefore(s.start)) {
            s.start = start;
        }
        s.end = end;
        s.seconds += seconds;
        return s;
    }

    int studiers(String course) {
        int n = 0;
        for (Study s : studies.values()) {
            if (s.course.equals(course)) {
                n++;
            }
        }
        return n;
    }

    boolean isPaid(String user, JSONObject course) {
        return Double.parseDouble(course.optString("CourseFee", "0")) <= 0
                || paid.contains(user + "|" + course.optString("LessonID"));
    }

    Mark mark(String user, String fun, String id, String kind) {
        for (Mark m : marks) {
            if (m.user.equals(user) && m.fun.equals(fun) && m.id.equals(id) && m.kind.equals(kind)) {
                return m;
            }
        }
        return null;
    }

    void mark(String user, String fun, String id, String kind, LocalDateTime time) {
        if (mark(user, fun, id, kind) == null) {
            Mark m = new Mark();
            m.user = user;
            m.fun = fun;
            m.id = id;
            m.kind = kind;
            m.time = time;
            marks.add(m);
        }
    }

    int marks(String fun, String id, String kind) {
        int n = 0;
        for (Mark m : marks) {
            if (m.fun.equals(fun) && m.id.equals(id) && m.kind.equals(kind)) {
                n++;
            }
        }
        return n;
    }

    String flag(String user, String fun, String id, String kind) {
        return mark(user, fun, id, kind) == null ? "0" : "1";
    }

    ExamRecord record(String user, String exam) {
        return records.get(user + "|" + exam);
    }

    /** 开考记录：已有记录时原样返回，不重置 */
    ExamRecord record(String user, String exam, LocalDateTime start) {
        ExamRecord r = records.computeIfAbsent(user + "|" + exam, k -> new ExamRecord());
        if (r.user == null) {
            r.user = user;
            r.exam = exam;
            r.start = start;
        }
        return r;
    }

    /** 按各题的正确选项判分：答对的题累加该题分值 */
    void submit(ExamRecord r, long useTime, LocalDateTime when) throws JSONException {
        JSONArray subs = find(exams, "ID", r.exam).getJSONArray("subjects");
        r.score = 0;
        r.right = 0;
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            if (s.getString("Answer").equals(r.answers.get(s.getString("ID")))) {
                r.score += s.getInt("Score");
                r.right++;
            }
        }
        r.useTime = useTime;
        r.complete = when;
    }

    boolean passed(ExamRecord r) {
        JSONObject e = find(exams, "ID", r.exam);
        return r.complete != null && r.score >= e.optInt("PassMark");
    }

    // ---- 时间 ----

    static String iso(LocalDateTime t) {
        return t == null ? "" : t.format(ISO);
    }

    static LocalDateTime parse(String iso) {
        return iso == null || iso.isEmpty() ? null : LocalDateTime.parse(iso, ISO);
    }

    /** 请求里的日期范围（yyyy-MM-dd，含两端；空表示不限） */
    static final class Range {
        final LocalDate from, to;

        Range(String from, String to) {
            this.from = day(from);
            this.to = day(to);
        }

        Range(LocalDate from, LocalDate to) {
            this.from = from;
            this.to = to;
        }

        private static LocalDate day(String s) {
            try {
                return s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
            } catch (RuntimeException e) {
                return null;
            }
        }

        boolean has(LocalDateTime t) {
            return t != null && (from == null || !t.toLocalDate().isBefore(from))
                    && (to == null || !t.toLocalDate().isAfter(to));
        }

        /** [start,end] 与范围有交集 */
        boolean overlaps(String start, String end) {
            LocalDateTime s = parse(start), e = parse(end);
            return (to == null || s == null || !s.toLocalDate().isAfter(to))
                    && (from == null || e == null || !e.toLocalDate().isBefore(from));
        }

        /** 统计的月份：范围内的每个月；没给范围时是五个月前的一号到今天 */
        List<YearMonth> months(LocalDate today) {
            YearMonth m = YearMonth.from(from == null ? today.minusMonths(5) : from);
            YearMonth last = YearMonth.from(to == null ? today : to);
            List<YearMonth> out = new ArrayList<>();
            for (; !m.isAfter(last); m = m.plusMonths(1)) {
                out.add(m);
            }
            if (out.isEmpty()) {
                out.add(last);
            }
            return out;
        }

        Range month(YearMonth m) {
            LocalDate a = m.atDay(1), b = m.atEndOfMonth();
            return new Range(from != null && from.isAfter(a) ? from : a, to != null && to.isBefore(b) ? to : b);
        }
    }
}
