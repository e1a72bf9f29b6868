/*
 * Reads and updates the same Data instance as the exam handlers. Login sessions, study records
 * from playEnd, comments, collect and like marks, orders and feedback are all held there. The list
 * handlers recompute counts and per-user flags such as IsCollect, IsStudy and IsPay from those
 * collections on every call. Most filters go through same, so an empty request parameter, or an
 * item without that field, matches everything.
 */
package trainserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static trainserver.Data.COLUMN;
import static trainserver.Data.TRAIN;
import static trainserver.Data.pick;

/**
 * 替代培训服务器的一部分：登录与用户、首页、培训课程、专栏、评论、收藏点赞、支付下单、
 * 我的（收藏、消息、反馈、帮助）和培训计划。
 */
final class Learning {
    static final String USER_KEYS = "guid,UserID,CompanyID,CompanyName,DepartID,DepartName,WorkID,WorkName,UserCode,"
            + "UserName,AppRoleCode,Sex,Phone,WorkAge,IDCard,PassWord,HomeAddress,CreatorId,CreationTime,UserType,"
            + "UserPhoto,CarNumber,CheckTime,ReplaceTime,Mileag";
    static final String COURSE_KEYS = "CourseID,LessonID,LessonName,CompanyID,GroupIDs,CompanyName,CourseTitle,Describe,"
            + "Teacher,VideoID,VideoUrl,VideoLength,CourseType,FileType,CourseFee,Target,Points,Receives,WarnTime,"
            + "StartTime,EndTime,Grade,Visitors,Studys,Collects,Votes,CreatorId,CreationTime,Remark,Sort,IsValid,IsPay,"
            + "PicturesSeconds,FaceCount,ImgUrl,TargetTable,TargetId,TargetCode";
    static final String COLUMN_KEYS = "CompanyID,CompanyName,ID,ColumnTitle,Describe,Teacher,ColumnType,FileType,VideoID,"
            + "VideoUrl,VideoLength,ImgUrl,Target,Content,Points,IsWarn,WarnTime,StartTime,EndTime,Grade,Visitors,"
            + "Collects,Votes,Remark,IsCollect,IsVote,IsVisit,IsShow,CreationTime";
    static final String COMMENT_KEYS = "CourseID,CompanyID,CompanyName,Grade,NickName,HeadImg,IsSecret,FunType,"
            + "CreatorId,CreationTime,IsValid,TargetTable,TargetId,TargetCode,Content";

    private final Data d;

    Learning(Data d) {
        this.d = d;
    }

    // ---- 用户 ----

    Reply login(Req r) throws JSONException {
        String name = r.text("LoginName"), pwd = r.text("PassWord");
        if (name.isEmpty() || pwd.isEmpty()) {
            return Reply.fail("用户名或密码不能为空");
        }
        JSONObject u = Data.find(d.users, "LoginName", name);
        if (u == null || !u.getString("PassWord").equals(pwd)) {
            return Reply.fail("用户名或密码错误");
        }
        String guid = UUID.randomUUID().toString();
        d.sessions.put(guid, u.getString("UserCode"));
        return Reply.ok("登录成功", userJson(u, guid));
    }

    Reply guidLogin(Req r) throws JSONException {
        String code = d.sessions.get(r.text("guid"));
        if (code == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        return Reply.ok(userJson(d.user(code), r.text("guid")));
    }

    private JSONObject userJson(JSONObject u, String guid) throws JSONException {
        JSONObject o = pick(u, USER_KEYS);
        o.put("guid", guid);
        return o;
    }

    /** 学习时长（分钟，小数文本）、学过的课程数、余额、积分（种子积分加学过课程的积分） */
    Reply userData(Req r) throws JSONException {
        JSONObject u = d.user(r.text("UserCode"));
        long seconds = 0;
        int count = 0, points = u.optInt("Integral");
        for (Data.Study s : d.studies.values()) {
            if (s.user.equals(u.getString("UserCode"))) {
                seconds += s.seconds;
                count++;
                points += course(s.course).optInt("Points");
            }
        }
        JSONObject o = new JSONObject();
        o.put("timeCount", BigDecimal.valueOf(seconds).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString());
        o.put("trainCount", String.valueOf(count));
        o.put("Funds", u.getString("Funds"));
        o.put("Integral", String.valueOf(points));
        return Reply.ok(o);
    }

    /** 回复该类型最新的版本；跳过的版本中有一个是强制更新（IsUpdate "1"）时，这次也是强制更新 */
    Reply version(Req r) throws JSONException {
        int have;
        try {
            have = Integer.parseInt(r.text("VersionValue"));
        } catch (NumberFormatException e) {
            have = 0;
        }
        JSONObject latest = null;
        boolean must = false;
        for (JSONObject v : d.versions) {
            if (r.text("ApkType").equals(v.getString("ApkType"))) {
                if (v.getInt("VersionValue") > have) {
                    must |= "1".equals(v.getString("IsUpdate"));
                    latest = latest == null || v.getInt("VersionValue") > latest.getInt("VersionValue") ? v : latest;
                }
            }
        }
        if (latest == null) {
            return Reply.fail("已是最新版本");
        }
        return Reply.ok("发现新版本", pick(latest, "Summarry,Url")
                .put("IsUpdate", must ? "1" : "0"));
    }

    // ---- 首页 ----

    Reply banners(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : d.banners) {
            if (same(b, "Platform", r.text("Platform"))
                    && same(b, "Location", r.text("Location")) && d.visible(b.getString("CompanyID"), company(r))) {
                rows.add(pick(b, "ID,ImgUrl,LinkUrl,Name,Type,IsShow"));
            }
        }
        return Reply.ok(r.page(rows));
    }

    /** 当前有效（今天在起止时间内）、本公司可见的公告 */
    Reply notices(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        Data.Range now = new Data.Range(d.today, d.today);
        for (JSONObject n : d.notices) {
            if (d.visible(n.getString("CompanyID"), company(r))
                    && now.overlaps(n.getString("StartTime"), n.getString("EndTime"))) {
                rows.add(pick(n, "CompanyID,CompanyName,ID,NoticeTitle,Describe,NoticeType,AttachName,AttachUrl,"
                        + "AttachImg,IsWarn,WarnTime,StartTime,EndTime,Visitors,Remark,IsVisit,WebUrl"));
            }
        }
        return Reply.ok(r.page(rows));
    }

    Reply types(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : d.types) {
            if (same(t, "TypeCode", r.text("TypeCode"))) {
                rows.add(pick(t, "ID,FID,Code,Name,TypeCode,TypeName,Img,TypeLevel,IsDefault,IsValid"));
            }
        }
        return Reply.ok(r.page(rows));
    }

    // ---- 培训课程 ----

    Reply trainList(Req r) throws JSONException {
        String user = r.text("UserCode"), type = r.text("CourseType"), study = r.text("IsStudy");
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : d.courses) {
            boolean studied = d.study(user, c.getString("CourseID")) != null;
            if (d.visible(c.getString("CompanyID"), company(r))
                    && ("-1".equals(type) || type.equals(c.getString("CourseType")))
                    && same(c, "FileType", r.text("FileType"))
                    && c.getString("CourseTitle").contains(r.text("CourseTitle"))
                    && c.getString("Teacher").contains(r.text("Teacher"))
                    && range.overlaps(c.getString("StartTime"), c.getString("EndTime"))
                    && !("0".equals(study) && studied) && !("1".equals(study) && !studied)) {
                rows.add(flags(courseRow(c, user), c, user));
            }
        }
        return Reply.ok(r.page(rows));
    }

    /** 课程的 38 个基本键；计数和是否已付费按当前记录算 */
    JSONObject courseRow(JSONObject c, String user) throws JSONException {
        String id = c.getString("CourseID");
        JSONObject o = pick(c, COURSE_KEYS);
        o.put("Visitors", String.valueOf(d.studiers(id)));
        o.put("Studys", String.valueOf(d.studiers(id)));
        o.put("Collects", String.valueOf(d.marks(TRAIN, id, "1")));
        o.put("Votes", String.valueOf(d.marks(TRAIN, id, "0")));
        o.put("IsPay", d.isPaid(user, c) ? "1" : "0");
        o.put("WarnTime", Data.iso(Data.parse(c.getString("EndTime")).minusDays(3)));
        o.put("CreationTime", c.getString("StartTime"));
        return o;
    }

    /** 当前用户的收藏、点赞、学习、开课和付费提示 */
    private JSONObject flags(JSONObject o, JSONObject c, String user) throws JSONException {
        String id = c.getString("CourseID");
        boolean started = !Data.parse(c.getString("StartTime")).isAfter(LocalDateTime.now());
        o.put("IsCollect", d.flag(user, TRAIN, id, "1"));
        o.put("IsVote", d.flag(user, TRAIN, id, "0"));
        o.put("IsStudy", d.study(user, id) == null ? "0" : "1");
        o.put("IsStart", started ? "1" : "0");
        o.put("StartTip", started ? "" : "本课程将于" + c.getString("StartTime").substring(0, 10) + "开课，请届时学习");
        o.put("PayTip", d.isPaid(user, c) ? "" : "本课程需付费￥" + c.getString("CourseFee") + "，确定购买当前课程？");
        return o;
    }

    JSONObject course(String id) {
        return Data.find(d.courses, "CourseID", id);
    }

    /** 下单：记下订单，返回 "<支付宝订单串>∮§<订单号>"；付款只能由支付 SDK 完成，这里不标记已付 */
    Reply pay(Req r) throws JSONException {
        JSONObject lesson = Data.find(d.lessons, "LessonID", r.text("TargetID"));
        LocalDateTime now = LocalDateTime.now();
        String no = "YG" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (d.orders.size() + 1);
        JSONObject order = new JSONObject();
        for (String k : "UserCode,CompanyID,CompanyName,CRNO,PayType,FunType,OrderMoney,PayMoney,Platform,LoginName,Phone,Address,TargetID".split(",")) {
            order.put(k, r.text(k));
        }
        order.put("OrderNo", no);
        order.put("State", "0");
        order.put("CreationTime", Data.iso(now));
        d.orders.add(order);
        String info = "app_id=training-stand-in&method=alipay.trade.app.pay&charset=utf-8&timestamp="
                + now.format(Data.ISO) + "&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\""
                + r.text("PayMoney") + "\",\"subject\":\"" + lesson.getString("LessonName") + "\"}";
        return Reply.ok("下单成功", info + "∮§" + no);
    }

    Reply courseByLesson(Req r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject c : d.courses) {
            if (c.getString("LessonID").equals(r.text("LessonId"))) {
                rows.put(courseRow(c, r.text("UserCode")));
            }
        }
        return Reply.ok(rows);
    }

    /** 学完一门课：记学习时长（BrowTimeCount，没有时用 TimeCount）、完成和起止时间 */
    Reply playEnd(Req r) throws JSONException {
        JSONObject c = course(r.text("CourseId"));
        if (c == null || !r.text("FunType").equals(TRAIN)) {
            return Reply.fail("课程不存在");
        }
        long seconds = number(r.text("BrowTimeCount"));
        if (seconds <= 0) {
            seconds = number(r.text("TimeCount"));
        }
        d.study(r.text("UserCode"), c.getString("CourseID"), LocalDateTime.now(), seconds);
        return Reply.ok("学习完成", "");
    }

    // ---- 评论、收藏、点赞 ----

    Reply comments(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = d.comments.size() - 1; i >= 0; i--) {
            JSONObject c = d.comments.get(i);
            if (c.getString("CourseID").equals(r.text("CourseId")) && c.getString("FunType").equals(r.text("FunType"))) {
                rows.add(pick(c, COMMENT_KEYS));
            }
        }
        return Reply.ok(r.page(rows));
    }

    Reply addComment(Req r) throws JSONException {
        if (r.text("Content").isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        if (target(r.text("FunType"), r.text("CourseId")) == null) {
            return Reply.fail("评论的内容不存在");
        }
        d.comment(r.text("UserCode"), r.text("FunType"), r.text("CourseId"), r.text("Grade"), r.text("Content"), LocalDateTime.now());
        return Reply.ok("评论成功", "");
    }

    /** IsStudy "1" 加 / "0" 取消；CourseType "1" 收藏 / "0" 点赞 */
    Reply collectAndGood(Req r) throws JSONException {
        String user = r.text("UserCode"), fun = r.text("FunType"), id = r.text("CourseId"), kind = r.text("CourseType");
        if (target(fun, id) == null) {
            return Reply.fail("内容不存在");
        }
        boolean add = "1".equals(r.text("IsStudy"));
        if (add) {
            d.mark(user, fun, id, kind, LocalDateTime.now());
        } else {
            d.marks.remove(d.mark(user, fun, id, kind));
        }
        String what = "1".equals(kind) ? "收藏" : "点赞";
        return Reply.ok(add ? what + "成功" : "已取消" + what, "");
    }

    private JSONObject target(String fun, String id) {
        return COLUMN.equals(fun) ? Data.find(d.columns, "ID", id) : course(id);
    }

    // ---- 专栏 ----

    /** Flag "top" 是首页预览：最新的 4 条；"pagelist" 分页 */
    Reply columnList(Req r) throws JSONException {
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : d.columns) {
            if (d.visible(c.getString("CompanyID"), company(r)) && same(c, "FileType", r.text("FileType"))
                    && c.getString("ColumnTitle").contains(r.text("ColumnTitle"))
                    && range.overlaps(c.getString("StartTime"), c.getString("EndTime"))) {
                rows.add(columnRow(c, r.text("UserCode")));
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("CreationTime")).reversed());
        if ("top".equals(r.text("Flag")) && rows.size() > 4) {
            rows = rows.subList(0, 4);
        }
        return Reply.ok(r.page(rows));
    }

    private JSONObject columnRow(JSONObject c, String user) throws JSONException {
        String id = c.getString("ID");
        JSONObject o = pick(c, COLUMN_KEYS);
        o.put("Collects", String.valueOf(d.marks(COLUMN, id, "1")));
        o.put("Votes", String.valueOf(d.marks(COLUMN, id, "0")));
        o.put("IsCollect", d.flag(user, COLUMN, id, "1"));
        o.put("IsVote", d.flag(user, COLUMN, id, "0"));
        o.put("CreationTime", c.getString("StartTime"));
        o.put("WarnTime", c.getString("EndTime"));
        return o;
    }

    // ---- 我的 ----

    /** 用户收藏的课程和专栏（专栏映射到课程的键，FunType 区分），最新的在前 */
    Reply collectList(Req r) throws JSONException {
        String user = r.text("UserCode"), kind = r.text("CourseType");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = d.marks.size() - 1; i >= 0; i--) {
            Data.Mark m = d.marks.get(i);
            if (!m.user.equals(user) || !m.kind.equals(kind)) {
                continue;
            }
            JSONObject row;
            if (COLUMN.equals(m.fun)) {
                JSONObject col = columnRow(Data.find(d.columns, "ID", m.id), user);
                row = pick(col, COURSE_KEYS);
                row.put("CourseID", col.getString("ID"));
                row.put("CourseTitle", col.getString("ColumnTitle"));
                row.put("CourseType", col.getString("ColumnType"));
                row.put("Studys", col.getString("Visitors"));
                row.put("CourseFee", "0");
                row.put("IsPay", "1");
                row.put("IsValid", "1");
                row.put("PicturesSeconds", "0");
                row.put("FaceCount", "0");
                row.put("IsCollect", col.getString("IsCollect"));
                row.put("IsVote", col.getString("IsVote"));
                row.put("IsStudy", "0");
                row.put("IsStart", "1");
                row.put("StartTip", "");
            } else {
                JSONObject c = course(m.id);
                row = flags(courseRow(c, user), c, user);
            }
            row.put("FunType", m.fun);
            rows.add(row);
        }
        return Reply.ok(r.page(rows));
    }

    /** 发给该用户或全体（UserCode 为空）的消息，最新的在前 */
    Reply messages(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : d.messages) {
            String to = m.optString("UserCode");
            if ((to.isEmpty() || to.equals(r.text("UserCode"))) && same(m, "Type", r.text("Type"))
                    && same(m, "FunType", r.text("FunType"))) {
                rows.add(pick(m, "ID,Title,Content,CreationTime,IsRead,UserCode,FunType,Type"));
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("CreationTime")).reversed());
        return Reply.ok(r.page(rows));
    }

    Reply feedback(Req r) throws JSONException {
        if (r.text("Content").isEmpty()) {
            return Reply.fail("请填写问题内容");
        }
        JSONObject f = new JSONObject();
        f.put("UserCode", r.text("UserCode"));
        f.put("Content", r.text("Content"));
        f.put("CreationTime", Data.iso(LocalDateTime.now()));
        d.feedbacks.add(f);
        return Reply.ok("提交成功，感谢您的反馈", "");
    }

    Reply help(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : d.helps) {
            rows.add(pick(h, "ID,GuideTitle,SimpleNote,Describe,CreationTime,Remark,WebUrl"));
        }
        return Reply.ok(r.page(rows));
    }

    /** 本公司可见、面向该角色（Roles 列出的角色）、与日期范围有交集的计划 */
    Reply plans(Req r) throws JSONException {
        Data.Range range = new Data.Range(r.text("StartTime"), r.text("EndTime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : d.plans) {
            if (d.visible(p.getString("CompanyID"), company(r))
                    && ("," + p.getString("Roles") + ",").contains("," + r.text("RoleID") + ",")
                    && range.overlaps(p.getString("StartTime"), p.getString("EndTime"))) {
                rows.add(pick(p, "CompanyID,CompanyName,ID,PlanTitle,Describe,PlanType,AttachName,AttachUrl,AttachImg,"
                        + "IsWarn,WarnTime,StartTime,EndTime,Visitors,Remark,IsVisit,WebUrl,CreationTime"));
            }
        }
        return Reply.ok(r.page(rows));
    }

    // ---- 小工具 ----

    /** 请求的公司：CompanyId/CompanyID（用户所在公司） */
    private static String company(Req r) {
        return r.text("CompanyId");
    }

    /** 参数为空或条目没有该字段时不过滤，否则要相等 */
    static boolean same(JSONObject o, String key, String want) {
        return want.isEmpty() || o.optString(key).isEmpty() || o.optString(key).equals(want);
    }

    static long number(String s) {
        try {
            return Math.max(0, Math.round(Double.parseDouble(s)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
