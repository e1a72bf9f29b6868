package com.calridex.cultivate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.main.login.LoginActivity;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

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

    /** Logs in through the login screen, as a user would. */
    protected static void login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tv_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> new UserInfo(login).getIsLogin());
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
        View view = activity.findViewById(id);
        view.performClick();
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
