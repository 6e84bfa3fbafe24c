/*
 * One sampled input point, holding its position, event time, optional pressure, tool type, and
 * optional brush radius ratio and footprint. clone copies the position and footprint array, so the
 * copy shares neither with the original.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.graphic.pen.BrushFootprint;

public class PenPoint {
    /** 笔迹坐标 */
    public PointF point;
    /** 事件时间，单位毫秒 */
    public long eventTime = 0l;
    /** 笔迹压力 */
    public Float pressure = null;

    // 工具类型
    public int toolType = MotionEvent.TOOL_TYPE_FINGER;
    // 运行时笔刷半径
    public float brushRadiusRatio = Float.NaN;
    // 笔刷足迹
    public float[] brushFootprint;

    public boolean hasBrushFootprint() {
        return BrushFootprint.valid(brushFootprint);
    }

    public boolean hasBrushRadius() {
        // A radius ratio counts only when it is finite and between 0 and 3 inclusive; the NaN
        // default fails this test.
        return Float.isFinite(brushRadiusRatio) && brushRadiusRatio >= 0 && brushRadiusRatio <= 3.0f;
    }

    @Override
    public PenPoint clone() {
        PenPoint clone = new PenPoint();
        // clone needs point to be non-null.
        clone.point = new PointF(this.point.x, this.point.y);
        clone.eventTime = this.eventTime;
        clone.toolType = this.toolType;
        clone.brushRadiusRatio = this.brushRadiusRatio;
        clone.brushFootprint = this.brushFootprint == null ? null : this.brushFootprint.clone();

        // A missing pressure becomes 1.0 in the copy, so a clone never has null pressure.
        if (this.pressure != null) {
            clone.pressure = new Float(this.pressure);
        } else {
            clone.pressure = 1.0f;
        }
        return clone;
    }

    @Override
    public String toString() {
        return "PenPoint{" + "point=" + point + ", eventTime=" + eventTime + ", pressure=" + pressure + ", toolType=" + toolType + '}';
    }
}
