/*
 * A RelativeLayout that fills its parent and tracks one render view. Callers set and read back
 * string and enum tags on it: member number, render user id, source, height and stream level.
 * removeRenderView detaches the view last added by addRenderView and clears the reference to it.
 */
package com.gartanix.rtc.transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class VideoViewHolder extends RelativeLayout {
    private View mRenderView;
    private String mNumber;
    private String mRenderUserId;
    private String mVideoHeight;
    private String mSource;
    private VideoStreamType mVideoStreamType;

    public VideoViewHolder(Context context) {
        super(context);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when no view is tracked, so a second call in a row has no effect.
     */
    public void removeRenderView() {
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }

    }

    /**
     * Overwrites mRenderView without detaching the previous view, so call removeRenderView first.
     * Android's addView throws IllegalStateException if the view already has a parent.
     */
    public void addRenderView(View view) {
        mRenderView = view;
        addView(view);
    }

    public View getRenderView() {
        return mRenderView;
    }


    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public VideoStreamType getVideoStreamType() {
        return mVideoStreamType;
    }

    public void setVideoStreamType(VideoStreamType videoStreamType) {
        mVideoStreamType = videoStreamType;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        mVideoHeight = videoHeight;
    }

    public String getRenderUserId() {
        return mRenderUserId;
    }

    public void setRenderUserId(String renderUserId) {
        mRenderUserId = renderUserId;
    }

    public void release() {
    }
}
