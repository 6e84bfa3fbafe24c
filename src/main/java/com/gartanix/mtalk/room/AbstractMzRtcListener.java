/*
 * Gives every MzRtcListener callback an empty body, so a listener can extend it and override only
 * the events it handles; events it does not override are silently dropped. Methods with and
 * without @Override both implement the interface, since their signatures match.
 */
package com.gartanix.mtalk.room;

import android.graphics.Bitmap;

import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.transfer.RoomUserInfo;

import java.util.List;

/**
 * Being abstract, it needs a subclass, even an empty anonymous one, before it can be passed as a
 * listener.
 */
public abstract class AbstractMzRtcListener implements MzRtcListener {
    public AbstractMzRtcListener() {
    }

    public void onReceiveMediaInfo(List<MediaStatistics> sendInfo, List<MediaStatistics> recvInfo) {
    }

    public void onConnected() {
    }

    public void onConnectionDisconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onEnterRoom(boolean result, String userID, List<RoomUserInfo> users, RoomUserInfo userInfo) {
    }

    public void onExitRoom(int reason) {
    }

    public void onCursorInfo(Bitmap bmp, int hotX, int hotY, int centerX, int centerY, int width, int height, boolean fullScreen) {
    }

    public void onMicStateChange(boolean isSend) {
    }

    public void onSpeakerStateChange(boolean isPlay) {
    }

    public void onSwitchCameraResult(boolean result) {
    }

    /**
     * The interface names this flag isMute and documents true as camera on; the parameter name
     * here does not change the value passed.
     */
    public void onCameraStateChange(boolean result) {
    }

    public void onPresentChange(boolean share, String userId) {
    }

    public void onShareMode(boolean isShare, RoomManager.ShareMode shareMode) {
    }

    public void onLocalScreenCaptureFinish() {
    }

    public void onAudioRecognizeError(MzRtcEngine.AudioRecognizeError error) {
    }

    public void onVoiceRecognitionChanged(boolean isOpen) {
    }

    public void onAudioRecognizeConnected() {
    }

    /**
     * Parameters bind by position, so the fourth argument is the one MzRtcListener declares as
     * translate and the fifth its srcLang, whatever the names here.
     */
    public void onAudioRecognizeResult(String uid, boolean isStart, String source, String srcLang, String content, MzRtcEngine.AudioRecognizeType recognizeType, String seqId) {
    }

    /**
     * The interface calls the second flag isRoomOwner and documents true as the room owner opening
     * the whiteboard.
     */
    public void onOpenWhiteboard(boolean isOpened, boolean isSelf) {
    }

    /**
     * Overload carrying the whiteboard type; its third flag is isRoomOwner in the interface. The
     * two overloads are separate callbacks, so a subclass must override both to see every
     * whiteboard open or close.
     */
    public void onOpenWhiteboard(boolean isOpened, WhiteboardType whiteboardType, boolean canOper) {

    }

    public void onMeetingClosed() {
    }

    public void onSpeaker(String mzId) {
    }

    public void onRemoteMediaChange(String mediaInfo) {
    }

    public void onSpeechRecognitionTimeout() {
    }

    public void onHangUp(boolean isSelf) {
    }

    public void onRoomChatInfo(String userId, String userName, String text, String time) {
    }

    public void onShowTimeInfo(String time) {
    }

    public void onMeetingTimeTip(int leftTime) {
    }

    public void onLocalCameraSendMute(boolean isMute) {
    }

    public void onVolumeChange(List<RoomUserInfo> userInfos) {
    }

    public void onReceiveRemoteInfo() {
    }

    public void onTryToReconnect() {
    }

    public void onRemoteUserEnterRoom(RoomUserInfo remoteUser) {
    }

    public void onRemoteUserLeverRoom(RoomUserInfo userInfo) {
    }

    public void onRemoteAudioStateChanged() {
    }

    public void onRemoteVideoStateChanged() {
    }

    public void onTranslateResult(String uid, String source, String translate, String srcLang, MzRtcEngine.AudioRecognizeType recognizeType) {
    }

    /**
     * The first argument is what the interface documents as a BAN_MIC, BAN_CAM or BAN_BOTH value.
     */
    public void onRoomStatusChange(String userId, RoomManager.MyselfStatusChange status) {
    }

    public void onReceiveRoomCommand(MzRtcEngine.RequestType request){

    }

    @Override
    public void onNetworkSignalChange() {

    }

    @Override
    public void onScreenStatus(String uid, String name, MzRtcEngine.ScreenStatus status) {

    }

    @Override
    public void onLocalScreenCaptureResult(boolean success) {

    }

    @Override
    public void onRemoteCloseWhiteboard() {

    }

    @Override
    public void onRemoterUserStatusChange(String userId, RoomUserInfo userInfo) {

    }

    @Override
    public void onAutoExitRoom() {

    }

    @Override
    public void onVideoError(MzRtcEngine.VideoErrorType errorType) {

    }
}
