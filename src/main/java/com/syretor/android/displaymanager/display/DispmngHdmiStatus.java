/*
 * Holds the status of one HDMI output decoded from a reply Parcel. parseParcel checks the length
 * the caller declares against COUNT. It then reads four ints in order: transmitter id, connection
 * status, rsen status and the enabled flag.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispmngHdmiStatus {

    private static final String TAG = "DispmngHdmiStatus";

    /**
     * Entry size in ints, counting the interface-type int that callers read before calling
     * parseParcel: 1 + 4 fields = 5.
     */
    public static final int COUNT = 5;

    /**
     * Defaults to 0, the tag that DispmngGetDisplayStatus.parseParcelBylength maps to HDMI;
     * parsing never changes it.
     */
    private int intfType = 0;
    private int hdmitxId;
    private int connStatus;
    private int rsenStatus;
    private boolean isEnabled;

    public static DispmngHdmiStatus parseParcel(int length, final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // A mismatched length returns null before any read, so none of this entry's ints are taken
        // from the Parcel.
        if (length != COUNT) {
            LogTool.error(TAG, "length is not equals");
            return null;
        }

        DispmngHdmiStatus status = new DispmngHdmiStatus();
        status.setHdmitxId(reply.readInt());
        status.setConnStatus(reply.readInt());
        status.setRsenStatus(reply.readInt());
        // Only the value 1 counts as enabled; 0, 2 or -1 all give false.
        status.setEnabled(reply.readInt() == 1);

        return status;
    }

    public int getConnStatus() {
        return connStatus;
    }

    public int getHdmitxId() {
        return hdmitxId;
    }

    public int getIntfType() {
        return intfType;
    }

    public int getRsenStatus() {
        return rsenStatus;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setHdmitxId(int hdmitxId) {
        this.hdmitxId = hdmitxId;
    }

    public void setIntfType(int intfType) {
        this.intfType = intfType;
    }

    public void setRsenStatus(int rsenStatus) {
        this.rsenStatus = rsenStatus;
    }

    @Override
    public String toString() {
        return "DispmngHdmiStatus{" + "intfType=" + intfType + ", hdmitxId=" + hdmitxId + ", connStatus=" + connStatus + ", rsenStatus=" + rsenStatus + ", isEnabled=" + isEnabled + '}';
    }
}
