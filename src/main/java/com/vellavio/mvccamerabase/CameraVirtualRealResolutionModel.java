/*
 * Pairs a virtual width and height with a real width and height for one FormatType; the values are
 * set only in the constructor. The static table in CameraVirtualResolutionModel builds these, for
 * example MJPG 8000x6000 virtual over 2560x1440 real.
 */
package com.vellavio.mvccamerabase;

class CameraVirtualRealResolutionModel {
    private FormatType formatType;
    private int virtualW;
    private int virtualH;
    private int realW;
    private int realH;

    public CameraVirtualRealResolutionModel(FormatType formatType, int virtualW, int virtualH, int realW, int realH) {
        this.formatType = formatType;
        this.virtualW = virtualW;
        this.virtualH = virtualH;
        this.realW = realW;
        this.realH = realH;
    }

    public FormatType getFormatType() {
        return formatType;
    }

    public int getVirtualW() {
        return virtualW;
    }

    public int getVirtualH() {
        return virtualH;
    }

    public int getRealW() {
        return realW;
    }

    public int getRealH() {
        return realH;
    }
}
