package com.gartanix.xmpp.entity.Many.room.actinviteroom;

import java.io.Serializable;
import java.util.List;

/**
 * The members invited to the current room.
 */
public class RequestActInviteBody implements Serializable {
    private List<RequestActInvite> invitees;

    public RequestActInviteBody(List<RequestActInvite> invitees) {
        this.invitees = invitees;
    }
}
