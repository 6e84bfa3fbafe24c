/*
 * Holds one address book notice record as nine fields with plain getters and setters and no
 * validation. The six-argument constructor fills only mzNumber, act, avatarID, nickName, groupId
 * and bookId. isPlay, url and id stay at their defaults of false, null and null until their
 * setters are called. Every field is a String or a boolean, so instances pass through Java
 * serialization as declared by Serializable.
 */
package com.gartanix.xmpp.entity.ServerInfo.response.addrbook;

import java.io.Serializable;

public class NoticeAddrbookBook implements Serializable {
    private String mzNumber;
    private String act;
    private String avatarID;
    private String nickName;
    private String groupId;
    private String bookId;

    /**
     * Defaults to false and is exposed as isPlay()/setPlay(boolean), which bean tools read as a
     * property named play.
     */
    private boolean isPlay;
    private String url;
    private String id;

    public NoticeAddrbookBook() {
    }

    public NoticeAddrbookBook(String mzNumber, String act, String avatarID, String nickName, String groupId, String bookId) {
        this.mzNumber = mzNumber;
        this.act = act;
        this.avatarID = avatarID;
        this.nickName = nickName;
        this.groupId = groupId;
        this.bookId = bookId;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints only the six constructor fields, so isPlay, url and id never appear; two
        // instances that differ only in those three print identically.
        return "NoticeAddrbookBook{" +
                "mzNumber='" + mzNumber + '\'' +
                ", act='" + act + '\'' +
                ", avatarID='" + avatarID + '\'' +
                ", nickName='" + nickName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", bookId='" + bookId + '\'' +
                '}';
    }


}
