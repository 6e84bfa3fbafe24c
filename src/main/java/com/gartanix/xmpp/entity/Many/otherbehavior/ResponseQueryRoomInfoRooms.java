package com.gartanix.xmpp.entity.Many.otherbehavior;

import java.io.Serializable;

/**
 * One joined room: id, members text, creator and whether it is a video call.
 */
public class ResponseQueryRoomInfoRooms implements Serializable {
    private String roomId;
    private String member;
    private String creatorUsername;
    private boolean isVideoCall;

    public String getRoomId() {
        return roomId;
    }

    public String getMember() {
        return member;
    }

    public String getCreatorUsername() {
        return creatorUsername;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    @Override
    public String toString() {
        return "ResponseQueryRoomInfoRooms{roomId='" + roomId + "', member='" + member + "', creatorUsername='"
                + creatorUsername + "', isVideoCall=" + isVideoCall + '}';
    }
}
