/*
 * Exercises the 专栏 and 我的 tabs of MainActivity and the screens they open: the file and video
 * columns and their more screens, the profile header and details, the collection, the messages,
 * help and feedback, about, points, and settings with its image cache. Tests log in as u103, or as
 * u105 for a driver's car, open a tab, wait for the asynchronous lists to reach an expected count,
 * read their rows, and follow each click to the started activity with next. Dates are checked
 * against today minus a fixed number of days, so the expected strings move with the day the tests
 * run.
 */
package com.calridex.cultivate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.common.ui.RoundImageView;
import com.calridex.cultivate.common.utils.ImageFileCacheUtils;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivate.main.column.activity.FileColumnActivity;
import com.calridex.cultivate.main.column.activity.VideoColumnActivity;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.mine.activity.HelpCenterActivity;
import com.calridex.cultivate.main.mine.activity.MyCollectActivity;
import com.calridex.cultivate.main.mine.activity.MyMessageActivity;
import com.calridex.cultivate.main.mine.activity.SettingActivity;
import com.calridex.cultivate.main.mine.activity.UserInfoActivity;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.WebActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The 专栏 and 我的 tabs of MainActivity against the replacement server. */
public class ColumnAndMineJobsTest extends AppTestSupport {

    @Test
    public void columnTabListsFilesAndVideosAndOpensThem() {
        // The controller is kept so the test can pause and resume the screen, and it is built from
        // the intent the login screen started.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("u103", "123456")).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        View page = tab(main, 1);
        View files = page.findViewById(R.id.lv_file), videos = page.findViewById(R.id.gv_video);
        // The column page holds two file rows and three video cards once both requests return.
        waitUntil(() -> count(files) == 2 && count(videos) == 3);
        assertLaysOutAsItsAdapter(files);
        assertLaysOutAsItsAdapter(videos);
        screen.pause().resume(); // coming back reloads both lists
        // Layout is checked both straight after the resume and once the reloaded lists reach the
        // same counts again.
        assertLaysOutAsItsAdapter(files);
        assertLaysOutAsItsAdapter(videos);
        waitUntil(() -> count(files) == 2 && count(videos) == 3);
        // tv_count numbers the files from 1.
        assertEquals("1", rowText(files, 0, R.id.tv_count));
        assertEquals("驾驶员健康小贴士", rowText(files, 0, R.id.tv_subject_title));
        assertEquals("2", rowText(files, 1, R.id.tv_count));
        // Seeded dates are relative to today, so the expected text is built from today.
        assertEquals(today.minusDays(40).toString(), rowText(files, 1, R.id.tv_time));
        assertEquals("安全带的重要性", rowText(videos, 0, R.id.tv_subject_title));
        assertEquals("更新时间：" + today.minusDays(8), rowText(videos, 0, R.id.tv_time));

        row(files, 0).performClick();
        FileWebActivity file = next(main, FileWebActivity.class);
        // The tag extra tells the file screen it was opened from the column, and the web view
        // loads that file's page.
        assertEquals("column", file.getIntent().getStringExtra("tag"));
        assertTrue(shadowOf((WebView) file.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("column201.html"));
        row(videos, 0).performClick();
        ColumnVideoActivity video = next(main, ColumnVideoActivity.class);
        assertEquals("安全带的重要性", text(video, R.id.tv_video_title));
    }

    @Test
    public void moreScreensListEveryPageThenSayNoMore() {
        MainActivity main = main("u103");
        View page = tab(main, 1);
        page.findViewById(R.id.tv_more_file).performClick();
        FileColumnActivity files = next(main, FileColumnActivity.class);
        waitUntil(() -> count(files.findViewById(R.id.list_view)) == 2);
        refresh(files.findViewById(R.id.mPullRefreshView), files.findViewById(R.id.list_view));
        // A negative pull drags upward for the next page, and because every file already fits on
        // page one the screen toasts 无更多数据.
        pull(files.findViewById(R.id.mPullRefreshView), -400);
        assertEquals("无更多数据", toast());

        page.findViewById(R.id.tv_more_video).performClick();
        VideoColumnActivity videos = next(main, VideoColumnActivity.class);
        waitUntil(() -> count(videos.findViewById(R.id.gv_video)) == 3);
        // The full video list adds a time after the date, hence the trailing space in the expected
        // prefix.
        assertTrue(rowText(videos.findViewById(R.id.gv_video), 2, R.id.tv_time)
                .startsWith("更新时间：" + today.minusDays(60) + " "));
        refresh(videos.findViewById(R.id.mPullRefreshView), videos.findViewById(R.id.gv_video));
        pull(videos.findViewById(R.id.mPullRefreshView), -400);
        assertEquals("无更多数据", toast());
    }

    @Test
    public void mineHeaderAndProfile() {
        MainActivity main = main("u103");
        View page = tab(main, 2);
        // The header joins company, role and name with dashes.
        assertEquals("东区一分公司-主管-王主管", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("￥20.00", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
        // A stored time count of 5 minutes is shown as 0 hours 5 minutes.
        assertEquals("0小时5分", ((TextView) page.findViewById(R.id.tv_train_time)).getText().toString());
        assertEquals("8", ((TextView) page.findViewById(R.id.tv_integral)).getText().toString());
        RoundImageView photo = page.findViewById(R.id.iv_photo);
        // The round photo starts with the default mipmap and is replaced once the user's image
        // loads.
        waitUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_photo);

        page.findViewById(R.id.ll_my_info).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("东区一分公司-主管-王主管", text(info, R.id.tv_user_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("110101198803030033", text(info, R.id.tv_ID_card));
        // u103 has no car, so the car block stays hidden, while u105 in the next test does.
        assertEquals(View.GONE, info.findViewById(R.id.ll_car_info).getVisibility());
    }

    @Test
    public void profileShowsTheCarOfADriver() {
        MainActivity main = main("u105");
        tab(main, 2).findViewById(R.id.ll_my_info).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_car_info).getVisibility());
        assertEquals("京B12345", text(info, R.id.tv_car_num));
        assertEquals("86000", text(info, R.id.tv_mileage));
        // Only the first ten characters, the yyyy-MM-dd date, are compared.
        assertEquals(today.minusDays(90).toString(), text(info, R.id.tv_car_time).substring(0, 10));
    }

    @Test
    public void myCollectionOpensEachRowByItsKind() {
        MainActivity main = main("u103");
        // The first video card is collected and liked, so the collection afterwards holds it
        // beside the course collected earlier.
        View videos = tab(main, 1).findViewById(R.id.gv_video);
        waitUntil(() -> count(videos) == 3);
        row(videos, 0).performClick();
        ColumnVideoActivity liked = next(main, ColumnVideoActivity.class);
        click(liked, R.id.ll_collect);
        click(liked, R.id.ll_good);
        settle();

        tab(main, 2).findViewById(R.id.ll_my_collect).performClick();
        MyCollectActivity collect = next(main, MyCollectActivity.class);
        View list = collect.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 2);
        refresh(collect.findViewById(R.id.mPullRefreshView), list);
        assertEquals("安全带的重要性", rowText(list, 0, R.id.tv_subject_title));
        row(list, 0).performClick();
        ColumnVideoActivity video = next(collect, ColumnVideoActivity.class);
        // The video row passes its ColumnResult through the data extra, and the like above makes
        // its good count 1.
        assertEquals("204", ((ColumnResult) video.getIntent().getSerializableExtra("data")).getID());
        assertEquals("1", text(video, R.id.tv_good_count));
        assertEquals("安全操作规程", rowText(list, 1, R.id.tv_subject_title));
        row(list, 1).performClick();
        // The course row opens the file screen tagged train rather than column.
        assertEquals("train", next(collect, FileWebActivity.class).getIntent().getStringExtra("tag"));
    }

    @Test
    public void myCollectionComesBackFromItsFirstPage() throws Exception {
        login("u103", "123456");
        // ten more collects (FunType and id) beside course 2, so the collection has a second page
        for (String item : new String[]{"5200 1", "5200 3", "5200 4", "5200 5", "5200 6", "5200 7", "5200 8",
                "5200 9", "5204 201", "5204 203"}) {
            // Each item is split into FunType and CourseId, so "5204 201" posts FunType 5204 for
            // id 201.
            String[] fun = item.split(" ");
            post("COLLECT_AND_GOOD", "{\"UserCode\":\"u103\",\"FunType\":\"" + fun[0] + "\",\"CourseId\":\""
                    + fun[1] + "\",\"CourseType\":\"1\",\"IsStudy\":\"1\"}");
        }
        // The screen is built directly so the controller can pause and resume it, and u103 is
        // already logged in.
        ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
        View list = screen.get().findViewById(R.id.list_view);
        // There are eleven collects in all, so the first page stops at ten.
        waitUntil(() -> count(list) == 10);
        ((ListView) list).setSelection(9); // scrolled to the bottom
        // Idling lets the list lay out at the bottom before the upward pull asks for page two.
        shadowOf(Looper.getMainLooper()).idle();
        pull(screen.get().findViewById(R.id.mPullRefreshView), -400);
        // Page two adds the eleventh row.
        waitUntil(() -> count(list) == 11);
        screen.pause().resume(); // back from a course: page 1 again, not page 2 once more
        waitUntil(() -> count(list) == 10);
        // Any late response gets time to arrive, and the count must still be 10, which shows
        // resuming did not also fetch page two.
        settle();
        assertEquals(10, count(list));
    }

    @Test
    public void myMessagesListedOnAllThreePages() {
        MainActivity main = main("u103");
        tab(main, 2).findViewById(R.id.ll_my_msg).performClick();
        MyMessageActivity messages = next(main, MyMessageActivity.class);
        // Each of the three message pages shows the same two seeded messages.
        for (int page = 0; page < 3; page++) {
            View pageView = tab(messages, page), list = pageView.findViewById(R.id.list_view);
            waitUntil(() -> count(list) == 2);
            refresh(pageView.findViewById(R.id.mPullRefreshView), list);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals("新课程上线：安全驾驶概述", rowText(list, 0, R.id.tv_msg_title));
            assertEquals("安全知识考试已开放", rowText(list, 1, R.id.tv_msg_title));
        }
    }

    @Test
    public void studyHelpListsTheQuestions() {
        MainActivity main = main("u103");
        tab(main, 2).findViewById(R.id.ll_help).performClick();
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        // The first help page lists four questions.
        View list = tab(help, 0).findViewById(R.id.lv_study);
        waitUntil(() -> count(list) == 4);
        assertEquals("Q：如何开始学习课程？", rowText(list, 0, R.id.tv_study_title));
        assertTrue(rowText(list, 0, R.id.tv_study_help_time).startsWith(today.minusDays(90).toString()));
        assertEquals("在培训页点教育培训，选择课程后点立即学习。", rowText(list, 0, R.id.tv_study_content));
    }

    @Test
    public void feedbackIsSentAndClearedButNotWhenEmpty() {
        MainActivity main = main("u103");
        tab(main, 2).findViewById(R.id.ll_help).performClick();
        View page = tab(next(main, HelpCenterActivity.class), 1);
        TextView box = page.findViewById(R.id.et_feedback);
        // Input made only of spaces counts as empty, so a toast asks for content.
        box.setText("  ");
        page.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("请填写问题内容", toast());

        box.setText("考试页面字太小");
        page.findViewById(R.id.btn_submit_feedback).performClick();
        // The success toast follows the server's reply, so the test waits for it.
        waitUntil(() -> "提交成功，感谢您的反馈".equals(toast()));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aboutOpensItsPageAndPointsAreComing() {
        MainActivity main = main("u103");
        View page = tab(main, 2);
        page.findViewById(R.id.ll_about).performClick();
        // The about row starts the web screen with a title and a link in its extras.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://www.vendor.example/about/about.html", about.getStringExtra("link"));
        page.findViewById(R.id.ll_integral).performClick();
        assertEquals("敬请期待...", toast());
    }

    @Test
    public void settingsShowVersionAndClearTheImageCache() throws Exception {
        MainActivity main = main("u103");
        settle(); // the banners' images are cached too, unless an earlier test left them in memory
        // getCacheDir is the directory the settings page measures and clears.
        File cached = new File(ImageFileCacheUtils.getCacheDir(), "img");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2500000]); // images cached on an earlier run
        }
        tab(main, 2).findViewById(R.id.rl_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("V1.0", text(settings, R.id.tv_version));
        // 2,500,000 bytes is about 2.38 MB in 1024-byte units, and together with any banner images
        // the size still reads 2MB.
        assertEquals("2MB", text(settings, R.id.tv_cache));

        click(settings, R.id.rl_cache);
        assertEquals("缓存已清理", toast());
        // Clearing deletes the files, so the size drops to 0KB and the seeded file is gone.
        assertEquals("0KB", text(settings, R.id.tv_cache));
        assertFalse(cached.exists());
        click(settings, R.id.rl_cache);
        // A second clear finds nothing to remove and says so.
        assertEquals("当前无缓存", toast());
    }
}
