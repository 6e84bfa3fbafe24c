package com.gartanix.xmpp.entity.CallInfo.request;

/**
 * Local media change (mic, camera, speaker, screen) told to the peer; XmppManager sets the action.
 */
public class CallMediaDeviceState extends CallInfo<String> {

    public CallMediaDeviceState(String to, String sid, String version) {
        super("", to, sid, version);
    }

    public void setAction(String action) {
        this.action = action;
    }
}
