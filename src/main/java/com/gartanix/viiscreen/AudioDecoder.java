/*
 * Decodes compressed audio with an Android MediaCodec. initDecode creates, configures and starts
 * the codec for the given MIME type, then starts a background thread that keeps draining output
 * and hands each decoded chunk to the Callback as a new byte array. decode feeds one compressed
 * packet per call into an input buffer on the caller's thread. release clears the running flag and
 * waits for the output thread, which stops and releases the codec itself once its loop ends.
 * reinitDecode runs release and then initializes again with the stored ADTS flag.
 */
package com.gartanix.viiscreen;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.Logging;
import org.webrtc.ThreadUtils;

public class AudioDecoder {
    public interface Callback {
        void onDecodedFrame(byte[] frame);
    }

    private static final String TAG = "AudioDecoder";
    /**
     * Also used by decode as the wait for a free input buffer, which comes to 5 ms.
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 5000;/* Dequeue timeout in microseconds. */
    private Callback mCallback;
    private MediaCodec mMediaCodec;
    private Thread mOutputThread;
    /**
     * Volatile because release clears it on the caller's thread while the output thread polls it.
     */
    private volatile boolean mRunning;
    private String mCodecName;
    /**
     * Kept so that reinitDecode can reuse the ADTS setting without taking it as a parameter.
     */
    private boolean mIsAdtsFormat;

    public AudioDecoder(String codecName) {
        this.mCodecName = codecName;
        Log.e(TAG,"AudioDecoder codecName "+mCodecName);
    }

    public void initDecode(int sampleRate, int channels,  boolean isAdtsFormat, Callback callback) {
        Log.e(TAG,"initDecode");
        mCallback = callback;
        mIsAdtsFormat = isAdtsFormat;
        initDecodeInternal(sampleRate,channels,isAdtsFormat);
    }

    private void initDecodeInternal(int sampleRate, int channels, boolean isAdtsFormat){
        Log.e(TAG,"initDecodeInternal");
        try {
            mMediaCodec = MediaCodec.createDecoderByType(mCodecName);
        } catch (IOException e) {
            Log.e(TAG,"createDecoderByType",e);
            // A creation failure returns before mRunning is set or any thread starts.
            return;
        }
        MediaFormat format = new MediaFormat();
        switch (mCodecName) {
            case "audio/mp4a-latm":
                format.setInteger(MediaFormat.KEY_IS_ADTS, isAdtsFormat?1:0);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                int frequencyIndex = getFrequencyIndex(sampleRate);
                ByteBuffer csd0 = ByteBuffer.allocate(2);
                // Byte 0 holds the AAC object type in its top five bits and the high three bits of
                // the frequency index below them.
                csd0.put(0, (byte) ((frequencyIndex >> 1) | 0x10)); // 0x10 = 0b00010000, shifted 3 indicates the AAC-LC profile.
                // The low bit of the frequency index moves to the top bit of byte 1, and the
                // channel count sits in bits 3 to 6. For 48000 Hz stereo the index is 3, so the
                // bytes are 0x11 and 0x90.
                csd0.put(1, (byte) (((frequencyIndex & 1) << 7) | (channels << 3)));
                format.setByteBuffer("csd-0", csd0);
                break;
        }
        // These keys are set for every MIME type; only AAC gets the extra keys above.
        format.setString(MediaFormat.KEY_MIME, mCodecName);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        try {
        mMediaCodec.configure(format, null, null, 0);
        mMediaCodec.start();
        } catch (Exception e) {
            // On a configure or start failure the codec is released and nulled, so later decode
            // calls return at once.
            Logging.e(TAG, "initDecode failed", e);
            mMediaCodec.release();
            mMediaCodec = null;
            return;
        }

        // The flag is set before the thread starts, so its loop does not end on the first check.
        mRunning = true;
        mOutputThread = createOutputThread();
        mOutputThread.start();

        Log.e(TAG,"initDecode Finish");
    }

    public void reinitDecode(int sampleRate, int channels, Callback callback) {
        release();
        mCallback = callback;
        initDecodeInternal(sampleRate,channels, mIsAdtsFormat);
    }

    /**
     * Each call queues at most one packet, with flags 0 and the given timestamp as its
     * presentation time.
     */
    public void decode(byte[] data, int size, long timestamp) {
        if(mMediaCodec == null){
            return;
        }
        int index = -1;
        try {
            index = mMediaCodec.dequeueInputBuffer(DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US /* timeout */);
        } catch (Exception e) {
            Log.e(TAG,"dequeueInputBuffer failed",e);
            return;
        }
        if (index < 0) {
            Log.e(TAG,"dequeueInputBuffer failed "+" no HW buffers");
        }
        final ByteBuffer buffer;
        try {
            buffer = mMediaCodec.getInputBuffer(index);
        } catch (IllegalStateException e) {
            Log.e(TAG,"getInputBuffers failed",e);
            return;
        }
        if (buffer == null) {
            Log.e(TAG,"getInputBuffers failed");
            return;
        }

        // clear resets position and limit to the whole buffer, so the size check and put both
        // start at index zero.
        buffer.clear();

        // A packet larger than the codec's input buffer is dropped whole, not split.
        if (buffer.limit() < size) {
            Log.e("AndroidVideoDecoder", "decode() - HW buffer too small");
            return;
        }

        buffer.put(data,0,size);

        try {
            mMediaCodec.queueInputBuffer(index, 0, size, timestamp, 0);
        } catch (IllegalStateException e) {
            Log.e(TAG,"queueInputBuffer failed",e);
        }
    }

    public void release() {
        // Returns at once unless a successful init left mRunning true, so a second call does
        // nothing.
        if (!mRunning) {
            return;
        }
        try {
            mRunning = false;
            // The output thread releases the codec itself. The field is nulled only if that thread
            // ends within 5000 ms; otherwise it keeps its reference.
            if (ThreadUtils.joinUninterruptibly(mOutputThread, 5000)) {
                mMediaCodec = null;
            } else {
                Logging.e("AndroidVideoDecoder", "Media decoder release timeout");
            }
        } finally {
            mOutputThread = null;
        }
    }

    private Thread createOutputThread() {
        return new Thread("AudioDecoder.outputThread") {
            public void run() {
                // Each pass waits at most 5 ms for output, so a cleared flag is seen within about
                // that time plus any time spent in the callback.
                while (mRunning) {
                    deliverDecodedFrame();
                }
                // Stopping and releasing the codec on the same thread that drains it means no
                // dequeueOutputBuffer call can overlap release.
                releaseCodecOnOutputThread();
            }
        };
    }

    protected void deliverDecodedFrame() {
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = mMediaCodec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US /* timeout */);
            // A format change arrives as a negative index, so it is only logged and then hits the
            // early return below. Other negative codes, such as try-again-later, also return.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outputFormat = mMediaCodec.getOutputFormat();
                Log.d(TAG,"output format changed " + outputFormat);
                if (outputFormat.containsKey(MediaFormat.KEY_ENCODER_DELAY)) {
                    Log.d(TAG,"output format changed " + outputFormat.getInteger(MediaFormat.KEY_ENCODER_DELAY));
                }

            }
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = mMediaCodec.getOutputBuffer(index);
            // Position and limit narrow the buffer to the valid bytes reported in info, and slice
            // starts that window at zero. For example, offset 0 and size 4096 copy exactly 4096
            // bytes.
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);
            ByteBuffer sliceBuffer = buffer.slice();
            byte[] datas = new byte[sliceBuffer.limit()];
            sliceBuffer.get(datas);
            // The callback runs on the output thread with its own copy, and the output buffer goes
            // back to the codec only after the callback returns.
            mCallback.onDecodedFrame(datas);
            mMediaCodec.releaseOutputBuffer(index, false);
        } catch (IllegalStateException exception) {
            Log.e(TAG,"deliverDecodedFrame failed",exception);
        }
    }

    private void releaseCodecOnOutputThread() {
        try {
            mMediaCodec.stop();
        } catch (Exception e) {
            Log.e(TAG, "Media decoder stop failed", e);
        }
        try {
            mMediaCodec.release();
        } catch (Exception e) {
            Log.e(TAG, "Media decoder release failed", e);
        }
        Log.d(TAG,"Release on output thread done");
    }
    /**
     * Maps a sample rate to its AAC sampling-frequency index. Any rate not listed falls back to 4,
     * the index used for 44100, so 50000 also gives 4.
     */
    private int getFrequencyIndex(int sampleRate) {
        switch (sampleRate) {
            case 96000: return 0;
            case 88200: return 1;
            case 64000: return 2;
            case 48000: return 3;
            case 44100: return 4;
            case 32000: return 5;
            case 24000: return 6;
            case 22050: return 7;
            case 16000: return 8;
            case 12000: return 9;
            case 11025: return 10;
            case 8000: return 11;
            default: return 4;
        }
    }
}
