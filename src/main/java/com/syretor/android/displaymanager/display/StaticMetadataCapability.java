package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

/**
 *  This class represents the capability of a hdr static metadata.
 * 
 * @hide
 */
public final class StaticMetadataCapability {

    private static final String TAG = "StaticMetadataCapability";

    /**
     * Number of ints parseParcel consumes; keep it equal to the reads it performs.
     */
    public static final int COUNT = 4;
    /**
     * 1: static type 1, 0:static type 0
     */
    private boolean isStaticType1;
    /**
     *Maximum content light level.
     */
    private int maxLumCv;
    /**
     *Maximum frame average light level.
     */
    private int averLumCv;
    /**
     *Minimum content light level.
     */
    private int minLumCv;

    /**
     * Reads four ints in a fixed order: type flag, max, average, min. A null reply or a count
     * other than COUNT returns null before any read, so the parcel position is left unchanged.
     */
    public static StaticMetadataCapability parseParcel(int count, Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        if (count != COUNT) {
            LogTool.error(TAG, "length is invalid, length = " + count);
            return null;
        }

        StaticMetadataCapability capability = new StaticMetadataCapability();
        // Only an int equal to 1 selects static type 1; 0, 2 or -1 all give false.
        capability.setStaticType(reply.readInt() == 1 ? true : false);
        capability.setMaxLumCv(reply.readInt());
        capability.setAverLumCv(reply.readInt());
        capability.setMinLumCv(reply.readInt());
        return capability;
    }

    /**
     * Get Maximum frame average light level.
     * @return a int.
     */
    public int getAverLumCv() {
        return averLumCv;
    }

    /**
     * Get Maximum content light level.
     * @return a int.
     */
    public int getMaxLumCv() {
        return maxLumCv;
    }

    /**
     * Get Minimum content light level.
     * @return a int.
     */
    public int getMinLumCv() {
        return minLumCv;
    }

    /**
     * Get static type 1 or not.
     * @return a boolean.
     */
    public boolean isStaticType() {
        return isStaticType1;
    }

    public void setAverLumCv(int averLumCv) {
        this.averLumCv = averLumCv;
    }

    public void setMaxLumCv(int maxLumCv) {
        this.maxLumCv = maxLumCv;
    }

    public void setMinLumCv(int minLumCv) {
        this.minLumCv = minLumCv;
    }

    public void setStaticType(boolean isStaticType1) {
        this.isStaticType1 = isStaticType1;
    }

    @Override
    public String toString() {
        return "StaticMetadataCapability{" + "isStaticType1=" + isStaticType1 + ", maxLumCv="
                + maxLumCv + ", averLumCv=" + averLumCv + ", minLumCv=" + minLumCv + '}';
    }
}
