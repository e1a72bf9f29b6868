/*
 * Drives the statistics screens end to end, signing in as different users and following the
 * training, exam and courseware drill-downs from the statistics menu. Some tests first record
 * activity through the app, such as watching a video or passing an exam, so that the figures
 * include it. Each step opens the next screen with next, waits until the text or list that the
 * server fills in has appeared, and then asserts labels, row counts and chart series. Filters are
 * set by changing a field between two taps on tv_right. Chart values are read by reflection from
 * the chart view's dataset and reduced with sum or max.
 */
package com.calridex.cultivate.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.train.activity.BranchCourseActivity;
import com.calridex.cultivate.main.train.activity.BranchExamActivity;
import com.calridex.cultivate.main.train.activity.BranchTrainActivity;
import com.calridex.cultivate.main.train.activity.CourseStatisticsActivity;
import com.calridex.cultivate.main.train.activity.CourseStudyActivity;
import com.calridex.cultivate.main.train.activity.ExamStatisticsActivity;
import com.calridex.cultivate.main.train.activity.ExamUserDetailActivity;
import com.calridex.cultivate.main.train.activity.PrimaryCourseActivity;
import com.calridex.cultivate.main.train.activity.PrimaryExamActivity;
import com.calridex.cultivate.main.train.activity.PrimaryTrainActivity;
import com.calridex.cultivate.main.train.activity.StartExamActivity;
import com.calridex.cultivate.main.train.activity.StatisticsActivity;
import com.calridex.cultivate.main.train.activity.SubmitAnswerActivity;
import com.calridex.cultivate.main.train.activity.TrainActivity;
import com.calridex.cultivate.main.train.activity.TrainStatisticsActivity;
import com.calridex.cultivate.main.train.activity.UserStatisticsActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.fragment.CourseStatisticFragment;
import com.calridex.cultivate.main.train.fragment.GoodRankFragment;
import com.calridex.cultivate.main.train.fragment.PrimaryCourseFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;

/**
 * 培训 → 统计分析 for each role. The replacement server computes the figures from its seed
 * (studies: u102 course 1 at -18 days, u103 course 2 at -40, u104 course 3 at -70; u102 liked course 1,
 * u103 collected course 2; exam 4: u103 50, u104 100) and from what a test records through the app.
 */
public class StatisticsJobsTest extends AppTestSupport {

    @Test
    public void driverSeesHisOwnTotalsAndBarChart() throws Exception {
        // u105 is the driver in these tests; with this user the statistics menu opens
        // UserStatisticsActivity directly, with no StatisticsActivity in between.
        MainActivity main = main("u105");
        // Records one study first, so the driver's own course count is 1 rather than 0.
        studyDefensiveDriving(main);
        menu(main, "统计分析");
        UserStatisticsActivity user = next(main, UserStatisticsActivity.class);
        // The totals arrive asynchronously, so the test waits on the course count first; the other
        // labels are read only once that has settled.
        waitUntil(() -> text(user, R.id.tv_course_num).equals("课件总1个"));
        assertEquals("共考试0次", text(user, R.id.tv_exam_num));
        assertEquals("共收藏0", text(user, R.id.tv_collect_num));
        // Series 0 of ll_chart has four points. Only the first is 1, for the recorded study. A
        // tolerance of 0 means the values must match exactly.
        assertArrayEquals(new double[]{1, 0, 0, 0}, chart(user, R.id.ll_chart, 0), 0);
    }

    @Test
    public void headquartersSeesTrainingRatesAndChartsPerCompanyFiltersByDateAndOpensACompany() throws Exception {
        // For u101, ll_train opens TrainStatisticsActivity. In the other tests, u102 goes straight
        // to PrimaryTrainActivity and u103 to BranchTrainActivity, so the landing screen depends
        // on the user's role.
        StatisticsActivity stats = statistics(main("u101"));
        click(stats, R.id.ll_train);
        TrainStatisticsActivity train = next(stats, TrainStatisticsActivity.class);
        waitUntil(() -> text(train, R.id.tv_course_num).equals("课件总3个"));
        assertEquals("培训率75.00%", text(train, R.id.tv_train));
        assertEquals("主动率25.00%", text(train, R.id.tv_active));
        assertEquals("东区运营公司", text(train, R.id.tv_train_company1));
        assertEquals("西区运营公司", text(train, R.id.tv_active_company2));
        // Only two operating companies are ranked, so the third company slot is hidden instead of
        // being shown empty.
        assertEquals(View.GONE, train.findViewById(R.id.ll_company3).getVisibility());
        // The courseware chart splits the courses between two series: series 0 sums to 2 and
        // series 1 to 1, which together give the 3 in the course total above.
        assertEquals(2, sum(chart(train, R.id.ll_courseware_chart, 0)), 0);
        assertEquals(1, sum(chart(train, R.id.ll_courseware_chart, 1)), 0);
        assertEquals(100, max(chart(train, R.id.ll_train_chart, 1)), 0);
        assertEquals(0, max(chart(train, R.id.ll_active_chart, 0)), 0);

        // The first tv_right tap shows the date filter and the second applies it.
        click(train, R.id.tv_right);
        click(train, R.id.tv_start_time);
        pickDate(1);
        // A start date one day after today is refused with this toast.
        assertEquals("开始时间不能大于结束时间", toast());
        click(train, R.id.tv_start_time);
        pickDate(-100); // a start well before the end picked next
        click(train, R.id.tv_end_time);
        pickDate(-50);
        // The range from -100 to -50 days contains only the seed study at -70 days; the ones at
        // -18 and -40 fall outside it. That leaves one course and a 25.00% training rate.
        click(train, R.id.tv_right);
        waitUntil(() -> text(train, R.id.tv_course_num).equals("课件总1个"));
        assertEquals("培训率25.00%", text(train, R.id.tv_train));

        // ll_company2 is the second ranked company, 西区运营公司. Opening it lists that company's single
        // branch.
        click(train, R.id.ll_company2);
        PrimaryTrainActivity primary = next(train, PrimaryTrainActivity.class);
        ListView rows = primary.findViewById(R.id.lv_company);
        // Rows are filled in asynchronously, so the test waits on the adapter count before reading
        // any row.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("西区一分公司", rowText(rows, 0, R.id.tv_company_name));
        assertEquals("培训率100.00%", text(primary, R.id.tv_train));
        assertEquals("主动率100.00%", text(primary, R.id.tv_active));
    }

    @Test
    public void operatingCompanySeesItsBranchesAndFiltersByBranch() {
        // An operating-company user lands on the primary-level screen and sees only its own
        // branches, two in this case.
        StatisticsActivity stats = statistics(main("u102"));
        click(stats, R.id.ll_train);
        PrimaryTrainActivity primary = next(stats, PrimaryTrainActivity.class);
        ListView rows = primary.findViewById(R.id.lv_company);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("课件总1个", text(primary, R.id.tv_course_num));
        assertEquals("培训率50.00%", text(primary, R.id.tv_train));
        assertEquals("主动率0.00%", text(primary, R.id.tv_active));
        assertEquals("东区二分公司", rowText(rows, 1, R.id.tv_company_name));

        click(primary, R.id.tv_right);
        // Choosing one branch narrows the list to that branch. The header totals are recomputed
        // for it, down to 0 courses.
        pick(primary, R.id.tv_company, 3, "东区二分公司");
        click(primary, R.id.tv_right);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("课件总0个", text(primary, R.id.tv_course_num));
        assertEquals("培训率0.00%", text(primary, R.id.tv_train));

        click(primary, R.id.tv_right);
        // Choosing 全部 brings back both branches before one of them is opened.
        pick(primary, R.id.tv_company, 3, "全部");
        click(primary, R.id.tv_right);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // getView builds row 0 afresh from the adapter. Clicking its detail icon opens that
        // branch's trainee screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_detail).performClick();
        BranchTrainActivity branch = next(primary, BranchTrainActivity.class);
        assertEquals("东区一分公司", text(branch, R.id.tv_company_name));
    }

    @Test
    public void branchSeesTraineesProgressFiltersThemAndOpensOneTrainee() {
        MainActivity main = main("u103");
        // u103 studies a course before opening statistics, so their row counts it along with the
        // seed study of course 2.
        studyDefensiveDriving(main);
        StatisticsActivity stats = statistics(main);
        click(stats, R.id.ll_train);
        BranchTrainActivity branch = next(stats, BranchTrainActivity.class);
        ListView rows = branch.findViewById(R.id.list_view);
        // Five trainee rows are loaded before the pull-to-refresh is exercised. The rows are still
        // there afterwards.
        waitUntil(() -> rows.getAdapter().getCount() == 5);
        refresh(branch.findViewById(R.id.mPullRefreshView), rows);
        View mine = row(rows, R.id.tv_user_name, "王主管");
        assertEquals("安全驾驶", text(mine, R.id.tv_lesson_name));
        assertEquals("总课件数：3个", text(mine, R.id.tv_total));
        // There are two studied courses: the seed one at -40 days plus the one recorded at the
        // start of this test. So the course stays 未完成 with 2 of 3 done.
        assertEquals("已学课件数：2个", text(mine, R.id.tv_studied));
        assertEquals("未完成", text(mine, R.id.tv_state));
        // The training span runs from the earliest study, 40 days ago, to today.
        assertEquals("培训时间：" + today.minusDays(40) + "至" + LocalDate.now(), text(mine, R.id.tv_train_time));

        mine.findViewById(R.id.iv_detail).performClick();
        CourseStudyActivity trainee = next(branch, CourseStudyActivity.class);
        assertEquals("王主管", text(trainee, R.id.tv_name));
        ListView courses = trainee.findViewById(R.id.lv_course);
        waitUntil(() -> courses.getAdapter().getCount() == 3);
        assertEquals("未完成", text(row(courses, R.id.tv_course_name, "安全驾驶概述"), R.id.tv_state));
        assertEquals("完成", text(row(courses, R.id.tv_course_name, "防御性驾驶"), R.id.tv_state));
        // The start time of a finished course uses the yyyy-MM-dd HH:mm:ss layout, with the time
        // part included.
        assertTrue(text(row(courses, R.id.tv_course_name, "防御性驾驶"), R.id.tv_start_time)
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        click(branch, R.id.tv_right);
        click(branch, R.id.tv_finish);
        click(branch, R.id.tv_right);
        // Filtering to finished trainees returns nothing, so the no-data layout replaces the list.
        waitUntil(() -> branch.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        click(branch, R.id.tv_right);
        click(branch, R.id.tv_no_finish);
        // Switches to unfinished trainees and limits them to one course in the same filter pass.
        pick(branch, R.id.rl_course, 6, "东区车辆常识");
        click(branch, R.id.tv_right);
        // The earlier empty result hid the list, so the test waits for it to be visible again as
        // well as for the new row count.
        waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 3);
        assertEquals("总课件数：1个", rowText(rows, 0, R.id.tv_total));
        assertEquals(View.GONE, branch.findViewById(R.id.layout_no_data).getVisibility());
    }

    @Test
    public void examStatisticsDrillDownFromHeadquartersToTheExaminees() throws Exception {
        MainActivity main = main("u103");
        // u103 passes the exam first. The figures are then viewed as u101, so they include that
        // result.
        passSafetyExam(main);
        StatisticsActivity stats = statistics(main("u101"));
        click(stats, R.id.ll_exam);
        ExamStatisticsActivity exams = next(stats, ExamStatisticsActivity.class);
        waitUntil(() -> text(exams, R.id.tv_exam_num).equals("课件总3个"));
        assertEquals("通过率50.00%", text(exams, R.id.tv_pass));
        assertEquals("主动率50.00%", text(exams, R.id.tv_active));
        // 东区运营公司 is in the first pass-rate slot. ll_company1 below opens that same company.
        assertEquals("东区运营公司", text(exams, R.id.tv_pass_company1));
        assertEquals(2, sum(chart(exams, R.id.ll_exam_chart, 0)), 0);

        click(exams, R.id.ll_company1);
        PrimaryExamActivity primary = next(exams, PrimaryExamActivity.class);
        ListView companies = primary.findViewById(R.id.lv_company);
        waitUntil(() -> companies.getAdapter().getCount() == 2);
        assertEquals("课件总2个", text(primary, R.id.tv_exam_num));
        assertEquals("通过率50.00%", text(primary, R.id.tv_pass));

        companies.getAdapter().getView(0, null, companies).findViewById(R.id.iv_detail).performClick();
        BranchExamActivity branch = next(primary, BranchExamActivity.class);
        assertEquals("东区一分公司", text(branch, R.id.tv_company_name));
        ListView rows = branch.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("安全知识考试", rowText(rows, 0, R.id.tv_exam_title));
        assertEquals("考试人数：1", rowText(rows, 0, R.id.tv_exam_num));
        // Branch rows show rates with one decimal place, while the summary screens above use two.
        assertEquals("通过率：50.0%", rowText(rows, 0, R.id.tv_pass));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_detail).performClick();
        ExamUserDetailActivity detail = next(branch, ExamUserDetailActivity.class);
        ListView people = detail.findViewById(R.id.list_view);
        waitUntil(() -> people.getAdapter().getCount() == 1);
        assertEquals("王主管", rowText(people, 0, R.id.tv_user_name));
        assertEquals("100分", rowText(people, 0, R.id.tv_score));
        assertEquals("正确率：100%", rowText(people, 0, R.id.tv_right));

        click(branch, R.id.tv_right);
        click(branch, R.id.tv_start_time);
        pickDate(-100);
        click(branch, R.id.tv_end_time);
        pickDate(-90); // no exam runs then
        click(branch, R.id.tv_right);
        // No exam runs between -100 and -90 days, so the branch screen shows its no-data layout.
        waitUntil(() -> branch.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        click(branch, R.id.tv_right);
        click(branch, R.id.tv_end_time);
        // Moves the end date to today so the range covers the exams again. An exam is then chosen
        // in the same filter pass.
        pickDate(0);
        pick(branch, R.id.rl_exam, 3, "上季度安全复训考试");
        click(branch, R.id.tv_right);
        // Checks both the count and the title, because rows from an earlier load may still be
        // showing while the new filter's result is on its way.
        waitUntil(() -> count(rows) > 0 && rowText(rows, 0, R.id.tv_exam_title).equals("上季度安全复训考试"));
        assertEquals(View.GONE, branch.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals("通过率：0.0%", rowText(rows, 0, R.id.tv_pass));
        assertEquals("主动率：50.0%", rowText(rows, 0, R.id.tv_active));
    }

    @Test
    public void branchExamineesShowUpOnRefreshOnceOneStarts() throws Exception {
        // u103 opens exam statistics and lands directly on the branch screen with one exam row.
        StatisticsActivity stats = statistics(main("u103"));
        click(stats, R.id.ll_exam);
        BranchExamActivity branch = next(stats, BranchExamActivity.class);
        ListView rows = branch.findViewById(R.id.list_view);
        waitUntil(() -> count(rows) == 1);
        refresh(branch.findViewById(R.id.mPullRefreshView), rows);

        row(rows, 0).findViewById(R.id.iv_detail).performClick();
        ExamUserDetailActivity detail = next(branch, ExamUserDetailActivity.class);
        // No one has taken that exam yet, so the detail screen starts on its no-data layout.
        waitUntil(() -> detail.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        // Posts a start record for u105 on exam 1 straight to the server, just as the app would.
        // The detail list has nothing until it is refreshed.
        post("ADD_EXAM_0R_ERROR", "{\"UserCode\":\"u105\",\"ExamId\":\"1\",\"IsExam\":\"-2\",\"Flag\":\"start\"}");
        // Pulls the refresh view so the detail screen loads again and picks up the new examinee.
        pull(detail.findViewById(R.id.mPullRefreshView), 400);
        ListView people = detail.findViewById(R.id.list_view);
        waitUntil(() -> count(people) == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals("陈师傅", rowText(people, 0, R.id.tv_user_name));
        refresh(detail.findViewById(R.id.mPullRefreshView), people);
    }

    @Test
    public void coursewareStatisticsByCompanyRankingAndBranchCourses() {
        StatisticsActivity stats = statistics(main("u101"));
        click(stats, R.id.ll_courseware);
        CourseStatisticsActivity courses = next(stats, CourseStatisticsActivity.class);
        // Page 0 is the per-company courseware page and page 1 the like ranking. Both load on
        // their own, so each list is awaited separately.
        View page = page(courses, 0); // CourseStatisticFragment
        ListView companies = page.findViewById(R.id.lv_company);
        waitUntil(() -> companies.getAdapter().getCount() == 2);
        assertEquals("课件总3个", text(page, R.id.tv_course_num));
        assertEquals("学习人数：2", rowText(companies, 0, R.id.tv_study_num));
        assertEquals("点赞数：1", rowText(companies, 0, R.id.tv_good_num));
        ListView ranking = page(courses, 1).findViewById(R.id.lv_rank); // GoodRankFragment
        // The ranking lists eight courses, the one with the most likes first.
        waitUntil(() -> ranking.getAdapter().getCount() == 8);
        assertEquals("1. 安全驾驶概述", rowText(ranking, 0, R.id.tv_course_title));

        click(courses, R.id.tv_right);
        // Limiting the report to 西区运营公司 leaves one company row and one course in the total.
        pick(courses, R.id.rl_company, 3, "西区运营公司");
        click(courses, R.id.tv_right);
        waitUntil(() -> companies.getAdapter().getCount() == 1);
        assertEquals("课件总1个", text(page, R.id.tv_course_num));

        // On this screen the whole row is clickable, so the test clicks the row itself instead of
        // a detail icon.
        companies.getAdapter().getView(0, null, companies).performClick();
        PrimaryCourseActivity primary = next(courses, PrimaryCourseActivity.class);
        ListView branches = page(primary, 0).findViewById(R.id.lv_company); // PrimaryCourseFragment
        waitUntil(() -> branches.getAdapter().getCount() == 1);
        assertEquals("学习人数：1", rowText(branches, 0, R.id.tv_study_num));

        branches.getAdapter().getView(0, null, branches).performClick();
        BranchCourseActivity branch = next(primary, BranchCourseActivity.class);
        assertEquals("西区一分公司", text(branch, R.id.tv_company_name));
        ListView rows = branch.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() == 7);
        refresh(branch.findViewById(R.id.mPullRefreshView), rows);
        assertEquals("学习人数：1", text(row(rows, R.id.tv_course_title, "防御性驾驶"), R.id.tv_study_num));
        click(branch, R.id.tv_right);
        ((EditText) branch.findViewById(R.id.et_course_name)).setText("服务");
        click(branch, R.id.tv_right);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("服务礼仪入门", rowText(rows, 0, R.id.tv_course_title));
    }

    private static StatisticsActivity statistics(MainActivity main) {
        // Opens the statistics hub from the main menu. The individual tests then choose which
        // report to enter.
        menu(main, "统计分析");
        return next(main, StatisticsActivity.class);
    }

    /** 教育培训 → 防御性驾驶 (a 6 s video with no face check), watched to the end and reported. */
    private static void studyDefensiveDriving(MainActivity main) {
        menu(main, "教育培训");
        TrainActivity train = next(main, TrainActivity.class);
        // Opens 防御性驾驶 from the first training page, the in-progress list.
        row(page(train, 0).findViewById(R.id.list_view), R.id.tv_subject_title, "防御性驾驶").performClick();
        VideoActivity video = next(train, VideoActivity.class);
        // Waits for the 00:06 length to appear, which shows the player is ready before time is
        // advanced.
        waitUntil(() -> text(video, R.id.duration).equals("00:06"));
        // Advances the looper 7 seconds, one more than the 6 s length, so playback reaches the end
        // and the study is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Lets the report finish before the caller opens statistics.
        settle();
    }

    /** 在线考试 → 安全知识考试, answered right (A, B, B) and submitted on the answer sheet. */
    private static void passSafetyExam(MainActivity main) {
        StartExamActivity start = startExam(main);
        answer(start, 0);
        answer(start, 1);
        answer(start, 1);
        // Answering the last question moves on to the answer sheet.
        SubmitAnswerActivity sheet = next(start, SubmitAnswerActivity.class);
        click(sheet, R.id.btn_submit);
        // The sheet closes itself once the submission has gone through, so isFinishing marks
        // completion.
        waitUntil(sheet::isFinishing);
    }

    /** The y values of series s of the chart drawn into the layout. */
    private static double[] chart(Activity activity, int layout, int s) throws Exception {
        // The chart view is the first child that the screen adds to the given layout.
        View view = ((ViewGroup) activity.findViewById(layout)).getChildAt(0);
        // getDeclaredField looks only at the view's own class and not at its superclasses, so the
        // field must be declared on that concrete class.
        Field data = view.getClass().getDeclaredField("mDataset");
        data.setAccessible(true);
        // s selects the series by index. Series 0 and 1 are used above.
        XYSeries series = ((XYMultipleSeriesDataset) data.get(view)).getSeriesAt(s);
        double[] y = new double[series.getItemCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = series.getY(i);
        }
        return y;
    }

    private static double sum(double[] values) {
        // Starts at 0, so an empty array sums to 0.
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum;
    }

    private static double max(double[] values) {
        // Starts at 0, so an empty array gives 0, and a result can never be negative. That holds
        // for the counts and rates checked here.
        double max = 0;
        for (double v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

}
