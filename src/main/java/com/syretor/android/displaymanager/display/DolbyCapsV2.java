/*
 * Decodes a block of fifteen ints from a Parcel reply into a value object of display capability
 * fields, and exposes them through plain getters and setters. parseParcel first checks the parcel
 * and the length the caller supplies. It then reads the ints strictly in wire order and turns the
 * first three into booleans. A null parcel or any length other than 15 gives null after an error
 * log, and nothing is read. toString prints the fields in the same wire order.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DolbyCapsV2 {
    /**
     * Number of ints parseParcel expects. It equals the literal that parseParcel compares length
     * against, so the two must change together.
     */
    public static final int COUNT = 15;
    private static final String TAG = "DolbyCapsV2";
    private int backltMinLuma;
    private int blueX;
    private int blueY;
    private int dmVersion;
    private int greenX;
    private int greenY;
    private int intface;
    /**
     * Three flags filled from ints, where only an exact 1 counts as true.
     */
    private boolean isBackLightContol;
    private boolean isGlobalDimming;
    private boolean isYuv422A12bit;
    private int maxPqV2;
    private int minPqV2;
    private int redX;
    private int redY;
    private int yuv444Rgb444A10b12b;

    /**
     * length is the int count the caller says follows in the parcel. It is checked but not read,
     * so the parcel's read position must already sit at the first field.
     */
    public static DolbyCapsV2 parseParcel(int length, Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (length == 15) {
            DolbyCapsV2 dolbyCapsV2 = new DolbyCapsV2();
            // Read order is the wire contract: each readInt consumes the next int, so swapping two
            // lines silently swaps two fields. Only 1 maps to true; 0, 2 or -1 all give false.
            dolbyCapsV2.setYuv422A12bit(parcel.readInt() == 1);
            dolbyCapsV2.setBackLightContol(parcel.readInt() == 1);
            dolbyCapsV2.setGlobalDimming(parcel.readInt() == 1);
            dolbyCapsV2.setDmVersion(parcel.readInt());
            dolbyCapsV2.setBackltMinLuma(parcel.readInt());
            dolbyCapsV2.setIntface(parcel.readInt());
            dolbyCapsV2.setYuv444Rgb444A10b12b(parcel.readInt());
            dolbyCapsV2.setMinPqV2(parcel.readInt());
            dolbyCapsV2.setMaxPqV2(parcel.readInt());
            // Colour coordinates arrive as X then Y for red, then green, then blue, and are stored
            // as raw ints with no scaling.
            dolbyCapsV2.setRedX(parcel.readInt());
            dolbyCapsV2.setRedY(parcel.readInt());
            dolbyCapsV2.setGreenX(parcel.readInt());
            dolbyCapsV2.setGreenY(parcel.readInt());
            dolbyCapsV2.setBlueX(parcel.readInt());
            dolbyCapsV2.setBlueY(parcel.readInt());
            return dolbyCapsV2;
        } else {
            message = "length is invalid";
        }
        // Reached only on the two failure branches. The caller gets null and must check for it,
        // and the parcel position is unchanged because no int was read.
        LogTool.error("DolbyCapsV2", message);
        return null;
    }

    public int getBackltMinLuma() {
        return this.backltMinLuma;
    }

    public int getBlueX() {
        return this.blueX;
    }

    public int getBlueY() {
        return this.blueY;
    }

    public int getDmVersion() {
        return this.dmVersion;
    }

    public int getGreenX() {
        return this.greenX;
    }

    public int getGreenY() {
        return this.greenY;
    }

    public int getIntface() {
        return this.intface;
    }

    public int getMaxPqV2() {
        return this.maxPqV2;
    }

    public int getMinPqV2() {
        return this.minPqV2;
    }

    public int getRedX() {
        return this.redX;
    }

    public int getRedY() {
        return this.redY;
    }

    public int getYuv444Rgb444A10b12b() {
        return this.yuv444Rgb444A10b12b;
    }

    public boolean isBackLightContol() {
        return this.isBackLightContol;
    }

    public boolean isGlobalDimming() {
        return this.isGlobalDimming;
    }

    public boolean isYuv422A12bit() {
        return this.isYuv422A12bit;
    }

    public void setBackLightContol(boolean isBackLightContol) {
        this.isBackLightContol = isBackLightContol;
    }

    public void setBackltMinLuma(int backltMinLuma) {
        this.backltMinLuma = backltMinLuma;
    }

    public void setBlueX(int blueX) {
        this.blueX = blueX;
    }

    public void setBlueY(int blueY) {
        this.blueY = blueY;
    }

    public void setDmVersion(int dmVersion) {
        this.dmVersion = dmVersion;
    }

    public void setGlobalDimming(boolean isGlobalDimming) {
        this.isGlobalDimming = isGlobalDimming;
    }

    public void setGreenX(int greenX) {
        this.greenX = greenX;
    }

    public void setGreenY(int greenY) {
        this.greenY = greenY;
    }

    public void setIntface(int intface) {
        this.intface = intface;
    }

    public void setMaxPqV2(int maxPqV2) {
        this.maxPqV2 = maxPqV2;
    }

    public void setMinPqV2(int minPqV2) {
        this.minPqV2 = minPqV2;
    }

    public void setRedX(int redX) {
        this.redX = redX;
    }

    public void setRedY(int redY) {
        this.redY = redY;
    }

    public void setYuv422A12bit(boolean isYuv422A12bit) {
        this.isYuv422A12bit = isYuv422A12bit;
    }

    public void setYuv444Rgb444A10b12b(int yuv444Rgb444A10b12b) {
        this.yuv444Rgb444A10b12b = yuv444Rgb444A10b12b;
    }

    @Override
    public String toString() {
        // Fields print in wire order, so a logged object can be matched against the raw parcel
        // ints one by one.
        return "DolbyCapsV2{isYuv422A12bit=" + this.isYuv422A12bit + ", isBackLightContol=" + this.isBackLightContol + ", isGlobalDimming=" + this.isGlobalDimming + ", dmVersion=" + this.dmVersion + ", backltMinLuma=" + this.backltMinLuma + ", intface=" + this.intface + ", yuv444Rgb444A10b12b=" + this.yuv444Rgb444A10b12b + ", minPqV2=" + this.minPqV2 + ", maxPqV2=" + this.maxPqV2 + ", redX=" + this.redX + ", redY=" + this.redY + ", greenX=" + this.greenX + ", greenY=" + this.greenY + ", blueX=" + this.blueX + ", blueY=" + this.blueY + '}';
    }
}
