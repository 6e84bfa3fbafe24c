package com.gartanix.rtc.test2.video;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.Log;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CapturerObserver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

/**
 * Capture through the Android camera (Camera2 when supported, else Camera1) or, with a
 * MediaProjection permission, the screen. It has one stream: the first requested format.
 */
public class AndroidVideoCapture implements VideoCapturer {
    private static final String TAG = "AndroidVideoCapture";
    private final org.webrtc.VideoCapturer mCapturer;

    private AndroidVideoCapture(org.webrtc.VideoCapturer capturer) {
        mCapturer = capturer;
    }

    /**
     * With screenPermission the screen is captured; otherwise the front camera on mobile devices
     * and the first camera elsewhere. Null when no camera exists.
     */
    public static AndroidVideoCapture createAndroidVideoCapture(Context context, boolean isMobileDevice,
                                                               boolean enableH265Encode, Intent screenPermission) {
        if (screenPermission != null) {
            return new AndroidVideoCapture(new ScreenCapturerAndroid(screenPermission, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    Log.w(TAG, "screen capture permission revoked");
                }
            }));
        }
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context)
                ? new Camera2Enumerator(context) : new Camera1Enumerator(true);
        String chosen = null;
        for (String name : enumerator.getDeviceNames()) {
            if (chosen == null || (isMobileDevice && enumerator.isFrontFacing(name))) {
                chosen = name;
            }
        }
        if (chosen == null) {
            return null;
        }
        return new AndroidVideoCapture(enumerator.createCapturer(chosen, null));
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, VideoCapturerCallback callback) {
        mCapturer.initialize(surfaceTextureHelper, applicationContext, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                callback.onCapturerStarted(success);
            }

            @Override
            public void onCapturerStopped() {
                callback.onCapturerStopped();
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                callback.onFrameCaptured(frame, 0);
            }
        });
    }

    @Override
    public void startCapture(List<VideoFormat> videoFormats) {
        VideoFormat format = videoFormats.get(0);
        mCapturer.startCapture(format.getWidth(), format.getHeight(), format.getFPS());
    }

    @Override
    public void stopCapture(int mainStreamRoomMaxValue) {
        try {
            mCapturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
        VideoFormat format = videoFormats.get(0);
        mCapturer.changeCaptureFormat(format.getWidth(), format.getHeight(), format.getFPS());
    }

    @Override
    public void dispose() {
        mCapturer.dispose();
    }

    @Override
    public boolean isScreencast() {
        return mCapturer.isScreencast();
    }
}
