/*
 * Robolectric tests for MainActivity's training tab and the screens its circle menu opens: course
 * lists, filters, the finished-courses page, paid courses and training plans. Each test logs in
 * through AppTestSupport helpers, waits for the server's replies to reach the views, then checks
 * text, visibility, toasts, shown dialogs and the intents the screens start. ShadowPayTask
 * replaces PayTask.pay so a test can choose the payment result and read the order the app sent.
 * Its two static fields outlive a single call, so a test that depends on them sets them itself.
 * The Config's instrumentedPackages entry lets Robolectric shadow a class outside Android.
 */
package com.calridex.cultivate.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.ui.GalleryView;
import com.calridex.cultivate.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.StatisticsActivity;
import com.calridex.cultivate.main.train.activity.TrainActivity;
import com.calridex.cultivate.main.train.activity.TrainPlanActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.activity.WebActivity;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The 培训 tab of MainActivity and the screens its circle menu opens. */
@Config(shadows = TrainJobsTest.ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk",
        qualifiers = "w360dp-h640dp") // a phone screen tall enough to show a whole course row
public class TrainJobsTest extends AppTestSupport {

    /** Plays the payment service: records the order and, when a test sets an answer, gives it. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Holds the orderInfo of the most recent pay call, so a test can inspect the order after
         * the app has paid.
         */
        static String order;
        /**
         * When this is null, pay falls through to PayTask's own method; any other value is
         * returned to the app as the payment result string.
         */
        static String answer;
        @RealObject PayTask real;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            order = orderInfo;
            // The reflector call runs PayTask's unshadowed pay on the same object, so a null
            // answer still gives the app whatever PayTask itself returns.
            return answer != null ? answer : reflector(PayTaskReflector.class, real).pay(orderInfo, showLoading);
        }
    }

    @ForType(PayTask.class)
    public interface PayTaskReflector {
        @Direct
        String pay(String orderInfo, boolean showLoading);
    }

    @Test
    public void homeShowsBannersAndNoticesAndMenuOpensScreens() {
        MainActivity main = main("u103");
        waitUntil(() -> main.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE);
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        assertEquals(2, flipper.getChildCount());
        assertEquals("本月安全培训请于月底前完成", ((TextView) flipper.getChildAt(0)).getText().toString());
        // One radio button per banner, so two means the indicator row matches the two banners.
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.mainRadioGallery)).getChildCount());
        tab(main, 1); // a page at a time to 我的: the 培训 page loses its view, makes it again and asks once more
        tab(main, 2);
        tab(main, 0);
        // The flipper is emptied when the page is remade, so the wait holds until the new notice
        // reply has filled it again.
        waitUntil(() -> ((ViewFlipper) main.findViewById(R.id.flipper)).getChildCount() > 0);
        // Pending replies land before the counts are checked, so a page that added its notices or
        // indicators twice would show more than 2 here.
        settle();
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.flipper)).getChildCount());
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.mainRadioGallery)).getChildCount());

        GalleryView gallery = main.findViewById(R.id.newImageGallery);
        gallery.performItemClick(null, 3, 3); // wraps round to the second banner, which has no link
        assertNull(shadowOf(main).getNextStartedActivity());
        // Position 0 is the first banner, which carries a link and opens it in WebActivity.
        gallery.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("link").endsWith("/files/doc/banner.html"));

        // Labels and screens pair by index; getNextStartedActivity removes each intent, so every
        // pass checks only the screen its own tap started.
        String[] labels = {"教育培训", "培训计划", "统计分析", "在线考试"};
        Class<?>[] screens = {TrainActivity.class, TrainPlanActivity.class, StatisticsActivity.class, ExamActivity.class};
        for (int i = 0; i < labels.length; i++) {
            menu(main, labels[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeClosedBeforeItsRepliesIgnoresThemAndStopsItsBannerTimer() throws Exception {
        login("u103", "123456");
        stopServer();
        // A baseline count, because timers() counts every Timer thread in the process, not only
        // this screen's.
        int running = timers();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        // The socket binds the server's port but never accepts, so the app's connections wait
        // unanswered in the backlog until try-with-resources closes it.
        try (ServerSocket held = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            // takes the requests and answers none until it closes, after the screen has gone
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // Setting up the screen starts exactly one new Timer thread, the banner timer.
            assertEquals(running + 1, timers());
            // The screen is destroyed while its requests are still unanswered; the socket closes
            // only afterwards, so the replies arrive late.
            home.pause().stop().destroy();
        }
        settle(); // the banner and notice replies come to a fragment that has left its activity
        // The count returns to the baseline only once the destroyed screen's banner timer has
        // ended.
        waitUntil(() -> timers() == running);
    }

    @Test
    public void typeRowOpensNothingWhileTheTypesAreMissing() {
        MainActivity main = main("u103");
        stopServer(); // FILE_TYPE gets no answer
        menu(main, "教育培训");
        TrainActivity train = next(main, TrainActivity.class);
        finishedPage(train);
        settle();
        // On the finished page the title button opens the filter, which holds the type row.
        click(train, R.id.tv_right);
        click(train, R.id.rl_type);
        // getShownDialogs lists every dialog shown so far; none may be the type picker, since the
        // type list never arrived.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof TrainTypeDialog);
        }
    }

    @Test
    public void rowsOpenCoursesByTypeOrTellWhenTheyStart() {
        TrainActivity train = courses("u103");
        ListView list = page(train, 0).findViewById(R.id.list_view);
        // The unstarted tab holds six courses of the default type once the first reply has been
        // applied.
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // This course has not started yet, so tapping it only shows a toast naming its start, and
        // no screen opens.
        row(list, "新交规解读").performClick();
        assertTrue(toast(), toast().startsWith("本课程将于"));
        assertNull(shadowOf(train).getNextStartedActivity());
        row(list, "安全驾驶概述").performClick();
        // A started video course opens VideoActivity, carrying its model, whose ID is 1.
        assertOpens(train, VideoActivity.class, "1");

        // Switching to the file type reloads the list with two file courses, whose study button
        // opens FileWebActivity tagged train.
        page(train, 0).findViewById(R.id.tv_type_file).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        row(list, "道路运输条例").findViewById(R.id.btn_study).performClick();
        assertEquals("train", assertOpens(train, FileWebActivity.class, "7").getStringExtra("tag"));
    }

    @Test
    public void finishedPageShowsStudyTotalsEmptyListAndReloadsOnPull() {
        View page = finishedPage(courses("u103"));
        // The study totals come from the reply for this user: 5 minutes, one course and 8 points.
        assertEquals("0小时5分", text(page, R.id.tv_study_time));
        assertEquals("1个", text(page, R.id.tv_curriculum));
        assertEquals("8", text(page, R.id.tv_integral_count));
        waitUntil(() -> page.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE); // no video studied

        page.findViewById(R.id.tv_type_file).performClick();
        ListView list = page.findViewById(R.id.list_view);
        // The count and the visibility are both awaited, because the list can hold its row while
        // still hidden behind the no-data layout.
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.VISIBLE, row(list, "安全操作规程").findViewById(R.id.btn_comment).getVisibility());

        AbPullToRefreshView pull = page.findViewById(R.id.mPullRefreshView);
        pull(pull, -400); // the only page: nothing more to load
        // A footer height of 0 means the load-more attempt has finished.
        waitUntil(() -> pull.getFooterView().getLayoutParams().height == 0);
        pull(pull, 400);
        assertLaysOutAsItsAdapter(list);
        waitUntil(() -> pull.getHeaderView().getLayoutParams().height == 0);
        // After the pull-down refresh the list still holds one row, so the reload replaced the
        // rows instead of adding to them.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void finishedPageFilterChecksDatesAndReloadsWithTypeAndName() {
        TrainActivity train = courses("u103");
        View page = finishedPage(train);
        page.findViewById(R.id.tv_type_file).performClick();
        ListView list = page.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        click(train, R.id.tv_right);
        // While the filter is open, the title button reads 确定 and confirms the filter.
        assertEquals("确定", text(train, R.id.tv_right));
        // Both dates are kept so the checks below can show that a rejected pick changed neither of
        // them.
        String end = text(train, R.id.tv_end_time), start = text(train, R.id.tv_start_time);
        click(train, R.id.tv_start_time);
        // The picked start date lies after the end date, so the app rejects it with a toast.
        pickDate(1);
        assertEquals("开始时间不能大于结束时间", toast());
        assertEquals(start, text(train, R.id.tv_start_time));
        assertEquals(end, text(train, R.id.tv_end_time));

        // No finished file course has type 服务礼仪, so confirming this filter shows the no-data
        // layout.
        pick(train, R.id.rl_type, 4, "服务礼仪");
        click(train, R.id.tv_right);
        waitUntil(() -> page.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        click(train, R.id.tv_right);
        // With type 全部, only the finished course whose name contains 操作规程 and whose teacher
        // matches 刘 remains, giving one row again.
        pick(train, R.id.rl_type, 4, "全部");
        ((EditText) train.findViewById(R.id.et_course_name)).setText("操作规程");
        ((EditText) train.findViewById(R.id.et_teacher)).setText("刘");
        click(train, R.id.tv_right);
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_data).getVisibility());
    }

    @Test
    public void unpaidCourseAsksToPayAndOpensOnlyWhenPaid() {
        TrainActivity train = courses("u103");
        ListView list = page(train, 0).findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // answer is static and is set later in this test, so it is cleared first; this way pay
        // reaches PayTask itself, and the app reports 支付失败.
        ShadowPayTask.answer = null;
        payForServiceCourse(list);
        waitUntil(() -> "支付失败".equals(toast()));
        // The order sent to pay carries the same 9.9 price that the reminder dialog showed.
        assertTrue(ShadowPayTask.order, ShadowPayTask.order.contains("\"total_amount\":\"9.9\""));
        assertTrue(ShadowPayTask.order, !ShadowPayTask.order.contains("∮§"));
        assertNull(shadowOf(train).getNextStartedActivity());

        // A resultStatus of 9000 is what makes the app report 支付成功 and then open course 4.
        ShadowPayTask.answer = "resultStatus={9000};memo={};result={}";
        payForServiceCourse(list);
        waitUntil(() -> "支付成功".equals(toast()));
        assertOpens(train, VideoActivity.class, "4");
    }

    @Test
    public void plansListFilterAndOpenDetail() {
        MainActivity main = main("u103");
        menu(main, "培训计划");
        TrainPlanActivity plans = next(main, TrainPlanActivity.class);
        ListView list = plans.findViewById(R.id.list_view);
        // The first reply gives three plans.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("年度安全培训计划", text(first, R.id.tv_title));
        assertEquals("总部", text(first, R.id.tv_author));
        assertTrue(text(first, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The red mark shows on the first plan and is gone on the third, so the flag follows each
        // row's data.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_red).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_red).getVisibility());
        refresh(plans.findViewById(R.id.mPullRefreshView), list);

        pull(plans.findViewById(R.id.mPullRefreshView), -400);
        // The first reply was the only page, so pulling up for more ends in the 无更多数据 toast.
        assertEquals("无更多数据", toast());

        click(plans, R.id.tv_right);
        click(plans, R.id.tv_end_time);
        // Moving the end date back 30 days leaves only the yearly plan, which began before then.
        pickDate(-30); // only the yearly plan began 30 days ago or earlier
        click(plans, R.id.tv_right);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        // Tapping a plan row opens WebActivity titled 计划详情, with the plan's detail page as its
        // link.
        list.getAdapter().getView(0, null, list).performClick();
        WebActivity web = next(plans, WebActivity.class);
        assertEquals("计划详情", text(web, R.id.tv_title));
        assertTrue(web.getIntent().getStringExtra("link").endsWith("/files/doc/plan.html"));
    }

    /** Banner timers running in this process. */
    private static int timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so any live Timer in the
        // process is counted, not just banner timers.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Logs in as this user, opens 教育培训 from the circle menu and returns the TrainActivity that tap
     * started.
     */
    private static TrainActivity courses(String user) {
        MainActivity main = main(user);
        menu(main, "教育培训");
        return next(main, TrainActivity.class);
    }

    /** The finished page (tab 1), whose title button then reads 筛选. */
    private static View finishedPage(TrainActivity train) {
        // Tab index 1 is the finished page; the title button reading 筛选 confirms that the page has
        // taken over that button.
        View page = tab(train, 1);
        assertEquals("筛选", text(train, R.id.tv_right));
        return page;
    }

    /** Taps the unpaid 服务礼仪入门 row and confirms the 支付提醒 dialog. */
    private static void payForServiceCourse(ListView list) {
        row(list, "服务礼仪入门").performClick();
        // The reminder dialog is expected to be the latest one shown, since the row tap is what
        // opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付提醒", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_info)).getText().toString().contains("9.9"));
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** The course screen started last, with the course it was given. */
    private static Intent assertOpens(Activity from, Class<?> screen, String courseId) {
        // The intent is removed as it is read, so a second call sees the next start, or null if
        // there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The data extra must be a VideoListModel; any other type fails the cast and the test.
        assertEquals(courseId, ((VideoListModel) intent.getSerializableExtra("data")).getCourseID());
        return intent;
    }

    /** The bound row of the course with this title. */
    private static View row(ListView list, String title) {
        return row(list, R.id.tv_subject_title, title);
    }
}
