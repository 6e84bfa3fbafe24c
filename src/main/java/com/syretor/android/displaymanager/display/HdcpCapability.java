/*
 * Carries two flags for HDCP 1.4 and 2.x support. An instance is either built directly with the
 * two-argument constructor or decoded from a Parcel reply.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class HdcpCapability {
    private static final String TAG = "HdcpCapability";
    private boolean isSupport14;
    private boolean isSupport2x;

    public HdcpCapability() {
    }

    public HdcpCapability(boolean isSupport14, boolean isSupport2x) {
        this.isSupport14 = isSupport14;
        this.isSupport2x = isSupport2x;
    }

    /**
     * Unlike the length-checked parsers, this takes no count and reads exactly two ints, 1.4 first
     * and 2.x second, so the parcel must already be positioned at them. A null parcel is logged
     * and gives null.
     */
    public static HdcpCapability parseParcel(Parcel parcel) {
        if (parcel == null) {
            LogTool.error("HdcpCapability", "reply is null");
            return null;
        }
        HdcpCapability hdcpCapability = new HdcpCapability();
        // Only the value 1 counts as supported, so ints 1,0 mean 1.4 is supported and 2.x is not.
        hdcpCapability.setSupport14(parcel.readInt() == 1);
        hdcpCapability.setSupport2x(parcel.readInt() == 1);
        return hdcpCapability;
    }

    public boolean isSupport14() {
        return this.isSupport14;
    }

    public boolean isSupport2x() {
        return this.isSupport2x;
    }

    public void setSupport14(boolean isSupport14) {
        this.isSupport14 = isSupport14;
    }

    public void setSupport2x(boolean isSupport2x) {
        this.isSupport2x = isSupport2x;
    }

    @Override
    public String toString() {
        return "HdcpCapability{isSupport14=" + this.isSupport14 + ", isSupport2x=" + this.isSupport2x + '}';
    }
}
