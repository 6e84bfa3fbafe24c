/*
 * Base for stroke-drawing gestures. It holds big-pen and small-pen settings (alpha, brush, color,
 * size and origin size) and uses the MSGestureUtils singleton to sort touches by contact size
 * (touch major) into big pen, small pen or hand erasure. Setters for alpha, color, size and origin
 * size pass the value on to every child that is also an MSGestureTrace, which in turn passes it to
 * its own children. The two brush setters change only this instance. Subclasses read the getters
 * when they set up each new trace.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Color;
import android.view.MotionEvent;

/**
 * 手势类型  关于笔锋绘制的手势父类
 *
 */
public abstract class MSGestureTrace extends MSGesture {
    /**
     * Defaults: both pens are white with alpha 255, brush 2 and size 25.
     */
    protected int bigPenAlpha = 255;
    protected int bigPenBrush = 2;
    protected int bigPenColor = Color.WHITE;
    protected float bigPenSize = 25;
    protected float bigPenSizeOrigin = 25;
    protected int smallPenAlpha = 255;
    protected int smallPenBrush = 2;
    protected int smallPenColor = Color.WHITE;
    protected float smallPenSize = 25;


    /**
     * 检测是怎样的笔迹
     *
     * @param event
     * @return true: 大笔 false: 小笔
     */
    protected boolean checkIsBigPen(MotionEvent event) {
        // Classifies the pointer that triggered the event.
        return checkIsBigPen(event, event.getActionIndex());
    }

    protected boolean checkIsBigPen(MotionEvent event, int pointerIndex) {
        if (event == null) {
            return false;
        }
        // An out-of-range index falls back to the action index. The index is checked again when
        // reading touch major, and 0 is used if it is still invalid.
        if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
            pointerIndex = event.getActionIndex();
        }
        float touchMajor = event.getTouchMajor(pointerIndex >= 0 && pointerIndex < event.getPointerCount()
            ? pointerIndex : 0);
        MSGestureUtils gestureUtils = MSGestureUtils.getInstance();
        // At down and pointer down the classification is logged. Other events use the silent
        // big-pen test, and both paths answer whether the contact counts as a big pen.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
            || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // 落笔时带日志分类
            return gestureUtils.classifyTouchMajorWithLog(
                touchMajor,
                "MSGestureTrace.checkIsBigPen",
                event
            ) == MSGestureUtils.TOUCH_MAJOR_TYPE_BIG_PEN;
        }
        return gestureUtils.isBigPenTouchMajor(touchMajor);
    }

    /**
     * 检测是否手掌擦除
     */
    protected boolean checkIsHandRectErasure(MotionEvent event) {
        // The check is permissive only when the event starts a contact, that is a down or pointer
        // down.
        return checkIsHandRectErasure(event, isGestureStartAction(event));
    }

    /**
     * 取所有触点中最大的 touchMajor 判定是否手掌擦除
     */
    protected boolean checkIsHandRectErasure(MotionEvent event, boolean permissiveAtStart) {
        if (event == null) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        if (pointerCount <= 0) {
            return false;
        }
        // Only the largest contact among all pointers is classified, so a single palm-sized
        // contact among fingers is enough. Starting from 0 means zero or negative values never
        // win.
        float maxTouchMajor = 0f;
        for (int index = 0; index < pointerCount; index++) {
            float touchMajor = event.getTouchMajor(index);
            if (touchMajor > maxTouchMajor) {
                maxTouchMajor = touchMajor;
            }
        }
        MSGestureUtils gestureUtils = MSGestureUtils.getInstance();
        int touchClass = gestureUtils.classifyTouchMajor(maxTouchMajor, permissiveAtStart);
        // Logging happens for hand results, for start events and for contacts near the big-pen and
        // erasure boundary. It has no effect on the returned value.
        boolean nearBoundary = !permissiveAtStart && gestureUtils.isBigPenErasureCandidate(maxTouchMajor);
        if (touchClass == MSGestureUtils.TOUCH_MAJOR_TYPE_HAND_ERASURE || permissiveAtStart || nearBoundary) {
            gestureUtils.logTouchMajorDecision(
                "MSGestureTrace.checkIsHandRectErasure.maxTouchMajor",
                maxTouchMajor,
                event,
                permissiveAtStart
            );
        }

        return touchClass == MSGestureUtils.TOUCH_MAJOR_TYPE_HAND_ERASURE;
    }

    private boolean isGestureStartAction(MotionEvent event) {
        if (event == null) {
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
            || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
    }

    protected boolean checkIsNull(MotionEvent event) {
        // Classifies only the action pointer's contact as hand erasure, unlike
        // checkIsHandRectErasure, which uses the largest contact of all pointers.
        float touchMajor = event.getTouchMajor(event.getActionIndex());
        return MSGestureUtils.getInstance().isHandErasureTouchMajor(touchMajor);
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

    public float getBigPenSizeOrigin() {
        return bigPenSizeOrigin;
    }

    public void setBigPenSizeOrigin(float bigPenSizeOrigin) {
        this.bigPenSizeOrigin = bigPenSizeOrigin;
        // Every child that is an MSGestureTrace applies the value through its own setter, so it
        // reaches the whole subtree of trace gestures.
        for (int i = 0; i < getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setBigPenSizeOrigin(this.bigPenSizeOrigin);
            }
        }
    }

    public void setBigPenAlpha(int bigPenAlpha) {
        this.bigPenAlpha = bigPenAlpha;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setBigPenAlpha(this.bigPenAlpha);
            }
        }
    }

    /**
     * Unlike the other setters, this one does not reach child gestures.
     */
    public void setBigPenBrush(int bigPenBrush) {
        this.bigPenBrush = bigPenBrush;
    }

    public void setBigPenColor(int bigPenColor) {
        this.bigPenColor = bigPenColor;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setBigPenColor(bigPenColor);
            }
        }
    }

    public void setBigPenSize(float bigPenSize) {
        this.bigPenSize = bigPenSize;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setBigPenSize(bigPenSize);
            }
        }
    }

    public void setSmallPenAlpha(int smallPenAlpha) {
        this.smallPenAlpha = smallPenAlpha;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setSmallPenAlpha(this.smallPenAlpha);
            }
        }
    }

    /**
     * Like setBigPenBrush, this applies only to this instance and is not passed to children.
     */
    public void setSmallPenBrush(int smallPenBrush) {
        this.smallPenBrush = smallPenBrush;
    }

    public void setSmallPenColor(int smallPenColor) {
        this.smallPenColor = smallPenColor;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setSmallPenColor(smallPenColor);
            }
        }
    }

    public void setSmallPenSize(float smallPenSize) {
        this.smallPenSize = smallPenSize;
        for (int i=0; i<getChildGestureSize(); i++) {
            MSGesture fGesture = getChildGesture(i);
            if (fGesture instanceof MSGestureTrace) {
                ((MSGestureTrace) fGesture).setSmallPenSize(smallPenSize);
            }
        }
    }
}
