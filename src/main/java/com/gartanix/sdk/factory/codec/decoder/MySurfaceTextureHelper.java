package com.gartanix.sdk.factory.codec.decoder;

import android.graphics.SurfaceTexture;

import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;

/**
 * The decoder's output texture helper; a WebRTC SurfaceTextureHelper on its own thread.
 */
public class MySurfaceTextureHelper {
    private final SurfaceTextureHelper helper;

    private MySurfaceTextureHelper(SurfaceTextureHelper helper) {
        this.helper = helper;
    }

    public static MySurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new MySurfaceTextureHelper(SurfaceTextureHelper.create(threadName, sharedContext));
    }

    public SurfaceTexture getSurfaceTexture() {
        return helper.getSurfaceTexture();
    }

    public void setTextureSize(int width, int height) {
        helper.setTextureSize(width, height);
    }

    public void setFrameRotation(int rotation) {
        helper.setFrameRotation(rotation);
    }

    public void startListening(VideoSink listener) {
        helper.startListening(listener);
    }

    public void stopListening() {
        helper.stopListening();
    }

    public void dispose() {
        helper.dispose();
    }
}
