package com.gartanix.xmpp.entity.ServerInfo.response;

import java.io.Serializable;

/**
 * A meeting booking changed ("notice_roombook_chg"): what happened (act) and which booking.
 */
public class NoticeRoomBookChg implements Serializable {
    private String act;
    private String bookId;
    private String mzNumber;
    private String nickName;

    public String getAct() {
        return act;
    }

    public String getBookId() {
        return bookId;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return "NoticeRoomBookChg{act='" + act + "', bookId='" + bookId + "', mzNumber='" + mzNumber + "', nickName='" + nickName + "'}";
    }
}
