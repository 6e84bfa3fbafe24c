/*
 * Holds a list of SRM bytes and writes them into a Parcel request as a count followed by one int
 * per byte. A null parcel is logged and nothing is written.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;

public final class HDCPSrm {
    private static final String TAG = "HDCPSrm";
    /**
     * Returned live by getSrm, so edits made through the getter show up in the next attachParcel.
     * An empty list writes only the count 0.
     */
    private ArrayList<Byte> srm = new ArrayList<>();

    public void attachParcel(Parcel parcel) {
        if (parcel == null) {
            LogTool.error("HDCPSrm", "request is null");
            return;
        }
        parcel.writeInt(this.srm.size());
        // Each SRM byte is sent as its own int
        for (int i = 0; i < this.srm.size(); i++) {
            // Sign extension applies here too: a byte of 0x80 is written as -128.
            parcel.writeInt(this.srm.get(i).byteValue());
        }
    }

    public ArrayList<Byte> getSrm() {
        return this.srm;
    }

    public void setSrm(ArrayList<Byte> srm) {
        this.srm = srm;
    }

    @Override
    public String toString() {
        return "HDCPSrm{srm=" + this.srm + '}';
    }
}
