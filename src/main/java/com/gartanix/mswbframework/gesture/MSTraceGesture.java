/*
 * Base for stroke gestures: holds big and small pen size and colour plus the brush type behind
 * plain getters and setters, and decides big pen from contact size alone.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Color;
import android.view.MotionEvent;

public abstract class MSTraceGesture extends MSGesture {
    
    /**
     * 大笔大小
     */
    protected float bigPenSize = 10f;
    /**
     * 小笔大小
     */
    protected float smallPenSize = 10f;
    /**
     * 大笔颜色
     */
    protected int bigPenColor = Color.WHITE;
    /**
     * 小笔颜色
     */
    protected int smallPenColor = Color.WHITE; 
    /**
     * 画笔风格
     */
    protected int brushType = 2;

    /**
     * Reads the touch major of pointer index 0 and compares it with a fixed 7.0, independent of
     * the thresholds in MSGestureUtils; exactly 7.0 counts as big.
     */
    protected boolean checkIsBigPen(MotionEvent event) {
        float touchMajor = event.getTouchMajor();
        //大笔阈值
        if (touchMajor >= 7.0f) {
            return true;
        }
        return false;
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

    public void setBigPenColor(int bigPenColor) {
        this.bigPenColor = bigPenColor;
    }
    
    public void setBigPenSize(float bigPenSize) {
        this.bigPenSize = bigPenSize;
    }
    
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }
    
    public void setSmallPenColor(int smallPenColor) {
        this.smallPenColor = smallPenColor;
    }
    
    public void setSmallPenSize(float smallPenSize) {
        this.smallPenSize = smallPenSize;
    }
}
