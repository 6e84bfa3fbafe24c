/*
 * Public-field holder for a line action and its two points, null until filled.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBDrawerDrawLineData {
    public MSAction actionLine;
    public PointF startPoint ;
    public PointF endPoint;
}
