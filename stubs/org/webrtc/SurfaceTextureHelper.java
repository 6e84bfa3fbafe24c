// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

/** Stand-in: owns a capture thread and a SurfaceTexture; with no GL, it turns no texture into frames. */
public class SurfaceTextureHelper {
    private final Handler handler;
    private SurfaceTexture surfaceTexture;
    private VideoSink listener;
    private int frameRotation;

    private SurfaceTextureHelper(Handler handler) {
        this.handler = handler;
    }

    /** Starts a thread named threadName; its handler is the helper's. */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return create(threadName, sharedContext, false);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext, boolean alignTimestamps) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()));
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) surfaceTexture = new SurfaceTexture(0);
        return surfaceTexture;
    }

    public void setTextureSize(int width, int height) {
        getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    public void setFrameRotation(int rotation) {
        frameRotation = rotation;
    }

    /** With no texture frames there is no last frame to send again. */
    public void forceFrame() {
    }

    public void startListening(VideoSink listener) {
        if (this.listener != null) throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
        this.listener = listener;
    }

    public void stopListening() {
        listener = null;
    }

    public synchronized void dispose() {
        listener = null;
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = null;
        handler.getLooper().quitSafely();
    }
}
