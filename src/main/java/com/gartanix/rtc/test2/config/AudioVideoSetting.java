/*
 * Holds a video configuration read from JSON, with the "content" object bound to mContent through
 * the Gson annotation, and turns it into a VideoInfo. The VideoInfo holds capture,
 * enlarged-capture and encode formats. getVideoInfo passes each Content entry to addVideoFormat,
 * which drops absent or "None" entries and converts the rest with the matching convertFormat
 * overload. convertFormatType maps the format string to a VideoType. Further static converters
 * build VideoFormat values from XmppVideoInfo.
 */
package com.gartanix.rtc.test2.config;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.xmpp.entity.UserInfo.response.content.XmppVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoSetting {

    @SerializedName("content")
    public Content mContent;

    private String checksums;
    private String mainboard;
    private String cameraType;
    private String camera;

    public String getCamera() {
        return camera;
    }

    public static class AIRender {
        public String n1_local;
        public String n1_other;
        public String n2_local;
        public String n2_other;
        public String n4_local;
        public String n4_other;
        public int total;
    }


    static class VideoParameter {
        public String format;
        public int videoSizeWidth;
        public int videoSizeHeight;
        public int frame;
        public int bitRate;
    }

    static class VideoCaptureInfo {
        public String format;
        public int videoSizeWidth;
        public int videoSizeHeight;
        public int frame;
        public int bitRate;
        public int gop;
    }

    static class RemoteNumber {
        public int localLarge;
        public int notLocalLarge;
    }

    static class EncodeSetting extends VideoCaptureInfo {
        public String mode;

        /**
         * True only for a mode of exactly "soft coding"; any other value, or null, gives false.
         */
        public boolean isSoftHard() {
            if ("soft coding".equals(mode)) {
                return true;
            }
            return false;
        }
    }

    static class Decode {
        public String decode;
    }

    /**
     * An entry stays null when its key is absent, and addVideoFormat skips nulls.
     */
    private static class Content {
        private VideoCaptureInfo localHDCollect;
        private VideoCaptureInfo normalCollect;
        private VideoCaptureInfo normalCollect_H;
        private VideoCaptureInfo normalCollect_M;
        private VideoCaptureInfo normalCollect_L;
        private EncodeSetting encode_H;
        private EncodeSetting encode_M;
        private EncodeSetting encode_L;
        private AIRender aiRender;
    }

    public static VideoFormat convertFormat(int payLoad, VideoParameter parameter) {
        int width = parameter.videoSizeWidth;
        int height = parameter.videoSizeHeight;
        int frameRate = parameter.frame;
        // The bit rate is multiplied by 1024*8, so 2048 becomes 16777216, and values above 262143
        // overflow int. This overload passes a gop of 0.
        int bitRate = parameter.bitRate * 1024 * 8;
        VideoFormat.VideoType type = convertFormatType(parameter.format);
        return new VideoFormat(payLoad, type, width, height, frameRate, bitRate, 0);
    }

    public static void addVideoFormat(List<VideoFormat> videoSources, int payLoad, EncodeSetting videoSource) {
        // For encode settings the "None" test reads mode, not format, so an entry with a null
        // format and another mode still reaches convertFormatType.
        if (videoSource == null || "None".equals(videoSource.mode)) {
            return;
        }
        videoSources.add(convertFormat(payLoad, videoSource));
    }

    /**
     * The static type of the argument picks this overload over the EncodeSetting one. An
     * EncodeSetting held as a VideoCaptureInfo would therefore be tested by format and lose its
     * soft flag.
     */
    public static void addVideoFormat(List<VideoFormat> videoSources, int payLoad, VideoCaptureInfo videoSource) {
        if (videoSource == null || "None".equals(videoSource.format)) {
            return;
        }
        videoSources.add(convertFormat(payLoad, videoSource));
    }

    /**
     * Returns null when the format is missing. Otherwise the type comes from getFormat() and the
     * VideoFormat is built with a gop of 0.
     */
    public static VideoFormat convertDecodeFormat(int payLoad, XmppVideoInfo videoSource) {
        if (videoSource.getFormat() == null) {
            return null;
        }
        int width = videoSource.getVideoSizeWidth();
        int height = videoSource.getVideoSizeHeight();
        int frameRate = videoSource.getFrame();
        int bitRate = videoSource.getBitRate() * 1024 * 8;
        int gop = videoSource.getGop();
        VideoFormat.VideoType type = AudioVideoSetting.convertFormatType(videoSource.getFormat());
        return new VideoFormat(payLoad, type, width, height, frameRate, bitRate, 0);
    }

    /**
     * Unlike convertDecodeFormat, this takes the type from getVideoFormat() and passes the source
     * gop. It has no null check, so a null format fails in convertFormatType.
     */
    public static VideoFormat convertFormat(int payLoad, XmppVideoInfo videoSource) {
        int width = videoSource.getVideoSizeWidth();
        int height = videoSource.getVideoSizeHeight();
        int frameRate = videoSource.getFrame();
        int bitRate = videoSource.getBitRate() * 1024 * 8;
        int gop = videoSource.getGop();
        VideoFormat.VideoType type = AudioVideoSetting.convertFormatType(videoSource.getVideoFormat());
        return new VideoFormat(payLoad, type, width, height, frameRate, bitRate, gop);
    }

    public static VideoFormat convertFormat(int payLoad, VideoCaptureInfo videoSource) {
        int width = videoSource.videoSizeWidth;
        int height = videoSource.videoSizeHeight;
        int frameRate = videoSource.frame;
        int bitRate = videoSource.bitRate * 1024 * 8;
        int gop = videoSource.gop;
        VideoFormat.VideoType type = convertFormatType(videoSource.format);
        return new VideoFormat(payLoad, type, width, height, frameRate, bitRate, gop);
    }

    public static VideoFormat convertFormat(int payLoad, EncodeSetting videoSource) {
        int width = videoSource.videoSizeWidth;
        int height = videoSource.videoSizeHeight;
        int frameRate = videoSource.frame;
        int bitRate = videoSource.bitRate * 1024 * 8;
        int gop = videoSource.gop;
        // Only this overload passes the soft-coding flag, as an extra constructor argument.
        boolean soft = videoSource.isSoftHard();
        VideoFormat.VideoType type = convertFormatType(videoSource.format);
        return new VideoFormat(payLoad, type, width, height, frameRate, bitRate, gop, soft);
    }

    /**
     * Matching is exact and case-sensitive. "H.264" and "H.265" map to their types and "None" maps
     * to NONE. Any other string, such as "h264", falls to MJPEG, and a null string makes the
     * switch throw NullPointerException.
     */
    private static VideoFormat.VideoType convertFormatType(String format) {
        VideoFormat.VideoType type;
        switch (format) {
            case "H.264":
                type = VideoFormat.VideoType.H264;
                break;
            case "H.265":
                type = VideoFormat.VideoType.H265;
                break;
            case "None":
                type = VideoFormat.VideoType.NONE;
                break;
            default:
                type = VideoFormat.VideoType.MJPEG;
                break;
        }
        return type;
    }

    /**
     * Returns null when no content was parsed. Capture formats keep the order normal, H, M, L, and
     * the source count is how many survived: three when normalCollect_M is "None". The track count
     * likewise counts the encode entries that are set and not in "None" mode. Every format uses
     * payload 0.
     */
    public VideoInfo getVideoInfo() {
        if (mContent == null) {
            return null;
        }


        List<VideoFormat> inputVideoFormat = new ArrayList<>();
        List<VideoFormat> comparativeVideoFormat = new ArrayList<>();
        addVideoFormat(inputVideoFormat, 0, mContent.normalCollect);
        addVideoFormat(inputVideoFormat, 0, mContent.normalCollect_H);
        addVideoFormat(inputVideoFormat, 0, mContent.normalCollect_M);
        addVideoFormat(inputVideoFormat, 0, mContent.normalCollect_L);
        addVideoFormat(comparativeVideoFormat, 0, mContent.localHDCollect);

        List<VideoFormat> encodeVideoFormats = new ArrayList<>();
        addVideoFormat(encodeVideoFormats, 0, mContent.encode_H);
        addVideoFormat(encodeVideoFormats, 0, mContent.encode_M);
        addVideoFormat(encodeVideoFormats, 0, mContent.encode_L);


        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setCaptureVideoFormats(inputVideoFormat);
        videoInfo.setEnlargeCaptureVideoFormats(comparativeVideoFormat);
        videoInfo.setEncodeVideoFormats(encodeVideoFormats);
        videoInfo.setVideoSourceCount(inputVideoFormat.size());
        videoInfo.setVideoTrackCount(encodeVideoFormats.size());
        videoInfo.setAIRender(mContent.aiRender);
        Log.e("TimTest", "Collection: " + inputVideoFormat);
        Log.e("TimTest", "Encode: " + encodeVideoFormats);
        Log.e("TimTest", "AiRender:" + mContent.aiRender);
        return videoInfo;
    }

    /**
     * Buckets a width by strict thresholds: 1280 gives 720 while 1281 gives 1080, anything above
     * 1920 gives 2160, and 320 or less gives 180.
     */
    private int getWidth(int width) {
        if (width > 1920) {
            return 2160;
        } else if (width > 1280) {
            return 1080;
        } else if (width > 640) {
            return 720;
        } else if (width > 320) {
            return 360;
        }
        return 180;
    }
}
