/*
 * Public-field holder for a circle action and its start and end points, null until filled.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBDrawerDrawCircleData {
    public MSAction actionDrawCircle;
    public PointF startPoint ;
    public PointF endPoint;
}
