package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Asks for the play addresses of members' streams ("act_req_srs_pg"); content {"numbers": [...]}.
 */
public class RequestSrsPg extends ConfInfo<Map<String, String[]>> {

    public RequestSrsPg(String[] numbers) {
        setAction("act_req_srs_pg");
        setBody(Collections.singletonMap("numbers", numbers));
    }
}
