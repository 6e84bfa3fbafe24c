package com.gartanix.xmpp.entity.CallInfo.request;

/**
 * Screen share pause/continue told to the peer; XmppManager sets the action.
 */
public class CallScreen extends CallInfo<String> {

    public CallScreen(String to, String sid, String version) {
        super("", to, sid, version);
    }

    public void setAction(String action) {
        this.action = action;
    }
}
