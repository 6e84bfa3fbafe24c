package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;
import com.gartanix.xmpp.entity.Many.otherbehavior.RequestActReqPgBody;

/**
 * Asks for the play addresses of members' streams ("act_req_srs_pg").
 */
public class RequestCmdRoomOtherReqPg extends ConfInfo<RequestActReqPgBody> {

    public RequestCmdRoomOtherReqPg(RequestActReqPgBody body) {
        setAction("act_req_srs_pg");
        setBody(body);
    }
}
