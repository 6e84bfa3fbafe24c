/*
 * Wraps an Android MediaCodec decoder for the MIME type given to the constructor and renders
 * decoded frames directly to a Surface. init configures and starts the codec, then launches an
 * output thread. decode feeds compressed bytes into input buffers on the caller's thread, while
 * the output thread drains and renders output buffers. Both threads share mediaCodec and the
 * volatile running flag: stop clears the flag, waits for the output thread to exit and release the
 * codec, and then calls release again. Methods return 1 on success and 0 on failure.
 */
package com.vellavio.mvcdecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The suppression covers getInputBuffers and getOutputBuffers, the array-based buffer access that
 * MediaCodec has deprecated.
 */
@SuppressWarnings("deprecation")
class MzMediaCodecDecoder {
    private final boolean DEBUG = false;
    private static final String TAG = "MediaCodecVideoDecoder";
    private MediaCodec mediaCodec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    public static String H264 = "video/avc";
    public static String H265 = "video/hevc";
    public static String MJPEG = "video/mjpeg";
    public String decodeName = H264;

    private int width;
    private int height;
    private Thread outputThread;
    private volatile boolean running = false;

    /**
     * decode waits up to 0.5 s for a free input buffer. The output loop waits 20 ms per poll,
     * which roughly bounds how long the thread takes to notice that running was cleared.
     */
    private static int DEQUEUE_INPUT_BUFFER_TIMEOUT_US = 500000;
    private static int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 20000;

    public MzMediaCodecDecoder(String type) {
        decodeName = type;
    }

    public int init(int width, int height, Surface surface) {
        this.width = width;
        this.height = height;

        MediaFormat format = null;
        try {
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            format = MediaFormat.createVideoFormat(decodeName, width, height);

            // Passing the surface lets releaseOutputBuffer(id, true) render frames to it, so no
            // output bytes are copied into Java.
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();

            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
        }
        catch (IllegalStateException e) {
            // On failure the partly built codec is stopped and released, and no output thread is
            // started.
            Log.e(TAG, "initDecode failed", e);
            releaseCodecOnOutputThread();
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed", e);
            releaseCodecOnOutputThread();
            return 0;
        }
        running = true;
        outputThread = createOutputThread();
        outputThread.start();

        return 1;
    }

    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                // Render every decoded frame to the surface until stopped
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (running) {
                    try {
                        int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                        if (outputBufferId >= 0) {
                            // Negative ids, such as a timeout or a format or buffer change notice,
                            // are skipped and the loop polls again.
                            mediaCodec.releaseOutputBuffer(outputBufferId, true);
                        }
                    }catch (Exception e) {
                        Log.e(TAG, "dequeueOutputBuffer failed", e);
                        break;
                    }
               }

                // Reached after stop clears running or after a codec error. The thread then
                // releases the codec itself and clears mediaCodec and outputThread.
                releaseCodecOnOutputThread();

                return;
            }
        };
    }

    public int stop() {
        running = false;
        Thread thread = outputThread;
        if (thread != null) {
            if(thread.isAlive()){
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the thread has already released the codec, mediaCodec is null here and the resulting
        // exceptions are caught inside releaseCodecOnOutputThread.
        releaseCodecOnOutputThread();

        return 1;
    }

    public int decode(byte[] data, int len) {
        try {
            // If no input buffer frees up within the timeout, the frame is dropped and the method
            // still returns 1.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_BUFFER_TIMEOUT_US);
            if (inputBufferIndex >= 0) {
                ByteBuffer byteBuffer = inputBuffers[inputBufferIndex];
                ((Buffer) inputBuffers[inputBufferIndex]).position(0);
                ((Buffer) inputBuffers[inputBufferIndex]).limit(len);
                // Position 0 and limit len bound the copy, and flip then leaves position 0 and
                // limit at the len bytes written. The Buffer casts keep these calls bound to
                // Buffer's own methods rather than ByteBuffer's covariant overrides.
                byteBuffer.put(data, 0, len);
                ((Buffer) byteBuffer).flip();
                // Presentation time is wall-clock milliseconds times 1000, giving the microseconds
                // MediaCodec expects; for example, 1500 ms becomes 1500000.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, len, System.currentTimeMillis() * 1000, 0);
            }
        }
        catch (IllegalStateException | NullPointerException e) {
            // A NullPointerException here means the codec is gone, for example after stop, and is
            // reported as 0.
            Log.e(TAG, "decode failed", e);
            return 0;
        }

        return 1;
    }


    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * stop and release are tried separately, so release still runs if stop throws. Nulling the
     * fields marks the codec as gone for decode and stop.
     */
    private void releaseCodecOnOutputThread() {
        try {
            mediaCodec.stop();
        } catch (Exception ex) {
        }
        try {
            mediaCodec.release();
        } catch (Exception ex) {
            Log.e(TAG, "Propagate exceptions caught during release back to the main thread.");
        }

        mediaCodec = null;
        outputThread = null;
    }
}
