/*
 * Holds one user's fields: the mzNumber string, a role from FRoleType, a remote-mode flag and a
 * nickname, each with a getter and setter. clone gives a separate copy, so a holder can change its
 * own copy without touching the original.
 */
package com.gartanix.mswbframework.bean;

/**
 * @Description 用户信息类
 */
public class FUserInfo {
    private String mzNumber = "";
    private FRoleType roleType;
    private boolean isRemoteMode;
    private String nickName;

    public FUserInfo(String mzNumber, FRoleType roleType, boolean isRemoteMode, String nickName) {
        FRoleType type = FRoleType.Owner;
        this.mzNumber = mzNumber;
        this.roleType = roleType;
        this.isRemoteMode = isRemoteMode;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "FUserInfo{" +
                "mzNumber='" + mzNumber + '\'' +
                ", roleType=" + roleType +
                ", isRemoteMode=" + isRemoteMode +
                ", nickName='" + nickName + '\'' +
                '}';
    }

    /**
     * Builds the copy through the constructor, not super.clone, so the class needs no Cloneable.
     * The fields are strings, an enum and a boolean, so a setter called later on either object
     * leaves the other unchanged.
     */
    @Override
    public FUserInfo clone() {
        FUserInfo fUserInfo = new FUserInfo(mzNumber, roleType, isRemoteMode, nickName);
        return fUserInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public void setRoleType(FRoleType roleType) {
        this.roleType = roleType;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public FRoleType getRoleType() {
        return roleType;
    }


    public boolean isRemoteMode() {
        return isRemoteMode;
    }

    public void setRemoteMode(boolean remoteMode) {
        isRemoteMode = remoteMode;
    }
}
