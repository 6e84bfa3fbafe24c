package com.gartanix.xmpp.control;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.entity.CallInfo.request.CallInfo;

import org.talvoto.ViiTALKXMPP;

class SendCall {

    /**
     * Sends action, peer jid, session id, peer version and content; returns the native result.
     */
    static int xmppSendCallInfo(CallInfo callInfo) {
        MzLogger.iSDK("XmppManager sendCallInfo " + callInfo);
        return ViiTALKXMPP.xmppSendCallInfo(callInfo.getAction(), callInfo.getTo(), callInfo.getSid(),
                callInfo.getVersion(), callInfo.getContent());
    }
}
