// Stand-in for the Tencent player SDK's TXLivePlayer: the video renderer cannot run here, so it draws
// no picture, but it plays like the SDK. startPlay fetches the URL on a background thread and reads
// the clip length in seconds from the reply's X-Content-Duration header; then, on the main looper, it
// sends 2004 (begin), 2005 every second (EVT_PLAY_PROGRESS / EVT_PLAY_DURATION, in seconds) and 2006
// at the end. A failed fetch gives -2301 with EVT_DESCRIPTION. pause, resume, seek and stopPlay act
// on that one-second clock.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

public class TXLivePlayer {

    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private static final String TAG = "TXLivePlayer";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private int mLogLevel;

    /** 每次startPlay/stopPlay加一，作废旧的加载结果 */
    private int mSession;
    private boolean mPlaying;
    private boolean mPaused;
    private int mProgress;
    private int mDuration;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mPaused) {
                return;
            }
            mProgress = Math.min(mProgress + 1, mDuration);
            sendProgress();
            if (mProgress >= mDuration) {
                mPlaying = false;
                sendEvent(2006, "播放结束");
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The context is ignored in this stub, unlike the Tencent SDK's player, which keeps it for
     * decoding and rendering.
     */
    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    /**
     * The config is ignored here, unlike the SDK, which applies its settings to playback.
     */
    public void setConfig(TXLivePlayConfig config) {
    }

    /** 不解码画面，硬解与否无区别 */
    public void enableHardwareDecode(boolean enable) {
    }

    /** 不绘制画面，旋转与填充方式无处可用 */
    public void setRenderRotation(int rotation) {
    }

    /**
     * Empty in this stub, since no picture is drawn; the SDK scales the video to the view by this
     * mode.
     */
    public void setRenderMode(int mode) {
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void onLogRecord(String log) {
        if (mLogLevel > 0) {
            Log.i(TAG, log);
        }
    }

    /** 返回0表示开始加载，-1表示地址为空 */
    public int startPlay(final String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(false);
        final int session = mSession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                int duration = 0;
                try {
                    // This stub fetches the URL over plain HTTP and needs an X-Content-Duration
                    // header to know the length, unlike the SDK, which reads the media stream
                    // itself; without that header playback fails with -2301.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    String length = conn.getHeaderField("X-Content-Duration");
                    if (code != HttpURLConnection.HTTP_OK) {
                        error = "视频加载失败(HTTP " + code + ")";
                    } else if (length == null) {
                        error = "视频加载失败(无法得知视频时长)";
                    } else {
                        duration = (int) Math.round(Double.parseDouble(length.trim()));
                        conn.getInputStream().close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = "视频加载失败(" + e + ")";
                }
                final String failure = error;
                final int length = duration;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == mSession) {
                            onLoaded(failure, length);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    private void onLoaded(String error, int duration) {
        if (error != null) {
            sendEvent(-2301, error);
            return;
        }
        mPlaying = true;
        mDuration = Math.max(duration, 0);
        mProgress = Math.min(mProgress, mDuration);
        sendEvent(2004, "视频播放开始");
        sendProgress();
        if (!mPaused) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        if (mPaused) {
            mPaused = false;
            if (mPlaying) {
                mHandler.postDelayed(mTick, 1000);
            }
        }
    }

    /** 跳到第seconds秒，从那里重新计时 */
    public void seek(int seconds) {
        mProgress = Math.max(0, mPlaying ? Math.min(seconds, mDuration) : seconds);
        if (mPlaying && !mPaused) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        mSession++;
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mPaused = false;
        mProgress = 0;
        mDuration = 0;
        if (clearLastFrame && mView != null) {
            mView.invalidate();
        }
        return 0;
    }

    private void sendProgress() {
        Bundle param = new Bundle();
        param.putInt("EVT_PLAY_PROGRESS", mProgress);
        param.putInt("EVT_PLAY_DURATION", mDuration);
        if (mListener != null) {
            mListener.onPlayEvent(2005, param);
        }
    }

    private void sendEvent(int event, String description) {
        Bundle param = new Bundle();
        param.putString("EVT_DESCRIPTION", description);
        if (mListener != null) {
            mListener.onPlayEvent(event, param);
        }
    }
}
