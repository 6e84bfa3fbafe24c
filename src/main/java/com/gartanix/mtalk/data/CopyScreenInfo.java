/*
 * Carries one second-screen number. toString renders it as
 * CopyScreenInfo{secondScreenNumber='1002'}, or shows null when it is unset.
 */
package com.gartanix.mtalk.data;

/**
 * 双屏异显信息
 */
public class CopyScreenInfo {
    private String secondScreenNumber;

    public String getSecondScreenNumber() {
        return secondScreenNumber;
    }

    public void setSecondScreenNumber(String secondScreenNumber) {
        this.secondScreenNumber = secondScreenNumber;
    }

    @Override
    public String toString() {
        return "CopyScreenInfo{" +
                "secondScreenNumber='" + secondScreenNumber + '\'' +
                '}';
    }
}
