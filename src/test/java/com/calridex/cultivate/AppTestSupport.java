package com.calridex.cultivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.login.LoginActivity;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.StartExamActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trainserver.TrainingServer;

/**
 * Starts the replacement server in-process on the port of the app's server_url setting, with its
 * seed data fresh for every test, and offers the waits a paused main looper needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** JVM-wide key of the running server's stop hook: each Robolectric sandbox has its own copy of this class. */
    private static final String RUNNING = "trainserver.stop";
    private static TrainingServer server;
    private static Runnable stopHook;
    /** The day the server's seed dates count from (taken when the seed is loaded). */
    protected static LocalDate today;

    @Before
    public void startServer() {
        Object running = System.getProperties().get(RUNNING);
        if (server == null || running != stopHook) {
            if (running != null) {
                ((Runnable) running).run(); // another sandbox's server holds the port
            }
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            server = TrainingServer.start(Uri.parse(url).getPort());
            stopHook = server::stop;
            System.getProperties().put(RUNNING, stopHook);
        } else {
            server.reset();
        }
        today = LocalDate.now();
    }

    /** Stops the server, so that requests find none; the next test starts it again. */
    protected static void stopServer() {
        server.stop();
        server = null;
        System.getProperties().remove(RUNNING);
    }

    /** Runs the main looper until the condition holds, giving background requests time to answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every request the app has sent is answered and its reply handled, for a success
     * that the screen does not show (each request runs on a thread of its own).
     */
    protected static void settle() {
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(HttpClient.class.getName()))));
    }

    /** Types the account and password into the login screen and taps 登录. */
    protected static void typeAndLogIn(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.tv_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.btn_login);
    }

    /** Logs in through the login screen, as a user would; the screen has then started MainActivity. */
    protected static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogIn(login, account, password);
        waitUntil(login::isFinishing);
        return login;
    }

    /** Logs the user in and opens the MainActivity the login screen starts, once USER_DATA has come. */
    protected static MainActivity main(String user) {
        MainActivity main = next(login(user, "123456"), MainActivity.class);
        waitUntil(() -> !new UserInfo(main).getTimeCount().isEmpty());
        return main;
    }

    /** Taps the item of the 培训 tab's circle menu with this label. */
    protected static void menu(MainActivity main, String label) {
        ViewGroup menu = main.findViewById(R.id.id_menulayout);
        for (int i = 1; i < menu.getChildCount(); i++) { // child 0 is the centre
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            if (label.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The view of page [index] of the screen's ViewPager, once it has one. */
    protected static View page(FragmentActivity screen, int index) {
        View[] page = new View[1];
        waitUntil(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + index);
            return f != null && (page[0] = f.getView()) != null;
        });
        return page[0];
    }

    /** Taps tab [index] of the screen's tab bar and returns the view of its page. */
    protected static View tab(FragmentActivity screen, int index) {
        ((RadioGroup) screen.findViewById(R.id.rg_tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page(screen, index);
    }

    /** 在线考试 → the first exam in progress (安全知识考试), once its first question shows. */
    protected static StartExamActivity startExam(MainActivity main) {
        menu(main, "在线考试");
        ExamActivity exam = next(main, ExamActivity.class);
        View examing = page(exam, 0).findViewById(R.id.list_view);
        waitUntil(() -> count(examing) > 0);
        row(examing, 0).performClick();
        StartExamActivity start = next(exam, StartExamActivity.class);
        waitUntil(() -> text(start, R.id.tv_subject_title).startsWith("1、"));
        return start;
    }

    /** Picks option [option] of the question shown and taps 下一题. */
    protected static void answer(StartExamActivity start, int option) {
        row(start.findViewById(R.id.lv_answer), option).performClick();
        click(start, R.id.btn_next);
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the open date picker to today plus the given days and confirms it. */
    protected static void pickDate(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list dialog behind the clicked view and picks the named entry of count entries. */
    protected static void pick(Activity activity, int id, int count, String name) {
        click(activity, id);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_type);
        assertEquals(count, types.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            if (name.equals(types.getAdapter().getItem(i))) {
                types.performItemClick(null, i, i);
            }
        }
    }

    /** Drags the pull view by dy pixels (down when positive) and lets go; the bar must start loading. */
    protected static void pull(View pullView, int dy) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {300, 300 + dy / 10, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        View bar = ((ViewGroup) pullView).getChildAt(dy > 0 ? 0 : 2);
        assertTrue("pull not taken", bar.getLayoutParams().height > 0);
    }

    /**
     * Lays the list out again one pixel lower without measuring it, as a layout pass does when its
     * parent moves it, and checks that it then shows no more rows than its adapter has.
     */
    protected static void assertLaysOutAsItsAdapter(View list) {
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
        int shown = ((ViewGroup) list).getChildCount();
        assertTrue(shown + " rows shown, " + count(list) + " in the adapter", shown <= count(list));
    }

    /**
     * Pulls the list, laid out with its rows, down to reload it: while the reply is out, a layout
     * shows no row that has gone; then the same number of rows comes back.
     */
    protected static void refresh(View pullView, View list) {
        int rows = count(list);
        assertLaysOutAsItsAdapter(list);
        pull(pullView, 400);
        assertLaysOutAsItsAdapter(list);
        waitUntil(() -> count(list) == rows);
    }

    /** Sends a request to the replacement server directly and gives its ResultJson. */
    protected static String post(String type, String json) throws Exception {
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

    /** The rows the list has (none before it has an adapter). */
    protected static int count(View list) {
        Adapter adapter = ((AdapterView<?>) list).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Row [position] of the list, bound. */
    protected static View row(View list, int position) {
        AdapterView<?> view = (AdapterView<?>) list;
        return view.getAdapter().getView(position, null, view);
    }

    /** The bound row whose view id shows the text, or null. */
    protected static View find(View list, int id, String value) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (value.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /** The bound row whose view id shows the text, once the list has it. */
    protected static View row(View list, int id, String value) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(list, id, value)) != null);
        return found[0];
    }

    protected static String rowText(View list, int position, int id) {
        return text(row(list, position), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
