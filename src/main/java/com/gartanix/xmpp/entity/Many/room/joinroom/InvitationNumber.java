package com.gartanix.xmpp.entity.Many.room.joinroom;

import java.io.Serializable;

/**
 * A member to invite when the room is joined.
 */
public class InvitationNumber implements Serializable {
    private String number;

    public InvitationNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
