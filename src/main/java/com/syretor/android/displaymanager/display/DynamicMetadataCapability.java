/*
 * Decodes seven ints from a Parcel reply into support flags and version numbers for four dynamic
 * metadata types, and exposes them through getters and setters. parseParcel guards against a null
 * parcel and checks the count the caller gives. It then reads the ints in a fixed order where each
 * type's flag is followed by its version, except type 3, which has a flag only. Failures are
 * logged with the offending length and return null. HdrCapability reuses this parser for the last
 * seven ints of its block.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DynamicMetadataCapability {
    /**
     * Expected int count. parseParcel compares against the literal 7, and HdrCapability passes 7
     * as well.
     */
    public static final int COUNT = 7;
    private static final String TAG = "DynamicMetadataCapability";
    private int dynamicType1Version;
    private int dynamicType2Version;
    private int dynamicType4Version;
    private boolean isDynamicType1Support;
    private boolean isDynamicType2Support;
    private boolean isDynamicType3support;
    private boolean isDynamicType4Support;

    /**
     * Returns null without reading when parcel is null or length is not 7; otherwise consumes
     * exactly seven ints from the current position.
     */
    public static DynamicMetadataCapability parseParcel(int length, Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (length == 7) {
            DynamicMetadataCapability dynamicMetadataCapability = new DynamicMetadataCapability();
            // Example: ints 1,2,0,0,1,1,3 give type1 supported at version 2, type2 unsupported
            // with version 0, type3 supported, and type4 supported at version 3. A flag is true
            // only for the value 1.
            dynamicMetadataCapability.setDynamicType1Support(parcel.readInt() == 1);
            dynamicMetadataCapability.setDynamicType1Version(parcel.readInt());
            dynamicMetadataCapability.setDynamicType2Support(parcel.readInt() == 1);
            dynamicMetadataCapability.setDynamicType2Version(parcel.readInt());
            // Type 3 carries no version, so the next int already belongs to type 4. Adding a
            // version read here would shift every later field.
            dynamicMetadataCapability.setDynamicType3support(parcel.readInt() == 1);
            dynamicMetadataCapability.setDynamicType4Support(parcel.readInt() == 1);
            dynamicMetadataCapability.setDynamicType4Version(parcel.readInt());
            return dynamicMetadataCapability;
        } else {
            // Including the length makes a count mismatch between caller and producer visible in
            // the log.
            message = "length is invalid, length = " + length;
        }
        LogTool.error("DynamicMetadataCapability", message);
        return null;
    }

    public int getDynamicType1Version() {
        return this.dynamicType1Version;
    }

    public int getDynamicType2Version() {
        return this.dynamicType2Version;
    }

    public int getDynamicType4Version() {
        return this.dynamicType4Version;
    }

    public boolean isDynamicType1Support() {
        return this.isDynamicType1Support;
    }

    public boolean isDynamicType2Support() {
        return this.isDynamicType2Support;
    }

    public boolean isDynamicType3support() {
        return this.isDynamicType3support;
    }

    public boolean isDynamicType4Support() {
        return this.isDynamicType4Support;
    }

    public void setDynamicType1Support(boolean isDynamicType1Support) {
        this.isDynamicType1Support = isDynamicType1Support;
    }

    public void setDynamicType1Version(int dynamicType1Version) {
        this.dynamicType1Version = dynamicType1Version;
    }

    public void setDynamicType2Support(boolean isDynamicType2Support) {
        this.isDynamicType2Support = isDynamicType2Support;
    }

    public void setDynamicType2Version(int dynamicType2Version) {
        this.dynamicType2Version = dynamicType2Version;
    }

    public void setDynamicType3support(boolean isDynamicType3support) {
        this.isDynamicType3support = isDynamicType3support;
    }

    public void setDynamicType4Support(boolean isDynamicType4Support) {
        this.isDynamicType4Support = isDynamicType4Support;
    }

    public void setDynamicType4Version(int dynamicType4Version) {
        this.dynamicType4Version = dynamicType4Version;
    }

    @Override
    public String toString() {
        return "DynamicMetadataCapability{isDynamicType1Support=" + this.isDynamicType1Support + ", dynamicType1Version=" + this.dynamicType1Version + ", isDynamicType2Support=" + this.isDynamicType2Support + ", dynamicType2Version=" + this.dynamicType2Version + ", isDynamicType3support=" + this.isDynamicType3support + ", isDynamicType4Support=" + this.isDynamicType4Support + ", dynamicType4Version=" + this.dynamicType4Version + '}';
    }
}
