package com.gartanix.xmpp.entity.ServerInfo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the server configuration for this client version ("qry_config_info").
 */
public class ServerConfig extends ServerInfo<Map<String, String>> {

    public ServerConfig(String version, String mzNumber) {
        setAction("qry_config_info");
        Map<String, String> body = new HashMap<>();
        body.put("ver", version);
        body.put("mzNumber", mzNumber);
        setBody(body);
    }
}
