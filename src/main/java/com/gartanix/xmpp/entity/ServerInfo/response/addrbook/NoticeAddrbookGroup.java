package com.gartanix.xmpp.entity.ServerInfo.response.addrbook;

import java.io.Serializable;

/**
 * A company address book group changed: act is add, del or up.
 */
public class NoticeAddrbookGroup implements Serializable {
    private String act;
    private String groupId;
    private String name;

    public String getAct() {
        return act;
    }

    @Override
    public String toString() {
        return "NoticeAddrbookGroup{act='" + act + "', groupId='" + groupId + "', name='" + name + "'}";
    }
}
