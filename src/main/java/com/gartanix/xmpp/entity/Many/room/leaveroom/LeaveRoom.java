package com.gartanix.xmpp.entity.Many.room.leaveroom;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Leaves the current room without closing it ("act_leave_srs_room").
 */
public class LeaveRoom extends ConfInfo<Object> {

    public LeaveRoom() {
        setAction("act_leave_srs_room");
    }
}
