package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Leaves the current SRS room ("act_leave_srs_room").
 */
public class LeaveSRSRoom extends ConfInfo<Object> {

    public LeaveSRSRoom() {
        setAction("act_leave_srs_room");
    }
}
