/*
 * Decodes a video stream with an Android MediaCodec and renders each decoded frame to a Surface.
 * init must run first: it creates a decoder for the MIME type given to the constructor, configures
 * it for the given size and surface, starts it and caches its input buffer array. Each decode call
 * blocks until an input buffer is free, copies one chunk of encoded data into it and queues it,
 * then drains whatever output is ready without waiting. stop stops and releases the codec, and
 * every method reports 1 for success and 0 for failure instead of throwing.
 */
package com.gartanix.sdk.factory.codec.test;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.gartanix.sdk.utils.VLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TEST_MediaCodecDecoder {
    private static final String TAG = "TEST_MediaCodecDecoder";

    public static final String H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static String H265 = "video/hevc";
    public static String MJPEG = "video/mjpeg";

    private MediaCodec mediaCodec;
    private ByteBuffer[] inputBuffers;
    final boolean log = true;
    /**
     * Incremented on every decode call; decode_byte_buffer prints it so its input and output log
     * lines can be matched.
     */
    int count = 0;
    final String decodeName;

    public TEST_MediaCodecDecoder(String decodeName) {
        this.decodeName = decodeName;
        VLog.i(TAG, "  decodeName:" + decodeName);
    }

    public int init(int w, int h, Surface surface) {
        VLog.i(TAG, "init w = " + w + "  h = " + h + "  surface:" + surface);
        // Kept apart from the field so the failure path can release a codec that was created but
        // failed to configure or start; the field is then cleared so stop returns 0.
        MediaCodec created = null;
        try {
            mediaCodec = created = MediaCodec.createDecoderByType(decodeName);
            MediaFormat format = MediaFormat.createVideoFormat(decodeName, w, h);
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
            // Indexes returned by dequeueInputBuffer address this array, so it is fetched only
            // after start.
            inputBuffers = mediaCodec.getInputBuffers();
        } catch (RuntimeException | IOException e) {
            VLog.e(TAG, "initDecode failed", e);
            if (created != null) {
                created.release();
                mediaCodec = null;
            }
            return 0;
        }
        VLog.i(TAG, "initDecode end");
        return 1;
    }

    public int decode22(byte[] in, int offset, int len) {
        // Reads in[offset] to in[offset + 5] outside the try block, so a chunk shorter than six
        // bytes throws ArrayIndexOutOfBoundsException to the caller.
        if(log) VLog.i(TAG, "decode2   len = " + len
                + "  offset:" + offset
                + "  buf:" + in[offset] + " " + in[offset + 1] + " " + in[offset + 2] + " "
                + in[offset + 3] + " " + in[offset + 4] + " " + in[offset + 5] + " ");
        count++;
        try {
            // A timeout of -1 blocks until the codec frees an input buffer.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            if(log) VLog.i(TAG, "dequeueInputBuffer " + inputBufferIndex);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.position(0);
                // A len larger than the buffer's capacity throws here and the method returns 0;
                // after put, flip leaves position 0 and limit len.
                inputBuffers[inputBufferIndex].limit(len);
                inputBuffer.put(in, offset, len);
                inputBuffer.flip();
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
            }
        } catch (Exception e) {
            VLog.e(TAG, "decode failed", e);
            return 0;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            while (true) {
                // Timeout 0 only polls; any negative result, including info codes such as a format
                // change, ends the loop, and later output is drained on the next call.
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                if(log) VLog.i(TAG, "outputBufferIndex " + outputBufferIndex);
                if (outputBufferIndex < 0) {
                    break;
                }
                // Passing true renders the frame to the configured surface as the buffer goes back
                // to the codec.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    public int stop() {
        if (mediaCodec == null) return 0;
        VLog.d("TimTest", mediaCodec + "");
        VLog.i(TAG, "Stop");
        try {
            try {
                mediaCodec.stop();
            } finally {
                mediaCodec.release();
            }
        } catch (Exception e) {
            VLog.e(TAG, "stop failed", e);
            return 0;
        }
        mediaCodec = null;
        VLog.i(TAG, "Stop  end");
        return 1;
    }

    public int decode_byte_buffer(ByteBuffer buffer, boolean key) {
        count++;
        // Taken before put, because put consumes the caller's buffer up to its limit.
        int size = buffer.remaining();
        try {
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            // Wall-clock milliseconds go into the timestamp field; the output log subtracts them
            // from the current time, so a frame queued at 1000 and rendered at 1033 logs an
            // interval of 33.
            long time = System.currentTimeMillis();
            VLog.i(TAG, "dequeueInputBuffer:" + inputBufferIndex + ", count:" + count +
                    ", time:" + time + ", size:" + size + ", key:" + key);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.put(buffer);
                inputBuffer.flip();
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, size, time, 0);
            }
        } catch (Exception e) {
            VLog.e(TAG, "decode failed", e);
            return 0;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            while (true) {
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                if (outputBufferIndex < 0) {
                    break;
                }
                long time = System.currentTimeMillis();
                VLog.i(TAG, "outputBufferIndex " + outputBufferIndex +
                        ", count:" + count + ", presentationTimeUs:" + bufferInfo.presentationTimeUs
                + ", time:" + time + ", interval:" + (time - bufferInfo.presentationTimeUs));
                mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }
}
