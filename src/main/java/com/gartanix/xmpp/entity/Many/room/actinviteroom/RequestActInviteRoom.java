package com.gartanix.xmpp.entity.Many.room.actinviteroom;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Invites members into the current room ("act_invite_srs_room").
 */
public class RequestActInviteRoom extends ConfInfo<RequestActInviteBody> {

    public RequestActInviteRoom(RequestActInviteBody body) {
        setAction("act_invite_srs_room");
        setBody(body);
    }
}
