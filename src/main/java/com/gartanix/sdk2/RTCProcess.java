/*
 * Receives messages made of an id, a numeric type and a JSON payload, queues each onto a shared
 * worker thread and decodes it there by type. Local SDP, local candidates, audio levels and
 * connection changes are parsed and forwarded to the GallaVoObserver given at construction; the
 * other known types are only logged or dropped. A counter kept across calls limits stats logging
 * to every third message, and connection, publish, video and error events reset it so the next
 * stats message is logged.
 */
package com.gartanix.sdk2;

import com.gartanix.sdk.utils.JsonUtil;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.ConnectionInfo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class RTCProcess {
    /**
     * Static, so every instance posts to the same single thread; messages from all instances run
     * one at a time in submission order, and checkStatsLogInterval is touched only from that
     * thread when reached through ProcessVRTCMessage.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable,"RTCProcessThread"));
    String TAG = "RTCProcess";
    /**
     * Message type codes matched by the switch; they serve as case labels because each is final
     * and initialised with a constant. Types without a case, such as CALL_END and PLAY_WARN, reach
     * the default warning.
     */
    final int V_RTC_MSG_LOCAL_SDP = 900001;
    final int V_RTC_MSG_VIDEO_READY = 900002;
    final int V_RTC_MSG_CALL_END = 900003;
    final int V_RTC_MSG_STATS_INFO = 900004;
    final int V_RTC_MSG_VIDEO_STOP = 900005;
    final int V_RTC_MSG_PLAY_WARN = 900006;
    final int V_RTC_MSG_START_PUBLISH = 900007;
    final int V_RTC_MSG_LOCAL_CANDIDATE = 900008;
    final int V_RTC_MSG_PUBLISH_CHANGE = 900009;
    final int V_RTC_MSG_USER_AUDIO_LEVEL = 900010;
    final int V_RTC_MSG_CONNECTION_CHANGE = 900011;
    final int V_RTC_MSG_P2P_VIDEO_ADAPT = 900012;
    final int V_RTC_MSG_SRS_VIDEO_ADAPT = 900013;
    final int V_RTC_MSG_SRS_ERROR = 900014;
    final int V_RTC_MSG_CURSOR_INFO = 900015;
    final GallaVoObserver rtcObserver;
    /**
     * Counts stats messages since the last reset; several events set it back to 0.
     */
    int checkStatsLogInterval = 0;
    public RTCProcess(GallaVoObserver observer) {
        rtcObserver = observer;
    }

    void ProcessVRTCMessage(int rtc_id, int message_type, String json_string) {
        // Returns at once; parsing and observer callbacks run later on the executor thread, so
        // they have not happened yet when this returns.
        executor.execute(() -> ProcessVRTCMessageInternal(rtc_id, message_type, json_string));
    }

    void ProcessVRTCMessageInternal(int rtc_id, int message_type, String json_str) {
        switch (message_type)
        {
            case V_RTC_MSG_LOCAL_SDP:
            {
                JSONObject jsonObject = JsonUtil.fromString(json_str);
                // An unparsable payload ends handling of this message only; nothing reaches the
                // observer.
                if(jsonObject == null) {
                    VLog.e(TAG, "invalid json:" + json_str);
                    return;
                }
                String result = JsonUtil.getStringFromJSONObject(jsonObject, "Result", "");
                // A non-Success result is only logged; the SDP fields, possibly empty, are still
                // forwarded.
                if(!result.equals("Success")) {
                    VLog.e(TAG, "V_RTC_MSG_LOCAL_SDP, result:" + result);
                }
                String sdpType = JsonUtil.getStringFromJSONObject(jsonObject, "SDPType", "");
                String sdp = JsonUtil.getStringFromJSONObject(jsonObject, "SDP", "");
                String sessionId = JsonUtil.getStringFromJSONObject(jsonObject, "SessionId", "");
                rtcObserver.onLocalSDP(sdpType, sdp, sessionId);
            }break;
            case V_RTC_MSG_VIDEO_STOP:
            case V_RTC_MSG_VIDEO_READY:{
                JSONObject jsonObject = JsonUtil.fromString(json_str);
                if(jsonObject == null) {
                    VLog.e(TAG, "invalid json:" + json_str);
                    return;
                }
                String room = JsonUtil.getStringFromJSONObject(jsonObject, "Room", "");
                String user = JsonUtil.getStringFromJSONObject(jsonObject, "User", "");
                String mediaInfo = JsonUtil.getStringFromJSONObject(jsonObject, "MediaInfo", "");
                VLog.i(TAG, "rtc_id:" + rtc_id
                        + ", message_type:" + message_type
                        + ", room:" + room
                        + ", user:" + user
                        + ", mediaInfo:" + mediaInfo);
                // A video start or stop restarts the stats throttle.
                checkStatsLogInterval = 0;
            }break;
            case V_RTC_MSG_STATS_INFO:
                if(isNeedLogStatsInfo()) {
                    VLog.i(TAG, "RTC_STATS_INFO:" + json_str);
                }
                break;
            case V_RTC_MSG_LOCAL_CANDIDATE:
            {
                JSONObject jsonObject = JsonUtil.fromString(json_str);
                if(jsonObject == null) {
                    VLog.e(TAG, "invalid json:" + json_str);
                    return;
                }
                String sdp = JsonUtil.getStringFromJSONObject(jsonObject, "sdp", "");
                String mid = JsonUtil.getStringFromJSONObject(jsonObject, "mid", "");
                // A missing index defaults to 0, the first media line.
                int sdpMLineIndex = JsonUtil.getIntFromJSONObject(jsonObject, "index", 0);
                rtcObserver.onLocalCandidate(sdpMLineIndex, mid, sdp);
            }break;
            case V_RTC_MSG_START_PUBLISH:{
                checkStatsLogInterval = 0;
                VLog.i(TAG, "V_RTC_MSG_START_PUBLISH:" + json_str);
            }break;
            case V_RTC_MSG_PUBLISH_CHANGE:{
                checkStatsLogInterval = 0;
                VLog.i(TAG, "V_RTC_MSG_PUBLISH_CHANGE:" + json_str);
            }break;
            case V_RTC_MSG_USER_AUDIO_LEVEL:
            {
                JSONObject jsonObject = JsonUtil.fromString(json_str);
                if(jsonObject == null) {
                    VLog.e(TAG, "invalid json:" + json_str);
                    return;
                }
                String user = JsonUtil.getStringFromJSONObject(jsonObject, "User", "");
                int audioLevel = JsonUtil.getIntFromJSONObject(jsonObject, "AudioLevel", 0);
                rtcObserver.onAudioLevel(user, audioLevel);
            }break;
            case V_RTC_MSG_CONNECTION_CHANGE:
            {
                JSONObject jsonObject = JsonUtil.fromString(json_str);
                if(jsonObject == null) {
                    VLog.e(TAG, "invalid json:" + json_str);
                    return;
                }
                checkStatsLogInterval = 0;
                VLog.i(TAG, "V_RTC_MSG_CONNECTION_CHANGE:" + json_str);
                // The SRS flag chooses the callback form: when true a full ConnectionInfo is built
                // from the payload, otherwise an empty ConnectionInfo is passed with only the
                // state.
                boolean isPublisher = JsonUtil.getBooleanFromJSONObject(jsonObject, "SRS");
                String state = JsonUtil.getStringFromJSONObject(jsonObject, "State", "");
                if(isPublisher) {
                    String room = JsonUtil.getStringFromJSONObject(jsonObject, "Room", "");
                    boolean publisher = JsonUtil.getBooleanFromJSONObject(jsonObject, "Publisher");
                    boolean audio = JsonUtil.getBooleanFromJSONObject(jsonObject, "Audio");
                    String streamNumber = JsonUtil.getStringFromJSONObject(jsonObject, "StreamNumber", "");
                    long ssrc = JsonUtil.getLongFromJSONObject(jsonObject, "ssrc", 0);
                    String mediaInfo = JsonUtil.getStringFromJSONObject(jsonObject, "MediaInfo", "");
                    ConnectionInfo connectionInfo = new ConnectionInfo(room, publisher, audio, streamNumber, ssrc, mediaInfo);
                    rtcObserver.onConnectionChange(state, connectionInfo);
                }else {
                    rtcObserver.onConnectionChange(state, new ConnectionInfo());
                }
            }break;
            case V_RTC_MSG_SRS_ERROR:
            {
                checkStatsLogInterval = 0;
                VLog.i(TAG, "V_RTC_MSG_SRS_ERROR:" + json_str);
            }break;
            // Accepted and dropped without logging, unlike unknown types.
            case V_RTC_MSG_CURSOR_INFO:
            case V_RTC_MSG_P2P_VIDEO_ADAPT:
            case V_RTC_MSG_SRS_VIDEO_ADAPT:
                break;
            default:
                VLog.w(TAG, "rtc_id:" + rtc_id + ", message_type:" + message_type + ", json_string:" + json_str);
                break;
        }
    }
    /**
     * Logs one stats message in three: counter values 0, 3 and 6 return true, while 1, 2, 4 and 5
     * return false. The check is made before incrementing, so the first message after a reset is
     * logged.
     */
    boolean isNeedLogStatsInfo() {
        boolean isLog = (checkStatsLogInterval % 3 == 0);
        checkStatsLogInterval++;
        return isLog;
    }
}
