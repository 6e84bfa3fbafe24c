/*
 * Receives remote video frames for one number and mediaInfo pair and passes each to a
 * VideoFrameObserver on a single-thread executor. A frame is skipped while the previous one is
 * still being rendered. dispose unregisters the native sink and shuts down the executor, after
 * which onFrame queues nothing.
 */
package com.gartanix.sdk.talvoto;

import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.utils.VLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.gallavo.VRTCSDK;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class TalvoToVideoSink implements VideoSink {
    final String TAG = "TalvoToVideoSink";
    final VideoFrameObserver videoFrameObserver;
    String number = "";
    String mediaInfo = "";
    final ExecutorService executorRenderer = Executors.newSingleThreadExecutor();
    final AtomicInteger render_count = new AtomicInteger(0);
    /**
     * Zero means no native sink handle has been set yet.
     */
    long nativeRemoteVideoSink = 0;

    public TalvoToVideoSink(String number, String mediaInfo, VideoFrameObserver videoFrameObserver) {
        this.number = number;
        this.mediaInfo = mediaInfo;
        this.videoFrameObserver = videoFrameObserver;
    }

    public long getNativeRemoteVideoSink() {
        return nativeRemoteVideoSink;
    }

    public void setNativeRemoteVideoSink(long nativeRemoteVideoSink) {
        VLog.i(TAG, "TalvoToVideoSink, number:" + number + ", mediaInfo:" + mediaInfo + ", nativeRemoteVideoSink:" + nativeRemoteVideoSink);
        this.nativeRemoteVideoSink = nativeRemoteVideoSink;
    }

    public void dispose() {
        // VRTCSDK.removeVideoSink is called only when a positive handle was set through
        // setNativeRemoteVideoSink.
        if (nativeRemoteVideoSink > 0) {
            VLog.i(TAG, "TalvoToVideoSink, number:" + number + ", mediaInfo:" + mediaInfo + ", nativeRemoteVideoSink:" + nativeRemoteVideoSink);
            VRTCSDK.removeVideoSink(number, mediaInfo, nativeRemoteVideoSink);
        }
        executorRenderer.shutdown();
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // The isShutdown check stops new frames from being queued after dispose, while any task
        // already queued still runs.
        if (videoFrameObserver != null && (0 == render_count.get()) && !executorRenderer.isShutdown()) {
            render_count.incrementAndGet();
            // The retain keeps the frame valid until the render task releases it.
            videoFrame.retain();
            executorRenderer.execute(() -> {
                videoFrameObserver.onVideoFrame(number, mediaInfo, videoFrame);
                videoFrame.release();
                render_count.decrementAndGet();
            });
        }
    }

    public String getNumber() {
        return number;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }
}
