/*
 * Holds the current output's HDR type, colour space and refresh rate as read from a reply Parcel.
 * parseParcel reads three ints in that fixed order, so the sender must write them in the same
 * order. A null Parcel gives null.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispmngGetOutputStatus {

    private static final String TAG = "DispmngGetOutputStatus";

    /**
     * These are raw ints as received; this class gives them no meaning and applies no range check.
     */
    private int hdrType;
    private int colorSpace;
    private int refreshRate;

    public static DispmngGetOutputStatus parseParcel(final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        DispmngGetOutputStatus status = new DispmngGetOutputStatus();
        status.setHdrType(reply.readInt());
        status.setColorSpace(reply.readInt());
        status.setRefreshRate(reply.readInt());

        return status;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    @Override
    public String toString() {
        return "DispmngGetOutputStatus{" + "hdrType=" + hdrType + ", colorSpace=" + colorSpace + ", refreshRate=" + refreshRate + '}';
    }
}
