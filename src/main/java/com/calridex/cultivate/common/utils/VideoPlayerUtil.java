/*
 * Wraps a TXLivePlayer that plays an MP4 video-on-demand URL into a given TXCloudVideoView; create
 * the object, call StartPlay, then call StopPlay when done.
 */
package com.calridex.cultivate.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/*腾讯视频播放封装*/
public class VideoPlayerUtil implements ITXLivePlayListener {

    private Context mContext;

    private TXLivePlayer mPlayer;

    public VideoPlayerUtil(Context context){
        this.mContext=context;
        mPlayer=new TXLivePlayer(mContext);
        mPlayer.setRenderMode(1);
        mPlayer.setRenderRotation(270);//向右旋转270
    }

    /**
     * Binds the view before starting so that frames render into it; the URL is played as an MP4
     * file.
     */
    public void StartPlay(TXCloudVideoView mPlayerView,String url){
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_VOD_MP4);
    }

    /**
     * Stops the stream and releases the player's resources; the hosting screen calls it when it
     * closes.
     */
    public void StopPlay(){
        mPlayer.stopPlay(true);
    }

    public void setProgress(){
        mPlayer.pause();
        mPlayer.resume();
    }

    /**
     * Both listener callbacks are empty, so player events and network status are ignored.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
