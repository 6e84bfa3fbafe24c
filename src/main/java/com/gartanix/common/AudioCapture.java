/*
 * Captures 16 kHz mono 16-bit audio with AudioRecord and reports a 0–100 loudness level through
 * AudioTrackCallback, at most once per 100 ms. Failures go to onFail instead of being thrown.
 * startRecord checks the permission, then sizes and builds the recorder, optionally routes it to a
 * named input and starts it, and only then launches the reader thread. The reader thread and the
 * caller share mAudioRecord, byteBuffer and the callback. stopRecord clears the thread's flag,
 * waits for the thread, then releases the recorder. Calling startRecord again without stopRecord
 * replaces fields the running thread still reads.
 */
package com.gartanix.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.gartanix.rtc.utils.AudioDeviceUtil;
import com.gartanix.common.utils.ThreadUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioCapture {
    private static final int BITS_PER_SAMPLE = 16;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;
    private static final int BUFFER_SIZE_FACTOR = 2;
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000;
    private final int mSampleRate = 16000;
    private AudioRecord mAudioRecord;
    private AudioRecordThread mAudioRecordThread;
    private Context mContext;
    private String mDeviceName;
    private int mMinBufferSize;
    private AudioTrackCallback mAudioTrackCallback;
    private ByteBuffer byteBuffer;
    private long mCheckTime;

    public void setAudioTrackCallback(AudioTrackCallback callback) {
        this.mAudioTrackCallback = callback;
    }

    public interface AudioTrackCallback{
        void onFail(int code);
        void onAudioVolume(int volume);
    }

    public AudioCapture(Context context, String aDeviceName) {
        this.mContext = context;
        this.mDeviceName = aDeviceName;
    }

    /**
     * onFail(0) means RECORD_AUDIO is not granted. onFail(1) means AudioRecord could not be built
     * or initialised. A startRecording failure prints the stack trace and also sends onFail(1).
     */
    public void startRecord() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mAudioTrackCallback != null) {
                mAudioTrackCallback.onFail(0);
            }
            return;
        }
        // getMinBufferSize returns a negative error code for an unsupported format, and the max
        // below then falls back to the 320-byte chunk size. With a minimum of 1280 bytes, for
        // example, the recorder gets 2560.
        mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 16 samples per ms × 10 ms × 2 bytes = 320 bytes, one read's worth of audio.
        byteBuffer = ByteBuffer.allocateDirect(16 * CALLBACK_BUFFER_SIZE_MS * (BITS_PER_SAMPLE / 8));
        final int bufferSize =
                Math.max(BUFFER_SIZE_FACTOR * mMinBufferSize, byteBuffer.capacity());
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            // The first input whose product name and type name, joined by "&", equal mDeviceName
            // becomes the preferred route. With an empty name or no match, the system default
            // input is kept.
            for (AudioDeviceInfo audioDevice : audioDevices) {
                String name = audioDevice.getProductName() + "&" + AudioDeviceUtil.getNameForType(audioDevice.getType());
                if (!TextUtils.isEmpty(mDeviceName) && mDeviceName.contentEquals(name)) {
                    Log.d("麦克风", "当前选择的是---> " + name);
                    mAudioRecord.setPreferredDevice(audioDevice);
                    break;
                }
            }
        } catch (Exception e) {
            if (mAudioTrackCallback != null) {
                mAudioTrackCallback.onFail(1);
            }
            return;
        }
        // AudioRecord can be constructed without throwing yet stay uninitialised, so the state is
        // checked before starting.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (mAudioTrackCallback != null) {
                mAudioTrackCallback.onFail(1);
            }
            return;
        }
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            if (mAudioTrackCallback != null) {
                mAudioTrackCallback.onFail(1);
            }
            return;
        }
        mAudioRecordThread = new AudioRecordThread("AudioRecordThread");
        mAudioRecordThread.start();
    }

    private class AudioRecordThread extends Thread {
        /**
         * volatile so that stopThread's write from the caller's thread is seen by the read loop.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            while (keepAlive) {                 // 循环读取实时数据
                // Blocks until the chunk fills, then returns the bytes read or a negative error
                // code. A non-positive result skips the volume step.
                int read = mAudioRecord.read(byteBuffer, byteBuffer.capacity());
                // The copy always spans the full capacity, but getVolumeMax only examines the
                // first read bytes.
                byte[] bytes =
                        Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.capacity() + byteBuffer.arrayOffset());
                if (read > 0 && System.currentTimeMillis() - mCheckTime > 100) {
                    mCheckTime = System.currentTimeMillis();
                    int volumeMax = getVolumeMax(read, bytes);
                    int minVolume = getMinVolume(volumeMax);
                    if (mAudioTrackCallback != null) {
                        mAudioTrackCallback.onAudioVolume(minVolume);
                    }
                }
            }
            // The recorder is stopped here on the reader thread after its last read, before
            // stopRecord's join returns in the normal case.
            if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
        }

        private void stopThread() {
            keepAlive = false;
        }
    }

    private int getVolumeMax(int nSpeak, byte[] buffer) {
        int iMax = 0;
        // nSpeak is a byte count and each sample takes two bytes, so nSpeak / 2 samples are
        // scanned for the largest magnitude.
        short[] shortBuffer = byteArray2ShortArray(buffer, nSpeak / 2);
        if (nSpeak > 0) {
            for (int i = 0; i < nSpeak / 2; i++) {
                if (Math.abs(shortBuffer[i]) > iMax)
                    iMax = Math.abs(shortBuffer[i]);
            }
        }
        return iMax;
    }


    /**
     * 将byte数组转换为short数组
     *
     * @param srcByte byte数组
     * @param size    short数组长度
     * @return 根据byte数组转换成的short数组
     */
    private short[] byteArray2ShortArray(byte[] srcByte, int size) {
        short[] tempShort = new short[size];
        for (int i = 0; i < tempShort.length; i++) {// 将两个byte数据合并成一个short值
            // Little-endian: the first byte is the low half. Bytes 0x34, 0x12 give 0x1234, and
            // bytes 0x00, 0x80 give -32768.
            tempShort[i] = (short) ((srcByte[i * 2] & 0xff) | (srcByte[i * 2 + 1] & 0xff) << 8);
        }
        return tempShort;
    }

    private int getMinVolume(int iMax) {
        // iMax / 600 is integer division done before the log. iMax 1200 gives log10(2) ≈ 0.30, so
        // 6, and iMax 6000 gives 20. iMax below 600 gives log10(0), negative infinity, which casts
        // to the smallest int.
        int dbValue = (int) (20 * Math.log10(iMax / 600));
        // A negative value maps to 0 and 20 or more maps to 100; anything else gets five points
        // per unit, so 6 becomes 30.
        return dbValue < 0 ? 0 : dbValue >= 20 ? 100 : dbValue * 5;
    }


    /**
     * keepAlive is cleared first so the loop ends after its current read. The bounded join runs
     * before release so that the thread normally finishes with the recorder first.
     */
    public void stopRecord() {
        if (mAudioRecordThread != null) {
            mAudioRecordThread.stopThread();
            ThreadUtils.joinUninterruptibly(mAudioRecordThread, AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS);
        }
        // Release the AudioRecord instance.
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

}
