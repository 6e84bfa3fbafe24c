package com.gartanix.sdk.cameras;

import android.content.Context;

import com.gartanix.sdk.utils.VLog;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * Capturer fed from outside through addVideoFrame. A timer delivers the newest frame at the rate
 * given to startCapture, so the output rate does not follow the input rate.
 */
public class WrapVideoCapturer implements VideoCapturer {
    private final static String TAG = "WrapVideoCapturer";

    private long mediaSourceNumber;
    private CapturerObserver capturerObserver;
    private final Timer timer = new Timer();
    private final TimerTask tickTask = new TimerTask() {
        public void run() {
            tick();
        }
    };
    private TimerTask scheduledTask = null;
    // 最新的 VideoFrame 保存在 pendingFrame 中，由 TimerTask 定时投递
    // 保存时调用 retain, 需要增加计数
    private final Object frameLock = new Object();
    private VideoFrame pendingFrame = null;

    long frameCount = 0;
    long processCount = 0;

    int initWidth = 0;
    int initHeight = 0;

    public WrapVideoCapturer() {
        VLog.i(TAG, "");
    }

    /**
     * 添加视频帧，替换尚未投递的帧
     *
     * @param videoFrame
     */
    public void addVideoFrame(VideoFrame videoFrame) {
        frameCount++;
        // Logs the first nine frames and then every hundredth frame, to keep the log short.
        if(frameCount < 10 || 0 == frameCount % 100) {
            VLog.i(TAG, "videoFrame:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight()
                    + ", init:" + initWidth + "x" + initHeight
                    + ", frameCount:" + frameCount
                    + ", processCount:" + processCount);
        }
        synchronized (this.frameLock) {
            if (this.pendingFrame != null) {
                // Drops this capturer's reference to a frame that was replaced before any tick
                // delivered it.
                this.pendingFrame.release();
            }

            this.pendingFrame = videoFrame;
            // The capturer keeps its own reference, so the caller may release its reference right
            // after this call.
            videoFrame.retain();
        }
    }

    /**
     * 定时器
     */
    void tick() {
        VideoFrame frame;
        synchronized (this.frameLock) {
            if (this.pendingFrame == null) {
                return;
            }

            frame = this.pendingFrame;
            // retain 引用计数
            frame.retain();

            // 纹理帧只投递一次
            if (frame.getBuffer() instanceof VideoFrame.TextureBuffer) {
                // After one delivery the texture frame is released and cleared. Other buffer types
                // stay pending and are sent again on every tick until a newer frame replaces them.
                this.pendingFrame.release();
                this.pendingFrame = null;
            }
        }

        // Delivery runs outside the lock so a slow observer does not block addVideoFrame. The
        // extra reference keeps the frame valid even if addVideoFrame releases pendingFrame
        // meanwhile.
        frame.setMediaSourceNumber(this.mediaSourceNumber);
        this.capturerObserver.onFrameCaptured(frame);
        frame.release();

        ++this.processCount;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {

        this.capturerObserver = capturerObserver;
        VLog.i(TAG, "");
    }

    /**
     * @param width
     * @param height
     * @param framerate
     */
    public void startCapture(int width, int height, int framerate) {
        // The period is in whole milliseconds: 30 fps gives 1000 / 30 = 33 ms. A framerate of 0
        // throws ArithmeticException. A TimerTask can be scheduled only once, so each start
        // schedules a new task.
        this.scheduledTask = new TimerTask() {
            public void run() {
                tick();
            }
        };
        this.timer.schedule(this.scheduledTask, 0L, (long) (1000 / framerate));
        VLog.i(TAG, "init:" + initWidth + "x" + initHeight + ", framerate:" + framerate);
    }

    public void stopCapture() {
        // Only the scheduled task is cancelled, so the timer can schedule again on restart.
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
            this.scheduledTask = null;
        }
        this.timer.purge();
        VLog.i(TAG, "");
    }

    /**
     *
     * @param width
     * @param height
     * @param framerate
     */
    public void changeCaptureFormat(int width, int height, int framerate) {
        VLog.i(TAG, "Empty on purpose");
    }

    public void dispose() {
        VLog.i(TAG, "");
        // Stops the timer thread and releases the held frame reference.
        this.timer.cancel();
        synchronized (this.frameLock) {
            if (this.pendingFrame != null) {
                this.pendingFrame.release();
                this.pendingFrame = null;
            }
        }

        VLog.i(TAG, "");
    }

    /**
     *
     * @return
     */
    public boolean isScreencast() {
        return false;
    }

    /**
     * @param number
     */
    @Override
    public void setMediaSourceNumber(long number) {
        this.mediaSourceNumber = number;
    }
}
