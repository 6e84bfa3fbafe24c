package com.gartanix.xmpp.entity.ServerInfo.request;

import java.util.Collections;
import java.util.Map;

/**
 * Asks for the account's member level ("qry_member_info").
 */
public class ServerMember extends ServerInfo<Map<String, String>> {

    public ServerMember(String mzNumber) {
        setAction("qry_member_info");
        setBody(Collections.singletonMap("mzNumber", mzNumber));
    }
}
