package com.gartanix.xmpp.entity.Many.room.joinroom;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;

/**
 * Joins a room ("act_join_room").
 */
public class RequestJoinRoom extends ConfInfo<RequestJoinSRSRoomBody> {

    public RequestJoinRoom(RequestJoinSRSRoomBody body) {
        setAction("act_join_room");
        setBody(body);
    }
}
