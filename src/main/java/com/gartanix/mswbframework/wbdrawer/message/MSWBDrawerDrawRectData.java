/*
 * Mutable holder of start point, end point and action for a rectangle-draw message.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBDrawerDrawRectData {
    public PointF startPoint;
    public PointF endPoint;
    public MSAction actionDrawRect;
}
