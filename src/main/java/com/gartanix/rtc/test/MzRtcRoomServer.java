/*
 * Outlines room-server operations as public no-argument methods with empty bodies. Its nested
 * types are UserInfo, which pairs an Mz number with a phone number, an empty RoomInfo, and two
 * listener interfaces. One listener covers P2P call events such as hangup and member volume; the
 * other covers room events such as entering, host, co-host and speaker changes.
 */
package com.gartanix.rtc.test;

import com.gartanix.rtc.MemberInfo;

import java.util.Map;

public class MzRtcRoomServer {

    class UserInfo {
        String mMzNumber;
        String mPhoneNumber;
    }

    class RoomInfo {

    }

    interface MzRtcP2PListener {
        void onHangup();

        void onMediaInfoChange();

        /**
         * Volume updates arrive as a map from string keys to MemberInfo.
         */
        void onUserVolume(Map<String, MemberInfo> memberInfos);
    }

    interface MzRtcRoomInfoListener {
        void onCoHostChange(String mzNumber, boolean isEnable);

        void onEnterRoom(String roomId, int type);

        void onExitRoom();

        void onHostChange(String mzNumber);

        void onMediaInfoChange(String mzNumber, int type, boolean enable);

        void onRemoteUserEnterRoom();

        void onRemoteUserLeaveRoom();

        void onRoomClosed();

        void onSpeakerChange(String mzNumber);
    }

    public void enterRoom(){

    }

    public void inviteUserJoinRoom(){

    }

    public void refuseInvite(){

    }

    public void exitRoom(){

    }

    public void closeRoom(){

    }


    public void changeRemoteUserMediaStatus(){

    }

    public void setSpeaker(){

    }

    public void setCoHost(){

    }

    public void removeUser(){

    }

    public void startScreenCapture(){

    }

    public void stopScreenCapture(){

    }

    public void setMaxWindow(){

    }
}
