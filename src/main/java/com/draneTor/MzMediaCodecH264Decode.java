/*
 * Feeds H.264 data into one MediaCodec decoder and renders whatever it has finished to the
 * Surface. Three input paths share one routine: a ByteBuffer, a caller's byte array, or the
 * class's own 256 KiB array. For the last path, callers fill the array through getByteBuffer and
 * then pass a length to decode2 or decode3. init must succeed before any decode call, and each
 * public method reports success as 1 and failure as 0.
 */
package com.draneTor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wraps an H.264 MediaCodec decoder that renders frames straight to the Surface given to init.
 * Each decode call queues at most one input buffer and releases every output buffer already decoded.
 */
public class MzMediaCodecH264Decode {

    /**
     * Null until init succeeds, and again after stop or a failed init; decode calls in those
     * states throw inside their try blocks and return 0.
     */
    private MediaCodec mediaCodec;
    /**
     * Start time in milliseconds of the latest decode call; decode3 measures the gap since the
     * previous call from it.
     */
    private long mTime;
    /**
     * Legacy codec buffer arrays taken once in init; the indexes returned by dequeue calls point
     * into them.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    private static final String TAG = "MediaCodecVideoDecoder";
    private int count;

    /**
     * Staging array read by decode3; its length caps the len that decode3 accepts.
     */
    private byte[] byteBuffer = null;

    public MzMediaCodecH264Decode() {
        System.out.println("1111111111111");
        // 1024 * 1024 / 4 = 262144 bytes.
        int bufferRoom = 1024 * 1024 / 4;
        byteBuffer = new byte[bufferRoom];
        Log.i(TAG, "byteBuffer.capacity: " + byteBuffer.length);
    }

    /**
     * Package-private access to the staging array; callers write frame bytes into it before
     * calling decode2 or decode3 with the byte count.
     */
    byte[] getByteBuffer( ) {
        return byteBuffer;
    }

    /**
     * Creates and starts an AVC decoder sized w by h and bound to surface, returning 1, or 0 after
     * logging any failure.
     */
    public int init(int w, int h, Surface surface) {
        Log.i(TAG, "init w = " + w + "  h = " + h);
        try {
            mediaCodec = MediaCodec.createDecoderByType("video/avc");
            MediaFormat mFormat = new MediaFormat();
            mFormat.setString(MediaFormat.KEY_MIME, "video/avc");
            mFormat.setInteger(MediaFormat.KEY_WIDTH, w);
            mFormat.setInteger(MediaFormat.KEY_HEIGHT, h);
            mFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1); // decoder can reduce pictures output latency
            mediaCodec.configure(mFormat, surface, null, 0);
            mediaCodec.start();
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
            return 1;
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "initDecode failed", e);
            // Configure or start may have failed after the codec was created, so it is released
            // and cleared.
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed", e);
            return 0;
        }
    }

    /**
     * Copies the remaining bytes of inbytebuf into one input buffer as an access unit of len
     * bytes, then renders every frame that is ready so far.
     */
    public int decode(ByteBuffer inbytebuf, int len) {
        mTime = System.currentTimeMillis();
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex;
        int inputBufferIndex = -1;
        try {
            // A timeout of -1 blocks until the codec frees an input buffer, so this call can stall
            // the caller.
            inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            Log.i(TAG, "decode   inputBufferIndex = " + inputBufferIndex);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.position(0);
                // Capping the limit at len makes put throw BufferOverflowException when inbytebuf
                // holds more than len bytes; the catch then returns 0 without queueing anything.
                inputBuffers[inputBufferIndex].limit(len);
                inputBuffer.put(inbytebuf);
                inputBuffer.flip();
                count++;
                // The presentation time is wall-clock time in microseconds. decode3 passes 0 instead.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, System.currentTimeMillis() * 1000, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        try {
            // A timeout of 0 only polls. A frame that finishes later waits for a later call.
            // Negative results such as format-changed are skipped until try-again.
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            Log.i(TAG, "decode   outputBufferIndex = " + outputBufferIndex);
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex >= 0) {
                    // Passing true renders this frame to the configured Surface and hands the
                    // buffer back to the codec.
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    /**
     * Same flow as the ByteBuffer overload, copying data[0..len); a len above data.length or above
     * the input buffer's capacity throws and yields 0.
     */
    public int decode(byte[] data, int len) {
        mTime = System.currentTimeMillis();
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex;
        int inputBufferIndex = -1;
        try {
            inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            Log.i(TAG, "decode   inputBufferIndex = " + inputBufferIndex);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.position(0);
                inputBuffers[inputBufferIndex].limit(len);
                inputBuffer.put(data, 0, len);
                inputBuffer.flip();
                count++;
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, System.currentTimeMillis() * 1000, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        try {
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            Log.i(TAG, "decode   outputBufferIndex = " + outputBufferIndex);
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex >= 0) {
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    public int decode2(int len) {
        return decode3(len);
    }

    /**
     * Decodes the first len bytes of the staging array from getByteBuffer. It logs the gap since
     * the previous decode call: with mTime 1000 and now 1150, the 150 ms gap exceeds 100 and is
     * logged as an error.
     */
    public int decode3(int len) {
        long time = System.currentTimeMillis();
        if (time - mTime > 100) {
            Log.e(TAG, "time " + (time - mTime));
        } else {
            Log.i(TAG, "time " + (time - mTime));
        }
        mTime = time;
        Log.i(TAG, "decode  buf_len = " + byteBuffer.length + "  len = " + len);
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex;
        int inputBufferIndex = -1;
        try {
            inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            Log.i(TAG, "decode   inputBufferIndex = " + inputBufferIndex);
            Log.d(TAG, byteBuffer[24] + " " + byteBuffer[25] + " " + byteBuffer[26] + " " + byteBuffer[27] + " " + byteBuffer[28] + " " + byteBuffer[29]);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.position(0);
                inputBuffers[inputBufferIndex].limit(len);
                // len must not exceed 262144, the staging array length, or this copy throws and
                // the method returns 0.
                inputBuffer.put(byteBuffer, 0, len);
                inputBuffer.flip();
                count++;
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        try {
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            Log.i(TAG, "decode   outputBufferIndex = " + outputBufferIndex);
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex >= 0) {
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }


    /**
     * Stops and then releases the codec; if stop throws, the catch still releases it. Calling this
     * before init, or twice, hits a null codec, which the catch absorbs, so the method returns 1
     * every time.
     */
    public int stop() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
        return 1;
    }

    public int getSupportDecoderNum() {
        return 3;
    }
}
