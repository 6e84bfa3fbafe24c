package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Joins an SRS room ("act_join_srs_room").
 */
public class RequestJoinSRSRoom extends ConfInfo<RequestJoinSRSRoomBody> {

    public RequestJoinSRSRoom(RequestJoinSRSRoomBody body) {
        setAction("act_join_srs_room");
        setBody(body);
    }
}
