/*
 * Picks the video settings used for capture and encoding. In meeting mode they come from the
 * settings service's per-camera map, keyed by product id; otherwise they come from a statically
 * stored peer-to-peer value. When neither yields settings, a built-in default is assembled, so
 * callers always get a non-null result. The chosen result is also written into the shared static
 * field before it is returned.
 */
package com.gartanix.video.entity;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.camera.MzCameraConfigInfo;
import com.gartanix.video.http.request.AudioVideoSettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器获取的数据
 */
public class CameraParamsFromService {
    /**
     * Static, so it is shared by every instance and overwritten by each getVideoInfo call. The
     * non-meeting branch reads what setP2PVideoInfo stored, which is kept in its own field.
     */
    static VideoInfo videoInfo;
    private static VideoInfo p2pVideoInfo;
    public VideoInfo getVideoInfo(String cameraName, boolean isMeeting){
        if (isMeeting){
            // The map key is the pid as a decimal string, so pid 1234 looks up "1234".
            int pid = MzCameraConfigInfo.getPid(cameraName);
            videoInfo = AudioVideoSettingService.getInstance().mMeetingVideoInfoMap.get("" + pid);
            MzLogger.iSDK("createVideoCapturer cameraName:" + cameraName + "  pid:" + pid + "  videoInfo:" + videoInfo);
        }else {
            videoInfo = getP2PVideoInfo();
        }
        // The default has one MJPEG capture format at 1280x720 and 25 fps. It has two H264 encode
        // formats at 640x360 and 15 fps and at 320x180 and 10 fps. Its room maximum is the same as
        // the capture format.
        if (videoInfo == null){
            //videoInfo 为空，则设置一个默认值
            videoInfo = new VideoInfo();

            //原始分辨率
            List<VideoFormat> captureVideoFormats = new ArrayList<>();
            captureVideoFormats.add(new VideoFormat(0, VideoFormat.VideoType.MJPEG,
                    1280, 720, 25, 1280 * 576, 100, false));
            videoInfo.setCaptureVideoFormats(captureVideoFormats);

            //编码分辨率
            List<VideoFormat> encodeVideoFormats = new ArrayList<>();
            VideoFormat videoFormat = new VideoFormat(0, VideoFormat.VideoType.H264,
                    640,360,15, 640 * 384, 60, false);
            VideoFormat videoFormat1 = new VideoFormat(1, VideoFormat.VideoType.H264,
                    320, 180,10, 320 * 384, 40, false);
            encodeVideoFormats.add(videoFormat);
            encodeVideoFormats.add(videoFormat1);
            videoInfo.setEncodeVideoFormats(encodeVideoFormats);

            //最大分辨率
            VideoFormat roomMaxSize = new VideoFormat(0, VideoFormat.VideoType.MJPEG,
                    1280, 720, 25, 1280 * 576, 100, false);
            videoInfo.setmRoomMaxSize(roomMaxSize);

            videoInfo.setVideoSourceCount(1);
            videoInfo.setmVideoTrackCount(2);
            // Pairs each encode format index with its height, matching the two encode formats
            // built above.
            videoInfo.setVideoReportInfo("0:360,1:180");

            videoInfo.setForceSoftwareEncode(false);
            videoInfo.setmLocalLargeCount(1);
        }
        return videoInfo;
    }

   private VideoInfo getP2PVideoInfo() {
        return p2pVideoInfo;
    }

    /**
     * Stored statically, so it applies to every instance and is read by each later non-meeting
     * getVideoInfo call until it is replaced.
     */
    public static void setP2PVideoInfo(VideoInfo videoInfo) {
        CameraParamsFromService.p2pVideoInfo = videoInfo;
    }
}
