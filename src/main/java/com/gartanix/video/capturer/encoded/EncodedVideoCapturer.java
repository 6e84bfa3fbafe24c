/*
 * Plays a file of pre-encoded frames as a WebRTC capturer. The constructor creates a
 * VideoReaderEncoded for the file with an EncodedCameraControllerImple. startCapture schedules a
 * Timer task that calls tick at the file's frame rate. Each tick pulls one frame, stamps it with
 * mediaSourceNumber, passes it to the observer, updates debugRateInfo and releases it. initialize
 * must run before startCapture, since tick uses the observer, and dispose shuts down the timer,
 * reader and controller.
 */
package com.gartanix.video.capturer.encoded;

import android.content.Context;
import android.util.Log;

import com.gartanix.video.control.EncodedCameraControllerImple;
import com.gartanix.videocodec.control.EncodedCameraController;
import com.gartanix.videocodec.encode.VideoReader;
import com.gartanix.videocodec.encode.VideoReaderEncoded;
import com.gartanix.videocodec.util.DebugEncodedIntraFrameRateInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class EncodedVideoCapturer implements VideoCapturer {

    // A timer task for generating frames.
    private final Timer timer;
    private final TimerTask tickTask;
    /**
     * Task from the latest startCapture; null before the first start and after stopCapture.
     */
    private TimerTask currentTask;
    private static final String TAG = "EncodedFileCapturer";
    private final VideoReader videoReader;
    private CapturerObserver capturerObserver;
    private long mediaSourceNumber;
    DebugEncodedIntraFrameRateInfo debugRateInfo = new DebugEncodedIntraFrameRateInfo("Cap");
    private final EncodedCameraController encodedCameraController;

    public EncodedVideoCapturer(String inputFile) throws IOException {
        this.timer = new Timer();
        this.tickTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        tick();
                    }
                };
        encodedCameraController = new EncodedCameraControllerImple(this);
        try {
            videoReader = new VideoReaderEncoded(inputFile, encodedCameraController);
            // The field is still 0 here; setMediaSourceNumber forwards the real number to the
            // reader later.
            videoReader.setMediaSourceNumber(mediaSourceNumber);
        } catch (IOException e) {
            // Logged and rethrown so the caller sees the failure instead of receiving a capturer
            // with no reader.
            Log.d(TAG, "Could not open video file: " + inputFile);
            throw e;
        }

    }

    /**
     * Reads the next encoded frame and passes it to the capturer observer.
     */
    public void tick() {
        VideoFrame videoFrame = videoReader.getNextFrame();
        // With no frame available the observer is still called with null, and the stamping,
        // statistics and release steps are skipped.
        if (videoFrame == null) {
            capturerObserver.onFrameCaptured(videoFrame);
            return;
        }

        videoFrame.setMediaSourceNumber(mediaSourceNumber);
        capturerObserver.onFrameCaptured(videoFrame);

        // Recording
        debugRateInfo.increase();
        // Only a positive key-frame size is recorded as intra-frame information.
        long temporalInfo = videoReader.keyFrameSize();
        if (temporalInfo > 0) {
            debugRateInfo.addIntraInfo(temporalInfo);
        }

        // Released after the observer returns; an observer that keeps the frame must retain it
        // itself.
        videoFrame.release();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // The file's rate overrides the requested one, and width and height are ignored. A 25 fps
        // file gives 1000 / 25 = 40 ms per tick; 30 fps gives 33 ms by integer division.
        int fileFps = videoReader == null ? framerate : videoReader.getFrameRate();
        Log.i(TAG, "startCapture:" + width + "*" + height + "@" + framerate + "  fileFps:" + (videoReader == null ? 0 : videoReader.getFrameRate()) + "  set fps:" + fileFps);
        debugRateInfo.reset();
        if (currentTask != null) {
            currentTask.cancel();
        }
        // A fresh task is needed because java.util.Timer refuses to schedule a task that was
        // already scheduled or cancelled.
        currentTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        tick();
                    }
                };
        timer.schedule(currentTask, 0, 1000 / fileFps);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Only the task is cancelled, so the timer can schedule again on the next start. The
        // timer itself is cancelled in dispose.
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {

    }

    @Override
    public void dispose() {
        // A cancelled Timer accepts no new tasks, so startCapture cannot be used after dispose.
        timer.cancel();
        videoReader.close();
        if (encodedCameraController != null) {
            encodedCameraController.dispose();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * 设置媒体源编号
     */
    @Override
    public void setMediaSourceNumber(long mediaSourceNumber) {
        this.mediaSourceNumber = mediaSourceNumber;

        if (videoReader != null) {
            videoReader.setMediaSourceNumber(mediaSourceNumber);
        }
    }

    public String debugInfo() {
        return debugRateInfo.info();
    }

}
