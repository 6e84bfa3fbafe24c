/*
 * Holds one room entry: the id, the video-call flag and the member are set by the constructor, and
 * each field has a getter and setter.
 */
package com.gartanix.rtc;

public class RoomRecord {

    /**
     * Not set by the constructor; it stays null until setmRoomName is called.
     */
    private String mRoomName;

    private String mRoomId;
    
    private boolean mVideoCall;

    private String mMember;

    public RoomRecord(String roomId, boolean videoCall, String member){
        mRoomId = roomId;
        mVideoCall = videoCall;
        mMember = member;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getmRoomName() {
        return mRoomName;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public boolean isVideoCall() {
        return mVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.mVideoCall = videoCall;
    }

    public String getMember() {
        return mMember;
    }

    public void setMember(String number) {
        this.mMember = number;
    }

}
