package com.gartanix.xmpp.entity.SRS;

import java.io.Serializable;
import java.util.List;

/**
 * The joined room: its status and the members already in it.
 */
public class ResponeSRSRoomInfo implements Serializable {
    private SRSRoomStatus room_status;
    private List<ResponeSRSMemberInfo> participants_exist;

    public SRSRoomStatus getRoom_status() {
        return room_status;
    }

    public List<ResponeSRSMemberInfo> getParticipants_exist() {
        return participants_exist;
    }

    @Override
    public String toString() {
        return "ResponeSRSRoomInfo{room_status=" + room_status + ", participants_exist=" + participants_exist + '}';
    }
}
