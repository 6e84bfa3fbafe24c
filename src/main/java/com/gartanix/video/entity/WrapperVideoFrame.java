/*
 * Holds a WebRTC VideoFrame together with three string tags (mzNumber, video type and media info)
 * as a mutable holder, storing each reference exactly as passed to the constructor or setters. Its
 * toString reads fields of the frame, so it needs a non-null frame.
 */
package com.gartanix.video.entity;

import org.webrtc.VideoFrame;

public class WrapperVideoFrame {
    private String mzNumber;
    private String videoType;
    private VideoFrame videoFrame;
    private String mediaInfo;

    public WrapperVideoFrame(){

    }
    public WrapperVideoFrame(String mzNumber, String videoType, VideoFrame videoFrame, String mediaInfo) {
        this.mzNumber = mzNumber;
        this.videoType = videoType;
        this.videoFrame = videoFrame;
        this.mediaInfo = mediaInfo;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public VideoFrame getVideoFrame() {
        return videoFrame;
    }

    /**
     * The body is empty, so the wrapped frame is not released here and whoever holds the
     * VideoFrame keeps that duty.
     */
    public void dispose() {
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }


    public void setVideoFrame(VideoFrame videoFrame) {
        this.videoFrame = videoFrame;
    }

    @Override
    public String toString() {
        // Reads the media source number and rotated size from the frame, so a null videoFrame
        // throws NullPointerException here.
        return "WrapperVideoFrame{" +
                "mzNumber='" + mzNumber + '\'' +
                ", videoType='" + videoType + '\'' +
                "videoFrame, media_source_number:" + videoFrame.getMediaSourceNumber() + " " +
                " wh:" + videoFrame.getRotatedWidth() + "*" + videoFrame.getRotatedHeight() +
                '}';
    }
}
