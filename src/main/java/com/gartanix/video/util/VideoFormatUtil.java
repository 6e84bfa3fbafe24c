/*
 * Builds the video setup a call should use: which capture formats to open, which encode formats to
 * produce, how many sources and tracks there are, a per-track report string, and whether software
 * encoding is forced. getVideoVideoInfo is the single entry point. It picks one builder by source
 * type, then phone mode, then device type, and each builder switches on camera type and chat type.
 * The builders fill a fresh VideoInfo by appending to its capture and encode lists. They reuse two
 * shared helpers that add formats to a VideoInfo they are handed. Two small helpers also compare
 * formats and pick a camera's largest format.
 */
package com.gartanix.video.util;

import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.video.config.ConfigOtherInfo;
import com.gartanix.video.entity.VideoFormat;
import com.gartanix.video.entity.VideoInfo;
import com.gartanix.video.enums.CameraType;
import com.gartanix.video.enums.ChatType;
import com.gartanix.video.enums.VideoSourceType;

import static com.gartanix.video.entity.VideoFormat.VideoType.H264;
import static com.gartanix.video.entity.VideoFormat.VideoType.MJPEG;
import static com.gartanix.video.entity.VideoFormat.VideoType.NONE;
import static com.gartanix.video.entity.VideoFormat.VideoType.YUV;
import static com.gartanix.video.entity.VideoFormat.createVideoFormatFor333;

public class VideoFormatUtil {

    /**
     * Returns videoFormat1 only when it is strictly smaller in both width and height. For example,
     * 1280x720 against 1920x1080 gives videoFormat1. Every other case returns videoFormat2,
     * including ties in either dimension and crossed sizes. A crossed case is 1280x1080 against
     * 1920x720, where (-640)*(360) < 0. Null arguments throw NullPointerException on the first
     * getter.
     */
    public static VideoFormat getMinVideoFormat(VideoFormat videoFormat1, VideoFormat videoFormat2) {
        if(videoFormat1.getWidth() < videoFormat2.getWidth() && videoFormat1.getHeight() < videoFormat2.getHeight()) {
            return videoFormat1;
        }
        if((videoFormat1.getWidth() - videoFormat2.getWidth())*(videoFormat1.getHeight() - videoFormat2.getHeight()) < 0) {
            //阻塞异常，不列入考虑
            return videoFormat2;
        }
        return videoFormat2;
    }

    /**
     * The 4K camera is checked before the ordinal test, so it gets 2160 even if its ordinal is
     * below 4. The 1080 branch depends on the declaration order of CameraType: reordering the enum
     * changes which cameras get 1080 and which fall back to 360 MJPEG. A null cameraType passes
     * the == test and then throws at ordinal().
     */
    public static VideoFormat getMaxSizeVideoFormat(CameraType cameraType) {
        if(cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            return VideoFormat.create2160VideoFormat(0, H264);
        } else if(cameraType.ordinal() < 4) {
            return VideoFormat.create1080VideoFormat(0, H264);
        } else {
            return VideoFormat.create360VideoFormat(0, MJPEG);
        }
    }

    public static VideoInfo getVideoVideoInfo(CameraType cameraType, ChatType chatType, VideoSourceType videoSourceType, VideoFormat baseVideoFormat, VideoFormat minVideoFormat) {
        VideoInfo videoInfo;
        // Branch order sets the priority: screen sharing wins even on a phone, and the phone flag
        // wins over any device type. Device types other than 9 and 11 use the default builder.
        if (videoSourceType == VideoSourceType.SCREEN) {
            videoInfo =  getScreenVideoInfo();
        } else if(ConfigOtherInfo.IS_PHONE) {
            videoInfo = getPhoneVideoInfo(chatType);
        } else if(SystemUtil.getDeviceType() == 9) {
            // device type 9: JRX920
            videoInfo = getJRX920VideoInfo(cameraType, chatType);
        } else if(SystemUtil.getDeviceType() == 11) {
            // device type 11: X5
            videoInfo = getX5VideoInfo(cameraType, chatType);
        } else {
            videoInfo = getDefaultVideoInfo(cameraType, chatType);
        }
        return videoInfo;
    }

    /**
     * The report string is fixed here and does not follow screenFormat's size.
     */
    private static VideoInfo getScreenVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoReportInfo("0:1080");
        // The same format object goes into both the capture and encode lists, so a later change to
        // one entry also shows up in the other.
        VideoFormat screenFormat = new VideoFormat(0, H264, 1280, 720, 10, 200, 0);
        videoInfo.getCaptureVideoFormats().add(screenFormat);
        videoInfo.getEncodeVideoFormats().add(screenFormat);
        return videoInfo;
    }

    /**
     * The phone always captures one 720 YUV stream. Only the encode side differs by chat type.
     */
    private static VideoInfo getPhoneVideoInfo(ChatType chatType) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.getCaptureVideoFormats().add(VideoFormat.create720VideoFormat(0, YUV));
        // P2P sends a single 720 track. Every other chat type sends three tracks, indexed 0, 1, 2.
        // The report string pairs each index with the size its encode format was created for.
        if(chatType == ChatType.P2P) {
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, H264));
        } else {
            videoInfo.setVideoReportInfo("0:720,1:360,2:180");
            videoInfo.setVideoTrackCount(3);
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, H264));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(1, H264));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(2, H264));
        }
        return videoInfo;
    }

    private static VideoInfo getDefaultVideoInfo(CameraType cameraType, ChatType chatType) {
        VideoInfo videoInfo = new VideoInfo();
        // The plain single-node and 4K cameras share one layout here. Unlike the X5 builder, the
        // default path never captures at 2160.
        if(cameraType == CameraType.MZ_SINGLE_NODE || cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if(chatType == ChatType.P2P) {
                // P2P captures a 1080 main stream plus a 180 stream at index 1, but encodes only
                // the index-0 1080 format with type NONE. It also sets no track count or report
                // string.
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create1080VideoFormat(0, H264));
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create1080VideoFormat(0, NONE));
            } else {
                setThreeVideoFormats(videoInfo,
                        VideoFormat.create720VideoFormat(0, H264),
                        VideoFormat.create360VideoFormat(1, H264),
                        VideoFormat.create180VideoFormat(2, H264));
            }
        } else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            getSingle333DefaultVideoInfo(chatType, videoInfo);
        } else if(cameraType == CameraType.MZ_MULTI_NODE) {
            getMultiDefaultVideoInfo(chatType, videoInfo);
        } else {
            // This is the fallback for any other camera: one 360 MJPEG capture. Non-P2P chats add
            // a second 180 encode track. The source count is never set on this path.
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create360VideoFormat(0, MJPEG));
            if(chatType == ChatType.P2P) {
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(0, H264));
            } else {
                videoInfo.setVideoReportInfo("0:360,1:180");
                videoInfo.setVideoTrackCount(2);
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(0, H264));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
            }
        }
        return videoInfo;
    }

    private static VideoInfo getJRX920VideoInfo(CameraType cameraType, ChatType chatType) {
        VideoInfo videoInfo = new VideoInfo();
        // On this device the split is Meeting versus everything else, not P2P versus the rest as
        // in the other builders. Any non-Meeting chat type gets a single 720 encode track.
        if(cameraType == CameraType.MZ_SINGLE_NODE || cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if(chatType == ChatType.Meeting) {
                videoInfo.setVideoSourceCount(2);
                videoInfo.setVideoTrackCount(2);
                videoInfo.setVideoReportInfo("0:720,1:180");
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, NONE));
            } else {
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
            }
            // Both single-node branches force software encoding and always capture 720 and 180
            // H264, whatever the chat type.
            videoInfo.setForceSoftwareEncode(true);
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create720VideoFormat(0, H264));
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
        } else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            if(chatType == ChatType.Meeting) {
                videoInfo.setVideoSourceCount(2);
                videoInfo.setVideoTrackCount(2);
                videoInfo.setVideoReportInfo("0:720,1:180");
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, NONE));
            } else {
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
            }
            videoInfo.setForceSoftwareEncode(true);
            // The 333 camera differs from the branch above only in its 20 fps 720 capture.
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create720VideoFormat20FPS(0, H264));
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
        } else if(cameraType == CameraType.MZ_MULTI_NODE) {
            // In the Meeting case, index 0 is encoded with type NONE while index 1 is encoded as
            // H264.
            if(chatType == ChatType.Meeting) {
                videoInfo.setVideoSourceCount(2);
                videoInfo.setVideoTrackCount(2);
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
            } else {
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
            }
            // The report string is set for every chat type here, even when only one encode track
            // is added. The 180 capture uses MJPEG rather than H264.
            videoInfo.setVideoReportInfo("0:720,1:180");
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create720VideoFormat(0, H264));
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, MJPEG));
        } else {
            // Any other camera on this device is limited to a single 180 stream.
            videoInfo.setVideoReportInfo("0:180");
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(0, MJPEG));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(0, H264));
        }
        return videoInfo;
    }

    private static VideoInfo getX5VideoInfo(CameraType cameraType, ChatType chatType) {
        VideoInfo videoInfo = new VideoInfo();
        // Only this device captures 2160 for the 4K camera in P2P, and it still encodes at 1080.
        // In non-P2P chats the 4K and plain single-node cameras get the same three-track layout.
        if(cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if(chatType == ChatType.P2P) {
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create2160VideoFormat(0, H264));
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create1080VideoFormat(0, NONE));
            } else {
                setThreeVideoFormats(videoInfo,
                        VideoFormat.create720VideoFormat(0, H264),
                        VideoFormat.create360VideoFormat(1, H264),
                        VideoFormat.create180VideoFormat(2, H264));
            }
        } else if(cameraType == CameraType.MZ_SINGLE_NODE) {
            if(chatType == ChatType.P2P) {
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create1080VideoFormat(0, H264));
                videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create1080VideoFormat(0, NONE));
            } else {
                setThreeVideoFormats(videoInfo,
                        VideoFormat.create720VideoFormat(0, H264),
                        VideoFormat.create360VideoFormat(1, H264),
                        VideoFormat.create180VideoFormat(2, H264));
            }
        } else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            getSingle333DefaultVideoInfo(chatType, videoInfo);
        } else if(cameraType == CameraType.MZ_MULTI_NODE) {
            getMultiDefaultVideoInfo(chatType, videoInfo);
        } else {
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create360VideoFormat(0, MJPEG));
            if(chatType == ChatType.P2P) {
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(0, H264));
            } else {
                videoInfo.setVideoReportInfo("0:360,1:180");
                videoInfo.setVideoTrackCount(2);
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(0, H264));
                videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
            }
        }
        return videoInfo;
    }

    /**
     * Mutates the VideoInfo it is given rather than returning one, so the caller must pass a fresh
     * instance. Otherwise the new formats are appended after the existing ones.
     */
    private static void getMultiDefaultVideoInfo(ChatType chatType, VideoInfo videoInfo) {
        if(chatType == ChatType.P2P) {
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create1080VideoFormat(0, H264));
            // In P2P the second capture is a 180 MJPEG stream at 25 fps. Only the 1080 index-0
            // format is encoded.
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create180VideoFormat25FPS(1, MJPEG));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create1080VideoFormat(0, NONE));
        } else {
            videoInfo.setVideoSourceCount(2);
            videoInfo.setVideoTrackCount(2);
            videoInfo.setVideoReportInfo("0:720,1:180");
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create720VideoFormat(0, H264));
            // The index-1 capture is 360 MJPEG at 25 fps, while the index-1 encode format is 180
            // H264.
            videoInfo.getCaptureVideoFormats().add(VideoFormat.create360VideoFormat25FPS(1, MJPEG));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(1, H264));
        }
    }

    /**
     * Every capture format is passed through createVideoFormatFor333, but the encode formats are
     * added as created. This method appends to the given VideoInfo, just like
     * getMultiDefaultVideoInfo.
     */
    private static void getSingle333DefaultVideoInfo(ChatType chatType, VideoInfo videoInfo) {
        if(chatType == ChatType.P2P) {
            videoInfo.getCaptureVideoFormats().add(createVideoFormatFor333(VideoFormat.create1080VideoFormat(0, H264)));
            videoInfo.getCaptureVideoFormats().add(createVideoFormatFor333(VideoFormat.create360VideoFormat(1, H264)));
            videoInfo.getEncodeVideoFormats().add(VideoFormat.create1080VideoFormat(0, NONE));
        } else {
            // Capture formats must be given in index order 0, 1, 2 at sizes 720, 360 and 180.
            // setThreeVideoFormats writes a fixed report string and fixed encode formats that
            // assume this.
            setThreeVideoFormats(videoInfo,
                    createVideoFormatFor333(VideoFormat.create720VideoFormat(0, H264)),
                    createVideoFormatFor333(VideoFormat.create360VideoFormat(1, H264)),
                    createVideoFormatFor333(VideoFormat.create180VideoFormat(2, H264)));
        }
    }

    /**
     * Sets three sources and three tracks, forces software encoding and appends the three given
     * capture formats. It then appends fixed 720/360/180 NONE encode formats at indices 0 to 2.
     * The report string does not depend on the arguments, so callers passing other sizes would get
     * a report that disagrees with their capture formats.
     */
    private static void setThreeVideoFormats(VideoInfo videoInfo,
                                      VideoFormat videoFormat1,
                                      VideoFormat videoFormat2,
                                      VideoFormat videoFormat3) {
        videoInfo.setVideoSourceCount(3);
        videoInfo.setVideoTrackCount(3);
        videoInfo.setForceSoftwareEncode(true);
        videoInfo.setVideoReportInfo("0:720,1:360,2:180");
        // Formats are appended, not replaced. Calling this twice on one VideoInfo would leave six
        // entries in each list while the counts stay at 3.
        videoInfo.getCaptureVideoFormats().add(videoFormat1);
        videoInfo.getCaptureVideoFormats().add(videoFormat2);
        videoInfo.getCaptureVideoFormats().add(videoFormat3);
        videoInfo.getEncodeVideoFormats().add(VideoFormat.create720VideoFormat(0, NONE));
        videoInfo.getEncodeVideoFormats().add(VideoFormat.create360VideoFormat(1, NONE));
        videoInfo.getEncodeVideoFormats().add(VideoFormat.create180VideoFormat(2, NONE));
    }



}
