/*
 * Turns a native login-state callback into a LoginStateInfo event. When the state is open, it
 * first asks for a web token and the user's own profile (queried with an empty string). Every
 * call, open or not, is logged and then reported to an optional static listener and to EventBus
 * subscribers, with state and error given as enum ordinals plus the reason text. The listener sits
 * in a static field, so setting a new one replaces the old.
 */
package com.gartanix.xmpp.callback;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.UserInfo.request.UserQueryOwn;
import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;
import com.gartanix.xmpp.interfaces.OnLoginListener;

import org.greenrobot.eventbus.EventBus;
import org.talvoto.ViiTALKXMPPEnum;

public class ParseXmppLogin {

    private static final String TAG = "loginState";

    private static OnLoginListener loginEvent;

    protected static void parseLogin(ViiTALKXMPPEnum.LoginState LoginState, ViiTALKXMPPEnum.LoginError LoginError, String reason) {
        MzLogger.e("XmppManager loginState=" + LoginState.name() + ",loginError=" + LoginError.name() + ",reason=" + reason);
        if (LoginState == ViiTALKXMPPEnum.LoginState.StateOpen) {
            XmppManager.userGetWebToken();
            UserQueryOwn userQueryOwn = new UserQueryOwn("");
            XmppManager.userQueryOwn(userQueryOwn);
        }
        sendLoginEvent(LoginState.ordinal(), LoginError.ordinal(), reason);
    }

    private static void sendLoginEvent(int loginStateCode, int loginReason, String loginMessage) {
        LoginStateInfo event = new LoginStateInfo();
        // Connected is true only when the state's ordinal is 3, so reordering the enum's constants
        // would change this result.
        event.setConnetced(loginStateCode == 3);
        event.setLoginStateCode(loginStateCode);
        event.setReason(loginReason);
        event.setMessage(loginMessage);
        // A listener that also subscribes on EventBus (the login managers) hears the state once.
        if (loginEvent != null && !EventBus.getDefault().isRegistered(loginEvent)) {
            loginEvent.onLoginState(event);
        }
        EventBus.getDefault().post(event);
    }

    public static void setLoginListener(OnLoginListener listener) {
        loginEvent = listener;
    }

}
