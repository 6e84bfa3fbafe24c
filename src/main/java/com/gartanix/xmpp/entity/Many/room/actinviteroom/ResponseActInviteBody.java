package com.gartanix.xmpp.entity.Many.room.actinviteroom;

import com.gartanix.xmpp.entity.ResponseBody;

import java.util.List;

/**
 * Reply to an invitation ("answer_invite_srs_room"): one result per invitee.
 */
public class ResponseActInviteBody extends ResponseBody {
    private List<ResponseActInvitees> invitees;

    public List<ResponseActInvitees> getInvitees() {
        return invitees;
    }

    @Override
    public String toString() {
        return "ResponseActInviteBody{invitees=" + invitees + ", return_code=" + return_code + '}';
    }
}
