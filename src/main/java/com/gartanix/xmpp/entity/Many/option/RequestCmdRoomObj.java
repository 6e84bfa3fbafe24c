package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.annotation.CmdRoomOther;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Sets or cancels a co-host or presenter; content {"hostId": the member's number}.
 */
public class RequestCmdRoomObj extends ConfInfo<Map<String, String>> {

    public RequestCmdRoomObj(@CmdRoomOther String action, String hostId) {
        setAction(action);
        setBody(Collections.singletonMap("hostId", hostId));
    }
}
