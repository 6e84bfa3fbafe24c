package com.gartanix.xmpp.control;

import com.gartanix.mzlogger.MzLogger;

import org.talvoto.ViiTALKXMPP;

class ServerInfo {

    /**
     * Only action and content reach the native layer; returns its result.
     */
    static int xmppSendServerInfo(com.gartanix.xmpp.entity.ServerInfo.request.ServerInfo serverInfo) {
        MzLogger.i("XmppManager=" + serverInfo);
        return ViiTALKXMPP.xmppSendServerInfo(serverInfo.getAction(), serverInfo.getContent());
    }
}
