/*
 * Mutable holder for a line's action together with its start and end points.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.FAction;

public class FWBDrawerDrawLineData {

    public FAction actionLine;
    public PointF startPoint, endPoint;

    public FWBDrawerDrawLineData() {
    }
}
