/*
 * Mutable holder for an arrow line's action plus its start and end points.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.FAction;

public class FWBDrawerDrawArrowLineData {

    public FAction actionDrawArrowLine;
    public PointF startPoint, endPoint;

    public FWBDrawerDrawArrowLineData() {
    }
}
