/*
 * Callbacks for the media connection lifecycle, each tagged with a call type, a fromMyself flag
 * and a user identifier. Failures also carry an error code and message, and one method passes
 * lists of real-time media and audio entities.
 */
package com.gartanix.media.interfaces;

import com.gartanix.media.emun.CallType;
import com.gartanix.media.entity.AudioRealTimeEntity;
import com.gartanix.media.entity.MediaRealTimeEntity;

import java.util.List;

public interface MediaConnectListener {
    void onMediaConnected(boolean fromMyself, String userNumber, CallType callType);

    void onMediaDisconnected(boolean fromMyself, String userNumber, CallType callType);

    void onMediaIceDisconnected(boolean fromMyself, String userNumber, CallType callType);

    /**
     * Parameter order differs here: userNumber comes before fromMyself.
     */
    void onMediaConnecting(String userNumber, boolean fromMyself, CallType callType);

    void onMediaIceConnected(boolean fromMyself, String senderId, CallType callType);

    void onRoomConnectedFail(boolean fromMyself, String userNumber, int errorCode, String errorMsg, CallType callType);

    void onMediaPeerConnectionClosed(boolean fromMyself, String userNumber, CallType callType);

    void onMediaPeerConnectionClosed(CallType callType);

    void onShowMediaInfo(List<MediaRealTimeEntity> deviceInfos, List<AudioRealTimeEntity> deviceInfos2);

}
