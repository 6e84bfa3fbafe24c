/*
 * Builds VideoInfo bundles that say which video formats a camera should capture and which it
 * should encode, plus layer counts and a report string for multi-layer sessions. getCameraType
 * first maps a numeric product ID to a CameraType. getVideoVideoInfo then routes on video mode,
 * the phone flag and the SystemUtil device type to one of several private builders, and each
 * builder fills a fresh VideoInfo according to camera type and mode. The MZ_MULTI_NODE and
 * MZ_SINGLE_NODE_333 layouts are shared through two helpers that fill the VideoInfo they are
 * handed. Four public methods copy an existing VideoInfo and replace only its format lists, for
 * HDMI, blackboard, visualizer and share-mode sources.
 */
package com.gartanix.rtc.test2;

import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFormatUtil {


    /**
     * Matches product IDs exactly. MZ_SINGLE_NODE is reached from four IDs in two case groups,
     * MZ_SINGLE_NODE_4K and MZ_MULTI_NODE from two IDs each, and MZ_SINGLE_NODE_333 from one. For
     * example, 57457 yields MZ_SINGLE_NODE_4K.
     */
    public static VideoCapturerController.CameraType getCameraType(int productId){
        switch (productId) {
            case 57862:
            case 57942:
                return VideoCapturerController.CameraType.MZ_SINGLE_NODE;

            case 59473:
            case 57457:
                return VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K;

            case 57361:
            case 57377:
                return VideoCapturerController.CameraType.MZ_MULTI_NODE;


            // These IDs resolve to MZ_SINGLE_NODE just like 57862 and 57942, so code that branches
            // on the returned type cannot tell them apart.
            case 7667:
            case 249:
                return VideoCapturerController.CameraType.MZ_SINGLE_NODE;



            case 258:
                return VideoCapturerController.CameraType.MZ_SINGLE_NODE_333;

            // Any ID not listed, including zero or a negative value, becomes OTHER_USB, which the
            // builders below give MJPEG capture at 360, or at 180 on the device type 9 path.
            default:
                return VideoCapturerController.CameraType.OTHER_USB;
        }
    }

    /**
     * Returns the requested name when it appears in the list, otherwise falls back to the first
     * entry, so a name that is no longer present still selects an available camera. Matching uses
     * equals, so it is exact and case-sensitive, and a null cameraName never matches and so also
     * yields the first entry.
     */
    public static String getCameraName(String[] cameraNames, String cameraName){

        for (int i = 0; i < cameraNames.length; i++) {
            if (cameraNames[i].equals(cameraName)){
                return cameraName;
            }
        }

        // An empty array gives the empty string rather than null, so callers should test for
        // emptiness, not null.
        return cameraNames.length > 0 ? cameraNames[0] : "";
    }

    /**
     * Same exact equals scan as getCameraName but reporting only presence; an empty array gives
     * false.
     */
    public static boolean isContain(String[] cameraNames, String cameraName){

        for (int i = 0; i < cameraNames.length; i++) {
            if (cameraNames[i].equals(cameraName)){
                return true;
            }
        }

        return false;
    }


    /**
     * Picks the largest format a camera type can deliver, always at index 0. Only the 4K type gets
     * 2160 H264; any other type whose enum ordinal is below 4 gets 1080 H264, so the result
     * depends on CameraType declaration order and reordering the enum changes it. All later
     * constants get 360 MJPEG, and a null cameraType throws NullPointerException at ordinal().
     */
    public static VideoFormat getMaxSizeVideoFormat(VideoCapturerController.CameraType cameraType) {
        if (cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K){
            return VideoFormat.create2160VideoFormat(0, VideoFormat.VideoType.H264);
        }else if (cameraType.ordinal() < 4){
            // MZ的摄像头
            return VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264);
        }else {
            return VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG);
        }
    }


    /**
     * 获取视频的数据参数，不同的设备、不同摄像头都有给不同的参数
     * @param cameraType 摄像头类型
     * @param videoMode 对方是p2p还是多流
     * @return VideoInfo
     */
    public static VideoInfo getVideoVideoInfo(VideoCapturerController.CameraType cameraType, VideoCapturerController.VideoMode videoMode, boolean isAndroidPhone) {

        // The checks run in a fixed order: screen mode wins over everything, then the phone flag,
        // then the device type. A phone sharing its screen therefore gets the screen layout, and
        // cameraType is ignored on the first two paths. Any device type other than 9 and
        // DEVICE_TYPE_MZ_X5 ends in the default builder.
        if(videoMode == VideoCapturerController.VideoMode.SCREEN){

            return getScreenVideoInfo();

        }else if (isAndroidPhone){
            // 安卓手机
            return getPhoneVideoInfo(videoMode);

        }else if (SystemUtil.getDeviceType() == 9){

            // JRX920
            return getJRX920VideoInfo(cameraType, videoMode);
        }else if (SystemUtil.getDeviceType() == SystemUtil.DEVICE_TYPE_MZ_X5){
            // X5

            return getX5VideoInfo(cameraType, videoMode);
        } else {


            return getDefaultVideoInfo(cameraType, videoMode);
        }

    }

    /**
     * Fixes the camera type to OTHER_USB, so the result always comes from the generic branch: one
     * 360 MJPEG capture, a single 360 H264 encode when isMeeting is false, or 360 plus 180 H264
     * layers with track count 2 when it is true.
     */
    public static VideoInfo getDefaultVideoInfo(boolean isMeeting){
        return getDefaultVideoInfo(VideoCapturerController.CameraType.OTHER_USB, isMeeting ? VideoCapturerController.VideoMode.VIDEO_MEETING : VideoCapturerController.VideoMode.VIDEO_P2P);
    }

    /**
     * Screen sharing uses one format for both capture and encode; the same VideoFormat instance is
     * added to both lists. No track or source count is set.
     */
    private static VideoInfo getScreenVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mVideoReportInfo = "0:1080";

        // Built with the full constructor instead of a size factory, unlike every other format in
        // this class.
        VideoFormat baseFormat = new VideoFormat(0, VideoFormat.VideoType.H264, 1280, 720, 10, 200, 0);
        videoInfo.mCaptureVideoFormats.add(baseFormat);
        videoInfo.mEncodeVideoFormats.add(baseFormat);
        return videoInfo;
    }

    /**
     * Phones capture a single 720 YUV stream. Only VIDEO_P2P gets one 720 H264 encode layer; every
     * other mode gets three layers.
     */
    private static VideoInfo getPhoneVideoInfo(VideoCapturerController.VideoMode videoMode) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.YUV));


        if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
            // P2P
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
        }else {
            // MULTI
            videoInfo.mVideoReportInfo = "0:720,1:360,2:180";
            // The track count, the three encode entries and the report string "0:720,1:360,2:180"
            // all pair indexes 0 to 2 with the sizes 720, 360 and 180, so they must change
            // together. mVideoSourceCount is not set here, and only one capture format exists.
            videoInfo.mVideoTrackCount = 3;

            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
        }
        return videoInfo;
    }

    /**
     * 获取默认的视频参数
     * @param cameraType 摄像头类型
     * @param videoMode 对方是p2p还是多流
     * @return VideoInfo
     */
    private static VideoInfo getDefaultVideoInfo(VideoCapturerController.CameraType cameraType, VideoCapturerController.VideoMode videoMode) {
        // Mode is tested against VIDEO_P2P, so every other mode, not only VIDEO_MEETING, takes the
        // multi-layer branches.
        VideoInfo videoInfo = new VideoInfo();

        // The 4K type shares the single-node table here and so captures at most 1080, unlike the
        // X5 builder, which captures 2160 for it in P2P.
        if (cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE || cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K){

            if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
                // P2P captures two H264 streams, 1080 at index 0 and 180 at index 1, but lists a
                // single 1080 encode entry of type NONE.
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
            } else{

                // Source count, track count, report entries, capture list and encode list all hold
                // three entries indexed 0 to 2, so the counts must track the lists.
                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mVideoReportInfo = "0:720,1:360,2:180";

                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }
        } else if (cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_333){
            // The 333 and multi-node layouts live in helpers that fill this same videoInfo in
            // place rather than returning a new one.
            getSingle333DefaultVideoInfo(videoMode, videoInfo);
        } else if (cameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE){
            getMultiDefaultVideoInfo(videoMode, videoInfo);
        }else{
            // Generic cameras get one 360 MJPEG capture, while every encode entry in this branch
            // is H264.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG));
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
                // P2P
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
            }else {
                // MULTI
                videoInfo.mVideoReportInfo = "0:360,1:180";
                // Two tracks match the two encode entries and the report string "0:360,1:180";
                // mVideoSourceCount is left unset.
                videoInfo.mVideoTrackCount = 2;

                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            }
        }

        return videoInfo;
    }

    /**
     * Builder for device type 9. Unlike the default builder, it tests for VIDEO_MEETING, so P2P
     * and any other non-meeting mode get a single 720 encode layer. Meeting mode gets 720 and 180
     * layers, with counts of 2 and the report string "0:720,1:180". In each MZ branch the capture
     * list is added after the mode test and is the same for both modes.
     */
    private static VideoInfo getJRX920VideoInfo(VideoCapturerController.CameraType cameraType, VideoCapturerController.VideoMode videoMode) {
        VideoInfo videoInfo = new VideoInfo();

        if (cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE || cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K){
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_MEETING) {
                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;

                videoInfo.mVideoReportInfo = "0:720,1:180";
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.NONE));
            }else{
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }

            // Capture keeps a 180 stream at index 1 even outside meeting mode, where only index 0
            // has an encode entry.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
        } else if (cameraType == VideoCapturerController.CameraType.MZ_SINGLE_NODE_333){
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_MEETING) {
                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mVideoReportInfo = "0:720,1:180";

                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.NONE));
            }else{
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }

            // The 333 type differs from the single-node branch only by capturing 720 through the
            // 20FPS factory.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat20FPS(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
        } else if (cameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE){

            // Multi-node differs from single-node in meeting mode in two ways: the 180 encode
            // layer is H264 instead of NONE, and the 180 capture at index 1 is MJPEG.
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_MEETING) {
                // 多流

                videoInfo.mVideoSourceCount = 2;
                videoInfo.mVideoTrackCount = 2;
                videoInfo.mVideoReportInfo = "0:720,1:180";
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            }else{
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            }

            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.MJPEG));

        }
        else{
            // Any other camera, including OTHER_USB, gets a single 180 layer here: MJPEG capture,
            // H264 encode and report string "0:180", with track and source counts not set. The
            // default and X5 builders give the same camera 360.
            videoInfo.mVideoReportInfo = "0:180";
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.H264));
        }
        return videoInfo;
    }

    /**
     * Builder for DEVICE_TYPE_MZ_X5. It gives the 4K type its own branch; the single-node, 333,
     * multi-node and generic branches produce the same lists as getDefaultVideoInfo, and any mode
     * other than VIDEO_P2P takes the multi-layer path.
     */
    private static VideoInfo getX5VideoInfo(VideoCapturerController.CameraType cameraType, VideoCapturerController.VideoMode videoMode) {
        VideoInfo videoInfo = new VideoInfo();
        if (cameraType ==  VideoCapturerController.CameraType.MZ_SINGLE_NODE_4K){
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P) {

                // In P2P the 4K camera captures 2160 at index 0 plus 180 at index 1, so capture
                // and encode sizes differ at index 0.
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create2160VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));//以1080的分辨率推流
            }else{
                // Outside P2P the 4K camera captures no larger than 720: three H264 captures at
                // 720, 360 and 180, each with a matching NONE encode entry.
                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mVideoReportInfo = "0:720,1:360,2:180";

                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }
        }else if (cameraType ==  VideoCapturerController.CameraType.MZ_SINGLE_NODE){
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P) {
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
            }else{

                videoInfo.mVideoSourceCount = 3;
                videoInfo.mVideoTrackCount = 3;
                videoInfo.mVideoReportInfo = "0:720,1:360,2:180";
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264));
                videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
            }
        }  else if (cameraType ==  VideoCapturerController.CameraType.MZ_SINGLE_NODE_333){
            // The same helper serves getDefaultVideoInfo, so changing it changes both device
            // paths.
            getSingle333DefaultVideoInfo(videoMode, videoInfo);
        } else if (cameraType ==  VideoCapturerController.CameraType.MZ_MULTI_NODE){
            getMultiDefaultVideoInfo(videoMode, videoInfo);
        } else{
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG));
            if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
                // P2P
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
            }else {
                // MULTI
                videoInfo.mVideoReportInfo = "0:360,1:180";
                videoInfo.mVideoTrackCount = 2;

                videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264));
                videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
            }
        }
        return videoInfo;
    }

    /**
     * Fills the passed VideoInfo for MZ_MULTI_NODE and returns nothing. P2P captures 1080 H264
     * plus a 180 MJPEG stream from the 25FPS factory but lists only a 1080 encode entry. Any
     * non-P2P mode uses two layers.
     */
    private static void getMultiDefaultVideoInfo(VideoCapturerController.VideoMode videoMode, VideoInfo videoInfo) {
        if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create180VideoFormat25FPS(1, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
        }else{

            videoInfo.mVideoSourceCount = 2;
            videoInfo.mVideoTrackCount = 2;
            videoInfo.mVideoReportInfo = "0:720,1:180";
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264));
            // The capture at index 1 is 360 MJPEG while the encode entry at index 1 is 180 H264,
            // so sizes differ at that index; the report string "0:720,1:180" follows the encode
            // sizes.
            videoInfo.mCaptureVideoFormats.add(VideoFormat.create360VideoFormat25FPS(1, VideoFormat.VideoType.MJPEG));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(1, VideoFormat.VideoType.H264));
        }
    }

    /**
     * Fills the passed VideoInfo for MZ_SINGLE_NODE_333. Every capture format is wrapped by
     * createVideoFormatFor333, while encode formats are not. P2P captures 1080 and 360 but encodes
     * only 1080 at index 0; any other mode gets three layers at 720, 360 and 180 with counts of 3.
     */
    private static void getSingle333DefaultVideoInfo(VideoCapturerController.VideoMode videoMode, VideoInfo videoInfo) {

        if (videoMode == VideoCapturerController.VideoMode.VIDEO_P2P){
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.NONE));
        }else{

            videoInfo.mVideoSourceCount = 3;
            videoInfo.mVideoTrackCount = 3;
            videoInfo.mVideoReportInfo = "0:720,1:360,2:180";
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.H264)));
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.H264)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create360VideoFormat(1, VideoFormat.VideoType.NONE));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create180VideoFormat(2, VideoFormat.VideoType.NONE));
        }
    }

    /**
     * 会议的HDMI的视频参数
     * @param isDualVideo 为true时额外编码一路720
     * @return VideoInfo
     */
    public static VideoInfo getHDMICameraVideoInfo(boolean isDualVideo) {

        // Builds a fresh VideoInfo rather than a copy, and no counts or report string are set.
        // Both branches capture one 1080 MJPEG stream wrapped by createVideoFormatFor333 and
        // encode 1080 H264 at index 0.
        VideoInfo videoInfo = new VideoInfo();


        if(isDualVideo){
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.MJPEG)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create720VideoFormat(1, VideoFormat.VideoType.H264));
        }else {
            videoInfo.mCaptureVideoFormats.add(VideoFormat.createVideoFormatFor333(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.MJPEG)));
            videoInfo.mEncodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
        }



        return videoInfo;
    }


    /**
     * Copies the given VideoInfo, then replaces its capture, enlarge-capture and encode lists with
     * 1080 MJPEG capture and 1080 H264 encode; other fields come from the copy unchanged. Unlike
     * getHDMICameraVideoInfo(boolean), the capture format is not wrapped by
     * createVideoFormatFor333. A null videoInfo throws NullPointerException at copy().
     */
    public static VideoInfo getHDMICameraVideoInfo(VideoInfo videoInfo){
        VideoInfo tempVideoInfo = videoInfo.copy();

        List<VideoFormat> videoFormats = new ArrayList<>();
        videoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.MJPEG));
        tempVideoInfo.setCaptureVideoFormats(videoFormats);
        // Capture and enlarge-capture are set from the same list instance.
        tempVideoInfo.setEnlargeCaptureVideoFormats(videoFormats);

        List<VideoFormat> encodeVideoFormats = new ArrayList<>();
        encodeVideoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
        tempVideoInfo.setEncodeVideoFormats(encodeVideoFormats);

        return tempVideoInfo;
    }

    /**
     * Same copy-and-replace pattern, with 4K H264 used for capture, enlarge-capture and encode.
     * The two 4K entries come from separate factory calls.
     */
    public static VideoInfo getBlackboardCameraVideoInfo(VideoInfo videoInfo){
        VideoInfo tempVideoInfo = videoInfo.copy();

        List<VideoFormat> videoFormats = new ArrayList<>();
        videoFormats.add(VideoFormat.create4KVideoFormat(0, VideoFormat.VideoType.H264));
        tempVideoInfo.setCaptureVideoFormats(videoFormats);
        tempVideoInfo.setEnlargeCaptureVideoFormats(videoFormats);

        List<VideoFormat> encodeVideoFormats = new ArrayList<>();
        encodeVideoFormats.add(VideoFormat.create4KVideoFormat(0, VideoFormat.VideoType.H264));
        tempVideoInfo.setEncodeVideoFormats(encodeVideoFormats);

        return tempVideoInfo;
    }

    /**
     * Like the blackboard variant, but captures 4K MJPEG while still encoding 4K H264.
     */
    public static VideoInfo getVisualizerCameraVideoInfo(VideoInfo videoInfo){
        VideoInfo tempVideoInfo = videoInfo.copy();

        List<VideoFormat> videoFormats = new ArrayList<>();
        videoFormats.add(VideoFormat.create4KVideoFormat(0, VideoFormat.VideoType.MJPEG));
        tempVideoInfo.setCaptureVideoFormats(videoFormats);
        tempVideoInfo.setEnlargeCaptureVideoFormats(videoFormats);

        List<VideoFormat> encodeVideoFormats = new ArrayList<>();
        encodeVideoFormats.add(VideoFormat.create4KVideoFormat(0, VideoFormat.VideoType.H264));
        tempVideoInfo.setEncodeVideoFormats(encodeVideoFormats);

        return tempVideoInfo;
    }


    /**
     * Uses the caller's lists only when both are non-null and non-empty. If either is missing or
     * empty, both are replaced by the same 1080 MJPEG capture and 1080 H264 encode defaults as
     * getHDMICameraVideoInfo(VideoInfo). For example, a three-entry capture list paired with an
     * empty encode list still yields the defaults, and the capture list is discarded.
     */
    public static VideoInfo getShareModeVideoInfo(VideoInfo videoInfo, List<VideoFormat> captureVideoFormats, List<VideoFormat> encodeVideoFormats){
        VideoInfo tempVideoInfo = videoInfo.copy();

        // The null checks precede isEmpty, so a null list short-circuits the condition instead of
        // throwing.
        if (captureVideoFormats == null || encodeVideoFormats == null || captureVideoFormats.isEmpty() || encodeVideoFormats.isEmpty()){
            List<VideoFormat> videoFormats = new ArrayList<>();
            videoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.MJPEG));
            tempVideoInfo.setCaptureVideoFormats(videoFormats);
            tempVideoInfo.setEnlargeCaptureVideoFormats(videoFormats);

            List<VideoFormat> encodeVideoFormats2 = new ArrayList<>();
            encodeVideoFormats2.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264));
            tempVideoInfo.setEncodeVideoFormats(encodeVideoFormats2);

        }else {

            // The caller's capture list is passed to both the capture and enlarge-capture setters,
            // and the encode list to the encode setter.
            tempVideoInfo.setCaptureVideoFormats(captureVideoFormats);
            tempVideoInfo.setEnlargeCaptureVideoFormats(captureVideoFormats);

            tempVideoInfo.setEncodeVideoFormats(encodeVideoFormats);
        }

        return tempVideoInfo;
    }
}
