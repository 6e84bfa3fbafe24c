/*
 * Decodes the V0 capability block: three flags, then twelve ints for white x/y, the two dm version
 * parts, minPq, maxPq and the red, green and blue x/y pairs. parseParcel checks only the declared
 * length against COUNT. It then reads fifteen ints in a fixed order, so the field order here must
 * match the sender exactly. DolbyCapability calls it between its own flags and the V1 block, so a
 * change in count or order here shifts every later read there.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DolbyCapsV0 {

    private static final String TAG = "DolbyCapsV0";

    /**
     * 3 flag ints + 12 value ints = 15; this is also the V0 share of the 47 ints that
     * DolbyCapability expects.
     */
    public static final int COUNT = 15;

    private boolean isYuv422A12bit;
    private boolean isSupportA2160p60;
    private boolean isGlobalDimming;

    /**
     * All values are kept as the raw ints read, with no scaling or conversion in this class.
     */
    private int whiteX;
    private int whiteY;
    private int dmMajorVersion;
    private int dmMinorVersion;
    private int minPq;
    private int maxPq;
    private int redX;
    private int redY;
    private int greenX;
    private int greenY;
    private int blueX;
    private int blueY;

    public static DolbyCapsV0 parseParcel(int length, final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // The length is the caller's claim and is not read from the Parcel; a mismatch returns
        // null before any read, leaving the block's ints unread.
        if (length != COUNT) {
            LogTool.error(TAG, "length is invalid");
            return null;
        }

        DolbyCapsV0 capsV0 = new DolbyCapsV0();
        // Flags come first; a flag is true only when its int is exactly 1, so 0 and 2 both give
        // false.
        capsV0.setYuv422A12bit(reply.readInt() == 1);
        capsV0.setSupportA2160p60(reply.readInt() == 1);
        capsV0.setGlobalDimming(reply.readInt() == 1);

        // The twelve value ints follow in this order; swapping any two lines assigns those values
        // to the wrong fields while later fields stay in place.
        capsV0.setWhiteX(reply.readInt());
        capsV0.setWhiteY(reply.readInt());
        capsV0.setDmMajorVersion(reply.readInt());
        capsV0.setDmMinorVersion(reply.readInt());
        capsV0.setMinPq(reply.readInt());
        capsV0.setMaxPq(reply.readInt());
        // The colour pairs close the block, so blueY is the fifteenth and last int read.
        capsV0.setRedX(reply.readInt());
        capsV0.setRedY(reply.readInt());
        capsV0.setGreenX(reply.readInt());
        capsV0.setGreenY(reply.readInt());
        capsV0.setBlueX(reply.readInt());
        capsV0.setBlueY(reply.readInt());

        return capsV0;
    }

    public int getBlueX() {
        return blueX;
    }

    public int getBlueY() {
        return blueY;
    }

    public int getDmMajorVersion() {
        return dmMajorVersion;
    }

    public int getDmMinorVersion() {
        return dmMinorVersion;
    }

    public int getGreenX() {
        return greenX;
    }

    public int getGreenY() {
        return greenY;
    }

    public int getMaxPq() {
        return maxPq;
    }

    public int getMinPq() {
        return minPq;
    }

    public int getRedX() {
        return redX;
    }

    public int getRedY() {
        return redY;
    }

    public int getWhiteX() {
        return whiteX;
    }

    public int getWhiteY() {
        return whiteY;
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

    public void setDmMajorVersion(int dmMajorVersion) {
        this.dmMajorVersion = dmMajorVersion;
    }

    public void setDmMinorVersion(int dmMinorVersion) {
        this.dmMinorVersion = dmMinorVersion;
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

    public void setMaxPq(int maxPq) {
        this.maxPq = maxPq;
    }

    public void setMinPq(int minPq) {
        this.minPq = minPq;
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

    public void setWhiteX(int whiteX) {
        this.whiteX = whiteX;
    }

    public void setWhiteY(int whiteY) {
        this.whiteY = whiteY;
    }

    public void setYuv422A12bit(boolean yuv422A12bit) {
        isYuv422A12bit = yuv422A12bit;
    }

    @Override
    public String toString() {
        // Fields appear in the same order parseParcel reads them, so a logged line maps one to one
        // onto the fifteen Parcel ints.
        return "DolbyCapsV0{" + "isYuv422A12bit=" + isYuv422A12bit + ", isSupportA2160p60=" + isSupportA2160p60 + ", isGlobalDimming=" + isGlobalDimming + ", whiteX=" + whiteX + ", whiteY=" + whiteY + ", dmMajorVersion=" + dmMajorVersion + ", dmMinorVersion=" + dmMinorVersion + ", minPq=" + minPq + ", maxPq=" + maxPq + ", redX=" + redX + ", redY=" + redY + ", greenX=" + greenX + ", greenY=" + greenY + ", blueX=" + blueX + ", blueY=" + blueY + '}';
    }
}
