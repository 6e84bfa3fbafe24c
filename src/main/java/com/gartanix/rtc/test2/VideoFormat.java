/*
 * Mutable description of a video stream: codec type, index, size, frame rate, bit rate, GOP length
 * and a soft-encode flag. Static factories build fixed presets by scaling a 1920x1080 base. The
 * shorter constructors and the setters fill in a missing frame rate or bit rate from the width,
 * using tiers. Equality and hashing cover type, size, fps, bps and GOP but leave out index and
 * soft-encode, and copy() gives an independent instance.
 */
package com.gartanix.rtc.test2;

import java.util.Objects;

public class VideoFormat {

    /**
     * Every preset scales this base size, giving 3840x2160, 1280x720, 640x480, 640x360 and
     * 320x180.
     */
    private static final int WIDTH_1080 = 1920, HEIGHT_1080 = 1080;
    private static final int FPS_1080 = 25;
    /**
     * Bit-rate values are chosen by width tier in the constructors and in resetFormat; BPS_720_25
     * is also scaled for the 480 presets.
     */
    private static final int BPS_2160_25 = 3276800;
    private static final int BPS_1080_25 = 1638400;
    private static final int BPS_720_25 = 737280;
    private static final int BPS_360_15 = 147456;
    private static final int BPS_180_10 = 122880;

    public enum VideoType {
        H264("H264"),
        H265("H265"),
        MJPEG("MJPEG"),
        YUV("YUV"),
        NONE("NONE"),
        ;

        /**
         * Text form of the codec, equal to the constant's name for each entry.
         */
        private final String mValue;

        VideoType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }


    public static VideoFormat create2160VideoFormat(int index, VideoFormat.VideoType videoType) {
        // 3840x2160 at 25 fps with BPS_2160_25; like every factory it uses GOP 100 and leaves the
        // soft-encode flag false.
        return new VideoFormat(index, videoType, WIDTH_1080 * 2, HEIGHT_1080 * 2, FPS_1080, BPS_2160_25, 100);
    }

    public static VideoFormat create1080VideoFormat(int index, VideoFormat.VideoType videoType) {
        return new VideoFormat(index, videoType, WIDTH_1080, HEIGHT_1080, FPS_1080, BPS_1080_25, 100);
    }

    public static VideoFormat create720VideoFormat(int index, VideoFormat.VideoType videoType) {
        // 1920*2/3 = 1280 and 1080*2/3 = 720, so this preset is 1280x720.
        return new VideoFormat(index, videoType, WIDTH_1080 * 2 / 3, HEIGHT_1080 * 2 / 3, FPS_1080, BPS_720_25, 100);
    }

    public static VideoFormat create720VideoFormat20FPS(int index, VideoFormat.VideoType videoType) {
        return new VideoFormat(index, videoType, WIDTH_1080 * 2 / 3, HEIGHT_1080 * 2 / 3, 20, BPS_720_25, 100);
    }

    public static VideoFormat create480VideoFormat(int index, VideoFormat.VideoType videoType) {
        // 640x480 (1080*4/9 = 480) at 20 fps, with bit rate 737280*4/3 = 983040.
        return new VideoFormat(index, videoType, WIDTH_1080 / 3, HEIGHT_1080 * 4 / 9, 20, BPS_720_25 * 4 / 3, 100);
    }

    public static VideoFormat create480VideoFormat25FPS(int index, VideoFormat.VideoType videoType) {
        // The same 640x480 size at 25 fps, with bit rate 737280*5/3 = 1228800.
        return new VideoFormat(index, videoType, WIDTH_1080 / 3, HEIGHT_1080 * 4 / 9, 25, BPS_720_25 * 5 / 3, 100);
    }

    public static VideoFormat create360VideoFormat(int index, VideoFormat.VideoType videoType) {
        return new VideoFormat(index, videoType, WIDTH_1080 / 3, HEIGHT_1080 / 3, 15, BPS_360_15, 100);
    }

    public static VideoFormat create180VideoFormat25FPS(int index, VideoFormat.VideoType videoType) {
        // 320x180 at 25 fps, but it keeps the 10 fps tier's bit rate BPS_180_10.
        return new VideoFormat(index, videoType, WIDTH_1080 / 6, HEIGHT_1080 / 6, 25, BPS_180_10, 100);
    }

    public static VideoFormat create360VideoFormat25FPS(int index, VideoType videoType) {
        // 640x360 at 25 fps, with a fixed 256000 bit rate instead of a tier constant.
        return new VideoFormat(index, videoType, WIDTH_1080 / 3, HEIGHT_1080 / 3, 25, 256000, 100);
    }

    public static VideoFormat create180VideoFormat(int index, VideoFormat.VideoType videoType) {
        return new VideoFormat(index, videoType, WIDTH_1080 / 6, HEIGHT_1080 / 6, 10, BPS_180_10, 100);
    }

    public static VideoFormat create4KVideoFormat(int index, VideoFormat.VideoType videoType) {
        // The same 3840x2160 size as create2160VideoFormat, but with bit rate 1638400*8/5 =
        // 2621440, which is below BPS_2160_25.
        return new VideoFormat(index, videoType, WIDTH_1080 * 2, HEIGHT_1080 * 2, 25, BPS_1080_25 * 8 / 5, 100);
    }

    private int mIndex;
    private VideoType mVideoType;
    private int mWidth;
    private int mHeight;
    private int mFPS;
    private int mBPS;
    private int mGOP;
    private boolean mSoftEncode;

    /**
     * Derives fps and bit rate from width alone: above 1920 gives 25 and BPS_2160_25; above 1280
     * gives 25 and BPS_1080_25; above 640 gives 25 and BPS_720_25; above 320 gives 15 and
     * BPS_360_15; anything else gives 10 and BPS_180_10. Width 1280 is not above 1280, so it lands
     * in the 720 tier.
     */
    public VideoFormat(int index, VideoType videoType, int width, int height) {
        mIndex = index;
        mVideoType = videoType;
        mWidth = width;
        mHeight = height;
        mGOP = 100;
        if (width > 1920) {
            setFpsAndBps(25, BPS_2160_25);
        } else if (width > 1280) {
            setFpsAndBps(25, BPS_1080_25);
        } else if (width > 640) {
            setFpsAndBps(25, BPS_720_25
            );
        } else if (width > 320) {
            setFpsAndBps(15, BPS_360_15);
        } else {
            setFpsAndBps(10, BPS_180_10);
        }
    }

    private void setFpsAndBps(int fps, int bps) {
        mFPS = fps;
        mBPS = bps;
    }

    /**
     * Keeps the caller's fps and lets resetFormat pick only the bit rate from the width tiers.
     */
    public VideoFormat(int index, VideoType videoType, int width, int height, int fps) {
        mIndex = index;
        mVideoType = videoType;
        mWidth = width;
        mHeight = height;
        mGOP = 100;
        resetFormat(width, height, fps);
    }

    public VideoFormat(VideoType videoType, int width, int height, int fps) {
        // Index and bit rate are both 0 here; no bit rate is derived from the size.
        this(0, videoType, width, height, fps, 0, 100);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps, int bps, int gop) {
        this(index, videoType, width, height, fps, bps, gop, false);
    }

    public VideoFormat(int index, VideoType videoType, int width, int height, int fps, int bps, int gop,
                       boolean useSoftEncode) {
        mIndex = index;
        mVideoType = videoType;
        mWidth = width;
        mHeight = height;
        mFPS = fps;
        mBPS = bps;
        mGOP = gop;
        mSoftEncode = useSoftEncode;
    }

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
     * The bit rate is taken as given, but fps is reset from the width: above 640 gives 25, above
     * 320 gives 15, else 10, so width 640 gets 15.
     */
    public void setSizeAndBps(int width, int height, int bps) {
        mWidth = width;
        mHeight = height;
        mBPS = bps;
        if (width > 640) {
            mFPS = 25;
        } else if (width > 320) {
            mFPS = 15;
        } else {
            mFPS = 10;
        }
    }

    /**
     * The reverse split of setSizeAndBps: fps is taken as given and the bit rate comes from the
     * width tiers, so width 1920 is not above 1920 and gets BPS_1080_25.
     */
    public void resetFormat(int width, int height, int fps) {
        mWidth = width;
        mHeight = height;
        mFPS = fps;
        if (width > 1920) {
            mBPS = BPS_2160_25;
        } else if (width > 1280) {
            mBPS = BPS_1080_25;
        } else if (width > 640) {
            mBPS = BPS_720_25;
        } else if (width > 320) {
            mBPS = BPS_360_15;
        } else {
            mBPS = BPS_180_10;
        }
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

    public void setFPS(int fps) {
        mFPS = fps;
    }

    public int getBPS() {
        return mBPS;
    }

    public void setBPS(int bps) {
        mBPS = bps;
    }

    public int getGOP() {
        return mGOP;
    }

    public void setGOP(int gop) {
        mGOP = gop;
    }

    public boolean isSoftEncode() {
        return mSoftEncode;
    }

    /**
     * Builds a new instance with all eight fields copied, so later setter calls on either object
     * leave the other unchanged.
     */
    public VideoFormat copy() {
        return new VideoFormat(this);
    }

    @Override
    public boolean equals(Object o) {
        // Index and the soft-encode flag are left out, so formats that differ only there compare
        // equal; hashCode uses the same six fields to stay consistent.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoFormat that = (VideoFormat) o;
        return mWidth == that.mWidth && mHeight == that.mHeight && mFPS == that.mFPS && mBPS == that.mBPS &&
                mGOP == that.mGOP && mVideoType == that.mVideoType;
    }

    /**
     * The same comparison without bit rate; that must not be null, or the field access throws.
     */
    public boolean equalsExcludeBps(VideoFormat that) {
        return mWidth == that.mWidth && mHeight == that.mHeight && mFPS == that.mFPS &&
                mGOP == that.mGOP && mVideoType == that.mVideoType;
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

    public static VideoFormat createVideoFormatFor333(VideoFormat videoFormat) {
        // Returns the argument itself, not a copy, so changes made through the result reach the
        // caller's object.
        return videoFormat;
    }
}
