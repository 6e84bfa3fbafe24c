/*
 * Abstract audio and video SDK entry point. Subclasses implement room entry and exit, inviting
 * contacts, muting local audio and video, managing remote users (co-host, removal, remote camera
 * and mic, speaker) and screen sharing. destroySharedInstance has an empty body.
 */
package com.gartanix.rtc.test;

import android.content.Context;

/**
 * @ClassName: MzRtcEngine
 * @Function 音视频 SDK
 */
public abstract class MzRtcEngine {

    public abstract void switchCamera();

    public static MzRtcEngine sharedInstance(Context context) {
        return MzRtcEngine.sharedInstance(context);
    }

    public static void destroySharedInstance() {

    }

    /**
     * @Function 创建房间
     */
    public abstract void enterRoom(String roomId, String mzNumber, int clientType);

    /**
     * @Function 邀请其他联系人加入会议
     */
    public abstract void inviterUser(String[] contacts);

    /**
     * @Function 退出房间
     */
    public abstract void exitRoom(boolean isClose);

    /**
     * @Function 禁用音频
     */
    public abstract void muteLocalAudio(String mzNumber, String roomId, int type);

    /**
     * @Function 禁用视频
     */
    public abstract void muteLocalVideo(boolean mute);

    /**
     * flage turns the co-host role on or off for userId.
     */
    public abstract void setCoHost(String userId, boolean flage);

    public abstract void removeUser(String userId);

    /**
     * enable switches the camera of the remote user named by userId on or off; enableRemoteUserMic
     * does the same for the microphone.
     */
    public abstract void enableRemoteUserCamera(String userId, boolean enable);

    public abstract void enableRemoteUserMic(String userId, boolean enable);

    public abstract void setSpeaker(String userId );

    /**
     * @Function 开启桌面共享
     */
    public abstract void startSreenCapture();

    /**
     * @Function 关闭桌面共享
     */
    public abstract void stopSreenCapture();

}
