/*
 * Callbacks for membership and room-state changes in an SRS room. They cover your own join or join
 * error, others joining or leaving, and room property changes such as locks, host, mic and chat
 * permission. They also cover per-member actions like mic, video, screen and speaker toggles.
 * Member events carry lists of member info, while host, presenter and cohost role events carry
 * only a user id.
 */
package com.gartanix.media.interfaces;

import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;

import java.util.List;

public interface OnMemberChangeListener {
    // 自己进入房间
    void onOwnJoinRoom(List<ResponeSRSMemberInfo> memberInfos);

    // 自己进入房间错误
    void onOwnJoinRoomError(ResponeJoinSRSRoomBody responeJoinSRSRoomBody);

    // 他人进入房间
    void onOtherMemberJoinRoom(List<ResponeSRSMemberInfo> memberInfos);

    // 离开房间
    void onLeaveRoom(List<ResponeSRSMemberInfo> memberInfos);

    //SRS人员信息改变，推流拉流状态，外音状态。
    void onActSrsPlay(List<ResponeSRSMemberInfo> memberInfos);

    // 房间属性变更Lock
    void onRoomChgJoinLock(boolean joinLock);

    void onRoomChgPsLock(boolean psLock);

    void onRoomChgHost(String hostId);

    /**
     * Default no-op, so implementations need not handle room status change reasons that have no
     * dedicated callback.
     */
    default void onUnknowChgReason(SRSRoomStatus eWhat) {
    }

    void onRoomChgHostAccessLock(boolean lockHost);

    void onRoomChgMic(boolean enableMic);

    void onRoomChgChatPermission(String chatPermission);

    // 人员信息变更 音视频变更：打开或者关闭了音频视频
    void onActOpenMic(List<ResponeSRSMemberInfo> memberInfos);

    void onActCloseMic(List<ResponeSRSMemberInfo> memberInfos);

    void onActOpenVideo(List<ResponeSRSMemberInfo> memberInfos);

    void onActCloseVideo(List<ResponeSRSMemberInfo> memberInfos);

    void onActContinueScreen(List<ResponeSRSMemberInfo> memberInfos);

    void onActPauseScreen(List<ResponeSRSMemberInfo> memberInfos);

    void onActChgstType(List<ResponeSRSMemberInfo> memberInfos);

    void onActOpenSpeaker(List<ResponeSRSMemberInfo> memberInfos);

    void onActCloseSpeaker(List<ResponeSRSMemberInfo> memberInfos);

    /**
     * Role changes from here on pass a single user id, not member lists.
     */
    void onActPresenterCancel(String userId);

    void onMaxWin(String userId);

    void onActCohostSet(String userId);

    void onActCohostCancel(String userId);

    void onActPresenterSet(String userId);

    void onActChat(List<ResponeSRSMemberInfo> memberInfos);

    /**
     * Default no-op, so implementers may skip unknown action types.
     */
    default void onUnknowActType(List<ResponeSRSMemberInfo> memberInfos) {
    }

}
