package com.calridex.cultivate.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.ui.GalleryView;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.StatisticsActivity;
import com.calridex.cultivate.main.train.activity.TrainActivity;
import com.calridex.cultivate.main.train.activity.TrainPlanActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.activity.WebActivity;
import com.calridex.cultivate.main.train.model.VideoListModel;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** J05–J08 and J13: the 培训 tab of MainActivity and the screens its circle menu opens. */
@Config(shadows = TrainJobsTest.ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk",
        qualifiers = "w360dp-h640dp") // a phone screen tall enough to show a whole course row
public class TrainJobsTest extends AppTestSupport {

    /** Plays the payment service: records the order and, when a test sets an answer, gives it. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        static String order;
        static String answer;
        @RealObject PayTask real;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            order = orderInfo;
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
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.mainRadioGallery)).getChildCount());

        GalleryView gallery = main.findViewById(R.id.newImageGallery);
        gallery.performItemClick(null, 3, 3); // wraps round to the second banner, which has no link
        assertNull(shadowOf(main).getNextStartedActivity());
        gallery.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("link").endsWith("/files/doc/banner.html"));

        String[] labels = {"教育培训", "培训计划", "统计分析", "在线考试"};
        Class<?>[] screens = {TrainActivity.class, TrainPlanActivity.class, StatisticsActivity.class, ExamActivity.class};
        for (int i = 0; i < labels.length; i++) {
            menu(main, labels[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rowsOpenCoursesByTypeOrTellWhenTheyStart() {
        TrainActivity train = courses("u103");
        ListView list = list(page(train, 0));
        waitUntil(() -> list.getAdapter().getCount() == 6);
        row(list, "新交规解读").performClick();
        assertTrue(toast(), toast().startsWith("本课程将于"));
        assertNull(shadowOf(train).getNextStartedActivity());
        row(list, "安全驾驶概述").performClick();
        assertOpens(train, VideoActivity.class, "1");

        page(train, 0).getView().findViewById(R.id.tv_type_file).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        row(list, "道路运输条例").findViewById(R.id.btn_study).performClick();
        assertEquals("train", assertOpens(train, FileWebActivity.class, "7").getStringExtra("tag"));
    }

    @Test
    public void finishedPageShowsStudyTotalsEmptyListAndReloadsOnPull() {
        TrainActivity train = courses("u103");
        finishedPage(train);
        View page = page(train, 1).getView();
        assertEquals("0小时5分", text(page, R.id.tv_study_time));
        assertEquals("1个", text(page, R.id.tv_curriculum));
        assertEquals("8", text(page, R.id.tv_integral_count));
        waitUntil(() -> page.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE); // no video studied

        page.findViewById(R.id.tv_type_file).performClick();
        ListView list = list(page(train, 1));
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_data).getVisibility());
        assertTrue(row(list, "安全操作规程").findViewById(R.id.btn_comment).getVisibility() == View.VISIBLE);

        AbPullToRefreshView pull = page.findViewById(R.id.mPullRefreshView);
        pull(pull, -400); // the only page: nothing more to load
        waitUntil(() -> pull.getFooterView().getLayoutParams().height == 0);
        pull(pull, 400);
        waitUntil(() -> pull.getHeaderView().getLayoutParams().height == 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void finishedPageFilterChecksDatesAndReloadsWithTypeAndName() {
        TrainActivity train = courses("u103");
        finishedPage(train);
        View page = page(train, 1).getView();
        page.findViewById(R.id.tv_type_file).performClick();
        ListView list = list(page(train, 1));
        waitUntil(() -> list.getAdapter().getCount() == 1);

        click(train, R.id.tv_right);
        assertEquals("确定", text(train, R.id.tv_right));
        String end = text(train, R.id.tv_end_time), start = text(train, R.id.tv_start_time);
        click(train, R.id.tv_start_time);
        pickDate(1);
        assertEquals("开始时间不能大于结束时间", toast());
        assertEquals(start, text(train, R.id.tv_start_time));
        assertEquals(end, text(train, R.id.tv_end_time));

        pickType(train, "服务礼仪");
        click(train, R.id.tv_right);
        waitUntil(() -> page.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        click(train, R.id.tv_right);
        pickType(train, "全部");
        ((EditText) train.findViewById(R.id.et_course_name)).setText("操作规程");
        ((EditText) train.findViewById(R.id.et_teacher)).setText("刘");
        click(train, R.id.tv_right);
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_data).getVisibility());
    }

    @Test
    public void unpaidCourseAsksToPayAndStaysClosedWhenPaymentFails() {
        ShadowPayTask.answer = null;
        TrainActivity train = payForServiceCourse();
        waitUntil(() -> "支付失败".equals(toast()));
        assertTrue(ShadowPayTask.order, ShadowPayTask.order.contains("\"total_amount\":\"9.9\""));
        assertTrue(ShadowPayTask.order, !ShadowPayTask.order.contains("∮§"));
        assertNull(shadowOf(train).getNextStartedActivity());
    }

    @Test
    public void paidCourseOpens() {
        ShadowPayTask.answer = "resultStatus={9000};memo={};result={}";
        TrainActivity train = payForServiceCourse();
        waitUntil(() -> "支付成功".equals(toast()));
        assertOpens(train, VideoActivity.class, "4");
    }

    @Test
    public void plansListFilterAndOpenDetail() {
        MainActivity main = main("u103");
        menu(main, "培训计划");
        TrainPlanActivity plans = next(main, TrainPlanActivity.class);
        ListView list = plans.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("年度安全培训计划", text(first, R.id.tv_title));
        assertEquals("总部", text(first, R.id.tv_author));
        assertTrue(text(first, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_red).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_red).getVisibility());

        pull(plans.findViewById(R.id.mPullRefreshView), -400);
        assertEquals("无更多数据", toast());

        click(plans, R.id.tv_right);
        click(plans, R.id.tv_end_time);
        pickDate(-30); // only the yearly plan began 30 days ago or earlier
        click(plans, R.id.tv_right);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).performClick();
        WebActivity web = next(plans, WebActivity.class);
        assertEquals("计划详情", text(web, R.id.tv_title));
        assertTrue(web.getIntent().getStringExtra("link").endsWith("/files/doc/plan.html"));
    }

    /** Logs in, then starts MainActivity as LoginActivity does and waits for the user data. */
    private static MainActivity main(String user) {
        login(user, "123456");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        waitUntil(() -> !TextUtils.isEmpty(new UserInfo(main).getTimeCount()));
        return main;
    }

    /** Taps a circle menu item on the 培训 tab. */
    private static void menu(MainActivity main, String label) {
        ViewGroup menu = main.findViewById(R.id.id_menulayout);
        for (int i = 1; i < menu.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            if (label.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                item.performClick();
            }
        }
    }

    private static TrainActivity courses(String user) {
        MainActivity main = main(user);
        menu(main, "教育培训");
        return next(main, TrainActivity.class);
    }

    private static void finishedPage(TrainActivity train) {
        RadioGroup tabs = train.findViewById(R.id.rg_tab);
        tabs.getChildAt(1).performClick();
        waitUntil(() -> ((ViewPager) train.findViewById(R.id.vp_pager)).getCurrentItem() == 1);
        assertEquals("筛选", text(train, R.id.tv_right));
    }

    /** Taps the unpaid 服务礼仪入门 row and confirms the 支付提醒 dialog. */
    private static TrainActivity payForServiceCourse() {
        TrainActivity train = courses("u103");
        ListView list = list(page(train, 0));
        waitUntil(() -> list.getAdapter().getCount() == 6);
        row(list, "服务礼仪入门").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付提醒", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_info)).getText().toString().contains("9.9"));
        dialog.findViewById(R.id.tv_sure).performClick();
        return train;
    }

    /** The course screen started last, with the course it was given. */
    private static Intent assertOpens(Activity from, Class<?> screen, String courseId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(courseId, ((VideoListModel) intent.getSerializableExtra("data")).getCourseID());
        return intent;
    }

    private static Fragment page(TrainActivity train, int index) {
        ViewPager pager = train.findViewById(R.id.vp_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.list_view);
    }

    /** The bound row of the course with this title. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((VideoListModel) list.getAdapter().getItem(i)).getCourseTitle())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void pickType(TrainActivity train, String name) {
        click(train, R.id.rl_type);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_type);
        assertEquals(4, types.getAdapter().getCount());
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (name.equals(types.getAdapter().getItem(i))) {
                types.performItemClick(null, i, i);
            }
        }
        assertEquals(name, text(train, R.id.tv_type));
    }

    /** Drags the pull view by dy pixels (down when positive) and lets go; the bar must start loading. */
    private static void pull(View pullView, int dy) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {300, 300 + dy / 10, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        View bar = ((ViewGroup) pullView).getChildAt(dy > 0 ? 0 : 2);
        assertTrue("pull not taken", bar.getLayoutParams().height > 0);
    }
}
