/*
 * Keeps one process-wide call manager tied to whichever DialActivity asked for it last. getIntance
 * builds it on first use and afterwards only swaps the activity. destroy drops the static
 * reference, so the next request builds a fresh manager. init resets the join flag and applies
 * device-type-specific audio setup.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.weight.FloatWindowView;
import com.gartanix.rtc.utils.SystemUtil;

public class CallManager {

    interface CallStateListener {
        void onState(int state);
    }

    public FloatWindowView mFloatWindowView;
    private final Context mContext;
    public DialActivity mDialActivity;
    public boolean isFirstJoin = false;
    /** True when this side started the current call. */
    public boolean mInitiator;
    private MediaPlayer mMediaPlayer;
    private final UpgradeManager mUpgradeManager;
    /**
     * Shared instance returned by getIntance; it is null until the first call and again after
     * destroy.
     */
    private static CallManager mInstance;
    private static final String SP_NAME = "MTalk";
    public static boolean isSharing = false;
    public CountDownTimer mCountDownTimer;

    /**
     * The float window is built from the application-wide ExternData.context rather than the
     * context passed in. The upgrade manager's ROM download is cancelled only when getDeviceType()
     * returns 2.
     */
    public CallManager(Context context, DialActivity dialActivity) {
        mContext = context;
        mDialActivity = dialActivity;
        mFloatWindowView = new FloatWindowView(ExternData.context);
        mUpgradeManager = UpgradeManager.getInstance(context);
        if (SystemUtil.getDeviceType() == 2) {
            mUpgradeManager.cancelRomDowanload();
        }
    }

    /**
     * Only the first call's context is kept; later calls ignore their context and just replace the
     * activity.
     */
    public static CallManager getIntance(Context context, DialActivity dialActivity) {
        if (mInstance == null) {
            mInstance = new CallManager(context, dialActivity);
        } else {
            mInstance.setDialActivity(dialActivity);
        }

        return mInstance;
    }

    private void setDialActivity(DialActivity dialActivity) {
        mDialActivity = dialActivity;
    }

    public void init() {
        // 初始化状态

        isFirstJoin = false;
        AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The two device checks are independent: types below 3 mute the music stream, and type 10
        // sends the audio-record control broadcast with false.
        if (SystemUtil.getDeviceType() < 3) {
            manager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        if (SystemUtil.getDeviceType() == 10) {
            AppUtils.sendBroadcastToControlAudioRecord(mContext, false);
        }
    }

    private void stopAndReleasePlayer() {
        // The field is cleared after release, so a second call does nothing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void destroy() {
        mInstance = null;
    }


}
