/*
 * Mutable holder for one screen binding record: an act string, main and second screen numbers, a
 * second screen type and an agree flag, each with a getter and setter that store values without
 * any checks.
 */
package com.gartanix.xmpp.entity.ServerInfo.response;

public class ScreenBindInfo {
    private String act;
    private String mainScreenNumber;
    private String secondScreenNumber;
    private String secondScreenType;
    /**
     * Defaults to false when never set. Its accessors isAgree() and setAgree(boolean) follow the
     * JavaBeans boolean pattern, so bean-based tools see a property named agree.
     */
    private boolean isAgree;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getMainScreenNumber() {
        return mainScreenNumber;
    }

    public void setMainScreenNumber(String mainScreenNumber) {
        this.mainScreenNumber = mainScreenNumber;
    }

    public String getSecondScreenNumber() {
        return secondScreenNumber;
    }

    public void setSecondScreenNumber(String secondScreenNumber) {
        this.secondScreenNumber = secondScreenNumber;
    }

    public String getSecondScreenType() {
        return secondScreenType;
    }

    public void setSecondScreenType(String secondScreenType) {
        this.secondScreenType = secondScreenType;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }
}
