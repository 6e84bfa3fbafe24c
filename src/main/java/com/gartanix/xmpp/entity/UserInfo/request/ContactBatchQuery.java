/*
 * Builds a contact batch query request from a user id, with a fixed action string equal to
 * ActionConstant.GET_CONTACT and a body wrapping that id.
 */
package com.gartanix.xmpp.entity.UserInfo.request;

import com.gartanix.xmpp.entity.UserInfo.content.UserBatchQueryContent;

import java.io.Serializable;

/**
 * 联系人模块
 * <p>
 * 批量查询
 */

public class ContactBatchQuery extends UserInfo<UserBatchQueryContent> implements Serializable {

    public ContactBatchQuery(String userId) {
        setAction("get-contact");
        setBody(new UserBatchQueryContent(userId));
    }

    @Override
    public String toString() {
        // Labels itself UserBatchQueryEntity rather than the class name, so log searches must use
        // that label.
        return "UserBatchQueryEntity{" +
                "action='" + action + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
