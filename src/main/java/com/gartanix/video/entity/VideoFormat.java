/*
 * Describes one video stream setting: slot index, codec type, width, height, FPS, BPS, GOP and a
 * soft-encode flag. The static factories return fixed presets, each with GOP 100 and soft encode
 * off. Some constructors take every value, while others derive FPS or BPS from width tiers, and
 * resetFormat and setSizeAndBps re-derive one of these after a size change. Instances can be
 * changed through setters, so copy() gives an independent value. equals and hashCode compare type,
 * size, FPS, BPS and GOP, and ignore the index and the soft-encode flag.
 */
package com.gartanix.video.entity;

import java.util.Objects;

/**
 * 视频格式
 */
public class VideoFormat  {

    /**
     * FPS_1080 also serves as the 25 FPS value in the 2160, 720, 480-25, 360-25 and 180-25
     * presets.
     */
    private static final int WIDTH_1080 = 1920;
    private static final int HEIGHT_1080 = 1080;
    private static final int FPS_1080 = 25;

    /**
     * These values match the width tiers in the four-argument constructor and in resetFormat: a
     * width above 1920 gets BPS_2160_25, above 1280 gets BPS_1080_25, above 640 gets BPS_720_25,
     * above 320 gets BPS_360_15, and anything else gets BPS_180_10.
     */
    private static final int BPS_1080_25 = 1638400;
    private static final int BPS_2160_25 = 3276800;
    private static final int BPS_720_25 = 737280;
    private static final int BPS_360_15 = 147456;
    private static final int BPS_180_10 = 122880;

    /**
     * Screen preset with the same size as the 1080 preset, but at 10 FPS and with its own BPS
     * literal, which is larger than BPS_1080_25.
     */
    public static VideoFormat createScreenVideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 1920, 1080, 10, 1966080, 100);
    }

    public static VideoFormat create2160VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 3840, 2160, FPS_1080, BPS_2160_25, 100);
    }

    public static VideoFormat create1080VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, WIDTH_1080, HEIGHT_1080, FPS_1080, BPS_1080_25, 100);
    }

    public static VideoFormat create720VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 1280, 720, FPS_1080, BPS_720_25, 100);
    }

    public static VideoFormat create720VideoFormat20FPS(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 1280, 720, 20, BPS_720_25, 100);
    }

    /**
     * The two 480 presets and the 25 FPS 360 preset use BPS literals that are not tied to the
     * constants above.
     */
    public static VideoFormat create480VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 640, 480, 20, 983040, 100);
    }

    public static VideoFormat create480VideoFormat25FPS(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 640, 480, FPS_1080, 1228800, 100);
    }

    public static VideoFormat create360VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 640, 360, 15, BPS_360_15, 100);
    }

    /**
     * Keeps BPS_180_10 even though it runs at 25 FPS, so it differs from create180VideoFormat only
     * in FPS.
     */
    public static VideoFormat create180VideoFormat25FPS(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 320, 180, FPS_1080, BPS_180_10, 100);
    }

    public static VideoFormat create360VideoFormat25FPS(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 640, 360, FPS_1080, 256000, 100);
    }

    public static VideoFormat create180VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 320, 180, 10, BPS_180_10, 100);
    }

    /**
     * The 320x240 preset reuses the 180 BPS constant, so it differs from create180VideoFormat only
     * in height.
     */
    public static VideoFormat create240VideoFormat(int index, VideoType videoType) {
        return new VideoFormat(index, videoType, 320, 240, 10, BPS_180_10, 100);
    }

    /**
     * 用于逻辑代码最基础的视频解码格式
     */
    public enum VideoType {
        H264("H264"),
        H265("H265"),
        MJPEG("MJPEG"),
        YUV("YUV"),
        NONE("NONE");
        private final String mValue;

        VideoType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * mIndex is carried through copies and toString, but it takes no part in equals or hashCode.
     */
    private int mIndex;
    private VideoType mVideoType;
    private int mWidth;
    private int mHeight;
    private int mFPS;
    private int mBPS;
    private int mGOP;
    /**
     * Set only through the eight-argument constructor or the copy constructor; there is no setter
     * for it, and equals ignores it.
     */
    private boolean mSoftEncode;

    /**
     * Height plays no part in choosing the tier: FPS and BPS come from width alone. For example,
     * width 1280 is not above 1280 but is above 640, giving 25 FPS and BPS 737280. Width 320 falls
     * to the last branch and gets 10 FPS and BPS 122880.
     */
    public VideoFormat(int index, VideoType videoType, int width, int height) {
        this.mIndex = index;
        this.mVideoType = videoType;
        this.mWidth = width;
        this.mHeight = height;
        mGOP = 100;
        if (width > 1920) {
            setFpsAndBps(25, 3276800);
        } else if (width > 1280) {
            setFpsAndBps(25, 1638400);
        } else if (width > 640) {
            setFpsAndBps(25, 737280);
        } else if (width > 320) {
            setFpsAndBps(15, 147456);
        } else {
            setFpsAndBps(10, 122880);
        }
    }

    private void setFpsAndBps(int fps, int bps) {
        mFPS = fps;
        mBPS = bps;
    }

    /**
     * Keeps the caller's FPS and takes BPS from resetFormat's width tiers. For 640x360 at 30 FPS,
     * 640 is not above 640 but is above 320, so BPS becomes 147456.
     */
    public VideoFormat(int index, VideoType videoType, int width, int height, int fps) {
        this.mIndex = index;
        this.mVideoType = videoType;
        this.mWidth = width;
        this.mHeight = height;
        mGOP = 100;
        resetFormat(width, height, fps);
    }


    /**
     * Index becomes 0, and BPS stays 0 instead of being derived until setBPS, resetFormat or
     * setSizeAndBps sets it.
     */
    public VideoFormat(VideoType videoType, int width, int height, int fps) {
        this(0, videoType, width, height, fps, 0, 100);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps, int bps, int gop) {
        this(index, videoType, width, height, fps, bps, gop,false);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps, int bps, int gop, boolean softEncode) {
        this.mIndex = index;
        this.mVideoType = videoType;
        this.mWidth = width;
        this.mHeight = height;
        this.mFPS = fps;
        this.mBPS = bps;
        this.mGOP = gop;
        this.mSoftEncode = softEncode;
    }

    /**
     * Copies every field, including mSoftEncode.
     */
    public VideoFormat(VideoFormat videoFormat) {
        mIndex = videoFormat.getIndex();
        mVideoType = videoFormat.getVideoType();
        mWidth = videoFormat.getWidth();
        mHeight = videoFormat.getHeight();
        mFPS = videoFormat.getFPS();
        mBPS = videoFormat.getBPS();
        mGOP = videoFormat.getGOP();
        mSoftEncode = videoFormat.isSoftEncode();
    }


    /**
     * The reverse of resetFormat: BPS is taken as given and FPS is derived from width with only
     * three tiers. Widths 1920 and 3840 both get 25, 640 gets 15 and 320 gets 10.
     */
    public void setSizeAndBps(int width, int height, int bps) {
        this.mWidth = width;
        this.mHeight = height;
        this.mBPS = bps;

        if (width > 640) {
            this.mFPS = 25;
        } else if (width > 320) {
            this.mFPS = 15;
        } else {
            this.mFPS = 10;
        }
    }

    /**
     * Index, type, GOP and the soft-encode flag keep their current values.
     */
    public void resetFormat(int width, int height, int fps) {
        this.mWidth = width;
        this.mHeight = height;
        this.mFPS = fps;
        if (width > 1920) {
            mBPS = 3276800;
        } else if (width > 1280) {
            mBPS = 1638400;
        } else if (width > 640) {
            mBPS = 737280;
        } else if (width > 320) {
            mBPS = 147456;
        } else {
            mBPS = 122880;
        }
    }


    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType videoType) {
        this.mVideoType = videoType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getFPS() {
        return mFPS;
    }

    public void setFPS(int FPS) {
        this.mFPS = FPS;
    }

    public int getBPS() {
        return mBPS;
    }

    public void setBPS(int BPS) {
        this.mBPS = BPS;
    }

    public int getGOP() {
        return mGOP;
    }

    public void setGOP(int GOP) {
        this.mGOP = GOP;
    }

    public boolean isSoftEncode() {
        return mSoftEncode;
    }

    /**
     * Every field is a primitive or the enum, so later setter calls on the copy leave this
     * instance unchanged.
     */
    public VideoFormat copy() {
        return new VideoFormat(this);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing with getClass makes subclass instances unequal to this class. Two formats that
        // differ only in mIndex or mSoftEncode compare equal and hash alike.
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        VideoFormat that = (VideoFormat) o;
        return mWidth == that.mWidth && mHeight == that.mHeight && mFPS == that.mFPS && mBPS == that.mBPS && mGOP == that.mGOP && mVideoType == that.mVideoType;
    }

    public boolean equalsExcludeBps(VideoFormat videoFormat) {
        // Like equals, but BPS is also ignored: two 1280x720 25 FPS formats with BPS 737280 and
        // 1000000 match. A null argument throws NullPointerException.
        return mWidth == videoFormat.mWidth && mHeight == videoFormat.mHeight && mFPS == videoFormat.mFPS && mGOP == videoFormat.mGOP && mVideoType == videoFormat.mVideoType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mVideoType, mWidth, mHeight, mFPS, mBPS, mGOP);
    }

    @Override
    public String toString() {
        return "VideoFormat{" +
                "mIndex=" + mIndex +
                ", mVideoType=" + mVideoType +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mFPS=" + mFPS +
                ", mBPS=" + mBPS +
                ", mGOP=" + mGOP +
                ", mSoftEncode=" + mSoftEncode +
                '}';
    }


    /**
     * Returns the argument itself rather than a copy, so any change to the result also changes the
     * caller's object.
     */
    public static VideoFormat createVideoFormatFor333(VideoFormat videoFormat) {
        //没有做特殊处理
        return videoFormat;
    }
}
