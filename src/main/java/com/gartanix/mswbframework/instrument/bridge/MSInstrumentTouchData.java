/*
 * Holds the contact size, pressure, tool type and event time of one pointer as final values. from
 * reads them from a MotionEvent for the pointer that the event's action refers to.
 */
package com.gartanix.mswbframework.instrument.bridge;

import android.view.MotionEvent;

/**
 * 工具桥接层需要的带压感触点数据。
 */
public final class MSInstrumentTouchData {

    private final float touchMajor;
    private final float pressure;
    private final int toolType;
    private final long eventTime;

    public MSInstrumentTouchData(float touchMajor, float pressure, int toolType, long eventTime) {
        this.touchMajor = touchMajor;
        this.pressure = pressure;
        this.toolType = toolType;
        this.eventTime = eventTime;
    }

    /**
     * 从 Android MotionEvent 中复制当前指针的压感数据。
     */
    public static MSInstrumentTouchData from(MotionEvent event) {
        // With no event, or one with no pointers, this returns a neutral sample: zero contact
        // size, pressure 1, unknown tool type and time 0. Callers therefore never get null.
        if (event == null || event.getPointerCount() == 0) {
            return new MSInstrumentTouchData(0f, 1f, MotionEvent.TOOL_TYPE_UNKNOWN, 0L);
        }
        // getActionIndex points at the pointer that went down or up. An out-of-range index falls
        // back to the first pointer.
        int pointerIndex = event.getActionIndex();
        if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
            pointerIndex = 0;
        }
        return new MSInstrumentTouchData(
                event.getTouchMajor(pointerIndex),
                event.getPressure(pointerIndex),
                event.getToolType(pointerIndex),
                event.getEventTime());
    }

    public float getTouchMajor() {
        return touchMajor;
    }

    public float getPressure() {
        return pressure;
    }

    public int getToolType() {
        return toolType;
    }

    public long getEventTime() {
        return eventTime;
    }
}
