/*
 * Abstract base for shape-drawing gestures that adds only a shape transparency setting on top of
 * MSGestureTrace.
 */
package com.gartanix.mswbframework.gesture;

import com.gartanix.mswbframework.graphic.MSShapeTransparentType;

/**
 * 描绘形状的基类。
 */
public abstract class MSGestureDrawShape extends MSGestureTrace {
    /**
     * Defaults to fully transparent; the rectangle and rhombus gestures copy its value into each
     * new graphic's type property.
     */
    private MSShapeTransparentType msShapeTransparentType = MSShapeTransparentType.FULLY_TRANSPARENT;


    public MSShapeTransparentType getMsShapeTransparentType() {
        return msShapeTransparentType;
    }

    public void setMsShapeTransparentType(MSShapeTransparentType msShapeTransparentType) {
        this.msShapeTransparentType = msShapeTransparentType;
    }
}
