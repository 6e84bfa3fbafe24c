/*
 * Wraps an Android MediaCodec decoder that takes compressed frames pushed through decode and
 * renders the decoded output onto a Surface. init must run first. When an EGL context is given, it
 * builds a SurfaceTextureHelper whose texture backs that Surface and forwards rendered frames to
 * the VideoSink. It then configures and starts the codec and launches an output thread. That
 * thread drains output buffers while running is set; stop only clears the flag, and the thread
 * then releases the codec and texture resources itself.
 */
package com.gartanix;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;

public class MzMediaCodecDecoder {
    public static String H264 = "video/avc";
    public static String H265 = "video/hevc";
    public static String MJPEG = "video/mjpeg";
    String decodeName = H264;
    private Surface surface = null;
    /**
     * Volatile so the output thread sees stop() clearing it without other locking; it is set true
     * only after the codec has started.
     */
    private volatile boolean running = false;
    private EglBase.Context sharedContext;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSink videoSink;
    private MediaCodec mediaCodec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    int count = 0;

    /**
     * Each output dequeue waits at most 20 ms, so the drain loop rechecks running at least that
     * often after stop().
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 20000;
    /**
     * decode waits up to 0.5 s for a free input buffer before giving up on that frame.
     */
    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
    private static final String TAG = "MediaCodecVideoDecoder";
    private Thread outputThread;
    boolean log = true;

    public MzMediaCodecDecoder(String decodeName) {
        this.decodeName = decodeName;
        Log.i(TAG, "  decodeName:" + decodeName);
    }

    /**
     * Returns 1 once the codec is started and the output thread launched, or 0 if creating or
     * configuring the codec throws, in which case the partly built resources are released at once.
     */
    public int init(int cameraWidth, int cameraHeight, EglBase.Context sharedContext, VideoSink videoSink) {
        Log.i(TAG, "init w = " + cameraWidth + "  h = " + cameraHeight + "  surface:" + surface);
        this.sharedContext = sharedContext;
        this.videoSink = videoSink;
        // Without a shared EGL context, surface stays null and the codec is configured with no
        // output surface.
        if (sharedContext != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("decoder-texture-thread2", sharedContext);
            surfaceTextureHelper.setTextureSize(cameraWidth, cameraHeight);
            surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
            surfaceTextureHelper.startListening(videoSink);
        }


        try {
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            MediaFormat format = MediaFormat.createVideoFormat(decodeName, cameraWidth, cameraHeight);
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
            // decode indexes inputBuffers directly with the index the codec hands back.
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
        } catch (IllegalStateException e) {
            Log.e(TAG, "initDecode failed", e);
            releaseCodecOnOutputThread();
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed", e);
            releaseCodecOnOutputThread();
            return 0;
        }
        // Set before the thread starts so its loop does not exit on its first check.
        running = true;
        outputThread = createOutputThread();
        outputThread.start();
        Log.i(TAG, "initDecode end");
        return 1;
    }

    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (running) {
                    try {
                        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                        if (outputIndex >= 0) {
                            // render=true sends the buffer to the configured surface, where the
                            // SurfaceTextureHelper picks up the texture and passes a frame to the
                            // VideoSink.
                            mediaCodec.releaseOutputBuffer(outputIndex, true /* render */);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "dequeueOutputBuffer failed", e);
                        // Any codec error ends the loop, and the release below still runs.
                        break;
                    }
                }
                // Cleanup runs on this thread after the loop, so stop() returns before the codec
                // is actually released.
                releaseCodecOnOutputThread();
            }
        };
    }

    public int stop() {
        running = false;
        Log.i(TAG, "stop()");
        return 1;
    }

    private void releaseCodecOnOutputThread() {
        // surface is non-null only when init built the texture helper, so the helper is torn down
        // in the same branch.
        if (surface != null) {
            surface.release();
            surface = null;
            surfaceTextureHelper.stopListening();
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        // stop and release errors are swallowed so cleanup continues and the fields are still
        // cleared.
        try {
            mediaCodec.stop();
        } catch (Exception e) {
        }
        try {
            mediaCodec.release();
        } catch (Exception e) {
        }
        mediaCodec = null;
        outputThread = null;
        Log.i(TAG, "releaseCodecOnOutputThread");
    }


    /**
     * Copies frameSize bytes into a free codec input buffer and queues them. It returns 1 even
     * when no buffer frees up within the timeout, and the frame is then dropped. It returns 0 only
     * when an exception is thrown, for example when mediaCodec is null before init or after
     * release.
     */
    public int decode(byte[] data, int frameSize) {
        try {
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
            Log.i(TAG, "decode   inputBufferIndex = " + inputBufferIndex);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                inputBuffers[inputBufferIndex].position(0);
                // If frameSize exceeds the buffer's capacity, setting the limit throws, and the
                // frame is reported as a failure.
                inputBuffers[inputBufferIndex].limit(frameSize);
                buffer.put(data, 0, frameSize);
                buffer.flip();
                count++;
                // Wall-clock milliseconds times 1000 gives microseconds; for example, 1700 ms
                // becomes 1,700,000 us.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, frameSize, System.currentTimeMillis() * 1000, 0);
            }
            return 1;
        } catch (Exception e) {
            Log.e(TAG, "decode failed", e);
            return 0;
        }
    }
}
