/*
 * Works entirely on the Data instance passed to the constructor: exam definitions come from
 * d.exams, and each user's attempt is a Data.ExamRecord looked up by user code and exam ID. start
 * creates that record, and submit fills in its answers and hands it to Data together with the used
 * seconds. The exam list, review and company statistics read the record back and count an attempt
 * as submitted only once its complete time is set.
 */
package trainserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static trainserver.Data.pick;

/**
 * 替代培训服务器的一部分：在线考试（考试列表、题目、开考、交卷判分、错题）和
 * 分公司的考试统计列表。
 */
final class Exams {
    static final String SUBJECT_KEYS = "ID,CompanyID,CompanyName,ExamID,ExamName,SubjectName,Score,Optional,CreatorId,"
            + "CreationTime,Remark,Sort,IsValid,TargetTable,TargetId,TargetCode,ExamTime";
    static final String OPTION_KEYS = "ID,SubjectID,Optional,Code,ExamID,CreatorId,CreationTime,Remark,Sort,IsValid,"
            + "TargetTable,TargetId,TargetCode";

    private final Data d;

    Exams(Data d) {
        this.d = d;
    }

    private JSONObject exam(String id) {
        return Data.find(d.exams, "ID", id);
    }

    private static int totalScore(JSONObject e) throws JSONException {
        int sum = 0;
        JSONArray subs = e.getJSONArray("subjects");
        for (int i = 0; i < subs.length(); i++) {
            sum += subs.getJSONObject(i).getInt("Score");
        }
        return sum;
    }

    /** IsExam "0"：正在进行、本人还没交卷的考试；"1"：本人已交卷的考试 */
    Reply examList(Req r) throws JSONException {
        boolean done = "1".equals(r.text("IsExam"));
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : d.exams) {
            Data.ExamRecord rec = d.record(r.text("UserCode"), e.getString("ID"));
            boolean submitted = rec != null && rec.complete != null;
            boolean open = !now.isBefore(Data.parse(e.getString("StartTime"))) && !now.isAfter(Data.parse(e.getString("EndTime")));
            if (!d.visible(e.getString("CompanyID"), r.text("CompanyId")) || done != submitted || !done && !open
                    || !e.getString("ExamName").contains(r.text("ExamName"))
                    || !range.overlaps(e.getString("StartTime"), e.getString("EndTime"))) {
                continue;
            }
            long time = e.getLong("TimeCount");
            long used = submitted ? rec.useTime
                    : rec == null ? 0 : Math.min(time, Duration.between(rec.start, now).getSeconds());
            JSONObject o = pick(e, "ID,ExamName,PassMark,TimeCount,FaceMinutes,PicturesSeconds,FaceCount,StartTime,"
                    + "EndTime");
            o.put("UseTime", String.valueOf(used));
            o.put("TotailScore", String.valueOf(totalScore(e)));
            o.put("TotalSubjectNum", String.valueOf(e.getJSONArray("subjects").length()));
            o.put("Score", submitted ? String.valueOf(rec.score) : "0");
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }

    /** 题目和选项；withAnswer 时 Optional 是正确选项的 Code，否则为空 */
    private JSONObject subject(JSONObject e, JSONObject s, int sort, boolean withAnswer) throws JSONException {
        JSONObject o = pick(s, SUBJECT_KEYS);
        o.put("CompanyID", e.getString("CompanyID"));
        o.put("CompanyName", e.getString("CompanyName"));
        o.put("ExamID", e.getString("ID"));
        o.put("ExamName", e.getString("ExamName"));
        o.put("Optional", withAnswer ? s.getString("Answer") : "");
        o.put("CreationTime", e.getString("StartTime"));
        o.put("ExamTime", e.getString("TimeCount"));
        o.put("Sort", String.valueOf(sort));
        o.put("IsValid", "1");
        JSONArray options = s.getJSONArray("Options"), list = new JSONArray();
        for (int i = 0; i < options.length(); i++) {
            JSONObject op = pick(options.getJSONObject(i), OPTION_KEYS);
            op.put("ID", s.getString("ID") + op.getString("Code"));
            op.put("SubjectID", s.getString("ID"));
            op.put("ExamID", e.getString("ID"));
            op.put("CreationTime", e.getString("StartTime"));
            op.put("Sort", String.valueOf(i + 1));
            op.put("IsValid", "1");
            list.put(op);
        }
        o.put("getOptionalList", list);
        return o;
    }

    Reply subjects(Req r) throws JSONException {
        JSONObject e = exam(r.text("ExamId"));
        JSONArray subs = e.getJSONArray("subjects");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < subs.length(); i++) {
            rows.add(subject(e, subs.getJSONObject(i), i + 1, false));
        }
        return Reply.ok(r.page(rows));
    }

    /** 开考：第一次进入时记下开始时间，之后再进入不改动已有记录 */
    Reply start(Req r) {
        d.record(r.text("UserCode"), r.text("ExamId"), LocalDateTime.now());
        return Reply.ok("开始考试", "");
    }

    /** 交卷：按正确选项判分，分数（整数文本）作为 ResultJson；再次交卷覆盖上次的结果 */
    Reply submit(Req r) throws JSONException {
        JSONObject e = exam(r.text("ExamId"));
        LocalDateTime now = LocalDateTime.now();
        long used = Learning.number(r.text("UseTimeCount"));
        Data.ExamRecord rec = d.record(r.text("UserCode"), e.getString("ID"), now.minusSeconds(used));
        rec.answers.clear();
        JSONArray list = r.array("SubList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (!a.optString("Optional").trim().isEmpty()) {
                rec.answers.put(a.optString("ID").trim(), a.optString("Optional").trim());
            }
        }
        if (used <= 0) {
            used = Math.min(e.getLong("TimeCount"), Duration.between(rec.start, now).getSeconds());
        }
        d.submit(rec, used, now);
        return Reply.ok("交卷成功", String.valueOf(rec.score));
    }

    /** 错题：每道题带正确选项（Optional）、本人的选择（AnswerCode）和得分（UserScore） */
    Reply review(Req r) throws JSONException {
        JSONObject e = exam(r.text("ExamId"));
        Data.ExamRecord rec = d.record(r.text("UserCode"), r.text("ExamId"));
        if (e == null || rec == null || rec.complete == null) {
            return Reply.fail("还没有该考试的交卷记录");
        }
        JSONArray subs = e.getJSONArray("subjects");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            String answer = rec.answers.getOrDefault(s.getString("ID"), "");
            JSONObject o = subject(e, s, i + 1, true);
            o.put("AnswerCode", answer);
            o.put("UserScore", answer.equals(s.getString("Answer")) ? s.getString("Score") : "0");
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }

    /** 与该公司相关的考试（上级下发的和下级自己的） */
    Reply companyExams(Req r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject e : d.exams) {
            if (d.related(e.getString("CompanyID"), r.text("CompanyIds"))) {
                rows.put(pick(e, "ID,ExamName"));
            }
        }
        return Reply.ok(rows);
    }

    /** 每场考试在该公司（含下级）的人数：应考、参加、交卷（ActiveRate）、及格（PassRate） */
    Reply companyExamList(Req r) throws JSONException {
        String company = r.text("CompanyId");
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<JSONObject> staff = d.usersUnder(company);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : d.exams) {
            if (!d.related(e.getString("CompanyID"), company)
                    || !r.text("ExamId").isEmpty() && !r.text("ExamId").equals(e.getString("ID"))
                    || !range.overlaps(e.getString("StartTime"), e.getString("EndTime"))) {
                continue;
            }
            int started = 0, finished = 0, passed = 0;
            for (JSONObject u : staff) {
                Data.ExamRecord rec = d.record(u.getString("UserCode"), e.getString("ID"));
                if (rec != null) {
                    started++;
                    finished += rec.complete != null ? 1 : 0;
                    passed += d.passed(rec) ? 1 : 0;
                }
            }
            JSONObject co = d.company(company);
            JSONObject o = pick(e, "ID,ExamName,StartTime,EndTime,TimeCount,PassMark");
            o.put("CompanyID", company);
            o.put("CompanyName", co == null ? "" : co.getString("Name"));
            o.put("TotailScore", String.valueOf(totalScore(e)));
            o.put("TotalSubjectNum", String.valueOf(e.getJSONArray("subjects").length()));
            o.put("totalUserCount", String.valueOf(staff.size()));
            o.put("ExamUserCount", String.valueOf(started));
            o.put("ActiveRate", String.valueOf(finished));
            o.put("PassRate", String.valueOf(passed));
            rows.add(o);
        }
        return Reply.ok(r.page(rows));
    }

    /** 该公司（含下级）员工在这场考试的记录，已交卷的按分数从高到低在前 */
    Reply detailList(Req r) throws JSONException {
        JSONObject e = exam(r.text("ExamId"));
        int count = e.getJSONArray("subjects").length();
        List<Data.ExamRecord> recs = new ArrayList<>();
        for (JSONObject u : d.usersUnder(r.text("CompanyIds"))) {
            Data.ExamRecord rec = d.record(u.getString("UserCode"), e.getString("ID"));
            if (rec != null) {
                recs.add(rec);
            }
        }
        recs.sort((a, b) -> (b.complete == null ? -1 : b.score) - (a.complete == null ? -1 : a.score));
        List<JSONObject> rows = new ArrayList<>();
        for (Data.ExamRecord rec : recs) {
            JSONObject u = d.user(rec.user);
            boolean done = rec.complete != null;
            JSONObject o = pick(u, "UserID,UserCode,UserName,UserPhoto,CompanyID,CompanyName");
            o.put("ID", e.getString("ID") + "-" + u.getString("UserID"));
            o.put("ExamName", e.getString("ExamName"));
            o.put("IsExam", done ? "1" : "-2");
            o.put("Score", done ? String.valueOf(rec.score) : "0");
            o.put("Accuracy", done ? Math.round(rec.right * 100.0 / Math.max(1, count)) + "%" : "0%");
            o.put("CreatorId", u.getString("UserID"));
            o.put("CreationTime", Data.iso(rec.start));
            o.put("CompleteTime", Data.iso(rec.complete));
            o.put("StartTime", Data.iso(rec.start));
            o.put("EndTime", Data.iso(rec.complete));
            o.put("Sort", String.valueOf(rows.size() + 1));
            o.put("IsValid", "1");
            rows.add(pick(o, "ID,UserID,UserCode,UserName,UserPhoto,ExamName,CompanyID,CompanyName,IsExam,Score,"
                    + "Accuracy,CreatorId,CreationTime,ReviseId,Remark,Sort,IsValid,CompleteTime,TargetTable,TargetId,"
                    + "TargetCode,WarnTime,StartTime,EndTime"));
        }
        return Reply.ok(r.page(rows));
    }
}
