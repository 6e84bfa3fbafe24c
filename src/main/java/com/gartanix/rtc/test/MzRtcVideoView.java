/*
 * A FrameLayout that hosts a single TextureView child for video and swaps it on request.
 */
package com.gartanix.rtc.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.gartanix.media.render.TextuerViewRender;

public class MzRtcVideoView extends FrameLayout {
    protected TextureView mVideoView;
    private TextuerViewRender mTextuerViewRender;

    public MzRtcVideoView(Context context) {
        super(context);
    }

    public MzRtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds at most one TextureView: a previous one is removed before the new one is added and
     * recorded, so repeated calls swap the child rather than stacking views.
     */
    public void addVideoView(TextureView videoView) {
        if (mVideoView != null) {
            this.removeView(mVideoView);
        }
        this.mVideoView = videoView;
        this.addView(videoView);
    }

    /**
     * Does nothing when no view is attached.
     */
    public void removeVideoView() {
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
    }

}
