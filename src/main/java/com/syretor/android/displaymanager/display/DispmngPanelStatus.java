/*
 * Holds the status of one display panel decoded from a reply Parcel: its id, power state, dynamic
 * backlight flag, backlight level and an abnormal flag. parseParcel requires the caller's length
 * to equal COUNT. It then reads exactly five ints in that order and turns the three flag ints into
 * booleans.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispmngPanelStatus {

    private static final String TAG = "DispmngPanelStatus";

    /**
     * Entry size in ints; parseParcel reads all five itself, unlike DispmngHdmiStatus, whose type
     * int is consumed by the caller.
     */
    public static final int COUNT = 5;

    /**
     * Defaults to 22, the panel tag in DispmngGetDisplayStatus.parseParcelBylength; parseParcel
     * leaves it unchanged.
     */
    private int intfIype = 22;
    private int panelId;
    private boolean isPowerOn;
    private boolean isDynamicBacklightEnabled;
    private int backlightLevel;
    private boolean isAbnormal;

    public static DispmngPanelStatus parseParcel(int length, final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // Returning here, before any read, leaves all five panel ints unread in the Parcel.
        if (length != COUNT) {
            LogTool.error(TAG, "length is not equals");
            return null;
        }

        DispmngPanelStatus status = new DispmngPanelStatus();
        status.setPanelId(reply.readInt());
        status.setPowerOn(reply.readInt() == 1);
        status.setDynamicBacklightEnabled(reply.readInt() == 1);
        // The level is stored as sent, with no range check; the flags around it treat 1 as true
        // and any other value as false.
        status.setBacklightLevel(reply.readInt());
        status.setAbnormal(reply.readInt() == 1);

        return status;
    }

    public int getBacklightLevel() {
        return backlightLevel;
    }

    public int getIntfIype() {
        return intfIype;
    }

    public int getPanelId() {
        return panelId;
    }

    public boolean isAbnormal() {
        return isAbnormal;
    }

    public boolean isDynamicBacklightEnabled() {
        return isDynamicBacklightEnabled;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setAbnormal(boolean abnormal) {
        isAbnormal = abnormal;
    }

    public void setBacklightLevel(int backlightLevel) {
        this.backlightLevel = backlightLevel;
    }

    public void setDynamicBacklightEnabled(boolean dynamicBacklightEnabled) {
        isDynamicBacklightEnabled = dynamicBacklightEnabled;
    }

    public void setIntfIype(int intfIype) {
        this.intfIype = intfIype;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    @Override
    public String toString() {
        return "DispmngPanelStatus{" + "intfIype=" + intfIype + ", panelId=" + panelId + ", isPowerOn=" + isPowerOn + ", isDynamicBacklightEnabled=" + isDynamicBacklightEnabled + ", backlightLevel=" + backlightLevel + ", isAbnormal=" + isAbnormal + '}';
    }
}
