/*
 * Defines the callback contract an SDK client implements to receive status and error messages,
 * local session descriptions and candidates, decoded video frames, processed audio, connection
 * changes, audio levels and render stops. The integer message codes are grouped by thousands (1xxx
 * camera and screen, 2xxx audio record and track, 3001 RTC stats, 4xxx SRS publishing, 5001 video
 * adaptation, 6001 RTC errors, 7xxx USB). Each code is meant to be passed as the first argument of
 * onMessage, and messageString turns any code back into a readable name for logging.
 */
package com.gartanix.sdk.gallavo;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

public interface GallaVoObserver {
    /*错误消息*/
    int MSG_ERR = 1;

    /*摄像头错误*/
    int MSG_CAMERA_ERROR = 1001;
    /*USB摄像头相关*/
    int MSG_UVC_CAMERA_START = 1002;
    /**
     * Codes 1002 to 1008 are consecutive UVC camera events; a new code must not reuse any existing
     * value, because messageString switches on all of them and duplicate case labels do not
     * compile.
     */
    int MSG_UVC_CAMERA_PERMISSION_RESULT = 1003;
    int MSG_UVC_CAMERA_TIMEOUT = 1004;
    int MSG_UVC_CAMERA_EXCEPTION = 1005;
    int MSG_UVC_CAMERA_PERMISSION_REQUEST = 1006;
    int MSG_UVC_CAMERA_OPEN = 1007;
    int MSG_UVC_CAMERA_CLOSE = 1008;
    /*录屏错误*/
    int MSG_SCREEN_ERROR = 1101;
    /*AudioRecord 初始化失败*/
    int MSG_AUDIO_RECORD_INIT_ERROR = 2001;
    /*AudioRecord 读取失败*/
    int MSG_AUDIO_RECORD_READ_ERROR = 2002;
    /*AudioRecord 开启失败*/
    int MSG_AUDIO_RECORD_START_ERROR = 2003;
    /*AudioTrack 初始化失败*/
    int MSG_AUDIO_TRACK_INIT_ERROR = 2101;
    /*AudioTrack 播放失败*/
    int MSG_AUDIO_TRACK_WRITE_ERROR = 2102;
    /*AudioTrack 开启失败*/
    int MSG_AUDIO_TRACK_START_ERROR = 2103;
    /*RTC错误*/
    int MSG_RTC_ERROR = 6001;
    /*RTC 状态通知*/
    int MSG_RTC_STATS_INFO = 3001;
    /*视频适应信息*/
    int MSG_VIDEO_ADAPT_INFO = 5001;
    /*SRS开始推送*/
    int MSG_SRS_START_PUBLISH = 4001;
    /*SRS推送状态变化*/
    int MSG_SRS_PUBLISH_CHANGE = 4002;
    /*USB变化*/
    int MSG_USB_CHANGE = 7001;
    /*USB摄像头拔出*/
    int MSG_USB_CAMERA_DISCONNECTED = 7002;


    /**
     * Maps each known code to the exact name of its constant, so 1004 gives
     * "MSG_UVC_CAMERA_TIMEOUT"; a constant added above also needs a case here, or it will print as
     * unknown.
     */
    static String messageString(int msg) {
        switch (msg) {
            case MSG_ERR:
                return "MSG_ERR";
            case MSG_CAMERA_ERROR:
                return "MSG_CAMERA_ERROR";
            case MSG_UVC_CAMERA_START:
                return "MSG_UVC_CAMERA_START";
            case MSG_UVC_CAMERA_PERMISSION_RESULT:
                return "MSG_UVC_CAMERA_PERMISSION_RESULT";
            case MSG_UVC_CAMERA_TIMEOUT:
                return "MSG_UVC_CAMERA_TIMEOUT";
            case MSG_UVC_CAMERA_EXCEPTION:
                return "MSG_UVC_CAMERA_EXCEPTION";
            case MSG_UVC_CAMERA_PERMISSION_REQUEST:
                return "MSG_UVC_CAMERA_PERMISSION_REQUEST";
            case MSG_UVC_CAMERA_OPEN:
                return "MSG_UVC_CAMERA_OPEN";
            case MSG_UVC_CAMERA_CLOSE:
                return "MSG_UVC_CAMERA_CLOSE";
            case MSG_SCREEN_ERROR:
                return "MSG_SCREEN_ERROR";
            case MSG_AUDIO_RECORD_INIT_ERROR:
                return "MSG_AUDIO_RECORD_INIT_ERROR";
            case MSG_AUDIO_RECORD_READ_ERROR:
                return "MSG_AUDIO_RECORD_READ_ERROR";
            case MSG_AUDIO_RECORD_START_ERROR:
                return "MSG_AUDIO_RECORD_START_ERROR";
            case MSG_AUDIO_TRACK_INIT_ERROR:
                return "MSG_AUDIO_TRACK_INIT_ERROR";
            case MSG_AUDIO_TRACK_WRITE_ERROR:
                return "MSG_AUDIO_TRACK_WRITE_ERROR";
            case MSG_AUDIO_TRACK_START_ERROR:
                return "MSG_AUDIO_TRACK_START_ERROR";
            case MSG_RTC_ERROR:
                return "MSG_RTC_ERROR";
            case MSG_RTC_STATS_INFO:
                return "MSG_RTC_STATS_INFO";
            case MSG_VIDEO_ADAPT_INFO:
                return "MSG_VIDEO_ADAPT_INFO";
            case MSG_SRS_START_PUBLISH:
                return "MSG_SRS_START_PUBLISH";
            case MSG_SRS_PUBLISH_CHANGE:
                return "MSG_SRS_PUBLISH_CHANGE";
            case MSG_USB_CHANGE:
                return "MSG_USB_CHANGE";
            case MSG_USB_CAMERA_DISCONNECTED:
                return "MSG_USB_CAMERA_DISCONNECTED";
        }
        // Any value without a case falls through to here, so 9999 yields "Unknown:9999" rather
        // than null.
        return "Unknown:" + msg;
    }

    /**
     * @param message MSGType
     * @param reason  错误描述
     * @param data    数据
     */
    void onMessage(int message, String reason, String data);

    /**
     * The user id is passed together with the session description type and text, so one observer
     * can serve several peers.
     */
    void onLocalSDP(String user, String sdp_type, String sdp);

    /**
     * The three arguments are the media line index, the media id and the candidate string, given
     * as separate values rather than one object.
     */
    void onLocalCandidate(int sdpMLineIndex, String sdpMid, String candidate);

    /**
     * mediaInfo is a plain string passed alongside the WebRTC VideoFrame for the given user.
     */
    void onVideoFrame(String userId, String mediaInfo, VideoFrame videoFrame);

    /**
     * length is passed separately from the buffer, so the number of valid bytes comes from this
     * argument.
     */
    void onProcessedAudioBuffer(ByteBuffer buffer, int length);

    void onConnectionChange(String userId, ConnectionInfo connectionInfo);


    void onAudioLevel(String userId, int level);

    void onStopRender(String userId);
}
