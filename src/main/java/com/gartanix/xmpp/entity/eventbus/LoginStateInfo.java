/*
 * Holds a login state event as mutable fields with getters and setters: a connection flag, a
 * numeric code, a reason and a message. Nothing is validated, so unset ints read 0, the flag false
 * and message null.
 */
package com.gartanix.xmpp.entity.eventbus;

import java.io.Serializable;

public class LoginStateInfo implements Serializable {
    private int loginStateCode;
    private String message;
    private boolean connected;
    private int reason;

    @Override
    public String toString() {
        return "LoginStateInfo{" +
                "connetced=" + connected +
                ", reason=" + reason +
                ", message='" + message + '\'' +
                ", loginStateCode=" + loginStateCode +
                '}';
    }

    public int getLoginStateCode() {
        return loginStateCode;
    }

    public void setLoginStateCode(int loginStateCode) {
        this.loginStateCode = loginStateCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Callers set the flag read by isConnected through this method name exactly as spelled.
     */
    public void setConnetced(boolean connected) {
        this.connected = connected;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
