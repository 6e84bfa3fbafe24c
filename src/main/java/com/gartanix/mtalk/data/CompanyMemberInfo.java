/*
 * Value object for the user's own company address-book entry, built by CompanyInfoRepository from
 * one book entry; its bookId is what updateGroup sends as memberId.
 */
package com.gartanix.mtalk.data;

public class CompanyMemberInfo {

    private int mBookId;
    private String mMzNumber;
    private String mAvatarID;
    private String mNickName;

    public CompanyMemberInfo(int bookId, String mzNumber, String avatarID, String nickName) {
        mBookId = bookId;
        mMzNumber = mzNumber;
        mAvatarID = avatarID;
        mNickName = nickName;
    }

    public int getBookId() {
        return mBookId;
    }

    public String getMzNumber() {
        return mMzNumber;
    }

    public String getAvatarID() {
        return mAvatarID;
    }

    public String getNickName() {
        return mNickName;
    }
}
