package com.gartanix.rtc.camera;

import android.content.Context;

import java.util.List;

import org.webrtc.SurfaceTextureHelper;

/**
 * Interface for video sources.
 */
public interface VideoCapturer {

    /**
     * Prepare capturer to be started. Must be called once before calling
     * startCapture().
     */
    void initialize(SurfaceTextureHelper surfaceTextureHelper,
                    Context applicationContext, VideoCapturerCallback videoCapturerCallback);

    /**
     * Start capturing frames in the given formats. The formats are a
     * suggestion of what the user wants, but the actual format chosen by the
     * capturer might be different, e.g. if a format is not supported by the
     * hardware.
     */
    void startCapture(List<VideoFormat> videoFormatList);

    /**
     * Stops capturing frames.
     */
    void stopCapture(int timeoutMs) throws InterruptedException;

    /**
     * Change the capture format.
     */
    void changeCaptureFormat(List<VideoFormat> videoFormatList);

    /**
     * Free any resources allocated to the capturer.
     */
    void dispose();

    /**
     * Return whether the capturer captures the screen.
     */
    public boolean isScreencast();
}
