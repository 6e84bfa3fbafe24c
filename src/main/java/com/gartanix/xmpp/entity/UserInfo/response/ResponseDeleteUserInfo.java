package com.gartanix.xmpp.entity.UserInfo.response;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to deleting a contact ("contact-delete").
 */
public class ResponseDeleteUserInfo extends ResponseBody {
}
