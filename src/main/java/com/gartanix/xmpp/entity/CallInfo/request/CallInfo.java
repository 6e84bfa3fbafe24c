package com.gartanix.xmpp.entity.CallInfo.request;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A private call signal: action, the peer's jid, session id, peer version and JSON content.
 */
public class CallInfo<T> implements Serializable {
    protected String action;
    protected String to;
    protected String sid;
    protected String version;
    protected String content = "";

    public CallInfo(String action, String to, String sid, String version) {
        this.action = action;
        this.to = to;
        this.sid = sid;
        this.version = version;
    }

    public String getAction() {
        return action;
    }

    public String getTo() {
        return to;
    }

    public String getSid() {
        return sid;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The body as Gson JSON becomes the content.
     */
    protected void setBody(T body) {
        this.content = new Gson().toJson(body);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action='" + action + "', to='" + to + "', sid='" + sid
                + "', version='" + version + "', content='" + content + "'}";
    }
}
