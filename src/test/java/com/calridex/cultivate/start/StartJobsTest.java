/*
 * Covers start-up and the session: the timed splash routing to the guide, login or main screen,
 * login input checks, MainActivity refreshing the stored user and ending an unknown session, the
 * optional and forced update dialogs, the version check in settings, logging out, and a login with
 * the server stopped. Stored user state is read back through a fresh UserInfo on the application,
 * and the splash and dialogs are driven by advancing the main looper clock. installedVersion edits
 * the package info Robolectric reports, so the update check sees an older or newer build.
 */
package com.calridex.cultivate.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.ui.dialog.UploadDialog;
import com.calridex.cultivate.main.GuideActivity;
import com.calridex.cultivate.main.LaunchActivity;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.login.LoginActivity;
import com.calridex.cultivate.main.mine.activity.SettingActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, guide, log in, resume, update, log out. */
public class StartJobsTest extends AppTestSupport {

    /** The screen LaunchActivity opens after its 2 s splash. */
    private static <T extends Activity> T launch(Class<T> expected) {
        // setup runs the splash through its lifecycle, and idling 2 s then lets its delayed
        // routing start the next screen.
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(launcher, expected);
    }

    /** 我的 tab → 设置. */
    private static SettingActivity openSettings(MainActivity main) {
        tab(main, 2);
        click(main, R.id.rl_setting);
        return next(main, SettingActivity.class);
    }

    private static UserInfo user() {
        return new UserInfo(RuntimeEnvironment.getApplication());
    }

    /** Plays an installed build with another versionCode. */
    private static void installedVersion(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is what the app's PackageManager returns, so the update check
        // compares against this code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    private static Dialog shownDialog() {
        // The dialog appears only after a network reply, so the test waits until the latest dialog
        // is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startRoutesToGuideThenLoginThenMain() {
        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
        left.get().onBackPressed(); // the user leaves the splash screen before its 2 s are up
        // Destroying the screen before 2 s pass must cancel its routing, so nothing starts and the
        // guide flag stays set.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        assertTrue(user().getIsGuide());

        // The first real launch goes to the guide and clears the flag.
        Activity guide = launch(GuideActivity.class);
        assertFalse(user().getIsGuide());
        click(guide, R.id.btn_experience);
        next(guide, LoginActivity.class);

        // With the guide seen and no login, a launch opens the login screen, and after logging in
        // a launch opens MainActivity.
        launch(LoginActivity.class);
        login("u103", "123456");
        launch(MainActivity.class);
    }

    @Test
    public void loginOpensMainAndRejectsWrongOrEmptyInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty user name is refused locally with a toast, and no dialog is shown.
        typeAndLogIn(login, "", "123456");
        assertEquals("用户名或密码不能为空", toast());
        assertNull(ShadowDialog.getLatestDialog());

        typeAndLogIn(login, "u103", "654321");
        // A wrong password is rejected by the server and leaves the user logged out.
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(user().getIsLogin());

        typeAndLogIn(login, "u103", "123456");
        waitUntil(() -> user().getIsLogin());
        assertEquals("登录成功", toast());
        assertEquals("东区一分公司", user().getCompanyName());
        assertEquals("103", user().getAppRoleCode());
        // The password is not among the values stored in YG_USER.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("YG_USER", Context.MODE_PRIVATE).getAll().containsValue("123456"));
        MainActivity main = next(login, MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        assertEquals(3, tabs.getChildCount());
        assertEquals("培训专栏我的", "" + ((TextView) tabs.getChildAt(0)).getText()
                + ((TextView) tabs.getChildAt(1)).getText() + ((TextView) tabs.getChildAt(2)).getText());
    }

    @Test
    public void mainRefreshesUserAndEndsUnknownSession() {
        login("u103", "123456");
        // MainActivity reloads the user from the server, overwriting a stale local name and
        // filling the train and time counts.
        user().setUserName("旧名字");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "王主管".equals(user().getUserName()) && "1".equals(user().getTrainCount()));
        assertEquals("5", user().getTimeCount());

        // The server does not know this guid, so Main closes, toasts and opens login.
        user().setGuid("expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        assertEquals("登录已失效，请重新登录", toast());
        next(main, LoginActivity.class);
    }

    @Test
    public void mainOffersUpdateThatDownloadsAndOpensInstaller() throws Exception {
        MainActivity main = main("u103");
        Dialog dialog = shownDialog();
        assertEquals("建议更新", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("1. 新增学习帮助\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());

        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("开始下载", toast());
        // The download runs in the background, so the test waits for the install intent, whose
        // data must hold the same bytes as the APK on disk.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/apk/cultivate-1.1.apk")),
                main.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndCancelQuits() {
        installedVersion(0); // older than version 1, which the seed marks as a forced update
        main("u103");
        Dialog dialog = shownDialog();
        assertEquals("强制更新", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        // The forced dialog ignores the back key.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        SecurityManager before = System.getSecurityManager();
        // System.exit from the cancel button would end the test JVM, so this manager turns it into
        // an exception carrying the status, and checkPermission is emptied so the old manager can
        // be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class,
                    () -> dialog.findViewById(R.id.tv_cancel).performClick()).getMessage());
        } finally {
            // The old manager is restored in finally, so later tests run without the throwing one.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void upToDateShowsNothingOnMainAndServerMessageInSettings() {
        // Installed version 2 counts as current, so Main shows no update dialog and the settings
        // check reports the latest version.
        installedVersion(2);
        MainActivity main = main("u103");
        SettingActivity settings = openSettings(main);
        click(settings, R.id.rl_version);
        waitUntil(() -> "已是最新版本".equals(toast()));
        settle(); // Main's own check has been answered too
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof UploadDialog);
        }
    }

    @Test
    public void logoutClearsUserKeepsGuideAndOpensLogin() {
        // Launching once clears the guide flag, so the test can show that logout keeps it cleared.
        launch(GuideActivity.class);
        MainActivity main = main("u103");
        SettingActivity settings = openSettings(main);
        click(settings, R.id.btn_exit_login);
        next(settings, LoginActivity.class);
        // Logout closes both Main and settings, empties the user code and clears the login flag.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", user().getUserCode());
        assertFalse(user().getIsLogin());
        assertFalse(user().getIsGuide());
        launch(LoginActivity.class);
    }

    @Test
    public void loginWithoutServerShowsNetworkFailure() {
        // With the server stopped the request fails: a network toast appears, nobody is logged in
        // and no screen is started.
        stopServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogIn(login, "u103", "123456");
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(user().getIsLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
