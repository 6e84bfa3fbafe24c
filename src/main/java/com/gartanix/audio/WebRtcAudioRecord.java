package com.gartanix.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Records the microphone as 16-bit PCM and hands every 10 ms buffer to the callback from its own
 * thread.
 */
public class WebRtcAudioRecord {
    private static final String TAG = "WebRtcAudioRecord";
    private static final int BUFFERS_PER_SECOND = 100;
    private final Context context;
    private final AudioManager audioManager;
    private final JavaAudioDeviceModule.SamplesReadyCallback callback;
    private AudioRecord audioRecord;
    private byte[] buffer;
    private volatile Thread recordThread;
    private AudioDeviceInfo preferredDevice;

    public WebRtcAudioRecord(Context context, AudioManager audioManager, JavaAudioDeviceModule.SamplesReadyCallback callback) {
        this.context = context;
        this.audioManager = audioManager;
        this.callback = callback;
    }

    /**
     * Opens the microphone; returns the samples per 10 ms buffer, or -1 when it cannot be opened.
     */
    public int initRecording(int sampleRate, int channels) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        buffer = new byte[framesPerBuffer * channels * 2];
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            Log.e(TAG, "unsupported format " + sampleRate + "Hz x" + channels);
            return -1;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(2 * minSize, buffer.length));
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "cannot open microphone: " + e);
            audioRecord = null;
            return -1;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return -1;
        }
        audioRecord.setPreferredDevice(preferredDevice);
        return framesPerBuffer;
    }

    /**
     * Records from this microphone, or the system's choice when null; applies at once when open.
     */
    public void setPreferredDevice(AudioDeviceInfo device) {
        preferredDevice = device;
        if (audioRecord != null) {
            audioRecord.setPreferredDevice(device);
        }
    }

    public boolean startRecording() {
        if (audioRecord == null) {
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start failed: " + e);
            return false;
        }
        Thread thread = new Thread(this::readLoop, "AudioRecordThread");
        recordThread = thread;
        thread.start();
        return true;
    }

    private void readLoop() {
        while (recordThread == Thread.currentThread()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read == buffer.length) {
                callback.onWebRtcAudioRecordSamplesReady(new JavaAudioDeviceModule.AudioSamples(buffer.clone()));
            } else if (read < 0) {
                Log.e(TAG, "read failed: " + read);
                break;
            }
        }
    }

    /**
     * Stops and releases the microphone.
     */
    public boolean stopRecording() {
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            audioRecord.release();
            audioRecord = null;
        }
        return true;
    }
}
