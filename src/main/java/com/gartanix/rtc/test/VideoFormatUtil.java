/*
 * Builds the capture and encode format plan for a camera. getCameraType maps a USB vendor ID to a
 * CameraType. getVideoVideoInfo chooses a builder from the video source, the
 * MzRtcManager.mHardCodeed flag and SystemUtil.getDeviceType(), and that builder then branches on
 * camera type and chat type. Each builder creates a fresh VideoInfo and fills its capture list,
 * encode list, source and track counts, report string and software-encode flag. The 333 and
 * multi-node helpers fill a VideoInfo passed in by the caller, so the default and X5 builders
 * share them. No state is kept between calls.
 */
package com.gartanix.rtc.test;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.camera.VideoCapturerController;
import com.gartanix.rtc.camera.VideoCapturerController.CameraType;
import com.gartanix.rtc.camera.VideoFormat;
import com.gartanix.rtc.utils.SystemUtil;

public class VideoFormatUtil {

    /**
     * Only vendor is tested and devId is ignored. Any vendor outside the listed groups, including
     * 0, falls to OTHER_USB: 0xe851 gives MZ_SINGLE_NODE_4K, while 0x1234 gives OTHER_USB.
     */
    public static VideoCapturerController.CameraType  getCameraType(int vendor, int devId){
        if (vendor == 0xe206 || vendor == 0xe256 || vendor == 0x1df3 || vendor == 0xe071 || vendor == 0xf9 ) {
            return VideoCapturerController.CameraType.MZ_SINGLE_NODE;
        }else if(vendor == 0xe851){
            return VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K;
        }else if(vendor == 0x102){
            return VideoCapturerController.CameraType.MZ_SINGLE_NODE_333;
        }else if(vendor == 0xe011 || vendor == 0xe021){
            return VideoCapturerController.CameraType.MZ_MULTI_NODE;
        } else {
            return VideoCapturerController.CameraType.OTHER_USB;
        }
    }

    /**
     * Scans linearly with String.equals. It returns the requested name when it is present,
     * otherwise the first entry, or the empty string when names is empty. A null name never
     * matches, so it also falls back to names[0]. A null array or a null element throws
     * NullPointerException.
     */
    public static String getCameraName(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return name;
            }
        }
        return names.length > 0 ? names[0] : "";
    }

    /**
     * Uses the same scan as getCameraName but reports only membership, so an empty array gives
     * false.
     */
    public static boolean isContain(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a 4K single-node camera on an X5 device gets the 2160 H264 format; every other case is
     * decided by the enum position of cameraType.
     */
    public static VideoFormat getMaxSizeVideoFormat(VideoCapturerController.CameraType cameraType) {
        if(cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K && SystemUtil.getDeviceType() == SystemUtil.DEVICE_TYPE_MZ_X5) {
            return VideoFormat.create2160VideoFormat(0, VideoFormat.VideoType.H264);
        }

        // Relies on the declaration order of CameraType: constants with ordinal 0 to 3 get 1080
        // H264 and later ones get 360 MJPEG. Reordering or inserting enum constants changes the
        // result.
        return cameraType.ordinal() < 4 ? VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264) :
                VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG);
    }

    /**
     * Screen sources are checked first, so camera and chat type are ignored for them.
     */
    public static VideoInfo getVideoVideoInfo(CameraType cameraType, MzRtcEngine.ChatType chatType, VideoCapturerController.VideoSourceType videoSourceType, VideoFormat minSizeVFormat, VideoFormat maxSizeVFormat) {
        if (videoSourceType == VideoCapturerController.VideoSourceType.SCREEN) {
            return getScreenVideoInfo();
        }

        VideoInfo videoInfo;
        // When mHardCodeed is false, the phone plan is used and neither the device type nor
        // cameraType is consulted. Only when the flag is true does the device type choose between
        // the three camera builders.
        if (!MzRtcManager.mHardCodeed) {
            videoInfo = getPhoneVideoInfo(chatType);
        } else if (SystemUtil.getDeviceType() == 9) {
            videoInfo = getJRX920VideoInfo(cameraType, chatType, videoSourceType);
        }else if (SystemUtil.getDeviceType() == SystemUtil.DEVICE_TYPE_MZ_X5) {
            videoInfo = getX5VideoInfo(cameraType, chatType, videoSourceType);
        } else {
            videoInfo = getDefaultVideoInfo(cameraType, chatType, videoSourceType);
        }
        MzRtcEngine.ChatType defaultChatType = MzRtcEngine.ChatType.P2P;

        return videoInfo;
    }

    /**
     * Pairs one 1080 YUV capture with one 1080 H264 encode, leaving the source and track counts at
     * their defaults of 1.
     */
    private static VideoInfo getScreenVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mVideoReportInfo = VideoInfo.SCREEN_REPORT_DEFAULT;
        videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.YUV));
        videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
        return videoInfo;
    }

    /**
     * Uses a single 720 YUV capture in every case. P2P encodes it once at 720. Any other chat type
     * encodes three H264 layers (720, 360, 180) from that one source, so mVideoSourceCount stays 1
     * while mVideoTrackCount becomes 3.
     */
    private static VideoInfo getPhoneVideoInfo(MzRtcEngine.ChatType chatType) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.YUV));
        if (chatType == MzRtcEngine.ChatType.P2P) {
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
        } else {
            videoInfo.mVideoReportInfo = VideoInfo.THREE_REPORT_DEFAULT;
            videoInfo.mVideoTrackCount = 3;
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
        }
        return videoInfo;
    }

    /**
     * When a capture format is H264, the matching encode formats carry VideoType.NONE. In non-P2P
     * chats, single-node cameras get three sources and three tracks, and software encoding is
     * forced.
     */
    private static VideoInfo getDefaultVideoInfo(CameraType cameraType, MzRtcEngine.ChatType chatType, VideoCapturerController.VideoSourceType videoSourceType) {
        VideoInfo videoInfo = new VideoInfo();
        // Here the 4K camera gets the same 1080-based plan as the plain single node, unlike in
        // getX5VideoInfo.
        if(cameraType == CameraType.MZ_SINGLE_NODE || cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if (chatType == MzRtcEngine.ChatType.P2P) {
                // P2P captures two streams, 1080 and 180, but lists only the 1080 encode, so the
                // encode list is shorter than the capture list while both counts stay 1.
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
            } else {
                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mForceSoftwareEncode = true;
                videoInfo.mVideoReportInfo = VideoInfo.THREE_REPORT_DEFAULT;
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }
        }else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            // The helpers fill the VideoInfo passed in rather than returning a new one.
            getSingle333DefaultVideoInfo(chatType, videoInfo);

        }else if(cameraType == CameraType.MZ_MULTI_NODE) {
            getMultiDefaultVideoInfo(chatType, videoInfo);

        }else {
            // Other USB cameras capture 360 MJPEG, so their encode formats are H264 rather than
            // NONE. Non-P2P gives two tracks from one source, matching the report string
            // 0:360,1:180.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG));
            if (chatType == MzRtcEngine.ChatType.P2P) {
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
            } else {
                videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_DEFAULT;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            }
        }
        return videoInfo;
    }

    /**
     * The camera branches test ChatType.Meeting rather than P2P, so every non-Meeting chat type,
     * P2P included, gets the single 720 encode. Captures are two streams, 720 and 180, whatever
     * the chat type. Single-node, 4K and 333 cameras force software encoding in both chat types.
     */
    private static VideoInfo getJRX920VideoInfo(CameraType cameraType, MzRtcEngine.ChatType chatType, VideoCapturerController.VideoSourceType videoSourceType) {
        VideoInfo videoInfo = new VideoInfo();
        if(cameraType == CameraType.MZ_SINGLE_NODE || cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if (chatType == MzRtcEngine.ChatType.Meeting) {
                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_2;
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.NONE));
            } else {
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }
            videoInfo.mForceSoftwareEncode = true;
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));

        }else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            if (chatType == MzRtcEngine.ChatType.Meeting) {
                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_2;
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.NONE));
            } else {
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }
            videoInfo.mForceSoftwareEncode = true;
            // The 333 camera captures its 720 stream through the 20 FPS variant. Unlike on the
            // default and X5 paths, these formats are not passed through createVideoFormatFor333.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat20FPS(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));

        }else if(cameraType == CameraType.MZ_MULTI_NODE) {
            if (chatType == MzRtcEngine.ChatType.Meeting) {
                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_2;
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                // Layer 1 encodes to H264 alongside its 180 MJPEG capture, while layer 0 keeps
                // NONE over its H264 capture.
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            } else {
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.MJPEG));

        }else{//其他usb摄像头
            // Gets a single 180 MJPEG capture and an H264 encode in every chat type, with report
            // string 0:180.
            videoInfo.mVideoReportInfo = VideoInfo.ONE_REPORT_DEFAULT;
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.H264));
        }

        return videoInfo;
    }

    /**
     * Differs from getDefaultVideoInfo only for the 4K camera in P2P, which captures at 2160 while
     * still encoding at 1080. The other branches give the same formats and counts as the default
     * plan.
     */
    private static VideoInfo getX5VideoInfo(CameraType cameraType, MzRtcEngine.ChatType chatType, VideoCapturerController.VideoSourceType videoSourceType) {
        VideoInfo videoInfo = new VideoInfo();
        if(cameraType == CameraType.MZ_SINGLE_NODE_4K) {
            if (chatType == MzRtcEngine.ChatType.P2P) {
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create2160VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
            } else {
                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mForceSoftwareEncode = true;
                videoInfo.mVideoReportInfo = VideoInfo.THREE_REPORT_DEFAULT;
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }
        }else if(cameraType == CameraType.MZ_SINGLE_NODE) {
            if (chatType == MzRtcEngine.ChatType.P2P) {
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
            } else {
                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mForceSoftwareEncode = true;
                videoInfo.mVideoReportInfo = VideoInfo.THREE_REPORT_DEFAULT;
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }

        }else if(cameraType == CameraType.MZ_SINGLE_NODE_333) {
            getSingle333DefaultVideoInfo(chatType, videoInfo);

        }else if(cameraType == CameraType.MZ_MULTI_NODE) {
            getMultiDefaultVideoInfo(chatType, videoInfo);

        }else {
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG));
            if (chatType == MzRtcEngine.ChatType.P2P) {
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
            } else {
                videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_DEFAULT;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            }
        }
        return videoInfo;
    }

    /**
     * Shared by the default and X5 builders. P2P captures 1080 H264 plus 180 MJPEG and encodes
     * only the 1080 layer. Other chat types use two sources and two tracks, and the 360 MJPEG
     * capture at 25 FPS sits on layer 1 beside a 180 H264 encode. Software encoding is never
     * forced here.
     */
    private static void getMultiDefaultVideoInfo(MzRtcEngine.ChatType chatType, VideoInfo videoInfo) {
        if (chatType == MzRtcEngine.ChatType.P2P) {
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
        } else {
            videoInfo.mVideoSourceCount = 2;
            videoInfo.mVideoTrackCount = 2;
            videoInfo.mVideoReportInfo = VideoInfo.TWO_REPORT_2;
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat25FPS(1, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
        }
    }

    /**
     * Uses the same sizes, counts and flags as the single-node branch of getDefaultVideoInfo.
     * Every capture format is wrapped by createVideoFormatFor333, while the encode formats are
     * not.
     */
    private static void getSingle333DefaultVideoInfo(MzRtcEngine.ChatType chatType, VideoInfo videoInfo) {
        if (chatType == MzRtcEngine.ChatType.P2P) {
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
        } else {
            videoInfo.mVideoSourceCount = 3;
            videoInfo.mVideoTrackCount = 3;
            videoInfo.mForceSoftwareEncode = true;
            videoInfo.mVideoReportInfo = VideoInfo.THREE_REPORT_DEFAULT;
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
        }
    }
}
