package com.gartanix.xmpp.control;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.entity.LoginInfo;

import org.talvoto.ViiTALKXMPP;

/**
 * Login and logout of the XMPP account; the result arrives through the observer's login state.
 */
class LoginManager {

    /**
     * Returns the native result, or -1 when the native client is not available.
     */
    static int xmppLogin(LoginInfo loginInfo) {
        MzLogger.i("XmppManager login " + loginInfo.getUser() + "@" + loginInfo.getServer() + ":" + loginInfo.getPort());
        try {
            return ViiTALKXMPP.xmppLogin(loginInfo.getServer(), loginInfo.getPort(), loginInfo.getUser(),
                    loginInfo.getPwd(), loginInfo.getResource(), loginInfo.getVersion());
        } catch (UnsatisfiedLinkError e) {
            MzLogger.e("XmppManager login failed, native client unavailable");
            return -1;
        }
    }

    static int xmppLogout() {
        try {
            return ViiTALKXMPP.xmppLogout();
        } catch (UnsatisfiedLinkError e) {
            return -1;
        }
    }
}
