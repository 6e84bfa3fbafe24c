/*
 * Callback interface through which the sink reports session start and end, copied media bytes,
 * filtered peer names, device-name changes and failures. In onFailure, the ACTION_ constants tell
 * which operation failed.
 */
package com.gartanix.v_miracast_sdk;

import java.util.ArrayList;

import org.webrtc.VideoFrame;

public interface VMiracastObserver {
    void onStart();
    void onVideoData(byte[] data);
    void onAudioData(int type,byte[] data);
    void onPeersAvailable(ArrayList<String> deviceNames);
    void onFailure(int reason, int action);
    void onVideoFrame(VideoFrame videoFrame);
    void onEnd();
    void onDeviceNameChange(String rename);


    int ACTION_WIFI_P2P_MANAGER_SET_DEVICE_NAME=1;
    int ACTION_WIFI_P2P_MANAGER_DISCOVER_PEERS=2;
    int ACTION_WIFI_P2P_MANAGER_SET_WFD_NFO=3;
}
