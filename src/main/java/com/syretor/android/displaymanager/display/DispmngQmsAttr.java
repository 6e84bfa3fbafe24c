/*
 * Holds one mutable int, dstRate, set by the constructor or the setter; unlike the classes beside
 * it, it has no Parcel reading or writing.
 */
package com.syretor.android.displaymanager.display;

public final class DispmngQmsAttr {

    private int dstRate;

    public DispmngQmsAttr(int dstRate) {
        this.dstRate = dstRate;
    }

    public int getDstRate() {
        return dstRate;
    }

    public void setDstRate(int dstRate) {
        this.dstRate = dstRate;
    }

    @Override
    public String toString() {
        return "DispmngQmsAttr{" + "dstRate=" + dstRate + '}';
    }
}
