/*
 * Simpler pen settings for trace gestures: big and small pen color and size plus a single brush
 * type, with plain accessors that change only this instance and never reach child gestures.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

public abstract class FTraceGesture extends FGesture {
    protected int bigPenColor = 0xFFFFFFFF;
    protected float bigPenSize = 10;
    protected int brushType = 2;
    protected int smallPenColor = 0xFFFFFFFF;
    protected float smallPenSize = 10;

    protected boolean checkIsBigPen(MotionEvent event) {
        // getTouchMajor() without an index measures the first pointer, and 7 is a fixed cut-off
        // rather than a stored threshold, e.g. 7.0 counts as big and 6.9 as small.
        return event.getTouchMajor() >= 7;
    }

    public int getBigPenColor() {
        return bigPenColor;
    }


    public float getBigPenSize() {
        return bigPenSize;
    }


    public int getBrushType() {
        return brushType;
    }


    public int getSmallPenColor() {
        return smallPenColor;
    }


    public float getSmallPenSize() {
        return smallPenSize;
    }


    public void setBigPenColor(int penColor) {
        this.bigPenColor = penColor;
    }


    public void setBigPenSize(float penSize) {
        this.bigPenSize = penSize;
    }


    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }


    public void setSmallPenColor(int penColor) {
        this.smallPenColor = penColor;
    }


    public void setSmallPenSize(float penSize) {
        this.smallPenSize = penSize;
    }

}
