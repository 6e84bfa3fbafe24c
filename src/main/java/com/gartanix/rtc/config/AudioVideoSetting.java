/*
 * Holds a device video configuration deserialized by Gson, with its settings under the JSON key
 * "content", and turns it into a VideoInfo with capture, high-definition capture and encode format
 * lists. getVideoInfo passes each capture or encode entry to an addVideoFormat overload. That
 * overload drops null or "None" entries and calls the matching convertFormat overload. Every
 * convertFormat scales bitRate by 8192 and maps the format string through convertFormatType. The
 * static helpers are also used by P2PAudioVideoSetting, which builds its formats from the same
 * VideoCaptureInfo and EncodeSetting types.
 */
package com.gartanix.rtc.config;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.xmpp.entity.UserInfo.response.content.XmppVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoSetting {
    private String camera;
    public String mainboard;
    public String checksums;
    public String cameraType;

    @SerializedName("content")
    public Content mContent;
    public AudioVideoSetting() {
    }


    public String getCamera() {
        return camera;
    }


    /**
     * Gson fills these private fields reflectively; getVideoInfo is their only reader here and
     * treats every field as optional.
     */
    private static class Content {
        private VideoCaptureInfo normalCollect;
        private VideoCaptureInfo normalCollect_H;
        private VideoCaptureInfo normalCollect_M;
        private VideoCaptureInfo normalCollect_L;
        private VideoCaptureInfo localHDCollect;
        private EncodeSetting encode_H;
        private EncodeSetting encode_M;
        private EncodeSetting encode_L;

        /**
         * Handed unchanged to VideoInfo.setAIRender.
         */
        private AIRender aiRender;

    }
    public static class AIRender {
        public int total;
        public String n1_local;
        public String n1_other;
        public String n2_local;
        public String n2_other;
        public String n4_local;
        public String n4_other;
    }

    /**
     * One capture or encode profile; convertFormat scales bitRate by 8192, and format selects the
     * codec through convertFormatType.
     */
    static class VideoCaptureInfo {
        public String format;
        public int videoSizeWidth;
        public int videoSizeHeight;
        public int bitRate;
        public int frame;
        public int gop;

    }

    /**
     * mode decides two things: "None" drops the entry in addVideoFormat, and "soft coding" sets
     * the software flag on the produced VideoFormat.
     */
    static class EncodeSetting extends VideoCaptureInfo {
        public String mode;

        public boolean isSoftHard() {
            // Exact, case-sensitive match, so "Soft coding" or a null mode gives false.
            return "soft coding".equals(mode);
        }
    }

    static class Decode {
        /**
         * Parsed by P2PAudioVideoSetting.createVideoInfo as '|'-separated fields; containing
         * "h265" marks the peer as able to decode H.265.
         */
        public String decode;
    }

    static class VideoParameter {
        public String format;
        public int videoSizeWidth;
        public int videoSizeHeight;
        public int bitRate;
        public int frame;
    }

    static class RemoteNumber {
        public int localLarge;
        public int notLocalLarge;
    }

    /**
     * Builds a format without a GOP: the last constructor argument is always 0 here, unlike the
     * VideoCaptureInfo and EncodeSetting overloads.
     */
    public static VideoFormat convertFormat(int id, VideoParameter normalCollect) {
        int width = normalCollect.videoSizeWidth;
        int height = normalCollect.videoSizeHeight;
        int frame = normalCollect.frame;
        // Multiplies by 1024 and then by 8, e.g. bitRate 2 gives 16384; this is int arithmetic, so
        // values above 262143 wrap around.
        int bitrate = normalCollect.bitRate * 1024 * 8;
        VideoFormat.VideoType videoType = convertFormatType(normalCollect.format);
        return new VideoFormat(id, videoType,
                width, height,
                frame, bitrate, 0);
    }

    /**
     * Filters on mode, not format: an entry whose mode is "None" is dropped even when its format
     * is set, and null is dropped too. The call below resolves to the EncodeSetting overload of
     * convertFormat, so the soft-coding flag is kept.
     */
    public static void addVideoFormat(List<VideoFormat> captureFormats,int id, EncodeSetting encode) {
        if (encode == null || "None".equals(encode.mode)) {
            return;
        }
        captureFormats.add(convertFormat(id, encode));
    }

    /**
     * Filters on format: a null entry or one whose format is "None" adds nothing, so the list gets
     * shorter and getVideoInfo counts only the entries that were kept.
     */
    public static void addVideoFormat(List<VideoFormat> captureFormats,int id, VideoCaptureInfo videoCaptureInfo) {
        if (videoCaptureInfo == null || "None".equals(videoCaptureInfo.format)) {
            return;
        }
        captureFormats.add(convertFormat(id, videoCaptureInfo));
    }

    /**
     * Returns null instead of throwing when the format is missing. It reads getFormat rather than
     * getVideoFormat and passes GOP 0, unlike convertFormat(int, XmppVideoInfo).
     */
    public static VideoFormat convertDecodeFormat(int id, XmppVideoInfo xmppVideoInfo) {
        if (xmppVideoInfo.getFormat() == null) return null;
        int width = xmppVideoInfo.getVideoSizeWidth();
        int height = xmppVideoInfo.getVideoSizeHeight();
        int frame = xmppVideoInfo.getFrame();
        int bitrate = xmppVideoInfo.getBitRate() * 1024 * 8;
        int gop = xmppVideoInfo.getGop();
        VideoFormat.VideoType videoType = convertFormatType(xmppVideoInfo.getFormat());
        return new VideoFormat(id, videoType,
                width, height,
                frame, bitrate, 0);
    }


    /**
     * The codec comes from getVideoFormat; a null value there makes convertFormatType throw.
     */
    public static VideoFormat convertFormat(int id, XmppVideoInfo xmppVideoInfo) {
        int width = xmppVideoInfo.getVideoSizeWidth();
        int height = xmppVideoInfo.getVideoSizeHeight();
        int frame = xmppVideoInfo.getFrame();
        int bitrate = xmppVideoInfo.getBitRate() * 1024 * 8;
        int gop = xmppVideoInfo.getGop();
        VideoFormat.VideoType videoType = convertFormatType(xmppVideoInfo.getVideoFormat());
        return new VideoFormat(id, videoType,
                width, height,
                frame, bitrate, gop);
    }

    public static VideoFormat convertFormat(int id, VideoCaptureInfo videoCaptureInfo) {
        int width = videoCaptureInfo.videoSizeWidth;
        int height = videoCaptureInfo.videoSizeHeight;
        int frame = videoCaptureInfo.frame;
        int bitrate = videoCaptureInfo.bitRate * 1024 * 8;
        int gop = videoCaptureInfo.gop;
        VideoFormat.VideoType videoType = convertFormatType(videoCaptureInfo.format);
        return new VideoFormat(id, videoType,
                width, height,
                frame, bitrate, gop);
    }

    public static VideoFormat convertFormat(int id, EncodeSetting encode) {
        int width = encode.videoSizeWidth;
        int height = encode.videoSizeHeight;
        int frame = encode.frame;
        int bitrate = encode.bitRate * 1024 * 8;
        int gop = encode.gop;
        boolean softCoding = encode.isSoftHard();
        VideoFormat.VideoType videoType = convertFormatType(encode.format);

        return new VideoFormat(id, videoType,
                width, height,
                frame, bitrate, gop, softCoding);
    }

    /**
     * The switch needs a non-null string, because switching on a null String throws
     * NullPointerException. Matching is exact: only "H.264", "H.265" and "None" are recognised,
     * and any other value, e.g. "h264" or "", falls through to MJPEG.
     */
    private static VideoFormat.VideoType convertFormatType(String format) {
        VideoFormat.VideoType videoType;
        switch (format) {
            case "H.264":
                videoType = VideoFormat.VideoType.H264;
                break;
            case "H.265":
                videoType = VideoFormat.VideoType.H265;
                break;
            case "None":
                videoType = VideoFormat.VideoType.NONE;
                break;
            default:
                videoType = VideoFormat.VideoType.MJPEG;
                break;
        }
        return videoType;
    }

/**
 * Returns null when no "content" block was deserialized. normalCollect goes into the capture list
 * first, followed by the H, M and L entries in that order. localHDCollect goes into the enlarged
 * list, and the three encode entries go into the encode list, all with id 0. The source and track
 * counts are the list sizes after filtering, e.g. normalCollect null and normalCollect_M "None"
 * with the rest set gives 2 sources.
 */
public VideoInfo getVideoInfo() {
        if (mContent == null) {
            return null;
        }
        List<VideoFormat> captureFormat = new ArrayList<>();
        List<VideoFormat> collectHDCaptureFormat = new ArrayList<>();
        addVideoFormat(captureFormat, 0,
                mContent.normalCollect);
        addVideoFormat(captureFormat,0,
                mContent.normalCollect_H);
        addVideoFormat(captureFormat,0,
                mContent.normalCollect_M);
        addVideoFormat(captureFormat,0,
                mContent.normalCollect_L);

        addVideoFormat(collectHDCaptureFormat,0, mContent.localHDCollect);

        List<VideoFormat> encodeVideoFormat = new ArrayList<>();

        addVideoFormat(encodeVideoFormat,0, mContent.encode_H);
        addVideoFormat(encodeVideoFormat,0, mContent.encode_M);
        addVideoFormat(encodeVideoFormat,0, mContent.encode_L);

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setCameraType(cameraType);
        videoInfo.setCaptureVideoFormats(captureFormat);
        videoInfo.setEnlargeCaptureVideoFormats(collectHDCaptureFormat);
        videoInfo.setEncodeVideoFormats(encodeVideoFormat);

        videoInfo.setVideoSourceCount(captureFormat.size());
        videoInfo.setVideoTrackCount(encodeVideoFormat.size());

        videoInfo.setAIRender(mContent.aiRender);
        Log.e("TimTest", "Collection: " + captureFormat);
        Log.e("TimTest", "Encode: " + encodeVideoFormat);
        Log.e("TimTest", "AiRender:" + mContent.aiRender);

        return videoInfo;
    }

    /**
     * Buckets a height into a fixed value using strict thresholds, e.g. 1920 gives 1080, 1921
     * gives 2160 and 320 gives 180.
     */
    private int getWidth(int height) {
        if (height > 1920) {
            return 2160;
        } else if (height > 1280) {
            return 1080;
        } else if (height > 640) {
            return 720;
        } else if (height > 320) {
            return 360;
        } else {
            return 180;
        }
    }

}
