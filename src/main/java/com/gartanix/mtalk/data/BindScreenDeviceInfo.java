/*
 * Mutable holder for a device type, a main screen number and its list of CopyScreenInfo second
 * screens. The setter stores the caller's list reference, so later changes to that list show
 * through the getter.
 */
package com.gartanix.mtalk.data;

import java.util.List;

public class BindScreenDeviceInfo {
    private String deviceType;
    private String mainScreenNumber;
    private List<CopyScreenInfo> secondScreenList;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMainScreenNumber() {
        return mainScreenNumber;
    }

    public void setMainScreenNumber(String mainScreenNumber) {
        this.mainScreenNumber = mainScreenNumber;
    }

    public List<CopyScreenInfo> getSecondScreenList() {
        return secondScreenList;
    }

    public void setSecondScreenList(List<CopyScreenInfo> secondScreenList) {
        this.secondScreenList = secondScreenList;
    }

    @Override
    public String toString() {
        // Prints each field for logging; the second-screen list prints through its own toString,
        // and a null list prints as null.
        return "BindScreenDeviceInfo{" +
                "deviceType='" + deviceType + '\'' +
                ", mainScreenNumber='" + mainScreenNumber + '\'' +
                ", secondScreenList=" + secondScreenList +
                '}';
    }
}
