package com.gartanix.xmpp.entity.SRS;

import java.io.Serializable;

/**
 * The TURN server given with a room join.
 */
public class SRSCoturn implements Serializable {
    private String url;
    private String username;
    private String credential;

    @Override
    public String toString() {
        return "SRSCoturn{url='" + url + "', username='" + username + "'}";
    }
}
