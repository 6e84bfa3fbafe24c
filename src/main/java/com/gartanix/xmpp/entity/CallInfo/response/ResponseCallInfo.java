package com.gartanix.xmpp.entity.CallInfo.response;

import java.io.Serializable;

/**
 * A received private call signal: action, sender jid, session id, sender version and the parsed
 * content.
 */
public class ResponseCallInfo<T> implements Serializable {
    protected String action;
    protected String from;
    protected String sid;
    protected String version;
    protected T content;

    public ResponseCallInfo(String action, String from, String sid, String version, T content) {
        this.action = action;
        this.from = from;
        this.sid = sid;
        this.version = version;
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public String getSid() {
        return sid;
    }

    public String getVersion() {
        return version;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action='" + action + "', from='" + from + "', sid='" + sid
                + "', version='" + version + "', content=" + content + '}';
    }
}
