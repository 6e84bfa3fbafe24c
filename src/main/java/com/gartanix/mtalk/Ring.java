/*
 * Plays the bundled audio_receive.wav asset on the voice-call stream as a ring. An incoming ring
 * loops and grows louder through a fade thread; it may also move output off HDMI and may raise a
 * muted volume. An outgoing ring plays once at the start volume. stop() halts the fade under the
 * runnable's lock, releases the player, unmutes music on some device types and restores HDMI
 * output two seconds later.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.gartanix.mtalk.firmware.Helper;
import com.gartanix.mtalk.voice.VolumeManager;
import com.gartanix.rtc.utils.SystemUtil;

import java.io.IOException;

public class Ring {
    private final MediaPlayer mPlayer;
    private boolean mRunning = true;
    private float mVolumeSize = 0.209F;  // initial volume, raised step by step while ringing
    private final boolean mIncoming;
    private final Context mContext;
    private boolean mAudioHdmiOrigin;
    private int mDefaultVolume;
    private boolean mMusicMute;

    /**
     * Multiplies the volume by 1.05 every 66 ms in bursts of 15 steps, with 4 s pauses between
     * bursts; starting from 0.209, the 33rd step passes 1 and is capped, about 10.2 s after the
     * start.
     */
    Runnable volumeThread = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    for (int i = 0; i < 15; i++) {
                        Thread.sleep(66);
                        mVolumeSize = mVolumeSize * 1.05f;
                        // The flag is checked and the volume set under the lock that stop() takes,
                        // so once stop() has cleared mRunning, no setVolume call reaches the
                        // released player.
                        synchronized (volumeThread) {
                            if (!mRunning) {
                                return;
                            }
                            if (mVolumeSize > 1) {
                                mVolumeSize = 1;
                                mPlayer.setVolume(mVolumeSize, mVolumeSize);
                                return;
                            }
                            mPlayer.setVolume(mVolumeSize, mVolumeSize);
                        }
                    }
                    Thread.sleep(4000);
                } catch (Exception e) {
                    // An exception only restarts the burst loop; the thread ends only through the
                    // two returns above.
                    e.printStackTrace();
                }
            }
        }
    };

    public Ring(Context context, int timeout, boolean incoming) {
        mPlayer = new MediaPlayer();
        try {
            AssetManager manager = context.getAssets();
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            AssetFileDescriptor descriptor;
            descriptor = manager.openFd("audio_receive.wav");
            try {
                // Offset and length select the asset's bytes within the file the descriptor points
                // to; the descriptor can be closed once the source is set.
                mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }
            mPlayer.prepare();
            mPlayer.setVolume(mVolumeSize, mVolumeSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mContext = context;
        this.mIncoming = incoming;
    }

    public void play() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mIncoming) {
            // Saved so that stop() switches output back to 0 only if HDMI was in use when ringing
            // began.
            mAudioHdmiOrigin = Helper.isAudioOutputHDMI();
            mDefaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (mAudioHdmiOrigin) {
                VolumeManager.switchAudioOutput(1);
            }
            if (audioManager.isStreamMute(AudioManager.STREAM_SYSTEM)) {
                if (SystemUtil.getDeviceType() == 1) {
                    VolumeManager.adjustVolume(1, 1);
                }
            }
            new Thread(volumeThread).start();
            mPlayer.setLooping(true);
        }
        // Music is muted for device types below 3, and stop() unmutes types 1 and 2.
        if (SystemUtil.getDeviceType() < 3) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        mPlayer.start();
    }

    public void stop() {
        synchronized (volumeThread) {
            mRunning = false;
        }
        mPlayer.pause();
        mPlayer.stop();
        // A released player cannot be restarted, so each Ring instance plays once.
        mPlayer.release();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int deviceType = SystemUtil.getDeviceType();
        if (deviceType == 1 || deviceType == 2) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mAudioHdmiOrigin) {
                    VolumeManager.switchAudioOutput(0);
                }
            }
        }.start();
    }
}
