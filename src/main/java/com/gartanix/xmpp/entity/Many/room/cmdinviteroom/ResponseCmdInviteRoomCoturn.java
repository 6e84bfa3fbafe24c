package com.gartanix.xmpp.entity.Many.room.cmdinviteroom;

import java.io.Serializable;

/**
 * The TURN server of an invited room.
 */
public class ResponseCmdInviteRoomCoturn implements Serializable {
    private String url;
    private String username;
    private String credential;

    @Override
    public String toString() {
        return "ResponseCmdInviteRoomCoturn{url='" + url + "', username='" + username + "'}";
    }
}
