/*
 * Plays one on-demand video described by the launching intent's "data" extra and fills the
 * surrounding details, comment list, favourite and like controls from the same record. The
 * lifecycle callbacks, the two play controls and the player's event callback all go through
 * playVideo, which reads and flips the shared isPlay, isPause and isEnd flags. startPlayRtmp opens
 * a session and stopPlayRtmp closes it. The wake lock is taken when playback starts or resumes and
 * released on pause, stop and destroy. Listing comments, posting a comment and toggling favourite
 * or like each send a request through HttpClient, and each reply arrives at its own Handler, which
 * updates commentList and the views.
 */
package com.calridex.cultivate.main.column.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.MyApplication;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.train.model.CommentListResult;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ColumnVideoActivity extends BaseActivity implements ITXLivePlayListener {

    private HttpClient httpClient;
    private UserInfo userInfo;
    private RelativeLayout titleLayout;
    private RelativeLayout videoLayout;
    private TXCloudVideoView mPlayerView;
    private Button playBtn;
    /**
     * Passed to enableHardwareDecode on every start, so with false each session decodes in
     * software.
     */
    private boolean mHWDecode = false;
    /**
     * Becomes true only after startPlayRtmp reports success. It is cleared again by the stop
     * events and onDestroy, which sends the next playVideo call back to starting a new session.
     */
    private Boolean isPlay = false;
    /**
     * Meaningful only while isPlay is true: true means the player was paused through playVideo and
     * the next toggle resumes it.
     */
    private Boolean isPause = false;
    /**
     * While true, playVideo does nothing. The stop paths and onDestroy set it, and only the two
     * play controls clear it.
     */
    private Boolean isEnd = false;
    /**
     * Set in onPause only when a running video was paused there, so onResume resumes exactly that
     * case and leaves a video the user paused alone.
     */
    private boolean pausedOnLeave = false;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean mStartSeek = false;
    /**
     * Output of checkPlayUrl, which picks the type from the URL suffix; startPlay reads it, so the
     * check must run first.
     */
    private int mPlayType = 0;
    /**
     * Applied at each start together with mCurrentRenderRotation. The full-screen toggle changes
     * the player directly and leaves both fields unchanged.
     */
    private int mCurrentRenderMode = 1;
    private int mCurrentRenderRotation = 0;
    /**
     * Time of the last seek release or last applied progress update; progress events closer than
     * 500 ms to it are dropped.
     */
    private long mTrackingTouchTS = 0;
    private TXLivePlayer mPlayer;
    private TXLivePlayConfig mPlayConfig;
    private ImageView mLoadingView;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;

    private RelativeLayout introduceTabLayout;
    private RelativeLayout appraiseTabLayout;

    private TextView introduceTV;
    private TextView catalogueTV;
    private TextView appraiseTV;

    private LinearLayout introduceLayout;
    private RelativeLayout catalogueLayout;
    private RelativeLayout appraiseLayout;

    private View introduceView;
    private View catalogueView;
    private View appraiseView;

    private ImageView fullIVBtn;
    /**
     * Tab selector passed to replaceLayout: 1 shows the introduction and 3 shows the comments.
     */
    private int index = 1;
    private Boolean isFull = false;
    private PowerManager powerManager = null;
    /**
     * Created without reference counting, so a single release undoes any number of acquires, and
     * repeated acquire calls on resume do not stack up.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Taken from videoData and checked by checkPlayUrl each time a session starts.
     */
    private String videoUrl = "";

    private List<VideoListModel> videoList = new ArrayList<>();
    /**
     * Starts true and nothing in this class changes it, so the seek bar is enabled.
     */
    private Boolean isStudied = true;
    /**
     * Loading dialog created when a comment is sent and dismissed by commentHandler on the reply.
     */
    private Dialog dialog;

    private TextView videoTitleTV;
    private TextView integralTV;
    private ImageView targetIV;
    private TextView teacherTV;
    private TextView trainTimeTV;
    private TextView describeTV;

    private EditText contentET;
    private TextView sendTV;
    private RatingBar scoreRB;

    private LinearLayout commentingLayout;
    private LinearLayout lookLayout;
    private LinearLayout collectLayout;
    private LinearLayout goodLayout;

    private TextView lookCountTV;
    private TextView collectCountTV;
    private TextView goodCountTV;
    private TextView noCommentTV;

    /**
     * Deserialized from the intent in onCreate. Every view filled in initView and every request
     * body here reads from it.
     */
    private ColumnResult videoData;

    private ImageView collectIV;
    private ImageView goodIV;

    private ListView commentLV;
    private CommentAdapter commentAdapter = new CommentAdapter();
    /**
     * Shared by commentListHandler, which refills it, and CommentAdapter, which renders it.
     */
    private List<CommentListResult> commentList = new ArrayList<>();

    /**
     * Mirrors the favourite icon. Each tap flips it after the request is sent and the counter is
     * adjusted.
     */
    private Boolean isCollect = false;
    /**
     * Only goes from false to true here, so a like can be added but not taken back from this
     * screen.
     */
    private Boolean isGood = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_video);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Dims the screen instead of letting it turn off; which PowerManager level is used decides
        // how the display behaves during playback.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // Without reference counting, the releases in pause, the stop events and onDestroy free
        // the lock even after several acquires.
        wakeLock.setReferenceCounted(false);

        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);

        // Everything below assumes this extra is present; a missing extra leaves videoData null
        // and the next line fails.
        videoData = (ColumnResult) getIntent().getSerializableExtra("data");

        videoUrl = videoData.getVideoUrl();
        MyLog.d("videoUrl ======== ", videoUrl);

        // The player is built before initView because the seek bar listener and the full-screen
        // button call it, and before onResume, whose first playVideo call starts it.
        mPlayer = new TXLivePlayer(this);
        mPlayConfig = new TXLivePlayConfig();

        // Views must be bound before the comment request goes out, because its handler writes to
        // noCommentTV and the adapter.
        initView();

        // 获取评论列表
        getCommentList();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停时同时暂停直播，但此处没有释放sdk资源，因此resume之后可以调用启动直播继续播放
        // 只暂停正在播放的视频：用户已暂停的不去切换，否则会在后台继续播放
        pausedOnLeave = isPlay && !isPause && !isEnd;
        // Calling playVideo here with a running, unpaused video takes its pause branch. For
        // example, when the video is playing, the flag becomes true and the player pauses; when
        // the user had paused it, the flag stays false and nothing changes.
        if (pausedOnLeave) {
            playVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入开始播放；之后只恢复 onPause 暂停的视频
        if (!isPlay || pausedOnLeave) {
            // Cleared before playVideo so a later onResume without a matching onPause does not
            // toggle again. On first entry isPlay is false, so the call starts the session instead
            // of resuming.
            pausedOnLeave = false;
            playVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // activity 结束时关闭直播，释放sdk资源
        stopPlayRtmp();
        // Same reset as the stop events in onPlayEvent, so any later call into playVideo is a
        // no-op while isEnd stays true.
        isPlay = false;
        isPause = false;
        isEnd = true;
        if (mTextStart != null) {
            mTextStart.setText("00:00");
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        // Releases unconditionally; with reference counting off, one call is enough whatever the
        // number of earlier acquires.
        wakeLock.release();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "视频详情");
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        playBtn = (Button) findViewById(R.id.btnPlay);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);

        introduceTabLayout = (RelativeLayout) findViewById(R.id.rl_introduce);
        appraiseTabLayout = (RelativeLayout) findViewById(R.id.rl_appraise);

        introduceTV = (TextView) findViewById(R.id.tv_introduce);
        catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
        appraiseTV = (TextView) findViewById(R.id.tv_appraise);

        introduceLayout = (LinearLayout) findViewById(R.id.layout_introduce);
        catalogueLayout = (RelativeLayout) findViewById(R.id.rl_catalogue_list);
        appraiseLayout = (RelativeLayout) findViewById(R.id.layout_appraise);

        introduceView = findViewById(R.id.view_introduce);
        catalogueView = findViewById(R.id.view_catalogue);
        appraiseView = findViewById(R.id.view_appraise);

        fullIVBtn = (ImageView) findViewById(R.id.iv_full);

        videoTitleTV = (TextView) findViewById(R.id.tv_video_title);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        targetIV = (ImageView) findViewById(R.id.iv_target);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        trainTimeTV = (TextView) findViewById(R.id.tv_time);
        describeTV = (TextView) findViewById(R.id.tv_describe);
        commentLV = (ListView) findViewById(R.id.lv_appraise);
        commentingLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        contentET = (EditText) findViewById(R.id.et_content);
        sendTV = (TextView) findViewById(R.id.tv_send);
        lookLayout = (LinearLayout) findViewById(R.id.ll_look);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        goodLayout = (LinearLayout) findViewById(R.id.ll_good);
        lookCountTV = (TextView) findViewById(R.id.tv_look_count);
        collectCountTV = (TextView) findViewById(R.id.tv_collect_count);
        goodCountTV = (TextView) findViewById(R.id.tv_good_count);
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);

        collectIV = (ImageView) findViewById(R.id.iv_collect);
        goodIV = (ImageView) findViewById(R.id.iv_good);


        // Only the exact string "1" counts as favourited; any other value, null included, shows
        // the plain icon.
        if ("1".equals(videoData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }

        if ("1".equals(videoData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            isGood = false;
        }

        videoTitleTV.setText(videoData.getColumnTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());
        integralTV.setText(videoData.getPoints() + "积分");
        // Unlike the two checks above, this compares on the getter's result, so a null target
        // throws here.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }
        appraiseTV.setText("评价（" + videoData.getGrade() + "分）");

        titleLeftLayout.setOnClickListener(this);
        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        introduceTabLayout.setOnClickListener(this);
        appraiseTabLayout.setOnClickListener(this);
        fullIVBtn.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        commentLV.setAdapter(commentAdapter);

        // Disabling the bar blocks dragging, so no seek reaches the player through
        // onStopTrackingTouch.
        if (isStudied) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is in whole seconds; for example, 125 shows as "02:05", because 125 /
                // 60 is 2 and 125 % 60 is 5.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seeks only on release, to the bar's value in seconds, rather than on each
                    // move during the drag.
                    mPlayer.seek(seekBar.getProgress());
                }
                // Stamping the release time makes onPlayEvent ignore progress reports for the next
                // 500 ms, which could still carry the position from before the seek.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        // Treats the literal text "null" the same as an empty value and shows a blank teacher name
        // for both.
        if (!"null".equals(videoData.getTeacher()) && !TextUtils.isEmpty(videoData.getTeacher())) {
            teacherTV.setText(videoData.getTeacher());
        } else {
            teacherTV.setText("");
        }
        // Keeps the first ten characters of each timestamp; a string shorter than ten characters
        // throws StringIndexOutOfBoundsException.
        trainTimeTV.setText(videoData.getStartTime().substring(0, 10) + "至" + videoData.getEndTime().substring(0, 10));
        describeTV.setText(videoData.getDescribe());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.video_view:
                // 播放暂停
                if (!isPause) {
                    Toast.makeText(mContext, "播放暂停", Toast.LENGTH_SHORT).show();
                    playBtn.setVisibility(View.VISIBLE);
                    playVideo();
                }
                // Cleared even when nothing was paused; after an end event this lets a later
                // playVideo call start a new session.
                isEnd = false;
                break;
            case R.id.btnPlay:
                // Must be cleared before playVideo, because after an end event isEnd is true and
                // playVideo would do nothing; with isPlay also false, the call starts the video
                // again.
                isEnd = false;
                playVideo();
                playBtn.setVisibility(View.GONE);
                break;
            case R.id.iv_full:
                // 全屏
                LinearLayout.LayoutParams videoParams;
                // Leaving full screen restores a fixed 800-pixel height and an unrotated picture;
                // entering it fills the screen width and the screen height minus 50 pixels, and
                // rotates the picture 270 degrees.
                if (isFull) {
                    videoParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    videoParams.width = MyApplication.getScreenWidth();
                    videoParams.height = 800;
                    videoLayout.setLayoutParams(videoParams);
                    mPlayer.setRenderRotation(0);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    videoParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    videoParams.width = MyApplication.getScreenWidth();
                    videoParams.height = MyApplication.getScreenHeight() - 50;
                    videoLayout.setLayoutParams(videoParams);

                    // Sets render mode 1 on the player directly, so mCurrentRenderMode and
                    // mCurrentRenderRotation still hold the values the next startPlayRtmp applies.
                    mPlayer.setRenderMode(1);
                    mPlayer.setRenderRotation(270);
                    titleLayout.setVisibility(View.GONE);

                }
                isFull = !isFull;
                break;
            case R.id.rl_introduce:
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                index = 3;
                replaceLayout(index);
                break;
            case R.id.tv_send:
                doComment();
                break;
            case R.id.ll_collect:
                // 收藏取消收藏
                String collect = collectCountTV.getText().toString();
                // An empty counter is read as "0". Text that is not an integer makes parseInt
                // throw NumberFormatException.
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                // Updates the counter and icon at once without waiting for the reply; for example,
                // a counter of "7" shows "6" after unfavouriting and "8" after favouriting.
                if (isCollect) {
                    // 取消收藏
                    collectAndGood("0", "1");
                    collectCountTV.setText((Integer.parseInt(collect) - 1) + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    // 添加收藏
                    collectAndGood("1", "1");
                    collectCountTV.setText((Integer.parseInt(collect) + 1) + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                isCollect = !isCollect;
                break;
            case R.id.ll_good:
                // 点赞
                if (!isGood) {
                    collectAndGood("1", "0");
                    String good = goodCountTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodCountTV.setText((Integer.parseInt(good) + 1) + "");
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Shows a toast for the new orientation and leaves the player layout as it is;
        // orientations other than landscape and portrait show nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "横屏模式", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "竖屏模式", Toast.LENGTH_SHORT).show();
        }
    }

    private void playVideo() {
        // Four outcomes: isEnd true does nothing; not started tries to start; started and running
        // pauses; started and paused resumes.
        if (!isEnd) {
            if (isPlay) {
                // The screen is kept on only while the video plays.
                if (isPause) {
                    // Resuming takes the wake lock again, because pause released it.
                    mPlayer.resume();
                    wakeLock.acquire();
                } else {
                    mPlayer.pause();
                    wakeLock.release();
                }
                // The flag flips after pause() or resume(), so every call alternates between the
                // two. onPause toggles only a playing video, and onResume toggles back only the
                // one that onPause paused.
                isPause = !isPause;
            } else {
                // A failed URL check or a nonzero startPlay result leaves isPlay false, so the
                // next call tries to start again.
                if(startPlayRtmp()){
                    isPlay = !isPlay;
                }
            }
        }
    }

    private boolean startPlayRtmp() {
        // Besides validating, checkPlayUrl sets mPlayType, which startPlay reads below.
        if (!checkPlayUrl(videoUrl)) return false;
        mPlayer.setPlayerView(mPlayerView);
        // Registering the listener here matters because stopPlayRtmp removes it, so each new
        // session needs it again.
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(mHWDecode);
        // Uses the stored rotation and mode, not whatever the full-screen button last set on the
        // player.
        mPlayer.setRenderRotation(mCurrentRenderRotation);//画面的顺时针旋转角度
        mPlayer.setRenderMode(mCurrentRenderMode);//画面比例
        mPlayer.setConfig(mPlayConfig);
        int result = mPlayer.startPlay(videoUrl, mPlayType);
        // A result of -2 shows a specific toast. Any nonzero result, -2 included, returns false
        // without showing the loading animation.
        if (result == -2) {
            Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result == 0) {
            // Log level 4 is passed as is; the events logged through onLogRecord in onPlayEvent go
            // through this player.
            mPlayer.setLogLevel(4);
            // 开始播放loading
            startLoadingAnimation();
            return true;
        } else {
            return false;
        }
    }

    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null) {
            // Detaching the listener before stopPlay means no further events reach onPlayEvent for
            // this session.
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(true);
        }
        // Only sets isEnd; callers reset isPlay, isPause, the seek bar and the wake lock
        // themselves.
        isEnd = true;
    }

    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            // Assumes the ImageView's drawable is an AnimationDrawable; any other drawable makes
            // the cast throw ClassCastException.
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            // Hides the view and stops the frames, so a view restarted later begins from a stopped
            // animation.
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                //FLV格式
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                //HLS（m3u8）格式
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                //MP4格式
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // rtmp地址不支持点播
            Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // On this event the code stops the loading animation and takes the wake lock; the event
        // then falls through to logging.
        if (event == 2004) {
            stopLoadingAnimation();
            // The screen is kept on only while playback runs. A pause, both stop branches below
            // and onDestroy release the lock.
            wakeLock.acquire();
        } else if (event == 2005) {
            // 拖动进度条时不更新进度
            if (!mStartSeek) {
                // Both values are read as whole seconds and used directly as the bar's progress
                // and maximum.
                int progress = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");

                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                long curTS = System.currentTimeMillis();
                // Drops updates within 500 ms of the last one, which is either a seek release or
                // the last update applied. For example, updates arriving at 0, 300 and 600 ms
                // apply at 0 and 600 ms.
                if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                    return;
                }
                // Stamping each applied update also caps the display at about two refreshes a
                // second.
                mTrackingTouchTS = curTS;

                if (mSeekBar != null) {
                    mSeekBar.setProgress(progress);
                }
                if (mTextStart != null) {
                    mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }
                if (mTextDuration != null) {
                    mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }
                if (mSeekBar != null) {
                    // The maximum is set after the progress, so on the first update the progress
                    // can be clamped to the bar's old maximum until the next update.
                    mSeekBar.setMax(duration);
                }
            }
            // Returns early, so progress events skip the logging and toast at the end of this
            // method.
            return;
        } else if (event == -2301) {
            // Closes the session and resets the flags so the play button can start again. The wake
            // lock is released because playback is no longer running.
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = true;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            wakeLock.release();
        } else if (event == 2006) {
            // Same reset as the branch above.
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = true;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            wakeLock.release();
        } else if (event == 2007) {
            // On this event the loading animation is shown again; the next event that stops it
            // hides it.
            startLoadingAnimation();
        }
        // Every event except the progress event, which returned above, is written to the player
        // log with its number and description.
        String msg = param.getString("EVT_DESCRIPTION");
        if (mPlayer != null) {
            mPlayer.onLogRecord("[event:" + event + "]" + msg + "\n");
        }
        // Any negative event also shows its description to the user; -2301 shows its toast after
        // the reset above.
        if (event < 0) {
            Toast.makeText(this, param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
        } else if (event == 2004) {
            // Repeats the stop from the first branch; stopping an animation that is already
            // stopped changes nothing.
            stopLoadingAnimation();
        }
    }

    /**
     * Network status reports are received and ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private void replaceLayout(int index) {
        // Only 1 and 3 change anything; any other index leaves the tabs as they are. The comment
        // input bar is visible only on the comment tab.
        switch (index) {
            case 1:
                introduceLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);

                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));

                introduceView.setVisibility(View.VISIBLE);
                appraiseView.setVisibility(View.GONE);
                commentingLayout.setVisibility(View.GONE);
                break;
            case 3:
                introduceLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);

                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));

                introduceView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.VISIBLE);
                commentingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /*** 获取评论列表 **/
    private void getCommentList() {
        // Asks for page 1 with up to 100 comments, so a course with more comments shows only the
        // first 100.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5204");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        // The reply goes to commentListHandler with the same request type each time, which is why
        // the handler clears the list before filling it.
        new HttpClient(mContext, commentListHandler, NetConfig.RequestType.GET_COMMENT_LIST, jsonParam).getRequestToArray();
    }

    /*** 发表评论 **/
    private void doComment() {
        String content = contentET.getText().toString().trim();
        float score = scoreRB.getRating();
        // The trimmed text is checked, so input made only of spaces is refused with a toast and no
        // request is sent.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Content", content);
            paramMap.put("CourseId", videoData.getID());
            paramMap.put("UserCode", userInfo.getUserCode());
            // The rating float becomes text through string concatenation; for example, four stars
            // sends "4.0".
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", "5204");
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            new HttpClient(mContext, commentHandler, NetConfig.RequestType.ADD_COMMENT, jsonParam).getRequestToArray();
            // The dialog is created after the request is sent, and commentHandler dismisses it
            // when the reply arrives.
            dialog = Utils.createLoadingDialog(this, "正在加载");
            dialog.show();
        }
    }

    /*** 收藏 点赞 **/
    private void collectAndGood(String isAdd, String type) {
        // Shared by favourite and like: the caller's isAdd goes into IsStudy and type into
        // CourseType, and the server tells them apart by these two values.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5204");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, collectHandler, NetConfig.RequestType.COLLECT_AND_GOOD, jsonParam).getRequestToArray();
    }

    private Handler commentListHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores a null message and one whose object is the empty string.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only -1 and 0 are handled; -1 shows the server message and 0 carries the comment
                // data.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            // Every field is read with getString, so a comment missing any key
                            // throws JSONException. The catch then leaves the list with only the
                            // comments parsed before it, and the adapter is not notified.
                            JSONArray commentArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                            // 重新加载时清空旧数据，避免重复
                            commentList.clear();
                            for (int i = 0; i < commentArray.length(); i++) {
                                CommentListResult comment = new CommentListResult();

                                comment.setCourseID(commentArray.getJSONObject(i).getString("CourseID"));
                                comment.setCompanyID(commentArray.getJSONObject(i).getString("CompanyID"));
                                comment.setCompanyName(commentArray.getJSONObject(i).getString("CompanyName"));
                                comment.setGrade(commentArray.getJSONObject(i).getString("Grade"));
                                comment.setNickName(commentArray.getJSONObject(i).getString("NickName"));
                                comment.setHeadImg(commentArray.getJSONObject(i).getString("HeadImg"));
                                comment.setIsSecret(commentArray.getJSONObject(i).getString("IsSecret"));
                                comment.setFunType(commentArray.getJSONObject(i).getString("FunType"));
                                comment.setCreatorId(commentArray.getJSONObject(i).getString("CreatorId"));
                                comment.setCreationTime(commentArray.getJSONObject(i).getString("CreationTime"));
                                comment.setIsValid(commentArray.getJSONObject(i).getString("IsValid"));
                                comment.setTargetTable(commentArray.getJSONObject(i).getString("TargetTable"));
                                comment.setTargetId(commentArray.getJSONObject(i).getString("TargetId"));
                                comment.setTargetCode(commentArray.getJSONObject(i).getString("TargetCode"));
                                comment.setContent(commentArray.getJSONObject(i).getString("Content"));

                                commentList.add(comment);
                            }
                            MyLog.d("评论条数 ===", commentList.size() + "");

                            // With zero comments the placeholder is shown and the adapter is not
                            // notified; otherwise the placeholder is hidden and the list redraws
                            // from commentList.
                            if (commentList.size() == 0) {
                                noCommentTV.setVisibility(View.VISIBLE);
                            } else {
                                noCommentTV.setVisibility(View.GONE);
                                commentAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    private Handler commentHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the message is checked, so the dialog also closes on a null or
            // empty reply.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        // On success the whole list is fetched again rather than appending the new
                        // comment locally.
                        getCommentList();
                        break;
                }
            }
        }
    };

    private Handler collectHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a failure shows the server message; the counter and icon already changed in
                // onClick stay as they are.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Renders commentList directly, so any change to the list needs notifyDataSetChanged before
     * the ListView shows it.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every position, so code that asks the adapter for items gets
            // nothing back; getView reads commentList itself.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view passed in.
            View itemView = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) itemView.findViewById(R.id.tv_comment);
            TextView userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) itemView.findViewById(R.id.rb_score);
            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            // Replaces every "T" in the creation time with a space, turning a date-T-time string
            // into a date and time separated by a space.
            timeTV.setText(commentList.get(i).getCreationTime().replace("T", " "));
            // The grade string must parse as a float; an empty or non-numeric grade throws
            // NumberFormatException while the row is drawn.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return itemView;
        }
    }
}
