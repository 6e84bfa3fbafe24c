/*
 * Holds a member-level response as plain fields on top of ResponseBody. The constructor fills
 * every field except act, the getters and setters read and write them one by one, and toString
 * renders them for logs. The msg value is not a field of this class: it lives in ResponseBody and
 * is written here through the inherited field, so getMsg and setMsg work on the same state the
 * superclass sees. No field is validated or parsed, so date-like and status values stay as
 * whatever strings the caller supplied.
 */
package com.gartanix.xmpp.entity.ServerInfo.response.grade;

import com.gartanix.xmpp.entity.ResponseBody;

import java.io.Serializable;

/**
 * 会员等级信息
 */
public class MemberLevelInfo extends ResponseBody implements Serializable {
    private String mzNumber;
    /**
     * The only non-string field; as a primitive it reads false until the constructor or setAccess
     * sets it.
     */
    private boolean access;
    private String currentTime;
    private String validityDateSt;
    private String statusDay;
    private String validityMin;
    private String validityMinDateStr;
    private String statusMin;
    private String username;
    /**
     * Left out of the constructor, so act is null on every new instance until setAct is called,
     * and toString never prints it.
     */
    private String act;

    /**
     * Parameter order differs from field order: msg comes third, between access and currentTime,
     * so positional callers must pass it there.
     */
    public MemberLevelInfo(String mzNumber, boolean access, String msg, String currentTime, String validityDateSt, String statusDay, String validityMin, String validityMinDateStr, String statusMin, String username) {
        this.mzNumber = mzNumber;
        this.access = access;
        this.msg = msg;
        this.currentTime = currentTime;
        this.validityDateSt = validityDateSt;
        this.statusDay = statusDay;
        this.validityMin = validityMin;
        this.validityMinDateStr = validityMinDateStr;
        this.statusMin = statusMin;
        this.username = username;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getValidityDateSt() {
        return validityDateSt;
    }

    public void setValidityDateSt(String validityDateSt) {
        this.validityDateSt = validityDateSt;
    }

    public String getStatusDay() {
        return statusDay;
    }

    public void setStatusDay(String statusDay) {
        this.statusDay = statusDay;
    }

    public String getValidityMin() {
        return validityMin;
    }

    public void setValidityMin(String validityMin) {
        this.validityMin = validityMin;
    }

    public String getValidityMinDateStr() {
        return validityMinDateStr;
    }

    public void setValidityMinDateStr(String validityMinDateStr) {
        this.validityMinDateStr = validityMinDateStr;
    }

    public String getStatusMin() {
        return statusMin;
    }

    public void setStatusMin(String statusMin) {
        this.statusMin = statusMin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    @Override
    public String toString() {
        return "MemberLevelInfo{" +
                "mzNumber='" + mzNumber + '\'' +
                ", access=" + access +
                ", msg='" + msg + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", validityDateSt='" + validityDateSt + '\'' +
                ", statusDay='" + statusDay + '\'' +
                ", validityMin='" + validityMin + '\'' +
                ", validityMinDateStr='" + validityMinDateStr + '\'' +
                ", statusMin='" + statusMin + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
