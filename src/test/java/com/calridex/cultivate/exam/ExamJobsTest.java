package com.calridex.cultivate.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.AnswerInfo;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.train.activity.ErrorDetailActivity;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.ExamResultActivity;
import com.calridex.cultivate.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivate.main.train.activity.StartExamActivity;
import com.calridex.cultivate.main.train.activity.SubmitAnswerActivity;
import com.calridex.cultivate.main.train.fragment.ExamedListFragment;
import com.calridex.cultivate.main.train.fragment.ExamingListFragment;
import com.calridex.cultivate.main.train.model.AnswerModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J19–J23: 培训 → 在线考试 — the exam lists, taking an exam, the answer sheet and time-out, the
 * result, and the wrong-answer review, against the replacement server (exam 1: 11=A 40, 12=B 30,
 * 13=B 30, pass mark 60; exam 4 finished, u103 answered 41 right and 42 wrong).
 */
public class ExamJobsTest extends AppTestSupport {

    @Test
    public void examListsShowInProgressAndFinishedExamsAndFilterTheFinished() {
        ExamActivity exam = openExams("u103");
        ListView examing = list(exam, ExamingListFragment.class);
        ListView examed = list(exam, ExamedListFragment.class);
        waitUntil(() -> examing.getAdapter().getCount() == 2 && examed.getAdapter().getCount() == 1);
        assertEquals("安全知识考试", rowText(examing, 0, R.id.tv_exam_name));
        assertEquals("上季度安全复训考试", rowText(examed, 0, R.id.tv_exam_name));
        assertTrue(rowText(examed, 0, R.id.tv_exam_score).startsWith("得分：50"));

        // 下拉刷新重新加载第一页，不重复
        ((ExamingListFragment) fragment(exam, ExamingListFragment.class)).onHeaderRefresh(null);
        assertEquals(0, examing.getAdapter().getCount());
        waitUntil(() -> examing.getAdapter().getCount() == 2);

        // 已考试页的筛选：按名称过滤
        ((ViewPager) exam.findViewById(R.id.vp_pager)).setCurrentItem(1);
        click(exam, R.id.tv_right);
        assertEquals("确定", text(exam, R.id.tv_right));
        ((EditText) exam.findViewById(R.id.et_course_name)).setText("服务");
        click(exam, R.id.tv_right);
        waitUntil(() -> examed.getAdapter().getCount() == 0
                && fragment(exam, ExamedListFragment.class).getView().findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        ((EditText) exam.findViewById(R.id.et_course_name)).setText("复训");
        click(exam, R.id.tv_right);
        click(exam, R.id.tv_right);
        waitUntil(() -> examed.getAdapter().getCount() == 1);
    }

    @Test
    public void takingAnExamChecksTheChoiceKeepsItCountsDownAndEndsOnTheAnswerSheet() throws Exception {
        StartExamActivity start = startExam("u103");
        assertEquals("1、遇到前方道路施工时应当怎样做？", text(start, R.id.tv_subject_title));
        assertEquals(3, ((ListView) start.findViewById(R.id.lv_answer)).getAdapter().getCount());
        assertTrue(post("GET_EXAM_DETAIL_LIST", "{\"ExamId\":\"1\",\"CompanyIds\":\"111\"}").contains("\"IsExam\":\"-2\""));

        click(start, R.id.btn_last);
        assertEquals("当前已是第一题", toast());
        click(start, R.id.btn_next);
        assertEquals("请选择答案", toast());

        answer(start, 0);
        ArrayList<AnswerModel> kept = new AnswerInfo(start, "1").getAllAnswer("1");
        assertEquals("11", kept.get(0).getID());
        assertEquals("A", kept.get(0).getOptional());
        assertEquals("2、连续驾驶多长时间后应停车休息？", text(start, R.id.tv_subject_title));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("29", text(start, R.id.tv_minute));

        answer(start, 1);
        assertEquals("提交答案", text(start, R.id.btn_next));
        answer(start, 1);
        Intent sheet = shadowOf(start).getNextStartedActivity();
        assertEquals(SubmitAnswerActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("60", sheet.getStringExtra("passMark"));
        assertTrue(sheet.getLongExtra("duration", 0) < 1800);
    }

    @Test
    public void theAnswerSheetReviewsAndSubmitsAndAPassingResultLeadsToTheWrongAnswers() {
        StartExamActivity start = startExam("u103");
        answer(start, 0);
        answer(start, 1);
        answer(start, 1);
        SubmitAnswerActivity sheet = next(start, SubmitAnswerActivity.class);
        AdapterView<?> grid = sheet.findViewById(R.id.gv_answer);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(R.mipmap.ic_dxt_yz, cellBackground(grid, 0));

        // 点题号进入该题查看，已选的答案恢复，“提交答案”只关闭
        grid.performItemClick(null, 0, 0);
        StartExamActivity review = next(sheet, StartExamActivity.class);
        ListView restored = review.findViewById(R.id.lv_answer);
        waitUntil(() -> restored.getAdapter().getCount() > 0);
        assertEquals(R.mipmap.ic_zxks_zq, optionMark(restored, 0));
        assertEquals("提交答案", text(review, R.id.btn_next));
        click(review, R.id.btn_next);
        assertTrue(review.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        int used = 1800 - Integer.parseInt(text(sheet, R.id.tv_minute)) * 60 - Integer.parseInt(text(sheet, R.id.tv_second));
        click(sheet, R.id.btn_submit);
        waitUntil(sheet::isFinishing);
        ExamResultActivity result = next(sheet, ExamResultActivity.class);
        assertEquals("100", text(result, R.id.tv_user_score));
        assertEquals("恭喜过关！", text(result, R.id.tv_prompt));
        assertEquals(new UserInfo(result).getUserName(), text(result, R.id.tv_user_name));
        assertEquals("安全知识考试", text(result, R.id.tv_exam_name));
        assertEquals(used / 60 + "分" + used % 60 + "秒", text(result, R.id.tv_use_time));

        click(result, R.id.btn_look_error);
        ExamineErrorActivity errors = next(result, ExamineErrorActivity.class);
        AdapterView<?> subjects = errors.findViewById(R.id.gv_subject);
        waitUntil(() -> subjects.getAdapter().getCount() == 3);
    }

    @Test
    public void runningOutOfTimeSubmitsByItselfAndAFailingResultShowsTheTimeUsed() {
        StartExamActivity start = startExam("u103");
        answer(start, 1);
        // 1800 秒的倒计时走完（Robolectric 的时钟每跳会稍慢，所以按分钟推进到结束）
        for (int i = 0; i < 40 && !"考试结束".equals(toast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        assertEquals("考试结束", toast());
        waitUntil(start::isFinishing);
        ExamResultActivity result = next(start, ExamResultActivity.class);
        assertEquals("0", text(result, R.id.tv_user_score));
        assertEquals("再接再厉！", text(result, R.id.tv_prompt));
        assertEquals("30分0秒", text(result, R.id.tv_use_time));
    }

    @Test
    public void wrongAnswersAreColouredAndTheDetailMarksTheRightAndTheWrongChoice() {
        ExamActivity exam = openExams("u103");
        ListView examed = list(exam, ExamedListFragment.class);
        waitUntil(() -> examed.getAdapter().getCount() == 1);
        examed.getAdapter().getView(0, null, examed).performClick();
        ExamineErrorActivity errors = next(exam, ExamineErrorActivity.class);
        AdapterView<?> grid = errors.findViewById(R.id.gv_subject);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(R.mipmap.ic_dxt_yz, cellBackground(grid, 0));
        assertEquals(R.mipmap.ic_dxt_cw, cellBackground(grid, 1));

        grid.getAdapter().getView(1, null, grid).performClick();
        ErrorDetailActivity detail = next(errors, ErrorDetailActivity.class);
        assertEquals("2、发生事故后首先应当？", text(detail, R.id.tv_subject_title));
        ListView options = detail.findViewById(R.id.lv_answer);
        assertEquals(R.mipmap.ic_zxks_zq, optionMark(options, 0));
        assertEquals(R.mipmap.ic_zxks_cw, optionMark(options, 1));
    }

    /** 登录后在培训页点“在线考试”（圆形菜单第 4 项，第 0 个子视图是中心） */
    private static ExamActivity openExams(String user) {
        login(user, "123456");
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitUntil(() -> home.findViewById(R.id.id_menulayout) != null);
        ((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(4).performClick();
        return next(home, ExamActivity.class);
    }

    /** 在“正在考试”页点第一场考试（安全知识考试），等题目加载 */
    private static StartExamActivity startExam(String user) {
        ExamActivity exam = openExams(user);
        ListView examing = list(exam, ExamingListFragment.class);
        waitUntil(() -> examing.getAdapter().getCount() > 0);
        examing.getAdapter().getView(0, null, examing).performClick();
        StartExamActivity start = next(exam, StartExamActivity.class);
        waitUntil(() -> text(start, R.id.tv_subject_title).startsWith("1、"));
        return start;
    }

    /** 选当前题的第 option 个选项，再点下一题 */
    private static void answer(StartExamActivity start, int option) {
        ListView options = start.findViewById(R.id.lv_answer);
        options.getAdapter().getView(option, null, options).performClick();
        click(start, R.id.btn_next);
    }

    private static Fragment fragment(ExamActivity exam, Class<? extends Fragment> type) {
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static ListView list(ExamActivity exam, Class<? extends Fragment> type) {
        waitUntil(() -> exam.getSupportFragmentManager().getFragments().size() == 2);
        return fragment(exam, type).getView().findViewById(R.id.list_view);
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static int cellBackground(AdapterView<?> grid, int cell) {
        View view = grid.getAdapter().getView(cell, null, (ViewGroup) grid);
        return shadowOf(view.findViewById(R.id.tv_subject).getBackground()).getCreatedFromResId();
    }

    private static int optionMark(ListView options, int option) {
        View view = options.getAdapter().getView(option, null, options);
        return shadowOf(view.findViewById(R.id.iv_select).getBackground()).getCreatedFromResId();
    }

    /** 直接问替代服务器（只用来查它记下的开考记录） */
    private static String post(String type, String json) throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + type);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("ResultJson");
        }
    }
}
