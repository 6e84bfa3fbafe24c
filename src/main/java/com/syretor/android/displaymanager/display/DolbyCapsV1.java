/*
 * Decodes the V1 capability block: four flags, then ten ints for dmVersion, lowLatency, the
 * luminance range and the red, green and blue x/y pairs. parseParcel checks the caller's declared
 * length against COUNT. It then reads fourteen ints in a fixed order. DolbyCapability calls it
 * right after the V0 block, so any change in count or order here moves where the V2 block begins.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DolbyCapsV1 {

    private static final String TAG = "DolbyCapsV1";

    /**
     * 4 flag ints + 10 value ints = 14, one fewer than V0, which has three flags and twelve
     * values.
     */
    public static final int COUNT = 14;

    /**
     * Compared with V0, this block adds isColorimetry and replaces the two version ints, the white
     * pair and the PQ range with dmVersion, lowLatency and a luminance range.
     */
    private boolean isYuv422A12bit;
    private boolean isSupportA2160p60;
    private boolean isGlobalDimming;
    private boolean isColorimetry;

    /**
     * lowLatency is kept as a raw int rather than turned into a boolean like the flags above.
     */
    private int dmVersion;
    private int lowLatency;
    private int minLuminance;
    private int maxLuminance;
    private int redX;
    private int redY;
    private int greenX;
    private int greenY;
    private int blueX;
    private int blueY;

    public static DolbyCapsV1 parseParcel(int length, final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // A mismatch returns null before any read, so nothing is taken from the Parcel for this
        // block.
        if (length != COUNT) {
            LogTool.error(TAG, "length is invalid");
            return null;
        }

        DolbyCapsV1 capsV1 = new DolbyCapsV1();
        // Each of the four flags is true only for 1; any other int, such as 0 or 2, gives false.
        capsV1.setYuv422A12bit(reply.readInt() == 1);
        capsV1.setSupportA2160p60(reply.readInt() == 1);
        capsV1.setGlobalDimming(reply.readInt() == 1);
        capsV1.setColorimetry(reply.readInt() == 1);

        // The ten value ints follow the flags in this order; for example, the fifth int read
        // becomes dmVersion and the fourteenth becomes blueY.
        capsV1.setDmVersion(reply.readInt());
        capsV1.setLowLatency(reply.readInt());
        capsV1.setMinLuminance(reply.readInt());
        capsV1.setMaxLuminance(reply.readInt());
        capsV1.setRedX(reply.readInt());
        capsV1.setRedY(reply.readInt());
        capsV1.setGreenX(reply.readInt());
        capsV1.setGreenY(reply.readInt());
        capsV1.setBlueX(reply.readInt());
        capsV1.setBlueY(reply.readInt());

        return capsV1;
    }

    public int getBlueX() {
        return blueX;
    }

    public int getBlueY() {
        return blueY;
    }

    public int getDmVersion() {
        return dmVersion;
    }

    public int getGreenX() {
        return greenX;
    }

    public int getGreenY() {
        return greenY;
    }

    public int getLowLatency() {
        return lowLatency;
    }

    public int getMaxLuminance() {
        return maxLuminance;
    }

    public int getMinLuminance() {
        return minLuminance;
    }

    public int getRedX() {
        return redX;
    }

    public int getRedY() {
        return redY;
    }

    public boolean isColorimetry() {
        return isColorimetry;
    }

    public boolean isGlobalDimming() {
        return isGlobalDimming;
    }

    public boolean isSupportA2160p60() {
        return isSupportA2160p60;
    }

    public boolean isYuv422A12bit() {
        return isYuv422A12bit;
    }

    public void setBlueX(int blueX) {
        this.blueX = blueX;
    }

    public void setBlueY(int blueY) {
        this.blueY = blueY;
    }

    public void setColorimetry(boolean colorimetry) {
        isColorimetry = colorimetry;
    }

    public void setDmVersion(int dmVersion) {
        this.dmVersion = dmVersion;
    }

    public void setGlobalDimming(boolean globalDimming) {
        isGlobalDimming = globalDimming;
    }

    public void setGreenX(int greenX) {
        this.greenX = greenX;
    }

    public void setGreenY(int greenY) {
        this.greenY = greenY;
    }

    public void setLowLatency(int lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setMaxLuminance(int maxLuminance) {
        this.maxLuminance = maxLuminance;
    }

    public void setMinLuminance(int minLuminance) {
        this.minLuminance = minLuminance;
    }

    public void setRedX(int redX) {
        this.redX = redX;
    }

    public void setRedY(int redY) {
        this.redY = redY;
    }

    public void setSupportA2160p60(boolean supportA2160p60) {
        isSupportA2160p60 = supportA2160p60;
    }

    public void setYuv422A12bit(boolean yuv422A12bit) {
        isYuv422A12bit = yuv422A12bit;
    }

    @Override
    public String toString() {
        // Fields appear in the same order parseParcel reads them, so a logged line can be matched
        // int by int against the Parcel.
        return "DolbyCapsV1{" + "isYuv422A12bit=" + isYuv422A12bit + ", isSupportA2160p60=" + isSupportA2160p60 + ", isGlobalDimming=" + isGlobalDimming + ", isColorimetry=" + isColorimetry + ", dmVersion=" + dmVersion + ", lowLatency=" + lowLatency + ", minLuminance=" + minLuminance + ", maxLuminance=" + maxLuminance + ", redX=" + redX + ", redY=" + redY + ", greenX=" + greenX + ", greenY=" + greenY + ", blueX=" + blueX + ", blueY=" + blueY + '}';
    }
}
