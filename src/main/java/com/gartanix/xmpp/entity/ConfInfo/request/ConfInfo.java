package com.gartanix.xmpp.entity.ConfInfo.request;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A conference signal: action and JSON content; SendConf adds the room and the local number.
 */
public class ConfInfo<T> implements Serializable {
    protected String action;
    protected String content = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    /**
     * The body as Gson JSON becomes the content.
     */
    public void setBody(T body) {
        this.content = new Gson().toJson(body);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action='" + action + "', content='" + content + "'}";
    }
}
