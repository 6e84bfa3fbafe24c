/*
 * Forwards a user request's action and content to the native XMPP layer and returns its result
 * code.
 */
package com.gartanix.xmpp.control;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.entity.UserInfo.request.UserInfo;

import org.talvoto.ViiTALKXMPP;

class SendUser {
    static int xmppSendUserInfo(UserInfo userInfo) {
        String action = userInfo.getAction();
        String content = userInfo.getContent();
        MzLogger.i("XmppManager=" + userInfo);
        return ViiTALKXMPP.xmppSendUserInfo(action, content);
    }
}
