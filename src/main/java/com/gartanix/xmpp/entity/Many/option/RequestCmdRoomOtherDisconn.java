package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Reports a broken media link ("act_srs_disconn"); content {"key": ...}.
 */
public class RequestCmdRoomOtherDisconn extends ConfInfo<Map<String, String>> {

    public RequestCmdRoomOtherDisconn(String key) {
        setAction("act_srs_disconn");
        setBody(Collections.singletonMap("key", key));
    }
}
