/*
 * Decodes H.264 with the platform MediaCodec straight into a Surface. init must run first: it
 * creates and starts the decoder and caches the input buffer array that every decode method
 * indexes into. decode copies a caller's array into one input buffer, while decode2 and decode3
 * take their data from the internal array returned by getByteBuffer, so the caller fills that
 * array and then passes only the length. After queuing, each decode call drains every ready output
 * buffer and renders it. stop ends the codec.
 */
package com.gartanix.rtc.test;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * 视频解码器
 *
 * 硬解
 */


public class MzMediaCodecH264Decode {
    private static final String TAG = "MzMediaCodecH264Decode";
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec mediaCodec;

    private int count;
    /**
     * Fixed at 262144 bytes by the constructor; a frame passed to decode2 or decode3 must fit in
     * it and in the codec's input buffer.
     */
    private byte[] byteBuffer = null;

    public MzMediaCodecH264Decode() {
        System.out.println("1111111111111");
        byteBuffer = new byte[262144];
        Log.i(TAG, "byteBuffer.capacity: " + byteBuffer.length);
    }

    /**
     * Returns the internal array itself, so a caller writes a frame in place before calling
     * decode2 or decode3 with its length.
     */
    byte[] getByteBuffer() {
        return byteBuffer;
    }

    /**
     * Returns 1 once the decoder is started and 0 on any setup failure; w and h only size the
     * format, and the Surface receives the rendered frames.
     */
    public int init(int w, int h, Surface surface) {
        Log.i(TAG, "init w = " + w + "  h = " + h);
        try {
            // 创建解码器
            mediaCodec = MediaCodec.createDecoderByType("video/avc");
            // 创建MediaFormat
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "video/avc");
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, w);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, h);
            // 配置MediaCodec
            mediaCodec.configure(mediaFormat, surface, null, 0);
            // 调用MediaCodec的start方法
            mediaCodec.start();
            // Cached once here; the decode methods index these arrays with the indices MediaCodec
            // dequeues.
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "initDecode failed", e);
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed", e);
            return 0;
        }

        return 1;
    }

    public int decode(byte[] h264Buffer, int length) {

        try {
            // A timeout of -1 blocks this call until the codec frees an input buffer.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // Position 0 and limit length before put, then flip, leave the buffer holding
                // exactly bytes 0 to length-1; for example, length 5000 ends with position 0 and
                // limit 5000. A length above the buffer's capacity throws, and the method returns
                // 0.
                inputBuffers[inputBufferIndex].position(0);
                inputBuffers[inputBufferIndex].limit(length);
                inputBuffer.put(h264Buffer, 0, length);
                inputBuffer.flip();
                count++;
                // The timestamp is the current wall-clock time in microseconds.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, new Date().getTime() * 1000, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        // 获取输出结果
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = 0;
        try {
            // A timeout of 0 takes only frames already decoded; every one of them is rendered.
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            // 如果surface绑定了，则直接输入到surface渲染并释放
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Negative results other than INFO_TRY_AGAIN_LATER, such as a format or buffer
                // change notice, are skipped, and the loop dequeues again.
                if (outputBufferIndex >= 0) {
                    // 对outputbuffer的处理完后，调用这个函数把buffer重新返回给codec类。
                    // 调用这个api之后，SurfaceView才有图像。
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
            return 1;
        } catch (Exception e) {
        }
        // Reached only when draining threw; the input frame was still queued.
        return 0;
    }

    private long mTime;

    /**
     * Delegates unchanged to decode3.
     */
    public int decode2(int len) {
        return decode3(len);
    }

    public int decode3(int len) {
        // Logs the gap since the previous call, at error level above 100 ms; the first call
        // compares against 0 and so always logs at error level.
        long curTime = System.currentTimeMillis();
        if (curTime - mTime > 100) {
            Log.e(TAG, "time " + (curTime - mTime));
        } else {
            Log.i(TAG, "time " + (curTime - mTime));
        }
        mTime = curTime;

        int bufferLen = byteBuffer.length;
        Log.i(TAG, "decode " + " buf_len = " + bufferLen + "  len = " + len);
        try {
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            // 从可用的buffer集合中获取一个可用的buffer下标，
            Log.i(TAG, "decode   inputBufferIndex = " + inputBufferIndex);
            // Bytes 24 to 29 of the internal array are read for this log line only.
            Log.d(TAG, byteBuffer[24] + " " + byteBuffer[25] + " " + byteBuffer[26] + " "
                    + byteBuffer[27] + " " + byteBuffer[28] + " " + byteBuffer[29]);
            if (inputBufferIndex >= 0) {
                // 根据可用buffer下标获取可用的buffer对象。
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // 把音视频的数据放入这个可用buffer中。
                inputBuffers[inputBufferIndex].position(0);
                inputBuffers[inputBufferIndex].limit(len);
                inputBuffer.put(byteBuffer, 0, len);
                inputBuffer.flip();
                count++;

                // 把填好数据的buffer还给codec类。
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        // 获取输出结果
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            Log.i(TAG, "decode   outputBufferIndex = " + outputBufferIndex);
            // 如果surface绑定了，则直接输入到surface渲染并释放
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex >= 0) {
                    // 对outputbuffer的处理完后，调用这个函数把buffer重新返回给codec类。
                    // 调用这个api之后，SurfaceView才有图像。
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
            return 1;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 停止解码
     *
     * @return 1
     */
    public int stop() {
        try {
            // 调用MediaCodec的stop方法。
            mediaCodec.stop();
            // 调用MediaCodec的release方法。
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

    /**
     * 获取设备支持视频解码之路数
     *
     * @return 支持的路数
     */
    public int getSupportDecoderNum() {

        // A fixed value; no device query is made.
        int number = 3;

        return number;
    }
}
