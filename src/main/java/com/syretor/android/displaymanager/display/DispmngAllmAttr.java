package com.syretor.android.displaymanager.display;

/**
 * Holds the ALLM (auto low latency mode) setting of a display.
 */
public final class DispmngAllmAttr {

    private int mode;

    public DispmngAllmAttr(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "DispmngAllmAttr{" + "mode=" + mode + '}';
    }
}
