/*
 * Plain mutable holder for six HDCP status integers, all starting at 0. Nothing in this class
 * reads or writes a Parcel, so whoever fills it decides what the values mean.
 */
package com.syretor.android.displaymanager.display;

public class HdcpStatus {
    /**
     * Because every default is 0, an object that was never filled reads as all zeros, which looks
     * the same as a status reported as zero.
     */
    private int authState = 0;
    private int hdcp14Cap = 0;
    private int hdcp2xCap = 0;
    private int hdcpEnable = 0;
    private int hdcpMode = 0;
    private int userEnable = 0;

    public int getAuthState() {
        return this.authState;
    }

    public int getHdcp14Cap() {
        return this.hdcp14Cap;
    }

    public int getHdcp2xCap() {
        return this.hdcp2xCap;
    }

    public int getHdcpEnable() {
        return this.hdcpEnable;
    }

    public int getHdcpMode() {
        return this.hdcpMode;
    }

    public int getUserEnable() {
        return this.userEnable;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setHdcp14Cap(int hdcp14Cap) {
        this.hdcp14Cap = hdcp14Cap;
    }

    public void setHdcp2xCap(int hdcp2xCap) {
        this.hdcp2xCap = hdcp2xCap;
    }

    public void setHdcpEnable(int hdcpEnable) {
        this.hdcpEnable = hdcpEnable;
    }

    public void setHdcpMode(int hdcpMode) {
        this.hdcpMode = hdcpMode;
    }

    public void setUserEnable(int userEnable) {
        this.userEnable = userEnable;
    }

    @Override
    public String toString() {
        // Prints authState under the label authStatus, so log searches should use that label.
        // Fields also appear in a different order from their declarations.
        return "HdcpStatus [userEnable=" + this.userEnable + ", hdcpEnable=" + this.hdcpEnable + ", hdcpMode=" + this.hdcpMode + ", authStatus=" + this.authState + ", hdcp14Cap=" + this.hdcp14Cap + ", hdcp2xCap= " + this.hdcp2xCap + "]";
    }
}
