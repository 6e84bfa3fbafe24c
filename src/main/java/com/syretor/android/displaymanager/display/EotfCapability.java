/*
 * Decodes four flag ints from a Parcel reply into booleans for SDR, HDR, SMPTE ST 2084 and HLG
 * support. parseParcel checks for a null parcel and a count of exactly 4, then reads one int per
 * flag. HdrCapability calls it first when parsing its combined block.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class EotfCapability {
    public static final int COUNT = 4;
    private static final String TAG = "EotfCapability";
    private boolean isEotfHdr;
    private boolean isEotfHlg;
    private boolean isEotfSdr;
    private boolean isEotfSmpteSt2084;

    /**
     * Consumes exactly four ints on success. On failure it reads none, logs and returns null.
     */
    public static EotfCapability parseParcel(int length, Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (length == 4) {
            EotfCapability eotfCapability = new EotfCapability();
            // Wire order is SDR, HDR, ST 2084, HLG, and only an int equal to 1 sets a flag. For
            // example, ints 1,0,1,1 mean every flag except HDR is set.
            eotfCapability.setEotfSdr(parcel.readInt() == 1);
            eotfCapability.setEotfHdr(parcel.readInt() == 1);
            eotfCapability.setEotfSmpteSt2084(parcel.readInt() == 1);
            eotfCapability.setEotfHlg(parcel.readInt() == 1);
            return eotfCapability;
        } else {
            message = "length is invalid, length = " + length;
        }
        LogTool.error("EotfCapability", message);
        return null;
    }

    public boolean isEotfHdr() {
        return this.isEotfHdr;
    }

    public boolean isEotfHlg() {
        return this.isEotfHlg;
    }

    public boolean isEotfSdr() {
        return this.isEotfSdr;
    }

    public boolean isEotfSmpteSt2084() {
        return this.isEotfSmpteSt2084;
    }

    public void setEotfHdr(boolean isEotfHdr) {
        this.isEotfHdr = isEotfHdr;
    }

    public void setEotfHlg(boolean isEotfHlg) {
        this.isEotfHlg = isEotfHlg;
    }

    public void setEotfSdr(boolean isEotfSdr) {
        this.isEotfSdr = isEotfSdr;
    }

    public void setEotfSmpteSt2084(boolean isEotfSmpteSt2084) {
        this.isEotfSmpteSt2084 = isEotfSmpteSt2084;
    }

    @Override
    public String toString() {
        return "EotfCapability{isEotfSdr=" + this.isEotfSdr + ", isEotfHdr=" + this.isEotfHdr + ", isEotfSmpteSt2084=" + this.isEotfSmpteSt2084 + ", isEotfHlg=" + this.isEotfHlg + '}';
    }
}
