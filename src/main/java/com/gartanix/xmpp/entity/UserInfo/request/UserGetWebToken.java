package com.gartanix.xmpp.entity.UserInfo.request;

/**
 * Asks for the token of the web services ("get-webtoken").
 */
public class UserGetWebToken extends UserInfo<Object> {

    public UserGetWebToken() {
        setAction("get-webtoken");
    }
}
