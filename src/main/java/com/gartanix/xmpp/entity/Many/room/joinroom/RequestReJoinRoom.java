/*
 * Builds the reconnect variant of the SRS room join request by wrapping a RequestJoinSRSRoomBody
 * in ConfInfo and fixing the action to the reconnect string.
 */
package com.gartanix.xmpp.entity.Many.room.joinroom;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;

import java.io.Serializable;

public class RequestReJoinRoom extends ConfInfo<RequestJoinSRSRoomBody> implements Serializable {


    public RequestReJoinRoom( RequestJoinSRSRoomBody body) {
        setAction("act_join_srs_room_reconnect");
        setBody(body);
    }

    /**
     * Shows only the inherited action and content fields.
     */
    @Override
    public String toString() {
        return "RequestJoinRoom{" +
                "action='" + action + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
