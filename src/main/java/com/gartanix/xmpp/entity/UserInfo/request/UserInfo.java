package com.gartanix.xmpp.entity.UserInfo.request;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A user or contact request: action and JSON content.
 */
public class UserInfo<T> implements Serializable {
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
