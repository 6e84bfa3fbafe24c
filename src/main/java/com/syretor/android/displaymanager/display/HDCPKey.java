/*
 * Holds a key version and a list of key bytes and serialises them into a Parcel request.
 * attachParcel writes the version, then the byte count, then one int per byte.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;

public final class HDCPKey {
    private static final String TAG = "HDCPKey";
    /**
     * Starts empty and is returned live by getKey, so callers can fill it in place. setKey
     * replaces the list; it must not be null when attachParcel runs, since attachParcel calls size
     * on it and unboxes each element.
     */
    private ArrayList<Byte> key = new ArrayList<>();
    private int keyVersion;

    public void attachParcel(Parcel parcel) {
        if (parcel == null) {
            LogTool.error("HDCPKey", "request is null");
            return;
        }
        parcel.writeInt(this.keyVersion);
        parcel.writeInt(this.key.size());
        // Each key byte is sent as its own int
        for (int i = 0; i < this.key.size(); i++) {
            // byteValue is sign-extended to int, so byte 0xFF goes out as -1 and 0x7F as 127.
            parcel.writeInt(this.key.get(i).byteValue());
        }
    }

    public ArrayList<Byte> getKey() {
        return this.key;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    public void setKey(ArrayList<Byte> key) {
        this.key = key;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public String toString() {
        return "HDCPKey{keyVersion=" + this.keyVersion + ", key=" + this.key + '}';
    }
}
