/*
 * Holds big-pen and small-pen drawing settings (alpha, brush, color, size) for trace-style
 * gestures and sorts touches by contact size. Sorting reads thresholds from the FGestureUtils
 * singleton, comparing the touch-major of the pointer that caused the event against the small and
 * big thresholds. Alpha, color and size setters push the new value down into child gestures that
 * are also FGestureTrace, so a whole tree shares one setting.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

public abstract class FGestureTrace extends FGesture {
    /**
     * Big-pen alpha 0xFF equals the small-pen default of 255, and both pens start at size 25 with
     * brush 2.
     */
    protected int bigPenAlpha = 0xFF;
    protected int bigPenBrush = 2;
    protected int bigPenColor = 0xFFFFFFFF;
    protected float bigPenSize = 25;

    protected int smallPenAlpha = 255;
    protected int smallPenBrush = 2;
    protected int smallPenColor = 0xFFFFFFFF;
    protected float smallPenSize = 25;

    /**
     * && binds tighter than ||, so this is true whenever isEnableSmallAndBigPen() reports false;
     * otherwise size must lie in (small, big], e.g. thresholds 7 and 20 give 15 true, 7 false, 21
     * false.
     */
    protected boolean checkIsBigPen(MotionEvent event) {
        // getActionIndex picks the pointer that triggered this event, so multi-touch input is
        // measured per pointer.
        int index = event.getActionIndex();
        float size = event.getTouchMajor(index);
        return !(FGestureUtils.getInstance().isEnableSmallAndBigPen()) || (size <= FGestureUtils.getInstance().getBigPenThreshold()) && (size > FGestureUtils.getInstance().getSmallPenThreshold());
    }
    /**
     * A contact wider than the big-pen threshold fits neither pen range and is reported here, e.g.
     * with big 20 a size of 21 returns true and 20 returns false.
     */
    protected boolean checkIsNull(MotionEvent event) {
        int index = event.getActionIndex();
        float size = event.getTouchMajor(index);
        return size > FGestureUtils.getInstance().getBigPenThreshold() ;
    }

    public int getBigPenAlpha() {
        return bigPenAlpha;
    }

    public int getBigPenBrush() {
        return bigPenBrush;
    }

    public int getBigPenColor() {
        return bigPenColor;
    }

    public float getBigPenSize() {
        return bigPenSize;
    }


    public int getSmallPenAlpha() {
        return smallPenAlpha;
    }

    public int getSmallPenBrush() {
        return smallPenBrush;
    }

    public int getSmallPenColor() {
        return smallPenColor;
    }

    public float getSmallPenSize() {
        return smallPenSize;
    }

    /**
     * Each FGestureTrace child runs this same setter on its own children, so the value reaches the
     * whole subtree; children of any other type, and everything under them, are skipped.
     */
    public void setBigPenAlpha(int alpha) {
        bigPenAlpha = alpha;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setBigPenAlpha(bigPenAlpha);
            }
        }
    }

    /**
     * Unlike alpha, color and size, brush changes stay on this instance and are not passed to
     * children.
     */
    public void setBigPenBrush(int brush) {
        bigPenBrush = brush;
    }

    public void setBigPenColor(int color) {
        bigPenColor = color;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setBigPenColor(bigPenColor);
            }
        }
    }

    public void setBigPenSize(float size) {
        bigPenSize = size;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setBigPenSize(size);
            }
        }
    }

    public void setSmallPenAlpha(int alpha) {
        smallPenAlpha = alpha;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setSmallPenAlpha(smallPenAlpha);
            }
        }
    }

    /**
     * Same as setBigPenBrush: child gestures keep their own small-pen brush.
     */
    public void setSmallPenBrush(int brush) {
        this.smallPenBrush = brush;
    }

    public void setSmallPenColor(int color) {
        smallPenColor = color;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setSmallPenColor(smallPenColor);
            }
        }
    }

    public void setSmallPenSize(float size) {
        smallPenSize = size;
        for (int i = 0; i < getChildGestureSize(); i++) {
            FGesture gesture = getChildGesture(i);
            if(gesture instanceof FGestureTrace) {
                ((FGestureTrace) gesture).setSmallPenSize(size);
            }
        }
    }

    //	检查是否为手擦
    protected boolean checkIsHandRectErasure(MotionEvent event) {
        // Returns false here, and subclasses can override it to report a hand erasure.
        return false;
    }
}
