package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Applies for or gives back the host role ("act_preside_srs_set"); content {"hostId": ...}.
 */
public class RequestCmdRoomHost extends ConfInfo<Map<String, String>> {

    public RequestCmdRoomHost(String hostId) {
        setAction("act_preside_srs_set");
        setBody(Collections.singletonMap("hostId", hostId));
    }
}
