package com.gartanix.xmpp.entity.ServerInfo.response.addrbook;

import java.io.Serializable;

/**
 * Company address book change ("notice_addrbook_chg"): either a contact (book) or a group.
 */
public class NoticeAddrbookChg implements Serializable {
    private NoticeAddrbookBook book;
    private NoticeAddrbookGroup group;

    public NoticeAddrbookBook getBook() {
        return book;
    }

    public NoticeAddrbookGroup getGroup() {
        return group;
    }
}
