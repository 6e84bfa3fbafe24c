package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

/**
 * This class represents the capability of a variable refresh rate.
 */
public final class VRRCapability {

    private static final String TAG = "VRRCapability";

    /**
     * Whether variable refresh rate is supported or not.
     */
    private boolean isSupport;

    /**
     * Whether fva is supported or not.
     */
    private boolean isFva;

    /**
     * Whether cnm vrr is supported or not.
     */
    private boolean isCnmVrr;

    /**
     * Whether cinema vrr is supported or not.
     */
    private boolean isCinemaVrr;

    /**
     * Whether m delta is supported or not.
     */
    private boolean isDelta;

    /**
     * Whether fapa start locat is supported or not.
     */
    private boolean isFapaStartLocat;

    /**
     * Whether allm is supported or not.
     */
    private boolean isAllm;

    /**
     * Minimum refresh rate
     */
    private int vrrMin;

    /**
     * Maximum refresh rate
     */
    private int vrrMax;

    /**
     * Parsing data from buffer
     * @param length the buffer length
     * @param reply buffer contain data
     * @return VRRCapability the vrr capability data
     */
    public static VRRCapability parseParcel(int length, Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // Nine is the seven flag ints plus the two rate ints. Any other length returns null
        // without reading, so the parcel is not advanced.
        if (length != 9) {
            LogTool.error(TAG, "length is invalid, length = " + length);
            return null;
        }

        // Parcel reads are positional, so the order is fixed: seven flags, then minimum, then
        // maximum rate. Swapping two reads silently swaps the fields.
        VRRCapability capability = new VRRCapability();
        // Each flag is true only when its int equals 1; any other value, including 2, gives false.
        capability.setSupport((reply.readInt() == 1) ? true : false);
        capability.setFva((reply.readInt() == 1) ? true : false);
        capability.setCnmVrr((reply.readInt() == 1) ? true : false);
        capability.setCinemaVrr((reply.readInt() == 1) ? true : false);
        // This fifth flag is stored in isDelta and read back through ismDelta.
        capability.setmDelta((reply.readInt() == 1) ? true : false);
        capability.setFapaStartLocat((reply.readInt() == 1) ? true : false);
        capability.setAllm((reply.readInt() == 1) ? true : false);
        // The rates are stored as received; nothing checks that vrrMin is at most vrrMax or that
        // either is positive.
        capability.setVrrMin(reply.readInt());
        capability.setVrrMax(reply.readInt());
        return capability;
    }

    /**
     * Get Maximum refresh rate.
     * @return a int.
     */
    public int getVrrMax() {
        return vrrMax;
    }

    /**
     * Get Minimum refresh rate.
     * @return a int.
     */
    public int getVrrMin() {
        return vrrMin;
    }

    /**
     * Get allm whether supported or not.
     * @return a boolean.
     */
    public boolean isAllm() {
        return isAllm;
    }

    /**
     * Get cinema vrr whether supported or not.
     * @return a boolean.
     */
    public boolean isCinemaVrr() {
        return isCinemaVrr;
    }

    /**
     * Get cnm vrr whether supported or not.
     * @return a boolean.
     */
    public boolean isCnmVrr() {
        return isCnmVrr;
    }

    /**
     * Get fapa start locat whether supported or not.
     * @return a boolean.
     */
    public boolean isFapaStartLocat() {
        return isFapaStartLocat;
    }

    /**
     * Get fva whether supported or not.
     * @return a boolean.
     */
    public boolean isFva() {
        return isFva;
    }

    /**
     * Get variable refresh rate whether supported or not.
     * @return a boolean.
     */
    public boolean isSupport() {
        return isSupport;
    }

    /**
     * Get m delta whether supported or not.
     * @return a boolean.
     */
    public boolean ismDelta() {
        return isDelta;
    }

    /**
     * Set allm whether supported or not.
     * @param isAllm the allm whether supported or not
     */
    public void setAllm(boolean isAllm) {
        this.isAllm = isAllm;
    }

    /**
     * Set cinema vrr whether supported or not.
     * @param isCinemaVrr the cinema vrr whether supported or not
     */
    public void setCinemaVrr(boolean isCinemaVrr) {
        this.isCinemaVrr = isCinemaVrr;
    }

    /**
     * Set cnm vrr whether supported or not.
     * @param isCnmVrr the cnm vrr whether supported or not
     */
    public void setCnmVrr(boolean isCnmVrr) {
        this.isCnmVrr = isCnmVrr;
    }

    /**
     * Set fapa start locat whether supported or not.
     * @param isFapaStartLocat the fapa start locat whether supported or not
     */
    public void setFapaStartLocat(boolean isFapaStartLocat) {
        this.isFapaStartLocat = isFapaStartLocat;
    }

    /**
     * Set fva whether supported or not.
     * @param isFva the fva whether supported or not
     */
    public void setFva(boolean isFva) {
        this.isFva = isFva;
    }

    /**
     * Set variable refresh rate whether supported or not.
     * @param isSupport the variable refresh rate whether supported or not
     */
    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    /**
     * Set Maximum refresh rate.
     * @param vrrMax the Maximum refresh rate.
     */
    public void setVrrMax(int vrrMax) {
        this.vrrMax = vrrMax;
    }

    /**
     * Set Minimum refresh rate.
     * @param vrrMin the Minimum refresh rate.
     */
    public void setVrrMin(int vrrMin) {
        this.vrrMin = vrrMin;
    }

    /**
     * Set m delta whether supported or not.
     * @param isDelta the m delta whether supported or not.
     */
    public void setmDelta(boolean isDelta) {
        this.isDelta = isDelta;
    }

    /**
     * Prints the fields in the same order the parcel supplies them.
     */
    @Override
    public String toString() {
        return "VRRCapability{" + "isSupport=" + isSupport + ", isFva=" + isFva + ", isCnmVrr="
                + isCnmVrr + ", isCinemaVrr=" + isCinemaVrr + ", isDelta=" + isDelta
                + ", isFapaStartLocat=" + isFapaStartLocat + ", isAllm=" + isAllm + ", vrrMin="
                + vrrMin + ", vrrMax=" + vrrMax + '}';
    }
}
