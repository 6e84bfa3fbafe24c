/*
 * Carries one room status notification payload: a chg_reason string, a room status object, three
 * member lists named join, leave and chg, and an actType string. It holds data only and has no
 * logic. Values go in through the six-argument constructor, or through the setters after the
 * no-argument constructor, and come back unchanged through the getters. Because it implements
 * Serializable, Java serialization of an instance also needs the room status object and every list
 * element to be serializable.
 */
package com.gartanix.xmpp.entity.SRS.notify;

import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;

import java.io.Serializable;
import java.util.List;

public class MsgRoomSrsStatusBody implements Serializable {

    private String chg_reason;
    private SRSRoomStatus room_status;
    private List<ResponeSRSMemberInfo> participants_join;
    private List<ResponeSRSMemberInfo> participants_leave;
    private List<ResponeSRSMemberInfo> participants_chg;

    private String actType;

    public MsgRoomSrsStatusBody() {
    }

    /**
     * Stores each argument as given, null included. The three lists are kept by reference, so
     * later changes to a caller's list show up in this object, and changes made here show up for
     * the caller.
     */
    public MsgRoomSrsStatusBody(String chg_reason, SRSRoomStatus room_status, List<ResponeSRSMemberInfo> participants_join, List<ResponeSRSMemberInfo> participants_leave, List<ResponeSRSMemberInfo> participants_chg, String actType) {
        this.chg_reason = chg_reason;
        this.room_status = room_status;
        this.participants_join = participants_join;
        this.participants_leave = participants_leave;
        this.participants_chg = participants_chg;
        this.actType = actType;
    }

    public String getChg_reason() {
        return chg_reason;
    }

    public void setChg_reason(String chg_reason) {
        this.chg_reason = chg_reason;
    }

    public SRSRoomStatus getRoom_status() {
        return room_status;
    }

    public void setRoom_status(SRSRoomStatus room_status) {
        this.room_status = room_status;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object; the same holds for the leave and chg getters below.
     */
    public List<ResponeSRSMemberInfo> getParticipants_join() {
        return participants_join;
    }

    public void setParticipants_join(List<ResponeSRSMemberInfo> participants_join) {
        this.participants_join = participants_join;
    }

    public List<ResponeSRSMemberInfo> getParticipants_leave() {
        return participants_leave;
    }

    public void setParticipants_leave(List<ResponeSRSMemberInfo> participants_leave) {
        this.participants_leave = participants_leave;
    }

    public List<ResponeSRSMemberInfo> getParticipants_chg() {
        return participants_chg;
    }

    public void setParticipants_chg(List<ResponeSRSMemberInfo> participants_chg) {
        this.participants_chg = participants_chg;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    @Override
    public String toString() {
        // Quotes only chg_reason and actType. The status and the lists print through their own
        // toString, so an empty list prints participants_join=[] while a null one prints
        // participants_join=null.
        return "MsgRoomSrsStatusBody{" +
                "chg_reason='" + chg_reason + '\'' +
                ", room_status=" + room_status +
                ", participants_join=" + participants_join +
                ", participants_leave=" + participants_leave +
                ", participants_chg=" + participants_chg +
                ", actType='" + actType + '\'' +
                '}';
    }

}
