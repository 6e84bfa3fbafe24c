/*
 * Routes each captured camera or screen frame to two consumers: the native SDK through
 * VRTCSDK.addCapturedFrame, and a local VideoFrameObserver. Each consumer has its own
 * single-thread executor and an in-flight counter. A frame is queued for a consumer only when that
 * consumer's counter reads zero, so frames that arrive while the previous one is still being
 * handled are skipped for that path. The frame type is rechecked on every frame against the buffer
 * class. setOnlyFeedback switches from the native path to the local path, and setDisposing drops
 * all incoming frames.
 */
package com.gartanix.sdk.talvoto;

import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.cameras.image.CameraBufferImpl;
import com.gartanix.sdk.utils.VLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.gallavo.VRTCSDK;
import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;

public class MyCapturerObserver implements CapturerObserver {
    final String TAG = "MyCapturerObserver";
    final VideoFrameObserver videoFrameObserver;
    /**
     * The native and local paths run on separate threads, so a slow local observer does not hold
     * back native delivery.
     */
    final ExecutorService executorNative = Executors.newSingleThreadExecutor();
    final ExecutorService executorLocal = Executors.newSingleThreadExecutor();
    /**
     * These counters are 0 or 1: incremented before a task is queued and decremented when that
     * task finishes.
     */
    final AtomicInteger media_process_count = new AtomicInteger(0);
    final AtomicInteger local_render_count = new AtomicInteger(0);
    /**
     * getCaptureType reports 1 as screen; onFrameCaptured also assigns 0 and 2 from the buffer
     * class.
     */
    int type;
    int captureCnt = 0;
    int nativeCnt = 0;
    int localCnt = 0;
    boolean onlyFeedback = false;
    boolean disposing = false;

    public MyCapturerObserver(int type, VideoFrameObserver videoFrameObserver) {
        this.type = type;
        this.videoFrameObserver = videoFrameObserver;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    String getCaptureType() {
        if (1 == type) {
            return "Screen";
        }

        return "Camera";
    }

    @Override
    public void onCapturerStarted(boolean success) {
        VLog.i(TAG, "MyCapturerObserver, success:" + success + ", type:" + getCaptureType());
    }

    @Override
    public void onCapturerStopped() {
        VLog.i(TAG, "MyCapturerObserver, type:" + getCaptureType());
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // When disposing is set, the frame is only logged and is never retained or forwarded.
        if (disposing) {
            VLog.i(TAG, "videoFrame:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight() + ", disposing:" + disposing);
            return;
        }

        // Restamps the frame with wall-clock time converted from milliseconds to nanoseconds, e.g.
        // 1500 ms becomes 1,500,000,000 ns, so sub-millisecond precision is zero.
        videoFrame.setTimestampNs(System.currentTimeMillis() * 1000000);

        boolean isEncodedBuffer = (videoFrame.getBuffer() instanceof CameraBufferImpl);

        // Logs on the first frame and then on every 300th frame, since captureCnt starts at 0.
        if (0 == (captureCnt % 300)) {
            VLog.i(TAG, "wh:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight()
                    + ", getRotation:" + videoFrame.getRotation()
                    + ", videoFrame:" + videoFrame
                    + ", getBuffer: " + videoFrame.getBuffer()
                    + ", isEncodedBuffer:" + isEncodedBuffer
                    + ", type:" + type
                    + ", captureCnt:" + captureCnt
                    + ", getTimestamp:" + videoFrame.getTimestamp()
                    + ", getTimestampNs:" + videoFrame.getTimestampNs()
                    + ", videoFrameObserver:" + videoFrameObserver
                    + ", local_render_count:" + local_render_count.get()
                    + ", nativeCnt:" + nativeCnt
                    + ", localCnt:" + localCnt);
        }

        // A CameraBufferImpl buffer forces type 2, including over a type of 1. Any other buffer
        // while type is 2 resets it to 0, and type 1 is kept for non-CameraBufferImpl frames.
        if (!isEncodedBuffer && 2 == type) {
            type = 0;
        } else if (isEncodedBuffer && (2 != type)) {
            type = 2;
        }

        if (0 == media_process_count.get() && !onlyFeedback) {
            media_process_count.incrementAndGet();
            // The retain keeps the buffer valid after this callback returns, until the matching
            // release inside the task.
            videoFrame.retain();
            // The task uses the type as it was when the frame was queued, even if setType or a
            // later frame changes the field.
            final int frameType = type;
            executorNative.execute(() -> {
                VRTCSDK.addCapturedFrame(videoFrame, frameType);
                videoFrame.release();
                media_process_count.decrementAndGet();
                nativeCnt++;
            });
        }

        // The local observer gets only non-CameraBufferImpl frames of type 0, unless onlyFeedback
        // forces every frame through.
        if (((videoFrameObserver != null && !isEncodedBuffer && 0 == type)
                || onlyFeedback)
                && (0 == local_render_count.get())) {
            local_render_count.incrementAndGet();
            videoFrame.retain();
            executorLocal.execute(() -> {
                videoFrameObserver.onVideoFrame("Local", "Video", videoFrame);
                videoFrame.release();
                local_render_count.decrementAndGet();
                localCnt++;
            });
        }

        captureCnt++;
    }

    public VideoFrameObserver getVideoFrameObserver() {
        return videoFrameObserver;
    }

    public void setOnlyFeedback(boolean onlyFeedback) {
        this.onlyFeedback = onlyFeedback;
    }

    public void setDisposing(boolean disposing) {
        this.disposing = disposing;
    }

    /**
     * Logs the message and passes it unchanged to the observer's onCameraMessage.
     */
    public void setCameraMessage(int msg, String info, String errInfo) {
        VLog.i("MyVideoFrameObserver", "videoFrameObserver:" + videoFrameObserver
                + ", msg:" + msg
                + ", info:" + info
                + ", errInfo:" + errInfo);

        videoFrameObserver.onCameraMessage(msg, info, errInfo);
    }
}
