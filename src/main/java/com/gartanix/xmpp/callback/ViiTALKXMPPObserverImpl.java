package com.gartanix.xmpp.callback;

import org.talvoto.ViiTALKXMPPEnum;
import org.talvoto.ViiTALKXMPPObserver;

/**
 * Hands each native XMPP callback to the parser for its kind of message.
 */
public class ViiTALKXMPPObserverImpl implements ViiTALKXMPPObserver {

    @Override
    public void onLoginState(ViiTALKXMPPEnum.LoginState loginState, ViiTALKXMPPEnum.LoginError loginError, String reason) {
        ParseXmppLogin.parseLogin(loginState, loginError, reason);
    }

    @Override
    public void onRecvCallInfo(String method, String remoteResource, String sid, String sc, String callJsonInfo) {
        ParseXmppRecvCallInfo.parseRecvCallInfo(method, remoteResource, sid, sc, callJsonInfo);
    }

    @Override
    public void onRecvConfInfo(String action, String room, String content) {
        ParseXmppRecvConfInfo.parseRecvConfInfo(action, room, content);
    }

    @Override
    public void onRecvUserInfo(String action, String content) {
        ParseXmppRecvUserInfo.parseRecvUserInfo(action, content);
    }

    @Override
    public void onRecvServerInfo(String action, String content) {
        ParseXmppRecvServerInfo.parseRecvServerInfo(action, content);
    }
}
