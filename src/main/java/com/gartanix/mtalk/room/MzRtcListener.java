package com.gartanix.mtalk.room;

import android.graphics.Bitmap;

import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.transfer.RoomUserInfo;

import java.util.List;

/**
 * Callbacks from the room and RTC layer to the UI. AbstractMzRtcListener provides empty defaults.
 * Go by the documented meaning, not the parameter names. onCameraStateChange's isMute is true when
 * the camera is on, and onLocalCameraSendMute's isMute is true when sending is on.
 * onOpenWhiteboard is overloaded, and each overload is a separate callback. onRoomStatusChange
 * receives the ban kind in res and the change in isBan. The Lever spelling in
 * onRemoteUserLeverRoom is part of the contract. Every implementer must use it, or the method is
 * never called.
 */
public interface MzRtcListener {


    /**
     * Sdk 发包统计
     *
     * @param sendRtpPkt 发送流信息
     * @param recvRtpPkt 接收流信息
     */
    void onReceiveMediaInfo(List<MediaStatistics> sendRtpPkt, List<MediaStatistics> recvRtpPkt);

    /**
     * 已经链接
     */
    void onConnected();

    /**
     * 点链接断开 界面要求关闭
     */
    void onConnectionDisconnect();

    /**
     * 链接恢复
     */
    void onConnectionRecovery();

    /**
     * 进房间的回调
     *
     * @param result   true表示成功
     * @param userID   房间的ID
     * @param mzMember 房间信息的人员列表
     * @param userInfo 自己的信息
     */
    void onEnterRoom(boolean result, String userID, List<RoomUserInfo> mzMember, RoomUserInfo userInfo);

    /***
     * 退出房间SDK内部处理完后回调
     * @param reason 原因
     */
    void onExitRoom(int reason);

    /**
     * 自己本地数据改变回调
     *
     * @param isSend true表示mic发送打开,false表示mic发送关闭
     */
    void onMicStateChange(boolean isSend);


    /**
     * 自己相机改变
     *
     * @param isMute ture表示开启相机， false表示关闭相机
     */
    void onCameraStateChange(boolean isMute);

    /**
     * 开启/关闭发送相机
     *
     * @param isMute true 开启发送相机 false 关闭发送相机
     */
    void onLocalCameraSendMute(boolean isMute);

    /**
     * 自己扬声器改变回调
     *
     * @param isPlay true表示扬声器打开，false表示扬声器关闭
     */
    void onSpeakerStateChange(boolean isPlay);

    /**
     * 自己本地开启/关闭屏幕共享回调
     *
     * @param isShare true 表示屏幕共享。 false 关闭屏幕共享
     * @param shareMode 共享模式
     */
    void onShareMode(boolean isShare, RoomManager.ShareMode shareMode);

    /**
     * 自己本地开启/关闭屏幕共享回调
     *
     * @param result true 表示成功
     */
    void onLocalScreenCaptureResult(boolean result);

    /**
     * 自己本地关闭屏幕共享回调
     */
    void onLocalScreenCaptureFinish();

    /**
     * 开启/关闭前后回调
     *
     * @param result true表示成功
     */
    void onSwitchCameraResult(boolean result);

    /**
     * 实时语音失败回调回调
     *
     * @param err WSL_CONNECTFAILED 连接服务器失败
     *            <p>
     *            WSL_RECOGNIZEFAILED 识别内部错误
     */
    void onAudioRecognizeError(MzRtcEngine.AudioRecognizeError err);


    /***
     * 开启/关闭语音识别
     * @param isOpen
     */
    void onVoiceRecognitionChanged(boolean isOpen);

    /**
     * 实时语音连接成功回调
     */
    void onAudioRecognizeConnected();

    /**
     * 语言识别，翻译的回调
     *
     * @param uid        说话人uid
     * @param result     true 为成功
     * @param source     原文
     * @param translate  译文
     * @param srcLang    语言类型
     * @param recognizeType 语言识别，还是翻译回调分类
     * @param transcribeId 识别的Id
     */
    void onAudioRecognizeResult(String uid, boolean result, String source, String translate, String srcLang, MzRtcEngine.AudioRecognizeType recognizeType, String transcribeId);

    /**
     * 使用第三方翻译时的回调
     * @param recognizeType
     */
    void onTranslateResult(String  uid, String source, String translate, String srcLang, MzRtcEngine.AudioRecognizeType recognizeType);

    /***
     * 自己本地开启/关闭白板的回调
     * @param isOpened
     * @param isRoomOwner  true 房主开启白板
     */
    void onOpenWhiteboard(boolean isOpened, boolean isRoomOwner);

    /***
     * 自己本地开启/关闭白板的回调
     * @param isOpened
     * @param whiteboardType
     * @param isRoomOwner  true 房主开启白板
     */
    void onOpenWhiteboard(boolean isOpened, WhiteboardType whiteboardType, boolean isRoomOwner);

    /**
     * Delivers a cursor bitmap with hot and centre coordinates and a canvas size.
     * AbstractMzRtcListener names the last flag fullScreen rather than isLocalWhiteboard.
     */
    void onCursorInfo(Bitmap bmp,int hotX, int hotY, int centerX, int centerY, int canvasWidth, int canvasHeight, boolean isLocalWhiteboard);

    /***
     * 自己本地关闭会议的回调
     */
    void onMeetingClosed();

    /**
     * 接通的回调
     *
     * @param mzId id
     */
    void onSpeaker(String mzId);

    /**
     * 远端接通通知
     *
     * @param mediaInfo 远端媒体信息
     */
    void onRemoteMediaChange(String mediaInfo);

    /**
     * 语音识别等待时连接超时
     */
    void onSpeechRecognitionTimeout();

    /**
     * 挂电话
     *
     * @param isSelf 用户自己是否挂断
     */
    void onHangUp(boolean isSelf);

    /**
     * 房间的聊天信息
     *
     * @param userId   用户Id
     * @param userName 用户名
     * @param text     聊天内容
     * @param time     发送时间
     */
    void onRoomChatInfo(String userId, String userName, String text, String time);

    /**
     * 收到会议计时消息
     *
     * @param time 会议进行的时间
     */
    void onShowTimeInfo(String time);

    /**
     * 会议时间快到提示
     *
     * @param leftTime 剩余时间
     */
    void onMeetingTimeTip(int leftTime);


    /**
     * 音量回调
     *
     * @param userInfos 房间成员列表
     */
    void onVolumeChange(List<RoomUserInfo> userInfos);

    /**
     * 接收房间命令
     *
     * @param request 命令类型
     */
    void onReceiveRoomCommand(MzRtcEngine.RequestType request);

    /**
     * 收到相同顺序的所有房间成员信息
     */
    void onReceiveRemoteInfo();

    /***
     * 尝试重新连接
     */
    void onTryToReconnect();


    /**
     * Carries no value. The new signal state is not passed to the listener.
     */
    void onNetworkSignalChange();

    /***
     * 远端用户的屏幕共享等的状态
     * @param state
     * @param userId
     */
    void onScreenStatus(String userId, String strUserName, MzRtcEngine.ScreenStatus state);

    /***
     * 远端关闭白板
     */
    void onRemoteCloseWhiteboard();

    /***
     * 远端用户的信息变化
     * @param userId
     * @param user
     */
    void onRemoterUserStatusChange(String userId, RoomUserInfo user);

    /***
     * 远端用户进入房间
     */
    void onRemoteUserEnterRoom(RoomUserInfo remoteUser);

    /***
     * 远端用户离开房间
     * @param userInfo
     */
    void onRemoteUserLeverRoom(RoomUserInfo userInfo);

    /***
     * 远端的音频状态改变
     */
    void onRemoteAudioStateChanged();


    /***
     * 远端的视频状态改变
     */
    void onRemoteVideoStateChanged();


    /***
     * 房间操作是否被禁止
     * @param res BAN_MIC BAN_CAM BAN_BOTH
     * @param isBan 是否被禁
     */
    void onRoomStatusChange(String res, RoomManager.MyselfStatusChange isBan);

    /**
     * 自动退会回调
     */
    void onAutoExitRoom();

    /**
     * 视频传输错误回调
     */
    void onVideoError(MzRtcEngine.VideoErrorType errorType);

    /**
     * 某人正在演示
     *
     * @param isPresent true 演示中 false 结束演示
     * @param mzId      远端唯一ID
     */
    void onPresentChange(boolean isPresent, String mzId);

    /**
     * Reports a join outcome once, with a text reason alongside the flag.
     */
    interface JoinRoomListener {
        void onJoinRoomResult(boolean result, String reason);
    }

    /**
     * A separate callback set from the outer interface. Its onEnterRoom and onPresentChange share
     * the outer signatures, but implementing one interface does not satisfy the other.
     */
    interface RoomListener {
        /**
         * 远端接通通知
         */
        void onRemoteVideoDidReady();

        /**
         * 重新订阅视频通知，SDK内部重新进的房间
         */
        void onReSubscribeVideoStream();

        /**
         * 进房间的回调
         *
         * @param result   true表示成功
         * @param userID   房间的ID
         * @param mzMember 房间信息的人员列表
         */
        void onEnterRoom(boolean result, String userID, List<RoomUserInfo> mzMember, RoomUserInfo userInfo);

        /**
         * 首个有声音的用户音量大小浮动回调
         *
         * @param userId      收到音量大小的用户Id
         * @param audioVolume 音量
         */
        void onUserVoiceVolume(String userId, int audioVolume);

        /**
         * 所有有声音的用户音量大小浮动回调
         *
         * @param roomUserInfos 收到音量大小的用户集合
         */
        void onUserVoiceVolume(List<RoomUserInfo> roomUserInfos);

        /**
         * Carries no arguments. Which user or stream changed is not passed.
         */
        void onUserMediaStreamStateChanged();


        /**
         * 成员进入房间
         */
        void onRemoteUserEnterRoom(RoomUserInfo userInfo);

        /**
         * 成员离开房间
         */
        void onRemoteUserLeverRoom(RoomUserInfo userInfo);

        /***
         * 用户信息改变
         * @param userId
         * @param userInfo
         */
        void onRemoterUserStatusChange(String userId, RoomUserInfo userInfo);

        /***
         * @param state
         */
        void onScreenStatus(MzRtcEngine.ScreenStatus state, String shareStatus);

        /***
         * 转换主动显示
         *
         * @param isPresent true 演示中 false 结束演示
         * @param mzId      远端唯一ID
         */
        void onPresentChange(boolean isPresent, String mzId);
    }
}
