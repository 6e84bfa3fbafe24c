/*
 * Holds a vrrMin and vrrMax int pair and moves it through a Parcel in both directions. parseParcel
 * and attachParcel use the same order, minimum then maximum. A pair written by attachParcel
 * therefore reads back unchanged through parseParcel.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispmngVRRAttr {

    private static final String TAG = "DispmngVRRAttr";

    private int vrrMin;
    private int vrrMax;

    public DispmngVRRAttr(int vrrMin, int vrrMax) {
        this.vrrMin = vrrMin;
        this.vrrMax = vrrMax;
    }

    public static DispmngVRRAttr parseParcel(final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        // Java evaluates arguments left to right, so the first int read becomes vrrMin and the
        // second becomes vrrMax.
        return new DispmngVRRAttr(reply.readInt(), reply.readInt());
    }

    public void attachParcel(Parcel output) {
        if (output == null) {
            LogTool.error(TAG, "request is null");
            return;
        }

        // The write order must match parseParcel: vrrMin first, then vrrMax.
        output.writeInt(this.vrrMin);
        output.writeInt(this.vrrMax);
    }

    public int getVrrMax() {
        return vrrMax;
    }

    public int getVrrMin() {
        return vrrMin;
    }

    public void setVrrMax(int vrrMax) {
        this.vrrMax = vrrMax;
    }

    public void setVrrMin(int vrrMin) {
        this.vrrMin = vrrMin;
    }

    @Override
    public String toString() {
        return "DispmngVRRAttr{" + "vrrMin=" + vrrMin + ", vrrMax=" + vrrMax + '}';
    }
}
