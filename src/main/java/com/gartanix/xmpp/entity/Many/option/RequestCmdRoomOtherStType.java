package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.annotation.StType;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Changes what the local stream shows ("act_chg_srs_stType"); content {"stType": ...}.
 */
public class RequestCmdRoomOtherStType extends ConfInfo<Map<String, String>> {

    public RequestCmdRoomOtherStType(@StType String stType) {
        setAction("act_chg_srs_stType");
        setBody(Collections.singletonMap("stType", stType));
    }
}
