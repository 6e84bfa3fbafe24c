/*
 * Describes one video stream setup: codec type, width, height, frame rate, a rate value stored as
 * mBPS, a GOP value and an index. Static factories build fixed presets, each with GOP 100.
 * resetFormat changes the size and frame rate and then picks mBPS from the width alone. Every
 * field has a setter, so instances are mutable. equals and hashCode compare every field except
 * mIndex.
 */
package com.gartanix.rtc.camera;

import java.util.Objects;

public class VideoFormat {
    private static final int FPS_1080=25;
    private static final int WIDTH_1080=1920;
    private static final int HEIGHT_1080=1080;
    /**
     * The rate presets are multiples of 1024, for example BPS_1080_25 = 1600*1024 = 1638400.
     * resetFormat chooses among these five.
     */
    private static final int BPS_2160_25  = 3200*1024;
    private static final int BPS_1080_25  = 1600*1024;

    private static final int BPS_720_25  = 720*1024;

    private static final int BPS_360_15  = 144*1024;

    private static final int BPS_180_10= 120*1024;




    /**
     * Screen preset: 1920x1080 at 10 fps with rate 1920*1024 = 1966080.
     */
    public static VideoFormat createScreenVideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,WIDTH_1080,HEIGHT_1080,10,1920*1024,100);
    }

    public static VideoFormat create2160VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,3840,2160,FPS_1080,BPS_2160_25,100);
    }

    public static VideoFormat create1080VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,WIDTH_1080,HEIGHT_1080,FPS_1080,BPS_1080_25,100);
    }

    public static VideoFormat create720VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,1280,720,FPS_1080,BPS_720_25,100);
    }
    public static VideoFormat create720VideoFormat20FPS(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,1280,720,20,BPS_720_25,100);
    }

    public static VideoFormat create480VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,640,480,20, 960*1024,100);
    }
    public static VideoFormat create480VideoFormat25FPS(int index, VideoType videoType) {
        // Unlike create480VideoFormat (20 fps, 983040), this preset's rate is 480*640*4 = 1228800.
        return new VideoFormat(index,videoType,640,480,25, 480*640*4,100);
    }

    public static VideoFormat create360VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,640,360,15, BPS_360_15,100);
    }
    public static VideoFormat create360VideoFormat25FPS(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,640,360,25,250*1024,100);
    }

    public static VideoFormat create180VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index,videoType,320,180,10, BPS_180_10,100);
    }

    public static VideoFormat create240VideoFormat(int index, VideoType videoType) {
        // Reuses the 180 preset's rate of 122880 at the larger 320x240 size.
        return new VideoFormat(index,videoType,320,240,10, BPS_180_10,100);
    }

    /**
     * Changes the passed instance in place and returns it, so callers that keep the argument see
     * the doubled value too. For example, a 720 preset goes from 737280 to 1474560.
     */
    public static VideoFormat createVideoFormatFor333(VideoFormat videoFormat) {
        videoFormat.mBPS = videoFormat.mBPS * 2;
       return videoFormat;
    }

    private int mIndex;
    private VideoType mVideoType;
    private int mWidth;
    private int mHeight;
    private int mFPS;
    private int mBPS;
    private int mGOP;

    /**
     * The short constructors set both bps and gop to 0, and the first also sets index to 0.
     */
    public VideoFormat(VideoType videoType, int width, int height, int fps) {
        this(0, videoType, width, height, fps, 0, 0);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps) {
        this(index, videoType, width, height, fps, 0, 0);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps, int bps, int gop) {
        mIndex = index;
        mVideoType = videoType;
        mWidth = width;
        mHeight = height;
        mFPS = fps;
        mBPS = bps;
        mGOP = gop;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType videoType) {
        mVideoType = videoType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFPS() {
        return mFPS;
    }

    public void setFPS(int FPS) {
        mFPS = FPS;
    }

    public int getBPS() {
        return mBPS;
    }

    public void setBPS(int BPS) {
        mBPS = BPS;
    }

    public int getGOP() {
        return mGOP;
    }

    public void setGOP(int GOP) {
        mGOP = GOP;
    }

    /**
     * fps is stored but does not affect the rate. For example, 640x480 here gets BPS_360_15
     * (147456), not the 983040 of create480VideoFormat.
     */
    public void resetFormat(int width, int height, int fps) {
        mWidth = width;
        mHeight = height;
        mFPS = fps;

        // Each threshold is strict. Width 1920 falls to the 1080 rate, width 1280 to the 720 rate,
        // 640 to the 360 rate, and 320 or less to the 180 rate.
        if (mWidth > 1920){
            mBPS = BPS_2160_25 ;
        } else if (mWidth > 1280) {
            mBPS = BPS_1080_25 ;
        } else if (mWidth > 640){
            mBPS = BPS_720_25;
        } else if (mWidth > 320){
            mBPS = BPS_360_15;
        } else {
            mBPS = BPS_180_10;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoFormat that = (VideoFormat) o;
        // mIndex is left out, so two formats that differ only in index are equal.
        return mWidth == that.mWidth
                && mHeight == that.mHeight
                && mFPS == that.mFPS
                && mBPS == that.mBPS
                && mGOP == that.mGOP
                && mVideoType == that.mVideoType;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with mIndex excluded, so equal objects share a hash.
        // Changing a field through a setter changes the hash.
        return Objects.hash(mVideoType, mWidth, mHeight, mFPS, mBPS, mGOP);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VideoFormat{");
        stringBuilder.append("mIndex=").append(mIndex);
        stringBuilder.append(", mVideoType=").append(mVideoType);
        stringBuilder.append(", mWidth=").append(mWidth);
        stringBuilder.append(", mHeight=").append(mHeight);
        stringBuilder.append(", mFPS=").append(mFPS);
        stringBuilder.append(", mBPS=").append(mBPS);
        stringBuilder.append(", mGOP=").append(mGOP);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public enum VideoType {
        H264("H264"),
        H265("H265"),
        MJPEG("MJPEG"),
        /**
         * Each constant's getValue text matches its own name.
         */
        YUV("YUV"), NONE("NONE");

        private final String mValue;
        VideoType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
