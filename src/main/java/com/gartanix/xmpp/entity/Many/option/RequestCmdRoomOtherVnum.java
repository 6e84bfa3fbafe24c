package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Reports the local video count ("act_report_srs_vnum"); content {"vnum": ...}.
 */
public class RequestCmdRoomOtherVnum extends ConfInfo<Map<String, String>> {

    public RequestCmdRoomOtherVnum(String vnum) {
        setAction("act_report_srs_vnum");
        setBody(Collections.singletonMap("vnum", vnum));
    }
}
