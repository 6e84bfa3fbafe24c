/*
 * Gson model of one camera's codec settings: checksums, camera and a nested content tree of
 * encode, decode and collect entries. getVideoInfo turns the collect entries into capture formats
 * and the remote encode list into H264 encode formats on an entity VideoInfo, skipping entries
 * whose format string is "None". getRemoteSize buckets the widths of three decode entries into
 * fixed tiers. Bit rates from the server are multiplied by 8 and 1024 before being put into a
 * VideoFormat. Both conversion methods read the content tree without null checks, so they need
 * every entry they use to be present.
 */
package com.gartanix.video.http.responebody;

import com.google.gson.annotations.SerializedName;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.entity.VideoFormat;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoSetting {
    private String checksums;
    /**
     * Filled from the JSON key "content"; getVideoInfo and getRemoteSize dereference it directly,
     * so a response without content makes them throw NullPointerException.
     */
    @SerializedName("content")
    public Content mContent;
    private String camera;

    class Content {
        private Encode encode;
        private DecodeInfo decode;
        private Collect collect;

        @Override
        public String toString() {
            return "Content{"
                    + "encode=" + encode
                    + ", decode=" + decode
                    + ", collect=" + collect
                    + '}';
        }
    }

    /**
     * getVideoInfo reads only the remote list; local and desktop appear only in toString.
     */
    static class Encode {
        private List<EncodeSetting> remote;
        private List<EncodeSetting> local;
        private EncodeSetting desktop;

        @Override
        public String toString() {
            return "Encode{" + "remote=" + remote + ", local=" + local + ", desktop=" + desktop + '}';
        }
    }

    /**
     * One encode layer from the server; getVideoInfo turns each into an H264 VideoFormat whose
     * index is its position in the remote list.
     */
    static class EncodeSetting {

        public String capability;
        public int bitRate;
        public int frame;
        public int gop;
        public int videoSizeWidth;
        public int videoSizeHeight;


        public String getCapability() {
            return capability;
        }

        public void setCapability(String capability) {
            this.capability = capability;
        }

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public int getFrame() {
            return frame;
        }

        public void setFrame(int frame) {
            this.frame = frame;
        }

        public int getGop() {
            return gop;
        }

        public void setGop(int gop) {
            this.gop = gop;
        }

        public int getVideoSizeWidth() {
            return videoSizeWidth;
        }

        public void setVideoSizeWidth(int videoSizeWidth) {
            this.videoSizeWidth = videoSizeWidth;
        }

        public int getVideoSizeHeight() {
            return videoSizeHeight;
        }

        public void setVideoSizeHeight(int videoSizeHeight) {
            this.videoSizeHeight = videoSizeHeight;
        }

        @Override
        public String toString() {
            return "EncodeSetting{"
                    + "capability='" + capability
                    + '\''
                    + ", bitRate=" + bitRate
                    + ", frame=" + frame
                    + ", gop=" + gop
                    + ", videoSizeWidth=" + videoSizeWidth
                    + ", videoSizeHeight=" + videoSizeHeight
                    + '}';
        }

        /**
         * True for any capability other than exactly "hard coding", including null; e.g. "soft
         * coding" gives true and "hard coding" gives false.
         */
        public boolean isSoftHard() {
            return !"hard coding".equals(capability);
        }
    }

    /**
     * Same fields as Content; nested inside the VideoInfo class declared below.
     */
    class VideoSetting {
        private Encode encode;
        private DecodeInfo decode;
        private Collect collect;

        @Override
        public String toString() {
            return "VideoSetting{"
                    + "encode=" + encode
                    + ", decode=" + decode
                    + ", collect=" + collect
                    + '}';
        }
    }

    /**
     * This nested VideoInfo is separate from the entity VideoInfo that getVideoInfo returns, which
     * is why that method names the entity class by its full package.
     */
    class VideoInfo {
        private VideoSetting conference;
        private VideoSetting p2p;
    }

    /**
     * getVideoInfo reads remote1Small, remote2 and remote3 as capture formats in that order,
     * remote1Big as the room maximum size and remoteNumber for the local large count; the other
     * fields appear only in toString.
     */
    class Collect {
        private VideoCaptureInfo localSmall;
        private VideoCaptureInfo remote;

        private VideoCaptureInfo remote1Small;
        private VideoCaptureInfo remote1Big;
        private VideoCaptureInfo remote2;
        private VideoCaptureInfo remote3;

        private VideoCaptureInfo desktop;
        private RemoteNumber remoteNumber;

        @Override
        public String toString() {
            return "Collect{"
                    + "localSmall=" + localSmall
                    + ", remote=" + remote
                    + ", remote1Small=" + remote1Small
                    + ", remote1Big=" + remote1Big
                    + ", remote2=" + remote2
                    + ", remote3=" + remote3
                    + ", desktop=" + desktop
                    + ", remoteNumber=" + remoteNumber + '}';
        }
    }

    /**
     * getRemoteSize reads only videoSizeWidth from these.
     */
    static class VideoParameter {
        public String format;
        public int videoSizeWidth;
        public int videoSizeHeight;
        public int frame;
        public int bitRate;

        @Override
        public String toString() {
            return "VideoParameter{"
                    + "format='" + format + '\''
                    + ", videoSizeWidth=" + videoSizeWidth + ", videoSizeHeight=" + videoSizeHeight
                    + ", frame=" + frame + ", bitRate=" + bitRate
                    + '}';
        }
    }

    /**
     * getRemoteSize needs galleryMode and at least two conferenceMode entries.
     */
    static class DecodeInfo {
        //画廊模式(自己本地分辨率)
        private VideoParameter galleryMode;
        //会议模式
        private List<VideoParameter> conferenceMode;
        //主持人模式(大窗口画面分辨率)
        private VideoParameter local;

        @Override
        public String toString() {
            return "DecodeInfo{"
                    + "galleryMode=" + galleryMode
                    + ", conferenceMode=" + conferenceMode
                    + ", local=" + local
                    + '}';
        }
    }

    /**
     * videoFormat is matched as an exact string by convertFormatType, and the value "None" marks a
     * slot that produces no format.
     */
    static class VideoCaptureInfo {
        private String videoFormat;
        private String videoSize;
        private int videoSizeWidth;
        private int videoSizeHeight;
        private int frame;
        private int gop;
        private int bitRate;

        public String getVideoFormat() {
            return videoFormat;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public String getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(String videoSize) {
            this.videoSize = videoSize;
        }

        public int getVideoSizeWidth() {
            return videoSizeWidth;
        }

        public void setVideoSizeWidth(int videoSizeWidth) {
            this.videoSizeWidth = videoSizeWidth;
        }

        public int getVideoSizeHeight() {
            return videoSizeHeight;
        }

        public void setVideoSizeHeight(int videoSizeHeight) {
            this.videoSizeHeight = videoSizeHeight;
        }

        public int getFrame() {
            return frame;
        }

        public void setFrame(int frame) {
            this.frame = frame;
        }

        public int getGop() {
            return gop;
        }

        public void setGop(int gop) {
            this.gop = gop;
        }

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }


        @Override
        public String toString() {
            return "VideoCaptureInfo{" + "videoFormat='" + videoFormat + '\'' + ", videoSize='" + videoSize + '\''
                    + ", videoSizeWidth=" + videoSizeWidth + ", videoSizeHeight=" + videoSizeHeight + ", frame=" + frame
                    + ", gop=" + gop + ", bitRate=" + bitRate + '}';
        }
    }

    public static class AudioInfo {
        public boolean detectKeyboardSound;// 检测键盘声
        public boolean echoCancellation;// 回声消除
        public boolean noiseElimination;// 噪声消除
        public boolean mobileMode; //移动模式
        public int receiveNum;// 接收路数
    }


    public String getCamera() {
        return camera;
    }


    /**
     * Builds the entity VideoInfo: capture formats from three collect entries, encode formats from
     * encode.remote, the track and source counts from those list sizes, then the optional local
     * large count and room maximum size.
     */
    public com.gartanix.video.entity.VideoInfo getVideoInfo() {
        List<VideoFormat> captureVideoFormatList = new ArrayList<>();
        List<VideoFormat> encodeVideoFormatList = new ArrayList<>();
        // The ArrayList copy constructor throws NullPointerException if encode.remote is null.
        List<EncodeSetting> encodeSettingArrayList = new ArrayList<>(mContent.encode.remote);

        //添加摄像头的采集尺寸
        addVideoFormat(captureVideoFormatList, 0, mContent.collect.remote1Small);
        // Order decides which format becomes the room small size: if remote1Small is "None",
        // remote2 lands at index 0 instead.
        addVideoFormat(captureVideoFormatList, 0, mContent.collect.remote2);
        addVideoFormat(captureVideoFormatList, 0, mContent.collect.remote3);

        // Bit rate is scaled in int arithmetic, e.g. 1024 becomes 1024*8*1024 = 8388608; values of
        // 262144 or more overflow the int.
        for (int i = 0; i < encodeSettingArrayList.size(); i++) {
            EncodeSetting encodeSetting = encodeSettingArrayList.get(i);
            VideoFormat videoFormat = new VideoFormat(i, VideoFormat.VideoType.H264, encodeSetting.videoSizeWidth,
                    encodeSetting.videoSizeHeight, encodeSetting.frame, encodeSetting.bitRate * 8 * 1024, encodeSetting.gop
                    , encodeSetting.isSoftHard());
            encodeVideoFormatList.add(videoFormat);
        }

        // captureCount is between 0 and 3, one for each collect entry not marked "None".
        int captureCount = captureVideoFormatList.size();
        int encodeCount = encodeSettingArrayList.size();
        com.gartanix.video.entity.VideoInfo videoInfo = new com.gartanix.video.entity.VideoInfo();

        // With no capture formats the room small size is left unset.
        if (captureCount > 0) {
            videoInfo.setRoomSmallSize(captureVideoFormatList.get(0));
        }
        videoInfo.setCaptureVideoFormats(captureVideoFormatList);
        videoInfo.setEncodeVideoFormats(encodeVideoFormatList);
        videoInfo.createReportInfo();
        videoInfo.setVideoSourceCount(captureCount);
        videoInfo.setVideoTrackCount(encodeCount);

        // remoteNumber is optional; notLocalLarge is never read here.
        if (mContent.collect.remoteNumber != null) {
            videoInfo.setLocalLargeCount(mContent.collect.remoteNumber.localLarge);
        }

        // remote1Big must be non-null; when its format is "None" the room maximum size stays
        // unset, and otherwise it is converted with capacity 0.
        if (!"None".equals(mContent.collect.remote1Big.videoFormat)) {
            videoInfo.setRoomMaxSize(convertFormat(0, mContent.collect.remote1Big));
        }

        MzLogger.dSDK("SamTest createVideoCapturer createCaptureVideoFormat "
                + " camera=" + camera + ",videoFormats= " + captureVideoFormatList);
        MzLogger.dSDK("SamTest createVideoCapturer  createCaptureVideoFormat"
                + " camera=" + camera + ",encodeVideoFormats =" + encodeVideoFormatList);

        MzLogger.dSDK("SamTest createVideoCapturer createCaptureVideoFormat"
                + " camera=" + camera + ",getVideoReportInfo =" + videoInfo.getVideoReportInfo());
        MzLogger.dSDK("SamTest createVideoCapturer  createCaptureVideoFormat"
                + " camera=" + camera + ",videoTrackCount =" + encodeCount);
        MzLogger.dSDK("SamTest createVideoCapturer  createCaptureVideoFormat"
                + " camera=" + camera + ",videoSourceCount =" + captureCount);
        MzLogger.dSDK("SamTest createVideoCapturer setRoomMaxSize "
                + camera + " " + videoInfo.getRoomMaxSize());

        return videoInfo;
    }

    /**
     * Result order: [0] first conferenceMode width, [1] galleryMode width, [2] second
     * conferenceMode width, each bucketed by getWidth; fewer than two conferenceMode entries
     * throws IndexOutOfBoundsException.
     */
    public int[] getRemoteSize() {


        int[] results = new int[3];

        DecodeInfo decode = mContent.decode;

        results[0] = getWidth(decode.conferenceMode.get(0).videoSizeWidth);
        results[1] = getWidth(decode.galleryMode.videoSizeWidth);
        results[2] = getWidth(decode.conferenceMode.get(1).videoSizeWidth);

        return results;
    }

    /**
     * Comparisons are strict, so a width equal to a threshold falls to the lower tier: 1920 gives
     * 1080, 1280 gives 720, 640 gives 360, and 320, 0 or negatives give 180.
     */
    private int getWidth(int width) {
        if (width > 1920) {
            return 2160;
        }

        if (width > 1280) {
            return 1080;
        }

        if (width > 640) {
            return 720;
        }

        if (width > 320) {
            return 360;
        }

        return 180;
    }

    /**
     * Only localLarge is read by getVideoInfo.
     */
    static class RemoteNumber {
        public int localLarge;
        public int notLocalLarge;

        @Override
        public String toString() {
            return "RemoteNumber{"
                    + "localLarge=" + localLarge
                    + ", notLocalLarge=" + notLocalLarge
                    + '}';
        }
    }

    /**
     * Uses gop as the frame interval and applies the same ×8×1024 bit-rate scaling as the encode
     * list; this constructor call passes no soft/hard flag.
     */
    public static VideoFormat convertFormat(int capacity, VideoCaptureInfo captureInfo) {
        int width = captureInfo.videoSizeWidth;
        int height = captureInfo.videoSizeHeight;
        int frame = captureInfo.frame;
        int bitRate = captureInfo.bitRate * 8 * 1024;
        int framInterval = captureInfo.gop;
        VideoFormat.VideoType format = convertFormatType(captureInfo.videoFormat);
        return new VideoFormat(capacity, format, width, height, frame, bitRate, framInterval);
    }

    /**
     * A null videoFormat is not skipped here and makes the string switch in convertFormatType
     * throw NullPointerException.
     */
    public static void addVideoFormat(List<VideoFormat> formatList, int capacity, VideoCaptureInfo captureInfo) {
        if ("None".equals(captureInfo.videoFormat)) {
            return;
        }
        formatList.add(convertFormat(capacity, captureInfo));
    }

    /**
     * Case-sensitive exact match; any other string, such as "MJPEG" or "h264", maps to MJPEG.
     */
    private static VideoFormat.VideoType convertFormatType(String videoFormat) {
        switch (videoFormat) {
            case "H.264":
                return VideoFormat.VideoType.H264;
            case "None":
                return VideoFormat.VideoType.NONE;
            case "H.265":
                return VideoFormat.VideoType.H265;
            default:
                return VideoFormat.VideoType.MJPEG;
        }
    }

    @Override
    public String toString() {
        return "AudioVideoSetting{"
                + "checksums='" + checksums + "\'"
                + ", mContent=" + mContent
                + ", camera='" + camera + '\''
                + '}';
    }
}
