/*
 * Drives course study: video and document courses with their face checks, comments, collect and
 * like, and column files and videos. Two shadows take the device's place during a face check.
 * PictureCamera returns a small JPEG that decodes, and CountingFaceDetector returns the static
 * faces count. faceCheck sets that count, runs CameraActivity and passes its result back to the
 * screen that asked for it. Screens are built by open from the intent the previous screen started,
 * so the tests hold ActivityControllers and can pause and resume them. Reported study time is
 * checked by starting MainActivity again with startMain and reading UserInfo's time count.
 */
package com.calridex.cultivate.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calridex.cultivate.AppTestSupport;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivate.main.mine.activity.MyCollectActivity;
import com.calridex.cultivate.main.train.activity.CameraActivity;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.TrainActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Studying a video or document course with its face check, comments,
 * collect and like, column files and videos. The tests play the device's part in the face check:
 * a camera whose pictures decode and a face detector that reports {@link #faces} faces.
 */
@Config(shadows = {StudyJobsTest.PictureCamera.class, StudyJobsTest.CountingFaceDetector.class})
public class StudyJobsTest extends AppTestSupport {
    /** Faces the detector finds in each picture. */
    static int faces;

    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Robolectric fills in the real Camera here, so the callback receives the same object the
         * app opened.
         */
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 64×48 bitmap is compressed to JPEG at quality 90, which gives bytes that
            // decode back into a bitmap.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the jpeg callback is called. The shutter and raw callbacks are ignored, and
            // jpeg must not be null.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Implements(FaceDetector.class)
    public static class CountingFaceDetector {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
            // The bitmap is ignored and the found array is left untouched; only the returned count
            // matters to the caller.
            return faces;
        }
    }

    private static void idleFor(int seconds) {
        // Moves only the main looper's clock forward. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Plays on for the given seconds. The players drop progress reports that come within 500 ms
     * (wall clock) of the last one, so each looper second also lets that much real time pass.
     */
    private static void play(int seconds) {
        // For example, play(3) sleeps about 1.53 s of real time and advances the looper by 3 s, so
        // the player accepts three progress reports.
        for (int i = 0; i < seconds; i++) {
            try {
                Thread.sleep(510);
            } catch (InterruptedException e) {
                // Rethrows as unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
            idleFor(1);
        }
    }

    /** A new MainActivity, once it has stored USER_DATA again. */
    private static MainActivity startMain() {
        // setup runs create, start and resume, so the screen begins its own loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // USER_DATA is written again asynchronously after start. Waiting until the time count is
        // non-empty means a later read sees the new value.
        waitUntil(() -> !new UserInfo(main).getTimeCount().isEmpty());
        return main;
    }

    /** 培训 → 教育培训 */
    private static ActivityController<TrainActivity> train(MainActivity main) {
        menu(main, "教育培训");
        return open(main, TrainActivity.class);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen from the started intent itself, so it receives the same extras the app
        // passed.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The course list of page 0 (in progress) or 1 (finished). */
    private static View list(FragmentActivity train, int index) {
        return page(train, index).findViewById(R.id.list_view);
    }

    /** The row with this title, once the list shows it. */
    private static View row(View list, String title) {
        return row(list, R.id.tv_subject_title, title);
    }

    /**
     * Answers the face check the host started: the host pauses while CameraActivity takes its
     * pictures, then gets the camera's result and resumes.
     */
    private static void faceCheck(ActivityController<? extends Activity> host, int found) {
        // The host asked for a result, so the request carries both the intent and the request code
        // checked below.
        ShadowActivity.IntentForResult request = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);
        // Must be set before CameraActivity is built, since the detector shadow reads faces while
        // the pictures are checked.
        faces = found;
        // Pauses the host as the system would while another activity is on top.
        host.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user allows the camera
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // Gives the camera screen up to 10 looper seconds to take its pictures, and stops as soon
        // as it finishes.
        for (int i = 0; i < 10 && !camera.isFinishing(); i++) {
            idleFor(1);
        }
        // Hands the camera's result code and intent to the host, as onActivityResult would receive
        // them.
        shadowOf(host.get()).receiveResult(request.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        // A host whose check failed has already finished itself, so only one that carries on is
        // resumed.
        if (!host.get().isFinishing()) {
            host.resume();
        }
    }

    private static String url(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static int background(Activity activity, int id) {
        // Gives the resource id that the background drawable was created from, so it can be
        // compared with a mipmap id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** 我的 → 我的收藏 */
    private static View collection(MainActivity main) {
        // Tab 2 is the 我的 page, where the collection entry lives.
        tab(main, 2);
        click(main, R.id.ll_my_collect);
        return open(main, MyCollectActivity.class).get().findViewById(R.id.list_view);
    }

    @Test
    public void videoCourseFaceCheckGatesPlayAndTheEndCountsTheStudy() {
        MainActivity main = main("u105");
        ActivityController<TrainActivity> train = train(main);
        View row = row(list(train.get(), 0), "安全驾驶概述");
        row.performClick();
        ActivityController<VideoActivity> failed = open(train.get(), VideoActivity.class);
        waitUntil(() -> "00:08".equals(text(failed.get(), R.id.duration)));
        // Three seconds of play reach the point where the face check is requested.
        play(3);
        // No face is found, so the video screen shows the toast and closes.
        faceCheck(failed, 0);
        assertEquals("人脸识别未通过，退出学习", toast());
        assertTrue(failed.get().isFinishing());

        row.performClick();
        ActivityController<VideoActivity> video = open(train.get(), VideoActivity.class);
        VideoActivity v = video.get();
        // The course has not been studied yet, so the seek bar is disabled and the video cannot be
        // skipped.
        assertFalse(v.findViewById(R.id.seekbar).isEnabled());
        click(v, R.id.rl_catalogue);
        View catalogue = v.findViewById(R.id.lv_video);
        row(catalogue, "防御性驾驶");
        row(catalogue, "安全操作规程");
        // The catalogue lists the other two courses, not the one playing.
        assertEquals(2, count(catalogue));

        waitUntil(() -> "00:08".equals(text(v, R.id.duration)));
        video.pause(); // leaving the screen pauses the video and lets the screen sleep
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        video.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        play(3);
        assertEquals("00:03", text(v, R.id.play_start));
        // One face passes the check, and playback carries on from 00:03.
        faceCheck(video, 1);
        assertEquals("人脸识别通过", toast());
        // Adds 5 s to the 3 already played, which reaches the 8 s length. play_start then reads
        // 00:00 again.
        play(5);
        assertEquals("00:00", text(v, R.id.play_start));

        settle();
        // Pausing and resuming the training screen reloads its pages. The course moves from page 0
        // to page 1.
        train.pause().resume();
        View studied = row(list(train.get(), 1), "安全驾驶概述");
        assertEquals(View.VISIBLE, studied.findViewById(R.id.iv_studied).getVisibility());
        // Waiting for another course on page 0 shows the reload is done, so the absence check
        // below cannot run against the old list.
        row(list(train.get(), 0), "防御性驾驶"); // the page has loaded again, without the course
        assertNull(find(list(train.get(), 0), R.id.tv_subject_title, "安全驾驶概述"));
        MainActivity again = startMain();
        waitUntil(() -> "0.13".equals(new UserInfo(again).getTimeCount()));
    }

    @Test
    public void badVideoAddressesShowThePlayersMessages() {
        ActivityController<TrainActivity> train = train(main("u105"));
        row(list(train.get(), 0), "防御性驾驶").performClick();
        // Takes the intent before a screen is built for it, so the course can be changed and the
        // player started with a bad address.
        Intent intent = shadowOf(train.get()).getNextStartedActivity();
        VideoListModel course = (VideoListModel) intent.getSerializableExtra("data");

        // The ftp scheme is refused outright.
        course.setVideoUrl("ftp://localhost/course3.mp4");
        Robolectric.buildActivity(VideoActivity.class, new Intent(intent).putExtra("data", course)).setup();
        assertEquals("播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", toast());
        // An avi file over http is refused for on-demand play.
        course.setVideoUrl("http://localhost:18089/files/media/course3.avi");
        Robolectric.buildActivity(VideoActivity.class, new Intent(intent).putExtra("data", course)).setup();
        assertEquals("播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", toast());
    }

    @Test
    public void documentCourseCountsSecondsAndReportsAfterTheFaceCheck() {
        ActivityController<TrainActivity> train = train(main("u105"));
        // Switches page 0 to document courses.
        page(train.get(), 0).findViewById(R.id.tv_type_file).performClick();
        View row = row(list(train.get(), 0), "安全操作规程");

        row.performClick();
        ActivityController<FileWebActivity> failed = open(train.get(), FileWebActivity.class);
        VideoListModel course = (VideoListModel) failed.getIntent().getSerializableExtra("data");
        // The document's address is held in the course's remark, and the web view loads exactly
        // that address.
        assertTrue(course.getRemark().endsWith("/files/doc/course2.html"));
        assertEquals(course.getRemark(), url(failed.get()));
        // Finishing a document starts the face check. A failed check closes the screen without
        // reporting.
        click(failed.get(), R.id.btn_finish);
        faceCheck(failed, 0);
        assertEquals("人脸识别未通过", toast());
        assertTrue(failed.get().isFinishing());

        row.performClick();
        ActivityController<FileWebActivity> passed = open(train.get(), FileWebActivity.class);
        // Five looper seconds of reading pass before finishing; this time is counted toward the
        // study.
        idleFor(5);
        click(passed.get(), R.id.btn_finish);
        faceCheck(passed, 1);
        waitUntil(() -> passed.get().isFinishing());
        MainActivity again = startMain();
        // The document's study time shows up in USER_DATA once MainActivity stores it again.
        waitUntil(() -> "0.1".equals(new UserInfo(again).getTimeCount()));
    }

    @Test
    public void commentsListOnceWithTheirRating() {
        ActivityController<TrainActivity> train = train(main("u102"));
        // Opens the comment button of a course u102 has already finished.
        row(list(train.get(), 1), "安全驾驶概述").findViewById(R.id.btn_comment).performClick();
        VideoActivity video = open(train.get(), VideoActivity.class).get();
        // A finished course can be seeked freely, and the comment panel is shown at once.
        assertTrue(video.findViewById(R.id.seekbar).isEnabled());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_comment).getVisibility());
        View comments = video.findViewById(R.id.lv_appraise);
        waitUntil(() -> count(comments) == 1);

        click(video, R.id.tv_send);
        // An empty comment is refused before anything is sent.
        assertEquals("请输入评论内容", toast());
        ((TextView) video.findViewById(R.id.et_content)).setText("讲解到位");
        ((RatingBar) video.findViewById(R.id.ll_comment).findViewById(R.id.rb_score)).setRating(4);
        click(video, R.id.tv_send);
        waitUntil(() -> count(comments) > 1);
        assertEquals("评论成功", toast());
        // After sending, the list holds exactly the old comment and the new one, with no
        // duplicates from reloading.
        assertEquals(2, count(comments));
        // The new comment comes first and keeps its 4-star rating.
        View mine = row(comments, 0);
        assertEquals("讲解到位", text(mine, R.id.tv_comment));
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.rb_score)).getRating(), 0f);
    }

    @Test
    public void collectAndLikeChangeTheCourseAndItsCollection() {
        MainActivity main = main("u105");
        ActivityController<TrainActivity> train = train(main);
        row(list(train.get(), 0), "防御性驾驶").performClick();
        VideoActivity video = open(train.get(), VideoActivity.class).get();
        click(video, R.id.ll_collect);
        click(video, R.id.ll_good);
        // A second like does not add to the count, which stays at 1.
        click(video, R.id.ll_good);
        assertEquals("1", text(video, R.id.tv_collect_count));
        assertEquals("1", text(video, R.id.tv_good_count));
        assertEquals(R.mipmap.ic_btn_collected, background(video, R.id.iv_collect));
        assertEquals(R.mipmap.ic_btn_gooded, background(video, R.id.iv_good));

        // Lets the collect and like requests finish before the collection is opened.
        settle();
        View collected = row(collection(main), "防御性驾驶");
        assertEquals("1", text(collected, R.id.tv_collect));
        assertEquals("1", text(collected, R.id.tv_good));
    }

    @Test
    public void columnFileShowsWithoutStudyBarAndTakesCommentsAndCollects() {
        MainActivity main = main("u105");
        row(main.findViewById(R.id.lv_file), "驾驶员健康小贴士").performClick();
        FileWebActivity file = open(main, FileWebActivity.class).get();
        assertTrue(url(file).endsWith("/files/doc/column201.html"));
        // A column file has no catalogue and no study bar at the bottom.
        assertEquals(View.GONE, file.findViewById(R.id.tv_catalogue).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.rl_bottom).getVisibility());

        click(file, R.id.tv_appraise);
        View comments = file.findViewById(R.id.lv_comment);
        // Waits for the empty-comments marker so that the sent comment is the only one listed.
        waitUntil(() -> file.findViewById(R.id.tv_no_comment).getVisibility() == View.VISIBLE);
        ((TextView) file.findViewById(R.id.et_content)).setText("很实用");
        ((RatingBar) file.findViewById(R.id.ll_comment).findViewById(R.id.rb_score)).setRating(3);
        click(file, R.id.tv_send);
        waitUntil(() -> count(comments) == 1);
        assertEquals(View.GONE, file.findViewById(R.id.tv_no_comment).getVisibility());
        click(file, R.id.ll_collect);
        assertEquals("1", text(file, R.id.tv_collect_count));
        settle();

        row(collection(main), "驾驶员健康小贴士");
    }

    @Test
    public void columnVideoPlaysWithoutFaceCheckAndTakesLikes() {
        MainActivity main = main("u105");
        row(main.findViewById(R.id.gv_video), "安全带的重要性").performClick();
        ActivityController<ColumnVideoActivity> screen = open(main, ColumnVideoActivity.class);
        ColumnVideoActivity video = screen.get();
        // Column videos can be seeked from the start.
        assertTrue(video.findViewById(R.id.seekbar).isEnabled());
        click(video, R.id.rl_appraise);
        waitUntil(() -> count(video.findViewById(R.id.lv_appraise)) == 1);
        click(video, R.id.ll_good);
        assertEquals("1", text(video, R.id.tv_good_count));
        assertEquals(R.mipmap.ic_btn_gooded, background(video, R.id.iv_good));

        waitUntil(() -> "00:05".equals(text(video, R.id.duration)));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        play(1);
        // Tapping the video pauses it and releases the wake lock.
        click(video, R.id.video_view); // 播放暂停, then the user leaves and comes back
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.pause();
        // Two looper seconds pass while the video is paused and the screen is in the background.
        // The position stays at 00:01.
        play(2);
        screen.resume();
        assertEquals("00:01", text(video, R.id.play_start));
        click(video, R.id.btnPlay);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Five more seconds cover the remaining 4 of the 5 s length, and play_start returns to
        // 00:00.
        play(5);
        assertEquals("00:00", text(video, R.id.play_start));
        // Drains every intent the column video started. None of them may be for CameraActivity.
        for (Intent started; (started = shadowOf(video).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), CameraActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        settle(); // nor is the study reported: USER_DATA still has no study time
        // startMain waits until USER_DATA is stored again, so the "0" read below comes from the
        // new data.
        startMain();
        settle();
        assertEquals("0", new UserInfo(video).getTimeCount());
    }
}
