/*
 * Public-field holder for a pentagon action and its start and end points.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBDrawerDrawPentagonData {
    public MSAction actionPentagon;
    public PointF startPoint;
    public PointF endPoint;
}
