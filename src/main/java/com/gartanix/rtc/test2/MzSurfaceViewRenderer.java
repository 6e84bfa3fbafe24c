/*
 * SurfaceViewRenderer that can skip drawing frames while paused and tells a listener once when a
 * frame arrives after the listener has been armed.
 */
package com.gartanix.rtc.test2;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class MzSurfaceViewRenderer extends SurfaceViewRenderer {

    private boolean mListenData;

    public MzSurfaceViewRenderer(Context context) {
        super(context);
    }

    public MzSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean RenderPaused;

    private VideoFrameListener mVideoFrameListener;

    @Override
    public void onFrame(VideoFrame frame) {
        // Paused frames are not drawn, but they still count for the one-shot listener below.
        if (!RenderPaused) {
            super.onFrame(frame);
        }
        // 收到一帧后通知监听者一次
        if (mListenData) {
            if (null != mVideoFrameListener) {
                mVideoFrameListener.onVideoFrame();
                mListenData = false;
            }
        }
    }

    public void setRenderPaused(boolean renderPaused) {
        this.RenderPaused = renderPaused;
    }

    public void setListenData(boolean listenData) {
        mListenData = listenData;
    }

    public void setVideoFrameListener(VideoFrameListener listener) {
        // Setting a listener also arms it, so the next frame triggers one callback; call
        // setListenData(true) to ask for another.
        mListenData = true;
        mVideoFrameListener = listener;
    }

    public interface VideoFrameListener {
        void onVideoFrame();
    }
}
