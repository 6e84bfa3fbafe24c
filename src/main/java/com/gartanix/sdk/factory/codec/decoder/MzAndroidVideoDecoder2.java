/*
 * Decodes encoded video frames with an Android MediaCodec and hands each decoded picture to a
 * WebRTC decoder callback in one of three ways: as an I420 byte buffer, as a texture frame that
 * comes back through a surface texture helper, or by rendering straight onto a caller-supplied
 * surface while reporting a black frame of matching size. decode() runs on the caller's thread and
 * by default only copies each accepted frame into a shared list. A decode thread feeds that list
 * into codec input buffers, and an output thread drains codec output buffers. A deque of per-input
 * records pairs each queued input with its output in FIFO order, carrying rotation and start time;
 * its size is the backlog measure that triggers throttling and frame dropping. initDecode must
 * come before decode(), and release() stops both threads, after which the output thread stops and
 * releases the codec.
 */
package com.gartanix.sdk.factory.codec.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.gartanix.sdk.cameras.image.ImageUtil;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaCodecUtils;
import org.webrtc.MediaCodecWrapper;
import org.webrtc.MediaCodecWrapperFactory;
import org.webrtc.NV12Buffer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.YuvHelper;

/**
 * Acts both as the VideoDecoder the caller drives and as the VideoSink that receives rendered
 * texture frames in onFrame.
 */
public class MzAndroidVideoDecoder2  implements VideoDecoder, VideoSink {

    private static final String TAG = "MzAndroidVideoDecoder2";

    /**
     * Keys read from the codec's output format in reformat(). When all four crop keys are present
     * they take precedence over the plain width and height.
     */
    private static final String MEDIA_FORMAT_KEY_STRIDE = "stride";
    private static final String MEDIA_FORMAT_KEY_SLICE_HEIGHT = "slice-height";
    private static final String MEDIA_FORMAT_KEY_CROP_LEFT = "crop-left";
    private static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
    private static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";
    private static final String MEDIA_FORMAT_KEY_CROP_TOP = "crop-top";

    // Maximum amount of time to wait for the decoder to release.
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    // Maximum amount of time to wait for an empty input buffer to become available.
    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500 * 1000;
    /**
     * Bounds how long each output-thread pass blocks in dequeueOutputBuffer, so the loop re-checks
     * running about every 100 ms when no output arrives.
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100000;

    // Decoder objects.
    private final MediaCodecWrapperFactory mediaCodecWrapperFactory;
    private final String codecName;
    private final VideoCodecMimeType codecType;

    /**
     * Created in initDecode, which ties decode(), initDecodeInternal and reinitDecode to the
     * thread that called initDecode.
     */
    private ThreadUtils.ThreadChecker decoderThreadChecker; //decode method thread
    /**
     * Created at the start of the output thread's run(), which ties deliverDecodedFrame, reformat,
     * stopOnOutputThread and the codec release to that thread.
     */
    private ThreadUtils.ThreadChecker outputThreadChecker; //deliverDecodedFrame thread
    private Thread decodeThread;
    private Thread outputThread;

    private MediaCodecWrapper codec;
    /**
     * width, height, stride and sliceHeight are shared with the output thread and are read or
     * written under dimensionLock everywhere except initDecodeInternal.
     */
    private int width;
    private int height;
    private int stride;
    private int sliceHeight;
    /**
     * Set once any output buffer arrives; after that, reformat treats a change of output size as
     * fatal and stops the output thread.
     */
    private boolean hasDecodedFirstFrame;
    /**
     * Set true by every (re)initialisation; decode() refuses frames with NO_OUTPUT until a key
     * frame arrives.
     */
    private boolean keyFrameRequired;
    /**
     * When non-null, the codec renders directly onto it and no texture helper is created.
     */
    private final Surface uiSurface;
    private final EglBase.Context sharedContext;
    /**
     * Created only when there is no uiSurface, YUV output is off and a shared EGL context exists;
     * surface wraps the helper's SurfaceTexture and is what the codec renders into.
     */
    private MySurfaceTextureHelper surfaceTextureHelper;
    private Surface surface;
    // Whether the decoder is running. Volatile because it is read on the decode and output threads.
    private volatile boolean running;
    /**
     * Written on the output thread by stopOnOutputThread or by a failed codec release;
     * releaseInternal reads and clears it and then returns ERROR.
     */
    private volatile Exception shutdownException;

    // Decode into YUV byte buffers instead of a surface.
    boolean mcDecode2YUV = false;
    /**
     * Holds one record per input buffer queued to the codec, offered just before queueInputBuffer
     * and polled by the output thread for each output. Its size therefore counts inputs the codec
     * has not yet returned, and above 10 it drives logging, throttling and frame dropping.
     */
    private final BlockingDeque<FrameInfo> frameInfoDeque;
    /**
     * The decode thread waits on this lock between passes; releaseInternal notifies it so the
     * thread sees running cleared without waiting out its timeout.
     */
    private final Object decodeLock = new Object();
    private final Object dimensionLock = new Object();

    /**
     * Set in initDecode and cleared by release(); while it is null, decode() returns
     * UNINITIALIZED.
     */
    private VideoDecoder.Callback callback;

    //当前颜色格式
    private int colorFormat;

    private final Object renderedTextureMetadataLock = new Object();
    /**
     * Non-null from the moment a texture output buffer is released for rendering until onFrame
     * consumes it, so at most one texture frame is in flight. deliverDecodedFrame,
     * deliverTextureFrame and the decode thread all hold back while it is set.
     */
    private DecodedTextureMetadata renderedTextureMetadata; //最近一次渲染的帧信息

    /**
     * When true, initDecodeInternal shrinks the size given to the codec, but not the width and
     * height fields.
     */
    boolean limitH265DecoderResolution = false;

    protected MzAndroidVideoDecoder2(MediaCodecWrapperFactory mediaCodecWrapperFactory,
                           String codecName,
                           VideoCodecMimeType codecType,
                           int colorFormat,
                           EglBase.Context sharedContext,
                           Surface uiSurface,
                           boolean limitH265DecoderResolution,
                           boolean mcDecode2YUV) {
        // Color formats outside MediaCodecUtils.DECODER_COLOR_FORMATS are rejected here; no codec
        // or thread is set up until initDecode.
        if (!isSupportedColorFormat(colorFormat)) {
            throw new IllegalArgumentException("Unsupported color format: " + colorFormat);
        }
        VLog.i(TAG, "ctor name: " + codecName + ", type: " + codecType + ", color format: " + colorFormat
                + ", context: " + sharedContext+ ", uiSurface:" + uiSurface+ ", mcDecode2YUV:" + mcDecode2YUV);
        this.mediaCodecWrapperFactory = mediaCodecWrapperFactory;
        this.codecName = codecName;
        this.codecType = codecType;
        this.colorFormat = colorFormat;
        this.sharedContext = sharedContext;
        this.uiSurface = uiSurface;
        this.frameInfoDeque = new LinkedBlockingDeque<>();
        this.limitH265DecoderResolution = limitH265DecoderResolution;
        this.mcDecode2YUV = mcDecode2YUV;
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        this.decoderThreadChecker = new ThreadUtils.ThreadChecker();
        // startTime only feeds the interval printed when the codec is released.
        this.startTime = Util.getTimeMS();

        this.callback = callback;
        VLog.i(TAG, "mcDecode2YUV:" + mcDecode2YUV + ", uiSurface:" + uiSurface + ", sharedContext:" + sharedContext);
        // A texture helper is used only when there is no uiSurface, YUV output is off and a shared
        // context exists. If createSurfaceTextureHelper returns null, surface stays null and the
        // codec is later configured with a null surface.
        if (uiSurface == null && !mcDecode2YUV && sharedContext != null) {
            this.surfaceTextureHelper = createSurfaceTextureHelper();
            if (surfaceTextureHelper != null) {
                surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
                // Registers this object as the helper's listener, so rendered frames come back
                // through onFrame.
                surfaceTextureHelper.startListening(this);
            }
            VLog.i(TAG, "createSurfaceTextureHelper:" + surfaceTextureHelper + ", new Surface:" + surface);
        }
        return initDecodeInternal(settings.width, settings.height);
    }

    // Internal variant is used when restarting the codec due to reconfiguration.
    private VideoCodecStatus initDecodeInternal(int width, int height) {
        decoderThreadChecker.checkIsOnValidThread();
        VLog.i(TAG, "initDecodeInternal name: " + codecName + " type: " + codecType + " width: " + width + " height: " + height + ", mcDecode2YUV:" + mcDecode2YUV);
        // A live output thread means the previous codec was not released; the call returns
        // FALLBACK_SOFTWARE without touching it.
        if (outputThread != null) {
            VLog.e(TAG, "initDecodeInternal called while the codec is already running");
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        // Note: it is not necessary to initialize dimensions under the lock, since nothing is accessing this
        // codec or dimensions at this point.
        this.width = width;
        this.height = height;
        // stride and sliceHeight start equal to the frame size until reformat reads the codec's
        // real layout.
        this.stride = width;
        this.sliceHeight = height;

        // Clearing the first-frame flag lets reformat accept a new output size again after a
        // restart.
        this.hasDecodedFirstFrame = false;
        this.keyFrameRequired = true;

        // A creation failure or a null codec is reported as FALLBACK_SOFTWARE, which tells the
        // WebRTC caller to switch to a software decoder.
        try {
            this.codec = this.mediaCodecWrapperFactory.createByCodecName(codecName);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            VLog.e(TAG, "Cannot create media decoder " + codecName);
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        if (this.codec == null) {
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }
        // Only the local width and height are scaled; the fields keep the requested size, so
        // decode() keeps comparing incoming frames against it and does not reinitialise on every
        // frame. Example: 3840x2160 is landscape and over 1920x1080, so height becomes
        // 1920*2160/3840 = 1080 and width becomes 1920. In the other branch, height is set to 1080
        // and width is scaled by 1080/height.
        if (limitH265DecoderResolution) {
            if (width > height) {
                if (width > 1920 || height > 1080) {
                    height = 1920 * height / width;
                    // With this cleared, the output thread ignores format changes, so reformat
                    // cannot overwrite width and height with the smaller codec size.
                    enableReformat = false;
                    width = 1920;
                }
            } else {
                if (width > 1080 || height > 1920) {
                    width = 1080 * width / height;
                    enableReformat = false;
                    height = 1080;
                }
            }
        }
        try {
            final MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
            // KEY_COLOR_FORMAT is requested only when output goes to uiSurface or there is no
            // shared context. Otherwise the codec chooses, and in byte-buffer mode reformat may
            // read its choice later.
            if (uiSurface != null || sharedContext == null) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            }
            VLog.i(TAG, "codec.configure, mcDecode2YUV:" + mcDecode2YUV + ", uiSurface:" + uiSurface + ", surface:" + surface);
            // Output goes to no surface for YUV byte buffers, to the helper's surface when
            // uiSurface is null, and otherwise straight to uiSurface.
            if (mcDecode2YUV) {
                this.codec.configure(format, null /* surface */, null /* crypto */, 0);
            } else {
                if (uiSurface == null) {
                    this.codec.configure(format, surface /* surface */, null /* crypto */, 0);
                } else {
                    this.codec.configure(format, uiSurface /* surface */, null /* crypto */, 0);
                }
            }
            this.codec.start();
        } catch (IllegalStateException | IllegalArgumentException e) {
            VLog.e(TAG, "initDecode failed", e );
            // release() runs here while running is still false and outputThread is null, so
            // releaseInternal returns at once. It then tears down the texture surface and clears
            // callback, so later decode() calls return UNINITIALIZED.
            this.codec.release();
            this.codec = null;
            release();
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        // running must be set before the threads start, because both loop only while it is true
        // and would otherwise exit immediately.
        this.running = true;
        this.outputThread = createOutputThread();
        this.outputThread.start();

        this.decodeThread = createDecodeThread();
        this.decodeThread.start();

        VLog.i(TAG, "initDecodeInternal done");
        return VideoCodecStatus.OK;
    }

    /**
     * Cleared by the resolution limit in initDecodeInternal; while it is false, the output thread
     * skips reformat on format changes.
     */
    boolean enableReformat = true;
    long lastCaptureTimeMs = 0;
    long lastCaptureTimeNs = 0;
    /**
     * Time the last input was queued on the synchronous path, used to space inputs at least 20 ms
     * apart.
     */
    long lastDecodeTime = 0;
    OutputStream h264FileOutputStream = null;
    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        decoderThreadChecker.checkIsOnValidThread();
        // Counts every call, including rejected ones; it is the first figure in the counter chain
        // logged at release.
        recvEncodedImageCount++;
        if (this.codec == null || this.callback == null) {
            VLog.w(TAG, "decode uninitalized, codec: " + (this.codec != null)+ ", callback: " + this.callback);
            return VideoCodecStatus.UNINITIALIZED;
        }

        if (frame.buffer == null) {
            VLog.e(TAG, "decode() - no input data");
            return VideoCodecStatus.ERR_PARAMETER;
        }

        final int srcSize = frame.buffer.remaining();
        if (srcSize == 0) {
            VLog.e(TAG, "decode() - input buffer empty");
            return VideoCodecStatus.ERR_PARAMETER;
        }
        int width, height;
        // Read under the lock because reformat on the output thread may change these fields.
        synchronized (this.dimensionLock) {
            width = this.width;
            height = this.height;
        }

        // A non-zero encoded size that differs from the current one restarts the codec before this
        // frame is handled. For example, a frame announcing 1280x720 while the decoder is
        // configured for 640x480 triggers reinitDecode(1280, 720), which also sets
        // keyFrameRequired again. A frame with an encoded width or height of 0 keeps the current
        // setup.
        if (frame.encodedWidth * frame.encodedHeight > 0 && (frame.encodedWidth != width || frame.encodedHeight != height)) {
            VideoCodecStatus status = reinitDecode(frame.encodedWidth, frame.encodedHeight);
            if (status != VideoCodecStatus.OK) {
                VLog.e(TAG, "reinitDecode:" + frame.encodedWidth + "x" + frame.encodedHeight + ", status:" + status);
                return status;
            }
        }

        // Until a key frame arrives, every other frame is refused; the key frame itself clears the
        // flag and goes on to be decoded.
        if (this.keyFrameRequired) {
            //正常情况下判断关键帧
            if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
                VLog.e(TAG, "decode() - key frame required first");
                return VideoCodecStatus.NO_OUTPUT;
            }
            this.keyFrameRequired = false;
        }
        // With the decode thread enabled (the default), the frame is queued in encodedImageList
        // and OK is returned at once; the decode thread does the codec input work later.
        // EncodedDataInfo copies the payload, so the caller's buffer is not referenced after this
        // returns.
        if (useDecodeThread) {
            synchronized (encodedImageList) {
                encodedImageList.add(new EncodedDataInfo(frame));
            }
            return VideoCodecStatus.OK;
        }
        // From here on the code runs only after setUseDecodeThread(false), and it feeds the codec
        // synchronously on the caller's thread.
        int index;
        try {
            index = this.codec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            VLog.e(TAG, "dequeueInputBuffer failed", e);
            return VideoCodecStatus.ERROR;
        }

        if (index < 0) {
            // Decoder is falling behind.  No input buffers available.
            // The decoder can't simply drop frames; it might lose a key frame.
            VLog.e(TAG, "decode() - no HW buffers available; decoder falling behind");
            return VideoCodecStatus.ERROR;
        }

        ByteBuffer buffer;
        try {
            buffer = this.codec.getInputBuffers()[index];
        } catch (IllegalStateException e) {
            VLog.e(TAG, "getInputBuffers failed", e);
            return VideoCodecStatus.ERROR;
        }

        // An input that does not fit is rejected rather than truncated.
        if (buffer.capacity() < srcSize) {
            VLog.e(TAG, "decode() - HW buffer too small");
            return VideoCodecStatus.ERROR;
        }
        // put() advances frame.buffer's position to its limit.
        buffer.put(frame.buffer);
        // If the previous input was queued less than 20 ms ago, the call sleeps for the remainder;
        // for example, a call 8 ms after the last one sleeps 12 ms. On the first call,
        // lastDecodeTime is 0, so callDiff stays 0 and the call also sleeps 20 ms.
        long callDiff = 0;
        if (lastDecodeTime > 0) {
            callDiff = Util.getTimeMS() - lastDecodeTime;
        }
        long sleepTime = 0;
        // Keep at least 20ms between consecutive inputs.
        if(callDiff < 20) {
            sleepTime = 20 - callDiff;
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // On this path, more than 10 inputs without output only triggers a warning; nothing is
        // dropped.
        if (frameInfoDeque.size() > 10) {
            VLog.w(TAG, "decode,  frameInfoDeque size is " + frameInfoDeque.size()
                    + ", decodeFrameCount:" + decodeFrameCount
                    + ", callDiff:" + callDiff
                    + ", sleepTime:" + sleepTime
                    + ", frameType:" + frame.frameType
                    + ", remote image render time delay is bigger.");
        }
        decodeFrameCount++;
        // The record is offered before queueInputBuffer so the output thread can find it even when
        // the output appears at once; if queueing fails, pollLast removes the record just added.
        final FrameInfo frameInfo = new FrameInfo(SystemClock.elapsedRealtime(), frame.rotation);
        long timestampUs = TimeUnit.NANOSECONDS.toMicros(frame.captureTimeNs);
        frameInfoDeque.offer(frameInfo);
        try {
            // captureTimeNs travels through the codec as presentationTimeUs and is turned back
            // into nanoseconds on output. For example, 1,500,000,123 ns becomes 1,500,000 µs and
            // comes back as 1,500,000,000 ns, losing the sub-microsecond part.
            codec.queueInputBuffer(index, 0 /* offset */, srcSize, TimeUnit.NANOSECONDS.toMicros(frame.captureTimeNs),
                    0 /* flags */);
        } catch (IllegalStateException e) {
            VLog.e(TAG, "queueInputBuffer failed", e);
            // IllegalStateException thrown when the codec is in the wrong state.
            frameInfoDeque.pollLast();
            return VideoCodecStatus.ERROR;
        }

        if (this.keyFrameRequired) {
            this.keyFrameRequired = false;
        }
        lastDecodeTime = Util.getTimeMS();
        return VideoCodecStatus.OK;
    }

    @Override
    public boolean getPrefersLateDecoding() {
        return true;
    }

    @Override
    public String getImplementationName() {
        return codecName;
    }

    @Override
    public VideoCodecStatus release() {
        VLog.i(TAG, "release");
        // Threads and codec are stopped first. The helper is disposed only when a surface exists,
        // which initDecode creates only alongside a helper.
        final VideoCodecStatus status = releaseInternal();
        if (surface != null) {
            releaseSurface();
            surface = null;
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
                surfaceTextureHelper.dispose();
            }
            surfaceTextureHelper = null;
        }
        synchronized (renderedTextureMetadataLock) {
            renderedTextureMetadata = null;
        }
        callback = null;
        frameInfoDeque.clear();
        // Releases the frame that renderTextureFrame keeps for reuse.
        if (blackVideoFrame != null) {
            blackVideoFrame.release();
        }
        blackVideoFrame = null;
        return status;
    }

    /**
     * Returns OK at once when not running and no output thread is left. Otherwise it clears
     * running, wakes the decode thread
     * and joins it, then joins the output thread, which stops and releases the codec itself.
     * References are cleared in finally even on timeout or error, so initDecodeInternal can run
     * again.
     */
    private VideoCodecStatus releaseInternal() {
        if (!this.running && this.outputThread == null) {
            VLog.i(TAG, "release: Decoder is not running.");
            return VideoCodecStatus.OK;
        }
        try {
            // Stop the decode and output threads; the output thread stops and releases the codec.
            this.running = false;
            if (decodeThread != null) {
                synchronized (decodeLock) {
                    decodeLock.notify();
                }
                // The decode thread's join result is not checked; only an output-thread timeout
                // yields TIMEOUT.
                ThreadUtils.joinUninterruptibly(this.decodeThread, MEDIA_CODEC_RELEASE_TIMEOUT_MS);
            }

            if (outputThread != null) {
                // The output thread leaves its loop within about one dequeue timeout and then
                // stops and releases the codec, so joining it also waits for the codec release.
                if (!ThreadUtils.joinUninterruptibly(outputThread, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
                    VLog.e(TAG, "Media decoder release timeout", new RuntimeException());
                    return VideoCodecStatus.TIMEOUT;
                }
            }

            // An exception recorded by stopOnOutputThread or by a failed codec release turns this
            // release into ERROR and is cleared, so it is reported once.
            if (this.shutdownException != null) {
                VLog.e(TAG, "Media decoder release error", new RuntimeException(this.shutdownException));
                this.shutdownException = null;
                return VideoCodecStatus.ERROR;
            }
        } finally {
            this.decodeThread = null;

            this.codec = null;
            this.outputThread = null;
        }
        return VideoCodecStatus.OK;
    }

    private VideoCodecStatus reinitDecode(int newWidth, int newHeight) {
        decoderThreadChecker.checkIsOnValidThread();
        // A failed or timed-out release is returned as is, without creating a new codec; otherwise
        // the new size gets a fresh codec and new threads.
        VideoCodecStatus status = releaseInternal();
        if (status != VideoCodecStatus.OK) {
            return status;
        }
        return initDecodeInternal(newWidth, newHeight);
    }

    private Thread createOutputThread() {
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                outputThreadChecker = new ThreadUtils.ThreadChecker();
                // Each pass delivers at most one output buffer. Once running is false the loop
                // ends and this thread releases the codec, so codec teardown happens on the thread
                // that dequeues output.
                while (running) {
                    deliverDecodedFrame();
                }
                releaseCodecOnOutputThread();
            }
        };
    }
    protected void deliverDecodedFrame() {
        outputThreadChecker.checkIsOnValidThread();
        // codec is cleared in releaseInternal's finally block, which also runs when the join timed
        // out and this thread is still looping.
        if (this.codec == null) {
            return;
        }
        try {
            // Need to have room to deliver decoded frame, otherwise wait in the lock.
            if (this.surfaceTextureHelper != null) {
                // renderedNull is true while a texture frame is still waiting for onFrame. The
                // output is then left in the codec and the pass ends after a wait of up to 10 ms,
                // which keeps at most one texture frame in flight.
                boolean renderedNull;
                synchronized (renderedTextureMetadataLock) {
                    // 同步标识正在渲染
                    renderedNull = renderedTextureMetadata != null ? true : false;
                }

                // 如果还未渲染完成则返回，休眠10ms 等待更新完成
                if (renderedNull) {
                    synchronized (deliverLock) {
                        deliverLock.wait(10);
                        return;
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long time = Util.getTimeMS();
            //获取当前可用输出流的偏标
            int index = codec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
            // Format changes are applied only when enableReformat is set; either way, this pass
            // delivers nothing.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (enableReformat) {
                    MediaFormat format = this.codec.getOutputFormat();
                    reformat(format);
                }
                return;
            } else if (index < 0) {
                if (frameInfoDeque.size() > 10) {
                    VLog.w(TAG, "dequeueOutputBuffer return:" +index
                            + ", frameInfoDeque:" + frameInfoDeque.size());
                }
                return;
            }

            // 捕获当前解码时间
            final FrameInfo frameInfo = frameInfoDeque.poll();
            // Records pair with outputs in FIFO order, one per output buffer. If the deque is
            // empty, the decode time stays null (reported as 0) and rotation is 0.
            Integer decodeTimeMs = null;
            int rotation = 0;
            if (frameInfo != null) {
                // Decode time is the elapsed wall time from when the input was recorded to this
                // output. For example, recorded at 1,000 ms and output at 1,045 ms gives 45, which
                // getDecodedTimeMs later caps to 30.
                decodeTimeMs = (int) (SystemClock.elapsedRealtime() - frameInfo.decodeStartTimeMs);
                rotation = frameInfo.rotation;
            }
            hasDecodedFirstFrame = true; //解码完成第一帧标识

            decodedCount++;
            if (mcDecode2YUV) { //解码为YUV数据的处理
                deliverByteFrame(index, info, rotation, decodeTimeMs);
            } else { //解码为纹理数据处理
                if (surfaceTextureHelper != null) { //采用纹理绘制方式
                    deliverTextureFrame(index, info, rotation, decodeTimeMs);
                } else if(uiSurface != null) {
                    renderTextureFrame(index, info, rotation, decodeTimeMs);
                } else {
                    // Reached when YUV output is off and neither a helper nor uiSurface exists,
                    // for example when createSurfaceTextureHelper returned null.
                    VLog.w(TAG, "decodedCount:" + decodedCount + ", surfaceTextureHelper:" + surfaceTextureHelper + ", uiSurface:" + uiSurface+ ", mcDecode2YUV:" + mcDecode2YUV );
                }
            }
        } catch (IllegalStateException | InterruptedException e) {
            // On a codec state error or an interrupt, the pass ends after a pause of up to 10 ms
            // and the loop retries while running.
            synchronized (deliverLock) {
                try {
                    deliverLock.wait(10);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
    }

    private void deliverTextureFrame(final int index, final MediaCodec.BufferInfo info, final int rotation, final Integer decodeTimeMs){
        int width, height;
        synchronized (dimensionLock) {
            width = this.width;
            height = this.height;
        }
        // The pending check and the store of new metadata happen under the same lock that onFrame
        // uses to read and clear it, so a second output is never rendered over a frame onFrame has
        // not consumed; such an output is dropped and counted instead.
        synchronized (renderedTextureMetadataLock) {
            if (codec == null) {
                return;
            }
            // 判断当前是否在渲染
            if (renderedTextureMetadata != null) {
                codec.releaseOutputBuffer(index, false);
                dropCount++;
                VLog.w(TAG, "NOT RENDER, wh:" + width + "x" + height + ", dropCount:" + dropCount
                        + ", decodeFrameCount:" + decodeFrameCount + ", frameInfoDeque:" + frameInfoDeque.size()
                        + ", presentationTimeUs:" + info.presentationTimeUs + ", decodeTimeMs:" + decodeTimeMs);
                return;
            }
            if (surfaceTextureHelper != null) {
                // Set before releaseOutputBuffer with render true, so they are in place when the
                // rendered frame reaches the helper.
                surfaceTextureHelper.setTextureSize(width, height);
                surfaceTextureHelper.setFrameRotation(rotation);
            }
            // Stored before the render call, because onFrame throws if it finds no metadata.
            renderedTextureMetadata = new DecodedTextureMetadata(info.presentationTimeUs, decodeTimeMs);
            codec.releaseOutputBuffer(index, true /* render */);
        }
    }

    private void renderTextureFrame(final int index, final MediaCodec.BufferInfo info, final int rotation, final Integer decodeTimeMs) {
        int width, height;
        synchronized (dimensionLock) {
            width = this.width;
            height = this.height;
        }
        MediaCodecWrapper codec = this.codec;
        if (codec == null) {
            return;
        }
        // The codec draws this output directly onto uiSurface; the callback then gets a black
        // frame of the current size that carries only rotation and timestamp.
        codec.releaseOutputBuffer(index, true /* render */);
        // The black frame is reused across outputs and rebuilt only when its rotated size differs
        // from the current width and height, for example after reformat moves from 640x480 to
        // 1280x720.
        if (blackVideoFrame == null
                || blackVideoFrame.getRotatedWidth() != width
                || blackVideoFrame.getRotatedHeight() != height) {
            if (blackVideoFrame != null) {
                blackVideoFrame.release();
            }
            blackVideoFrame = ImageUtil.createBlackVideoFrame(width, height);
        }
        blackVideoFrame.setRotation(rotation);
        // Multiplying presentationTimeUs by 1000 gives the nanosecond timestamp, as on the texture
        // and byte paths.
        blackVideoFrame.setTimestampNs(info.presentationTimeUs * 1000);
        if (callback != null) {
            callback.onDecodedFrame(blackVideoFrame, getDecodedTimeMs(decodeTimeMs), null /* qp */);
        }
    }
    VideoFrame blackVideoFrame = null;
    //纹理渲染
    @Override
    public void onFrame(VideoFrame frame) {

        // Runs for each frame the helper delivers to this sink. It pairs the frame with the
        // metadata stored by deliverTextureFrame and clears that metadata, which lets the output
        // thread render the next output.
        renderCount++;
        final long presentationTimeNs;
        final Integer decodeTimeMs;
        synchronized (renderedTextureMetadataLock) {
            if (renderedTextureMetadata == null) {
                throw new IllegalStateException("Rendered texture metadata was null in onTextureFrameAvailable.");
            }
            presentationTimeNs = renderedTextureMetadata.presentationTimestampUs * 1000;
            decodeTimeMs = renderedTextureMetadata.decodeTimeMs;
            renderedTextureMetadata = null;
        }

        // The helper's buffer and rotation are passed on, but the timestamp is replaced by the
        // codec presentation time; for example, 1,500,000 µs becomes 1,500,000,000 ns.
        final VideoFrame frameDecoded =
                new VideoFrame(frame.getBuffer(), frame.getRotation(), presentationTimeNs /*NANO*/);
        if (callback != null) {
            callback.onDecodedFrame(frameDecoded, getDecodedTimeMs(decodeTimeMs), null /* qp */);
        }
    }

    /**
     * Reports decode time capped at 30 ms, with 0 for an unknown time: 12 stays 12, 45 becomes 30,
     * and null becomes 0.
     */
    int getDecodedTimeMs(Integer decodeTimeMs) {
        if (decodeTimeMs == null)
            return 0;
        if (decodeTimeMs.intValue() <= 30)
            return decodeTimeMs.intValue();
        return 30;
    }

    private void deliverByteFrame(int index, MediaCodec.BufferInfo info, int rotation, Integer decodeTimeMs) {
        if (this.codec == null)
            return;
        // Load dimensions from shared memory under the dimension lock.
        int width; int height; int stride; int sliceHeight;
        synchronized (dimensionLock) {
            width = this.width;
            height = this.height;
            stride = this.stride;
            sliceHeight = this.sliceHeight;
        }

        // Outputs smaller than a tightly packed 4:2:0 frame are dropped; for example, 640x480
        // needs at least 640*480*3/2 = 460,800 bytes.
        if (info.size < width * height * 3 / 2) {
            VLog.e(TAG,"Insufficient output buffer size: "+ info.size + ", width:" + width + ", height:" +height + ", " + (width * height * 3 / 2) + ", info.flags:" + info.flags + ", info.offset:" + info.offset);
            codec.releaseOutputBuffer(index, false);
            return;
        }

        // Example: width 640, height 480, sliceHeight 480, reported stride 768 and size 460,800.
        // Since 768*480*3/2 = 552,960 exceeds the size, stride becomes 460,800*2/1440 = 640.
        if (info.size < stride * height * 3 / 2 && sliceHeight == height && stride > width) {
            // Some codecs report an incorrect stride. Correct it here.
            // Expected size == stride * height * 3 / 2. A bit of algebra gives the correct stride as
            // 2 * size / (3 * height).
            stride = info.size * 2 / (height * 3);
        }
        // The slice covers exactly [offset, offset + size) and starts at index 0, which the plane
        // offsets in copyI420Buffer rely on.
        ByteBuffer buffer = codec.getOutputBuffers()[index];
        ((Buffer) buffer).position(info.offset);
        ((Buffer) buffer).limit(info.offset + info.size);
        buffer = buffer.slice();

        final VideoFrame.Buffer frameBuffer;
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) { //19
            frameBuffer = copyI420Buffer(buffer, stride, sliceHeight, width, height);
        } else {
            // All other supported color formats are NV12.
            frameBuffer = copyNV12ToI420Buffer(buffer, stride, sliceHeight, width, height);
        }
        // The frame buffer holds its own copy of the pixels, so the codec's output buffer is
        // handed back before the callback runs.
        codec.releaseOutputBuffer(index, /* render= */ false);
        long presentationTimeNs = info.presentationTimeUs * 1000;
        VideoFrame frame = new VideoFrame(frameBuffer, rotation, presentationTimeNs);

        long start = System.currentTimeMillis();
        if (callback != null) {
            callback.onDecodedFrame(frame, getDecodedTimeMs(decodeTimeMs), null /* qp */);
        }
        long end = System.currentTimeMillis();

        // Drops this method's reference to the frame after the callback has returned.
        frame.release();
        if (decodedCount % 300 == 0 ) {
            VLog.w(TAG, "decodedCount:" + decodedCount);
        }
    }

    private VideoFrame.Buffer copyNV12ToI420Buffer(
            ByteBuffer buffer, int stride, int sliceHeight, int width, int height) {
        // Wraps the codec bytes as an NV12 buffer with no release callback and converts them into
        // a new I420 buffer, so the result does not depend on the codec buffer.
        return new NV12Buffer(width, height, stride, sliceHeight, buffer, /* releaseCallback= */ null)
                .toI420();
    }
    private VideoFrame.Buffer copyI420Buffer(
            ByteBuffer buffer, int stride, int sliceHeight, int width, int height) {
        // Stride must be even because the chroma stride is taken as stride / 2.
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }

        // Note that the case with odd |sliceHeight| is handled in a special way.
        // The chroma height contained in the payload is rounded down instead of
        // up, making it one row less than what we expect in WebRTC. Therefore, we
        // have to duplicate the last chroma rows for this case. Also, the offset
        // of the V plane is unknown. Therefore, we use the strides and offset of
        // the U plane, to calculate the offset of the V plane.
        final int chromaWidth = (width + 1) / 2;
        // With an odd sliceHeight such as 481 (height 481), chromaHeight is 240 while the I420
        // destination has (481 + 1) / 2 = 241 chroma rows, so its last row is filled by repeating
        // one source row.
        final int chromaHeight = sliceHeight % 2 == 0 ? (height + 1) / 2 : height / 2;

        final int uvStride = stride / 2;

        // Example with width 640, height 480, stride 640 and sliceHeight 480: chroma is 320x240, Y
        // spans [0, 307,200), U spans [307,200, 384,000) and V spans [384,000, 460,800).
        final int yPos = 0;
        final int yEnd = yPos + stride * height;
        final int uPos = yPos + stride * sliceHeight;
        final int uEnd = uPos + uvStride * chromaHeight;
        // V is placed uvStride * sliceHeight / 2 bytes after uPos, which lies past uEnd when
        // sliceHeight exceeds height. For example, stride 640, height 480 and sliceHeight 496 put
        // uEnd at 394,240 and vPos at 396,800.
        final int vPos = yPos + stride * sliceHeight + uvStride * sliceHeight / 2;
        final int vEnd = vPos + uvStride * chromaHeight;

        // Before each plane copy below, limit is set before position, because Buffer.position
        // throws when the new position passes the current limit, and vPos can lie past the uEnd
        // limit left by the U copy.
        VideoFrame.I420Buffer frameBuffer = allocateI420Buffer(width, height);

        ((Buffer) buffer).limit(yEnd);
        ((Buffer) buffer).position(yPos);
        copyPlane(
                buffer.slice(), stride, frameBuffer.getDataY(), frameBuffer.getStrideY(), width, height);

        ((Buffer) buffer).limit(uEnd);
        ((Buffer) buffer).position(uPos);
        copyPlane(
                buffer.slice(), uvStride, frameBuffer.getDataU(), frameBuffer.getStrideU(), chromaWidth, chromaHeight);
        // The put copies from the start of the last full source row up to the limit uEnd, exactly
        // uvStride bytes, into the destination's final chroma row.
        if (sliceHeight % 2 == 1) {
            ((Buffer) buffer).position(uPos + uvStride * (chromaHeight - 1)); // Seek to beginning of last full row.

            ByteBuffer dataU = frameBuffer.getDataU();
            ((Buffer) dataU).position(frameBuffer.getStrideU() * chromaHeight); // Seek to beginning of last row.
            dataU.put(buffer); // Copy the last row.
        }

        ((Buffer) buffer).limit(vEnd);
        ((Buffer) buffer).position(vPos);
        copyPlane(
                buffer.slice(), uvStride, frameBuffer.getDataV(), frameBuffer.getStrideV(), chromaWidth, chromaHeight);
        // Same repeat for the V plane, bounded by the limit vEnd.
        if (sliceHeight % 2 == 1) {
            ((Buffer) buffer).position(vPos + uvStride * (chromaHeight - 1)); // Seek to beginning of last full row.

            ByteBuffer dataV = frameBuffer.getDataV();
            ((Buffer) dataV).position(frameBuffer.getStrideV() * chromaHeight); // Seek to beginning of last row.
            dataV.put(buffer); // Copy the last row.
        }

        return frameBuffer;
    }
    private void reformat(MediaFormat format) {
        outputThreadChecker.checkIsOnValidThread();
        VLog.i(TAG, "Decoder format changed: " + format.toString());
        final int newWidth;
        final int newHeight;
        // With all four crop keys, the visible size is the inclusive crop range. For example,
        // crop-left 0, crop-right 1279, crop-top 0 and crop-bottom 719 give 1 + 1279 - 0 = 1280 by
        // 1 + 719 - 0 = 720.
        if (format.containsKey(MEDIA_FORMAT_KEY_CROP_LEFT)
                && format.containsKey(MEDIA_FORMAT_KEY_CROP_RIGHT)
                && format.containsKey(MEDIA_FORMAT_KEY_CROP_BOTTOM)
                && format.containsKey(MEDIA_FORMAT_KEY_CROP_TOP)) {
            newWidth = 1 + format.getInteger(MEDIA_FORMAT_KEY_CROP_RIGHT)
                    - format.getInteger(MEDIA_FORMAT_KEY_CROP_LEFT);
            newHeight = 1 + format.getInteger(MEDIA_FORMAT_KEY_CROP_BOTTOM)
                    - format.getInteger(MEDIA_FORMAT_KEY_CROP_TOP);
        } else {
            newWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            newHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        // Compare to existing width, height, and save values under the dimension lock.
        synchronized (dimensionLock) {
            // Before the first output any size is accepted. After it, a different size stops the
            // output thread, and the recorded exception makes the next release return ERROR.
            if (hasDecodedFirstFrame && (width != newWidth || height != newHeight)) {
                stopOnOutputThread(new RuntimeException("Unexpected size change. Configured " + width + "*"
                        + height + ". New " + newWidth + "*" + newHeight));
                return;
            }
            width = newWidth;
            height = newHeight;
        }

        // Note: texture mode ignores colorFormat. Hence, if the texture helper is non-null, skip
        // color format updates.
        if (uiSurface == null && surfaceTextureHelper == null && format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            // Reached only in byte-buffer output; an unsupported format from the codec stops
            // output the same way a size change does.
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            VLog.i(TAG, "Color: 0x" + Integer.toHexString(colorFormat));
            if (!isSupportedColorFormat(colorFormat)) {
                stopOnOutputThread(new IllegalStateException("Unsupported color format: " + colorFormat));
                return;
            }
        }

        // Save stride and sliceHeight under the dimension lock.
        synchronized (dimensionLock) {
            if (format.containsKey(MEDIA_FORMAT_KEY_STRIDE)) {
                stride = format.getInteger(MEDIA_FORMAT_KEY_STRIDE);
            }
            if (format.containsKey(MEDIA_FORMAT_KEY_SLICE_HEIGHT)) {
                sliceHeight = format.getInteger(MEDIA_FORMAT_KEY_SLICE_HEIGHT);
            }
            VLog.i(TAG, "Frame stride and slice height: " + stride + " x " + sliceHeight);
            // Stride and slice height never drop below width and height; for example, a reported
            // stride of 0 with width 640 becomes 640. A missing key keeps the previous value,
            // which starts as the frame size.
            stride = Math.max(width, stride);
            sliceHeight = Math.max(height, sliceHeight);
        }
    }

    /**
     * Diagnostic counters for the release log, in order: calls to decode, inputs queued, outputs
     * dequeued and texture frames reaching onFrame; dropCount counts texture outputs dropped
     * because a frame was still pending.
     */
    int recvEncodedImageCount = 0;
    int decodeFrameCount = 0;
    /**
     * Used only for timed waits of up to 10 ms on the output thread.
     */
    private final Object deliverLock = new Object();
    int dropCount = 0;
    int renderCount = 0;
    int decodedCount = 0;
    /**
     * Runs once the output loop has exited. releaseInternal joins the decode thread before this
     * one, so unless that join timed out, no other thread is still feeding input.
     */
    private void releaseCodecOnOutputThread() {
        outputThreadChecker.checkIsOnValidThread();
        VLog.i(TAG, "Releasing MediaCodec on output thread, Interval:" + (Util.getTimeMS() - startTime) + ", decode:" + recvEncodedImageCount + " >= " + decodeFrameCount + " >= " + decodedCount + " >= " + renderCount);
        try {
            if (this.codec != null)
                this.codec.stop();
        } catch (Exception e) {
            // Catch and log any exceptions to ensure that we do not cancel the entire stop procedure.
            VLog.e(TAG, "Media decoder stop failed", e);
        }
        try {
            if (this.codec != null)
                this.codec.release();
        } catch (Exception e) {
            // Catch and log any exceptions to ensure that we do not skip other potentially necessary
            // shutdown code.
            VLog.e(TAG, "Media decoder release failed", e);
            // Propagate exceptions caught during release back to the main thread.
            this.shutdownException = e;
        }
        VLog.i(TAG, "Release on output thread done");
    }
    // Must be called on the output thread.
    private void stopOnOutputThread(Exception e) {
        VLog.i(TAG, "running:" + running + ", "+e.toString());
        outputThreadChecker.checkIsOnValidThread();
        // Clearing running ends both the output loop, which then releases the codec, and the
        // decode loop.
        this.running = false;
        this.shutdownException = e;
    }

    private boolean isSupportedColorFormat(int colorFormat) {
        // Linear search of the color formats that WebRTC's MediaCodecUtils lists for decoders.
        for (int supported : MediaCodecUtils.DECODER_COLOR_FORMATS) {
            if (supported == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Together with allocateI420Buffer and copyPlane, this is a protected hook, so a subclass can
     * supply its own helper, I420 allocation or plane copy.
     */
    protected MySurfaceTextureHelper createSurfaceTextureHelper() {
        return MySurfaceTextureHelper.create("decoder-texture-thread", sharedContext);
    }

    protected void releaseSurface() {
        if (surface != null)
            this.surface.release();
    }

    protected VideoFrame.I420Buffer allocateI420Buffer(int width, int height) {
        return JavaI420Buffer.allocate(width, height);
    }

    protected void copyPlane(
            ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        YuvHelper.copyPlane(src, srcStride, dst, dstStride, width, height);
    }

    long startTime = 0;
    /**
     * Chooses between the queued path (true, the default) and the synchronous path in decode();
     * decode() reads the flag on every call.
     */
    public void setUseDecodeThread(boolean useDecodeThread) {
        this.useDecodeThread = useDecodeThread;
    }

    boolean useDecodeThread = true;
    /**
     * Owns a private copy of one encoded frame, taken on the caller's thread in decode(), plus the
     * metadata the decode thread needs to queue it.
     */
    class EncodedDataInfo {
        int size;
        long captureTimeNs;
        int rotation;
        EncodedImage.FrameType frameType;
        byte[] bytes;
        long decodeStartTimeMs;
        public EncodedDataInfo(EncodedImage image) {
            this.size = image.buffer.remaining();
            this.captureTimeNs = image.captureTimeNs;
            this.frameType = image.frameType;
            this.rotation = image.rotation;
            this.bytes = new byte[this.size];
            // get() consumes the remaining bytes; the flip that follows sets limit to the end of
            // what was read and position to 0, so a buffer that started at position 0 reads the
            // same bytes again.
            image.buffer.get(this.bytes, 0, size);
            ((Buffer) image.buffer).flip();
            // Taken when the frame enters the list, so the decode time measured on output includes
            // time spent waiting in the list.
            this.decodeStartTimeMs = SystemClock.elapsedRealtime();
        }
        public void release() {
            this.bytes = null;
        }
    }

    long lastDecodeTime2 = 0;
    private Thread createDecodeThread() {
        return new Thread("AndroidVideoDecoder.decodeThread") {
            @Override
            public void run() {
                // time throttles the warning logs below to roughly one every 3 seconds.
                long time = Util.getTimeMS();
                int encodedImageListSize = 0;
                while (running) {
                    try {
                        synchronized (decodeLock) {
                            // Waits 30 ms when the list was empty on the last pass and 10 ms
                            // otherwise; each wake-up feeds at most one frame, and
                            // releaseInternal's notify cuts the wait short.
                            decodeLock.wait(encodedImageListSize == 0 ? 30:10);
                        }
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (!running)
                        break;
                    if (frameInfoDeque.size() > 10) {
                        boolean renderedNull;
                        synchronized (renderedTextureMetadataLock) {
                            renderedNull = renderedTextureMetadata != null ? true : false;
                        }
                        // Wait while a rendered frame is still pending and the decoder is backed up.
                        if (renderedNull) {
                            // While stalled here, the warning is printed at most once every 3
                            // seconds.
                            if (Util.getTimeMS() - time > 3000) {
                                VLog.w(TAG, "renderedTextureMetadata:" + renderedTextureMetadata +", encodedImageListSize:" + encodedImageListSize);
                                time = Util.getTimeMS();
                            }

                            continue;
                        }
                    }

                    EncodedDataInfo encodedImage = null;
                    // Runs before the next entry is taken, so when the codec is backed up, the
                    // frame taken is the queued key frame rather than older delta frames.
                    checkDecoderStatus();
                    synchronized (encodedImageList) {
                        encodedImageListSize = encodedImageList.size();

                        if (encodedImageListSize > 0) {
                            encodedImage = encodedImageList.remove(0);
                            encodedImageListSize = encodedImageList.size();
                        }
                    }
                    // An entry is always taken when the list is non-empty, so this branch means
                    // the list was empty; it logs at most once every 3 seconds while idle.
                    if (encodedImage == null) {
                        if (encodedImageListSize > 0 || Util.getTimeMS() - time > 3000){
                            VLog.w(TAG, "encodedImage is null, encodedImageListSize:"+encodedImageListSize);
                            time = Util.getTimeMS();
                        }
                        continue;
                    }
                    long cutime = Util.getTimeMS();
                    lastDecodeTime2 = cutime;
                    int srcSize = encodedImage.size;
                    int index;
                    try {
                        // If this call throws, the entry already removed from the list is not put
                        // back.
                        index = codec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
                    } catch (IllegalStateException e) {
                        continue;
                    }
                    // The entry goes back to the head of the list, so it is retried first and
                    // frame order is kept.
                    if (index < 0) {
                        // Decoder is falling behind.  No input buffers available.
                        // The decoder can't simply drop frames; it might lose a key frame.
                        VLog.e(TAG, "decode() - no HW buffers available; decoder falling behind");
                        synchronized (encodedImageList) {
                            encodedImageList.add(0, encodedImage);
                        }
                        continue;
                    }
                    ByteBuffer buffer;
                    try {
                        buffer = codec.getInputBuffers()[index];
                    } catch (IllegalStateException e) {
                        VLog.e(TAG, "getInputBuffers failed", e);
                        continue;
                    }

                    if (buffer.capacity() < srcSize) {
                        VLog.e(TAG, "decode() - HW buffer too small");
                        continue;
                    }
                    buffer.put(encodedImage.bytes);

                    // Detailed state is logged for every input while more than 10 inputs are in
                    // flight, and otherwise for every 30th input.
                    if (frameInfoDeque.size() > 10) {
                        VLog.w(TAG, "decode, frameInfoDeque:" + frameInfoDeque.size()
                                + ", encodedList:" + encodedImageListSize
                                + ", keys:" + 0
                                + ", decode:" + recvEncodedImageCount + " >= " + decodeFrameCount + " >= " + decodedCount + " >= " +  + renderCount
                                + ", size:" + encodedImage.size
                                + ", frameType:" + encodedImage.frameType
                                + ", captureTimeNs:" + encodedImage.captureTimeNs
                                + ", decodeStartTimeMs:" + encodedImage.decodeStartTimeMs
                                + ", remote image render time delay is bigger.");
                        time = Util.getTimeMS();
                    } else if (decodeFrameCount % 30 == 0) {
                        VLog.w(TAG, "decode, x frameInfoDeque:" + frameInfoDeque.size()
                                + ", encodedList:" + encodedImageListSize
                                + ", keys:" + 0
                                + ", decode:" + recvEncodedImageCount + " >= " + decodeFrameCount + " >= " + decodedCount + " >= " +  + renderCount
                                + ", size:" + encodedImage.size
                                + ", frameType:" + encodedImage.frameType
                                + ", captureTimeNs:" + encodedImage.captureTimeNs
                                + ", decodeStartTimeMs:" + encodedImage.decodeStartTimeMs);
                        time = Util.getTimeMS();
                    }
                    decodeFrameCount++;
                    // The decode start is the time the frame entered the list, not the current
                    // time.
                    final FrameInfo frameInfo = new FrameInfo(encodedImage.decodeStartTimeMs, encodedImage.rotation);
                    long timestampUs = TimeUnit.NANOSECONDS.toMicros(encodedImage.captureTimeNs);
                    // Offered before queueInputBuffer so the output thread can always pair the
                    // output with a record; pollLast takes it back if queueing fails.
                    frameInfoDeque.offer(frameInfo);

                    try {
                        codec.queueInputBuffer(
                                index,
                                0 /* offset */,
                                srcSize /* size */,
                                TimeUnit.NANOSECONDS.toMicros(encodedImage.captureTimeNs) /* presentationTimeUs */,
                                0 /* flags */);
                    } catch (IllegalStateException e) {
                        VLog.e(TAG, "queueInputBuffer failed", e);
                        // IllegalStateException thrown when the codec is in the wrong state.
                        frameInfoDeque.pollLast();
                        continue;
                    }
                    if (keyFrameRequired) {
                        keyFrameRequired = false;
                    }
                }
                // After the loop exits, the remaining entries lose their byte arrays and the list
                // is emptied, so a restarted decoder does not see old input.
                for (EncodedDataInfo encodedImage: encodedImageList) {
                    encodedImage.release();
                }
                encodedImageList.clear();
                VLog.i(TAG, "decodeThread end");
            }
        };
    }
    // When the decoder is backed up and a key frame is queued, drop pending frames up to that key frame.
    void checkDecoderStatus() {
        // Acts only when 10 or more inputs sit in the codec and a key frame is waiting in the
        // list. The frame info for inputs already queued is kept, so their outputs still get
        // their own rotation and decode time.
        boolean existKeyFrame = false;
        int frameInfoDequeUsedSize = frameInfoDeque.size();
        if (frameInfoDequeUsedSize < 10) {
            return;
        }
        int encodedImageListSize = 0;
        // The first pass only looks for a key frame; nothing is dropped unless one exists.
        synchronized (encodedImageList) {
            encodedImageListSize = encodedImageList.size();
            if (encodedImageListSize > 0) {
                for (EncodedDataInfo encodedImage : encodedImageList) {
                    if (EncodedImage.FrameType.VideoFrameKey == encodedImage.frameType) {
                        existKeyFrame = true;
                        break;
                    }
                }
            }
        }

        // Example: with 12 inputs in flight and a list of delta, delta, key, delta, the loop drops
        // the two leading delta frames and leaves key, delta.
        if (existKeyFrame) {
            int size = 0;
            synchronized (encodedImageList) {
                while (encodedImageList.size() > 0) {
                    EncodedDataInfo encodedImage = encodedImageList.get(0);
                    if (EncodedImage.FrameType.VideoFrameKey == encodedImage.frameType) {
                        break;
                    }
                    encodedImage.release();
                    encodedImageList.remove(0);
                }
                size = encodedImageList.size();
            }
            VLog.i(TAG, "frameInfoDeque:"+frameInfoDequeUsedSize + " -> "+frameInfoDeque.size()
                    + ", encodedImageListSize:" + encodedImageListSize + " -> " + size
                    + ", existKeyFrame:" + existKeyFrame);
        }
    }
    /**
     * decode() appends and the decode thread takes from the head, both while synchronized on the
     * list itself.
     */
    final List<EncodedDataInfo> encodedImageList = new ArrayList<>();
    /**
     * Carries the codec presentation time and the measured decode time from deliverTextureFrame to
     * onFrame.
     */
    private static class DecodedTextureMetadata {
        final long presentationTimestampUs;
        // Number of milliseconds it took to decode the frame.
        final Integer decodeTimeMs;

        DecodedTextureMetadata(long presentationTimestampUs, Integer decodeTimeMs) {
            this.presentationTimestampUs = presentationTimestampUs;
            this.decodeTimeMs = decodeTimeMs;
        }
    }

    /**
     * Holds what the output thread needs for each input that the codec output does not carry: the
     * start time for measuring decode time and the frame's rotation.
     */
    private static class FrameInfo {
        // Decode start time from SystemClock.elapsedRealtime().
        final long decodeStartTimeMs;
        final int rotation;
        FrameInfo(long decodeStartTimeMs, int rotation) {
            this.decodeStartTimeMs = decodeStartTimeMs;
            this.rotation = rotation;
        }
    }
}
