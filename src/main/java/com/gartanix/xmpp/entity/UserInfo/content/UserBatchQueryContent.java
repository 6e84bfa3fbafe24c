package com.gartanix.xmpp.entity.UserInfo.content;

import java.io.Serializable;

/**
 * Whose contact list to fetch.
 */
public class UserBatchQueryContent implements Serializable {
    private String userId;

    public UserBatchQueryContent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
