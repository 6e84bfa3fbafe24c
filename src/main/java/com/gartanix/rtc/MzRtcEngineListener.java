package com.gartanix.rtc;

import android.graphics.Bitmap;

import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.notify.MsgRoomSrsStatusBody;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoFrame;

/**
 * Every callback has an empty body, so a subclass overrides only the events it handles and the
 * rest stay no-ops. Being abstract only stops direct instantiation; no method has to be
 * implemented.
 */
public abstract class MzRtcEngineListener {

    /**
     * 视频通话结束
     *
     * @param reason 通话结束原因
     */
    public void onCallEnd(MzRtcEngine.CallEndReason reason) {

    }

    /**
     * 音视频通话已连接
     */
    public void onCallConnected() {

    }

    /**
     * 音视频连接断开后开始尝试重新连接
     */
    public void onTryToReconnect() {

    }

    /**
     * 音视频连接断开后重新连接成功
     */
    public void onConnectionRecovery() {

    }

    /**
     * 连接状态变化
     *
     * @param status 连接状态
     */
    public void onConnectionStatusChanged(MzRtcEngine.RtcConnectionStatus status) {

    }

    /**
     * 需要重新订阅视频/共享流
     */
    public void onReSubscribeVideoStream() {

    }

    /**
     * 收到视频/共享流
     *
     * @param userId 用户id
     * @param frame  视频帧
     */
    public void onFrame(String userId, VideoFrame frame) {

    }

    /**
     * 远端用户媒体变化
     *
     * @param userId 用户id
     */
    public void onRemoteMediaChange(String userId) {

    }

    /**
     * 会议时间提示
     *
     * @param minute 分钟
     */
    public void onMeetingTimeTip(int minute) {

    }

    /**
     * 远端用户加入房间
     *
     * @param roomUserInfo 远端用户信息
     */
    public void onRemoteUserEnterRoom1(MzRtcEngine.RoomUserInfo roomUserInfo) {

    }

    /**
     * 远端用户离开房间
     *
     * @param roomUserInfos 远端用户信息
     */
    public void onRemoteUserLevelRoom1(List<MzRtcEngine.RoomUserInfo> roomUserInfos) {

    }

    /**
     * 远端用户麦克风状态变化（关麦/开麦）
     *
     * @param userId  用户id
     * @param isAudio 是（true）否（false）开启麦克风
     */
    public void onUserAudioStateChanged(String userId, boolean isAudio) {

    }

    /**
     * 远端用户视频状态变化（关视频/开视频）
     *
     * @param userId  用户id
     * @param isVideo 是（true）否（false）开启视频
     */
    public void onUserVideoStateChanged(String userId, boolean isVideo) {

    }

    /**
     * 用户设备媒体流状态发生变化
     *
     * @param userId      用户id
     * @param device      设备
     * @param streamState 媒体流状态
     */
    public void onUserMediaStreamStateChanged(String userId, MzRtcEngine.MediaDevice device,
            MzRtcEngine.MediaStreamState streamState) {

    }

    /**
     * 麦克风能量
     *
     * @param userId 用户id
     * @param energy 麦克风能量
     */
    public void onUserVoiceVolume(String userId, int energy) {

    }

    /**
     * 主演讲人变化
     *
     * @param userid     用户id
     * @param isPresenter 是（true）否（false）是主演讲人
     */
    public void onPresenterChange(String userid,boolean isPresenter){

    }
    /**
     * 远端用户加入房间
     *
     * @param roomUserInfos 成员信息集合
     */
    public void onRemoteUserEnterRoom(List<ResponeSRSMemberInfo> roomUserInfos) {

    }

    /**
     * 远端用户离开房间
     *
     * @param roomUserInfos 远端用户信息
     */
    public void onRemoteUserLevelRoom(List<ResponeSRSMemberInfo> roomUserInfos) {

    }

    /**
     * 远端用户推流就绪
     *
     * @param userId 用户ID
     */
    public void onRemoteUserPublicStreamReady(String userId) {

    }

    /**
     * 远端用户音频播放状态变化
     */
    public void onRemoteAudioStateChanged() {

    }

    /**
     * 远端用户视频播放状态变化
     */
    public void onRemoteVideoStateChanged() {

    }

    /**
     * 光标信息
     *
     * @param cursor    光标图像
     * @param x         x坐标
     * @param y         y坐标
     * @param width     宽度
     * @param height    高度
     * @param originalX 光标图像的新宽度
     * @param originalY 光标图像的新高度
     * @param visible   光标是否可见
     */
    public void onCursorInfo(Bitmap cursor, int x, int y, int width, int height, int originalX, int originalY, boolean visible) {

    }

    /**
     * 远端打开白板
     *
     * @param userId       用户id
     * @param whiteboardId 白板id
     * @param isVisible    是否可见
     */
    public void onRemoteOpenWhiteboard(String userId, String whiteboardId, boolean isVisible) {

    }

    /**
     * 打开白板结果
     *
     * @param isSuccess 是否成功
     */
    public void onOpenWhiteboardResult(boolean isSuccess) {

    }

    /**
     * 白板关闭
     *
     * @param userId       用户id
     * @param whiteboardId 白板id
     */
    public void onRemoteCloseWhiteboard(String userId, String whiteboardId) {

    }

    /**
     * 切换设备结果
     *
     * @param result 是（true）否（false）成功
     * @param media  媒体设备
     */
    public void onSwitchDeviceResult(boolean result, MzRtcEngine.MediaDevice media) {
    }

    /**
     * 收到共享截屏状态变化
     *
     * @param userId 用户id
     * @param status 状态 开始/结束
     * @param reason 结束原因
     */
    public void onScreenCaptureStatus(String userId, MzRtcEngine.ScreenStatus status, String reason) {

    }

    /**
     * 本地共享截屏结果
     *
     * @param isSuccess 是（true）否（false）共享成功
     */
    public void onLocalScreenCaptureResult(boolean isSuccess) {

    }

    /**
     * 连接出现问题，此时可以提示用户
     */
    public void onConnectionFail() {

    }

    /**
     * 网络状态
     *
     * @param networkQualityList 网络质量列表
     */
    public void onNetworkQuality(ArrayList<MzRtcEngine.NetworkQuality> networkQualityList) {

    }

    /**
     * 收到上行和下行的码率
     *
     * @param txRate 上行码率
     * @param rxRate 下行码率
     */
    public void onStatistics(List<MediaStatistics> txRate, List<MediaStatistics> rxRate) {

    }

    /**
     * 收到请求信息
     *
     * @param requestType 请求信息的类型
     */
    public void onReceivedRequest(MzRtcEngine.RequestType requestType) {

    }

    /**
     * 邀请回复
     *
     * @param number         成员号码
     * @param reply          是（true）否（false）同意
     * @param inviteFailCode 邀请失败原因
     */
    public void onInviteResult(String number, boolean reply, MzRtcEngine.InviteFailCode inviteFailCode) {

    }

    /**
     * 接收音频识别结果
     *
     * @param result 识别文字
     * @param type   识别类型
     */
    public void onAudioRecognizeResult(String result, MzRtcEngine.AudioRecognizeType type, String userId, String orderId, String source) {

    }

    /**
     * 音频识别连接成功
     */
    public void onAudioRecognizeConnected() {

    }

    /**
     * 音频识别异常
     *
     * @param errorCode 异常信息
     */
    public void onAudioRecognizeError(MzRtcEngine.AudioRecognizeError errorCode) {

    }

    /**
     * 音视频设备异常通知
     *
     * @param type 错误类型
     */
    public void onVideoError(MzRtcEngine.VideoErrorType type) {

    }

    /**
     * Overriding one onEnterRoom overload does not cover the other. A subclass that should react
     * to either form of the join result has to override both.
     */
    public void onEnterRoom(ResponeJoinSRSRoomBody responeJoinSRSRoomBody) {

    }

    /**
     * users and loginUser use com.gartanix.rtc.transfer.RoomUserInfo, not the nested
     * MzRtcEngine.RoomUserInfo taken by onRemoteUserEnterRoom1. The two types share a simple name,
     * so imports in a subclass must match the overload being overridden.
     */
    public void onEnterRoom(boolean isSuccess, String mid, List<RoomUserInfo> users, RoomUserInfo loginUser) {

    }

    /**
     * No argument is passed, so an override learns only that the event happened. Any lock state
     * has to be read from somewhere else.
     */
    public void onRoomLock() {

    }

    /**
     * Like onRoomLock, this carries no state, only the notification itself.
     */
    public void onRoomMic() {

    }

    /**
     * Follows the same userId plus boolean pattern as onPresenterChange. isCoHost reports the new
     * state for that user rather than a toggle.
     */
    public void onCoHostChange(String userId,boolean isCoHost) {

    }

    /**
     * Receives the whole status notification body rather than single fields, so an override
     * decides which fields it reads.
     */
    public void onRoomStatusChange(MsgRoomSrsStatusBody body) {

    }

    /**
     * mediaDevice says which device the request concerns. The default does nothing, so nothing
     * opens unless an override acts on it.
     */
    public void onAdminRequestOpenDevice(MzRtcEngine.MediaDevice mediaDevice){

    }

    /**
     * Default is a no-op. The flag is handed over as is.
     */
    public void onLocalVideoHighestResolution(boolean isHighestResolution){

    }
}
