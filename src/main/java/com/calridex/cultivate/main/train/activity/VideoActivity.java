/*
 * Plays one course video from the intent's "data" extra and shows its introduction, a catalogue of
 * the other courses in the same lesson, and a comments tab, each loaded by a separate HTTP request
 * whose answer comes back on its own Handler. The live player reports progress and state through
 * onPlayEvent, which drives the seek bar, the loading animation, the screen wake lock and the
 * end-of-play report. The flags isPlay, isPause and isEnd are shared by the click handler, the
 * lifecycle callbacks and the player events, so pause and resume only act in the states those
 * flags allow. Until the course is marked studied, seeking is disabled, and reaching any second
 * listed in the target table opens a face check whose failure closes the screen. Collect and like
 * taps update the counters on screen at once and send the change to the server in the background.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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

import com.android.volley.toolbox.NetworkImageView;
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
import com.calridex.cultivate.main.train.model.CommentListResult;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 视频播放的类
 */
public class VideoActivity extends BaseActivity implements ITXLivePlayListener {

    /**
     * Total length reported by the last progress event, kept so doPlayEnd can send it when
     * playback finishes.
     */
    int duration = 0;

    private TXLivePlayer mPlayer;
    private TXCloudVideoView mPlayerView;
    private Button playBtn;
    private ImageView mLoadingView;
    private SeekBar mSeekBar;
    private TextView mTextDuration, mTextStart;
    private TXLivePlayConfig mPlayConfig;
    /**
     * False keeps the player on software decoding; startPlayRtmp passes it to the player before
     * each start.
     */
    private boolean mHWDecode = false;

    private Dialog dialog;
    private UserInfo userInfo;
    private HttpClient httpClient;

    private RelativeLayout titleLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout introduceTabLayout;
    private RelativeLayout catalogueTabLayout;
    private RelativeLayout appraiseTabLayout;
    private RelativeLayout catalogueLayout;
    private RelativeLayout appraiseLayout;

    private TextView introduceTV;
    private TextView catalogueTV;
    private TextView appraiseTV;
    private LinearLayout introduceLayout;
    private View introduceView;
    private View catalogueView;
    private View appraiseView;
    private ListView catalogueLV;
    private TextView noVideoTV;
    private TextView noCommentTV;
    private TextView videoTitleTV;
    private TextView integralTV;
    private ImageView targetIV;
    private TextView teacherTV;
    private TextView trainTimeTV;
    private TextView describeTV;

    private ListView commentLV;
    private LinearLayout commentingLayout;
    private RatingBar scoreRB;
    private EditText contentET;
    private TextView sendTV;

    private ImageView fullIVBtn;

    private LinearLayout lookLayout;
    private LinearLayout collectLayout;
    private LinearLayout goodLayout;
    private TextView lookCountTV;
    private TextView collectCountTV;
    private TextView goodCountTV;
    private ImageView collectIV;
    private ImageView goodIV;

    /**
     * True while the user's finger is on the seek bar, so progress events don't move the thumb
     * under the drag.
     */
    private boolean mStartSeek = false;

    /**
     * Set by checkPlayUrl from the URL's extension and passed to startPlay, so checkPlayUrl must
     * run first.
     */
    private int mPlayType = 0;
    private int mCurrentRenderMode = 1;
    private int mCurrentRenderRotation;
    /**
     * Time of the last seek release or accepted progress event; onPlayEvent drops progress updates
     * that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;

    /**
     * Selected tab: 1 introduction, 2 catalogue, 3 comments. The full-screen toggle reads it to
     * decide whether the comment bar should be hidden or restored.
     */
    private int index = 1;
    /**
     * Tracks whether the video area is enlarged and rotated; each tap on the full-screen icon
     * flips it.
     */
    private Boolean isFull = false;

    private PowerManager powerManager = null;
    /**
     * Dims the screen but keeps it on while the video plays. It is acquired on start and resume
     * and released on pause, end, disconnect and destroy.
     */
    private PowerManager.WakeLock wakeLock = null;

    //视频播放地址
    private String videoUrl = "";
    //人脸识别次数
    private String faceCount = "";
    //人脸识别拍照次数间隔时间
    private String picturesSeconds = "";
    //人脸识别调用时间（表名）
    private String faceTime = "";

    private List<VideoListModel> videoList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    private List<CommentListResult> commentList = new ArrayList<>();

    private VideoListModel videoData;

    /**
     * Set in onCreate from the collected state, but collectAndGood takes its own parameters with
     * the same names and ignores this field.
     */
    private String isAdd = "1";//是否添加
    private String type = "0";//类型

    /**
     * Height of the video area before going full screen, saved so the normal size can be restored
     * on the way back.
     */
    private int videoHeight = 0;

    /**
     * Whether the course is collected; it decides whether the next tap removes or adds and which
     * icon is shown.
     */
    private Boolean isCollect = false;
    private Boolean isGood = false;
    /**
     * Holds the HTML label for the comments tab; the float named score in doComment is a separate
     * local.
     */
    private String score = "0";

    /**
     * Requires a serializable VideoListModel under "data"; without it the first getter call fails.
     * Views are bound before playback starts, because startPlayRtmp attaches the player to
     * mPlayerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Lock");
        // Without reference counting, one release frees the lock however many times acquire ran,
        // and both the start event and continuePlay acquire it.
        wakeLock.setReferenceCounted(false);

        httpClient = new HttpClient(mContext);

        userInfo = new UserInfo(mContext);
        // Every later request and label reads this model, so it must be set before initView and
        // the network calls.
        videoData = (VideoListModel) getIntent().getSerializableExtra("data");

        videoUrl = videoData.getVideoUrl();
        faceCount = videoData.getFaceCount();
        picturesSeconds = videoData.getPicturesSeconds();
        faceTime = videoData.getTargetTable();

        mPlayer = new TXLivePlayer(this);
        mPlayConfig = new TXLivePlayConfig();

        initView();
        // The two requests run asynchronously; their lists fill in when myHandler and
        // commentListHandler get the replies.
        getVideoByLesson();//获得视频列表
        getCommentList();//获得评论

        // Records whether the next collect action would remove; the click handler works from
        // isCollect instead.
        if ("1".equals(videoData.getIsCollect())) {
            isAdd = "0";//已经收藏时，操作为减
        } else {
            isAdd = "1";
        }

        // isPlay is set even when startPlayRtmp rejects the URL, so a tap on the video can still
        // pause a player that never started.
        startPlayRtmp();
        isPlay = true;
    }

    /**
     * Resumes whenever isPause is set, which includes a pause the user made by tapping the video
     * before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            continuePlay();
        }
    }

    /**
     * Pauses only if playback isn't already paused, so onResume can resume it later through the
     * same isPause flag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        if (!isPause) {
            pausePlay();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Finds the views, shows collect, like and required state from videoData, then wires the
        // click and seek listeners.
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
        catalogueTabLayout = (RelativeLayout) findViewById(R.id.rl_catalogue);
        appraiseTabLayout = (RelativeLayout) findViewById(R.id.rl_appraise);
        introduceTV = (TextView) findViewById(R.id.tv_introduce);
        catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
        appraiseTV = (TextView) findViewById(R.id.tv_appraise);
        introduceLayout = (LinearLayout) findViewById(R.id.layout_introduce);
        catalogueLayout = (RelativeLayout) findViewById(R.id.rl_catalogue_list);
        catalogueLV = (ListView) findViewById(R.id.lv_video);
        noVideoTV = (TextView) findViewById(R.id.tv_no_video);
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

        mPlayerView.invalidate();

        //是否收藏
        if ("1".equals(videoData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }

        //是否点赞
        if ("1".equals(videoData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            isGood = false;
        }

        videoTitleTV.setText(videoData.getCourseTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());

        String integral = "<font color='#ee5953'>" + videoData.getPoints() + "</font>积分";
        integralTV.setText(Html.fromHtml(integral));
        // Target "1" shows the required-course badge; any other value shows the elective badge.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }

        // The grade is wrapped in a coloured font tag and rendered with Html.fromHtml into the
        // comments tab title.
        score = "评价（<font color='#ee5953'>" + videoData.getGrade() + "</font>分）";
        appraiseTV.setText(Html.fromHtml(score));

        titleLeftLayout.setOnClickListener(this);
        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        introduceTabLayout.setOnClickListener(this);
        catalogueTabLayout.setOnClickListener(this);
        appraiseTabLayout.setOnClickListener(this);
        fullIVBtn.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        catalogueLV.setAdapter(myAdapter);
        commentLV.setAdapter(commentAdapter);

        // Only an IsStudy value of "1" counts as studied; any other value keeps seeking locked and
        // the face checks active.
        if ("1".equals(videoData.getIsStudy())) {
            isStudied = true;
        } else {
            isStudied = false;
        }

        MyLog.d("是否已学习 ===", isStudied.toString());

        // Learners who haven't finished the course can't drag the bar, though progress events
        // still move it.
        if (isStudied) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }

        // onProgressChanged fires both for user drags and for setProgress calls from onPlayEvent,
        // so the face check below runs during normal playback.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown as minutes and seconds, for example 125 becomes "02:05".
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                // faceTime is a comma-separated list of second marks; for "30,120" the camera
                // opens when progress equals 30 and again at 120. Each entry must parse as an int.
                if (!isStudied && !TextUtils.isEmpty(faceTime)) {
                    String[] face = faceTime.split(",");
                    for (int i = 0; i < face.length; i++) {
                        if (progress == Integer.parseInt(face[i])) {
                            Intent intent = new Intent(VideoActivity.this, CameraActivity.class);
                            intent.putExtra("faceCount", faceCount);
                            intent.putExtra("cameraCount", picturesSeconds);
                            // Request code 100 routes the answer to onActivityResult, which ends
                            // the activity if the face check fails.
                            startActivityForResult(intent, 100);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set here and cleared on release so onPlayEvent stops overwriting the bar during
                // a drag.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the bar's value, which shares the unit of the player's progress events
                // because setMax uses the reported duration.
                if (mPlayer != null) {
                    mPlayer.seek(seekBar.getProgress());
                }
                // Starting the 500 ms window here stops the next progress event from pulling the
                // thumb back to the old spot.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        teacherTV.setText(videoData.getTeacher());
        // Each time string is cut to its first ten characters, so StartTime and EndTime must each
        // be at least that long or substring throws.
        trainTimeTV.setText(videoData.getStartTime().substring(0, 10) + "至" + videoData.getEndTime().substring(0, 10));
        describeTV.setText(videoData.getDescribe());

        // An intent carrying "comment" opens straight on the comments tab.
        if (getIntent().hasExtra("comment")) {
            index = 3;
            replaceLayout(index);
        }
    }

    /**
     * Only handles the face check started with request code 100; any other result is passed to the
     * superclass only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Toast.makeText(mContext, "人脸识别通过", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "人脸识别未通过，退出学习", Toast.LENGTH_SHORT).show();
                // A failed face check closes the video screen, which stops playback through
                // onDestroy.
                finish();
            }
        }
    }

    /**
     * Dispatches by view id; each tab case stores index before calling replaceLayout so the
     * full-screen toggle sees the current tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            // A tap on the picture pauses, and the play button shown by pausePlay resumes.
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            // continuePlay does nothing unless isPause is set, so after playback ends this tap has
            // no effect.
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            case R.id.iv_full:
                if (isFull) {
                    //从全屏变为正常屏幕
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    // Restores full width and the height saved when entering full screen.
                    params.width = MyApplication.getScreenWidth();
                    params.height = videoHeight;
                    videoLayout.setLayoutParams(params);

                    // Turns the picture back upright; the render mode set on entry stays as it is.
                    mPlayer.setRenderRotation(0);

                    titleLayout.setVisibility(View.VISIBLE);
                    // The comment bar comes back only when the comments tab is selected, matching
                    // what replaceLayout shows.
                    if (index == 3 && commentingLayout.getVisibility() == View.GONE) {
                        commentingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Grows the video area to the screen width and the screen height minus 50
                    // pixels, leaving the activity's orientation unchanged.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = MyApplication.getScreenHeight() - 50;
                    // The current height is read before the new params apply, so it still holds
                    // the normal size to restore later.
                    videoHeight = videoLayout.getHeight();
                    videoLayout.setLayoutParams(params);

                    // The video is rotated by 270 degrees inside the enlarged view to fill the
                    // portrait screen sideways.
                    mPlayer.setRenderMode(1);
                    mPlayer.setRenderRotation(270);

                    titleLayout.setVisibility(View.GONE);
                    // Hides the comment bar so it doesn't cover the enlarged video.
                    if (index == 3 && commentingLayout.getVisibility() == View.VISIBLE) {
                        commentingLayout.setVisibility(View.GONE);
                    }
                }
                // Flipped after either branch, so the next tap takes the other one.
                isFull = !isFull;
                break;
            case R.id.ll_good:
                // A like can only be added; once isGood is true, later taps do nothing.
                if (!isGood) {
                    collectAndGood("1", "0");
                    // The count comes from the label text, with empty treated as zero; for "7" the
                    // label becomes "8" before the server replies.
                    String good = goodCountTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    // The count must be numeric text or parseInt throws.
                    goodCountTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            case R.id.ll_collect:
                // Same label arithmetic as the like count: empty is read as zero and the text must
                // be numeric.
                String collect = collectCountTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                // Collected means this tap removes: "0" as the add flag and "1" as the type, with
                // the count dropped by one.
                if (isCollect) {
                    collectAndGood("0", "1");
                    collectCountTV.setText("" + (Integer.parseInt(collect) - 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1", "1");
                    collectCountTV.setText("" + (Integer.parseInt(collect) + 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                // The flag is flipped whatever the request's outcome; collectHandler only shows a
                // toast when the server reports failure.
                isCollect = !isCollect;
                break;
            case R.id.rl_introduce:
                //介绍
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                //评价
                index = 3;
                replaceLayout(index);
                break;
            case R.id.tv_send:
                //发送评论
                doComment();
                break;
            case R.id.rl_catalogue:
                //目录
                index = 2;
                replaceLayout(index);
                break;
        }
    }

    /**
     * Only reports the new orientation in a toast; the layout and player are not changed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "横屏模式", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "竖屏模式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only from the paused state, resuming the player, taking the wake lock and hiding the
     * play button.
     */
    private void continuePlay() {
        if (isPause) {
            mPlayer.resume();
            // Re-acquired because pausePlay released it.
            wakeLock.acquire();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }

    /**
     * Acts only while isPlay is set; after end or disconnect isPlay is false, so this does
     * nothing.
     */
    private void pausePlay() {
        if (isPlay) {
            mPlayer.pause();
            wakeLock.release();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    /**
     * Returns true only when the URL passes checkPlayUrl and startPlay returns 0.
     */
    private boolean startPlayRtmp() {
        boolean playFlag = false;

        // 判断播放地址是否合法
        if (checkPlayUrl(videoUrl) == false) {
            return false;
        }
        // The view, listener, decoding, rotation, render mode and config are all set before
        // startPlay so the first frame uses them.
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(mHWDecode);
        mPlayer.setRenderRotation(mCurrentRenderRotation);
        mPlayer.setRenderMode(mCurrentRenderMode);
        mPlayer.setConfig(mPlayConfig);

        // mPlayType was set by checkPlayUrl just above.
        int flag = mPlayer.startPlay(videoUrl, mPlayType);
        // -2 shows a message that the link host is not accepted; playback doesn't start.
        if (flag == -2) {
            Toast.makeText(VideoActivity.this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        // Zero is the only result treated as started; the loading animation runs until the begin
        // event stops it.
        if (flag == 0) {
            mPlayer.setLogLevel(4);
            startLoadingAnimation();
            playFlag = true;
        }

        return playFlag;
    }

    /**
     * Used on end, disconnect and destroy; it marks isEnd so pause and resume treat the video as
     * finished.
     */
    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null) {
            // Detaching the listener first means no more events reach onPlayEvent after the stop.
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(true);
        }

        isEnd = true;
    }

    /**
     * loading 动画
     */
    private void startLoadingAnimation() {
        // The loading view's drawable must be an AnimationDrawable or the cast throws.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    /**
     * 检测URL合法性
     */
    private boolean checkPlayUrl(String playUrl) {
        // Validates the URL and, as a side effect, picks mPlayType from its extension.
        boolean urlCheTag = true;
        // Empty text or any scheme other than http, https or rtmp is rejected with a toast.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            urlCheTag = false;
            Toast.makeText(VideoActivity.this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        } else {
            // Only http and https URLs can pass; an rtmp URL passes the check above but is
            // rejected in the else branch below.
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    urlCheTag = false;
                    Toast.makeText(VideoActivity.this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached for rtmp URLs, so only on-demand http and https streams are played.
                urlCheTag = false;
                Toast.makeText(VideoActivity.this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            }
        }
        return urlCheTag;
    }

    /**
     * Playback state flags shared by the lifecycle callbacks, click handling and player events;
     * isEnd is written but not read in this class.
     */
    private Boolean isPlay = false;
    private Boolean isPause = false;
    private Boolean isEnd = false;
    private Boolean isStudied = false;

    /**
     * Each event is handled by its code, then logged to the player, and negative codes are also
     * shown as a toast.
     */
    @Override
    public void onPlayEvent(final int event, Bundle param) {
        // The begin-play event ends loading and keeps the screen on.
        if (event == 2004) {
            // 开始播放
            stopLoadingAnimation();
            // Keeps the screen on, dimmed, while playing. It is released on pause, end, disconnect
            // and onDestroy.
            wakeLock.acquire();
        } else if (event == 2005) {
            // 播放进度
            if (mStartSeek) {
                return;
            }
            // Progress and duration come in the event bundle; both are written to the bar and
            // labels in the same minutes:seconds format.
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            duration = param.getInt("EVT_PLAY_DURATION");
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                // Example: accepted events at 0 ms and 600 ms get through, while one at 300 ms is
                // skipped because mTrackingTouchTS moves with each accepted event.
                return;
            }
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
                // setMax is refreshed on every accepted event, so the bar follows the reported
                // duration.
                mSeekBar.setMax(duration);
            }
            // Returns before the logging below, so progress events are not sent to the player log.
            return;
        } else if (event == -2301) {
            // 网络断开
            stopPlayRtmp();
            // Disconnect leaves the player stopped and resets the flags, so neither the play
            // button nor a tap on the video can restart it.
            isPlay = false;
            isPause = false;
            isEnd = true;

            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            // Released again here even though playback has stopped; without reference counting an
            // extra release is harmless.
            wakeLock.release();
        } else if (event == 2006) {
            // 播放结束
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
            // Only a normal end reports completion to the server; a disconnect does not.
            doPlayEnd();
        } else if (event == 2007) {
            // 加载中
            startLoadingAnimation();
        }

        // Reached for the begin, disconnect, end, loading and any other events; only progress
        // events return early.
        String msg = param.getString("EVT_DESCRIPTION");

        if (mPlayer != null) {
            mPlayer.onLogRecord("[event:" + event + "]" + msg + "\n");
        }

        // Negative codes, the disconnect among them, show the player's description as a toast.
        if (event < 0) {
            Toast.makeText(this, param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
        } else if (event == 2004) {
            // loading 动画
            stopLoadingAnimation();
        }
    }

    /**
     * Stops the player and drops the wake lock so the screen is no longer kept on after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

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

        // Released after stopPlayRtmp; non-counted release works whether or not the lock is held.
        wakeLock.release();
    }

    /**
     * Network status callbacks are required by the listener interface and are ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * 切换tab的显示
     * @param index
     */
    private void replaceLayout(int index) {
        // Shows one of the three panels, highlights its title and underline, and hides the other
        // two; values other than 1 to 3 change nothing.
        switch (index) {
            case 1:
                introduceLayout.setVisibility(View.VISIBLE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.GONE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                introduceView.setVisibility(View.VISIBLE);
                catalogueView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.GONE);
                // The comment input bar is hidden on every tab but comments.
                commentingLayout.setVisibility(View.GONE);
                break;
            case 2:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                introduceView.setVisibility(View.GONE);
                catalogueView.setVisibility(View.VISIBLE);
                appraiseView.setVisibility(View.GONE);
                commentingLayout.setVisibility(View.GONE);
                break;
            case 3:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                introduceView.setVisibility(View.GONE);
                catalogueView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.VISIBLE);
                // Only the comments tab shows the input bar, which the full-screen toggle also
                // checks through index.
                commentingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 播放结束接口调用
     */
    private void doPlayEnd() {
        // Sends the course, user and the last reported duration to the play-end endpoint.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getCourseID());
        // TimeCount and BrowTimeCount both carry duration, so the server gets the full length as
        // time watched.
        paramMap.put("TimeCount", duration + "");
        paramMap.put("BrowTimeCount", duration + "");
        paramMap.put("FunType", "5200");
        paramMap.put("UserCode", userInfo.getUserCode());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        // The reply goes to mHandler, which only reacts to failures.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.PLAY_END, jsonParam).getRequestToArray();
    }

    /**
     * Code -1 means failure and shows the server message; any success reply is ignored.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            // Replies whose obj is an empty string are skipped; others are cast to ResponseParser.
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 is the failure code used by every handler here; 0 is success.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }
    };

    /**
     * 获得同类型的视频列表
     */
    private void getVideoByLesson() {
        // Asks for every course in the same lesson and company for the catalogue tab.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("LessonId", videoData.getLessonID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, myHandler, NetConfig.RequestType
                .GET_COURSE_BY_LESSON, jsonParam).getRequestToArray();
    }

    /**
     * On success, fills videoList from ResultJson and refreshes the catalogue, or shows the empty
     * notice when nothing is left.
     */
    private Handler myHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            // ResultJson is a JSON array of course objects; a missing key in any
                            // of them throws JSONException and leaves the list partly filled.
                            String result = parser.getJsonString("ResultJson");
                            JSONArray data = new JSONArray(result);
                            for (int i = 0; i < data.length(); i++) {
                                VideoListModel videoModel = new VideoListModel();
                                videoModel.setCourseID(data.getJSONObject(i).getString("CourseID"));
                                videoModel.setLessonID(data.getJSONObject(i).getString("LessonID"));
                                videoModel.setLessonName(data.getJSONObject(i).getString("LessonName"));
                                videoModel.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                                videoModel.setGroupIDs(data.getJSONObject(i).getString("GroupIDs"));
                                videoModel.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                                videoModel.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                                videoModel.setDescribe(data.getJSONObject(i).getString("Describe"));
                                videoModel.setTeacher(data.getJSONObject(i).getString("Teacher"));
                                videoModel.setVideoID(data.getJSONObject(i).getString("VideoID"));
                                videoModel.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));
                                videoModel.setVideoLength(data.getJSONObject(i).getString("VideoLength"));
                                videoModel.setCourseType(data.getJSONObject(i).getString("CourseType"));
                                videoModel.setFileType(data.getJSONObject(i).getString("FileType"));
                                videoModel.setCourseFee(data.getJSONObject(i).getString("CourseFee"));
                                videoModel.setTarget(data.getJSONObject(i).getString("Target"));
                                videoModel.setPoints(data.getJSONObject(i).getString("Points"));
                                videoModel.setReceives(data.getJSONObject(i).getString("Receives"));
                                videoModel.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                                videoModel.setStartTime(data.getJSONObject(i).getString("StartTime"));
                                videoModel.setEndTime(data.getJSONObject(i).getString("EndTime"));
                                videoModel.setGrade(data.getJSONObject(i).getString("Grade"));
                                videoModel.setVisitors(data.getJSONObject(i).getString("Visitors"));
                                videoModel.setStudys(data.getJSONObject(i).getString("Studys"));
                                videoModel.setCollects(data.getJSONObject(i).getString("Collects"));
                                videoModel.setVotes(data.getJSONObject(i).getString("Votes"));
                                videoModel.setCreatorId(data.getJSONObject(i).getString("CreatorId"));
                                videoModel.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                                videoModel.setRemark(data.getJSONObject(i).getString("Remark"));
                                videoModel.setSort(data.getJSONObject(i).getString("Sort"));
                                videoModel.setIsValid(data.getJSONObject(i).getString("IsValid"));
                                videoModel.setIsPay(data.getJSONObject(i).getString("IsPay"));
                                videoModel.setPicturesSeconds(data.getJSONObject(i).getString("PicturesSeconds"));
                                videoModel.setFaceCount(data.getJSONObject(i).getString("FaceCount"));
                                videoModel.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                                videoModel.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
                                videoModel.setTargetId(data.getJSONObject(i).getString("TargetId"));
                                videoModel.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
                                // Entries are appended without clearing, since the catalogue is
                                // requested once from onCreate.
                                videoList.add(videoModel);
                            }
                            // Drops the course being played so the catalogue offers only the other
                            // courses.
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i).getCourseID().equals(videoData.getCourseID())) {
                                    videoList.remove(i);
                                    MyLog.d("i ===========", "" + i);
                                }
                            }
                            MyLog.d("当前播放视频id ======", videoData.getCourseID());
                            MyLog.d("videoList size ============", "" + videoList.size());
                            // With nothing left the empty notice is shown and the adapter is not
                            // refreshed.
                            if (videoList.size() == 0) {
                                noVideoTV.setVisibility(View.VISIBLE);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 获得评论列表
     */
    private void getCommentList() {
        // Loads the first page of comments, up to 100 entries, for this course.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5200");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, commentListHandler, NetConfig.RequestType
                .GET_COMMENT_LIST, jsonParam).getRequestToArray();
    }

    /**
     * On success, reads "data" from ResultJson and replaces commentList with its comments.
     */
    private Handler commentListHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            // The comments are read from the "data" array inside ResultJson, not
                            // from ResultJson itself.
                            JSONArray comment = ResponseParser.getResultJson(parser).getJSONArray("data");
                            commentList.clear();
                            for (int i = 0; i < comment.length(); i++) {
                                CommentListResult commentListResult = new CommentListResult();
                                commentListResult.setCourseID(comment.getJSONObject(i).getString("CourseID"));
                                commentListResult.setCompanyID(comment.getJSONObject(i).getString("CompanyID"));
                                commentListResult.setCompanyName(comment.getJSONObject(i).getString("CompanyName"));
                                commentListResult.setGrade(comment.getJSONObject(i).getString("Grade"));
                                commentListResult.setNickName(comment.getJSONObject(i).getString("NickName"));
                                commentListResult.setHeadImg(comment.getJSONObject(i).getString("HeadImg"));
                                commentListResult.setIsSecret(comment.getJSONObject(i).getString("IsSecret"));
                                commentListResult.setFunType(comment.getJSONObject(i).getString("FunType"));
                                commentListResult.setCreatorId(comment.getJSONObject(i).getString("CreatorId"));
                                commentListResult.setCreationTime(comment.getJSONObject(i).getString("CreationTime"));
                                commentListResult.setIsValid(comment.getJSONObject(i).getString("IsValid"));
                                commentListResult.setTargetTable(comment.getJSONObject(i).getString("TargetTable"));
                                commentListResult.setTargetId(comment.getJSONObject(i).getString("TargetId"));
                                commentListResult.setTargetCode(comment.getJSONObject(i).getString("TargetCode"));
                                commentListResult.setContent(comment.getJSONObject(i).getString("Content"));
                                commentList.add(commentListResult);
                            }
                            MyLog.d("评论条数 ===", "" + commentList.size());
                            // An empty reply shows the no-comment notice; otherwise the notice is
                            // hidden and the list redrawn.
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


    /**
     * 添加评论
     */
    private void doComment() {
        // Trimmed text is sent, so a comment of only spaces counts as empty and shows the prompt
        // toast.
        String content = contentET.getText().toString().trim();
        float score = scoreRB.getRating();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Content", content);
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("UserCode", userInfo.getUserCode());
            // The rating is sent as float text, for example 3.5 stars becomes "3.5".
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", "5200");

            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            // commentHandler gets the reply and reloads the list on success.
            new HttpClient(mContext, commentHandler, NetConfig.RequestType.ADD_COMMENT,
                    jsonParam).getRequestToArray();
        }
    }

    /**
     * On success shows the server message and reloads comments so the new one appears; on failure
     * shows the message only.
     */
    private Handler commentHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        // The reload goes through commentListHandler, which clears and refills
                        // commentList.
                        getCommentList();
                        break;
                }
            }
        }
    };

    /**
     * 收藏与点赞
     */
    private void collectAndGood(String isAdd, String type) {
        // One endpoint serves both actions: the add flag goes under IsStudy and the action type
        // under CourseType.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getCourseID());
        // Callers pass "1" to add and "0" to remove, with type "1" for collect and "0" for like.
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, collectHandler, NetConfig.RequestType.COLLECT_AND_GOOD,
                jsonParam).getRequestToArray();
    }

    /**
     * Only failure replies are acted on, with a toast; the counters set in onClick are not changed
     * here.
     */
    private Handler collectHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(VideoActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }
    };

    /**
     * Renders videoList as catalogue rows; each row's study button opens that course.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View itemView = View.inflate(mContext, R.layout.item_video_list_layout, null);
            NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) itemView.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) itemView.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) itemView.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) itemView.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) itemView.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) itemView.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            Button studyBtn = (Button) itemView.findViewById(R.id.btn_study);
            Button commentBtn = (Button) itemView.findViewById(R.id.btn_comment);

            // The comment button is hidden in this list and its listener below is empty.
            commentBtn.setVisibility(View.GONE);

            // Loads the row image from the model's ImgUrl field through the shared httpClient.
            httpClient.setImageRes(videoList.get(position).ImgUrl, imageView);
            teacherTV.setText("讲师：" + videoList.get(position).getTeacher());
            scoreTV.setText(videoList.get(position).getGrade() + "分");
            titleTV.setText(videoList.get(position).getCourseTitle());
            lookTV.setText(videoList.get(position).getVisitors());
            collectTV.setText(videoList.get(position).getCollects());
            goodTV.setText(videoList.get(position).getVotes());
            // Same ten-character cut as the header, so each time string must have at least ten
            // characters.
            timeTV.setText(videoList.get(position).getStartTime().substring(0, 10) + "至" + videoList.get(position)
                    .getEndTime().substring(0, 10));

            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FileType "1" opens another VideoActivity for that course; any other type
                    // opens FileWebActivity with tag "train".
                    if ("1".equals(videoList.get(position).getFileType())) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", videoList.get(position));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", videoList.get(position));
                        startActivity(intent);
                    }
                }
            });

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return itemView;
        }

    }

    /**
     * Renders commentList rows with text, nickname, time and a star rating.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) itemView.findViewById(R.id.tv_comment);
            TextView userNameTV = (TextView) itemView.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) itemView.findViewById(R.id.rb_score);

            commentTV.setText(commentList.get(position).getContent());
            userNameTV.setText(commentList.get(position).getNickName());
            // The "T" between date and time is replaced with a space for display.
            timeTV.setText(commentList.get(position).getCreationTime().replace("T", " "));
            // Grade must be numeric text; a non-numeric value makes parseFloat throw while the row
            // is built.
            scoreRB.setRating(Float.parseFloat(commentList.get(position).getGrade()));

            return itemView;
        }
    }
}
