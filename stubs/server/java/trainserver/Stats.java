package trainserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static trainserver.Data.TRAIN;

/**
 * 替代培训服务器的一部分：统计。全部由种子和记下的学习、收藏点赞、评论、考试算出。
 * 公司层级：Flag "list"/"zhuying" 是给定公司的下级公司，"search_zhuying"/"search_fengongshi"（或别的）
 * 是给定公司本身；每个公司的人数含其下级。月份（t_month，yyyy-MM）是日期范围内的每个月，各公司相同。
 */
final class Stats {
    private final Data d;
    private final Learning learning;

    Stats(Data d, Learning learning) {
        this.d = d;
        this.learning = learning;
    }

    Reply train(Req r) throws JSONException {
        return companies(r, false);
    }

    Reply exam(Req r) throws JSONException {
        return companies(r, true);
    }

    private Reply companies(Req r, boolean exam) throws JSONException {
        String ids = r.text("CompanyIDs");
        boolean below = "list".equals(r.text("Flag")) || "zhuying".equals(r.text("Flag"));
        Data.Range asked = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<YearMonth> months = asked.months(d.today);
        Data.Range range = new Data.Range(months.get(0).atDay(1), asked.to == null ? d.today : asked.to);
        JSONArray rows = new JSONArray();
        for (String id : ids.split(",")) {
            List<JSONObject> cos = below ? d.children(id.trim()) : new ArrayList<>();
            if (cos.isEmpty() && d.company(id.trim()) != null) {
                cos.add(d.company(id.trim()));
            }
            for (JSONObject co : cos) {
                List<JSONObject> staff = d.usersUnder(co.getString("ID"));
                JSONObject o = counts(co, staff, range, exam);
                o.put("dt", d.today.toString());
                JSONArray list = new JSONArray();
                for (YearMonth m : months) {
                    JSONObject mo = counts(co, staff, range.month(m), exam);
                    mo.put("t_month", m.toString());
                    mo.put("dt", m.atDay(1).toString());
                    list.put(mo);
                }
                o.put("get_month_List", list);
                rows.put(o);
            }
        }
        return Reply.ok(rows);
    }

    /**
     * 培训：course_num 学完的课程次数，Studys 学过的人数，ActiveNum 学过选修课的人数，Collects/Votes；
     * 考试：course_num 交卷次数，Studys 及格的人数，ActiveNum 参加考试的人数。totalNum 都是人数。
     */
    private JSONObject counts(JSONObject co, List<JSONObject> staff, Data.Range range, boolean exam)
            throws JSONException {
        Set<String> codes = new HashSet<>(), studys = new HashSet<>(), active = new HashSet<>();
        for (JSONObject u : staff) {
            codes.add(u.getString("UserCode"));
        }
        int num = 0, collects = 0, votes = 0;
        if (exam) {
            for (Data.ExamRecord rec : d.records.values()) {
                if (codes.contains(rec.user) && range.has(rec.complete)) {
                    num++;
                    active.add(rec.user);
                    if (d.passed(rec)) {
                        studys.add(rec.user);
                    }
                }
            }
        } else {
            for (Data.Study s : d.studies.values()) {
                if (codes.contains(s.user) && range.has(s.end)) {
                    num++;
                    studys.add(s.user);
                    if (!"1".equals(learning.course(s.course).optString("Target"))) {
                        active.add(s.user);
                    }
                }
            }
            for (Data.Mark m : d.marks) {
                if (m.fun.equals(TRAIN) && codes.contains(m.user) && range.has(m.time)) {
                    collects += "1".equals(m.kind) ? 1 : 0;
                    votes += "0".equals(m.kind) ? 1 : 0;
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("CompanyID", co.getString("ID"));
        o.put("CompanyName", co.getString("Name"));
        o.put("course_num", String.valueOf(num));
        o.put("Studys", String.valueOf(studys.size()));
        o.put("ActiveNum", String.valueOf(active.size()));
        o.put("totalNum", String.valueOf(staff.size()));
        if (!exam) {
            o.put("Collects", String.valueOf(collects));
            o.put("Votes", String.valueOf(votes));
        }
        return o;
    }

    /**
     * 与公司相关的课程及该公司（含下级）员工的学习人数、收藏、点赞，ActiveNum 是收藏、点赞或评论过的人数。
     */
    Reply courses(Req r) throws JSONException {
        String company = r.text("CompanyIDs");
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        Set<String> codes = new HashSet<>();
        for (JSONObject u : d.usersUnder(company)) {
            codes.add(u.getString("UserCode"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : d.courses) {
            String id = c.getString("CourseID");
            if (!d.related(c.getString("CompanyID"), company) || !c.getString("CourseTitle").contains(r.text("CourseTitle"))
                    || !range.overlaps(c.getString("StartTime"), c.getString("EndTime"))) {
                continue;
            }
            int studys = 0, collects = 0, votes = 0;
            Set<String> active = new HashSet<>();
            for (Data.Study s : d.studies.values()) {
                studys += s.course.equals(id) && codes.contains(s.user) ? 1 : 0;
            }
            for (Data.Mark m : d.marks) {
                if (m.fun.equals(TRAIN) && m.id.equals(id) && codes.contains(m.user)) {
                    collects += "1".equals(m.kind) ? 1 : 0;
                    votes += "0".equals(m.kind) ? 1 : 0;
                    active.add(m.user);
                }
            }
            for (JSONObject cm : d.comments) {
                if (cm.getString("FunType").equals(TRAIN) && cm.getString("CourseID").equals(id)
                        && codes.contains(cm.getString("UserCode"))) {
                    active.add(cm.getString("UserCode"));
                }
            }
            JSONObject o = learning.courseRow(c, "");
            o.put("Studys", String.valueOf(studys));
            o.put("Visitors", String.valueOf(studys));
            o.put("Collects", String.valueOf(collects));
            o.put("Votes", String.valueOf(votes));
            o.put("ActiveNum", String.valueOf(active.size()));
            o.put("FileTypeExpand", c.optString("FileTypeExpand"));
            o.put("FileSize", c.optString("FileSize"));
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }

    /** 个人：范围内学完的课程数、交卷次数、收藏数、点赞数 */
    Reply user(Req r) throws JSONException {
        String code = r.text("UserCode");
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        int courses = 0, exams = 0, collects = 0, votes = 0;
        for (Data.Study s : d.studies.values()) {
            courses += s.user.equals(code) && range.has(s.end) ? 1 : 0;
        }
        for (Data.ExamRecord rec : d.records.values()) {
            exams += rec.user.equals(code) && range.has(rec.complete) ? 1 : 0;
        }
        for (Data.Mark m : d.marks) {
            if (m.user.equals(code) && range.has(m.time)) {
                collects += "1".equals(m.kind) ? 1 : 0;
                votes += "0".equals(m.kind) ? 1 : 0;
            }
        }
        JSONObject o = new JSONObject();
        o.put("course_num", String.valueOf(courses));
        o.put("totalNum", String.valueOf(exams));
        o.put("Collects", String.valueOf(collects));
        o.put("Votes", String.valueOf(votes));
        return Reply.ok(o);
    }

    Reply lessons(Req r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject l : d.lessons) {
            if (d.related(l.getString("CompanyID"), r.text("CompanyID"))) {
                rows.put(Data.pick(l, "LessonID,LessonName"));
            }
        }
        return Reply.ok(rows);
    }

    private List<JSONObject> lessonCourses(String lesson) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : d.courses) {
            if (c.optString("LessonID").equals(lesson)) {
                out.add(c);
            }
        }
        return out;
    }

    /** 课程归属公司（含下级）每个员工的进度：IsStudy "1" 学完全部 / "0" 未学完 / "-1" 全部 */
    Reply lessonStudy(Req r) throws JSONException {
        JSONObject lesson = Data.find(d.lessons, "LessonID", r.text("LessonId"));
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<JSONObject> courses = lessonCourses(lesson.getString("LessonID"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : d.usersUnder(lesson.getString("CompanyID"))) {
            int num = 0;
            Data.Study first = null, last = null;
            for (JSONObject c : courses) {
                Data.Study s = d.study(u.getString("UserCode"), c.getString("CourseID"));
                if (s != null && range.has(s.end)) {
                    num++;
                    first = first == null || s.start.isBefore(first.start) ? s : first;
                    last = last == null || s.end.isAfter(last.end) ? s : last;
                }
            }
            boolean ok = num > 0 && num == courses.size();
            if ("1".equals(r.text("IsStudy")) && !ok || "0".equals(r.text("IsStudy")) && ok) {
                continue;
            }
            JSONObject o = Data.pick(u, "UserCode,UserName,UserPhoto");
            o.put("ID", lesson.getString("LessonID"));
            o.put("LessonName", lesson.getString("LessonName"));
            o.put("IsStudyOk", ok ? "1" : "0");
            o.put("IsStudy", num > 0 ? "1" : "0");
            o.put("totalcourse", String.valueOf(courses.size()));
            o.put("studyNum", String.valueOf(num));
            o.put("StartTime", first == null ? "" : Data.iso(first.start));
            o.put("EndTime", last == null ? "" : Data.iso(last.end));
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }

    /** 一个员工在一门课程下每个课件的学习情况（LessonName 放课件标题） */
    Reply courseStudy(Req r) throws JSONException {
        JSONObject u = d.user(r.text("UserCode"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : lessonCourses(r.text("LessonId"))) {
            Data.Study s = d.study(u.getString("UserCode"), c.getString("CourseID"));
            JSONObject o = Data.pick(u, "UserCode,UserPhoto");
            o.put("LessonName", c.getString("CourseTitle"));
            o.put("IsComplete", s == null ? "0" : "1");
            o.put("StartTime", s == null ? "" : Data.iso(s.start));
            o.put("EndTime", s == null ? "" : Data.iso(s.end));
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }
}
