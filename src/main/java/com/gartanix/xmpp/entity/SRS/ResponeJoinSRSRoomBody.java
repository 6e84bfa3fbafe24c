/*
 * Carries the body of the server's reply to an SRS room join: the id type, the subscribed stream
 * level, a join index, whether the mic is closed, this member's own info, the resolution, room
 * info, coturn settings, the room creation time, a rejoin flag and two version strings. The result
 * fields return_code, result_code, action, roomId and msg come from ResponseBody, and toString
 * prints them alongside the class's own fields. The full constructor covers nine fields, the
 * rejoin flag is set only through its setter, and the two version strings have only getters.
 */
package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.ResponseBody;

import java.io.Serializable;

public class ResponeJoinSRSRoomBody extends ResponseBody implements Serializable {
    private String idType;
    private int level;//当前订阅的流
    private int joinIdx;
    private boolean isCloseMic;
    private ResponeSRSMemberInfo myself_info;
    private ResponeSRSResoultion resolution;
    private ResponeSRSRoomInfo roomInfo;
    private SRSCoturn coturn;
    private String rCreateTime;
    /**
     * Not set by either constructor; it stays false until setReJoinRoom is called and is read
     * through isReJoinRoom.
     */
    private boolean mIsReJoinRoom;
    /**
     * No setter or constructor argument in this class writes roomVersion or clientVersion, so
     * through this class's own methods they stay null.
     */
    private String roomVersion;
    private String clientVersion;

    /**
     * Leaves every field at its default: null objects, zero level and joinIdx, and false flags.
     */
    public ResponeJoinSRSRoomBody() {
    }

    public ResponeJoinSRSRoomBody(String idType, int level, int joinIdx, boolean isCloseMic, ResponeSRSMemberInfo myself_info, ResponeSRSResoultion resolution, ResponeSRSRoomInfo roomInfo, SRSCoturn coturn, String rCreateTime) {
        this.idType = idType;
        this.level = level;
        this.joinIdx = joinIdx;
        this.isCloseMic = isCloseMic;
        this.myself_info = myself_info;
        this.resolution = resolution;
        this.roomInfo = roomInfo;
        this.coturn = coturn;
        this.rCreateTime = rCreateTime;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getJoinIdx() {
        return joinIdx;
    }

    public void setJoinIdx(int joinIdx) {
        this.joinIdx = joinIdx;
    }

    public boolean isCloseMic() {
        return isCloseMic;
    }

    public void setCloseMic(boolean closeMic) {
        isCloseMic = closeMic;
    }

    public ResponeSRSMemberInfo getMyself_info() {
        return myself_info;
    }

    public void setMyself_info(ResponeSRSMemberInfo myself_info) {
        this.myself_info = myself_info;
    }

    public ResponeSRSResoultion getResolution() {
        return resolution;
    }

    public void setResolution(ResponeSRSResoultion resolution) {
        this.resolution = resolution;
    }

    public ResponeSRSRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(ResponeSRSRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public SRSCoturn getCoturn() {
        return coturn;
    }

    public void setCoturn(SRSCoturn coturn) {
        this.coturn = coturn;
    }

    /**
     * The getter and setter keep the field's lowercase r prefix, as getrCreateTime and
     * setrCreateTime.
     */
    public String getrCreateTime() {
        return rCreateTime;
    }

    public void setrCreateTime(String rCreateTime) {
        this.rCreateTime = rCreateTime;
    }

    public boolean isReJoinRoom() {
        return mIsReJoinRoom;
    }

    public void setReJoinRoom(boolean reJoinRoom) {
        mIsReJoinRoom = reJoinRoom;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getRoomVersion() {
        return roomVersion;
    }


    /**
     * Appends the inherited ResponseBody fields after the class's own ones, so one line shows both
     * the join data and the result code and message.
     */
    @Override
    public String toString() {
        return "ResponeJoinSRSRoomBody{" +
                "idType='" + idType + '\'' +
                ", level=" + level +
                ", joinIdx=" + joinIdx +
                ", isCloseMic=" + isCloseMic +
                ", myself_info=" + myself_info +
                ", resolution=" + resolution +
                ", roomInfo=" + roomInfo +
                ", coturn=" + coturn +
                ", rCreateTime='" + rCreateTime + '\'' +
                ", mIsReJoinRoom=" + mIsReJoinRoom +
                ", roomVersion='" + roomVersion + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", return_code=" + return_code +
                ", result_code='" + result_code + '\'' +
                ", action='" + action + '\'' +
                ", roomId='" + roomId + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
