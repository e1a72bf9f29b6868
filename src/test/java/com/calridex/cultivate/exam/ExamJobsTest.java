/*
 * Drives the online-exam screens through Robolectric: the open and finished exam lists with
 * refresh and name filter, taking exam 1 under its countdown, the answer sheet and its review,
 * submitting by hand or by time-out, the result page and the wrong-answer review. Each test logs
 * in through AppTestSupport helpers, follows each started intent to the next screen with next, and
 * advances the main looper clock to run the timers. The exam key in the class comment gives the
 * expected scores: A, B, B scores 40 + 30 + 30 = 100, and a single wrong answer scores 0.
 */
package com.calridex.cultivate.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.train.activity.ErrorDetailActivity;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.ExamResultActivity;
import com.calridex.cultivate.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivate.main.train.activity.StartExamActivity;
import com.calridex.cultivate.main.train.activity.SubmitAnswerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 培训 → 在线考试 — the exam lists, taking an exam, the answer sheet and time-out, the
 * result, and the wrong-answer review, against the replacement server (exam 1: 11=A 40, 12=B 30,
 * 13=B 30, pass mark 60; exam 4 finished, u103 answered 41 right and 42 wrong).
 */
public class ExamJobsTest extends AppTestSupport {

    @Test
    public void examListsShowInProgressAndFinishedExamsAndFilterTheFinished() {
        // u103 sees two open exams on pager page 0 and one finished exam on page 1.
        ExamActivity exam = openExams("u103");
        View examing = page(exam, 0).findViewById(R.id.list_view);
        View examed = page(exam, 1).findViewById(R.id.list_view);
        // Both lists fill asynchronously, so rows are read only after both counts match.
        waitUntil(() -> count(examing) == 2 && count(examed) == 1);
        assertEquals("安全知识考试", rowText(examing, 0, R.id.tv_exam_name));
        assertEquals("上季度安全复训考试", rowText(examed, 0, R.id.tv_exam_name));
        assertTrue(rowText(examed, 0, R.id.tv_exam_score).startsWith("得分：50"));

        // 下拉刷新重新加载第一页，不重复
        pull(page(exam, 0).findViewById(R.id.mPullRefreshView), 400);
        settle();
        // The count stays 2 rather than 4, so a refresh replaces page one instead of appending it
        // again.
        assertEquals(2, count(examing));

        // 已考试页的筛选：按名称过滤
        tab(exam, 1);
        // The header button toggles: the first tap opens the name box and relabels the button 确定,
        // and the next tap applies the filter.
        click(exam, R.id.tv_right);
        assertEquals("确定", text(exam, R.id.tv_right));
        ((EditText) exam.findViewById(R.id.et_course_name)).setText("服务");
        click(exam, R.id.tv_right);
        // No finished exam name contains 服务, so the list empties and the no-data layout shows.
        waitUntil(() -> count(examed) == 0 && page(exam, 1).findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        ((EditText) exam.findViewById(R.id.et_course_name)).setText("复训");
        // Applying the last filter put the button back in its first state, so one tap reopens the
        // box and the second applies 复训, which matches the one finished exam.
        click(exam, R.id.tv_right);
        click(exam, R.id.tv_right);
        waitUntil(() -> count(examed) == 1);
    }

    @Test
    public void takingAnExamChecksTheChoiceKeepsItCountsDownAndEndsOnTheAnswerSheet() throws Exception {
        StartExamActivity start = startExam(main("u103"));
        assertEquals("1、遇到前方道路施工时应当怎样做？", text(start, R.id.tv_subject_title));
        assertEquals(3, count(start.findViewById(R.id.lv_answer)));
        settle();
        // Opening the exam is recorded on the server, whose detail list for exam 1 now reports
        // IsExam as -2.
        assertTrue(post("GET_EXAM_DETAIL_LIST", "{\"ExamId\":\"1\",\"CompanyIds\":\"111\"}").contains("\"IsExam\":\"-2\""));

        // Going back from question 1 and going on without a choice are both refused with a toast,
        // and the question stays where it is.
        click(start, R.id.btn_last);
        assertEquals("当前已是第一题", toast());
        click(start, R.id.btn_next);
        assertEquals("请选择答案", toast());

        // Option 0 is A, the right answer to question 11, and choosing it moves on to question 2.
        answer(start, 0);
        assertEquals("2、连续驾驶多长时间后应停车休息？", text(start, R.id.tv_subject_title));

        // Three seconds of looper time move the 1800-second countdown below 30 minutes, so the
        // minute field reads 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("29", text(start, R.id.tv_minute));

        answer(start, 1);
        // On the last question the next button turns into the submit button.
        assertEquals("提交答案", text(start, R.id.btn_next));
        answer(start, 1);
        Intent sheet = shadowOf(start).getNextStartedActivity();
        assertEquals(SubmitAnswerActivity.class.getName(), sheet.getComponent().getClassName());
        // passMark travels as a string, and the duration is in seconds, under the 1800-second
        // limit because only a few seconds have passed.
        assertEquals("60", sheet.getStringExtra("passMark"));
        assertTrue(sheet.getLongExtra("duration", 0) < 1800);
    }

    @Test
    public void theAnswerSheetReviewsAndSubmitsAndAPassingResultLeadsToTheWrongAnswers() {
        StartExamActivity start = startExam(main("u103"));
        answer(start, 0);
        answer(start, 1);
        answer(start, 1);
        SubmitAnswerActivity sheet = next(start, SubmitAnswerActivity.class);
        AdapterView<?> grid = sheet.findViewById(R.id.gv_answer);
        assertEquals(3, grid.getAdapter().getCount());
        // The first cell carries the same background that the wrong-answer grid below uses for a
        // right answer.
        assertEquals(R.mipmap.ic_dxt_yz, cellBackground(grid, 0));

        // 点题号进入该题查看，已选的答案恢复，“提交答案”只关闭
        grid.performItemClick(null, 0, 0);
        StartExamActivity review = next(sheet, StartExamActivity.class);
        ListView restored = review.findViewById(R.id.lv_answer);
        waitUntil(() -> restored.getAdapter().getCount() > 0);
        // The earlier choice of A comes back with the mark the error detail uses for the right
        // option.
        assertEquals(R.mipmap.ic_zxks_zq, optionMark(restored, 0));
        assertEquals("提交答案", text(review, R.id.btn_next));
        click(review, R.id.btn_next);
        assertTrue(review.isFinishing());

        // 65 seconds are advanced so that the time used includes a whole minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // The time used is derived from what the sheet still shows: 28 min 50 s left gives 1800 -
        // 1680 - 50 = 70 seconds, expected on the result as 1分10秒.
        int used = 1800 - Integer.parseInt(text(sheet, R.id.tv_minute)) * 60 - Integer.parseInt(text(sheet, R.id.tv_second));
        click(sheet, R.id.btn_submit);
        waitUntil(sheet::isFinishing);
        assertTrue(start.isFinishing()); // the screen the exam was taken in, not the review
        ExamResultActivity result = next(sheet, ExamResultActivity.class);
        // A, B, B scores 40 + 30 + 30 = 100, at least the pass mark of 60, so the passing prompt
        // shows.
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
        StartExamActivity start = startExam(main("u103"));
        // Option 1 is B, wrong for question 11, and the other questions stay unanswered, so the
        // score is 0, below 60.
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
        // The whole 1800 seconds were used, shown as 30 minutes and 0 seconds.
        assertEquals("30分0秒", text(result, R.id.tv_use_time));
    }

    @Test
    public void runningOutOfTimeWithTheSheetAndAReviewOpenSubmitsOnceAndClosesThem() throws Exception {
        StartExamActivity start = startExam(main("u103"));
        // This follows the same path up to the review of question 1, but here the countdown runs
        // out while the sheet and the review are both open.
        answer(start, 0);
        answer(start, 1);
        answer(start, 1);
        SubmitAnswerActivity sheet = next(start, SubmitAnswerActivity.class);
        ((AdapterView<?>) sheet.findViewById(R.id.gv_answer)).performItemClick(null, 0, 0);
        StartExamActivity review = next(sheet, StartExamActivity.class);
        ListView options = review.findViewById(R.id.lv_answer);
        waitUntil(() -> count(options) > 0);
        row(options, 1).performClick(); // the first answer changed from A to B
        // and written to the preferences file, which a new process reads
        String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDataDir(),
                "shared_prefs/YG_USER_ANSWER.xml").toPath()), StandardCharsets.UTF_8);
        // SharedPreferences stores the answers with their quotes escaped as &quot;, so the absence
        // of a quoted A shows the change to B was written at once.
        assertFalse(saved.contains("&quot;A&quot;"));
        for (int i = 0; i < 40 && !start.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        settle();
        // The time-out closes the review and the sheet along with the exam screen.
        assertTrue(review.isFinishing() && sheet.isFinishing());
        ExamResultActivity result = next(start, ExamResultActivity.class);
        assertEquals("30分0秒", text(result, R.id.tv_use_time));
        // next already took the result intent, so an empty queue afterwards means no second
        // submission started another screen.
        assertNull(shadowOf(start).getNextStartedActivity()); // the exam was submitted once
    }

    @Test
    public void wrongAnswersAreColouredAndTheDetailMarksTheRightAndTheWrongChoice() {
        ExamActivity exam = openExams("u103");
        View examed = page(exam, 1).findViewById(R.id.list_view);
        waitUntil(() -> count(examed) == 1);
        row(examed, 0).performClick();
        ExamineErrorActivity errors = next(exam, ExamineErrorActivity.class);
        AdapterView<?> grid = errors.findViewById(R.id.gv_subject);
        // Exam 4 has two questions, 41 answered right and 42 answered wrong, which gives the two
        // different backgrounds.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(R.mipmap.ic_dxt_yz, cellBackground(grid, 0));
        assertEquals(R.mipmap.ic_dxt_cw, cellBackground(grid, 1));

        // The cell view is taken straight from the adapter, and clicking it opens the detail for
        // question 2.
        grid.getAdapter().getView(1, null, grid).performClick();
        ErrorDetailActivity detail = next(errors, ErrorDetailActivity.class);
        assertEquals("2、发生事故后首先应当？", text(detail, R.id.tv_subject_title));
        ListView options = detail.findViewById(R.id.lv_answer);
        assertEquals(R.mipmap.ic_zxks_zq, optionMark(options, 0));
        assertEquals(R.mipmap.ic_zxks_cw, optionMark(options, 1));
    }

    /** 登录后在培训页点“在线考试” */
    private static ExamActivity openExams(String user) {
        MainActivity main = main(user);
        menu(main, "在线考试");
        return next(main, ExamActivity.class);
    }

    /**
     * Returns the resource id that the question cell's background drawable was created from, read
     * through the Robolectric shadow, so tests compare mipmap ids rather than bitmaps.
     */
    private static int cellBackground(View grid, int cell) {
        return shadowOf(row(grid, cell).findViewById(R.id.tv_subject).getBackground()).getCreatedFromResId();
    }

    /**
     * Does the same for the selection mark of an option row.
     */
    private static int optionMark(View options, int option) {
        return shadowOf(row(options, option).findViewById(R.id.iv_select).getBackground()).getCreatedFromResId();
    }
}
