/*
 * Decodes a capability record from a reply Parcel: three support flags, then nested V0, V1 and V2
 * capability blocks, each parsed by its own class in that order. The nested parsers read one after
 * another from the same Parcel. Each must consume exactly its own share, or the next block starts
 * at the wrong place.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DolbyCapability {

    private static final String TAG = "DolbyCapability";

    private static final int COUNT = 3;

    private boolean isSupportV0;
    private boolean isSupportV1;
    private boolean isSupportV2;
    /**
     * The fields start as empty instances, so getters on a new object never return null;
     * parseParcel replaces them with the parsed blocks.
     */
    private DolbyCapsV0 capsV0 = new DolbyCapsV0();
    private DolbyCapsV1 capsV1 = new DolbyCapsV1();
    private DolbyCapsV2 capsV2 = new DolbyCapsV2();

    public static DolbyCapability parseParcel(int length, final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // three support flags followed by the V0, V1 and V2 capability blocks
        if (length != 47) {
            LogTool.error(TAG, "length is invalid, length = " + length);
            return null;
        }

        DolbyCapability capability = new DolbyCapability();
        // Each flag is true only when its int is exactly 1.
        capability.setSupportV0(reply.readInt() == 1);
        capability.setSupportV1(reply.readInt() == 1);
        capability.setSupportV2(reply.readInt() == 1);
        // The V0 and V1 parsers receive their own COUNT, so their length checks pass and they read
        // their fields; V2 is passed 15 directly.
        capability.setV0(DolbyCapsV0.parseParcel(DolbyCapsV0.COUNT, reply));
        capability.setV1(DolbyCapsV1.parseParcel(DolbyCapsV1.COUNT, reply));
        capability.setV2(DolbyCapsV2.parseParcel(15, reply));

        return capability;
    }

    public DolbyCapsV0 getV0() {
        return capsV0;
    }

    public DolbyCapsV1 getV1() {
        return capsV1;
    }

    public DolbyCapsV2 getV2() {
        return capsV2;
    }

    public boolean isSupportV0() {
        return isSupportV0;
    }

    public boolean isSupportV1() {
        return isSupportV1;
    }

    public boolean isSupportV2() {
        return isSupportV2;
    }

    public void setSupportV0(boolean supportV0) {
        isSupportV0 = supportV0;
    }

    public void setSupportV1(boolean supportV1) {
        isSupportV1 = supportV1;
    }

    public void setSupportV2(boolean supportV2) {
        isSupportV2 = supportV2;
    }

    public void setV0(DolbyCapsV0 v0) {
        this.capsV0 = v0;
    }

    public void setV1(DolbyCapsV1 v1) {
        this.capsV1 = v1;
    }

    public void setV2(DolbyCapsV2 v2) {
        this.capsV2 = v2;
    }

    @Override
    public String toString() {
        return "DolbyCapability{" + "isSupportV0=" + isSupportV0 + ", isSupportV1=" + isSupportV1 + ", isSupportV2=" + isSupportV2 + ", v0=" + capsV0 + ", v1=" + capsV1 + ", v2=" + capsV2 + '}';
    }
}
