package com.gartanix.xmpp.entity.Many.room.inviterefuse;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Refuses the pending room invitation ("act_invite_srs_refuse").
 */
public class RequestActInviteRefuse extends ConfInfo<Object> {

    public RequestActInviteRefuse() {
        setAction("act_invite_srs_refuse");
    }
}
