package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.annotation.CmdRoomNoBody;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Host room command with no content (locks, mic permission, closing the room).
 */
public class RequestCmdRoomNoBody extends ConfInfo<Object> {

    public RequestCmdRoomNoBody(@CmdRoomNoBody String action) {
        setAction(action);
    }
}
