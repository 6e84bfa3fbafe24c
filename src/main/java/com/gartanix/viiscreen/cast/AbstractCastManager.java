/*
 * Holds the state and wiring shared by cast managers: the enable flag toggled by start and stop,
 * the start and end listeners, the video sink, the last video size, and an audio player.
 * Subclasses create, feed, adjust and release that player through the protected helpers. Each
 * audio helper does nothing while no player exists, so createAudioPlay must run before audio
 * reaches playAudio. releaseAudioPlay clears the player so the next create builds a fresh one.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.view.MotionEvent;

import com.gartanix.viiscreen.AudioPlayer;
import com.gartanix.viiscreen.cast.listener.CastCursorListener;
import com.gartanix.viiscreen.cast.listener.CastEndListener;
import com.gartanix.viiscreen.cast.listener.CastStartListener;

import java.nio.ByteBuffer;

import org.webrtc.VideoSink;

public abstract class AbstractCastManager implements ICastManager {

    protected String mId;
    // 意图开启
    protected volatile boolean mEnabled;
    // 是否正在运行
    protected volatile boolean mRunning;

    protected CastStartListener mCastStartListener;
    protected CastEndListener mCastEndListener;

    protected int mVideoWidth;
    protected int mVideoHeight;
    protected VideoSink mVideoSink;
    protected AudioPlayer mAudioPlayer;

    protected volatile boolean mCasting;

    public AbstractCastManager() {
    }

    @Override
    public void setCastStartListener(CastStartListener castStartListener) {
        mCastStartListener = castStartListener;
    }

    @Override
    public void setCastEndListener(CastEndListener listener) {
        this.mCastEndListener = listener;
    }

    @Override
    public void setVideoSink(VideoSink videoSink) {
        mVideoSink = videoSink;
    }
    @Override
    public void setCastCursorListener(CastCursorListener listener) {

    }

    @Override
    public String getVideoInfo() {
        // Formats the last stored size, e.g. 1920 and 1080 give "1920 x 1080"; both stay 0 until a
        // subclass assigns them.
        return mVideoWidth + " x " + mVideoHeight;
    }

    @Override
    public void start() {
        // Only records the intent; the shown subclasses call this from their own start before
        // bringing up their transport.
        mEnabled = true;
    }

    @Override
    public void stop() {
        mEnabled = false;
    }

    protected void createAudioPlay(Context context) {
        // Does nothing if a player already exists, so repeated start events keep the current
        // player and its sample rate.
        if (mAudioPlayer == null) {
            // 投屏默认，现在48000
            mAudioPlayer = new AudioPlayer(context, 48000);
            mAudioPlayer.start();
        }
    }

    protected void createAudioPlay(Context context, int audioSampleRate) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(context, audioSampleRate);
            mAudioPlayer.start();
        }
    }

    /**
     * 播放音频数据
     */
    protected void playAudio(byte[] audio, int audioLen) {
        if (mAudioPlayer != null) {
            mAudioPlayer.addAudio(audio);
        }
    }

    /**
     * 播放音频数据
     */
    protected void playAudio(ByteBuffer audio, int audioLen) {
        if (mAudioPlayer != null) {
            mAudioPlayer.play(audio, audioLen);
        }
    }

    protected void setVolume(float volume) {
        if (mAudioPlayer != null) {
            mAudioPlayer.setVolume(volume);
        }
    }

    protected void releaseAudioPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            // Nulling after stop lets a later createAudioPlay build a new player instead of
            // reusing a stopped one.
            mAudioPlayer = null;
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean isCastActive(String id) {
        return true;
    }

    @Override
    public void touchClient(int w, int h, int sw, int sh, int action, MotionEvent event) {

    }
}
