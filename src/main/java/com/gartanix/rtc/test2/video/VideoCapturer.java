/*
 * Contract for a video source: it is initialized with a texture helper, context and callback, then
 * started, reformatted, stopped and disposed using VideoFormat lists.
 */
package com.gartanix.rtc.test2.video;

import android.content.Context;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.List;

import org.webrtc.SurfaceTextureHelper;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, VideoCapturerCallback capturerObserver);

    void startCapture(List<VideoFormat> videoFormats);

    void stopCapture(int mainStreamRoomMaxValue);

    void changeCaptureFormat(List<VideoFormat> videoFormats);

    void dispose();

    boolean isScreencast();
}
