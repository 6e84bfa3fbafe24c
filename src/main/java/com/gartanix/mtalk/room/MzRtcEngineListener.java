/*
 * Receives member-change events through OnMemberChangeListener and forwards only one of them,
 * another member joining the room, to a single registered MzRtcEngineRoomListener. Every other
 * callback has an empty body, so its event is dropped here.
 */
package com.gartanix.mtalk.room;

import com.gartanix.media.interfaces.OnMemberChangeListener;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;

import java.util.List;

public class MzRtcEngineListener implements OnMemberChangeListener {

    /**
     * Single receiver; setting it again replaces the previous one, and null detaches it.
     */
    private MzRtcEngineRoomListener mMzRtcEngineRoomListener;

    public void setMzRtcEngineRoomListener(MzRtcEngineRoomListener mzRtcEngineRoomListener) {
        this.mMzRtcEngineRoomListener = mzRtcEngineRoomListener;
    }

    /**
     * The local user's own join result and join error are ignored here.
     */
    @Override
    public void onOwnJoinRoom(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onOwnJoinRoomError(ResponeJoinSRSRoomBody responeJoinSRSRoomBody) {

    }

    @Override
    public void onOtherMemberJoinRoom(List<ResponeSRSMemberInfo> list) {
        // Without a registered receiver the join list is discarded, not buffered for a later
        // setter call.
        if (mMzRtcEngineRoomListener != null) {
            mMzRtcEngineRoomListener.onRemoteUserEnterRoom(list);
        }
    }

    /**
     * Members leaving are not forwarded, so the receiver only ever learns of arrivals.
     */
    @Override
    public void onLeaveRoom(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActCohostSet(String s) {

    }

    @Override
    public void onActCohostCancel(String s) {

    }

    @Override
    public void onActPresenterSet(String s) {

    }

    @Override
    public void onActPresenterCancel(String s) {

    }

    @Override
    public void onActOpenMic(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActCloseMic(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActOpenVideo(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActCloseVideo(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActOpenSpeaker(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActCloseSpeaker(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActPauseScreen(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActContinueScreen(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActChgstType(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onActSrsPlay(List<ResponeSRSMemberInfo> list) {

    }

    @Override
    public void onRoomChgJoinLock(boolean b) {

    }

    @Override
    public void onRoomChgPsLock(boolean b) {

    }

    @Override
    public void onRoomChgChatPermission(String s) {

    }

    @Override
    public void onRoomChgHost(String s) {

    }

    @Override
    public void onRoomChgHostAccessLock(boolean b) {

    }

    @Override
    public void onRoomChgMic(boolean b) {

    }

    @Override
    public void onMaxWin(String s) {

    }

    @Override
    public void onActChat(List<ResponeSRSMemberInfo> list) {

    }

    /**
     * Callback for the one forwarded event; it gets the same list object OnMemberChangeListener
     * delivered, on whatever thread that listener was called.
     */
    public interface MzRtcEngineRoomListener {
        void onRemoteUserEnterRoom(List<ResponeSRSMemberInfo> list);
    }
}
