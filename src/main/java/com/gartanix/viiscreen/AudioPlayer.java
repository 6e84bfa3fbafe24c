/*
 * Plays 16-bit stereo PCM through an AudioTrack in streaming mode, and starts playback only when
 * audio focus is granted. Data reaches the track in one of two ways: play writes it directly on
 * the caller's thread, or addAudio queues frames for a background thread. That thread is created
 * by start and writes each frame with a blocking write. stop ends the thread, then releases the
 * track and audio focus and empties the queue.
 */
package com.gartanix.viiscreen;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.webrtc.ThreadUtils;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private final BlockingQueue<byte[]> mAudioQueue = new LinkedBlockingDeque<>();
    private AudioTrackThread mAudioThread;
    private final Context mContext;
    private AudioTrack mAudioTrack;

    public AudioPlayer(Context context, int sampleRate) {
        mContext = context;
        int channel = AudioFormat.CHANNEL_OUT_STEREO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        // The track gets twice the platform minimum; if the platform reports 3840 bytes, the track
        // is created with 7680.
        int minBufferSize = 2 * AudioTrack.getMinBufferSize(sampleRate, channel, format);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,
                channel, format,
                minBufferSize, AudioTrack.MODE_STREAM);

        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioTrack.play();
        }
    }

    public void start() {
        mAudioThread = new AudioTrackThread("AudioTrackJavaThread");
        mAudioThread.start();
    }

    public void play(byte[] data, int length) {
        if (mAudioTrack != null) {
            mAudioTrack.write(data, 0, length);
        }
    }

    public void play(ByteBuffer data, int size) {
        if (mAudioTrack != null) {
            mAudioTrack.write(data, size, AudioTrack.WRITE_BLOCKING );
        }
    }

    public void addAudio(byte[] datas) {
        // When more than 20 frames are waiting, the whole backlog is dropped before the new frame
        // goes in. With 21 queued, the 22nd frame lands in an empty queue.
        if (mAudioQueue.size() > 20) {
            Log.e("DevTest","addAudio size 丢弃所有帧 " + mAudioQueue.size());
            mAudioQueue.clear();
        }
        try {
            // The queue has no capacity bound, so put does not block here.
            mAudioQueue.put(datas);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void setVolume(float gain) {
        mAudioTrack.setVolume(gain);
    }

    public void stop() {
        // start must have run first, because mAudioThread is used here. The flag is cleared and
        // the thread interrupted so a blocked take ends, and the join waits up to 2000 ms.
        mAudioThread.stopThread();
        mAudioThread.interrupt();
        if (!ThreadUtils.joinUninterruptibly(mAudioThread, 2000)) {
            Log.e(TAG, "Join of AudioTrackThread timed out.");
        }

        try {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // The null matches the null listener passed to requestAudioFocus in the constructor.
        am.abandonAudioFocus(null);
        mAudioQueue.clear();
    }

    private class AudioTrackThread extends Thread {
        private volatile boolean mKeepAlive;
        public AudioTrackThread(String name) {
            super(name);
            mKeepAlive = true;
        }

        public void run() {
            byte[] data;
            // The loop ends on interrupt or when the flag is cleared. A frame already taken is
            // still written before the flag is checked again.
            while (mKeepAlive) {
                try {
                    data = mAudioQueue.take();
                } catch (InterruptedException e) {
                    Log.e("DevTest","Audio take " + e);
                    break;
                }
                // The blocking write paces the loop to the playback rate.
                mAudioTrack.write(data, 0, data.length, AudioTrack.WRITE_BLOCKING);
            }
        }

        public void stopThread() {
            mKeepAlive = false;
        }
    }
}
