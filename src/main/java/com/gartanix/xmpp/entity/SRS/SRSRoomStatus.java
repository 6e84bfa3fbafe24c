package com.gartanix.xmpp.entity.SRS;

import java.io.Serializable;

/**
 * State of an SRS room: identity, host and presenter, locks, the member a change concerns (obj)
 * and the media server's HTTP API address.
 */
public class SRSRoomStatus implements Serializable {
    private String roomId;
    private String roomName;
    private String password;
    private String sessionId;
    private String host;
    private String presenter;
    private String obj;
    private boolean isJoinLock;
    private boolean isCloseMic;
    private String srs_url;
    private int srs_http_api_port;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getHost() {
        return host;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getObj() {
        return obj;
    }

    public boolean isJoinLock() {
        return isJoinLock;
    }

    public boolean isCloseMic() {
        return isCloseMic;
    }

    public String getSrs_url() {
        return srs_url;
    }

    public int getSrs_http_api_port() {
        return srs_http_api_port;
    }

    @Override
    public String toString() {
        return "SRSRoomStatus{roomId='" + roomId + "', roomName='" + roomName + "', sessionId='" + sessionId
                + "', host='" + host + "', presenter='" + presenter + "', obj='" + obj + "', isJoinLock=" + isJoinLock
                + ", isCloseMic=" + isCloseMic + ", srs_url='" + srs_url + "', srs_http_api_port=" + srs_http_api_port + '}';
    }
}
